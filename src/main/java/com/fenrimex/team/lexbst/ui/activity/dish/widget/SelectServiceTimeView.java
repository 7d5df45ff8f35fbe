/*
 * Shows a bottom sheet with two linked lists: days in rv_day and the time slots of the highlighted
 * day in rv_card. The confirmed day and slot go to the OnServiceTimeSelectListener. Three indices
 * hold the state: beforeMenuPosition is the highlighted day, beforeChildPosition is the chosen
 * slot, and selectPosition is the day that slot belongs to. Tapping a day swaps the slot list but
 * leaves the chosen slot alone, while tapping a slot moves the chosen slot to the highlighted day.
 * Confirm succeeds only after setTimeData has supplied data, and the Context must be an Activity.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DeliveryMenuAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.ServiceTimeAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DeliveryMenuBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ServiceTimeBean;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.List;

public class SelectServiceTimeView implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    public Dialog dialog;

    private final Context mContext;

    private View mView;

    private OnServiceTimeSelectListener mListener;

    private DeliveryMenuAdapter menuAdapter;

    private ServiceTimeAdapter timeAdapter;

    /**
     * Starting at 0 makes setTimeData preselect the first day.
     */
    private int beforeMenuPosition = 0;

    /**
     * Starting at 0 makes setTimeData preselect the first slot of that day.
     */
    private int beforeChildPosition = 0;

    // 已选时间所属的日期位置
    private int selectPosition = 0;

    public SelectServiceTimeView(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_select_service_time, null);
            dialog.setContentView(mView);

            mView.findViewById(R.id.tv_confirm).setOnClickListener(this);

            RecyclerView rvDay = mView.findViewById(R.id.rv_day);
            rvDay.setLayoutManager(new LinearLayoutManager(mContext));
            menuAdapter = new DeliveryMenuAdapter();
            menuAdapter.bindToRecyclerView(rvDay);
            menuAdapter.setOnItemClickListener(this);


            RecyclerView rvCard = mView.findViewById(R.id.rv_card);
            rvCard.setLayoutManager(new LinearLayoutManager(mContext));
            timeAdapter = new ServiceTimeAdapter();
            timeAdapter.bindToRecyclerView(rvCard);
            timeAdapter.setOnItemClickListener(this);
        }
    }


    public void show() {
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);  //设置dialog显示的位置为底部
            window.setWindowAnimations(R.style.DialogOutAndInStyle);  //添加动画
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = (int) (metrics.heightPixels * 0.8);
            window.setAttributes(lp);

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            if (mListener == null) {
                return;
            }

            DeliveryMenuBean deliveryMenuBean = menuAdapter.getItem(beforeMenuPosition);
            if (deliveryMenuBean == null) {
                return;
            }

            // Confirm is refused when the highlighted day is not the chosen slot's day. For
            // example, if a slot was picked on day 0 and then day 2 was tapped, 2 != 0, so a toast
            // asks for a time.
            if (beforeMenuPosition != selectPosition) {
                ToastUtil.showShortToast("请选择时间");
                return;
            }

            // After the check above, timeAdapter shows the chosen slot's own day, so this index
            // reads the chosen slot.
            ServiceTimeBean serviceTimeBean = timeAdapter.getItem(beforeChildPosition);
            if (serviceTimeBean == null) {
                return;
            }

            dismiss();
            // When the slot's time text contains the marker phrase, the formatted date and week
            // are sent as empty strings, while the raw date is still passed.
            mListener.onSelect(deliveryMenuBean.getDate(),
                    serviceTimeBean.getTime().contains("尽快送达") ? "" : deliveryMenuBean.getFormat_date(),
                    serviceTimeBean.getTime().contains("尽快送达") ? "" : deliveryMenuBean.getWeek(),
                    serviceTimeBean);
        }
    }


    private void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Needs a non-empty day list whose day at beforeMenuPosition has a slot at
     * beforeChildPosition; otherwise get throws. On later calls the indices keep their earlier
     * values, so the same positions are preselected in the new data.
     */
    public void setTimeData(List<DeliveryMenuBean> dataBeans) {
        // 设置菜单选择器
        DeliveryMenuBean menuBean = dataBeans.get(beforeMenuPosition);
        menuBean.setSelect(true);
        dataBeans.set(beforeMenuPosition, menuBean);
        menuAdapter.setNewData(dataBeans);

        // 设置时间选择器
        List<ServiceTimeBean> serviceTimeBeans = menuBean.getList();
        ServiceTimeBean serviceTimeBean = serviceTimeBeans.get(beforeChildPosition);
        serviceTimeBean.setSelect(true);
        serviceTimeBeans.set(beforeChildPosition, serviceTimeBean);
        timeAdapter.setNewData(serviceTimeBeans);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object object = adapter.getItem(position);
        if (object == null) {
            return;
        }

        // Both lists share this listener, so the adapter type decides which list was tapped.
        if (adapter instanceof DeliveryMenuAdapter) {
            DeliveryMenuBean deliveryMenuBean = (DeliveryMenuBean) object;

            // Moves the day highlight and refreshes only the old and new rows. The chosen slot and
            // selectPosition are unchanged.
            DeliveryMenuBean beforeMenuBean = (DeliveryMenuBean) adapter.getItem(beforeMenuPosition);
            if (beforeMenuBean != null) {
                beforeMenuBean.setSelect(false);
                menuAdapter.notifyItemChanged(beforeMenuPosition);
            }

            deliveryMenuBean.setSelect(true);
            menuAdapter.notifyItemChanged(position);

            beforeMenuPosition = position;


            // The tapped day's slots are shown with the flags they already hold, so the chosen
            // slot appears only while its own day is displayed.
            timeAdapter.setNewData(deliveryMenuBean.getList());
        } else if (adapter instanceof ServiceTimeAdapter) {
            ServiceTimeBean serviceTimeBean = (ServiceTimeBean) object;

            // Clears the old slot in the day it belongs to, which may not be the displayed day.
            // For example, with slot 1 chosen on day 0, day 2 highlighted and slot 3 tapped, day
            // 0's slot 1 is cleared so it no longer shows as selected when day 0 is revisited.
            DeliveryMenuBean selectMenuBean = menuAdapter.getItem(selectPosition);
            if (selectMenuBean != null) {
                List<ServiceTimeBean> selectTimeBeans = selectMenuBean.getList();
                if (selectTimeBeans != null && !selectTimeBeans.isEmpty()) {
                    ServiceTimeBean selectTimeBean = selectTimeBeans.get(beforeChildPosition);
                    selectTimeBean.setSelect(false);
                    selectTimeBeans.set(beforeChildPosition, selectTimeBean);
                }
                selectMenuBean.setList(selectTimeBeans);
                menuAdapter.notifyItemChanged(selectPosition);
            }

            // Clears the same index in the displayed list and refreshes that row. When the
            // displayed day is selectPosition, this is the bean just cleared above.
            ServiceTimeBean beforeTimeBean = (ServiceTimeBean) adapter.getItem(beforeChildPosition);
            if (beforeTimeBean != null) {
                beforeTimeBean.setSelect(false);
                timeAdapter.notifyItemChanged(beforeChildPosition);
            }

            serviceTimeBean.setSelect(true);
            timeAdapter.notifyItemChanged(position);

            // Records the slot and ties it to the highlighted day, which lets the confirm check
            // pass.
            beforeChildPosition = position;
            selectPosition = beforeMenuPosition;
        }


    }


    public void setOnServiceTimeSelectListener(OnServiceTimeSelectListener listener) {
        this.mListener = listener;
    }

}

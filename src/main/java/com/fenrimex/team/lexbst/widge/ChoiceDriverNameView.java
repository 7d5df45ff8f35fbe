/*
 * Shows a centered, full-width dialog that lists the given drivers and reports the one the user
 * taps. The constructor inflates the layout and then binds the list to the inner adapter, so the
 * list view exists before the adapter is attached. Tapping a row marks it selected, passes that
 * driver's real name and id to the listener set through setGetDriverInfoListner, and closes the
 * dialog. The cancel area and the root view only close it. The context must be an Activity,
 * because its layout inflater is used.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.CheckAuthorBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.List;

public class ChoiceDriverNameView implements View.OnClickListener {
    private Context mContext;
    public Dialog dialog;
    private View mView;
    private RecyclerView driver_name_list;
    private List<CheckAuthorBean.DriversBean> driverNameList;
    private GetDriverInfoListner getDriverInfo = null;
    private CarNameAdepter carNameAdepter = null;

    public ChoiceDriverNameView(Context pContext, List<CheckAuthorBean.DriversBean> pDriverNameList) {
        mContext = pContext;
        driverNameList = pDriverNameList;
        init();
        setCarNameAdepter();
    }

    /**
     * Builds the dialog and view only while either is missing, so the call from show reuses the
     * dialog and keeps the adapter bound in the constructor.
     */
    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_driver_name, null);
            dialog.setContentView(mView);
            driver_name_list = mView.findViewById(R.id.driver_name_list);
            mView.findViewById(R.id.cance_rela).setOnClickListener(this);
            mView.findViewById(R.id.root).setOnClickListener(this);
        }
    }

    public void show() {
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            //设置dialog 居中
            window.setGravity(Gravity.CENTER);
            //设置dialog 进出动画
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            //去掉dialog默认的padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            // MATCH_PARENT makes the dialog span the window, and the height follows the content.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void dimiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cance_rela:
                dimiss();
                break;
            case R.id.root:   //外部点击事件
                dimiss();
                break;
        }

    }

    /**
     * Depends on driver_name_list having been set by init. The click handler reads the driver from
     * the adapter's data at the tapped position, so it follows the list that setNewData last
     * supplied.
     */
    private void setCarNameAdepter() {
        carNameAdepter = new CarNameAdepter();
        driver_name_list.setLayoutManager(new LinearLayoutManager(mContext));
        carNameAdepter.openLoadAnimation();
        driver_name_list.setAdapter(carNameAdepter);
        carNameAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CheckAuthorBean.DriversBean driversBean = (CheckAuthorBean.DriversBean) adapter.getData().get(position);
                carNameAdepter.setDefSelect(position);
                // The listener is called before dismissing, with the name first and the id second.
                getDriverInfo.getDriverInfo(driversBean.getReal_name(), driversBean.getId());
                dimiss();
            }
        });
        carNameAdepter.setNewData(driverNameList);
    }

    /**
     * Draws each driver row with its name and a select icon. defItem holds the chosen position,
     * and -1 means nothing is chosen yet.
     */
    public class CarNameAdepter extends BaseQuickAdapter<CheckAuthorBean.DriversBean, BaseViewHolder> {

        private int defItem = -1;

        CarNameAdepter() {
            super(R.layout.driver_name_item);
        }

        /**
         * Runs after the superclass binding, so its background choice is the one left on the row.
         * While defItem is -1 nothing changes here. For example, after setDefSelect(2), row 2 gets
         * select_alipay and every other row gets unselect_pay.
         */
        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            if (defItem != -1) {
                if (defItem == position) {
                    holder.setBackgroundRes(R.id.img_select, R.drawable.select_alipay);
                } else {
                    holder.setBackgroundRes(R.id.img_select, R.drawable.unselect_pay);
                }
            }
        }

        @Override
        protected void convert(final BaseViewHolder helper, final CheckAuthorBean.DriversBean item) {
            helper.setText(R.id.tv_driver_name, item.getReal_name());
            helper.setBackgroundRes(R.id.img_select, R.drawable.unselect_pay);

        }


        /**
         * Rebinds every row so the previous selection's icon is cleared as well as the new one
         * set.
         */
        public void setDefSelect(int position) {
            this.defItem = position;
            this.notifyDataSetChanged();

        }
    }

    public void setGetDriverInfoListner(GetDriverInfoListner mGetDriverInfoListner) {
        getDriverInfo = mGetDriverInfoListner;
    }

    public interface GetDriverInfoListner {
        void getDriverInfo(String realName, String driverId);
    }

}

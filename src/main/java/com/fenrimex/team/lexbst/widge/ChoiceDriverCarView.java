/*
 * Shows a full-width, centered dialog listing the licence plates of the given cars and reports the
 * tapped car's plate and id to a SelectCarInfoListner. The constructor first builds the dialog and
 * finds the RecyclerView, then creates, attaches and fills the CarNameAdepter. That order matters
 * because the adapter setup uses the view that init found. A row tap marks that row, calls the
 * listener and closes the dialog, while the cancel area and the root view only close it.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.CheckAuthorBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.List;

public class ChoiceDriverCarView implements View.OnClickListener {
    public Dialog dialog;
    private Context mContext;
    private View mView;
    private RecyclerView driver_name_list;
    private List<CheckAuthorBean.CarsBean> driverNameList;
    private CarNameAdepter carNameAdepter;
    private SelectCarInfoListner getCarInfo;

    public ChoiceDriverCarView(Context mContext, List<CheckAuthorBean.CarsBean> driverNameList) {
        this.mContext = mContext;
        this.driverNameList = driverNameList;
        init();
        setCarNameAdepter();
    }

    /**
     * Runs its body only while dialog or mView is null, which holds only for the constructor call.
     * The context must be an Activity because of the inflater cast.
     */
    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_car_name, null);
            dialog.setContentView(mView);
            driver_name_list = mView.findViewById(R.id.driver_name_list);
            mView.findViewById(R.id.cance_rela).setOnClickListener(this);
            mView.findViewById(R.id.root).setOnClickListener(this);
        }
    }

    /**
     * Window settings follow each show: centered, with the sheet animation style, no decor
     * padding, full width, and a height that wraps the content.
     */
    public void show() {
        init();
        dialog.show();
        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(attributes);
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
            // A click that reaches the root view also closes the dialog, the same as the cancel
            // area.
            case R.id.root:
                dimiss();
                break;
            default:
                break;
        }
    }

    private void setCarNameAdepter() {
        carNameAdepter = new CarNameAdepter();
        driver_name_list.setLayoutManager(new LinearLayoutManager(mContext));
        driver_name_list.setAdapter(carNameAdepter);
        // On a row tap, the item is read from the adapter's current data and the row is marked
        // through setDefSelect. The listener then receives the plate and id before the dialog
        // closes. The listener is called directly, so setGetCarInfoListner must be called before
        // the first tap.
        carNameAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CheckAuthorBean.CarsBean item = (CheckAuthorBean.CarsBean) adapter.getData().get(position);
                carNameAdepter.setDefSelect(position);
                getCarInfo.getCarInfo(item.getLicence_plate(), item.getId());
                dimiss();
            }
        });
        carNameAdepter.setNewData(driverNameList);
    }

    public void setGetCarInfoListner(SelectCarInfoListner selectCarInfoListner) {
        getCarInfo = selectCarInfoListner;
    }

    public interface SelectCarInfoListner {
        void getCarInfo(String carNumber, String carId);
    }

    /**
     * One row per car, showing its plate text and a marker image; defItem holds the marked
     * position, and -1 means none.
     */
    public class CarNameAdepter extends BaseQuickAdapter<CheckAuthorBean.CarsBean, BaseViewHolder> {
        private int defItem = -1;

        CarNameAdepter() {
            super(R.layout.driver_name_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, CheckAuthorBean.CarsBean item) {
            helper.setText(R.id.tv_driver_name, item.getLicence_plate());
            helper.setBackgroundRes(R.id.img_select, R.drawable.unselect_pay);
        }

        /**
         * Runs after the base binding, so when defItem is set its choice is applied last. For
         * defItem 2, row 2 gets select_alipay and every other row gets unselect_pay. With defItem
         * -1, nothing is added to what convert drew.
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

        /**
         * Stores the position and redraws the whole list, so the previously marked row returns to
         * the unselected image. The adapter survives a dismiss, so the mark is still there if the
         * same dialog is shown again.
         */
        public void setDefSelect(int position) {
            defItem = position;
            this.notifyDataSetChanged();
        }
    }
}

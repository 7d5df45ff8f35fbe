/*
 * A bottom sheet that lists the caller's UnitDataBean.TypeListBean entries in a RecyclerView, one
 * row per entry showing its type text. Tapping a row sends that entry's type text and id, as a
 * string, through CallBack and closes the sheet; the cancel view only closes it. The list goes to
 * the adapter once, inside init during construction. The context must be an Activity, because of
 * the inflate cast.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.UnitDataBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.List;

public class SelectConponActivieView implements View.OnClickListener{

    private Dialog mDialog;
    private Context mContext;
    private View mView;
    private CallBack callBack =null;
    private  RecyclerView activive_list;
    private ActiveAdepter activeAdepter =null;
    /**
     * Holds the list given to the constructor. init reads it when it binds the adapter, so the
     * list must be assigned before init runs, as the constructor does.
     */
    List<UnitDataBean.TypeListBean> typeListBeans;

    public SelectConponActivieView(Context context,List<UnitDataBean.TypeListBean> list){
        mContext = context;
        typeListBeans = list;
        init();
    }

    /**
     * Safe to call after construction, because the item listener reads callBack at click time, not
     * when it is registered.
     */
    public void setCallBack(CallBack call){
        callBack =call;
    }


    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.select_conpon_activie_layout, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.tv_cance).setOnClickListener(this);
            activive_list= (RecyclerView) mView.findViewById(R.id.activive_list);

            activeAdepter = new ActiveAdepter();
            activive_list.setLayoutManager(new LinearLayoutManager(mContext));
            activeAdepter.openLoadAnimation();
            activive_list.setAdapter(activeAdepter);
            activeAdepter.setNewData(typeListBeans);
            activeAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Reads the tapped entry back from the adapter's data by position.
                    // Concatenating with an empty string turns the id into its decimal text, so an
                    // id of 12 is sent as "12".
                    UnitDataBean.TypeListBean bean = (UnitDataBean.TypeListBean) adapter.getData().get(position);
                    if(callBack!=null){
                        callBack.requestCallBackData(bean.getType_text(),""+bean.getId());
                        // Dismissal sits inside the callback check, so with no callback set a tap
                        // on a row does nothing and the sheet stays open.
                        dismiss();
                    }
                }
            });

        }
    }



    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            // Anchors the sheet at the bottom with a width equal to the full screen width in
            // pixels (1080 on a 1080-pixel screen). The height wraps the content.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
            lp.width = d.widthPixels * 1; // 宽度占满屏幕
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }


    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The cancel view is the only wired click here; row taps go through the adapter's item
        // listener set up in init.
        if(id == R.id.tv_cance){
            dismiss();
        }
    }


    public interface CallBack{
        void requestCallBackData(String category, String category_id);
    }



    /**
     * Adapter that inflates one discounts_activive_item row per TypeListBean; both
     * onBindViewHolder overrides only delegate to the superclass.
     */
    public class ActiveAdepter extends BaseQuickAdapter<UnitDataBean.TypeListBean,BaseViewHolder> {
        ActiveAdepter(){
            super(R.layout.discounts_activive_item);
        }
        @Override
        public void onBindViewHolder(BaseViewHolder holder, int positions, List<Object> payloads) {
            super.onBindViewHolder(holder, positions, payloads);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        @Override
        protected void convert(BaseViewHolder helper, UnitDataBean.TypeListBean item) {
            // Each row shows only the type text; the id is read at click time from the bean.
            helper.setText(R.id.tv_discount,item.getType_text());
        }
    }
}

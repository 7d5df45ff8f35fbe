/*
 * A dialog for choosing or typing a report reason. show turns the given strings into unselected
 * beans and loads them into a non-scrolling RecyclerView. Tapping a row toggles it and deselects
 * the others, so at most one is selected. Commit takes the selected reason, or else the trimmed
 * typed text, and passes it to ResonItemClickListner before dismissing; if both are empty, a toast
 * appears and the dialog stays open.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.CpDetailResonBean;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CpDetailJubaoView implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private Context mContext;
    private ResonAdapter resonAdapter;
    private View mView;
    private Dialog mDialog;
    private ResonItemClickListner resonItemClick;
    private EditText reson_et;
    private RecyclerView reson_rv;
    /**
     * One list is reused across shows: it is cleared and refilled each time, then handed to the
     * adapter.
     */
    private List<CpDetailResonBean> reasonDatas = new ArrayList<>();

    public CpDetailJubaoView(Context context, ResonItemClickListner resonItemClick) {
        this.mContext = context;
        this.resonItemClick = resonItemClick;
        init();
    }

    /**
     * Returns early once built, so show and dismiss can call it freely; the dialog, views and
     * adapter are created only once.
     */
    private void init() {
        if (mDialog != null && mView != null) {
            return;
        }
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_cp_jubao_v, null, false);
        mDialog.setContentView(mView);
        reson_rv = (RecyclerView) mView.findViewById(R.id.reson_rv);
        reson_et = (EditText) mView.findViewById(R.id.reson_et);
        mView.findViewById(R.id.commit).setOnClickListener(this);
        mView.findViewById(R.id.cancle).setOnClickListener(this);
        initRv();
    }

    private void initRv() {
        resonAdapter = new ResonAdapter();
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(mContext);
        layoutManager.setScrollEnabled(false);
        reson_rv.setLayoutManager(layoutManager);
        resonAdapter.bindToRecyclerView(reson_rv);
        resonAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<CpDetailResonBean> datas = resonAdapter.getData();
        CpDetailResonBean itemData = resonAdapter.getData().get(position);
        for (int i = 0; i < datas.size(); i++) {
            CpDetailResonBean cpDetailResonBean = datas.get(i);
            if (i == position) {
                if (itemData.isSelect()) {
                    itemData.setSelect(false);
                } else {
                    itemData.setSelect(true);
                }
            } else {
                cpDetailResonBean.setSelect(false);
            }
        }
        resonAdapter.notifyDataSetChanged();
    }


    /**
     * Each call discards earlier beans, so any previous selection is lost. The typed text in
     * reson_et is not cleared.
     */
    public void show(ArrayList<String> resonStringList) {
        init();
        mDialog.show();
        reasonDatas.clear();
        for (String s : resonStringList) {
            CpDetailResonBean cpDetailResonBean = new CpDetailResonBean();
            cpDetailResonBean.setReson(s);
            cpDetailResonBean.setSelect(false);
            reasonDatas.add(cpDetailResonBean);
        }
        resonAdapter.setNewData(reasonDatas);
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp;
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle1);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            lp = dialogWindow.getAttributes();
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancle:
                dismiss();
                break;
            case R.id.commit:
                // With no listener, commit skips validation and just dismisses.
                if (resonItemClick != null) {
                    String curReson = "";
                    List<CpDetailResonBean> data = resonAdapter.getData();
                    // The loop keeps the last selected reason; onItemClick keeps at most one
                    // selected.
                    for (CpDetailResonBean datum : data) {
                        if (datum.isSelect()) {//选中状态
                            curReson = datum.getReson();
                        }
                    }
                    // Typed text is used only when no row is selected, so a selection overrides
                    // anything typed.
                    if (TextUtils.isEmpty(curReson)) {
                        //没选中，自己填写
                        curReson = reson_et.getText().toString().trim();
                    }
                    if (TextUtils.isEmpty(curReson)) {
                        ToastUtil.showShortToast("请选择或填写你想举报的内容!");
                        // Returning here skips the dismiss below, keeping the dialog open for
                        // correction.
                        return;
                    }
                    resonItemClick.resonItemClick(curReson);
                }
                dismiss();
                break;
        }
    }

    private class ResonAdapter extends BaseQuickAdapter<CpDetailResonBean, BaseViewHolder> {

        ResonAdapter() {
            super(R.layout.item_cpdetail_reson);
        }

        @Override
        protected void convert(BaseViewHolder helper, CpDetailResonBean item) {
            helper.setText(R.id.reson_tv, item.getReson());
            if (item.isSelect()) {
                helper.setBackgroundRes(R.id.reson_tv, R.drawable.cpdetail_jubao_item_click_bg);
            } else {
                helper.setBackgroundRes(R.id.reson_tv, R.drawable.cpdetail_jubao_item_bg);
            }
        }
    }

    public interface ResonItemClickListner {
        void resonItemClick(String reson);
    }
}

/*
 * Shows a bottom sheet with a three-column grid of options and returns the chosen ones as
 * comma-separated ids and names through CallBackData. The constructor inflates the layout and
 * wires the grid, so setList can follow at once; show() places the window full width at the
 * bottom. Taps toggle options under a rule that keeps the option with id "1" apart from all
 * others. Confirm collects the selected items in list order before closing.
 */
package com.fenrimex.team.lexbst.ui.activity.job.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.adapter.RecommendJobAdapter;
import com.fenrimex.team.lexbst.ui.activity.job.bean.RecommendJobBean;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class WelfareTreatmentDialog implements View.OnClickListener {

    private Context mContext;
    public Dialog dialog;
    private View mView;
    private RecommendJobAdapter childAdepter = null;

    private RecyclerView id_unit;
    private CallBackData callBackData = null;

    public CallBackData getCallBackData() {
        return callBackData;
    }

    public void setCallBackData(CallBackData callBackData) {
        this.callBackData = callBackData;
    }

    String value = "";
    public interface CallBackData {
        void ResponseData(String id, String name);
    }

    public WelfareTreatmentDialog(Context mContext) {
        this.mContext = mContext;
        init();
        initAdepter();
    }

    /**
     * The tap handler changes the bean objects in the adapter's own list and then redraws the
     * whole grid, so selection state lives in the beans passed to setList.
     */
    private void initAdepter() {

        childAdepter = new RecommendJobAdapter();
        id_unit.setLayoutManager(new GridLayoutManager(mContext, 3));
        id_unit.setAdapter(childAdepter);
        childAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The id is turned into text before the compare, so whatever type getId returns,
                // only a value that prints as 1 counts as the exclusive option.
                RecommendJobBean bean = childAdepter.getData().get(position);
                // the item with id "1" is exclusive: selecting it clears every other choice and vice versa
                if ("1".equals(bean.getId() + "")) {

                    if (bean.isSelect()) {
                        bean.setSelect(false);
                    } else {
                        bean.setSelect(true);
                    }

                    // Clears every item except a selected "1"; after the toggle above, this leaves
                    // either only "1" selected or, if it was just turned off, nothing at all.
                    // Example: with 2 and 4 selected, tapping 1 leaves only 1 selected.
                    for (int i = 0; i < childAdepter.getData().size(); i++) {
                        if (childAdepter.getData().get(i).isSelect() && "1".equals(childAdepter.getData().get(i).getId() + "")) {
                        }else {
                            childAdepter.getData().get(i).setSelect(false);
                        }

                    }
                    childAdepter.notifyDataSetChanged();
                } else {

                    // Turns off "1" before toggling the tapped item, so picking any other option
                    // drops the exclusive one while earlier picks stay; with 1 selected, tapping 3
                    // leaves just 3.
                    for (int i = 0; i < childAdepter.getData().size(); i++) {
                        if (childAdepter.getData().get(i).isSelect() && "1".equals(childAdepter.getData().get(i).getId() + "")) {
                            childAdepter.getData().get(i).setSelect(false);
                        }
                    }
                    if (bean.isSelect()) {
                        bean.setSelect(false);
                    } else {
                        bean.setSelect(true);
                    }

                    childAdepter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Replaces the grid items; the beans' select flags are used as given, so items already flagged
     * show as chosen.
     */
    public void setList(List<RecommendJobBean> list) {
        childAdepter.setNewData(list);
    }

    private void init() {
        // Builds the dialog once and later show() calls reuse it. The context must be an Activity
        // because its inflater is reached through a cast.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.select_goods_classfication_view_new_layout, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mView.findViewById(R.id.tv_confirm).setOnClickListener(this);
            id_unit = (RecyclerView) mView.findViewById(R.id.id_unit);

        }
    }

    public void show() {
        init();
        dialog.show();
        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.ActionSheetDialogStyle);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);    // 消除内容与边框的空隙
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = mContext.getResources().getDisplayMetrics().widthPixels * 1;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    private void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            dismiss();

        } else if (i == R.id.tv_confirm) {
            getCallBackText();

        }
    }

    /**
     * With an empty list a toast is shown and the dialog stays open; otherwise the dialog closes
     * whether or not a callback is set.
     */
    private void getCallBackText() {

        if (childAdepter.getData().size() <= 0) {
            ToastUtil.showShortToast("暂无选择");
            return;
        }

        List<String> nameList = new ArrayList<>();
        List<String> ids = new ArrayList<>();

        // Names and ids are added in the same pass, so the nth name matches the nth id. For
        // selected items 2 and 5 named A and B, the callback gets "2,5" and "A,B"; with nothing
        // selected, both strings are empty.
        for (int i = 0; i < childAdepter.getData().size(); i++) {

            if (childAdepter.getData().get(i).isSelect()) {
                nameList.add(childAdepter.getData().get(i).getName());

                ids.add(childAdepter.getData().get(i).getId() + "");
            }
        }

        String name = StringUtils.join(nameList, ",");
        String id = StringUtils.join(ids, ",");


        if (callBackData != null) {
            callBackData.ResponseData(id, name);
        }
        dismiss();
    }
}

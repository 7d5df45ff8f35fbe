/*
 * Shows a drop-down list of ReleaseModelBean entries that slides in from above, lets the user pick
 * one, and reports the pick to the caller. The constructor wires a vertical RecyclerView to the
 * inner adapter; SetData fills it and setDefSelect can mark a row in advance. A row tap records
 * that row as the selection in the adapter, passes the bean's name and type to the CallBackTop
 * listener, then closes the popup. The chosen index lives in the adapter's defItem, which
 * onBindViewHolder reads to show the check mark on the chosen row alone.
 */
package com.fenrimex.team.lexbst.utils.pop;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.ReleaseModelBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.List;

/**
 * 发布按钮弹窗
 */
public class ReleaseSortPopup extends BasePopupWindow {
    /**
     * Receives the name and type of the tapped row; it must be set before the user taps a row, as
     * the click handler calls it on every tap.
     */
    private CallBackTop callBackTop;

    public void setCallBackTop(CallBackTop callBackTop){
        this.callBackTop=callBackTop;
    }
    public interface  CallBackTop{
        void getTopContent(String typeName,String TypeId);
    }
    private final RecyclerView recyclerView;
    private final XiaLaAdepter xiaLaAdepter;
    int selectedPosition;

    public ReleaseSortPopup(Context context) {
        super(context);
        setBackPressEnable(false);
        setDismissWhenTouchOutside(true);
        recyclerView=(RecyclerView) findViewById(R.id.rcv_content);
        xiaLaAdepter=new XiaLaAdepter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(xiaLaAdepter);
        xiaLaAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the bean from the adapter's current data, so the position indexes the list
                // last passed to SetData.
                ReleaseModelBean releaseModelBean = (ReleaseModelBean) adapter.getData().get(position);
                // Marks the row before dismissing, so the check mark is already on it if this
                // popup is shown again.
                xiaLaAdepter.setDefSelect(position);
                callBackTop.getTopContent(releaseModelBean.getName(),releaseModelBean.getType());
                dismiss();
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        // Starts 350dp above its resting place and slides down over 450 ms; tension 1 lets it pass
        // the rest point slightly before settling.
        TranslateAnimation show = new TranslateAnimation(0.0F, 0.0F, -DimensUtils.dipToPx(getContext(), 350), 0.0F);
        show.setDuration(450L);
        show.setInterpolator(new OvershootInterpolator(1));
        return show;
    }

    @Override
    protected Animation initExitAnimation() {
        // Mirrors the show path, moving from rest back up by 350dp over the same 450 ms.
        TranslateAnimation dismiss = new TranslateAnimation(0.0F, 0.0F, 0.0F, -DimensUtils.dipToPx(getContext(), 350));
        dismiss.setDuration(450L);
        dismiss.setInterpolator(new OvershootInterpolator(-4));
        return dismiss;
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_select_from_top2);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_anima);
    }


    /**
     * Replaces the whole list; the adapter's defItem index is kept, so it then marks whatever row
     * sits at that index in the new list.
     */
    public void SetData(List<ReleaseModelBean> list){
        xiaLaAdepter.setNewData(list);
    }
    public void setDefSelect(int position){
        // Also kept in selectedPosition here, though only the adapter's copy drives the check
        // mark.
        selectedPosition=position;
        xiaLaAdepter.setDefSelect(selectedPosition);
        xiaLaAdepter.notifyDataSetChanged();
    }

    public class XiaLaAdepter extends BaseQuickAdapter<ReleaseModelBean, BaseViewHolder> {
        /**
         * -1 means no row chosen yet; onBindViewHolder then leaves the check mark's visibility as
         * the bound view already has it.
         */
        private int defItem=-1;

        public XiaLaAdepter() {
            super(R.layout.xiala_data_item);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            // only the selected row shows its check mark
            if (defItem != -1) {
                if (defItem==position){
                    holder.setVisible(R.id.choice_content,true);
                }else {
                    holder.setVisible(R.id.choice_content,false);
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, ReleaseModelBean item) {
            helper.setText(R.id.tv_choice_content,item.getName());
        }
        public void setDefSelect(int postion) {
            this.defItem =postion;
            notifyDataSetChanged();
        }
    }


}

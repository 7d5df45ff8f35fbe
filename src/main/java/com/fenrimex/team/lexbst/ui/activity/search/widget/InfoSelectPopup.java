/*
 * Dropdown popup that slides in from above, lists InfoSelectBean rows in a RecyclerView and
 * highlights one of them. Callers register a CallBackTop with setCallBackTop, fill the list with
 * SetData and may move the highlight with setDefSelect. Tapping a row moves the highlight to it,
 * passes that row's name and type to the callback and then dismisses the popup. Back press does
 * not close it, but a touch outside does. selectedIndex records the last index given to
 * setDefSelect.
 */
package com.fenrimex.team.lexbst.ui.activity.search.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.search.bean.InfoSelectBean;
import com.fenrimex.team.lexbst.utils.pop.BasePopupWindow;
import com.fenrimex.team.lexbst.utils.pop.DimensUtils;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.List;

public class InfoSelectPopup extends BasePopupWindow {
    int selectedIndex;

    public void setCallBackTop(CallBackTop callBackTop) {
        this.callBackTop = callBackTop;
    }

    /**
     * Stays null until setCallBackTop runs, and the row tap handler calls it without a check, so
     * it must be set before the list can be tapped.
     */
    private CallBackTop callBackTop;
    private final RecyclerView recyclerView;
    private final XiaLaAdepter xiaLaAdepter;

    public InfoSelectPopup(Context context) {
        super(context);
        setBackPressEnable(false);
        setDismissWhenTouchOutside(true);
        // rcv_content is looked up in the popup_info_select layout returned by onCreatePopupView.
        recyclerView = (RecyclerView) findViewById(R.id.rcv_content);
        xiaLaAdepter = new XiaLaAdepter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(xiaLaAdepter);
        xiaLaAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data list directly, so the cast holds as long as
                // only InfoSelectBean items are set.
                InfoSelectBean infoSelectBean = (InfoSelectBean) adapter.getData().get(position);
                // The highlight moves before dismiss, so the same popup shown again still marks
                // the row just chosen.
                xiaLaAdepter.setDefSelect(position);
                callBackTop.getTopContent(infoSelectBean.getName(), infoSelectBean.getType());
                dismiss();
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        // Starts 350dp above its resting place and slides down to it over 450 ms; tension 1 lets
        // the panel run slightly past the end and settle back.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -DimensUtils.dipToPx(getContext(), 350), 0);
        translateAnimation.setDuration(450);
        translateAnimation.setInterpolator(new OvershootInterpolator(1f));
        return translateAnimation;
    }

    @Override
    protected Animation initExitAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -DimensUtils.dipToPx(getContext(), 350));
        translateAnimation.setDuration(450);
        // With tension -4 the curve dips below zero early, about -0.02 a fifth of the way through,
        // so the panel nudges downward before it slides 350dp up.
        translateAnimation.setInterpolator(new OvershootInterpolator(-4.0f));
        return translateAnimation;
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_info_select);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_anima);
    }

    public void SetData(List<InfoSelectBean> data) {
        // Replaces the list but leaves defItem alone, so an old index can land on a different row,
        // or on none if the new list is shorter.
        xiaLaAdepter.setNewData(data);
    }

    public void setDefSelect(int position) {
        this.selectedIndex = position;
        xiaLaAdepter.setDefSelect(position);
        xiaLaAdepter.notifyDataSetChanged();
    }

    public class XiaLaAdepter extends BaseQuickAdapter<InfoSelectBean, BaseViewHolder> {
        /**
         * Index of the highlighted row; 0 at start, so the first row is marked until setDefSelect
         * changes it. -1 skips the highlight step entirely.
         */
        private int defItem;

        public XiaLaAdepter() {
            super(R.layout.item_info_select);
            defItem = 0;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            // When defItem is -1, recycled holders keep whatever check-mark visibility and text
            // colour their previous binding left.
            if (defItem != -1) {
                // Only the matching row shows the check mark in the select colour; every other row
                // hides it and uses black text.
                if (defItem == position) {
                    holder.setVisible(R.id.choice_content, true);
                    holder.setTextColor(R.id.tv_choice_content, ContextCompat.getColor(mContext, R.color.color_tab_select));
                } else {
                    holder.setVisible(R.id.choice_content, false);
                    holder.setTextColor(R.id.tv_choice_content, ContextCompat.getColor(mContext, R.color.color_text_black));
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, InfoSelectBean item) {
            helper.setText(R.id.tv_choice_content, item.getName());
            // Hides the divider on the last data row only: with 3 items and no header, layout
            // position 2 gives 2 == 3 - 1, so its line is hidden.
            helper.setVisible(R.id.v_line, getData().size() - 1 != helper.getLayoutPosition() - getHeaderLayoutCount());
        }

        /**
         * 设置默认选中项
         */
        public void setDefSelect(int position) {
            defItem = position;
            notifyDataSetChanged();
        }
    }

    public interface CallBackTop {
        /**
         * Receives the tapped bean's name and type strings unchanged.
         */
        void getTopContent(String name, String type);
    }
}

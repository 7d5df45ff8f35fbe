/*
 * Shows a list of ReleaseModelBean entries in a popup that slides down from above and slides back
 * up when it closes. The caller fills it with SetData, can preselect a row with setDefSelect, and
 * registers a CallBackTop. Tapping a row marks it in the adapter, passes that entry's name and
 * type to the callback, then dismisses the popup. The adapter marks the selected row by showing
 * its choice_content view and hiding that view on every other row.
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

public class ReleaseChoicePopup extends BasePopupWindow {

    private final RecyclerView recyclerView;
    private final XiaLaAdepter xiaLaAdepter;
    /**
     * Written only by setDefSelect; rows are drawn from the adapter's own copy in defItem.
     */
    int selectedPosition;

    private CallBackTop callBackTop;

    public void setCallBackTop(CallBackTop callBackTop) {
        this.callBackTop = callBackTop;
    }

    public ReleaseChoicePopup(Context context) {
        super(context);
        setBackPressEnable(false);
        setDismissWhenTouchOutside(true);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_content);
        xiaLaAdepter = new XiaLaAdepter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(xiaLaAdepter);
        // The listener calls callBackTop without a null check, so setCallBackTop must run before
        // any row can be clicked.
        xiaLaAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReleaseModelBean releaseModelBean = (ReleaseModelBean) adapter.getData().get(position);
                // The row is marked before dismissing, so the adapter still holds the mark if the
                // same popup is shown again.
                xiaLaAdepter.setDefSelect(position);
                callBackTop.getTopContent(releaseModelBean.getName()
                        , releaseModelBean.getType());
                dismiss();
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        // Starts 350dp above its resting position and moves down to it over 450 ms; tension 1 lets
        // it pass that position slightly before settling.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE,-DimensUtils.dipToPx(getContext(),350),
                Animation.ABSOLUTE, 0f
        );
        translateAnimation.setDuration(450);
        translateAnimation.setInterpolator(new OvershootInterpolator(1.f));
        return translateAnimation;
    }

    @Override
    protected Animation initExitAnimation() {
        // Reverses the show path: moves from the resting position up 350dp over 450 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(

                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, -DimensUtils.dipToPx(getContext(),350)
        );
        translateAnimation.setDuration(450);
        translateAnimation.setInterpolator(new OvershootInterpolator(-4.0f));
        return translateAnimation;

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

    public void SetData(List<ReleaseModelBean> list) {
        xiaLaAdepter.setNewData(list);
    }

    public void setDefSelect(int position) {
        selectedPosition = position;
        xiaLaAdepter.setDefSelect(selectedPosition);
        xiaLaAdepter.notifyDataSetChanged();
    }

    public class XiaLaAdepter extends BaseQuickAdapter<ReleaseModelBean, BaseViewHolder> {
        /**
         * -1 means no row is marked; otherwise this is the adapter position whose choice_content
         * is shown.
         */
        private int defItem = -1;


        public XiaLaAdepter() {
            super(R.layout.xiala_data_item);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            // While defItem is -1, no row is changed, so choice_content keeps whatever visibility
            // the layout or a recycled holder last had.
            if (this.defItem != -1)
                if (this.defItem == position) {
                    /* 表示绘制默认位置的Item，可以在此自定义绘制样式 */
                    holder.setVisible(R.id.choice_content, true);

                } else {
                    holder.setVisible(R.id.choice_content, false);

                }
        }

        @Override
        protected void convert(BaseViewHolder helper, ReleaseModelBean item) {

            helper.setText(R.id.tv_choice_content, item.getName());

        }


        /**
         * Redraws every row, because both the newly marked row and the previously marked one need
         * their visibility changed.
         */
        public void setDefSelect(int position) {
            defItem = position;
            notifyDataSetChanged();
        }
    }

    public interface CallBackTop {
        void getTopContent(String content, String type);
    }
}

/*
 * Shows a list of sort choices in a popup that slides down from above and slides back up on exit.
 * The caller fills it with SetData and registers a CallBackTop. A tap marks that row in
 * SortAdapter, passes the item's name and type to the callback, and dismisses the popup. The
 * marked index stays on the adapter, so it still shows the next time the popup opens.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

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

/**
 * The sort choices of the Taobao goods pages ("优选", price up, price down), sliding down under
 * the tab; picking one marks it, reports its name and orderby key to CallBackTop and closes.
 */
public class ZTKRecommendPop extends BasePopupWindow {
    /**
     * May stay null; a tap still marks the row and closes the popup.
     */
    private CallBackTop callBackTop;
    private final SortAdapter sortAdapter;

    public ZTKRecommendPop(Context context) {
        super(context);
        setDismissWhenTouchOutside(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcv_content);
        sortAdapter = new SortAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(sortAdapter);
        sortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data list, and the item's type is passed on as
                // the orderby key.
                InfoSelectBean bean = (InfoSelectBean) adapter.getData().get(position);
                // Set before dismiss so the chosen row is already marked the next time the popup
                // is shown.
                sortAdapter.setDefSelect(position);
                if (callBackTop != null) {
                    callBackTop.getTopContent(bean.getName(), bean.getType());
                }
                dismiss();
            }
        });
    }

    public void setCallBackTop(CallBackTop callBackTop) {
        this.callBackTop = callBackTop;
    }

    /**
     * Replaces the rows but keeps the marked index. If the new list is shorter, no row may show as
     * selected.
     */
    public void SetData(List<InfoSelectBean> data) {
        sortAdapter.setNewData(data);
    }

    @Override
    protected Animation initShowAnimation() {
        // Starts 350dp above its place and slides down in 450 ms; the overshoot interpolator with
        // tension 1 lets it pass its place slightly before settling.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -DimensUtils.dipToPx(getContext(), 350), 0);
        translateAnimation.setDuration(450);
        translateAnimation.setInterpolator(new OvershootInterpolator(1f));
        return translateAnimation;
    }

    @Override
    protected Animation initExitAnimation() {
        // Slides back up the same 350dp; with no interpolator set it uses the animation's default.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -DimensUtils.dipToPx(getContext(), 350));
        translateAnimation.setDuration(450);
        return translateAnimation;
    }

    @Override
    public View getClickToDismissView() {
        // Returns the popup's whole root view as the view BasePopupWindow uses for
        // click-to-dismiss.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_ztk_recommend);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_anima);
    }

    private class SortAdapter extends BaseQuickAdapter<InfoSelectBean, BaseViewHolder> {
        /**
         * Index into the data list, not counting headers. It starts at 0, so the first row is
         * marked before any tap.
         */
        private int defItem;

        SortAdapter() {
            super(R.layout.item_info_select);
        }

        @Override
        protected void convert(BaseViewHolder helper, InfoSelectBean item) {
            // Subtracting the header count turns the layout position into a data index; for
            // example, with one header, layout position 3 is data item 2.
            boolean selected = helper.getLayoutPosition() - getHeaderLayoutCount() == defItem;
            helper.setText(R.id.tv_choice_content, item.getName());
            helper.setVisible(R.id.choice_content, selected);
            helper.setTextColor(R.id.tv_choice_content, ContextCompat.getColor(mContext,
                    selected ? R.color.color_tab_select : R.color.color_text_black));
            // Hides the divider only under the last data row.
            helper.setVisible(R.id.v_line, getData().size() - 1 != helper.getLayoutPosition() - getHeaderLayoutCount());
        }

        void setDefSelect(int position) {
            defItem = position;
            // Rebinds every row so that the previously marked row loses its mark and colour.
            notifyDataSetChanged();
        }
    }

    public interface CallBackTop {
        /**
         * orderby is the chosen sort's key: "new", "price_asc" or "price_desc".
         */
        void getTopContent(String name, String orderby);
    }
}

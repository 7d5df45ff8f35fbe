/*
 * A popup that slides down from the top and lists ReleaseModelBean options. Tapping a row marks it
 * as selected, passes its name and type to the CallBackTop set by setCallBackTop, and dismisses
 * the popup. The type field, set by setType, changes two things: when it is empty, rows show sort
 * arrows by item type, and when it is "1", choosing item type "4" needs a logged-in user. The
 * click handler calls callBackTop without a null check, so it must be set before the popup is
 * shown. SetData replaces the rows, and setDefSelect moves the highlight.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.widge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.ReleaseModelBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.pop.BasePopupWindow;
import com.fenrimex.team.lexbst.utils.pop.DimensUtils;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;

import java.util.List;

public class VoteSortPopup extends BasePopupWindow {

    private final RecyclerView recyclerView;

    private final XiaLaAdepter xiaLaAdepter;


    /**
     * Kept alongside the adapter's own defItem, which is what drives the highlight.
     */
    int selectedPosition;
    private CallBackTop callBackTop;

    public void setCallBackTop(CallBackTop callBackTop) {
        this.callBackTop = callBackTop;
    }

    private String type;

    public void setType(String type) {
        this.type = type;

    }


    public VoteSortPopup(final Context context) {
        super(context);

        setBackPressEnable(true);
        setDismissWhenTouchOutside(true);

        recyclerView = (RecyclerView) findViewById(R.id.rcv_content);


        xiaLaAdepter = new XiaLaAdepter();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(xiaLaAdepter);
        // setType cannot have run yet inside the constructor, so type is null here and the third
        // row (index 2) is always preselected.
        if (TextUtils.isEmpty(type))
            xiaLaAdepter.setDefSelect(2);


        xiaLaAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter data directly.
                ReleaseModelBean releaseModelBean = (ReleaseModelBean) adapter.getData().get(position);
                // With type "1", choosing item type "4" while logged out opens the login view and
                // keeps the popup open with the selection unchanged.
                if ("1".equals(type) && "4".equals(releaseModelBean.getType()) && !HUtils.isLogin()) {
                    LoginView.showLoginView(context);
                } else {
                    // The highlight moves before the callback and dismiss run.
                    xiaLaAdepter.setDefSelect(position);
                    //接口回调
                    callBackTop.getTopContent(releaseModelBean.getName(), releaseModelBean.getType());
                    dismiss();
                }
            }

        });
    }

    @Override
    protected Animation initShowAnimation() {
//        第一个和第二个参数分别代表动画开始和结束的时候x轴的坐标，第三个和第四个参数分别代表动画开始和结束的时候y轴的坐标
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -DimensUtils.dipToPx(getContext(), 350), 0);
        translateAnimation.setDuration(450);
        translateAnimation.setInterpolator(new OvershootInterpolator(1f));
        return translateAnimation;
    }

    @Override
    protected Animation initExitAnimation() {
        // Exits by sliding up the same 350 dp over the same 450 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -DimensUtils.dipToPx(getContext(), 350));
        translateAnimation.setDuration(450);
        translateAnimation.setInterpolator(new OvershootInterpolator(-4f));
        return translateAnimation;
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_select_from_top3);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_anima);
    }


    /**
     * Replaces all rows; the highlight index is kept as it is, so it now points at the row at the
     * same position in the new list.
     */
    public void SetData(List<ReleaseModelBean> datas) {
        xiaLaAdepter.setNewData(datas);
    }

    public interface CallBackTop {

        void getTopContent(String str, String type);

    }

    /**
     * 设置默认选中项
     */
    public void setDefSelect(int pos) {
        // Both the popup and its adapter keep the index; only the adapter's copy affects what is
        // drawn.
        selectedPosition = pos;
        xiaLaAdepter.setDefSelect(pos);
        xiaLaAdepter.notifyDataSetChanged();
    }


    public class XiaLaAdepter extends BaseQuickAdapter<ReleaseModelBean, BaseViewHolder> {
        public XiaLaAdepter() {
            super(R.layout.xiala_data_new_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReleaseModelBean item) {
            helper.setText(R.id.tv_choice_content, item.getName());

            // Sort arrows are set only when type is empty: type "1" hides the arrow, "2" shows the
            // up arrow, "3" shows the down arrow, and any other type leaves the arrow as the
            // layout or a recycled row left it.
            if (TextUtils.isEmpty(type)) {
                if ("1".equals(item.getType())) {
                    helper.setVisible(R.id.img_sorting, false);
                } else if ("2".equals(item.getType())) {
                    helper.setVisible(R.id.img_sorting, true);
                    helper.setImageResource(R.id.img_sorting, R.drawable.vote_sort_up);
                } else if ("3".equals(item.getType())) {
                    helper.setVisible(R.id.img_sorting, true);
                    helper.setImageResource(R.id.img_sorting, R.drawable.vote_sort_down);
                }
            }
        }

        /**
         * -1 means no row is highlighted, and binding then leaves the marker and text colour
         * untouched.
         */
        private int defItem = -1;

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
            // The highlight is applied after the base binding, so every bind, including those from
            // notifyDataSetChanged, sets it again.
            super.onBindViewHolder(holder, position, payloads);
            if (defItem != -1) {
                // E.g. with defItem 2 the third row shows the choice_content marker in the
                // selected colour, and every other row hides the marker and turns black.
                if (defItem == position) {
                    holder.setVisible(R.id.choice_content, true);
                    holder.setTextColor(R.id.tv_choice_content, ContextCompat.getColor(mContext, R.color.color_tab_select));
                } else {
                    holder.setVisible(R.id.choice_content, false);
                    holder.setTextColor(R.id.tv_choice_content, ContextCompat.getColor(mContext, R.color.color_text_black));
                }

            }
        }

        public void setDefSelect(int pos) {
            defItem = pos;
            // Rebinds every row so the old highlight is cleared along with the new one being
            // drawn.
            notifyDataSetChanged();
        }
    }


}

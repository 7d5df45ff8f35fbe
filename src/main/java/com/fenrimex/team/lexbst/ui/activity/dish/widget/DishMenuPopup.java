/*
 * Drops down a popup with dish menu categories in a five-column grid; tapping one closes the popup
 * and reports the item's id and position through CallBackTop. BasePopupWindow drives the popup:
 * onCreatePopupView supplies the layout, initAnimaView names the part that animates, and the two
 * animation methods slide that part 350 dp down into place and back up. The back key does not
 * close the popup, but a touch outside it does. SetData replaces the grid items.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishMenuAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishMenuBean;
import com.fenrimex.team.lexbst.utils.pop.BasePopupWindow;
import com.fenrimex.team.lexbst.utils.pop.DimensUtils;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.List;

public class DishMenuPopup extends BasePopupWindow {

    private final RecyclerView recyclerView;
    private final DishMenuAdapter xiaLaAdepter;
    private CallBackTop callBackTop;

    public void setCallBackTop(CallBackTop callBackTop) {
        this.callBackTop = callBackTop;
    }


    public DishMenuPopup(Context context) {
        super(context);
        setBackPressEnable(false);
        setDismissWhenTouchOutside(true);
        // Looks up the grid inside the popup's content.
        recyclerView = (RecyclerView) findViewById(R.id.rv_goods);
        xiaLaAdepter = new DishMenuAdapter();
        // Five items per grid row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        recyclerView.setAdapter(xiaLaAdepter);
        xiaLaAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The popup is dismissed first, then the tapped bean is read from the adapter's
                // data at the tapped position.
                dismiss();
                DishMenuBean dataBean = (DishMenuBean) adapter.getData().get(position);
                if (callBackTop != null) {
                    // Sends the bean's id together with its grid position.
                    callBackTop.getTopContent(dataBean.getId(), position);
                }

            }
        });


    }


    //设置动画效果
    @Override
    protected Animation initShowAnimation() {
        // Starts 350 dp above its final place and slides down over 450 ms; overshoot tension 1
        // carries it slightly past before it settles.
        Animation animation = new TranslateAnimation(0f, 0, -DimensUtils.dipToPx(getContext(), 350), 0);
        animation.setDuration(450);
        animation.setInterpolator(new OvershootInterpolator(1));
        return animation;
    }

    //设置关闭动画
    @Override
    protected Animation initExitAnimation() {
        Animation animation = new TranslateAnimation(0f, 0, 0, -DimensUtils.dipToPx(getContext(), 350));
        animation.setDuration(450);
        // Slides 350 dp back up over 450 ms; with tension -4 the curve dips slightly below zero at
        // the start, so the popup first moves a little downward.
        animation.setInterpolator(new OvershootInterpolator(-4f));
        return animation;
    }

    //返回消失视图，有消失动画时不能为空
    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    //创建视图
    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_dish_menu);
    }

    //初始化动画view,有需要动画效果时不能为空
    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_anima);
    }

    /**
     * Replaces all grid items with the given list.
     */
    public void SetData(List<DishMenuBean> dishMenuBeans) {
        xiaLaAdepter.setNewData(dishMenuBeans);
    }

    public interface CallBackTop {
        /**
         * data is the tapped bean's id and fore is its adapter position.
         */
        void getTopContent(String data, int fore);
    }

}

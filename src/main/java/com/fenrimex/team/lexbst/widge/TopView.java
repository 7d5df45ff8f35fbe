/*
 * A custom frame layout that inflates its own layout into itself and holds two text labels plus a
 * nested PaymentSelectView. The labels are set directly. Listener registration, the pricing
 * inputs, the VIP flag and the three getters are passed straight through to that nested view, so
 * the current selection and amounts are read from it and not kept here.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.colony.widget.PaymentSelectView;

public class TopView extends FrameLayout {
    private PaymentSelectView psv;

    private TextView tv_top,tv_info_top;

    public TopView(Context context) {
        this(context, null);
    }

    public TopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        // Passing this frame as the root attaches the inflated layout as its children, so the
        // returned view is this TopView and the lookups below search those new children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_top_view, this);
        tv_top = view.findViewById(R.id.tv_top);
        tv_info_top = view.findViewById(R.id.tv_info_top);
        psv = view.findViewById(R.id.psv);
    }

    public void setInfoTop(String content){
        tv_info_top.setText(content);
    }

    public void setTop(String content){
        // The argument fills the day-count slot of a fixed message; for example "3" yields
        // "你的置顶仅剩3天,试试续费置顶功能吧!".
        tv_top.setText(String.format("你的置顶仅剩%s天,试试续费置顶功能吧!",content));
    }

    public void setOnTopListener(PaymentSelectView.OnTopListener onTopListener){
        psv.setOnTopListener(onTopListener);
    }

    /**
     * Each getter reads the nested view at call time, so it reflects whatever the user has picked
     * there so far.
     */
    public int getIsTop(){
        return psv.getIsTop();
    }

    public int getTopCount(){
        return psv.getTopCount();
    }

    public int getTopMoney(){
       return psv.getTopMoney();
    }

    public void setTopData(int dayMoney,int secondMoney,int thirdMoney,int customMoney,int topType){
        psv.setTopData(dayMoney,secondMoney,thirdMoney,customMoney,topType);
    }

    public void setVip(boolean isVip){
        psv.setVip(isVip);
    }
}

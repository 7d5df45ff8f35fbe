/*
 * Home-screen card that shows three commission figures and a flipping marquee of per-user earnings
 * lines. A tap anywhere on the card passes the fast-click check first. It then either opens the
 * login view for a logged-out user or starts DaySignedActivity with the current sign status.
 * Callers push the figures through setData and the earnings list through setNewInfo; the views
 * they write to are found once in initView during construction.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.DaySignedActivity;
import com.fenrimex.team.lexbst.ui.bean.SpreadWithdrawBean;
import com.fenrimex.team.lexbst.utils.ClickUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JpushManager;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeFactory;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeView;
import com.fenrimex.team.lexbst.widge.marqueeview.SimpleHomeTextMv;

import java.util.ArrayList;
import java.util.List;

public class HomeCollectMoneyView extends FrameLayout implements View.OnClickListener {
    private TextView tv_commission_paid;
    private TextView tv_commission_refer;
    private TextView tv_commission_benefit;
    private MarqueeView<TextView, String> mv_profit;

    public HomeCollectMoneyView(Context context) {
        this(context, null);
    }

    public HomeCollectMoneyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCollectMoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout to the card and returns the card
        // itself, so the click listener set next covers the whole widget.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_collect_money, this);
        view.setOnClickListener(this);
        tv_commission_paid = (TextView) view.findViewById(R.id.tv_commission_paid);
        tv_commission_refer = (TextView) view.findViewById(R.id.tv_commission_refer);
        tv_commission_benefit = (TextView) view.findViewById(R.id.tv_commission_benefit);
        mv_profit = view.findViewById(R.id.mv_profit);
    }

    @Override
    public void onClick(View v) {
        // Continues only when ClickUtils.isFastClick() returns true; otherwise the tap is ignored.
        if (!ClickUtils.isFastClick()) {
            return;
        }
        if (!HUtils.isLogin()) {
            LoginView.showLoginView(getContext());
            return;
        }
        //签到
        Intent intent = new Intent(getContext(), DaySignedActivity.class);
        // signStatus is read from a static field at tap time, so the activity gets whatever value
        // it holds at that moment.
        intent.putExtra("signStatus", JpushManager.signStatus);
        getContext().startActivity(intent);
    }

    public void setData(String commissionPaid, String commissionRefer, String commissionBenefit) {
        tv_commission_paid.setText(commissionPaid);
        tv_commission_refer.setText(commissionRefer);
        tv_commission_benefit.setText(commissionBenefit);
    }

    public void setNewInfo(List<SpreadWithdrawBean> data) {
        // A null or empty list returns without touching the marquee, which keeps whatever it
        // showed before.
        if (data != null && data.size() > 0) {
            List<String> stringList = new ArrayList<>();
            for (SpreadWithdrawBean bean : data) {
                // Each bean becomes one line from its username and amount, e.g. username A and
                // amount 12.5 give A总共获得收益12.5元.
                stringList.add(bean.getUsername() + "总共获得收益" + bean.getAmount() + "元");
            }
            //在代码里设置自己的动画
            MarqueeFactory<TextView, String> mMarqueeFactory = new SimpleHomeTextMv(getContext());
            mMarqueeFactory.setData(stringList);
            mv_profit.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
            mv_profit.setMarqueeFactory(mMarqueeFactory);
            mv_profit.startFlipping();
        }
    }
}

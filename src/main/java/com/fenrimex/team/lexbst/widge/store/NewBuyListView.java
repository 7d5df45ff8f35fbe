/*
 * A framed panel that shows a purchase count and a vertical list of recent orders. setData
 * replaces the list and decides whether a java.util.Timer should drive TimeTaskRvScroll every 100
 * ms. The timer is cancelled on detach and started again on attach when the latest data still
 * calls for scrolling.
 */
package com.fenrimex.team.lexbst.widge.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.model.RushBuyDetailBean;
import com.fenrimex.team.lexbst.widge.TimeTaskRvScroll;

import java.util.List;
import java.util.Timer;

public class NewBuyListView extends FrameLayout {
    private TextView tvBuyNum;
    private RecyclerView rvBuyList;
    private NewBuyListAdapter listAdapter;
    private Timer timer;
    /**
     * Remembers whether the latest list called for scrolling, so onAttachedToWindow can restart
     * the timer after a detach.
     */
    private boolean autoScroll;

    public NewBuyListView(@NonNull Context context) {
        this(context, null);
    }

    public NewBuyListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewBuyListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_new_buy_list, this);
        tvBuyNum = rootView.findViewById(R.id.tv_buy_num);
        rvBuyList = rootView.findViewById(R.id.rv_buy_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvBuyList.setLayoutManager(layoutManager);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        // The list is sized by its layout and its own scrolling is off, so the rows move only by
        // the timer task.
        rvBuyList.setHasFixedSize(true);
        rvBuyList.setNestedScrollingEnabled(false);
        listAdapter = new NewBuyListAdapter();
        listAdapter.bindToRecyclerView(rvBuyList);
    }

    public void setData(List<RushBuyDetailBean.InfoBean.OrderBean> list) {
        listAdapter.setNewData(list);
        // Auto-scrolling starts only when there are more than three orders. Each call cancels the
        // previous Timer, and a list with more than three orders starts a new one firing every 100 ms.
        stopScroll();
        autoScroll = list.size() > 3;
        if (autoScroll){
            startScroll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check stops a second Timer from being started when setData already started one
        // before the view was attached.
        if (autoScroll && timer == null) {
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the timer so the background task stops touching the RecyclerView. autoScroll
        // stays set, so a later attach restarts scrolling.
        stopScroll();
        super.onDetachedFromWindow();
    }

    private void startScroll() {
        // A cancelled Timer can't take new tasks, so each start builds a new one. Its task runs on
        // the Timer's own thread, first after 100 ms and then every 100 ms.
        timer = new Timer();
        timer.schedule(new TimeTaskRvScroll(getContext(),rvBuyList),100,100);
    }

    private void stopScroll() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setBuyNum(String num) {
        // The count is inserted into the text exactly as given, with no parsing.
        tvBuyNum.setText(String.format("已有%s人购买", num));
    }
}

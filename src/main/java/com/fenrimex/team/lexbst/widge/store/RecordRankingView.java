/*
 * A ranking panel with a personal summary (avatar, rank, friend count, amount) above a vertical
 * list of commission rows drawn by RecordRankAdapter. setPersonData fills the summary, and
 * setRankData fills the list or hides it when there are no rows.
 */
package com.fenrimex.team.lexbst.widge.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.model.RushBuyDetailBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;

import java.util.List;

public class RecordRankingView extends FrameLayout {
    private ImageView ivHead;
    private TextView tvRankNum;
    private RecyclerView rvRank;
    private RecordRankAdapter rankAdapter;
    private TextView tvRankPrice;
    private TextView tv_order;

    public RecordRankingView(@NonNull Context context) {
        this(context, null);
    }

    public RecordRankingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordRankingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_record_ranking, this);
        ivHead = rootView.findViewById(R.id.iv_head);
        tv_order = rootView.findViewById(R.id.tv_order);
        // The friend count text is bound to the tv_friend_num view even though the field is named
        // for rank.
        tvRankNum = rootView.findViewById(R.id.tv_friend_num);
        tvRankPrice = rootView.findViewById(R.id.tv_rank_price);
        rvRank = rootView.findViewById(R.id.rv_rank);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvRank.setLayoutManager(layoutManager);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        // The list is sized by its layout and its own scrolling is off, so all rows show inside
        // the outer scroll.
        rvRank.setHasFixedSize(true);
        rvRank.setNestedScrollingEnabled(false);
        rankAdapter = new RecordRankAdapter();
        rankAdapter.bindToRecyclerView(rvRank);
    }

    public void setPersonData(RushBuyDetailBean.InfoBean.PersonalBean data) {
        // The summary values are inserted as given, so each must already be formatted by the
        // caller.
        ImageUtil.loadCircleImage(ApplicationUtil.getContext(), data.getAvatar(), ivHead);
        tv_order.setText(String.format("排名：%s", data.getOrder()));
        tvRankNum.setText(String.format("好友：%s人", data.getCount()));
        tvRankPrice.setText(String.format("明细：%s元", data.getAmount()));
    }

    public void setRankData(List<RushBuyDetailBean.InfoBean.Commission> list) {
        // An empty list only hides the list, so the adapter keeps its earlier rows. A later
        // non-empty call replaces those rows and shows the list again.
        if (list.size() > 0) {
            rankAdapter.setNewData(list);
            rvRank.setVisibility(View.VISIBLE);
        } else {
            rvRank.setVisibility(View.GONE);
        }
    }
}

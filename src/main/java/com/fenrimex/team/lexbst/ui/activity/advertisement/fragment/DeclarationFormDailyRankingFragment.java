/*
 * Shows a daily ranking from the ReportForm/census endpoint, requested by type alone with no month
 * or page. The type arrives through the arguments written in getInstance; first visibility starts
 * autoRefresh, which leads through onRefresh to getData. The response replaces the list and
 * supplies the start and end times that tv_select_time shows, so the label is a read-only result
 * of the last successful load.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.DeclarationFormDailyRankingAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeclarationFormDailyRankingInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class DeclarationFormDailyRankingFragment extends LazyLoadFragment implements OnRefreshListener {

    public static DeclarationFormDailyRankingFragment getInstance(int type) {
        DeclarationFormDailyRankingFragment fragment = new DeclarationFormDailyRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SmartRefreshLayout refreshLayout;
    private DeclarationFormDailyRankingAdapter adapter;
    /**
     * Defaults to 0 when no arguments were passed.
     */
    private int mType;
    /**
     * Display only: no click listener is set, and getData writes the range from the response
     * instead of reading it.
     */
    private TextView tv_select_time;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_declaration_form_daily_ranking;
    }

    @Override
    public void init(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getInt("type");
        }
        initView(view);
    }


    private void initView(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv_rank = view.findViewById(R.id.rv_rank);
        rv_rank.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new DeclarationFormDailyRankingAdapter();
        adapter.setHeaderView(getHeadView());
        adapter.bindToRecyclerView(rv_rank);
        tv_select_time = (TextView) view.findViewById(R.id.tv_select_time);
    }

    private View getHeadView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_declaration_form_daily_ranking_head, null);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // No text is set before this load, since the time range comes back with the data.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData();
    }

    /**
     * The body holds just token and type. The response is parsed once for its code and again with
     * a TypeToken to reach the info bean's list and time range.
     */
    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("type", mType);
            BstRequestClient.getInstance().postNoFilt(mContext, "ReportForm/census", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String string) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(string, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            Type type = new TypeToken<BaseBean<DeclarationFormDailyRankingInfoBean>>() {
                            }.getType();
                            baseBean = BstRequestClient.getInstance().getGson().fromJson(string, type);
                            DeclarationFormDailyRankingInfoBean bean = (DeclarationFormDailyRankingInfoBean) baseBean.getInfo();
                            // An empty list sets the empty view before setNewData; a null list
                            // throws into the catch below and leaves the old rows and label in
                            // place.
                            if (bean.getList().size() <= 0) {
                                adapter.setEmptyView(R.layout.layout_empty_view);
                            }
                            adapter.setNewData(bean.getList());
                            String start_time = bean.getStart_time();
                            String end_time = bean.getEnd_time();
                            // Joins start_time and end_time around a separator; a null value is
                            // printed as the text null by String.format.
                            tv_select_time.setText(String.format("%s 至 %s", start_time, end_time));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // Stops the refresh indicator started by autoRefresh or by a pull.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

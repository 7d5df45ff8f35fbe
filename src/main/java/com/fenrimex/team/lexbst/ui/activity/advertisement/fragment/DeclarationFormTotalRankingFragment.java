/*
 * Shows a paged monthly ranking from the ReportForm/census endpoint, with a month picker,
 * pull-to-refresh and load-more. A refresh resets page and the rank counters, then getData posts
 * token, type, the month text and page; load-more raises page first and posts the next page. The
 * response handler branches on page: page 1 replaces the list, later pages append. Before display,
 * handleData rewrites each entry's sort into a dense rank, carrying mSort and repeatSort across
 * pages so ties spanning a page boundary keep one rank.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.util.TimeUtil;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.DeclarationFormTotalRankingAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeclarationFormTotalRankingBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeclarationFormTotalRankingInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.datapickview.builder.TimePickerBuilder;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectChangeListener;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectListener;
import com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DeclarationFormTotalRankingFragment extends LazyLoadFragment implements OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    public static DeclarationFormTotalRankingFragment getInstance(int type) {
        DeclarationFormTotalRankingFragment fragment = new DeclarationFormTotalRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SmartRefreshLayout refreshLayout;
    private DeclarationFormTotalRankingAdapter adapter;
    private int mType;
    private TimePickerView pvTime;
    private TextView tv_select_time;
    /**
     * 1-based page sent with each request; raised before a load-more and lowered again by
     * loadMoreFailed.
     */
    private int page = 1;
    /**
     * Raw sort value of the last entry ranked, compared against the next entry in handleData.
     */
    private int repeatSort;
    /**
     * Last dense rank handed out; both counters restart at 0 in onRefresh.
     */
    private int mSort;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_declaration_form_total_ranking;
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
        adapter = new DeclarationFormTotalRankingAdapter();
        adapter.setHeaderView(getHeadView());
        adapter.bindToRecyclerView(rv_rank);
        // Scrolling near the end of rv_rank calls onLoadMoreRequested, while a pull goes to
        // onRefresh.
        adapter.setOnLoadMoreListener(this, rv_rank);
        tv_select_time = (TextView) view.findViewById(R.id.tv_select_time);
        tv_select_time.setOnClickListener(this);
    }

    private View getHeadView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_declaration_form_total_ranking_head, null);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        initTimePicker();
        // The month text must be set before autoRefresh because getData reads it as the time
        // parameter.
        tv_select_time.setText(TimeUtil.getTime(new Date(), "yyyy-MM"));
        refreshLayout.autoRefresh();
    }


    /**
     * Builds a bottom-dialog month picker; a picked date is written as yyyy-MM and autoRefresh
     * restarts from page 1 through onRefresh.
     */
    private void initTimePicker() {//Dialog 模式下，在底部弹出
        // c caps the range at the current moment, so future months cannot be chosen.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv_select_time.setText(TimeUtil.getTime(date, "yyyy-MM"));
                refreshLayout.autoRefresh();
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        }).setType(new boolean[]{true, true, false, false, false, false})
                .isDialog(true)
                .setCancelColor(Color.parseColor("#333333"))
                .setTitleText("选择时间")
                .setRangDate(null, c)
                .build();

        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting both counters makes the first entry of page 1 open rank 1; an entry whose sort
        // is 0 matches the reset repeatSort and keeps rank 0.
        mSort = repeatSort = 0;
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is incremented before the response comes back. A failed load-more rolls it
        // back, so the next attempt asks for the same page again.
        page++;
        getData();
    }

    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("type", mType);
            object.put("time", tv_select_time.getText().toString());
            // page 1 also marks a full reload in the response handler below.
            object.put("page", page);
            BstRequestClient.getInstance().postNoFilt(mContext, "ReportForm/census", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String string) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(string, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            Type type = new TypeToken<BaseBean<DeclarationFormTotalRankingInfoBean>>() {
                            }.getType();
                            baseBean = BstRequestClient.getInstance().getGson().fromJson(string, type);
                            DeclarationFormTotalRankingInfoBean bean = (DeclarationFormTotalRankingInfoBean) baseBean.getInfo();
                            // Branches on the page field, so a refresh replaces the list and any
                            // later page appends.
                            if (page == 1) {
                                if (bean.getList().size() > 0) {
                                    List<DeclarationFormTotalRankingBean> datas = handleData(bean.getList());
                                    adapter.setNewData(datas);
                                    // Fewer than 100 entries on the first page ends load-more at
                                    // once; for example, 40 rows shows all 40 and no load-more
                                    // request follows.
                                    if (bean.getList().size() < 100) {
                                        // Called with no argument, which is the same as the
                                        // loadMoreEnd(false) call below.
                                        adapter.loadMoreEnd();
                                    }
                                } else {
                                    // An empty first page shows the empty view and clears the list
                                    // with the empty data.
                                    adapter.setEmptyView(R.layout.layout_empty_view);
                                    adapter.setNewData(bean.getList());
                                }
                            } else {
                                // An empty later page ends load-more, so no further pages are
                                // requested.
                                if (bean.getList().size() <= 0) {
                                    adapter.loadMoreEnd(false);
                                } else {
                                    List<DeclarationFormTotalRankingBean> datas = handleData(bean.getList());
                                    // Appended rows were ranked with counters carried from earlier
                                    // pages; if page 1 ends on sort 7 as rank 5 and page 2 starts
                                    // on sort 7, that entry gets rank 5 too.
                                    adapter.addData(datas);
                                    adapter.loadMoreComplete();
                                }
                            }
                        } else {
                            // A non-zero code takes the failure path: on a later page it steps
                            // page back, on page 1 nothing changes.
                            loadMoreFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parsing errors, including a null list, take the same failure path.
                        loadMoreFailed();
                    }
                }

                @Override
                public void failed(Exception e) {
                    loadMoreFailed();
                }

                @Override
                public void finish() {
                    // Only the pull-to-refresh indicator is stopped. Load-more failures are
                    // marked where they occur.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Marks a failed load-more and steps the page back so it can be requested again
    private void loadMoreFailed() {
        // On page 1 this does nothing, so a failed refresh marks no load-more failure; if page 3
        // fails, page drops to 2 and the next load-more asks for 3 again.
        if (page > 1) {
            page--;
            adapter.loadMoreFail();
        }
    }

    // Renumbers ranks so that entries with equal sort values share a rank and ranks stay consecutive
    private List<DeclarationFormTotalRankingBean> handleData(List<DeclarationFormTotalRankingBean> data) {
        // Worked example from a fresh refresh: sorts 2, 2, 5, 9, 9 become ranks 1, 1, 2, 3, 3,
        // since mSort rises only when the sort differs from repeatSort. The list is changed in
        // place and returned.
        for (int i = 0; i < data.size(); i++) {
            DeclarationFormTotalRankingBean declarationFormTotalRankingBean = data.get(i);
            int sort = declarationFormTotalRankingBean.getSort();
            if (repeatSort != sort) {
                mSort++;
            }
            repeatSort = sort;
            declarationFormTotalRankingBean.setSort(mSort);
            // Stores back the same object setSort already changed.
            data.set(i, declarationFormTotalRankingBean);
        }
        return data;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_time:
                // pvTime is built on first visibility, so the label opens the picker only after
                // that.
                pvTime.show();
                break;
            default:
                break;
        }
    }

}

/*
 * Shows a live feed of declaration records that grows at both ends: a timer polls for entries to
 * append after the newest one, and settling the list at its top asks for entries to prepend before
 * the oldest one. Both requests go through getDeclarationData, which reads the shared mDirection
 * and mCurrentId fields, and each code-0 reply resets them to "down" and the newest entry's id.
 * The polling Runnable runs on one Handler with a 3 s delay, and is re-posted only while
 * isMyVisible is true; visibility changes, resume, pause and stop restart or cancel it. The
 * adapter and header exist only after onFragmentFirstVisible has run initAdapter, so the polling
 * and scroll paths rely on that call. The header buttons each open another screen.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.fragment;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.DeclarationFormStatisticsActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.DeclarationSearchActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.InputReportActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.MyReportActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.RankingListActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.DeclarationSystemAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeclarationSearchBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeclarationSearchListBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DeclarationSystemFragment extends LazyLoadFragment implements View.OnClickListener {
    private DeclarationSystemAdapter systemAdapter;
    private RecyclerView rv_record;
    private View headView;
    /**
     * Which end of the list the next request extends: a "down" reply is appended after the last
     * entry, an "up" reply is inserted before the first.
     */
    private String mDirection = "down";
    /**
     * Id of the entry the next request is anchored to, sent as current_id; "0" is used while the
     * list is empty.
     */
    private String mCurrentId = "0";
    /**
     * Created with the fragment and bound to that thread's Looper; every poll, the delayed "up"
     * request and all cancellations go through this one Handler.
     */
    private final Handler handler = new Handler();
    /**
     * Set by visibility changes only; it gates the re-posts of mRun in onResume and after each
     * reply.
     */
    private boolean isMyVisible = false;

    public static DeclarationSystemFragment getInstance() {
        return new DeclarationSystemFragment();
    }

    @Override
    public void init(View rootView) {
        initView(rootView);
    }

    /**
     * Wires the six header and shortcut views to onClick; the adapter is built later, once the
     * fragment is first shown.
     */
    private void initView(View rootView) {
        rootView.findViewById(R.id.ll_back).setOnClickListener(this);
        rootView.findViewById(R.id.ll_search).setOnClickListener(this);
        rootView.findViewById(R.id.ll_more).setOnClickListener(this);
        rootView.findViewById(R.id.fl_ranking_list).setOnClickListener(this);
        rootView.findViewById(R.id.fl_input_report_form).setOnClickListener(this);
        rootView.findViewById(R.id.fl_my_report_form).setOnClickListener(this);
        rv_record = rootView.findViewById(R.id.rv_record);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        initAdapter();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // Clearing first keeps a single queued poll even when visibility toggles quickly, then
            // polling starts 3 s after the fragment shows.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(mRun, 3000);
            isMyVisible = true;
        } else {
            isMyVisible = false;
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isMyVisible) {
            // Back in the foreground, the request is re-anchored to the newest entry so the
            // resumed poll continues from the end of the list.
            mDirection = "down";
            List<DeclarationSearchBean> data = systemAdapter.getData();
            if (data.size() > 0) {
                DeclarationSearchBean item = systemAdapter.getItem(data.size() - 1);
                if (item != null) {
                    mCurrentId = item.getId();
                }
            } else {
                mCurrentId = "0";
            }

            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(mRun, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops every pending callback, including an "up" request still in its 300 ms delay;
        // polling restarts from onResume or the next visibility change.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each response with code 0 posts mRun again while the fragment is visible, so polling
     * continues only while requests succeed; a failed request or non-zero code ends the loop until
     * the next resume or visibility change.
     */
    private final Runnable mRun = new Runnable() {
        @Override
        public void run() {
            getDeclarationData();
        }
    };

    /**
     * Runs once from onFragmentFirstVisible; every later use of systemAdapter, rv_record and
     * headView depends on it.
     */
    private void initAdapter() {
        systemAdapter = new DeclarationSystemAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv_record.setLayoutManager(layoutManager);
        systemAdapter.bindToRecyclerView(rv_record);
        headView = getLayoutInflater().inflate(R.layout.refresh_head, null);
        // The header takes adapter position 0, so each data entry sits one position below its
        // index in getData().
        systemAdapter.setHeaderView(headView);
        rv_record.setAnimation(null);
        rv_record.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean canScrollDown = rv_record.canScrollVertically(1);
                    boolean canScrollUp = rv_record.canScrollVertically(-1);
                    // Idle with only downward scrolling possible means the list rests at its very
                    // top and is taller than the screen; a list that fits on screen can't scroll
                    // down, so it never triggers this.
                    if (canScrollDown && !canScrollUp) {
                        headView.setVisibility(View.VISIBLE);
                        // Cancels the pending poll; one already sent may still be answered while
                        // the "up" request runs.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After 300 ms the request is anchored to the first entry in the
                                // "up" direction; when getItem(0) yields null nothing is sent.
                                mDirection = "up";
                                DeclarationSearchBean item = systemAdapter.getItem(0);
                                if (item != null) {
                                    mCurrentId = item.getId();
                                    getDeclarationData();
                                }
                            }
                        }, 300);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back button casts mContext to Activity, so the fragment must be hosted by one; each
        // other id opens one screen through that class's static getInstance.
        int vId = v.getId();
        if (vId == R.id.ll_back) {
            ((Activity) mContext).finish();
        } else if (vId == R.id.ll_search) {
            DeclarationSearchActivity.getInstance(mContext);
        } else if (vId == R.id.ll_more) {
            // 报单统计
            DeclarationFormStatisticsActivity.getInstance(mContext);
        } else if (vId == R.id.fl_ranking_list) {
            RankingListActivity.getInstance(mContext);
        } else if (vId == R.id.fl_input_report_form) {
            InputReportActivity.getInstance(mContext);
        } else if (vId == R.id.fl_my_report_form) {
            MyReportActivity.getInstance(mContext);
        }
    }

    /**
     * 获取最新报单数据
     */
    private void getDeclarationData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("direction", mDirection);
            // Up to 10 entries are asked for on either side of current_id.
            object.put("limit", 10);
            object.put("current_id", mCurrentId);
            // The reply is placed by the direction it was asked with, not by mDirection when it
            // arrives, as a poll and an older-entries request may overlap.
            final String direction = mDirection;
            final String anchor = mCurrentId;
            BstRequestClient.getInstance().postNoFilt(mContext, "ReportForm/lists", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<DeclarationSearchListBean> bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<DeclarationSearchListBean>>() {
                            }.getType());
                            DeclarationSearchListBean listBean = bean.getInfo();
                            // A reply whose anchor is no longer the item at its end of the list
                            // repeats entries that another reply with that anchor has placed.
                            List<DeclarationSearchBean> shown = systemAdapter.getData();
                            // Example: shown ids [5, 6, 7]; a "down" reply asked with anchor 7
                            // meets edge 7 and is appended. If a second "down" reply anchored at 7
                            // arrives after 8 and 9 were added, the edge is 9 and it is dropped.
                            // An empty list has edge "0", matching the initial anchor.
                            String edgeId = shown.isEmpty() ? "0" : shown.get("down".equals(direction) ? shown.size() - 1 : 0).getId();
                            if (listBean != null && listBean.getList().size() > 0 && anchor.equals(edgeId)) {
                                List<DeclarationSearchBean> list = listBean.getList();
                                // The reply's order is reversed before it is placed at either end.
                                Collections.reverse(list);
                                if ("down".equals(direction)) {
                                    List<DeclarationSearchBean> data = systemAdapter.getData();
                                    data.addAll(list);
                                    // Appends to the adapter's own list and sets it back; position
                                    // size is the last entry because the header holds position 0.
                                    systemAdapter.setNewData(data);
                                    rv_record.scrollToPosition(systemAdapter.getData().size());
                                } else {
                                    systemAdapter.addData(0, list);
                                    // Example: 3 older entries arrive; the header stays at 0, they
                                    // take 1 to 3, and position 4 is the entry that was first
                                    // before, so the view keeps the user's place.
                                    rv_record.scrollToPosition(list.size() + 1);
                                }
                            }
                            // Every code-0 reply, placed or dropped, returns the state to polling
                            // from the newest entry, so an "up" reply is followed by normal
                            // polling.
                            mDirection = "down";
                            List<DeclarationSearchBean> data = systemAdapter.getData();
                            if (data.size() > 0) {
                                DeclarationSearchBean item = systemAdapter.getItem(data.size() - 1);
                                if (item != null) {
                                    mCurrentId = item.getId();
                                }
                            } else {
                                mCurrentId = "0";
                            }

                            // Hides the header shown by the scroll listener once any code-0 reply
                            // has been handled.
                            headView.setVisibility(View.INVISIBLE);
                            // A poll answered alongside an older-entries request has already
                            // scheduled one; only one stays, and none once the fragment is hidden
                            // or paused.
                            handler.removeCallbacks(mRun);
                            if (isMyVisible) {
                                handler.postDelayed(mRun, 3000);
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_declaration_system;
    }
}

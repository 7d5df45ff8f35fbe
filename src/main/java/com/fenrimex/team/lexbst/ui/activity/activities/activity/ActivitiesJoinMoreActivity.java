/*
 * Lists the people who joined one event, identified by the activity_id extra, page by page, and on
 * request shows a QureyView with one participant's contact details. The isshow and
 * isneedmobliephone extras are parsed once in beforeSetView and read by JoinAdapter.convert to
 * decide whether each row shows its tv_query button. Refresh sets page to 1 and the adapter's
 * load-more increments it. getData posts that page, and setListData replaces or appends rows based
 * on the same value. A failed load-more steps page back and marks the adapter's load-more as
 * failed.
 */
package com.fenrimex.team.lexbst.ui.activity.activities.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.activities.model.TakeListBean;
import com.fenrimex.team.lexbst.ui.activity.activities.widge.QureyView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class ActivitiesJoinMoreActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    private RecyclerView take_recycleView;
    private SmartRefreshLayout swip_id;
    private int page = 1;
    private String activity_id;
    /**
     * Stays -1 until beforeSetView parses the extras; rows show tv_query only when this and
     * isNeedMobliePhone are both 1.
     */
    private int isShow = -1;
    private int isNeedMobliePhone = -1;
    private JoinAdapter joinAdapter = null;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_activities_join_more;
    }

    @Override
    protected void beforeSetView() {
        activity_id = getIntent().getStringExtra("activity_id");
        // Integer.parseInt throws NumberFormatException for a missing or non-numeric extra, so
        // callers must pass both flags as numeric strings.
        isShow = Integer.parseInt(getIntent().getStringExtra("isshow"));
        isNeedMobliePhone = Integer.parseInt(getIntent().getStringExtra("isneedmobliephone"));
        initView();
        initSwip();
        initJoinAdepter();
        // initSwip has already attached the refresh listener, so the first load runs through
        // onRefresh with page 1.
        swip_id.autoRefresh();

    }

    private void initSwip() {
        swip_id.setOnRefreshListener(this);
    }


    private void stopRefresh() {
        // Called from every request's finish callback. Only the pull-to-refresh indicator is
        // stopped here; load-more state is handled by the adapter in setListData and in failed.
        if (null != swip_id) swip_id.finishRefresh();
    }


    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        ((TextView)findViewById(R.id.title_text)).setText("活动参与");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        take_recycleView = findViewById(R.id.take_recycleView);
        swip_id = findViewById(R.id.swip_id);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        try {
            // The body is built from a map with page converted to a string, for example "2",
            // unlike the numeric page the other two lists send.
            HashMap map = new HashMap();
            map.put("token", HUtils.getToken());
            map.put("activity_id", activity_id);
            map.put("page", page + "");
            JSONObject jsonObject = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this,
                    "/local/activitys/takeList", jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            setListData(response);
                        }

                        @Override
                        public void failed(Exception e) {
                            // Only a load-more failure is rolled back. For example, if page 4
                            // fails, page goes back to 3 and the adapter is marked failed, so the
                            // next load-more asks for page 4 again.
                            if (page > 1) {
                                page = page - 1;
                                joinAdapter.loadMoreFail();
                            }
                        }


                        @Override
                        public void finish() {
                            stopRefresh();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    private void initJoinAdepter() {
        joinAdapter = new JoinAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        take_recycleView.setLayoutManager(manager);
        take_recycleView.setHasFixedSize(true);
        take_recycleView.setAdapter(joinAdapter);
        joinAdapter.setOnLoadMoreListener(this, take_recycleView);

        joinAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Receives tv_query clicks registered in convert; the bean is read from the
                // adapter data at the clicked position.
                TakeListBean.InfoBean infoBean = (TakeListBean.InfoBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_query:
                        showQueryView(infoBean);
                        break;
                }
            }
        });
    }

    /**
     * 弹出查询
     *
     * @param infoBean
     */
    private void showQueryView(TakeListBean.InfoBean infoBean) {
        QureyView mQueryView = new QureyView(this);
        mQueryView.setHeadPic(infoBean.getAvatar());
        // A mobile number that is empty or the literal "0" counts as not provided. Placeholder
        // text is shown and setType gets "" in that case, or "1" when a real number is shown.
        if (TextUtils.isEmpty(infoBean.getMobile()) || "0".equals(infoBean.getMobile())) {
            mQueryView.setPhone("未填写手机号");
            mQueryView.setType("");
        } else {
            mQueryView.setPhone(infoBean.getMobile());
            mQueryView.setType("1");
        }
        // Same empty-or-"0" rule for take_number; a real count such as "3" is shown with a suffix
        // appended.
        if (TextUtils.isEmpty(infoBean.getTake_number()) || "0".equals(infoBean.getTake_number())) {
            mQueryView.setTaskNum("未填写人数");
        } else {
            mQueryView.setTaskNum(infoBean.getTake_number() + "人");
        }
        mQueryView.setUserName(infoBean.getNickname());
        // Same empty-or-"0" rule for wx_account.
        if (TextUtils.isEmpty(infoBean.getWx_account()) || "0".equals(infoBean.getWx_account())) {
            mQueryView.setWeixin("未填写微信号");
        } else {
            mQueryView.setWeixin(infoBean.getWx_account());
        }
        mQueryView.show();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before the request; failed() steps it back if this page cannot be fetched.
        page = page + 1;
        getData();
    }

    /**
     * 拿到数据
     *
     * @param response
     */
    private void setListData(String response) {
        try {
            Gson gson = BstRequestClient.getInstance().getGson();
            // Parses straight into TakeListBean, whose info list holds the rows; nothing changes
            // unless code is 0.
            TakeListBean takeListBean = gson.fromJson(response, TakeListBean.class);
            if (takeListBean.getCode() == 0) {
                if (page == 1) {
                    // A non-empty first page replaces the rows, and one under 10 long, for example
                    // 6, ends load-more. A null or empty first page is still set, and the empty
                    // view is shown.
                    if (takeListBean.getInfo() != null && takeListBean.getInfo().size() > 0) {
                        joinAdapter.setNewData(takeListBean.getInfo());
                        if (takeListBean.getInfo().size() < 10) {
                            joinAdapter.loadMoreEnd();
                        }
                    } else {
                        joinAdapter.setNewData(takeListBean.getInfo());
                        joinAdapter.setEmptyView(R.layout.layout_empty_view);
                    }
                } else {
                    // A later page that is empty ends paging; otherwise its rows are appended and
                    // load-more is reopened.
                    if (takeListBean.getInfo().size() <= 0) {
                        joinAdapter.loadMoreEnd(false);
                    } else {
                        joinAdapter.addData(takeListBean.getInfo());
                        joinAdapter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so convert can read the activity's isShow and isNeedMobliePhone fields
     * directly.
     */
    private class JoinAdapter extends BaseQuickAdapter<TakeListBean.InfoBean, BaseViewHolder> {

        JoinAdapter() {
            super(R.layout.activity_join_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, TakeListBean.InfoBean item) {
            // Registers tv_query so its clicks reach the child-click listener set in
            // initJoinAdepter.
            helper.addOnClickListener(R.id.tv_query);
            ImageUtil.loadImage(ApplicationUtil.getContext(), item
                    .getAvatar(), (ImageView) helper.getView(R.id.img_activities_head));
            helper.setText(R.id.tv_user_name, item.getNickname());
            // The count text is filled only for a non-empty value other than "0", for example "2".
            // Otherwise it is set to "" so a recycled row does not keep an earlier row's text.
            if (!TextUtils.isEmpty(item.getTake_number()) && !item.getTake_number().equals(
                    "0")) {
                helper.setText(R.id.tv_join_num, "带" + item.getTake_number() + "人");
            } else {
                helper.setText(R.id.tv_join_num, "");
            }
            // tv_query is visible only when both flags are 1, and tv_sender is hidden in every
            // branch.
            if (isShow == 1) {
                if (isNeedMobliePhone == 1) {
                    helper.setVisible(R.id.tv_query, true);
                    helper.setVisible(R.id.tv_sender, false);
                } else {
                    helper.setVisible(R.id.tv_query, false);
                    helper.setVisible(R.id.tv_sender, false);
                }
            } else {
                helper.setVisible(R.id.tv_query, false);
                helper.setVisible(R.id.tv_sender, false);
            }
        }
    }
}

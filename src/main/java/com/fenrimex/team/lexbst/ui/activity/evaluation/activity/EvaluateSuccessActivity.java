/*
 * Shows the screen after an evaluation is posted, with a paged two-column grid of shops fetched
 * from /shop/shopCallBack for the selected area. The launching intent's comment details are kept
 * only so they can be forwarded unchanged when the user opens the comment view. Paging state lives
 * in page: onRefresh resets it, onLoadMoreRequested increments it, and both call getData, whose
 * response goes to setData. setData either replaces or appends the adapter data depending on page.
 * Tapping a shop opens its detail screen, and the back-to-home button broadcasts CLOSE_EVALUATE
 * before returning to MainActivity.
 */
package com.fenrimex.team.lexbst.ui.activity.evaluation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.VipListDataBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.CommonUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @description: 評價成功
 */

public class EvaluateSuccessActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    /**
     * Values from the launching intent, kept only to be forwarded unchanged to
     * EvaluateDetailActivity when the comment is viewed.
     */
    private String comment_id;
    private String goods_id;
    private String content;
    private List<String> photoList = new ArrayList<>();
    private String star, avatar, commentator, goods_spec;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView listrecle;
    private VipBrandAdepter vipBrandAdepter = null;
    /**
     * Page number sent with each request: reset to 1 on refresh, incremented on load-more, and
     * rolled back when a later page fails.
     */
    private int page = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_evaluate_success;
    }

    /**
     * Order matters: initView finds listrecle and the refresh layout used by initAdepter and
     * autoRefresh, and autoRefresh runs after the refresh listener is set so the first load goes
     * through onRefresh.
     */
    @Override
    protected void beforeSetView() {
        initView();
        initAdepter();
        smartRefreshLayout.autoRefresh();
    }

    private void initView() {
        comment_id = getIntent().getStringExtra("comment_id");
        goods_id = getIntent().getStringExtra("goods_id");
        content = getIntent().getStringExtra("content");
        photoList = getIntent().getStringArrayListExtra("imags");
        star = getIntent().getStringExtra("star");
        avatar = getIntent().getStringExtra("avatar");
        commentator = getIntent().getStringExtra("commentator");
        goods_spec = getIntent().getStringExtra("goods_spec");
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        listrecle = findViewById(R.id.listrecle);
        findViewById(R.id.tv_back_index).setOnClickListener(this);
        findViewById(R.id.tv_query_comment).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
    }

    private void initAdepter() {
        // bindToRecyclerView and setOnLoadMoreListener tie load-more paging to this list, so
        // reaching its end calls onLoadMoreRequested.
        listrecle.setLayoutManager(new GridLayoutManager(this, 2));
        vipBrandAdepter = new VipBrandAdepter();
        vipBrandAdepter.bindToRecyclerView(listrecle);
        listrecle.setAdapter(vipBrandAdepter);
        vipBrandAdepter.setOnLoadMoreListener(this, listrecle);
        vipBrandAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VipListDataBean.InfoBean info = (VipListDataBean.InfoBean) adapter.getData().get(position);

                Intent intent = new Intent(EvaluateSuccessActivity.this, HomeStoreDetailActivity_New.class);

                /*判斷是不是自身*/
                String shop_vip_id = HUtils.getShop_id();
                // Compares the signed-in user's shop id with the tapped shop's id as strings; a
                // match opens the detail screen with type "2", any other shop with type "1", and
                // both pass the shop id.
                if (shop_vip_id.equals("" + info.getId())) {
                    intent.putExtra("type", "2");
                    intent.putExtra("shop_id", info.getId());
                } else {
                    intent.putExtra("shop_id", info.getId());
                    intent.putExtra("type", "1");
                }
                startActivity(intent);

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_index://返回首页
                // Posts CLOSE_EVALUATE so EventBus subscribers can react before home is shown;
                // MainActivity is started with login "1" and this screen finishes.
                EventBus.getDefault().post(EventConfig.CLOSE_EVALUATE);
                Intent intent = new Intent(EvaluateSuccessActivity.this, MainActivity.class);
                intent.putExtra("login", "1");
                startActivity(intent);
                finish();
                break;
            case R.id.tv_query_comment://查看评价
                Intent comment = new Intent(this, EvaluateDetailActivity.class);
                comment.putExtra("comment_id", comment_id);
                comment.putExtra("goods_id", goods_id);
                comment.putExtra("content", content);
                comment.putExtra("star", star);
                comment.putExtra("avatar", avatar);
                comment.putExtra("commentator", commentator);
                comment.putExtra("goods_spec", goods_spec);
                // The cast relies on photoList having been filled by getStringArrayListExtra in
                // initView, under the same "imags" key.
                comment.putStringArrayListExtra("imags", (ArrayList<String>) photoList);
                startActivity(comment);
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh always restarts from the first page, which makes setData replace rather
        // than append.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        ++page;
        getData();
    }

    private void getData() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("area_code", HUtils.getLocAreacodeSelect());
            params.put("page", page + "");
            // The request body is JSON built from the selected area code and the page number, both
            // as strings, e.g. page 3 is sent as "3".
            JSONObject jsonObject = new JSONObject(params);
            BstRequestClient.getInstance().postNoFilt(this, "/shop/shopCallBack",
                    jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String json) {
                            setData(json);
                        }

                        @Override
                        public void failed(Exception e) {
                            // Only load-more failures undo the page increment, so the next attempt
                            // asks for the same page again; a failed first page leaves the list as
                            // it was.
                            if (page > 1) {
                                --page;
                                vipBrandAdepter.loadMoreFail();
                            }
                        }

                        @Override
                        public void finish() {
                            // Stops the pull-to-refresh spinner for both refresh and load-more
                            // requests.
                            smartRefreshLayout.finishRefresh();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Also stops the spinner when building or sending the request throws.
            smartRefreshLayout.finishRefresh();
        }
    }

    private void setData(String json) {
        try {
            Gson gson = new Gson();
            // The response is parsed twice: first as RequestBean only to read the status code,
            // then, when that is 0, as VipListDataBean for the list; any other code leaves the
            // list untouched.
            RequestBean requestBean = gson.fromJson(json, RequestBean.class);
            if (requestBean.getCode() == 0) {
                VipListDataBean listDataBean = gson.fromJson(json, VipListDataBean.class);
                if (page == 1) {
                    if (listDataBean.getInfo() != null) {
                        if (listDataBean.getInfo().size() > 0) {
                            vipBrandAdepter.setNewData(listDataBean.getInfo());
                            // A first page with fewer than 10 shops is treated as the whole list,
                            // e.g. 7 items turns off further load-more.
                            if (vipBrandAdepter.getData().size() < 10) {
                                vipBrandAdepter.loadMoreEnd();
                            }
                        } else {
                            vipBrandAdepter.setNewData(listDataBean.getInfo());
                            // An empty first page clears old data and shows bst_empty_view; a null
                            // info list leaves the current data in place.
                            vipBrandAdepter.setEmptyView(R.layout.bst_empty_view);
                        }
                    }
                } else {
                    vipBrandAdepter.addData(listDataBean.getInfo());
                    // A later page with no items ends paging; a page with items marks this
                    // load-more done so the next one can be requested.
                    if (listDataBean.getInfo().size() <= 0) {
                        vipBrandAdepter.loadMoreEnd(false);
                    } else {
                        vipBrandAdepter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds one shop record into a show_brand_vip_layout card.
     */
    public class VipBrandAdepter extends BaseQuickAdapter<VipListDataBean.InfoBean, BaseViewHolder> {
        VipBrandAdepter() {
            super(R.layout.show_brand_vip_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, VipListDataBean.InfoBean item) {
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getLogo(), (ImageView) helper.getView(R.id.img_icon));

            helper.setText(R.id.tv_describle, item.getDescription());
            helper.setText(R.id.tv_address, item.getAddress());
            helper.setText(R.id.tv_phone, CommonUtils.set_phone(item.getMobile()));
            helper.setText(R.id.tv_store_name, item.getViews());

            // img_top is only changed when is_top is present, so a null value keeps whatever
            // visibility the reused card already had.
            if (item.getIs_top() != null) {
                if (item.getIs_top().equals("1")) {
                    helper.setVisible(R.id.img_top, true);
                } else {
                    helper.setVisible(R.id.img_top, false);
                }
            }

            // Putting the constant first makes a null hot flag hide the badge instead of throwing.
            if ("1".equals(item.getHot())) {
                helper.setVisible(R.id.img_hot_icon, true);
            } else {
                helper.setVisible(R.id.img_hot_icon, false);
            }
        }
    }
}

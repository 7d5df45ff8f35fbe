/*
 * Shows the signed-in user's prize records as a paged list with pull-to-refresh and load-more.
 * initView wires the title bar, the refresh layout and the adapter, then starts a refresh.
 * onRefresh and onLoadMoreRequested set the shared page counter and call getPerson, which posts
 * the token and page to the personal prize endpoint. setListData reads page again when the
 * response arrives, to choose between replacing the rows and appending to them, and it drives the
 * adapter's load-more footer. Tapping a row opens the store detail screen for that record's shop.
 */
package com.fenrimex.team.lexbst.ui.activity.lottery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.lottery.model.LotteryRecordData;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;

import org.json.JSONObject;

/**
 * 中奖记录
 */
public class WinningRecordActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    /**
     * Holds the rows on screen; the item click handler reads the tapped record from its data by
     * position, so rows and data have to stay in the same order.
     */
    private RecordAdepter recordAdepter = null;
    private SmartRefreshLayout smartrefresh;
    private RecyclerView lottery_recycle;

    /**
     * One-based page number shared by onRefresh, onLoadMoreRequested, the request body and
     * setListData; its value when a response is parsed decides whether rows are replaced (1) or
     * appended (above 1).
     */
    private int page = 1;

    @Override
    protected void beforeSetView() {
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("中奖记录");//title
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);//right

        lottery_recycle = findViewById(R.id.lottery_recycle);
        smartrefresh = findViewById(R.id.smartrefresh);
        smartrefresh.setOnRefreshListener(this);
        // The adapter is built before autoRefresh, so the response to the first request already
        // has an adapter to fill.
        initAdepter();
        smartrefresh.autoRefresh();
    }

    private void initAdepter() {
        lottery_recycle.setLayoutManager(new LinearLayoutManager(this));
        recordAdepter = new RecordAdepter();
        recordAdepter.bindToRecyclerView(lottery_recycle);
        lottery_recycle.setAdapter(recordAdepter);
        recordAdepter.setOnLoadMoreListener(this, lottery_recycle);
        recordAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LotteryRecordData.InfoBean recordBean = recordAdepter.getData().get(position);
                Intent intent = new Intent(WinningRecordActivity.this, HomeStoreDetailActivity_New.class);
                // A record of the user's own shop, where the id matches HUtils.getShop_id(), opens
                // the detail with type "2" and that id; any other shop opens with type "1" and the
                // record's shop id.
                if (HUtils.getShop_id().equals(recordBean.getShop_id())) {
                    intent.putExtra("type", "2");
                    intent.putExtra("shop_id", HUtils.getShop_id());
                } else {
                    intent.putExtra("shop_id", recordBean.getShop_id());
                    intent.putExtra("type", "1");
                }
                startActivity(intent);

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so any other id is ignored.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Page is advanced before the request; an unparsed load-more leaves it advanced,
        // so the next attempt asks for the following page.
        page = page + 1;
        getPerson();
    }

    @Override
    public void onRefresh(RefreshLayout refresh) {
        // Resetting to 1 makes setListData replace the rows instead of appending, and the next
        // load-more starts again from page 2.
        page = 1;
        getPerson();
    }

    //获取个人中奖记录
    private void getPerson() {
        try {
            // The page goes in as text alongside the user's token; for example, page 3 is sent as
            // "3".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page", page + "");
            // Only finish() stops the refresh spinner; failed() on a load-more steps the page back
            // and marks the footer failed, so an error leaves the list as it was.
            BstRequestClient.getInstance().postNoFilt(this, "/mall/prize/personalPrize", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        setListData(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    // This callback settles the refresh spinner only; the load-more footer is set
                    // by setListData or failed().
                    smartrefresh.finishRefresh();
                }

                @Override
                public void failed(Exception e) {
                    if (page > 1) {
                        page = page - 1;
                        recordAdepter.loadMoreFail();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If building or sending the request throws, no callback runs, so the spinner is
            // stopped here instead.
            smartrefresh.finishRefresh();
        }
    }

    /*
          解析中奖记录列表
       */
    private void setListData(String result) {
        try {
            // Any code other than 0 leaves both the list and the footer unchanged.
            LotteryRecordData data = BstRequestClient.getInstance().getGson().fromJson(result, LotteryRecordData.class);
            if (data.getCode() == 0) {
                // On page 1 a non-empty list replaces the rows, an empty list replaces them and
                // shows the empty layout, and a null info changes nothing.
                if (page == 1) {
                    if (data.getInfo() != null) {
                        if (data.getInfo().size() > 0) {
                            recordAdepter.setNewData(data.getInfo());//刷新
                            // Fewer than 10 rows is taken as the last page: a first page of 7 rows
                            // ends load-more at once, while exactly 10 rows leaves it on so page 2
                            // can be requested.
                            if (data.getInfo().size() < 10)
                                recordAdepter.loadMoreEnd();
                        } else {
                            recordAdepter.setNewData(data.getInfo());
                            recordAdepter.setEmptyView(R.layout.bst_empty_view);
                        }
                    }
                } else {
                    // On later pages an empty result closes the footer with loadMoreEnd(false);
                    // otherwise the rows are appended and loadMoreComplete lets the footer ask for
                    // the next page.
                    if (data.getInfo().size() <= 0) {
                        recordAdepter.loadMoreEnd(false);//加载完成
                    } else {
                        recordAdepter.addData(data.getInfo());//添加数据
                        recordAdepter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_winning_record;
    }


    /**
     * Binds each LotteryRecordData.InfoBean to lottery_record_item: the shop logo and name, the
     * prize image and name, the creation time and a claim status.
     */
    private class RecordAdepter extends BaseQuickAdapter<LotteryRecordData.InfoBean, BaseViewHolder> {
        RecordAdepter() {
            super(R.layout.lottery_record_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, LotteryRecordData.InfoBean item) {

            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getLogo(), (ImageView) helper.getView(R.id.head_img));
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImg(), (ImageView) helper.getView(R.id.goods_head_img));
            helper.setText(R.id.name_tv, item.getShop_name());
            helper.setText(R.id.create_time_tv, item.getCreate_time());
            helper.setText(R.id.coupon_name_tv, item.getName());
            // Status "1" shows 待领取 in #FB5331 and "2" shows 已领取 in #9B9B9B; any other value sets
            // neither the text nor the color of receive_tv.
            if ("1".equals(item.getStatus())) {
                helper.setText(R.id.receive_tv, "待领取");
                helper.setTextColor(R.id.receive_tv, Color.parseColor("#FB5331"));
            } else if ("2".equals(item.getStatus())) {
                helper.setText(R.id.receive_tv, "已领取");
                helper.setTextColor(R.id.receive_tv, Color.parseColor("#9B9B9B"));
            }
        }
    }

}

/*
 * Shows the signed-in user's prizes as a paged vertical list with pull-to-refresh and load-more. A
 * refresh resets page to 1 and calls getPrizeList, which posts the token and page number; a
 * successful reply goes to setListData, which replaces the rows for page 1 or appends them for
 * later pages, and tells the adapter when paging ends. The page field is state shared by the
 * refresh listener, the load-more callback and the failure handler, so each request and each reply
 * reads whatever value they last set. Tapping a row opens the detail screen of the prize's shop.
 */
package com.fenrimex.team.lexbst.ui.activity.luckydraw;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.luckydraw.bean.MyPrizeListBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button and as the adapter's load-more listener,
 * which adepterInit registers.
 */
public class MyPrizeListActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener{
    private RecyclerView prize_list_view;
    private SmartRefreshLayout smartrefresh;
    private PrizeAdepter prizeAdepter = null;//奖品列表适配器
    /**
     * Reset to 1 on refresh, raised by onLoadMoreRequested, lowered again in failed, and read by
     * setListData to choose between replacing and appending.
     */
    private int page = 1;//请求页码

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_prize_list;
    }

    @Override
    protected void beforeSetView() {
        // initView must run first, because adepterInit uses prize_list_view, which initView looks
        // up.
        initView();
        adepterInit();
    }

    private void initView(){
        TextView tv_title = findViewById(R.id.title_text);
        tv_title.setText("我的奖品");
        findViewById(R.id.ll_back).setOnClickListener(this);

        prize_list_view = findViewById(R.id.prize_list_view);
        smartrefresh = findViewById(R.id.smartrefresh);
        smartrefresh.autoRefresh();
        smartrefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from the first page, so setListData replaces the rows
                // instead of appending to them.
                page = 1;
                getPrizeList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }

    //初始化列表
    private void adepterInit() {
        prizeAdepter = new PrizeAdepter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        prize_list_view.setLayoutManager(linearLayoutManager);
        prizeAdepter.bindToRecyclerView(prize_list_view);
        prize_list_view.setAdapter(prizeAdepter);
        // Load-more requests from the adapter come back to onLoadMoreRequested on this activity.
        prizeAdepter.setOnLoadMoreListener(this, prize_list_view);
        prizeAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyPrizeListBean.InfoBean bean = prizeAdepter.getData().get(position);

                Intent intent = new Intent(MyPrizeListActivity.this, HomeStoreDetailActivity_New.class);
                // The id stored under shop_id_user is compared with the prize's shop id as text.
                // Example: stored "12" and bean shop id 12 give "12" equals "12", so type "2" is
                // sent with the stored id; any other shop sends type "1" with the bean's id.
                if(SharedPrefHelper.getString(ApplicationUtil.getContext(),"shop_id_user").equals(bean.getShop_id()+"")){
                    intent.putExtra("type", "2");
                    intent.putExtra("shop_id",SharedPrefHelper.getString(ApplicationUtil.getContext(),"shop_id_user"));
                }else{
                    intent.putExtra("shop_id", bean.getShop_id());
                    intent.putExtra("type", "1");
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {//加载更多回调
        // The page is advanced before the request and rolled back on failure, so the retry of a
        // failed load-more asks for the same page.
        page += 1;
        getPrizeList();
    }

    //获取个人奖品信息
    private void getPrizeList(){
        try {
            JSONObject childJson = new JSONObject();
            childJson.put("token", HUtils.getToken());
            childJson.put("page", page);
            // setListData later reads the page field as it is when the reply arrives, not the
            // value posted here.
            BstRequestClient.getInstance().postNoFilt(this, "/PlatformPrize/personalPrize", childJson.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    // The refresh spinner is stopped in onResponse, failed and finish alike, so it
                    // stops whichever of them the client calls.
                    smartrefresh.finishRefresh();
                    try {
                        RequestBean requestBean = new Gson().fromJson(response, RequestBean.class);
                        // Code 0 means success, and the reply is parsed again in setListData as
                        // MyPrizeListBean; any other code shows the server's message.
                        if (requestBean.getCode() == 0) {
                            setListData(response);
                        }else {
                            toast(requestBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    smartrefresh.finishRefresh();
                    // The page > 1 guard keeps a failed first-page refresh from lowering page to
                    // 0, and only a failed later page reports loadMoreFail.
                    if (page > 1) {
                        page--;
                        prizeAdepter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    smartrefresh.finishRefresh();
                }
            });
        } catch (Exception e) {
            // If building the request throws before postNoFilt is reached, no callback will stop
            // the spinner, so it is stopped here.
            e.printStackTrace();
            smartrefresh.finishRefresh();
        }
    }

    private void setListData(String response){
        try {
            MyPrizeListBean myPrizeListBean = BstRequestClient.getInstance().getGson().fromJson(response, MyPrizeListBean.class);
            if (myPrizeListBean.getCode() == 0) {
                // Example: page 1 with 7 items shows those 7 and ends paging, since 7 < 10; with
                // 10 items paging stays open and scrolling asks for page 2.
                if (page == 1) {
                    // A null info list on page 1 leaves the current rows untouched.
                    if(myPrizeListBean.getInfo() != null) {
                        if (myPrizeListBean.getInfo().size() > 0) {
                            prizeAdepter.setNewData(myPrizeListBean.getInfo());//设置元素
                            if (myPrizeListBean.getInfo().size() < 10) {//如果少于10条则数据全部加载完毕
                                prizeAdepter.loadMoreEnd();
                            }
                        } else {
                            // An empty first page clears any old rows before the empty layout is
                            // set.
                            prizeAdepter.setNewData(new ArrayList<>());
                            prizeAdepter.setEmptyView(R.layout.bst_empty_view);//设置空数据布局
                        }
                    }
                } else {
                    // An empty later page ends load-more. loadMoreEnd(false) is the same call the
                    // no-argument loadMoreEnd() used for a short first page makes.
                    if (myPrizeListBean.getInfo().size() <= 0) {//如果返回元素为空则加载完毕
                        prizeAdepter.loadMoreEnd(false);
                    } else {//否则添加
                        // A later page with items is appended after the rows already shown.
                        prizeAdepter.addData(myPrizeListBean.getInfo());
                        prizeAdepter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each InfoBean to a prize_list_item row: four labelled text fields, the image from
     * getImage, and a state icon chosen by status.
     */
    private class PrizeAdepter extends BaseQuickAdapter<MyPrizeListBean.InfoBean, BaseViewHolder> {
        PrizeAdepter() {
            super(R.layout.prize_list_item);
        }
        @Override
        protected void convert(BaseViewHolder helper, MyPrizeListBean.InfoBean data) {
            helper.setText(R.id.prize_name_tv,"奖品名称："+data.getTitle());
            helper.setText(R.id.prize_brand_tv,"赞助商户："+data.getShop_name());
            helper.setText(R.id.prize_use_time_tv,"使用时间："+data.getUse_time());
            helper.setText(R.id.prize_describle_tv,"奖品说明: "+data.getDescription());
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), data.getImage(), ((ImageView) helper.getView(R.id.prize_img)));
            ImageView receive_img = helper.getView(R.id.recive_state_img);
            // The status is parsed as an integer; only 1 shows the waiting icon, and every other
            // value shows the received icon.
            if(Integer.parseInt(data.getStatus()) == 1){//未领取
                receive_img.setImageResource(R.drawable.prize_wait_receive);
            }else {//已领取
                receive_img.setImageResource(R.drawable.prize_alreay_receive);
            }
        }
    }
}

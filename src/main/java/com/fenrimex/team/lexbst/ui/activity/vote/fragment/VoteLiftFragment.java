/*
 * Shows a paged list of gift log entries for one compete_id, fetched by POST from
 * "/mall/voteGift/giftLogs" and shown in a RecyclerView. init restores the ids, binds the adapter
 * and calls fresh, which resets to page 1 and sends the request. The response handler reads the
 * shared page field to choose its action: page 1 replaces the list, or shows an empty view when
 * there are no entries, and later pages are appended. Scrolling to the end raises page and
 * requests again. The empty view's button opens VoteGiftActivity for the same competition.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.vote.activity.VoteGiftActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.model.GiftLogsDataBean;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.HashMap;

import org.json.JSONObject;

public class VoteLiftFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView gift_rank_recycleview;
    private GiftAdepter giftAdepter=null;
    /**
     * One-based page number sent with each request; setListData and failed read it when the reply
     * arrives, so it must still hold the page of the request in flight.
     */
    private int page=1;
    private String compete_id;
    private  String stratTime;
    /**
     * The fields are set on the instance and also kept in the arguments, so they survive the
     * fragment being recreated by the system.
     */
    public static VoteLiftFragment getInstence(String compete_id,String stratTime){
        VoteLiftFragment voteLiftFragment=new VoteLiftFragment();
        voteLiftFragment.compete_id=compete_id;
        voteLiftFragment.stratTime=stratTime;
        Bundle args = new Bundle();
        args.putString("compete_id", compete_id);
        args.putString("stratTime", stratTime);
        voteLiftFragment.setArguments(args);
        return  voteLiftFragment;
    }

    @Override
    public void init(View parentView) {
        // After the system recreates the fragment, the fields set by getInstence are null, so they
        // are read back from the arguments, but only when compete_id is missing.
        if(compete_id == null && getArguments() != null){
            compete_id = getArguments().getString("compete_id");
            stratTime = getArguments().getString("stratTime");
        }
        gift_rank_recycleview = parentView.findViewById(R.id.gift_rank_recycleview);
        // The adapter is created before fresh runs because the response handler writes into
        // giftAdepter.
        initAdepter();
        fresh();
    }

    public void fresh() {
        page = 1;
        getContributionGiftData();
    }


    private void initAdepter() {
        gift_rank_recycleview.setLayoutManager(new LinearLayoutManager(mContext));
        giftAdepter = new GiftAdepter();
        giftAdepter.bindToRecyclerView(gift_rank_recycleview);
        gift_rank_recycleview.setAdapter(giftAdepter);
        // Reaching the list end calls onLoadMoreRequested on this fragment.
        giftAdepter.setOnLoadMoreListener(this, gift_rank_recycleview);

    }

    public class GiftAdepter extends BaseQuickAdapter<GiftLogsDataBean.InfoBean, BaseViewHolder> {

        public GiftAdepter() {
            super(R.layout.contribution_gift_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, GiftLogsDataBean.InfoBean data) {
            ImageUtil.loadCircleImage(ApplicationUtil.getContext(), data.getAvatar(), (ImageView) helper.getView(R.id.img_user_head));
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), data.getIcon(), (ImageView) helper.getView(R.id.img_icon));
            helper.setText(R.id.tv_user_time, data.getDate());
            helper.setText(R.id.tv_user_name, data.getUsername());
            // The count gets a prefix, e.g. num 3 is shown as "x 3".
            helper.setText(R.id.tv_num , "x "+ data.getNum());


        }


    }



    private View returnView() {

        // Inflated with no parent and a new view on each call; its button click goes to onClick.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.bst_vote_empty_view, null, false);
        emptyView.findViewById(R.id.tv_go_gift_store).setOnClickListener(this);
        return emptyView;
    }


    @Override
    public int getLayoutId() {
        return R.layout.gift_fragment_layout;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_gift_store:
                // The start time is passed under the key "startTime", while the arguments bundle
                // uses "stratTime".
                startActivity(new Intent(mContext, VoteGiftActivity.class).putExtra("compete_id",compete_id).
                        putExtra("startTime",stratTime));
                break;
        }

    }

    /**
     * 获取礼物+更多贡献
     */
    private void getContributionGiftData() {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("compete_id", compete_id);
            // The page goes out as a string, e.g. page 2 becomes "2".
            hashMap.put("page", page + "");
            JSONObject jsonObject = new JSONObject(hashMap);
            BstRequestClient.getInstance().postNoFilt(mContext,"/mall/voteGift/giftLogs", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseInfo) {
                    setListData(responseInfo);
                }

                @Override
                public void failed(Exception e) {
                    // A failed request marks load-more as failed even on page 1; page was raised
                    // by onLoadMoreRequested and is rolled back, so a retry asks for the same page.
                    if (page > 1) {
                        page--;
                    }
                    giftAdepter.loadMoreFail();
                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            // Errors while building the request are only printed.
            e.printStackTrace();
        }
    }

    private void setListData(String responseInfo) {
        try {
            GiftLogsDataBean giftLogsDataBean = BstRequestClient.getInstance().getGson().fromJson(responseInfo, GiftLogsDataBean.class);
            // Replies whose code is not 0 leave the list and the load-more state unchanged.
            if (giftLogsDataBean.getCode() == 0) {
                if (page == 1) {
                    //这个时候是 第一页
                    if (giftLogsDataBean.getInfo() != null) {
                        if (giftLogsDataBean.getInfo().size() > 0) {
                            giftAdepter.setNewData(giftLogsDataBean.getInfo());
                            // A first page with fewer than 10 entries is taken as the whole list,
                            // e.g. 7 entries call loadMoreEnd so no further page is requested.
                            if(giftLogsDataBean.getInfo().size()<10){
                                giftAdepter.loadMoreEnd();
                            }

                        } else {
                            //这里显示 空界面
                            giftAdepter.setNewData(giftLogsDataBean.getInfo());
                            // The empty list is set first, then the empty view, which offers the
                            // gift store button.
                            giftAdepter.setEmptyView(returnView());
                        }
                    }
                } else {
                    // A later page with no entries ends load-more; otherwise the entries are
                    // appended and the loading row is cleared for the next request.
                    if (giftLogsDataBean.getInfo().size() <= 0) {
                        giftAdepter.loadMoreEnd(false);
                    } else {
                        giftAdepter.addData(giftLogsDataBean.getInfo());
                        giftAdepter.loadMoreComplete();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request, and failed lowers it again if the request fails.
        page++;
        getContributionGiftData();

    }
}

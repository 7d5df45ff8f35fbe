/*
 * Shows a paged ranking of the entries in one vote, along with the current user's own rank, and
 * lets the user open an entry or go to sign-up. beforeSetView reads the vote id, binds the views
 * and the adapter, then sets up pull-to-refresh. onRefresh, onLoadMoreRequested and the
 * REFRESH_VOTE_STATE event each set the shared page counter and call getData. getData posts the
 * vote id, page and token, and its callback hands the body to setData. On page 1 setData replaces
 * the list and fills the personal header; on later pages it appends. RankAdepter draws orders 1 to
 * 3 with medal styling and later orders as plain rows.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.RankBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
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

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VoteRankingActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    /**
     * Created in initrankAdepter before any request is sent, so the network callbacks can use it
     * directly.
     */
    private RankAdepter rankAdepter = null;
    //投票排行
    private RecyclerView ranking_recycle;
    private TextView tv_sort_count;
    private CircleImageView img_rank_head;
    private TextView tv_rank_name;
    private TextView tv_vote_count;
    private SmartRefreshLayout like_swip_refresh;
    /**
     * Page that the current request asks for. 1 means setData replaces the list; a higher value
     * means it appends. Refresh, load-more and the failure rollback all change it.
     */
    private int page = 1;
    /**
     * Sent as vote_id on every ranking request and passed on to the sign-up screen.
     */
    private String vote_id = "";
    private RankBean rankBean;
    private String is_show_gift = "";
    private TextView tv_go_sign_up;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_ranking;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Registered here so onMoonEvent receives vote events, until onDestroy unregisters.
        EventBus.getDefault().register(this);
        // getStringExtra returns null when the extra is missing, and that null replaces the empty
        // default.
        vote_id = getIntent().getStringExtra("vote_id");
        // Order matters: the views must exist before the adapter binds to the RecyclerView, and
        // the adapter must exist before refresh can deliver data to it.
        initView();
        initrankAdepter();
        initSwip();
    }

    private void initView() {
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("排行榜");
        ranking_recycle = findViewById(R.id.ranking_recycle);
        tv_sort_count = findViewById(R.id.tv_sort_count);
        img_rank_head = findViewById(R.id.img_rank_head);
        View ll_more = findViewById(R.id.ll_more);
        // The more link in this layout is hidden on this screen.
        ll_more.setVisibility(View.GONE);
        tv_rank_name = findViewById(R.id.tv_rank_name);
        tv_vote_count = findViewById(R.id.tv_vote_count);
        like_swip_refresh = findViewById(R.id.like_swip_refresh);
        RelativeLayout after_third_rela = findViewById(R.id.after_third_rela);
        tv_go_sign_up = findViewById(R.id.tv_go_sign_up);

        findViewById(R.id.ll_back).setOnClickListener(this);
        after_third_rela.setOnClickListener(this);
        tv_go_sign_up.setOnClickListener(this);
    }

    /**
     * Starts a refresh at once and sends later pull-downs to onRefresh, which resets the page to
     * 1.
     */
    private void initSwip() {
        like_swip_refresh.autoRefresh();
        like_swip_refresh.setOnRefreshListener(this);
    }

    /**
     * 网络请求
     */
    private void getData() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("vote_id", vote_id);//投票活动ID
            // The page is sent as a string, e.g. "2" for the second page.
            map.put("page", page + "");//页码
            map.put("token", HUtils.getToken());
            JSONObject jsonObject = new JSONObject(map);
            // A network error on a load-more request marks load-more as failed and steps the page
            // back; finish() still stops the refresh spinner.
            BstRequestClient.getInstance().postNoFilt(this,
                    "/mall/shopVote/ranking", jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            // setData reads page when the response arrives to choose between
                            // replacing and appending.
                            setData(result);
                        }

                        @Override
                        public void failed(Exception e) {
                            if (page > 1) {
                                page--;
                                rankAdepter.loadMoreFail();
                            }
                        }

                        @Override
                        public void finish() {
                            stopRefresh();
                        }
                    });
        } catch (Exception e) {
            // Reached if building or sending the request throws; the spinner is stopped here so it
            // is not left running.
            e.printStackTrace();
            stopRefresh();
        }
    }

    private void setData(String result) {
        try {
            rankBean = BstRequestClient.getInstance().getGson().fromJson(result, RankBean.class);
            // Code 0 means success. Any other code only shows the server message and leaves the
            // list as it was.
            if (rankBean.getCode() == 0) {
                is_show_gift = rankBean.getIs_show_gift();
                if (page == 1) {
                    if (rankBean.getInfo().getLists() != null) {
                        if (rankBean.getInfo().getLists().size() > 0) {
                            rankAdepter.setNewData(rankBean.getInfo().getLists());
                            // A first page shorter than 10 rows is treated as the whole ranking.
                            // With 7 rows, for example, load-more is ended at once.
                            if (rankBean.getInfo().getLists().size() < 10) {
                                rankAdepter.loadMoreEnd();
                            }
                        } else {
                            // An empty first page shows the empty layout instead of calling
                            // setNewData.
                            rankAdepter.setEmptyView(R.layout.bst_empty_view);
                        }
                    }

                    if (rankBean.getInfo().getPersonal() != null) {
                        tv_sort_count.setText(rankBean.getInfo().getPersonal().getOrder() + "");
                        ImageUtil.loadCircleImage(this, rankBean.getInfo().getPersonal().getAvatar(),
                                img_rank_head);
                        tv_rank_name.setText(rankBean.getInfo().getPersonal().getName());
                        tv_vote_count.setText(rankBean.getInfo().getPersonal().getVote_num() + " 票数");
                        // An empty or "0" personal id means the user has no entry, so rank and
                        // vote count are hidden and the sign-up button is shown. Any other id,
                        // e.g. "15", shows rank and count and hides sign-up.
                        if (TextUtils.isEmpty(rankBean.getInfo().getPersonal().getId()) ||
                                "0".equals(rankBean.getInfo().getPersonal().getId())) {
                            tv_sort_count.setVisibility(View.GONE);
                            tv_vote_count.setVisibility(View.GONE);
                            tv_go_sign_up.setVisibility(View.VISIBLE);
                        } else {
                            tv_sort_count.setVisibility(View.VISIBLE);
                            tv_vote_count.setVisibility(View.VISIBLE);
                            tv_go_sign_up.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // On later pages, an empty result ends load-more. Otherwise the rows are
                    // appended and load-more is reset for the next page.
                    if (rankBean.getInfo().getLists().size() <= 0) {
                        rankAdepter.loadMoreEnd(false);
                    } else {
                        rankAdepter.addData(rankBean.getInfo().getLists());
                        rankAdepter.loadMoreComplete();
                    }
                }
            } else {
                toast(rankBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 排行榜适配器
     */
    private void initrankAdepter() {
        ranking_recycle.setLayoutManager(new LinearLayoutManager(this));
        rankAdepter = new RankAdepter();
        rankAdepter.bindToRecyclerView(ranking_recycle);
        ranking_recycle.setAdapter(rankAdepter);
        // Scrolling this RecyclerView to the end triggers onLoadMoreRequested.
        rankAdepter.setOnLoadMoreListener(this, ranking_recycle);
        rankAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes the adapter's combined data from all loaded pages.
                RankBean.InfoBean.ListsBean listsBean = (RankBean.InfoBean.ListsBean) adapter.getData().get(position);
                Intent intent = new Intent(VoteRankingActivity.this, VoteDetailNewBestActivity.class);
                // The detail screen is keyed by the entry's id, passed as compete_id.
                intent.putExtra("compete_id", listsBean.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_go_sign_up:
                // Sign-up uses the same vote id this ranking was opened with.
                Intent intent = new Intent(this, VoteFegistrationActivity.class);
                intent.putExtra("vote_id", vote_id);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is incremented before the request and is rolled back in failed() if the request fails.
        page++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh always restarts from the first page, so setData replaces both the list
        // and the header.
        page = 1;
        getData();
    }

    /**
     * Only ends the pull-to-refresh; load-more state is changed in setData and the failed callback.
     */
    private void stopRefresh() {
        if (like_swip_refresh != null) {
            like_swip_refresh.finishRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in beforeSetView, so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because both cases touch the activity's lifecycle or views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig eventConfig) {
        switch (eventConfig) {
            case VOTE_GOTOHOME:
                finish();
                break;
            case REFRESH_VOTE_STATE:
                // Reloads from page 1, so setData replaces the list.
                page = 1;
                getData();
                break;
        }
    }

    /**
     * Binds each ListsBean to vote_ranking_item. That layout holds both a podium block and a plain
     * row block; convert shows one and hides the other.
     */
    private class RankAdepter extends BaseQuickAdapter<RankBean.InfoBean.ListsBean, BaseViewHolder> {

        RankAdepter() {
            super(R.layout.vote_ranking_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, RankBean.InfoBean.ListsBean bean) {

            // Both blocks are toggled in every branch because holders are recycled and may still
            // show the other block from an earlier row.
            if (bean.getOrder() > 3) {
                holder.setVisible(R.id.fis_sen_thi_rela, false);//三名以上
                holder.setVisible(R.id.after_third_rela, true);
                holder.setText(R.id.tv_sort_count, bean.getOrder() + "");
                holder.setText(R.id.tv_rank_name, bean.getName());
                holder.setText(R.id.tv_vote_count, bean.getVote_num() + "  票数");
                ImageUtil.loadCircleImage(mContext, bean.getAvatar(),
                        (ImageView) holder.getView(R.id.img_rank_head));
            } else {
                holder.setVisible(R.id.fis_sen_thi_rela, true);
                holder.setVisible(R.id.after_third_rela, false);
                ImageUtil.loadCircleImage(mContext, bean.getAvatar(), (ImageView) holder.getView(R.id.img_user_head));
                holder.setText(R.id.tv_user_name, bean.getName());
                // Only orders 1, 2 and 3 set a medal drawable and a coloured vote count, and
                // bei_img is shown for first place only.
                switch (bean.getOrder()) {
                    case 1:
                        holder.setVisible(R.id.bei_img, true);
                        holder.setImageResource(R.id.number_img, R.drawable.vote_rank_first);
                        holder.setText(R.id.tv_user_count, Html.fromHtml("<font color='#f86d41'>" + bean.getVote_num() + "</font>票数"));
                        break;
                    case 2:
                        holder.setVisible(R.id.bei_img, false);
                        holder.setImageResource(R.id.number_img, R.drawable.vote_rank_second);
                        holder.setText(R.id.tv_user_count, Html.fromHtml("<font color='#feb669'>" + bean.getVote_num() + "</font> 票数"));
                        break;
                    case 3:
                        holder.setVisible(R.id.bei_img, false);
                        holder.setImageResource(R.id.number_img, R.drawable.vote_rank_third);
                        holder.setText(R.id.tv_user_count, Html.fromHtml("<font color='#6c8fef'>" + bean.getVote_num() + "</font> 票数"));
                        break;
                }
            }
        }
    }
}

/*
 * Shows a vertically swiped pager of short videos, with one inflated page view for each entry in
 * mList and a single shared player that is moved into the current page's frame whenever a swipe
 * settles. Its data is either a static list handed over before launch, which is copied and then
 * cleared, or, when that list is empty, a paged server request; further pages are appended when
 * the user pulls up on the last page. mList and mViews are kept in step by index, and mCurrentItem
 * indexes both, so every click handler and network callback acts on whichever page is current when
 * it runs. Likes, follows and deletion go to the server, and successful changes are posted on the
 * event bus; the activity stays subscribed to the bus from setup until onDestroy.
 */
package com.fenrimex.team.lexbst.ui.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.PersonCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.LiveAudienceActivity;
import com.fenrimex.team.lexbst.ui.activity.store.PanicBuyDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.store.StoreGoodsDetail_VideoActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeRefreshEvent;
import com.fenrimex.team.lexbst.ui.activity.video.Model.EventsVideoListDataChangeBean;
import com.fenrimex.team.lexbst.ui.activity.video.Model.RecommendedVideoBean;
import com.fenrimex.team.lexbst.ui.activity.video.adapter.HomeVideoAdapter;
import com.fenrimex.team.lexbst.ui.activity.video.widge.AutoPollRecyclerView;
import com.fenrimex.team.lexbst.ui.activity.video.widge.CommentFirstView;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.ui.activity.video.widge.SmallVideoJzvd;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.VideoFollowBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.CommonDialog;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.homevideo.VerticalViewPager;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnLoadMoreListener;
import com.fenrimex.team.lexbst.widge.videoview.JZDataSource;
import com.fenrimex.team.lexbst.widge.videoview.JZMediaManager;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable child on every page uses this activity as its listener, so onClick can tell
 * clicks apart only by view id and always resolves the bean and page through mCurrentItem.
 */
public class HomeVideoDetailActivity_JZ extends BaseActivity implements View.OnClickListener, OnLoadMoreListener {

    /**
     * Beans in pager order. Index i here, index i in mViews and pager page i describe the same
     * video, and after setup the list is only ever appended to.
     */
    private List<RecommendedVideoBean> mList = new ArrayList<>();
    private VerticalViewPager mVerticalViewpager;
    /**
     * Page views handed to HomeVideoAdapter. Handlers look up controls inside the current page by
     * id instead of keeping separate references to them.
     */
    private List<View> mViews = new ArrayList<>();
    private HomeVideoAdapter mHomeVideoAdapter;
    /**
     * Index of the visible page. It is set from the position extra (clamped to 0) when data was
     * handed over, and afterwards by onPageSelected.
     */
    private int mCurrentItem = 0;
    /**
     * Raw "position" extra, or -1 when it is absent. The onPageSelected parameter of the same name
     * shadows this field.
     */
    private int position;
    private SmartRefreshLayout refreshLayout;
    /**
     * Server page number. It starts at 1 or at the "page" extra, and onLoadMore increments it
     * before each load-more request.
     */
    private int page = 1;
    /**
     * The one player instance shared by all pages. startPlay detaches it from its previous parent
     * and adds it to the current page's video frame.
     */
    private SmallVideoJzvd smallVideoJzvd;
    private ImageView homevideodetail_videovoice;
    /**
     * Mute flag for the whole screen, toggled by voice_ll. It drives both the icon and the volume
     * set on the shared player.
     */
    private boolean isMute;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_homevideodetail;
    }

    /**
     * The order matters here. initIntent fills mList and mCurrentItem before initView decides
     * whether load-more starts enabled, and initVideo creates the player before initVp can call or
     * post startPlay.
     */
    @Override
    protected void beforeSetView() {
        EventBus.getDefault().register(this);
        initIntent();
        initView();
        initVideo();
        initVp();
    }


    /**
     * Taken from the "request_type" extra. It is sent in non person-center list requests, where a
     * value of 1 or 2 also switches the endpoint.
     */
    private int type = -1;
    /**
     * Taken from the "type" extra. It is copied into every EventsVideoListDataChangeBean posted
     * here and passed to the comment dialog.
     */
    private int init_type = -1;
    /**
     * Author id taken from the "mid" extra. It is sent only when isPersonCenter is true.
     */
    private String mid = "";
    /**
     * Chooses which request shape and which endpoint getListData uses.
     */
    private boolean isPersonCenter;

    /**
     * Delays load-more requests by 500 ms.
     */
    private Handler mHandler = new Handler();

    private void initIntent() {
        // Makes a new list that holds the same bean objects, so later like or follow changes to a
        // bean are seen by anyone else holding that bean.
        List<RecommendedVideoBean> anotherDatas = CTools.mVideoDatas != null ? new ArrayList<>(CTools.mVideoDatas) : new ArrayList<RecommendedVideoBean>();
        // Clearing the static reference consumes the handoff. A later launch that does not refill
        // it finds no data and loads the list from the server instead.
        CTools.mVideoDatas = null;

        // Extras fall back to -1 (or false or null) when absent, except page, which keeps its
        // default; position -1 means no starting page is forced further down.
        position = getIntent().getIntExtra("position", -1);
        type = getIntent().getIntExtra("request_type", -1);
        page = getIntent().getIntExtra("page", page);
        init_type = getIntent().getIntExtra("type", -1);
        mid = getIntent().getStringExtra("mid");
        isPersonCenter = getIntent().getBooleanExtra("isPersoncenter", false);
        // Only handed-over data sets the starting index. Math.max turns a missing position (-1)
        // into 0, so five videos with no extra start at the first one.
        if (anotherDatas.size() > 0) {
            mCurrentItem = Math.max(position, 0);
            mList.clear();
            mList.addAll(anotherDatas);
        }
    }

    /*初始化视图*/
    private void initView() {
        mVerticalViewpager = findViewById(R.id.verticalviewpager);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        homevideodetail_videovoice = findViewById(R.id.homevideodetail_videovoice);
        findViewById(R.id.close_videodetail).setOnClickListener(this);
        findViewById(R.id.voice_ll).setOnClickListener(this);
        // Load-more starts enabled only when the starting page is the last one. For example, with
        // 3 videos and position 2 it is on; with position 1 it is off.
        if (mList.size() > 0 && mCurrentItem == mList.size() - 1) {
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        // Pull-to-refresh is turned off, so this layout is used only for loading more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
    }

    private void initVideo() {
        smallVideoJzvd = new SmallVideoJzvd(this);
    }

    private void initVp() {
        // Page views must exist before the adapter is built, because the adapter receives mViews
        // at construction.
        initVpItem();
        mHomeVideoAdapter = new HomeVideoAdapter(mViews);
        mVerticalViewpager.setAdapter(mHomeVideoAdapter);
        // The page-change listener is attached only after this jump, so the first page has its
        // view counted by the direct seedTheV call below rather than by onPageSelected.
        if (position != -1) {
            mVerticalViewpager.setCurrentItem(position);
        }
        mVerticalViewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    // Updating mCurrentItem first is what makes the following checks and every
                    // later handler refer to the new page.
                    mCurrentItem = position;
                    //当滑到最后一页才能实现加载更多
                    if (mCurrentItem == mList.size() - 1) {
                        refreshLayout.setEnableLoadMore(true);
                    } else {
                        refreshLayout.setEnableLoadMore(false);
                    }

                    // Each selected page records a view on the server. Any exception here, such as
                    // an index outside mList, is printed and otherwise ignored.
                    seedTheV(mList.get(mCurrentItem).getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //在滑动结束后加载视频
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    //滑动结束后，Rv显示新的一个图片，即刻开始播放该图片对应的视频
                    //找到ViewHolder中保存的播放器，将它放到预设位置
                    ViewParent viewParent = smallVideoJzvd.getParent();
                    // The instanceof test already fails for a null parent. Removing the player
                    // here leaves the frame free before startPlay adds it again.
                    if (viewParent != null && viewParent instanceof FrameLayout) {
                        ((FrameLayout) viewParent).removeView(smallVideoJzvd);
                    }
                    // This runs on every return to idle, including a drag that settles back on the
                    // same page, and in that case the current video is set up again.
                    startPlay();
                }
            }
        });
        if (mList.size() > 0) {
            // Posting defers the first playback until the pager has processed the queued work
            // after setCurrentItem.
            mVerticalViewpager.post(new Runnable() {
                @Override
                public void run() {
                    startPlay();
                }
            });

            seedTheV(mList.get(mCurrentItem).getId());
        } else {
            // Nothing was handed over, so the first page is fetched with isNoDataLoad true;
            // setListData then starts playback once the views exist.
            getListData(true);
        }
    }

    private void initVpItem() {
        for (RecommendedVideoBean recommendedVideoBean : mList) {
            // Each page is inflated without a parent; the adapter attaches it to the pager.
            View view = LayoutInflater.from(this).inflate(R.layout.view_homevideo_item_jz, null);
            initVpView(view, recommendedVideoBean);
            mViews.add(view);
        }
    }

    /**
     * All lookups and fills share one try block. A failure, for example a non-numeric goods id,
     * stops the remaining fields from being filled, but the caller still adds the partly filled
     * view.
     */
    private void initVpView(View view, RecommendedVideoBean recommendedVideoBean) {
        try {
            ImageView user_portrait = view.findViewById(R.id.user_portrait);
            ImageView iv_store = view.findViewById(R.id.iv_store);
            ImageView iv_follow = view.findViewById(R.id.iv_follow);
            iv_follow.setOnClickListener(this);

            setFollowStatus(iv_follow, recommendedVideoBean.getIs_follow());

            TextView username = view.findViewById(R.id.username);
            TextView seecount = view.findViewById(R.id.seecount);
            AutoPollRecyclerView rvComment = view.findViewById(R.id.rv_comment);
            TextView video_des = view.findViewById(R.id.video_des);
            ImageView gg_store_img = view.findViewById(R.id.gg_store_img);
            TextView gg_store_name = view.findViewById(R.id.gg_store_name);
            TextView gg_store_price = view.findViewById(R.id.gg_store_price);
            TextView gg_store_saled = view.findViewById(R.id.gg_store_saled);
            TextView video_share_count = view.findViewById(R.id.video_share_count);
            TextView video_zan_count = view.findViewById(R.id.video_zan_count);
            TextView tv_comment_num = view.findViewById(R.id.tv_comment_num);
            ImageView img_zan = view.findViewById(R.id.img_zan);
            RelativeLayout state_rela = view.findViewById(R.id.state_rela);
            TextView tv_state = view.findViewById(R.id.tv_state);
            ImageView cover_img = view.findViewById(R.id.cover_img);
            // These listeners carry no page index. onClick works out which bean to use from
            // mCurrentItem.
            view.findViewById(R.id.video_comment).setOnClickListener(this);
            view.findViewById(R.id.video_share).setOnClickListener(this);
            view.findViewById(R.id.video_zan).setOnClickListener(this);
            view.findViewById(R.id.state_rela).setOnClickListener(this);
            view.findViewById(R.id.gotostore).setOnClickListener(this);
            view.findViewById(R.id.gg_store_ll).setOnClickListener(this);
            view.findViewById(R.id.close_gg).setOnClickListener(this);
            user_portrait.setOnClickListener(this);
            ImageUtil.loadImage(ApplicationUtil.getContext(), recommendedVideoBean.getAvatar(), user_portrait);
            ImageUtil.loadImageMemoryNodefult(ApplicationUtil.getContext(), recommendedVideoBean.getCover(), cover_img);
            // Only "0" counts as not liked, so any other value, null included, shows the liked
            // icon.
            if ("0".equals(recommendedVideoBean.getLikes())) {
                //未赞
                img_zan.setImageResource(R.drawable.video_unselect_zan_t);
            } else {
                //赞了
                img_zan.setImageResource(R.drawable.video_select_zan_t);
            }

            // A shop id of "0" shows the uploader's name; any other value, null included, shows
            // the shop name.
            if ("0".equals(recommendedVideoBean.getShop_id())) {
                username.setText(recommendedVideoBean.getUsername());
            } else {
                username.setText(recommendedVideoBean.getShop_name());
            }

            // A goods id of 0 or below selects the video wording. A non-numeric or missing id
            // throws and ends the fill at this point.
            if (Integer.parseInt(recommendedVideoBean.getGoods().getGoods_id()) > 0) {
                seecount.setText(recommendedVideoBean.getViews() + "人进入了店铺逛逛");
            } else {
                seecount.setText(recommendedVideoBean.getViews() + "人进入了视频逛逛");
            }

            video_des.setText(recommendedVideoBean.getTitle());
            video_share_count.setText(recommendedVideoBean.getForward_num());
            video_zan_count.setText(recommendedVideoBean.getLike_num());
            tv_comment_num.setText(recommendedVideoBean.getComment_num());
            // The comment strip is shown only when there is at least one comment; otherwise it is
            // removed from the layout.
            if (null != recommendedVideoBean.getComment() && recommendedVideoBean.getComment().size() > 0) {
                rvComment.setVisibility(View.VISIBLE);
                rvComment.setLayoutManager(new CustomLinearLayoutManager(this));
                rvComment.setHasFixedSize(true);
                ((SimpleItemAnimator) rvComment.getItemAnimator()).setSupportsChangeAnimations(false);
                rvComment.setAdapter(new AutoPollAdapter(recommendedVideoBean.getComment()));
                if (recommendedVideoBean.getComment().size() > 0) {
                    // A single comment stays still; two or more start the automatic scroll.
                    // AutoPollAdapter then repeats lists longer than 4 entries.
                    if (recommendedVideoBean.getComment().size() <= 1) {
                        rvComment.setCanRun(false);
                    } else {
                        rvComment.setCanRun(true);
                        rvComment.start();
                    }
                }
            } else {
                rvComment.setVisibility(View.GONE);
            }

            /*状态为0:审核中，1：审核通过，2：审核失败*/

            int status = -1;
            // The string status is mapped to an int. Any other value leaves -1, and a null status
            // makes this string switch throw, which ends the fill through the catch below.
            switch (recommendedVideoBean.getStatus()) {
                case "0":
                    status = 0;
                    break;
                case "1":
                    status = 1;
                    break;
                case "2":
                    status = 2;
                    break;
            }
            // A status of -1 matches no case, so the overlay keeps whatever state the layout gives
            // it.
            switch (status) {

                case 0:
                    state_rela.setVisibility(View.VISIBLE);
                    tv_state.setText("审核中...");
                    break;
                case 1:
                    state_rela.setVisibility(View.GONE);
                    tv_state.setText("");
                    break;
                case 2:
                    state_rela.setVisibility(View.VISIBLE);
                    tv_state.setText("审核失败...");
                    break;
            }
            /*0代表无商品*/
            if (Integer.parseInt(recommendedVideoBean.getGoods().getGoods_id()) > 0) {

                ImageUtil.loadImageMemory(this, recommendedVideoBean.getGoods().getImages(), gg_store_img);
                /*活动商品*/
                if ("1".equals(recommendedVideoBean.getGoods().getIs_active())) {
                    gg_store_name.setText(recommendedVideoBean.getGoods().getActivity_name());
                    gg_store_price.setText(recommendedVideoBean.getGoods().getActivity_price());
                } else {
                    gg_store_name.setText(recommendedVideoBean.getGoods().getName());
                    gg_store_price.setText(recommendedVideoBean.getGoods().getPrice());
                }
                gg_store_saled.setText("已参与: " + recommendedVideoBean.getGoods().getSales_volume());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the follow state and updates the follow icon of the page that is current
     * when the response arrives. Unlike follow, it does not store the state on the bean.
     */
    private void getFollowStatus(RecommendedVideoBean bean) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", HUtils.getToken());
            map.put("video_mid", bean.getMid());
            JSONObject jsonObject = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/videos/follow/status", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String content) {
                    try {
                        BaseBean<VideoFollowBean> result = BstRequestClient.getInstance().getGson().fromJson(content, new TypeToken<BaseBean<VideoFollowBean>>() {
                        }.getType());
                        if (result.getCode() == 0) {
                            String status = result.getInfo().getStatus();
                            View viewHolder = mViews.get(mCurrentItem);
                            ImageView iv_follow = viewHolder.findViewById(R.id.iv_follow);
                            setFollowStatus(iv_follow, status);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only "1" shows the followed icon; anything else, null included, shows the un-followed icon.
     */
    private void setFollowStatus(ImageView iv_follow, String is_follow) {

        iv_follow.setImageResource("1".equals(is_follow) ? R.drawable.icon_video_followed : R.drawable.icon_video_un_follow);
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // Callers reach this only once mList and mViews hold an entry at mCurrentItem.
        View viewHolder = mViews.get(mCurrentItem);
        FrameLayout fm_video = viewHolder.findViewById(R.id.video_fm);
        ImageView cover_img = viewHolder.findViewById(R.id.cover_img);
        ViewGroup parent = (ViewGroup) smallVideoJzvd.getParent();
        // This clears the whole previous frame, not just the player, before the player is moved.
        if (null != parent) {
            parent.removeAllViews();
        }
        fm_video.addView(smallVideoJzvd);
        RecommendedVideoBean bean = mList.get(mCurrentItem);
        Log.e("HomeVideoDetailActivity", "播放的视频url为:" + bean.getVideo());
        // Builds a one-entry map with an empty key, where the video URL is first passed through
        // the application's proxy.
        LinkedHashMap map = new LinkedHashMap();
        map.put("", ApplicationUtil.getProxy(this).getProxyUrl(bean.getVideo()));
        JZDataSource jzDataSource = new JZDataSource(map, "");
        // Looping makes the video repeat; index 0 selects the only URL in the map.
        jzDataSource.looping = true;
        jzDataSource.currentUrlIndex = 0;
        jzDataSource.headerMap.put("key", "value");
        smallVideoJzvd.setUp(jzDataSource, Jzvd.SCREEN_WINDOW_NORMAL);

        // The page's cover image, once it is loaded, is reused as the player's thumbnail.
        if (null != cover_img && cover_img.getDrawable() != null) {
            smallVideoJzvd.thumbImageView.setImageDrawable(cover_img.getDrawable());
        }

        // Only approved videos ("1") play. For other statuses, the tiny-window exit runs once and
        // then not again until an approved video resets the flag: swiping across two pending
        // videos calls it only for the first of them.
        if ("1".equals(bean.getStatus())) {
            smallVideoJzvd.startVideo();
            isQuitTinyWindow = false;
        } else {
            if (!isQuitTinyWindow) {
                Jzvd.quitFullscreenOrTinyWindow();
                isQuitTinyWindow = true;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gg_store_ll:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                // An empty is_active aborts the jump. A value of "1" opens the activity goods
                // page; any other value opens the regular goods page together with the shop id.
                RecommendedVideoBean bean = mList.get(mCurrentItem);
                if (TextUtils.isEmpty(bean.getGoods().getIs_active())) {
                    return;
                }
                /*活动商品*/
                if ("1".equals(bean.getGoods().getIs_active())) {
                    Intent intent = new Intent(this, PanicBuyDetailActivity.class);
                    intent.putExtra("id", bean.getGoods().getGoods_id());
                    intent.putExtra("video_agent_id", bean.getAgent_id());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, StoreGoodsDetail_VideoActivity.class);
                    intent.putExtra("storeId", bean.getShop_id());
                    intent.putExtra("goodsId", bean.getGoods().getGoods_id());
                    intent.putExtra("video_agent_id", bean.getAgent_id());
                    startActivity(intent);
                }

                break;
            case R.id.user_portrait:
                // A live author ("1") opens the live audience screen. Otherwise the person center
                // opens, with type "1" for the signed-in user's own videos and "0" for everyone
                // else's.
                RecommendedVideoBean recommendedVideoBean = mList.get(mCurrentItem);
                if (recommendedVideoBean == null) {
                    return;
                }
                if ("1".equals(recommendedVideoBean.getLive_status())) {
                    LiveAudienceActivity.getInstance(this, recommendedVideoBean.getMid());
                    return;
                }
                Intent intent = new Intent(this, PersonCenterActivity.class);
                if (recommendedVideoBean.getMid().equals(HUtils.getUserMid())) {
                    intent.putExtra("mid", recommendedVideoBean.getMid() + "");
                    intent.putExtra("type", "1");
                } else {
                    intent.putExtra("mid", recommendedVideoBean.getMid() + "");
                    intent.putExtra("type", "0");
                }
                startActivity(intent);
                break;
            case R.id.iv_follow:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                follow(mList.get(mCurrentItem));
                break;
            case R.id.video_comment:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                RecommendedVideoBean bean2 = mList.get(mCurrentItem);
                // The current page's comment count view is handed to the dialog together with the
                // bean.
                TextView tv_comment_num = mViews.get(mCurrentItem).findViewById(R.id.tv_comment_num);
                showCommonDialog(this, bean2.getId(), bean2, tv_comment_num, init_type);
                break;
            case R.id.video_share:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                share(mList.get(mCurrentItem));
                break;
            case R.id.video_zan:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                RecommendedVideoBean bean3 = mList.get(mCurrentItem);
                // The same endpoint is called either way; the action value only decides how zan
                // updates the local count and icon afterwards.
                if ("0".equals(bean3.getLikes())) {
                    //未赞
                    zan(bean3, 0);
                } else {
                    //赞了
                    zan(bean3, 1);
                }
                break;
            // The review overlay has a click listener, but clicking it does nothing here.
            case R.id.state_rela:
                break;
            case R.id.gotostore:
                try {
                    //0代表无商品
                    if (Integer.parseInt(mList.get(mCurrentItem).getGoods().getGoods_id()) <= 0) {
                        return;
                    }
                    RecommendedVideoBean bean1 = mList.get(mCurrentItem);

                    if (Integer.parseInt(mList.get(mCurrentItem).getGoods().getGoods_id()) > 0) {

                        Intent intent1 = new Intent(this, HomeStoreDetailActivity_New.class);
                        // The signed-in user's own shop opens with type "2"; any other shop opens
                        // with type "1".
                        if (HUtils.getShop_id().equals("" + bean1.getShop_id())) {
                            intent1.putExtra("type", "2");
                            intent1.putExtra("shop_id", HUtils.getShop_id());
                        } else {
                            intent1.putExtra("shop_id", bean1.getShop_id());
                            intent1.putExtra("type", "1");
                        }
                        startActivity(intent1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.close_videodetail:
                finish();
                break;
            case R.id.close_gg:
                // The card fades out and ends up gone. cardShownPages keeps it from fading in
                // again for this page.
                setGoneWithAnim((RelativeLayout) mViews.get(mCurrentItem).findViewById(R.id.gg_store_rl));
                break;
            case R.id.voice_ll:
                // Both the player's mute flag and the media manager's volume are switched, setting
                // 0/0 to mute and 1/1 to unmute.
                if (isMute) {
                    //解除静音
                    smallVideoJzvd.setVideoMute(false);
                    JZMediaManager.instance().jzMediaInterface.setVolume(1, 1);
                    isMute = false;
                    homevideodetail_videovoice.setImageResource(R.drawable.homevideodetail_videovoice);
                } else {
                    smallVideoJzvd.setVideoMute(true);
                    JZMediaManager.instance().jzMediaInterface.setVolume(0, 0);
                    isMute = true;
                    homevideodetail_videovoice.setImageResource(R.drawable.homevideodetail_ismute);
                }
                break;
        }
    }

    /**
     * The server returns the new follow status. It is stored on the bean, shown on the page that
     * is current at response time, and posted on the bus.
     */
    private void follow(RecommendedVideoBean recommendedVideoBean) {
        try {

            HashMap<String, String> map = new HashMap<>();
            map.put("token", HUtils.getToken());
            map.put("video_mid", recommendedVideoBean.getMid());
            JSONObject jsonObject = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "videos/follow/setfollow", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }

                @Override
                public void onResponse(String content) {
                    try {
                        BaseBean<VideoFollowBean> result = BstRequestClient.getInstance().getGson().fromJson(content, new TypeToken<BaseBean<VideoFollowBean>>() {
                        }.getType());
                        if (result.getCode() == 0) {
                            String status = result.getInfo().getStatus();
                            recommendedVideoBean.setIs_follow(status);
                            View viewHolder = mViews.get(mCurrentItem);
                            ImageView iv_follow = viewHolder.findViewById(R.id.iv_follow);
                            setFollowStatus(iv_follow, status);

                            EventsVideoListDataChangeBean eventsVideoListDataChangeBean = new EventsVideoListDataChangeBean();
                            eventsVideoListDataChangeBean.setType(init_type);
                            eventsVideoListDataChangeBean.setData(recommendedVideoBean);
                            EventBus.getDefault().post(eventsVideoListDataChangeBean);

                        }
                        // The server message is shown whether or not the code was 0.
                        ToastUtil.showShortToast(result.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page number advances at once, and the request is sent 500 ms later.
        page++;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //在这里执行
                getListData(false);
            }
        }, 500);
    }

    /**
     * Person-center screens request myVideos with mid. Other screens send the area code and type,
     * and use videoLists only for type 1 or 2; for example, type 3 still goes to myVideos.
     */
    private void getListData(boolean isNoDataLoad) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page);
            jsonObject.put("token", HUtils.getToken());
            String Hosturl = "videos/GoodsVideos/myVideos";
            if (isPersonCenter) {
                jsonObject.put("mid", mid);
            } else {
                jsonObject.put("code", HUtils.getLocAreacodeSelect());
                jsonObject.put("type", type);

                if (type == 1 || type == 2) {
                    Hosturl = "videos/GoodsVideos/videoLists";
                }
            }
            BstRequestClient.getInstance().postNoFilt(this, Hosturl, jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // Ends the load-more indicator started by the pull-up gesture.
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onResponse(String content) {
                    setListData(content, isNoDataLoad);
                }
            });
        } catch (Exception e) {
            // A failure while building the request still ends the load-more indicator.
            refreshLayout.finishLoadMore();
            e.printStackTrace();
        }
    }

    private void setListData(String content, boolean isNoDataLoad) {
        try {
            // The first, untyped parse only reads the code; the typed parse for the list happens
            // only on success.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(content, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<List<RecommendedVideoBean>> result = BstRequestClient.getInstance().getGson().fromJson(content, new TypeToken<BaseBean<List<RecommendedVideoBean>>>() {
                }.getType());
                List<RecommendedVideoBean> resultList = result.getInfo();
                if (null != resultList && resultList.size() > 0) {
                    // New beans and their new views are appended together, so the indexes in mList
                    // and mViews stay aligned.
                    mList.addAll(resultList);
                    for (RecommendedVideoBean recommendedVideoBean : resultList) {
                        View view = LayoutInflater.from(this).inflate(R.layout.view_homevideo_item_jz, null);
                        initVpView(view, recommendedVideoBean);
                        mViews.add(view);
                    }
                    mHomeVideoAdapter.setmViews(mViews);
                    mHomeVideoAdapter.notifyDataSetChanged();
                    // After new pages are appended the user is no longer on the last page, so
                    // load-more is off until onPageSelected reaches the new last index.
                    refreshLayout.setEnableLoadMore(false);
                    // Only the first load starts playback. An empty result changes nothing and
                    // leaves load-more as it was.
                    if (isNoDataLoad) {
                        startPlay();
                    }
                }
            } else {
                toast(baseBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * v  观看量
     *
     * @param v_id
     */
    private void seedTheV(final String v_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("v_id", v_id);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "videos/GoodsVideos/addViews", jsonObject.toString(), "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点赞
    private void zan(final RecommendedVideoBean mylikVideo, final int likeAction) {
        //请求点赞的网络
        try {

            HashMap<String, String> map = new HashMap<>();
            map.put("token", HUtils.getToken());
            map.put("video_id", mylikVideo.getId());
            JSONObject jsonObject = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "videos/VideoPraise/insert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }

                @Override
                public void onResponse(String content) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        if (Integer.parseInt(jsonObject.getString("code")) == 0) {
                            int likeCount = Integer.parseInt(mylikVideo.getLike_num());
                            ImageView img_zan;
                            TextView video_zan_count;
                            if (likeAction == 0) {
                                //点赞
                                mylikVideo.setLikes("1");
                                mylikVideo.setLike_num(++likeCount + "");
                                //去刷新点赞的状态
                                video_zan_count = mViews.get(mCurrentItem).findViewById(R.id.video_zan_count);
                                img_zan = mViews.get(mCurrentItem).findViewById(R.id.img_zan);
                                video_zan_count.setText("" + likeCount);
                                img_zan.setImageResource(R.drawable.video_select_zan_t);
                            } else if (likeAction == 1) {
                                //取消赞
                                mylikVideo.setLikes("0");
                                mylikVideo.setLike_num(--likeCount + "");
                                //去刷新点赞的状态
                                video_zan_count = mViews.get(mCurrentItem).findViewById(R.id.video_zan_count);
                                img_zan = mViews.get(mCurrentItem).findViewById(R.id.img_zan);
                                video_zan_count.setText("" + likeCount);
                                img_zan.setImageResource(R.drawable.video_unselect_zan_t);
                            }
                            //通知刷新点赞和分享的状态
                            EventsVideoListDataChangeBean eventsVideoListDataChangeBean = new EventsVideoListDataChangeBean();
                            eventsVideoListDataChangeBean.setType(init_type);
                            eventsVideoListDataChangeBean.setData(mylikVideo);
                            EventBus.getDefault().post(eventsVideoListDataChangeBean);
                        } else {
                            ToastUtil.showShortToast(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享
     */
    private void share(RecommendedVideoBean recommendedVideoBean) {
        RecommendedVideoBean.ShareBean share_data = recommendedVideoBean.getShare();
        //分享链接类型
        String url = share_data.getShareURL();
        //分享标题
        String title = share_data.getShareTitle();
        //分享内容
        String content = share_data.getShareDes();
        //分享图片
        String img = share_data.getSharePic();
        String videoId = recommendedVideoBean.getId();
        String videoUrl = recommendedVideoBean.getVideo();
        // Ownership is decided by comparing the signed-in user's mid with the video's mid.
        boolean isMine = HUtils.getUserMid().equals(recommendedVideoBean.getMid());
        ShareView shareView = new ShareView(this, new ShareBack() {
            @Override
            public void shareSuccess(int type) {
                ToastUtil.showShortToast("分享成功");
            }

            @Override
            public void shareFailed(int type) {
                ToastUtil.showShortToast("分享失败");
            }

            @Override
            public void shareCancle(int type) {
                ToastUtil.showShortToast("分享取消");
            }
        });
        shareView.setOnShareReportListener(new ShareView.onShareReportListener() {
            @Override
            public void onShareReport() {
                if (isMine) {
                    showDialog(videoId);
                } else {
                    showReportDialog(videoId);
                }
            }
        });
        ArrayList<String> images = new ArrayList<>();
        images.add(videoUrl);
        shareView.showReport(isMine, url, title, content, img, images, shareView.SHARE_URL_IMG);
    }

    /**
     * Confirming the prompt shows progress and then sends the delete request.
     */
    private void showDialog(final String videoId) {
        PromptView promptView = new PromptView(this);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                showProgress();
                delete_Video(videoId);
            }
        });
        promptView.setMessage("确定删除?");
        promptView.show();
    }

    /**
     * On success all players are released, saved progress is cleared, a TribeRefreshEvent(3) is
     * posted and the screen closes. finish closes the progress indicator in every case.
     */
    private void delete_Video(final String v_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("v_id", v_id);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "videos/GoodsVideos/deleteVideo", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (Integer.parseInt(jsonObject.getString("code")) == 0) {
                            JzvdStdVideo.releaseAllVideos();
                            Jzvd.clearSavedProgress(HomeVideoDetailActivity_JZ.this, null);
                            EventBus.getDefault().post(new TribeRefreshEvent(3));
                            HomeVideoDetailActivity_JZ.this.finish();
                        } else {
                            ToastUtil.showShortToast(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    private void showReportDialog(final String videoId) {
        final CommonDialog reportDialog = new CommonDialog(this);
        reportDialog.setClicklistener(new CommonDialog.ClickListenerInterface() {

            @Override
            public void doConfirm(String reason) {
                // An empty reason only shows a toast; the dialog is dismissed either way.
                if (!TextUtils.isEmpty(reason)) {
                    report(reason, videoId);
                } else {
                    toast("请输入举报内容!");
                }
                reportDialog.dismiss();

            }
        });
        reportDialog.show();
    }

    /**
     * 举报
     *
     * @param reason
     * @param videoId
     */
    private void report(String reason, String videoId) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("video_id", videoId);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("reason", reason);
            jsonObject.put("type", "11");
            BstRequestClient.getInstance().postNoFilt(this, "accusation/insert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void onResponse(String s) {
                    toast("举报成功");

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //分享成功以后更新列表
    private void shareSuccessType(RecommendedVideoBean bean) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", HUtils.getToken());
            map.put("video_id", bean.getId());
            JSONObject jsonObject = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "videos/videoPraise/videoShare", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }

                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (Integer.parseInt(jsonObject.getString("code")) == 0) {
                            int shareCount = Integer.parseInt(bean.getForward_num());
                            bean.setForward_num(++shareCount + "");
                            View viewHolder = mViews.get(mCurrentItem);
                            TextView video_share_count = viewHolder.findViewById(R.id.video_share_count);
                            video_share_count.setText(shareCount + "");
                            EventsVideoListDataChangeBean eventsVideoListDataChangeBean = new EventsVideoListDataChangeBean();
                            eventsVideoListDataChangeBean.setType(init_type);
                            eventsVideoListDataChangeBean.setData(bean);
                            EventBus.getDefault().post(eventsVideoListDataChangeBean);
                        } else {
                            ToastUtil.showShortToast(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收到分享以后的状态
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share library so that the callbacks of a started share can run.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void showCommonDialog(Activity activity, String videoID, RecommendedVideoBean mylikVideo, View tv_comment_num, int typeinit) {
        new CommentFirstView(activity, this, videoID, mylikVideo, tv_comment_num, 0, typeinit).show();
    }

    /**
     * Runs on the main thread. REFRESH_VIDEO closes the screen, and HOMEVIDEO_START may fade in
     * the current page's product card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig config) {
        switch (config) {
            case REFRESH_VIDEO:
                finish();
                break;
            case HOMEVIDEO_START:
                try {
                    // cardShownPages holds page indexes as strings, so the product card fades in only
                    // once per page for the life of this screen.
                    if (!cardShownPages.contains("" + mCurrentItem)) {
                        // Pages with no goods are not recorded, so they are checked again on later
                        // events.
                        if (Integer.parseInt(mList.get(mCurrentItem).getGoods().getGoods_id()) > 0) {

                            buyCardAlpha((RelativeLayout) mViews.get(mCurrentItem).findViewById(R.id.gg_store_rl));
                            cardShownPages.add("" + mCurrentItem);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * True once the tiny-window exit has run for a non-approved video; startPlay clears it when an
     * approved video plays.
     */
    private boolean isQuitTinyWindow = false;

    /**
     * The card is hidden, then faded from 0 to 1 over 1 s after a 2 s delay. An event at time 0
     * starts the fade at 2 s and finishes it at 3 s, and fillAfter keeps it fully visible
     * afterwards.
     */
    private void buyCardAlpha(final RelativeLayout gg_store_rl) {
        // This Handler is created on the calling thread, which is the main thread when the call
        // comes from onMoonEvent.
        new Handler().postDelayed(new Runnable() { // 开始动画
            public void run() {
                gg_store_rl.setVisibility(View.INVISIBLE);
                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        gg_store_rl.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                animation.setDuration(1000);
                animation.setFillAfter(true);
                gg_store_rl.startAnimation(animation);
            }
        }, 2000);

    }

    /**
     * Holds page indexes as strings. These indexes stay valid because pages are only ever
     * appended.
     */
    private List<String> cardShownPages = new ArrayList<>();

    /**
     * Fades from 1 to 0 over 1 s, then sets the view to gone so it no longer takes space or
     * touches.
     */
    public void setGoneWithAnim(final RelativeLayout gg_store_rl) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gg_store_rl.setVisibility(View.GONE);
            }
        });
        animation.setDuration(1000);
        animation.setFillAfter(true);
        gg_store_rl.startAnimation(animation);
    }

    /**
     * Releases the players and clears saved progress; onDestroy calls this.
     */
    public void stop_video() {
        JzvdStdVideo.releaseAllVideos();
        Jzvd.clearSavedProgress(this, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the screen leaves the foreground, and onResume continues it.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped before the bus registration from beforeSetView is removed.
        stop_video();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Feeds the auto-scrolling comment strip. Lists of more than 4 comments are repeated 20 times
     * and read back with modulo, so 5 comments give 100 rows and row 7 shows comment 2.
     */
    public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.BaseViewHolder> {

        private final List<RecommendedVideoBean.CommentBean> mData;

        AutoPollAdapter(List<RecommendedVideoBean.CommentBean> data) {
            mData = data;
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videodetail_comment, parent, false);
            return new BaseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            // An empty list binds nothing, which also avoids a modulo by zero.
            if (0 == mData.size()) {
                return;
            }
            String username = mData.get(position % mData.size()).getUsername();
            String content = mData.get(position % mData.size()).getContent();
            holder.username.setText(username + ":  ");
            holder.user_comme.setText(content);
        }

        @Override
        public int getItemCount() {
            if (null != mData) {
                // Four or fewer comments are listed once with no repetition.
                if (mData.size() <= 4) {
                    return mData.size();
                }
                // 轮播核心点
                return mData.size() * 20;
            } else {
                return 0;
            }

        }

        /**
         * Holds the name and text views of a single comment row.
         */
        class BaseViewHolder extends RecyclerView.ViewHolder {
            TextView username;
            TextView user_comme;

            public BaseViewHolder(@NonNull View itemView) {
                super(itemView);
                username = itemView.findViewById(R.id.username);
                user_comme = itemView.findViewById(R.id.user_comme);
            }
        }
    }
}

/*
 * Shows a pageable detail screen for vote entries: the entries are taken from a static list in
 * CTools, and each one becomes a page that a ViewPager shows. When a page settles, startPlay
 * either moves one shared video player into that page and plays it, or pauses video and resumes
 * the background music through MediaManager. The per-page buttons and the top bar all go through
 * onClick, which always acts on mCurrentItem, the index of the visible page. Voting and the detail
 * lookup for sharing are JSON POSTs whose callbacks update the page or open the share panel.
 * EventBus events close the screen.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.audio.MediaManager;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.video.adapter.HomeVideoAdapter;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.ui.activity.video.widge.SmallVideoJzvd;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.ActivityEndDialog;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.VateSuccessDialog;
import com.fenrimex.team.lexbst.ui.activity.vote.model.VoteHollListBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.VotePlayerDetailBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.mybanner.Banner;
import com.fenrimex.team.lexbst.widge.mybanner.GlideImageLoader;
import com.fenrimex.team.lexbst.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.lexbst.widge.videoview.JZDataSource;
import com.fenrimex.team.lexbst.widge.videoview.JZMediaManager;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;
import com.fenrimex.team.lexbst.widge.viewpagetransform.DepthPageTransformer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BstVoteDetailActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager vote_detali_viewpager;
    /**
     * Entries in page order; index i here matches page view i in mViews, and both lists are
     * indexed by mCurrentItem.
     */
    private List<VoteHollListBean.InfoBean> mList = new ArrayList<>();
    /**
     * Index of the page on screen. It is set from the "position" extra in initData and updated in
     * onPageSelected.
     */
    private int mCurrentItem = 0;
    private List<View> mViews = new ArrayList<>();
    /**
     * True only while the current page is meant to show video. onPause and onResume use it to
     * choose between pausing or resuming the video and the music.
     */
    private boolean hasVideoCur = false;
    private boolean audiostate;//歌曲是否播放
    private ShareView shareView;
    /**
     * Starting page index from the intent. It is -1 when the extra is absent, which means the
     * first page.
     */
    private int position;
    /**
     * Start time of the activity in seconds, as a string. It is compared with getTimestamp before
     * a vote is allowed.
     */
    private String stratTime;
    /**
     * One player for the whole screen. startPlay moves it into the video frame of whichever page
     * is current.
     */
    private SmallVideoJzvd smallVideoJzvd;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_new_choice_detail;
    }

    @Override
    protected void beforeSetView() {
        // The order matters. initView reads "position" before initData uses it, initData fills
        // mList before initVp builds one page per entry, and initVideo creates the player before
        // startPlay is posted.
        initView();
        initVideo();
        initData();
        initVp();
        initDialog();
    }

    private void initVideo() {
        smallVideoJzvd = new SmallVideoJzvd(this);
    }

    private void initView() {
        // Registration is paired with the unregister call in onDestroy, so onMoonEvent receives
        // events for the lifetime of this screen.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        audiostate = getIntent().getBooleanExtra("audiostate", false);
        stratTime = getIntent().getStringExtra("start_time");
        position = getIntent().getIntExtra("position", -1);
        vote_detali_viewpager = findViewById(R.id.vote_detali_viewpager);
        findViewById(R.id.index_rela).setOnClickListener(this);
        findViewById(R.id.ranking_rela).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.activity_introduce_rela).setOnClickListener(this);
        ImageUtil.loadGif((ImageView) findViewById(R.id.music_iv), R.drawable.rushgoods_detail_music);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The static list is copied and then set to null, so the handed-over entries are used
        // once; a second open without a new hand-off shows no pages.
        List<VoteHollListBean.InfoBean> list = CTools.mVateDatas == null
                ? new ArrayList<VoteHollListBean.InfoBean>()
                : new ArrayList<VoteHollListBean.InfoBean>(CTools.mVateDatas);
        CTools.mVateDatas = null;
        mList.clear();
        mList.addAll(list);
        // With no entries, mCurrentItem stays 0 and no title is set. For example, position 2 with
        // five entries selects entry 2 and shows its name as the title.
        if (list.size() > 0) {
            mCurrentItem = position == -1 ? 0 : position;
            mList.clear();
            mList.addAll(list);
            TextView tv_title = findViewById(R.id.title_text);
            tv_title.setText(mList.get(mCurrentItem).getName());
        }
    }

    //适配器中transform方法
    private void initVp() {
        // The pages must exist before the adapter is created, because HomeVideoAdapter receives
        // the finished mViews list.
        initVpItem();
        HomeVideoAdapter adapter = new HomeVideoAdapter(mViews);
        vote_detali_viewpager.setPageTransformer(true, new DepthPageTransformer());
        vote_detali_viewpager.setAdapter(adapter);
        // When position is -1 the pager stays on page 0, which matches mCurrentItem = 0 from
        // initData.
        if (position != -1) {
            vote_detali_viewpager.setCurrentItem(position);
        }
        vote_detali_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    mCurrentItem = position;
                    TextView tv_title = findViewById(R.id.title_text);
                    tv_title.setText(mList.get(mCurrentItem).getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Playback is switched only when scrolling comes to rest, not on every selection,
                // so the player is moved once per swipe. The player is first taken out of its old
                // frame.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    //解决 java.lang.IllegalStateException: The specified child already has a parent. You must call removeView() on the child's parent first.
                    ViewParent parent = smallVideoJzvd.getParent();
                    if (parent != null && parent instanceof FrameLayout) {
                        ((FrameLayout) parent).removeView(smallVideoJzvd);
                    }
                    startPlay();
                }
            }
        });

        // No scroll happens for the first page, so startPlay is posted to run after the pager has
        // laid out. This starts playback on the initial page.
        if (mList.size() > 0) {
            vote_detali_viewpager.post(new Runnable() {
                @Override
                public void run() {
                    startPlay();
                }
            });
        }
    }

    private void startPlay() {
        // The flag is cleared first, so it ends true only in the branches that actually start
        // video.
        hasVideoCur = false;
        VoteHollListBean.InfoBean infoBean = mList.get(mCurrentItem);
        if ("3".equals(infoBean.getVerify())) { //3为视频
            View view = mViews.get(mCurrentItem);
            FrameLayout fl = view.findViewById(R.id.video_fm);
            ImageView cover_img = view.findViewById(R.id.cover_img);
            // A view can have only one parent. All children of the player's current container are
            // removed before it is added to this page's frame.
            ViewGroup parent = (ViewGroup) smallVideoJzvd.getParent();
            if (parent != null) { //这把解决报错
                parent.removeAllViews();
            }
            fl.addView(smallVideoJzvd);
            Log.e("HomeVideoDetailActivity", "播放的视频url为:" + infoBean.getVideo());
            LinkedHashMap<String, String> mapHead = new LinkedHashMap<>();
            // The video address is passed through the proxy from ApplicationUtil, and the result
            // is stored as the only source entry; currentUrlIndex 0 selects it.
            mapHead.put("", ApplicationUtil.getProxy(this).getProxyUrl(infoBean.getVideo()));
            JZDataSource jzDataSource = new JZDataSource(mapHead, "");
            jzDataSource.looping = true;
            jzDataSource.currentUrlIndex = 0;
            jzDataSource.headerMap.put("key", "value");
            smallVideoJzvd.setUp(jzDataSource, Jzvd.SCREEN_WINDOW_NORMAL);
            Jzvd.quitFullscreenOrTinyWindow();
            // The player shows the page's cover image as its thumbnail while loading, when that
            // image has a drawable.
            if (cover_img != null && cover_img.getDrawable() != null) {
                smallVideoJzvd.thumbImageView.setImageDrawable(cover_img.getDrawable());
            }
            // An empty choice counts as video, so a fresh video page plays at once. The value is
            // set to "photo" or "video" only by resetVideoOrPhoto, so returning to a page keeps
            // the tab last chosen there. Any other value starts neither video nor music.
            if (TextUtils.isEmpty(infoBean.getPhotoOrVideo())) {
                hasVideoCur = true;
                MediaManager.getIncetance().puasePlayer();//停止播放音乐
                smallVideoJzvd.startVideo();
            } else if ("video".equals(infoBean.getPhotoOrVideo())) {
                hasVideoCur = true;
                MediaManager.getIncetance().puasePlayer();
                smallVideoJzvd.startVideo();
            } else if ("photo".equals(infoBean.getPhotoOrVideo())) {
                hasVideoCur = false;
                Jzvd.goOnPlayOnPause();
                MediaManager.getIncetance().startPlayer();
            }

        } else {
            // Entries that are not video show only the banner, so any video is paused and the
            // music resumes.
            Jzvd.goOnPlayOnPause();
            MediaManager.getIncetance().startPlayer();
            hasVideoCur = false;
        }
    }

    private void initVpItem() {
        // One layout is inflated per entry, in list order, which keeps mViews aligned with mList.
        for (VoteHollListBean.InfoBean mData : mList) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View view = layoutInflater.inflate(R.layout.new_choice_detail, null);
            initVpView(view, mData);
            mViews.add(view);
        }
    }

    private void initDialog() {
        shareView = new ShareView(this, shareBack);
    }

    private void initVpView(View view, VoteHollListBean.InfoBean mData) {
        CircleImageView head = view.findViewById(R.id.img_user_head);
        TextView name = view.findViewById(R.id.tv_user_name);
        Banner banner = view.findViewById(R.id.mybanner);
        TextView sort = view.findViewById(R.id.tv_sort);
        sort.setText("(" + mData.getNumber() + "号选手)");
        TextView ranking = view.findViewById(R.id.tv_ranking_num);
        LinearLayout background_ll = view.findViewById(R.id.background_ll);
        TextView ticket = view.findViewById(R.id.tv_ticket_num);
        TextView views = view.findViewById(R.id.tv_views_num);
        TextView proclaim = view.findViewById(R.id.tv_proclaim);
        TextView tv_vote_edit = view.findViewById(R.id.tv_vote_edit);
        FrameLayout fl = view.findViewById(R.id.video_fm);
        LinearLayout photo_and_video_ll = view.findViewById(R.id.photo_and_video_ll);
        TextView tv_video = view.findViewById(R.id.tv_video);
        TextView tv_photo = view.findViewById(R.id.tv_photo);
        // Every page starts with the video tab highlighted, which matches the empty photoOrVideo
        // value that startPlay treats as video.
        tv_video.setBackgroundResource(R.drawable.vote_video_bg);
        tv_photo.setBackgroundResource(R.drawable.vote_photo_bg);
        tv_video.setTextColor(Color.parseColor("#94b0fd"));
        tv_photo.setTextColor(Color.parseColor("#838383"));
        tv_video.setOnClickListener(this);
        tv_photo.setOnClickListener(this);

        // Only entries whose verify value is "3" get the video frame and the tab switcher; all
        // other entries show only the image banner.
        if ("3".equals(mData.getVerify())) {
            fl.setVisibility(View.VISIBLE);
            photo_and_video_ll.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
        } else {
            fl.setVisibility(View.GONE);
            photo_and_video_ll.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.tv_start_vate).setOnClickListener(this);
        tv_vote_edit.setOnClickListener(this);
        // The edit button is shown only when the entry's mid equals the value from
        // HUtils.getUserMid().
        if (mData.getMid().equals(HUtils.getUserMid())) {
            tv_vote_edit.setVisibility(View.VISIBLE);
        } else {
            tv_vote_edit.setVisibility(View.GONE);
        }
        ImageUtil.loadCircleImage(this, mData.getAvatar(), head);
        ranking.setText(mData.getOrder() + "");
        ticket.setText(mData.getVote_num() + "");
        views.setText(mData.getViews() + "");
        proclaim.setText("选手宣言 :" + mData.getProclaim());
        name.setText(mData.getName() + "");
        // The literal text "null" is skipped as well as an empty value, so the layout keeps its
        // default background.
        if (!"null".equals(mData.getColor()) && !TextUtils.isEmpty(mData.getColor())) {
            background_ll.setBackgroundColor(Color.parseColor(mData.getColor()));
        }
        // The banner is started only when images exist; otherwise it stays visible but empty.
        if (mData.getImages() != null && mData.getImages().size() > 0) {
            initBanner(banner, mData.getImages());
        }
    }

    private void initBanner(Banner banner, final List<String> urlList) {
        banner.setImages(urlList)
                .setBannerStyle(Banner.NUM_INDICATOR)
                .setImageLoader(new GlideImageLoader())
                .setDelayTime(Consts.bannerDelayTime)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // The banner position and the full URL list are passed on, so the zoom
                        // view opens at the tapped image.
                        ImageZoom.show(BstVoteDetailActivity.this, position, urlList);
                    }
                }).start();
    }

    @Override
    public void onClick(View view) {
        // The buttons inside the pages share this listener, so each case uses mCurrentItem to find
        // the entry, not the page that holds the clicked view.
        switch (view.getId()) {
            case R.id.ranking_rela:
                if (mCurrentItem == -1 || mList.size() <= 0) {
                    return;
                }
                startActivity(new Intent(this, VoteRankingActivity.class)
                        .putExtra("vote_id", mList.get(mCurrentItem).getVote_id() + ""));
                break;
            case R.id.tv_video:
                resetVideoOrPhoto(true);
                break;
            case R.id.tv_photo:
                resetVideoOrPhoto(false);
                break;
            case R.id.index_rela:
                // This activity also subscribes to this event, so onMoonEvent closes this screen
                // as well.
                EventBus.getDefault().post(EventConfig.VOTE_GOTOHOME);
                break;
            case R.id.tv_vote_edit:
                Intent intent = new Intent(this, VoteFegistrationActivity.class);
                intent.putExtra("vote_id", mList.get(mCurrentItem).getId() + "");
                intent.putExtra("type", "11111");
                startActivity(intent);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                if(null==shareView){
                    return;
                }
                if (mCurrentItem == -1 || mList.size() <= 0) {
                    return;
                }
                // The share panel opens only after the detail request returns, in setData. That
                // response also supplies votePlayerDetailBean, which the introduce button needs.
                getData(mList.get(mCurrentItem).getId() + "");
                break;
            case R.id.tv_start_vate:
                if (mCurrentItem == -1 || mList.size() <= 0) {
                    return;
                }
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                // Both values are in seconds. For example, with now at 1000 and start at 1200 the
                // vote is refused with "not started"; at 1200 or later it goes on.
                if (!TextUtils.isEmpty(stratTime) && Integer.parseInt(getTimestamp()) < Long.parseLong(stratTime)) {
                    toast("活动未开始");
                    return;
                }

                // The vote goes ahead only while the end time is strictly in the future. When the
                // end time equals the current second, the ended dialog is shown.
                if (CompareTime(mList.get(mCurrentItem).getEnd_time()) == 1) {
                    startVate(mList.get(mCurrentItem).getId(), mList.get(mCurrentItem).getAvatar());
                } else {
                    showActivityEndDialog();
                }
                break;
            case R.id.activity_introduce_rela:
                // The bean is filled only by a share-button request, so this button does nothing
                // until one has completed, and does nothing when is_show is "0".
                if (votePlayerDetailBean == null) {
                    return;
                }
                if ("0".equals(votePlayerDetailBean.getInfo().getIs_show())) {
                    return;
                }
                Intent vote_Instructions_Intent = new Intent(this, VoteInstructionsActivity.class);
                vote_Instructions_Intent.putExtra("vote_id", votePlayerDetailBean.getInfo().getVote_id());
                startActivity(vote_Instructions_Intent);
                break;
        }

    }

    /**
     * The choice is written into the entry's photoOrVideo, so startPlay keeps it when the user
     * swipes back to this page.
     */
    private void resetVideoOrPhoto(boolean video) {
        TextView tv_video = (TextView) mViews.get(mCurrentItem).findViewById(R.id.tv_video);
        TextView tv_photo = (TextView) mViews.get(mCurrentItem).findViewById(R.id.tv_photo);
        Banner banner = mViews.get(mCurrentItem).findViewById(R.id.mybanner);
        FrameLayout fl = mViews.get(mCurrentItem).findViewById(R.id.video_fm);
        VoteHollListBean.InfoBean infoBean = mList.get(mCurrentItem);
        //true为视频
        if (video) {
            tv_video.setBackgroundResource(R.drawable.vote_video_bg);
            tv_photo.setBackgroundResource(R.drawable.vote_photo_bg);
            fl.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
            tv_video.setTextColor(Color.parseColor("#94b0fd"));
            tv_photo.setTextColor(Color.parseColor("#838383"));
            MediaManager.getIncetance().puasePlayer();
            infoBean.setPhotoOrVideo("video");
            // If the player already holds this page's video, playback resumes from the paused
            // position instead of restarting.
            if (smallVideoJzvd.isCurrentPlay()) {
                Jzvd.goOnPlayOnResume();
            } else {
                smallVideoJzvd.startVideo();
            }

        } else {
            infoBean.setPhotoOrVideo("photo");
            tv_video.setBackgroundResource(R.drawable.vote_photo_bg);
            tv_photo.setBackgroundResource(R.drawable.vote_video_bg);
            fl.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
            tv_video.setTextColor(Color.parseColor("#838383"));
            tv_photo.setTextColor(Color.parseColor("#94b0fd"));
            // Video is paused only when it is actually playing, and the music is always resumed.
            if (smallVideoJzvd.isCurrentPlay() && JZMediaManager.isPlaying()) {
                Jzvd.goOnPlayOnPause();
            }
            MediaManager.getIncetance().startPlayer();
        }
    }

    //投票
    private void startVate(String compete_id, final String photo) {
        showProgress();
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("compete_id", compete_id);
            map.put("token", HUtils.getToken());
            JSONObject jsonObject = new JSONObject(map);
            // The request body is a JSON object with the entry id and the login token.
            BstRequestClient.getInstance().postNoFilt(this, "/mall/shopVote/vote", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String call) {
                    try {
                        JSONObject jsonBean = new JSONObject(call);
                        // A code of "0" means success. The returned add_num is added to the stored
                        // count: for example, vote_num "12" and add_num 1 give 13 on the page and
                        // in the entry. The entry and page updated are the ones current when the
                        // response arrives.
                        if ("0".equals(jsonBean.getString("code"))) {
                            JSONObject info = new JSONObject(jsonBean.getString("info"));
                            int addNum = info.getInt("add_num");
                            int oldVote_num = Integer.parseInt(mList.get(mCurrentItem).getVote_num());
                            TextView ticket = mViews.get(mCurrentItem).findViewById(R.id.tv_ticket_num);
                            int SupportNum = oldVote_num + addNum;
                            ticket.setText(SupportNum + "");
                            mList.get(mCurrentItem).setVote_num(SupportNum + "");
                            showDialog(photo);
                        } else {
                            toast(jsonBean.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void finish() {
                    // The progress indicator is closed here for every completed request. The catch
                    // below closes it when building the request throws.
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    //支持成功的dialog
    private void showDialog(String photo) {
        VateSuccessDialog dialog = new VateSuccessDialog(BstVoteDetailActivity.this, photo);
        dialog.show();
    }

    //活动已结束的dialog
    private void showActivityEndDialog() {
        ActivityEndDialog dialog = new ActivityEndDialog(BstVoteDetailActivity.this);
        dialog.show();
    }

    /**
     * Detail lookup for one entry, used by the share button. The response is handled in setData.
     */
    private void getData(String compete_id) {
        showProgress();
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("compete_id", compete_id);
            map.put("token", HUtils.getToken());
            JSONObject jsonObject = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/shopVote/competitorDetail", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String call) {
                    setData(call);
                }


                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    //加载详情数据集合
    private VotePlayerDetailBean votePlayerDetailBean;

    private void setData(String call) {
        try {
            // A parse failure or a missing nested field is caught, so the share panel simply does
            // not open.
            votePlayerDetailBean = BstRequestClient.getInstance().getGson().fromJson(call, VotePlayerDetailBean.class);
            if (votePlayerDetailBean == null) {
                return;
            }
            shareView.showUrl_Img(votePlayerDetailBean.getInfo().getShare().getLink(), votePlayerDetailBean.getInfo().getShare().getTitle(),
                    votePlayerDetailBean.getInfo().getShare().getDescription(), votePlayerDetailBean.getInfo().getShare().getImage(),
                    shareView.SHARE_URL_IMG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 适配 投票、报名截止时间
     */
    private int CompareTime(String endTime) {
        // Both values are in seconds. For example, an end of 2000 with now at 1500 leaves 500 and
        // returns 1; an end of 1500 returns 0.
        long timeLeft = Long.valueOf(endTime) - Long.valueOf(getTimestamp());
        if (timeLeft > 0) {
            return 1; //未过结束时间
        } else {
            return 0;   //过了结束时间
        }
    }

    /**
     * 获取时间戳只New方式
     */
    public String getTimestamp() {
        // Milliseconds are divided down to whole seconds, so 5500 ms gives "5".
        return String.valueOf((new Date().getTime()) / 1000);
    }


    /**
     * 分享回调
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int i) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int i) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int i) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The music is controlled here only when the caller passed audiostate true and the page is
        // not showing video.
        if (audiostate && !hasVideoCur) {
            MediaManager.getIncetance().puasePlayer();
        }
        if (hasVideoCur) {
            Jzvd.goOnPlayOnPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (audiostate && !hasVideoCur) {
            MediaManager.getIncetance().startPlayer();
        }
        if (hasVideoCur) {
            Jzvd.goOnPlayOnResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // All video players are released and their saved progress is cleared, so the shared player
        // does not outlive the screen.
        JzvdStdVideo.releaseAllVideos();
        Jzvd.clearSavedProgress(this, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig config) {
        // Both handled events close this screen. Other event values are ignored.
        switch (config) {
            case VOTE_GOTOHOME:
                finish();
                break;
            case REFRESH_VOTE_STATE:
                finish();
                break;
        }
    }
}

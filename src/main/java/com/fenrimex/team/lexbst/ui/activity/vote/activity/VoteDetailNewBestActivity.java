/*
 * Shows one vote contestant's detail page. It reads the contestant id and a start time from the
 * launching intent, posts to the contestant-detail endpoint, and fills the header, image banner or
 * looping video, background color and a bottom pager from the parsed response; the pager always
 * has a comment tab and adds a gift-ranking tab when gifts are shown. Clicks route through onClick
 * to voting, sharing, editing, gift buying, poster creation and the video/photo toggle. The flags
 * hasVideoCur, isCurClickVideo and currentVideo are shared by startPlay, the toggle and
 * onResume/onPause to decide whether the video player or MediaManager audio runs. Posters are
 * downloaded on a worker thread, saved as JPEG, added to the media store and confirmed through a
 * Handler.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.audio.MediaManager;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.ui.activity.video.widge.SmallVideoJzvd;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.ActivityEndDialog;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.VateSuccessDialog;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.VotePosterDialog;
import com.fenrimex.team.lexbst.ui.activity.vote.fragment.VoteCommentFragment;
import com.fenrimex.team.lexbst.ui.activity.vote.fragment.VoteLiftFragment;
import com.fenrimex.team.lexbst.ui.activity.vote.model.GiftLogsDataBean;
import com.fenrimex.team.lexbst.ui.activity.vote.model.VotePrcDataBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.VotePlayerDetailBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.FileUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.mybanner.Banner;
import com.fenrimex.team.lexbst.widge.mybanner.GlideImageLoader;
import com.fenrimex.team.lexbst.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.lexbst.widge.videoview.JZDataSource;
import com.fenrimex.team.lexbst.widge.videoview.JZMediaManager;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements the click, load-more and page-change listener interfaces itself, so views register
 * this activity directly. Setup runs from beforeSetView and the layout comes from
 * getContentViewLayoutID.
 */
public class VoteDetailNewBestActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, ViewPager.OnPageChangeListener {

    private TextView tv_video;
    private TextView tv_photo;
    private TextView tv_ranking_num;
    private TextView tv_ticket_num;
    private TextView tv_views_num;
    private TextView tv_proclaim;
    private CircleImageView img_user_head;
    private Banner mybanner;
    private FrameLayout video_fm;
    private LinearLayout photo_and_video_ll;
    ImageView cover_img;
    private TextView tv_user_name;
    private TextView tv_sort;
    private LinearLayout background_ll;
    private ImageView img_vote;
    private MagicIndicator search_magicIndicator;
    private ViewPager frag_vp;
    private LinearLayout ll;
    /**
     * Contestant id from the intent. It is sent as compete_id to the detail and vote endpoints and
     * as id to the poster endpoint, and is passed on to both fragments and to the gift page.
     */
    private String compete_id = "";
    /**
     * Avatar URL copied from a successful detail response and handed to the vote-success dialog.
     * It stays empty until setData succeeds.
     */
    private String avatar = "";
    private TextView tv_vote_edit;
    /**
     * Intent flag checked only by onResume and onPause. When it is false they leave MediaManager
     * audio alone, but startPlay and the tab toggle still start or pause audio.
     */
    private boolean audiostate;
    /**
     * Set true only after startPlay has configured a video (verify equal to "3"). It gates the
     * Jzvd lifecycle calls, so a page without a video never asks the player to pause or resume.
     */
    private boolean hasVideoCur = false;
    /**
     * True while the video tab is the one shown. onPause and onResume use it to choose between the
     * video player and background audio.
     */
    private boolean isCurClickVideo = false;
    /**
     * Tab selection: set true by the video tab, false by the photo tab, and set true again by
     * startPlay when a video is configured.
     */
    private boolean currentVideo = true;
    private int page = 1;
    private TextView tv_send_gift;
    private TextView tv_main_index;
    private SmallVideoJzvd smallVideoJzvd;
    /**
     * Gift flag from the response. The value "1" shows the send-gift button, adds the gift-ranking
     * tab and picks the edge-matching indicator style.
     */
    private String is_show = "";
    private TextView poster_tv;
    /**
     * Built on the first poster request and reused after that. Both the download thread and the
     * handler dismiss it.
     */
    private VotePosterDialog votePosterDialog = null;
    /**
     * Callback given to ShareView. Each outcome only shows a toast (success, failure or cancel),
     * and the platform code is ignored.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int platform) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int platform) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int platform) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    /**
     * The order matters here. initView binds video_fm, which initVideo needs, and reads
     * compete_id, which getData sends. initDialog must run before the share button can do
     * anything, because the ll_more branch returns while shareView is null.
     */
    @Override
    protected void beforeSetView() {
        initView();
        initVideo();
        initDialog();
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;

    }

    private ShareView shareView;

    /**
     * Adds a new SmallVideoJzvd to the video frame. startPlay configures it once the URL arrives,
     * and resetVideoOrPhoto calls it without a null check, so this must run first.
     */
    private void initVideo() {
        smallVideoJzvd = new SmallVideoJzvd(this);
        video_fm.addView(smallVideoJzvd);
    }


    private void initDialog() {
        shareView = new ShareView(this, shareBack);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_vote_detail_best_new;
    }

    /**
     * Applies dark status-bar text and registers on EventBus, which onDestroy undoes. It then
     * reads the intent extras, binds every view and wires the click listeners last, once all the
     * fields are set.
     */
    private void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        EventBus.getDefault().register(this);
        audiostate = getIntent().getBooleanExtra("audiostate", false);
        compete_id = getIntent().getStringExtra("compete_id");
        // This start time from the caller is used only until setData replaces it with the
        // response's create_time. After that, the vote gate, the gift page and the gift fragment
        // all see the server value.
        stratTime = getIntent().getStringExtra("start_time");
        tv_main_index = findViewById(R.id.tv_main_index);
        tv_send_gift = findViewById(R.id.tv_send_gift);
        img_vote = findViewById(R.id.img_vote);
        tv_sort = findViewById(R.id.tv_sort);
        tv_vote_edit = findViewById(R.id.tv_vote_edit);
        tv_video = findViewById(R.id.tv_video);
        tv_photo = findViewById(R.id.tv_photo);
        tv_ranking_num = findViewById(R.id.tv_ranking_num);
        tv_ticket_num = findViewById(R.id.tv_ticket_num);
        tv_views_num = findViewById(R.id.tv_views_num);
        tv_proclaim = findViewById(R.id.tv_proclaim);
        img_user_head = findViewById(R.id.img_user_head);
        mybanner = findViewById(R.id.mybanner);
        video_fm = findViewById(R.id.video_fm);
        photo_and_video_ll = findViewById(R.id.photo_and_video_ll);
        cover_img = findViewById(R.id.cover_img);
        tv_user_name = findViewById(R.id.tv_user_name);
        background_ll = findViewById(R.id.background_ll);
        search_magicIndicator = findViewById(R.id.search_magicIndicator);
        frag_vp = findViewById(R.id.frag_vp);
        ll = findViewById(R.id.ll);
        poster_tv = findViewById(R.id.poster_tv);
        click();
    }

    /**
     * Sends every header and tab button to onClick. The back and more buttons are looked up inline
     * because no field holds them.
     */
    private void click() {
        tv_main_index.setOnClickListener(this);
        tv_send_gift.setOnClickListener(this);
        img_vote.setOnClickListener(this);
        tv_vote_edit.setOnClickListener(this);
        tv_video.setOnClickListener(this);
        poster_tv.setOnClickListener(this);
        tv_photo.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
    }

    /**
     * Parsed detail response. It stays null until setData runs, so the vote, share and poster
     * branches return early before the data loads.
     */
    private VotePlayerDetailBean votePlayerDetailBean;

    /**
     * Dispatches clicks by view id. The vote and poster branches require login first, then the
     * loaded bean. Voting also checks the start time and the end time before it calls the server.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_vote:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                if (votePlayerDetailBean == null) return;
                // Start gate: this is skipped when there is no start time. Otherwise the current
                // time in seconds is compared with it; for example, now 1000 and start 1500 shows
                // the not-started toast and returns without voting.
                if (!TextUtils.isEmpty(stratTime)) {
                    int time = Integer.parseInt(getTimestamp());
                    long startTime = Long.parseLong(stratTime);
                    if (time < startTime) {
                        toast("活动未开始");
                        return;
                    }
                }
                // CompareTime returns 1 only while the end time is still ahead, so the vote
                // request is sent. An end time equal to or before now opens the activity-end
                // dialog instead.
                if (CompareTime(votePlayerDetailBean.getInfo().getEnd_time()) == 1) {
                    startVate();
                } else {
                    showActivityEndDialog();
                }
                break;
            case R.id.ll_more:
                if (shareView == null) return;
                if (votePlayerDetailBean == null) return;
                // Shares the link, title, description and image from the response's share block,
                // using the URL-with-image mode.
                shareView.showUrl_Img(votePlayerDetailBean.getInfo().getShare().getLink(), votePlayerDetailBean.getInfo().getShare().getTitle(), votePlayerDetailBean.getInfo().getShare().getDescription(), votePlayerDetailBean.getInfo().getShare().getImage(), shareView.SHARE_URL_IMG);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_vote_edit:
                // Opens the registration page with the loaded contest id and the fixed type value
                // "11111". This button only becomes visible in setData when the contestant's mid
                // matches the current user.
                Intent intent = new Intent(this, VoteFegistrationActivity.class);
                intent.putExtra("vote_id", votePlayerDetailBean.getInfo().getId());
                intent.putExtra("type", "11111");
                startActivity(intent);
                break;
            case R.id.tv_go_gift_store:
            case R.id.tv_send_gift:
                // The gift-store and send-gift ids share one branch. It forwards the contestant id
                // and the current start time to the gift page.
                Intent intent1 = new Intent(this, VoteGiftActivity.class);
                intent1.putExtra("compete_id", compete_id);
                intent1.putExtra("startTime", stratTime);
                startActivity(intent1);
                break;
            case R.id.tv_video:
                currentVideo = true;
                resetVideoOrPhoto(true);
                break;
            case R.id.tv_photo:
                currentVideo = false;
                resetVideoOrPhoto(false);
                break;
            case R.id.tv_main_index:
                // This activity also receives the event it posts here: onMoonEvent handles
                // VOTE_GOTOHOME by finishing, and so do any other subscribers.
                EventBus.getDefault().post(EventConfig.VOTE_GOTOHOME);
                break;
            case R.id.poster_tv:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                if (votePlayerDetailBean == null) return;
                getPoster();
                break;
        }
    }

    /**
     * Treats the end time as a seconds-since-epoch string and subtracts the current seconds. It
     * returns 1 when the difference is positive and 0 otherwise; for example, end 1060 and now
     * 1000 give 60 and return 1, while end 1000 gives 0. An end time that is not numeric throws
     * NumberFormatException from the Long constructor.
     */
    private int CompareTime(String time_end) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Long end = new Long(time_end);
        Long now = new Long(getTimestamp());
        long limit = end - now;
        //limit大于0表示结束时间在当前时间后方
        if (limit <= 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 获取秒级时间戳
     *
     * @return 时间戳字符串
     */
    public String getTimestamp() {
        // Dividing the millisecond clock by 1000 truncates to whole seconds; for example, 1500999
        // ms becomes "1500".
        long time = new Date().getTime();

        return String.valueOf(time / 1000);
    }

    /**
     * Posts compete_id and token to the vote endpoint. On code 0 it adds info.add_num to the count
     * already on screen instead of refetching, then shows the success dialog. Other codes show the
     * server message, and parse errors are only logged. The progress shown here is closed by
     * finish, or by the outer catch if building the request throws.
     */
    private void startVate() {
        showProgress();
        try {
            Map<String, String> map = new HashMap<>();
            map.put("compete_id", compete_id);
            map.put("token", HUtils.getToken());
            JSONObject param = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/shopVote/vote", param.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (Integer.parseInt(json.getString("code")) == 0) {
                            JSONObject info = new JSONObject(json.getString("info"));
                            int add_num = info.getInt("add_num");

                            // Reads back the number that setData or an earlier vote wrote, so the
                            // ticket text must stay a plain integer. For example, 12 plus add_num
                            // 1 displays 13.
                            int vote_num = Integer.parseInt(tv_ticket_num.getText().toString().trim());

                            tv_ticket_num.setText(vote_num + add_num + "");
                            showDialog();
                        } else {
                            toast(json.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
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

    private void showDialog() {
        VateSuccessDialog vateSuccessDialog = new VateSuccessDialog(this, avatar);
        vateSuccessDialog.show();
    }

    private void showActivityEndDialog() {
        ActivityEndDialog activityEndDialog = new ActivityEndDialog(this);
        activityEndDialog.show();
    }

    private String stratTime;

    /**
     * Uses the same request pattern as startVate, against the detail endpoint. All parsing and
     * view updates happen in setData; the failed callback does nothing, and the progress is closed
     * in finish.
     */
    private void getData() {
        showProgress();
        try {
            Map<String, String> map = new HashMap<>();
            map.put("compete_id", compete_id);
            map.put("token", HUtils.getToken());
            JSONObject param = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/shopVote/competitorDetail", param.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void failed(Exception e) {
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

    /**
     * Parses with the client's Gson and assigns the bean before checking the code. On code 0 it
     * fills the header, banner, gift button, media, background and edit button, and builds the
     * bottom tabs last. Any exception along the way, such as a bad color string, is logged and
     * skips the remaining steps.
     */
    private void setData(String result) {
        try {
            votePlayerDetailBean = BstRequestClient.getInstance().getGson().fromJson(result, VotePlayerDetailBean.class);
            if (votePlayerDetailBean.getCode() == 0) {
                avatar = votePlayerDetailBean.getInfo().getAvatar();
                // Replaces the intent's start time with create_time. onClick compares it with the
                // current time in seconds.
                stratTime = votePlayerDetailBean.getInfo().getCreate_time();
                ImageUtil.loadCircleImage(this, votePlayerDetailBean.getInfo().getAvatar(), img_user_head);
                tv_ranking_num.setText(votePlayerDetailBean.getInfo().getOrder() + "");
                tv_ticket_num.setText(votePlayerDetailBean.getInfo().getVote_num() + "");
                tv_views_num.setText(votePlayerDetailBean.getInfo().getViews() + "");
                tv_proclaim.setText("选手宣言 :" + votePlayerDetailBean.getInfo().getProclaim());
                tv_user_name.setText(votePlayerDetailBean.getInfo().getName() + "");
                tv_sort.setText("(" + votePlayerDetailBean.getInfo().getNumber() + "号选手)");


                TextView tv_title_text = findViewById(R.id.title_text);
                tv_title_text.setText(votePlayerDetailBean.getInfo().getName());

                // The banner is filled only when there is at least one image, so a null or empty
                // list leaves it unconfigured.
                if (votePlayerDetailBean.getInfo().getImages() != null && votePlayerDetailBean.getInfo().getImages().size() > 0) {
                    initBanner(votePlayerDetailBean.getInfo().getImages());
                }
                is_show = votePlayerDetailBean.getInfo().getIs_show_gift();
                if ("1".equals(is_show)) {
                    tv_send_gift.setVisibility(View.VISIBLE);
                } else {
                    tv_send_gift.setVisibility(View.GONE);
                }
                startPlay(votePlayerDetailBean.getInfo().getVerify(), votePlayerDetailBean.getInfo().getVideo());
                // Skips the literal text "null" as well as an empty value, because
                // Color.parseColor throws on either.
                if (!"null".equals(votePlayerDetailBean.getInfo().getColor()) && !TextUtils.isEmpty(votePlayerDetailBean.getInfo().getColor())) {
                    background_ll.setBackgroundColor(Color.parseColor(votePlayerDetailBean.getInfo().getColor()));
                }
                // When mid is empty, the edit button keeps whatever visibility the layout gave it.
                if (!TextUtils.isEmpty(votePlayerDetailBean.getInfo().getMid())) {
                    if (votePlayerDetailBean.getInfo().getMid().equals(HUtils.getUserMid())) {
                        tv_vote_edit.setVisibility(View.VISIBLE);
                    } else {
                        tv_vote_edit.setVisibility(View.GONE);
                    }
                }
                // Runs last because the tab set depends on is_show and stratTime, which are
                // assigned above.
                setBottomFtagmentData();
            } else {
                toast(votePlayerDetailBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets both tab buttons to the video-selected look. When verify is "3" it shows the video
     * frame and tab row and hides the banner; any other value shows only the banner and starts
     * background audio.
     */
    private void startPlay(String verify, String video) {
        tv_video.setBackgroundResource(R.drawable.vote_video_bg);
        tv_photo.setBackgroundResource(R.drawable.vote_photo_bg);
        tv_video.setTextColor(Color.parseColor("#94b0fd"));
        tv_photo.setTextColor(Color.parseColor("#838383"));
        if ("3".equals(verify)) {
            video_fm.setVisibility(View.VISIBLE);
            photo_and_video_ll.setVisibility(View.VISIBLE);
            mybanner.setVisibility(View.GONE);
        } else {
            video_fm.setVisibility(View.GONE);
            photo_and_video_ll.setVisibility(View.GONE);
            mybanner.setVisibility(View.VISIBLE);
        }

        if ("3".equals(verify)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            // A single-entry map under an empty key. The URL goes through the application's proxy,
            // so the player loads the proxied address, starting at index 0 and looping.
            map.put("", ApplicationUtil.getProxy(this).getProxyUrl(video));
            JZDataSource dataSource = new JZDataSource(map, "");
            dataSource.looping = true;
            dataSource.currentUrlIndex = 0;
            currentVideo = true;
            hasVideoCur = true;
            isCurClickVideo = true;
            dataSource.headerMap.put("key", "value");
            smallVideoJzvd.setUp(dataSource, Jzvd.SCREEN_WINDOW_NORMAL);
            // Uses the cover ImageView's drawable as the video thumbnail, but only when one is
            // set.
            if (cover_img != null && cover_img.getDrawable() != null) {
                smallVideoJzvd.thumbImageView.setImageDrawable(cover_img.getDrawable());
            }
            if (!currentVideo) {
                MediaManager.getIncetance().startPlayer();
            } else {
                // Pauses MediaManager audio before starting the video so the two don't play at
                // once.
                MediaManager.getIncetance().puasePlayer();
                smallVideoJzvd.startVideo();
                hasVideoCur = true;
            }
        } else {
            MediaManager.getIncetance().startPlayer();
            hasVideoCur = false;
        }
    }

    /**
     * Sets up a number-indicator banner with the Glide loader and the shared delay. Tapping image
     * n opens the zoom viewer at position n over the whole URL list.
     */
    private void initBanner(final List<String> urlList) {
        mybanner.setImages(urlList).setBannerStyle(Banner.NUM_INDICATOR).setImageLoader(new GlideImageLoader()).setDelayTime(Consts.bannerDelayTime)

                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        ImageZoom.show(VoteDetailNewBestActivity.this, position, urlList);
                    }
                }).start();
    }

    /**
     * Only reachable when verify is "3", because the tab row is hidden otherwise. The video tab
     * pauses audio, then resumes the player if this view owns the current playback or starts it
     * fresh. The photo tab pauses the video only when this view is current and media is playing,
     * then starts audio.
     */
    private void resetVideoOrPhoto(boolean isVideo) {
        if (isVideo) {
            tv_video.setBackgroundResource(R.drawable.vote_video_bg);
            tv_photo.setBackgroundResource(R.drawable.vote_photo_bg);
            video_fm.setVisibility(View.VISIBLE);
            mybanner.setVisibility(View.GONE);
            tv_video.setTextColor(Color.parseColor("#94b0fd"));
            tv_photo.setTextColor(Color.parseColor("#838383"));
            MediaManager.getIncetance().puasePlayer();
            if (smallVideoJzvd.isCurrentPlay()) {
                Jzvd.goOnPlayOnResume();
            } else {
                smallVideoJzvd.startVideo();
            }
            isCurClickVideo = true;
        } else {
            tv_video.setBackgroundResource(R.drawable.vote_photo_bg);
            tv_photo.setBackgroundResource(R.drawable.vote_video_bg);
            video_fm.setVisibility(View.GONE);
            mybanner.setVisibility(View.VISIBLE);
            tv_video.setTextColor(Color.parseColor("#838383"));
            tv_photo.setTextColor(Color.parseColor("#94b0fd"));
            if (smallVideoJzvd.isCurrentPlay() && JZMediaManager.isPlaying()) {
                Jzvd.goOnPlayOnPause();
            }
            MediaManager.getIncetance().startPlayer();
            isCurClickVideo = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Banner auto-scroll runs only while the activity is visible and stops in onStop.
        mybanner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mybanner.stopAutoPlay();
    }


    /**
     * Mirrors onPause. Audio restarts only when audiostate is set and neither flag marks the video
     * tab. The video resumes only when one exists and its tab was the one showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (audiostate) {
            if (!isCurClickVideo && !currentVideo) {
                MediaManager.getIncetance().startPlayer();
            }
        }
        if (hasVideoCur) {
            if (isCurClickVideo) {
                Jzvd.goOnPlayOnResume();
            }
        }
    }

    /**
     * Unregisters from EventBus to balance initView, then releases all video players and clears
     * the saved playback progress.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        JzvdStdVideo.releaseAllVideos();
        Jzvd.clearSavedProgress(this, null);
    }

    /**
     * With audiostate set, it pauses audio unless the video tab is showing. If a video exists and
     * its tab is showing, the video is paused instead.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (audiostate) {
            if (!isCurClickVideo) {
                MediaManager.getIncetance().puasePlayer();
            }
        }
        if (hasVideoCur) {
            if (isCurClickVideo) {
                Jzvd.goOnPlayOnPause();
            }
        }
    }

    /**
     * Delivered on the main thread. The home and state-refresh events both close this page. A gift
     * purchase reloads the ranking fragment, which exists only when is_show was "1".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig type) {
        switch (type) {
            case VOTE_GOTOHOME://点击首页
                finish();
                break;
            case REFRESH_VOTE_STATE:
                finish();
                break;

            case VOTE_GIFT_BUY_SUC:
                //礼物购买成功
                if (voteLiftFragment != null) {
                    voteLiftFragment.fresh();
                }
                break;
        }
    }

    //*******************************************fragment************************************************************

    private List<Fragment> Mfragments = new ArrayList<>();
    /**
     * Tab titles that match Mfragments index for index. Both adapters read the two lists, so they
     * must be changed together.
     */
    private List<String> strings = new ArrayList<>();

    /**
     * Rebuilds both lists from is_show: comments are always first, and the gift ranking comes
     * second when the value is "1". The offscreen limit equals the fragment count, so every page
     * stays alive. A new navigator is bound to the pager, page 0 is selected, and this activity is
     * added as a page listener.
     */
    private void setBottomFtagmentData() {
        strings.clear();
        Mfragments.clear();
        if ("1".equals(is_show)) {
            voteCommentFragment = VoteCommentFragment.getInstence(compete_id);
            voteLiftFragment = VoteLiftFragment.getInstence(compete_id, stratTime);
            Mfragments.add(voteCommentFragment);
            Mfragments.add(voteLiftFragment);
            strings.add("热门评论");
            strings.add("礼物贡献榜");
        } else {
            voteCommentFragment = VoteCommentFragment.getInstence(compete_id);
            Mfragments.add(voteCommentFragment);
            strings.add("热门评论");
        }

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        frag_vp.setAdapter(myPagerAdapter);
        frag_vp.setOffscreenPageLimit(Mfragments.size());
        final CommonNavigator commonNavigator = new CommonNavigator(this);
        CommonAdepter commonAdepter = new CommonAdepter();
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(commonAdepter);
        search_magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(search_magicIndicator, frag_vp);
        frag_vp.setCurrentItem(0);
        frag_vp.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Makes one title per entry in strings. Tapping a title moves the pager to that index, and
     * equal weights split the width evenly, for example two tabs get half each.
     */
    public class CommonAdepter extends CommonNavigatorAdapter {
        @Override
        public int getCount() {
            return strings.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
            simplePagerTitleView.setText(strings.get(index));
            simplePagerTitleView.setTextSize(15);
            simplePagerTitleView.setNormalColor(Color.parseColor("#555555"));
            simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frag_vp.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
            linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
            linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
            // With two tabs, the line stretches to the title edges; with one, it wraps the text.
            // Both modes use a 55dp offset and a 5dp line height.
            if ("1".equals(is_show)) {
                linePagerIndicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                linePagerIndicator.setXOffset(UIUtil.dip2px(context, 55));
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 5));
            } else {
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setXOffset(UIUtil.dip2px(context, 55));
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 5));
            }
            linePagerIndicator.setColors(Color.parseColor("#feb669"));
            return linePagerIndicator;
        }

        @Override
        public float getTitleWeight(Context context, int index) {
            return 1.0f;
        }
    }

    VoteCommentFragment voteCommentFragment = null;
    VoteLiftFragment voteLiftFragment = null;

    /**
     * Serves fragments from Mfragments by position. Page titles are empty because the
     * MagicIndicator draws titles from strings.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return Mfragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return Mfragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    //**********************************礼物贡献榜适配器****************************************************************

    public class GiftAdepter extends BaseQuickAdapter<GiftLogsDataBean.InfoBean, BaseViewHolder> {

        /**
         * Binds each gift-log entry to the contribution_gift_item row layout.
         */
        public GiftAdepter() {
            super(R.layout.contribution_gift_item);
        }

        /**
         * Loads the avatar as a circle and the gift icon, then sets the date, the username and the
         * count prefixed with "x "; for example, num 3 shows "x 3".
         */
        @Override
        protected void convert(BaseViewHolder helper, final GiftLogsDataBean.InfoBean item) {
            ImageView view_user_head = helper.getView(R.id.img_user_head);
            ImageUtil.loadCircleImage(VoteDetailNewBestActivity.this, item.getAvatar(), view_user_head);

            ImageView img_icon = helper.getView(R.id.img_icon);
            ImageUtil.loadImageMemory(VoteDetailNewBestActivity.this, item.getIcon(), img_icon);
            helper.setText(R.id.tv_user_time, item.getDate());
            helper.setText(R.id.tv_user_name, item.getUsername());
            helper.setText(R.id.tv_num, "x " + item.getNum());
        }
    }


    /**
     * Posts token and id to the poster endpoint. On code 0 it hands the returned info string to
     * showCardDialog; otherwise it shows the server message. Progress closes in finish, or in the
     * catch if building the JSON throws.
     */
    private void getPoster() {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", compete_id);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/voteGift/createPosters", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        Gson gson = new Gson();
                        VotePrcDataBean votePrcDataBean = gson.fromJson(result, VotePrcDataBean.class);

                        if (votePrcDataBean.getCode() == 0) {
                            showCardDialog(votePrcDataBean.getInfo());
                        } else {
                            toast(votePrcDataBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }

    }

    /**
     * Creates the dialog and its download callback only once, then shows the given image every
     * time. The callback starts a new thread because getPic blocks on the network. That thread
     * fetches the bitmap, dismisses the dialog and saves with wath 1.
     */
    public void showCardDialog(final String imageUrl) {
        if (votePosterDialog == null) {
            votePosterDialog = new VotePosterDialog(this);
            votePosterDialog.setDownload(new VotePosterDialog.Download() {
                @Override
                public void download(final String url) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = getPic(url);
                            votePosterDialog.dismiss();
                            onSaveBitmap(bitmap, VoteDetailNewBestActivity.this, 1);
                        }
                    }).start();
                }
            });
        }
        votePosterDialog.showDialog(imageUrl);

    }

    /**
     * Makes a synchronous OkHttp call, so it must not run on the main thread. It decodes the body
     * stream into a Bitmap and returns null when the call throws IOException.
     */
    public Bitmap getPic(String url) {
        InputStream is = null;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder builder = new Request.Builder()
                .url(url);
        Request request = builder.build();
        ResponseBody body = null;
        try {
            okhttp3.Response response = okHttpClient.newCall(request).execute();
            body = response.body();
            if (body != null) {
                is = body.byteStream();
            }
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Created as a field when the activity is built, so its messages are handled on the thread
     * that built the activity. That lets the save thread trigger the toast and dismiss there.
     * Messages 0 and 1 do the same thing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(VoteDetailNewBestActivity.this, "成功保存到本地", Toast.LENGTH_SHORT).show();
                    votePosterDialog.dismiss();
                    break;

                case 1:
                    Toast.makeText(VoteDetailNewBestActivity.this, "成功保存到本地", Toast.LENGTH_SHORT).show();
                    //保存成功之后执行的方法
                    votePosterDialog.dismiss();
                    break;

            }
        }
    };

    /**
     * Writes the bitmap as a quality-100 JPEG named after the current millisecond clock (for
     * example 1500000.jpg). A write error returns with no message. It then inserts the file into
     * the MediaStore images collection, sends a handler message chosen by wath, and asks the media
     * scanner to index the file.
     */
    private void onSaveBitmap(Bitmap bitmap, Context context, int wath) {
        File appDir = new File(FileUtils.getExternalPublicDirectory(), "Boohee");
        if (!appDir.exists()) {
            // mkdir creates only this last folder, so the public directory returned by FileUtils
            // must already exist or the write below fails.
            appDir.mkdir();
        }

        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Message message = Message.obtain();
        // wath 1 sends message 0 and wath 2 sends message 1; any other value sends nothing, so no
        // toast appears.
        if (wath == 1) {
            message.what = 0;
            handler.sendMessage(message);
        } else if (wath == 2) {
            message.what = 1;
            handler.sendMessage(message);
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
    }
}

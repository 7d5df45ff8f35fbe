/*
 * Shows one vote contestant's detail page: it reads the contestant id, an audio flag and a start
 * time from the intent, builds the views, adds a small video player, then posts the id and login
 * token to the competitor detail endpoint and fills the page from the parsed response. Entries
 * whose verify type is "3" get a looping video with a video/photo toggle; all others get an image
 * banner. Voting checks login, the start time and the end time (seconds) before posting to the
 * vote endpoint and adding the returned count to the shown ticket count. Background music and
 * video are swapped by the four boolean flags across toggles, pause and resume, and EventBus
 * events close the page.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.audio.MediaManager;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.ui.activity.video.widge.SmallVideoJzvd;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.ActivityEndDialog;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.VateSuccessDialog;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.VotePlayerDetailBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VotePlayDetailActivity extends BaseActivity implements View.OnClickListener {
    private Banner mybanner;
    private RelativeLayout ranking_rela, activity_introduce_rela, music_off_on, index_rela;
    private TextView tv_user_name, tv_ranking_num, tv_ticket_num, tv_views_num, tv_proclaim, tv_start_vate, tv_vote_edit, tv_sort, tv_video, tv_photo;
    private ImageView music_iv;
    private LinearLayout photo_and_video_ll, background_ll;
    private FrameLayout video_fm;
    private SmallVideoJzvd smallVideoJzvd;
    /**
     * Read from the "audiostate" extra, default false; onPause and onResume only touch the
     * background music when this is true.
     */
    private boolean audiostate;
    /**
     * compete_id goes into both the detail and the vote request; avatar is kept from the detail
     * response for the success dialog; stratTime is the start time in seconds as text and stays
     * null if the extra is absent.
     */
    private String compete_id = "", avatar = "", stratTime;
    private ShareView shareView;
    private CircleImageView img_user_head;
    /**
     * Null until the first detail response is parsed; the ranking, introduction, share and vote
     * clicks return early while it is null.
     */
    private VotePlayerDetailBean votePlayerDetailBean;
    /**
     * Set true once startPlay has set up a video source, and false for entries without video;
     * gates the video pause and resume in the lifecycle methods.
     */
    private boolean hasVideoCur = false;
    /**
     * True while the video tab is active; onPause and onResume use it to decide whether the video
     * or the background music is paused and resumed.
     */
    private boolean isCurClickVideo = false;

    /**
     * Tracks the tab last chosen; onResume restarts the music only when this is false, that is
     * when the photo tab is showing.
     */
    private boolean currentVideo = true;

    /**
     * If this view already holds a drawable when the video is set up, that drawable becomes the
     * player's thumbnail.
     */
    ImageView cover_img;

    /**
     * Passed to ShareView in initDialog; each outcome of a share only shows a toast.
     */
    private ShareBack shareBack = new ShareBack() {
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
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_vote_play_detail;
    }

    /**
     * Order matters: initView must bind the views before click attaches listeners and initVideo
     * adds the player to video_fm, and getData runs last because setData and startPlay use all of
     * them. The EventBus registration here is undone in onDestroy.
     */
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        EventBus.getDefault().register(this);
        initView();
        click();
        initVideo();
        initDialog();
        getData();
    }

    private void initVideo() {
        // The player is only added to the layout here; its data source is set later in startPlay
        // once the detail response arrives.
        smallVideoJzvd = new SmallVideoJzvd(this);
        video_fm.addView(smallVideoJzvd);
    }

    private void initDialog() {
        shareView = new ShareView(this, shareBack);//弹框初始化
    }

    private void click() {
        ranking_rela.setOnClickListener(this);
        activity_introduce_rela.setOnClickListener(this);
        tv_start_vate.setOnClickListener(this);
        index_rela.setOnClickListener(this);
        tv_vote_edit.setOnClickListener(this);
        tv_video.setOnClickListener(this);
        tv_photo.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
    }

    private void initView() {
        audiostate = getIntent().getBooleanExtra("audiostate", false);
        compete_id = getIntent().getStringExtra("compete_id");
        stratTime = getIntent().getStringExtra("start_time");

        mybanner = (Banner) findViewById(R.id.mybanner);
        ranking_rela = (RelativeLayout) findViewById(R.id.ranking_rela);
        activity_introduce_rela = (RelativeLayout) findViewById(R.id.activity_introduce_rela);

        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        img_user_head = (CircleImageView) findViewById(R.id.img_user_head);
        tv_ranking_num = (TextView) findViewById(R.id.tv_ranking_num);
        tv_ticket_num = (TextView) findViewById(R.id.tv_ticket_num);
        tv_views_num = (TextView) findViewById(R.id.tv_views_num);
        tv_proclaim = (TextView) findViewById(R.id.tv_proclaim);
        tv_start_vate = (TextView) findViewById(R.id.tv_start_vate);
        index_rela = (RelativeLayout) findViewById(R.id.index_rela);
        background_ll = (LinearLayout) findViewById(R.id.background_ll);
        tv_vote_edit = (TextView) findViewById(R.id.tv_vote_edit);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        music_iv = (ImageView) findViewById(R.id.music_iv);
        music_off_on = (RelativeLayout) findViewById(R.id.music_off_on);

        video_fm = (FrameLayout) findViewById(R.id.video_fm);
        photo_and_video_ll = (LinearLayout) findViewById(R.id.photo_and_video_ll);
        tv_video = (TextView) findViewById(R.id.tv_video);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        cover_img = (ImageView) findViewById(R.id.cover_img);
        // Loads the animated music icon into music_iv.
        ImageUtil.loadGif(music_iv, R.drawable.rushgoods_detail_music);
    }

    /**
     * Called only with a non-empty image list; tapping a slide opens the zoom viewer at that
     * slide's position over the same list.
     */
    private void initBanner(final List<String> urlList) {
        mybanner.setImages(urlList).setImageLoader(new GlideImageLoader()).setDelayTime(Consts.bannerDelayTime)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        ImageZoom.show(VotePlayDetailActivity.this, position, urlList);
                    }
                }).start();
    }

    /**
     * Banner auto-play follows visibility: started in onStart and stopped in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //开始轮播
        mybanner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //结束轮播
        mybanner.stopAutoPlay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back://顶部返回键
                finish();
                break;
            case R.id.ranking_rela://排行榜
                if (null == votePlayerDetailBean) return;
                startActivity(new Intent(this, VoteRankingActivity.class).putExtra("vote_id", votePlayerDetailBean.getInfo().getVote_id()));
                break;
            case R.id.activity_introduce_rela://活动介绍
                if (null == votePlayerDetailBean) return;
                // An is_show value of "0" makes the introduction entry ignore taps.
                if ("0".equals(votePlayerDetailBean.getInfo().getIs_show())) return;
                Intent intent = new Intent(this, VoteInstructionsActivity.class);
                intent.putExtra("vote_id", votePlayerDetailBean.getInfo().getVote_id());
                startActivity(intent);
                break;
            case R.id.ll_more://顶部加号分享
                if (null == shareView) return;
                if (null == votePlayerDetailBean) return;
                // The shared link, title, description and image all come from the share block of
                // the detail response.
                shareView.showUrl_Img(votePlayerDetailBean.getInfo().getShare().getLink(),
                        votePlayerDetailBean.getInfo().getShare().getTitle(),
                        votePlayerDetailBean.getInfo().getShare().getDescription(),
                        votePlayerDetailBean.getInfo().getShare().getImage(),
                        shareView.SHARE_URL_IMG);
                break;
            case R.id.tv_start_vate://立即投票
                // A user who is not logged in gets the login view and no vote request is sent.
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }

                if (null == votePlayerDetailBean) return;
                // Current seconds are compared with the start time, e.g. now 1000 and start 1200
                // gives 1000 < 1200, so the toast shows and no vote is sent; an empty or missing
                // start time skips this check.
                if (!TextUtils.isEmpty(stratTime)) {
                    if (Integer.parseInt(getTimestamp()) < Long.parseLong(stratTime)) {
                        toast("活动未开始");
                        return;
                    }
                }
                // CompareTime returns 1 only when the end time is strictly after now; an end time
                // equal to now already counts as ended and shows the end dialog.
                if (CompareTime(votePlayerDetailBean.getInfo().getEnd_time()) == 1) {
                    startVate();
                } else {
                    showActivityEndDialog();
                }
                break;
            case R.id.index_rela://首页
                // The post also reaches this activity's own onMoonEvent, which finishes it.
                EventBus.getDefault().post(EventConfig.VOTE_GOTOHOME);
                break;
            case R.id.tv_vote_edit://编辑
                Intent vote_edit_intent = new Intent(this, VoteFegistrationActivity.class);
                vote_edit_intent.putExtra("vote_id", votePlayerDetailBean.getInfo().getId());
                vote_edit_intent.putExtra("type", "11111");
                startActivity(vote_edit_intent);
                break;
            case R.id.tv_video:
                // Each tab records its choice in currentVideo before restyling the views, so a
                // later onResume knows whether to restart the music.
                currentVideo = true;
                resetVideoOrPhoto(true);
                break;
            case R.id.tv_photo:
                currentVideo = false;
                resetVideoOrPhoto(false);
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The progress indicator is closed by the finish callback, or here when building the
        // request throws; the failed callback does nothing, so on failure the views keep their
        // layout values.
        showProgress();
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("compete_id", compete_id);
            hashMap.put("token", HUtils.getToken());
            JSONObject obj = new JSONObject(hashMap);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/shopVote/competitorDetail", obj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            closeProgress();
        }
    }

    private void setData(String json) {
        try {
            // Any exception in this block, such as unparseable JSON or a colour string
            // Color.parseColor rejects, is caught and stops the remaining steps, so a bad colour
            // leaves the edit button's visibility untouched.
            votePlayerDetailBean = BstRequestClient.getInstance().getGson().fromJson(json, VotePlayerDetailBean.class);
            if (votePlayerDetailBean.getCode() == 0) {
                avatar = votePlayerDetailBean.getInfo().getAvatar();
                ImageUtil.loadCircleImage(this, votePlayerDetailBean.getInfo().getAvatar(), img_user_head);//头像
                // The ticket count must stay plain integer text, because startVate parses
                // tv_ticket_num back to add the new votes.
                tv_ranking_num.setText("" + votePlayerDetailBean.getInfo().getOrder());//排名
                tv_ticket_num.setText("" + votePlayerDetailBean.getInfo().getVote_num());//票数
                tv_views_num.setText("" + votePlayerDetailBean.getInfo().getViews());//浏览量
                tv_proclaim.setText("选手宣言 :" + votePlayerDetailBean.getInfo().getProclaim());//选手宣言
                tv_user_name.setText("" + votePlayerDetailBean.getInfo().getName());//名字
                tv_sort.setText("(" + votePlayerDetailBean.getInfo().getNumber() + "号选手)");//选手编号
                ((TextView) findViewById(R.id.title_text)).setText(votePlayerDetailBean.getInfo().getName());
                // The banner is only started when the response has at least one image.
                if (votePlayerDetailBean.getInfo().getImages() != null && votePlayerDetailBean.getInfo().getImages().size() > 0)
                    initBanner(votePlayerDetailBean.getInfo().getImages());//轮播图
                // The verify value picks video or banner mode and the video field supplies the
                // path to play.
                startPlay(votePlayerDetailBean.getInfo().getVerify(), votePlayerDetailBean.getInfo().getVideo());
                // The colour is applied only when it is neither empty nor the literal text "null".
                if (!"null".equals(votePlayerDetailBean.getInfo().getColor()) && !TextUtils.isEmpty(votePlayerDetailBean.getInfo().getColor()))
                    background_ll.setBackgroundColor(Color.parseColor(votePlayerDetailBean.getInfo().getColor()));
                //编辑
                if (!TextUtils.isEmpty(votePlayerDetailBean.getInfo().getMid())) {
                    // The edit button appears only when the entry's mid equals the logged-in
                    // user's mid; when mid is empty its visibility stays as the layout sets it.
                    if (votePlayerDetailBean.getInfo().getMid().equals(HUtils.getUserMid())) {
                        tv_vote_edit.setVisibility(View.VISIBLE);
                    } else tv_vote_edit.setVisibility(View.GONE);
                }
            } else toast(votePlayerDetailBean.getMessage());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 开始投票
     */
    private void startVate() {
        // Sends the same body as getData, contestant id plus token, to the vote endpoint; progress
        // handling matches getData.
        showProgress();
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("compete_id", compete_id);
            hashMap.put("token", HUtils.getToken());
            JSONObject obj = new JSONObject(hashMap);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/shopVote/vote", obj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String jsonStr) {
                    try {
                        JSONObject object = new JSONObject(jsonStr);
                        // The code arrives as text and is parsed to int; info is read as text and
                        // parsed again, which works whether the server sends it as a nested object
                        // or as an encoded string.
                        if (Integer.parseInt(object.getString("code")) == 0) {
                            object = new JSONObject(object.getString("info"));
                            int add_num = object.getInt("add_num");//投票数量
                            // Example: the view shows 12 and add_num is 1, so it becomes 13; text
                            // that is not an integer throws, is caught below, and no dialog shows.
                            int ticket_num = Integer.parseInt(tv_ticket_num.getText().toString().trim());//原有数量
                            tv_ticket_num.setText("" + (add_num + ticket_num));
                            showDialog();//显示成功回调框
                        } else toast(object.getString("message"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            closeProgress();
        }
    }

    /**
     * 投票成功回调
     */
    private void showDialog() {
        // Shows the avatar saved by setData, which is still empty if the detail request never
        // succeeded.
        VateSuccessDialog dialog = new VateSuccessDialog(this, avatar);
        dialog.show();
    }

    /**
     * 活动已结束提示
     */
    private void showActivityEndDialog() {
        ActivityEndDialog dialog = new ActivityEndDialog(this);
        dialog.show();

    }

    /**
     * 判断活动是否结束
     *
     * @param endTime 结束时间
     * @return 1 未结束，0 已结束
     */
    private int CompareTime(String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if ((new Long(endTime)) - (new Long(getTimestamp())) > 0) {
            return 1;
        } else {        //小于
            return 0;
        }
    }

    /*
     * 获取时间戳（秒）
     * */
    public String getTimestamp() {
        // Milliseconds divided by 1000 truncate to whole seconds; callers parse the returned text
        // back into a number.
        return String.valueOf(new Date().getTime() / 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig eventConfig) {
        switch (eventConfig) {
            case VOTE_GOTOHOME://回到首页
                finish();
                break;
            case REFRESH_VOTE_STATE:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music is paused only when the audio flag is set and the photo tab is active; the video
        // is paused only when one was set up and the video tab is active, so only one of the two
        // is ever paused.
        if (audiostate && !isCurClickVideo) {
            MediaManager.getIncetance().puasePlayer();
        }
        if (hasVideoCur && isCurClickVideo)
            Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause, but music restarts only when the photo tab is the current choice.
        if (audiostate && !isCurClickVideo) {
            if (!currentVideo)
                MediaManager.getIncetance().startPlayer();
        }
        if (hasVideoCur && isCurClickVideo)
            Jzvd.goOnPlayOnResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases all players and clears saved playback progress before dropping the EventBus
        // registration taken in beforeSetView.
        JzvdStdVideo.releaseAllVideos();
        Jzvd.clearSavedProgress(this, null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Always restyles the tabs as video-selected first. For type "3" it shows the player and
     * toggle and hides the banner; for any other type it shows only the banner.
     */
    private void startPlay(String type, String path) {
        tv_video.setBackgroundResource(R.drawable.vote_video_bg);
        tv_photo.setBackgroundResource(R.drawable.vote_photo_bg);
        tv_video.setTextColor(Color.parseColor("#94b0fd"));
        tv_photo.setTextColor(Color.parseColor("#838383"));
        if ("3".equals(type)) {
            video_fm.setVisibility(View.VISIBLE);
            photo_and_video_ll.setVisibility(View.VISIBLE);
            mybanner.setVisibility(View.GONE);
        } else {
            video_fm.setVisibility(View.GONE);
            photo_and_video_ll.setVisibility(View.GONE);
            mybanner.setVisibility(View.VISIBLE);
        }
        if ("3".equals(type)) {
            //视频播放
            LinkedHashMap map = new LinkedHashMap();
            // The path is played through the application's proxy URL, as the single entry of the
            // data source, and looping makes the video repeat.
            map.put("", ApplicationUtil.getProxy(this).getProxyUrl(path));
            JZDataSource jzDataSource = new JZDataSource(map, "");
            jzDataSource.looping = true;

            // All three flags mark the video tab as active, so the branch below pauses the music
            // and starts the video.
            currentVideo = true;
            hasVideoCur = true;
            isCurClickVideo = true;
            jzDataSource.currentUrlIndex = 0;
            jzDataSource.headerMap.put("key", "value");
            smallVideoJzvd.setUp(jzDataSource, Jzvd.SCREEN_WINDOW_NORMAL);
            // Copies the cover image into the player's thumbnail only when cover_img exists and
            // already holds a drawable.
            if (cover_img != null && cover_img.getDrawable() != null)
                smallVideoJzvd.thumbImageView.setImageDrawable(cover_img.getDrawable());

            if (currentVideo) {
                MediaManager.getIncetance().puasePlayer();

                smallVideoJzvd.startVideo();
                hasVideoCur = true;
            } else
                MediaManager.getIncetance().startPlayer();
        } else {
            // Without a video, the background music player is started regardless of audiostate,
            // and hasVideoCur is cleared so the lifecycle methods leave the player alone.
            MediaManager.getIncetance().startPlayer();
            hasVideoCur = false;
        }
    }

    /**
     * Switches between the video and the photo banner and moves playback with it: choosing video
     * pauses music and plays the video, choosing photos pauses a playing video and starts music.
     * isCurClickVideo is updated last for the lifecycle methods.
     */
    private void resetVideoOrPhoto(boolean isVideo) {
        /* isVideo true 则为视频，false是照片*/
        if (isVideo) {
            tv_video.setBackgroundResource(R.drawable.vote_video_bg);
            tv_photo.setBackgroundResource(R.drawable.vote_photo_bg);

            video_fm.setVisibility(View.VISIBLE);
            mybanner.setVisibility(View.GONE);

            tv_video.setTextColor(Color.parseColor("#94b0fd"));
            tv_photo.setTextColor(Color.parseColor("#838383"));
            MediaManager.getIncetance().puasePlayer();

            // A player that is already the current one resumes where it stopped; otherwise
            // playback starts from the beginning.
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

            // The video is paused only when this player is the current one and the media manager
            // reports it playing, so switching tabs before playback began does nothing to the
            // video.
            if (smallVideoJzvd.isCurrentPlay() && JZMediaManager.isPlaying()) {
                Jzvd.goOnPlayOnPause();
            }
            MediaManager.getIncetance().startPlayer();
            isCurClickVideo = false;
        }
    }
}

/*
 * Shows one competitor's detail page in a voting event. It reads the competitor id, start time and
 * an audio flag from the launching Intent, then requests the competitor detail and the first page
 * of gift logs, and fills the header, photo banner, video player and gift list from the replies. A
 * vote is posted only after login, loaded detail, start time and end time all pass, and the
 * returned count is added to the shown ticket total. Three flags (hasVideoCur, currentVideo,
 * isCurClickVideo) record whether a video exists and which tab is showing, and the tab clicks and
 * lifecycle callbacks read them to choose between MediaManager audio and the video player.
 * EventBus events either close the screen or reload the detail and the gift list from page one.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.audio.MediaManager;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.ui.activity.video.widge.SmallVideoJzvd;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.ActivityEndDialog;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.VateSuccessDialog;
import com.fenrimex.team.lexbst.ui.activity.vote.model.GiftLogsDataBean;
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
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VoteDetailNewActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Bound in initView, which must run before click() sets listeners or any request reply writes
     * to these views.
     */
    private TextView tv_main_index,tv_sort,tv_ranking_num,tv_ticket_num,tv_views_num,tv_proclaim,tv_user_name,
            tv_send_gift,tv_photo, tv_video,tv_vote_edit;
    private LinearLayout photo_and_video_ll,ll,background_ll;
    /**
     * Sent with each of the three requests; initView replaces the empty default with the
     * "compete_id" extra, which is null when the extra is absent.
     */
    private String compete_id = "";
    private FrameLayout video_fm;
    private Banner mybanner;
    private CircleImageView img_user_head;
    private ImageView img_vote;
    private ShareView shareView;
    /**
     * Copied from the detail reply in setData and handed to the vote success dialog; it stays
     * empty until a detail reply with code 0 arrives.
     */
    private String avatar = "";
    /**
     * Null until the detail reply is parsed, and the vote and share clicks return early while it
     * is null.
     */
    private VotePlayerDetailBean votePlayerDetailBean;
    private RecyclerView gift_rank_recycleview;
    /**
     * Epoch seconds as text from the "start_time" extra; the vote click compares it with
     * getTimestamp, and it is forwarded to the gift screen under "startTime".
     */
    private String stratTime;
    /**
     * From the "audiostate" extra, default false; only when true do onResume and onPause start or
     * pause the MediaManager audio.
     */
    private boolean audiostate;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_vote_detail_new;
    }
    /**
     * Order matters: initView reads the extras and binds views that initVideo (video_fm) and
     * initAdepter (gift_rank_recycleview) use, and both requests need compete_id from initView.
     */
    @Override
    protected void beforeSetView() {
        initView();
        initVideo();
        initDialog();
        initAdepter();
        getData();//获取数据
        getContributionGiftData();
    }

    /**
     * bindToRecyclerView attaches the adapter, and the load-more listener calls
     * onLoadMoreRequested when the list is scrolled to its end.
     */
    private void initAdepter() {
        gift_rank_recycleview.setLayoutManager(new LinearLayoutManager(this));
        giftAdepter = new GiftAdepter();
        giftAdepter.bindToRecyclerView(gift_rank_recycleview);
        gift_rank_recycleview.setAdapter(giftAdepter);
        giftAdepter.setOnLoadMoreListener(this, gift_rank_recycleview);
    }
    @Override
    public void onLoadMoreRequested() {
        page++;
        getContributionGiftData();
    }

    private SmallVideoJzvd smallVideoJzvd;
    /**
     * If this view holds a drawable, startPlay copies it into the player's thumbnail.
     */
    ImageView cover_img;

    /**
     * One player instance is created here and reused; startPlay later calls setUp on it with the
     * competitor's video.
     */
    private void initVideo() {
        smallVideoJzvd = new SmallVideoJzvd(this);
        video_fm.addView(smallVideoJzvd);
    }

    private void initDialog() {
        shareView = new ShareView(this,shareBack);
    }

    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Read before the requests start, because getData and getContributionGiftData send
        // compete_id.
        audiostate = getIntent().getBooleanExtra("audiostate", false);
        compete_id = getIntent().getStringExtra("compete_id");
        stratTime = getIntent().getStringExtra("start_time");
        tv_main_index=findViewById(R.id.tv_main_index);
        tv_send_gift=findViewById(R.id.tv_send_gift);
        img_vote=findViewById(R.id.img_vote);
        tv_sort=findViewById(R.id.tv_sort);
        tv_vote_edit=findViewById(R.id.tv_vote_edit);
        tv_video=findViewById(R.id.tv_video);
        tv_photo=findViewById(R.id.tv_photo);
        tv_ranking_num=findViewById(R.id.tv_ranking_num);
        tv_ticket_num=findViewById(R.id.tv_ticket_num);
        tv_views_num=findViewById(R.id.tv_views_num);
        tv_proclaim=findViewById(R.id.tv_proclaim);
        img_user_head=findViewById(R.id.img_user_head);
        mybanner=findViewById(R.id.mybanner);
        video_fm=findViewById(R.id.video_fm);
        photo_and_video_ll=findViewById(R.id.photo_and_video_ll);
        gift_rank_recycleview=findViewById(R.id.gift_rank_recycleview);
        cover_img = findViewById(R.id.cover_img);
        tv_user_name = findViewById(R.id.tv_user_name);
        background_ll=findViewById(R.id.background_ll);
        ll=findViewById(R.id.ll);

        click();
    }

    /**
     * Each listener routes to onClick; the empty gift list view sets its own tv_go_gift_store
     * listener in returnView.
     */
    private void click() {
        tv_main_index.setOnClickListener(this);
        tv_send_gift.setOnClickListener(this);
        img_vote.setOnClickListener(this);
        tv_vote_edit.setOnClickListener(this);
        tv_video.setOnClickListener(this);
        tv_photo.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_vote_edit:{
                // Passes the competitor id as "vote_id" and the type string "11111" unchanged to
                // the registration screen.
                Intent intent =new Intent(this,VoteFegistrationActivity.class);

                intent.putExtra("vote_id", votePlayerDetailBean.getInfo().getId());
                intent.putExtra("type","11111");
                startActivity(intent);
            }
                break;
            case R.id.tv_main_index:{

                // This activity also receives the event in onMoonEvent and finishes itself there.
                EventBus.getDefault().post(EventConfig.VOTE_GOTOHOME);
                break;
            }
            case R.id.tv_send_gift:
            // The same handler serves the button on the empty gift list view that returnView
            // builds.
            case R.id.tv_go_gift_store:{
                startActivity(new Intent(this,VoteGiftActivity.class).
                        putExtra("compete_id",compete_id).putExtra("startTime",stratTime));
            }
                break;
            case R.id.img_vote:{
                // Checks run in order: login, loaded detail, start time, then end time; the first
                // failure stops the vote.
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                if (votePlayerDetailBean ==null)return;
                // Both sides are epoch seconds; an empty start time skips the check. Example:
                // stratTime "1700000100" and now 1700000000 gives "活动未开始".
                if(!TextUtils.isEmpty(stratTime)&&Integer.parseInt(getTimestamp())<Long.parseLong(stratTime)){
                    toast("活动未开始");
                    return;
                }
                // CompareTime returns 1 only when the end time is strictly after now, so an end
                // equal to now shows the end dialog.
                if(CompareTime(votePlayerDetailBean.getInfo().getEnd_time())==1){
                    startVate();
                }else{
                    showActivityEndDialog();
                }
            }
                break;
            case R.id.ll_back:{
                finish();
            }
                break;
            case R.id.ll_more:{
                //分享
                if (shareView == null)return;
                if (votePlayerDetailBean ==null)return;
                // Link, title, description and image all come from the share block of the loaded
                // detail.
                shareView.showUrl_Img(votePlayerDetailBean.getInfo().getShare().getLink(),
                        votePlayerDetailBean.getInfo().getShare().getTitle(),
                        votePlayerDetailBean.getInfo().getShare().getDescription(),votePlayerDetailBean.getInfo().getShare().getImage(),
                        shareView.SHARE_URL_IMG);
            }
                break;
            case R.id.tv_photo:{
                // currentVideo records the chosen tab; resetVideoOrPhoto also sets
                // isCurClickVideo, and onResume reads both.
                currentVideo =false;
                resetVideoOrPhoto(false);
            }
                break;
            case R.id.tv_video:{
                currentVideo =true;
                resetVideoOrPhoto(true);
            }
                break;
        }

    }

    /**
     * Treats endTime as epoch seconds in decimal text and subtracts the current seconds. Example:
     * end "1700003600", now 1700000000, difference 3600, so 1. Text that is not a number makes new
     * Long throw NumberFormatException.
     */
    private int CompareTime(String endTime){
        int flag =-1;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Long dateInLong1 = new Long(endTime);//截至时间
        Long dateInLong2 = new Long(getTimestamp());
        Long result = dateInLong1-dateInLong2;
        if(result>0){
            flag=1;
        }else{
            flag=0;
        }
        return flag;//flag为1说明 是当前时间在截至时间之前
    }
    /**
     * Milliseconds divided by 1000, truncated, so the result is whole seconds as decimal text.
     */
    public String getTimestamp(){
        Date date = new Date();
        return String.valueOf(date.getTime()/1000);
    }


    /**
     * Posts compete_id with the login token; the progress shown here is closed by the callback's
     * finish.
     */
    private void startVate(){
        showProgress();
        try {
            Map<String,String> map = new HashMap<>();
            map.put("compete_id",compete_id);
            map.put("token", HUtils.getToken());
            JSONObject object = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/shopVote/vote", object.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void finish() {
                            closeProgress();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // On code 0 the reply's info.add_num is added to the ticket count
                                // on screen, for example "12" plus 1 shows "13", and the success
                                // dialog opens; otherwise the server message is toasted. A reply
                                // that fails to parse is caught and printed.
                                if (Integer.parseInt(jsonObject.getString("code"))==0){
                                    JSONObject info =new JSONObject(jsonObject.getString("info"));
                                    int add_num = info.getInt("add_num");
                                    int num = Integer.parseInt(tv_ticket_num.getText().toString().trim());
                                    tv_ticket_num.setText(""+(add_num+num));

                                    showDialog();
                                }else{
                                    toast(jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception e) {

                        }
                    });
        } catch (Exception e) {
            // Reached when building or sending the request throws, so the progress shown above is
            // closed here.
            e.printStackTrace();
            closeProgress();
        }
    }

    private void showDialog(){
        // Shows the avatar saved by setData, which is empty if no detail has loaded.
        VateSuccessDialog dialog =new VateSuccessDialog(this,avatar);
        dialog.show();
    }
    private void showActivityEndDialog(){
        ActivityEndDialog dialog =new ActivityEndDialog(this);
        dialog.show();
    }


    /**
     * 获取详情
     */
    private void getData(){
        // Called at start and again on VOTE_GIFT_BUY_SUC; the reply goes to setData.
        showProgress();
        try {
            Map<String,String> map = new HashMap<>();
            map.put("compete_id",compete_id);
            map.put("token", HUtils.getToken());
            JSONObject object = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/shopVote/competitorDetail", object.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void finish() {
                            closeProgress();
                        }

                        @Override
                        public void onResponse(String response) {
                            setData(response);
                        }

                        @Override
                        public void failed(Exception e) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * Parses the reply with the client's Gson. With code 0 it fills the views, and otherwise it
     * toasts the message. Any exception, such as a null info or a bad color, is caught and
     * printed, and the steps after it are skipped.
     */
    private void setData(final String response) {

        try {
            votePlayerDetailBean= BstRequestClient.getInstance().getGson().fromJson(response,VotePlayerDetailBean.class);
            if (votePlayerDetailBean.getCode()==0){
                avatar =votePlayerDetailBean.getInfo().getAvatar();
                ImageUtil.loadCircleImage(this,votePlayerDetailBean.getInfo().getAvatar(),img_user_head);
                tv_ranking_num.setText(""+votePlayerDetailBean.getInfo().getOrder());
                tv_ticket_num.setText(""+votePlayerDetailBean.getInfo().getVote_num());
                tv_views_num.setText(""+votePlayerDetailBean.getInfo().getViews());
                tv_proclaim.setText("选手宣言 :" + votePlayerDetailBean.getInfo().getProclaim());
                tv_user_name.setText(""+votePlayerDetailBean.getInfo().getName());
                tv_sort.setText("(" + votePlayerDetailBean.getInfo().getNumber() + "号选手)");
                ((TextView) findViewById(R.id.title_text)).setText(votePlayerDetailBean.getInfo().getName());
                // The banner is set up only when the image list is non-null and non-empty.
                if (votePlayerDetailBean.getInfo().getImages()!=null&&votePlayerDetailBean.getInfo().getImages().size()>0){
                    initBanner(votePlayerDetailBean.getInfo().getImages());
                }
                // Runs for any verify value, because startPlay also switches the video and banner
                // visibility.
                startPlay(votePlayerDetailBean.getInfo().getVerify(),votePlayerDetailBean.getInfo().getVideo());
                // Skips the literal text "null" and empty values; Color.parseColor throws
                // IllegalArgumentException on a bad format, which the outer catch takes, so the
                // edit button step below is then skipped.
                if (!"null".equals(votePlayerDetailBean.getInfo().getColor())&&!TextUtils.isEmpty(votePlayerDetailBean.getInfo().getColor())){
                    background_ll.setBackgroundColor(Color.parseColor(votePlayerDetailBean.getInfo().getColor()));
                }

                // The edit button shows only when the competitor's mid equals the logged-in user's
                // mid; an empty mid leaves its visibility as it was.
                if (!TextUtils.isEmpty(votePlayerDetailBean.getInfo().getMid())){
                    if (votePlayerDetailBean.getInfo().getMid().equals(HUtils.getUserMid())){
                        tv_vote_edit.setVisibility(View.VISIBLE);
                    }else{
                        tv_vote_edit.setVisibility(View.GONE);
                    }
                }

            }else{
                toast(votePlayerDetailBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * verify "3" marks a competitor with a video. The tabs are always reset to the video-selected
     * style first.
     */
    private void startPlay(String verify,String url){
        tv_video.setBackgroundResource(R.drawable.vote_video_bg);
        tv_photo.setBackgroundResource(R.drawable.vote_photo_bg);
        tv_video.setTextColor(Color.parseColor("#94b0fd"));
        tv_photo.setTextColor(Color.parseColor("#838383"));
        if ("3".equals(verify)) {//视频
            video_fm.setVisibility(View.VISIBLE);
            photo_and_video_ll.setVisibility(View.VISIBLE);
            mybanner.setVisibility(View.GONE);
        }else{
            video_fm.setVisibility(View.GONE);
            photo_and_video_ll.setVisibility(View.GONE);
            mybanner.setVisibility(View.VISIBLE);
        }
        if("3".equals(verify)){
            // Builds a single-entry, looping source whose URL is passed through the application's
            // proxy, and sets all three video flags true.
            LinkedHashMap map = new LinkedHashMap();
            map.put("",ApplicationUtil.getProxy(this).getProxyUrl(url));
            JZDataSource jzDataSource = new JZDataSource(map,"");
            jzDataSource.looping = true;
            jzDataSource.currentUrlIndex=0;
            currentVideo =true;
            hasVideoCur =true;
            isCurClickVideo =true;
            jzDataSource.headerMap.put("key", "value");
            smallVideoJzvd.setUp(jzDataSource, Jzvd.SCREEN_WINDOW_NORMAL);
            if(cover_img!=null&&cover_img.getDrawable()!=null){
                smallVideoJzvd.thumbImageView.setImageDrawable(cover_img.getDrawable());
            }

            // currentVideo was set true a few lines above, so the else branch runs here: the audio
            // pauses and the video starts.
            if(!currentVideo){
                MediaManager.getIncetance().startPlayer(); 
            }else{
                MediaManager.getIncetance().puasePlayer();
                smallVideoJzvd.startVideo();
                hasVideoCur =true;
            }
        }else{
            // Without a video the audio resumes, and hasVideoCur false keeps onResume and onPause
            // away from the player.
            MediaManager.getIncetance().startPlayer();
            hasVideoCur =false;
        }
    }
    /**
     * A click opens ImageZoom at the clicked position within the same URL list.
     */
    private void initBanner(final List<String> urlList) {
        mybanner.setImages(urlList)
                .setBannerStyle(Banner.NUM_INDICATOR)
                .setImageLoader(new GlideImageLoader()).setDelayTime(Consts.bannerDelayTime)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        ImageZoom.show(VoteDetailNewActivity.this ,position,urlList);
                    }
                }).start();

    }
    /**
     * Passed to ShareView in initDialog; each result only shows a toast.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int ret) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int ret) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int ret) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    /**
     * True once startPlay has set up a video; onResume and onPause touch the player only when it
     * is set.
     */
    private boolean hasVideoCur =false;
    /**
     * The tab last chosen, true for video; it starts true, and onResume needs it false to restart
     * audio.
     */
    private boolean currentVideo =true;
    //图片或视频播放
    private boolean isCurClickVideo =false;
    /**
     * Video tab: pauses audio, then resumes the player if it is the current one or else starts it.
     * Photo tab: pauses the video only if it is current and playing, then starts audio.
     */
    private void resetVideoOrPhoto(boolean isVideo) {

        if(isVideo){
            tv_video.setBackgroundResource(R.drawable.vote_video_bg);
            tv_photo.setBackgroundResource(R.drawable.vote_photo_bg);
            video_fm.setVisibility(View.VISIBLE);
            mybanner.setVisibility(View.GONE);
            tv_video.setTextColor(Color.parseColor("#94b0fd"));
            tv_photo.setTextColor(Color.parseColor("#838383"));
            MediaManager.getIncetance().puasePlayer();
            if(smallVideoJzvd .isCurrentPlay()){
                Jzvd.goOnPlayOnResume();
            }else{
                smallVideoJzvd.startVideo();
            }
            isCurClickVideo =true;
        }else{
            tv_video.setBackgroundResource(R.drawable.vote_photo_bg);
            tv_photo.setBackgroundResource(R.drawable.vote_video_bg);
            video_fm.setVisibility(View.GONE);
            mybanner.setVisibility(View.VISIBLE);
            tv_video.setTextColor(Color.parseColor("#838383"));
            tv_photo.setTextColor(Color.parseColor("#94b0fd"));
            if(smallVideoJzvd .isCurrentPlay()){
                if(JZMediaManager.isPlaying()){
                    Jzvd.goOnPlayOnPause();
                }
            }
            MediaManager.getIncetance().startPlayer();
            isCurClickVideo =false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mybanner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mybanner.stopAutoPlay();
    }
    @Override
    protected void onResume() {
        // Audio restarts only when audiostate is set and both flags show the photo side; the video
        // resumes only when one exists and its tab was chosen.
        super.onResume();
        if(audiostate&&!isCurClickVideo&&!currentVideo){
            MediaManager.getIncetance().startPlayer();
        }

        if(hasVideoCur&&isCurClickVideo)
            Jzvd.goOnPlayOnResume();
    }


    @Override
    protected void onDestroy() {
        // Releases every video player and clears saved playback progress, in addition to the
        // EventBus unregister.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        JzvdStdVideo.releaseAllVideos();
        Jzvd.clearSavedProgress(this,null);
    }

    @Override
    protected void onPause() {
        // The audio pauses whenever audiostate is set and the video tab is not the last one
        // clicked; currentVideo is not checked here.
        super.onPause();
        if(audiostate&&!isCurClickVideo){
            MediaManager.getIncetance().puasePlayer();
        }
        if(hasVideoCur&&isCurClickVideo)
            Jzvd.goOnPlayOnPause();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig eventConfig) {
        switch (eventConfig){
            case VOTE_GOTOHOME://回到活动首页
            case REFRESH_VOTE_STATE:
                finish();
                break;
            case VOTE_GIFT_BUY_SUC:
                page = 1;
                getData();
                getContributionGiftData();
                break;
        }
    }

    /**
     * One-based page of gift logs; setListData replaces the rows on page 1 and appends on later
     * pages.
     */
    private int page = 1;

    private GiftAdepter giftAdepter = null;
    /**
     * Sends compete_id and page without a token; finish does nothing, and a failed request marks
     * load-more as failed.
     */
    private void getContributionGiftData() {
        try {
            Map<String,String> map = new HashMap<>();
            map.put("compete_id",compete_id);
            map.put("page",""+page);
            JSONObject object = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/voteGift/giftLogs",
                    object.toString(), "", new RequestCallBack() {

                        @Override
                        public void finish() {

                        }

                        @Override
                        public void onResponse(String response) {
                            setListData(response);
                        }

                        @Override
                        public void failed(Exception e) {
                            giftAdepter.loadMoreFail();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page 1: a non-empty list replaces the rows, and fewer than 10 rows ends load-more (7 rows,
     * for example); an empty list sets the empty view; a null list changes nothing. Later pages
     * append and complete, or end when empty.
     */
    private void setListData(final String response) {
        try {
            GiftLogsDataBean giftLogsDataBean = BstRequestClient.getInstance().getGson().fromJson(response,GiftLogsDataBean.class);
            if(giftLogsDataBean.getCode()==0){
                if(page == 1){
                    if(giftLogsDataBean.getInfo()!=null){
                        if(giftLogsDataBean.getInfo().size()>0){
                            giftAdepter.setNewData(giftLogsDataBean.getInfo());
                            if(giftLogsDataBean.getInfo().size()<10){
                                giftAdepter.loadMoreEnd();
                            }
                        }else{
                            giftAdepter.setNewData(giftLogsDataBean.getInfo());
                            giftAdepter.setEmptyView(returnView());
                        }
                    }
                }else{
                    if(giftLogsDataBean.getInfo().size()>0){
                        giftAdepter.addData(giftLogsDataBean.getInfo());
                        giftAdepter.loadMoreComplete();
                    }else{
                        giftAdepter.loadMoreEnd(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View returnView() {
        // Inflated without a parent; its gift store button is routed to onClick like tv_send_gift.
        View view = LayoutInflater.from(this).inflate(R.layout.bst_vote_empty_view,null,false);
        view.findViewById(R.id.tv_go_gift_store).setOnClickListener(this);
        return view;
    }
    /**
     * Fills each gift log row with a round avatar, the gift icon, the date, the user name and "x "
     * followed by the count.
     */
    public class GiftAdepter extends BaseQuickAdapter<GiftLogsDataBean.InfoBean,BaseViewHolder>{

        public GiftAdepter() {
            super(R.layout.contribution_gift_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, GiftLogsDataBean.InfoBean item) {
            ImageUtil.loadCircleImage(VoteDetailNewActivity.this,item.getAvatar(),(ImageView) helper.getView(R.id.img_user_head));
            ImageUtil.loadImageMemory(VoteDetailNewActivity.this,item.getIcon(),(ImageView)helper.getView(R.id.img_icon));
            helper.setText(R.id.tv_user_time,item.getDate());
            helper.setText(R.id.tv_user_name,item.getUsername());
            helper.setText(R.id.tv_num,"x "+item.getNum());
        }
    }
}

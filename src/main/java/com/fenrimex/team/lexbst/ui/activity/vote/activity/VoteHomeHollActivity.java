/*
 * Shows the home screen of one voting event: a header filled from the event-detail request and a
 * two-column, paged grid of contestants filled from the list request. beforeSetView wires up the
 * views, the adapter, the share view and the sort popup, then starts a pull-to-refresh; onRefresh
 * resets page to 1 and sends both requests. The detail response drives the countdown, the enrol
 * button, the notice bar, the colours, a one-time guide image and background music, which is
 * downloaded on a background task when no stored copy exists. The fields page, keyword and sort
 * are shared by every list request. isStarting records whether the countdown is aiming at
 * start_time or end_time, and voteHollDetailBean stays null until a detail response has been
 * parsed.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.audio.CommonUtil;
import com.fenrimex.team.lexbst.immanager.audio.MediaManager;
import com.fenrimex.team.lexbst.ui.activity.WebActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.VoteAdvertiseView;
import com.fenrimex.team.lexbst.ui.activity.vote.model.VoteHollDetailBean;
import com.fenrimex.team.lexbst.ui.activity.vote.model.VoteHollListBean;
import com.fenrimex.team.lexbst.ui.activity.vote.widge.MarqueeTextView;
import com.fenrimex.team.lexbst.ui.activity.vote.widge.VoteSortPopup;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.ReleaseModelBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.SpacesItemDecorationForVote;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.countdowntimer.CountdownView;
import com.fenrimex.team.lexbst.widge.countdowntimer.DynamicConfig;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.mybanner.Banner;
import com.fenrimex.team.lexbst.widge.mybanner.GlideImageLoader;
import com.fenrimex.team.lexbst.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 投票列表界面
 */

public class VoteHomeHollActivity extends BaseActivity implements View.OnClickListener, CountdownView.OnCountdownEndListener,BaseQuickAdapter.OnItemChildClickListener
        ,BaseQuickAdapter.RequestLoadMoreListener, TextView.OnEditorActionListener, BaseQuickAdapter.OnItemClickListener
        , OnRefreshListener {
    private SmartRefreshLayout vote_srf;
    private TextView enrolled_tv,vote_total_tv,views,idenroll_tv,starttime,endtime,tv_one,tv_sum_vote,tv_views,tv_sort;
    private MarqueeTextView gg_tv;//公告内容
    private LinearLayout gg_ll,fengong_ll;//公告区域
    private EditText vote_search;
    private CountdownView cv_countdownview;//倒计时
    private FrameLayout cv_countdownview_fl;//倒计时布局
    private PlayerAdapter playerAdapter;
    private RecyclerView player_rv;//数据列表
    private Banner vote_holl_banner;
    private ShareView shareView;//分享弹窗
    /**
     * False while the countdown runs toward start_time and true while it runs toward end_time;
     * setDetailData sets it first, then setTime and onEnd flip it when a countdown reaches zero.
     */
    private boolean isStarting = false;
    /**
     * Search text sent with every list request. It only changes when the search icon, the search
     * label or the keyboard search action is used, so paging and sort changes keep the current
     * filter.
     */
    private String keyword = "";
    /**
     * Page number for the next list request. Refresh, search and sort change reset it to 1,
     * load-more increments it, and a failed list request decrements it again so a retry asks for
     * the same page.
     */
    private int page=1;
    private String vote_id;
    /**
     * Null until the first detail response parses, so the introduce, share and music branches of
     * onClick return early until then.
     */
    private VoteHollDetailBean voteHollDetailBean;
    /**
     * Records the user's last music toggle. onPause always pauses the player, so onResume restarts
     * it only when this is still true.
     */
    private boolean musicPlaying = true;
    /**
     * Set in onDestroy so that an audio download finishing after the screen has closed does not
     * start playback.
     */
    private boolean destroyed = false;
    /**
     * Keeps the guide image to one showing per activity instance, even though the detail request
     * is repeated on every refresh.
     */
    private boolean isFirst = true;//用户第一次进入展示引导图
    private String sort="3";//1 最新  2票数升序  3 票数降序，默认
    /**
     * Copied from the detail response and forwarded to the contestant detail screen on item click;
     * it stays empty if the list is tapped before the detail has arrived.
     */
    private String is_show_gift="";
    /**
     * Handed to ShareView in initDialog; each share outcome only shows a short toast.
     */
    private ShareBack shareBack=new ShareBack() {
        @Override
        public void shareSuccess(int platform) {
            //成功回调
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
     * The three sort choices built by setSellData; each pairs a label with a sort id that uses the
     * same values as the sort field.
     */
    List<ReleaseModelBean> releaseModelBeans=new ArrayList<>();

    /**
     * Created once in initPopup and shown under tv_sort when tv_sort is clicked.
     */
    private VoteSortPopup voteSortPopup = null;


    /**
     * Order matters here: the views must be found before initRv binds the adapter and registers
     * the refresh listener, and the sort popup must exist before tv_sort can be clicked.
     * autoRefresh runs last and leads to onRefresh, which loads the detail and the first list
     * page. The EventBus registration made here is undone in onDestroy.
     */
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        EventBus.getDefault().register(this);
        initView();
        initRv();
        initDialog();
        showData();
        vote_srf.autoRefresh();
    }

    private void initView() {
        // The event id from the launching intent. It goes into the detail and list requests and is
        // forwarded to the ranking, instructions and registration screens.
        vote_id=getIntent().getStringExtra("vote_id");
       vote_holl_banner= (Banner) findViewById(R.id.vote_holl_banner);
        enrolled_tv= (TextView) findViewById(R.id.enrolled_tv);
        vote_total_tv= (TextView) findViewById(R.id.vote_total_tv);
        views= (TextView) findViewById(R.id.views);
        idenroll_tv= (TextView) findViewById(R.id.idenroll_tv);
        starttime= (TextView) findViewById(R.id.starttime);
        endtime= (TextView) findViewById(R.id.endtime);
        vote_search= (EditText) findViewById(R.id.vote_search);
        player_rv= (RecyclerView) findViewById(R.id.player_rv);
        cv_countdownview= (CountdownView) findViewById(R.id.cv_countdownview);
        cv_countdownview_fl= (FrameLayout) findViewById(R.id.cv_countdownview_fl);
        vote_srf= (SmartRefreshLayout) findViewById(R.id.vote_srf);
        gg_tv = (MarqueeTextView) findViewById(R.id.gg_tv);
        gg_ll = (LinearLayout) findViewById(R.id.gg_ll);
        fengong_ll = (LinearLayout) findViewById(R.id.fengong_ll);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_sum_vote = (TextView) findViewById(R.id.tv_sum_vote);
        tv_views = (TextView) findViewById(R.id.tv_views);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        // Only shows the animated music icon; the play/pause toggle is attached to music_off_on
        // below.
        ImageUtil.loadGif((ImageView)findViewById(R.id.music_iv),R.drawable.rushgoods_detail_music);

        findViewById(R.id.search_iv).setOnClickListener(this);
        findViewById(R.id.search_tv).setOnClickListener(this);
        tv_sort.setOnClickListener(this);
        findViewById(R.id.ranking_rela).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        findViewById(R.id.activity_introduce_rela).setOnClickListener(this);
        findViewById(R.id.idenroll_tv).setOnClickListener(this);
        findViewById(R.id.index_ll).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.music_off_on).setOnClickListener(this);



        // Any touch on the main content hides the keyboard; returning false lets the touch carry
        // on to the child views.
        findViewById(R.id.main_content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });

        vote_search.setOnEditorActionListener(this);
        // The enrol button starts disabled and is only enabled by setTime once a detail response
        // shows a countdown still running.
        enrollStatus(false);


    }

    /**
     * Two-column grid. The adapter is bound to the RecyclerView before the load-more listener is
     * attached to it. Child clicks handle the vote button, item clicks handle the whole card, and
     * the refresh layout calls back into onRefresh.
     */
    private void initRv() {
        playerAdapter=new PlayerAdapter();
        player_rv.setLayoutManager(new GridLayoutManager(this,2));
        player_rv.addItemDecoration(new SpacesItemDecorationForVote());
        playerAdapter.bindToRecyclerView(player_rv);
        playerAdapter.setOnLoadMoreListener(this,player_rv);
        playerAdapter.setOnItemChildClickListener(this);
        playerAdapter.setOnItemClickListener(this);
        vote_srf.setOnRefreshListener(this);
    }



    private void initDialog() {
        shareView = new ShareView(this,shareBack);
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the vote button, registered with addOnClickListener in convert, is handled. The
        // checks run in this order: login, then a null row, then an ended event, and only then is
        // the vote request sent.
        if (view.getId()==R.id.vote){
            if (!HUtils.isLogin()){
                LoginView.showLoginView(this);
                return;
            }
            //投票
            VoteHollListBean.InfoBean item = playerAdapter.getData().get(position);
            if (item==null){
                return;
            }
            if (item.isEnd()){
                toast("活动已结束~");
                return;
            }
            if (!TextUtils.isEmpty(item.getId())){
                // The position is passed along so that the vote response can update and redraw
                // this same row.
                vote(item.getId(),position);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The whole loaded list is placed in the static CTools.mVateDatas together with the tapped
        // position, so the detail screen gets the same data. audiostate tells it whether
        // background music is currently playing.
        VoteHollListBean.InfoBean item= playerAdapter.getData().get(position);
        Intent intent=new Intent(this, NewActivityChoiceDetailActivity.class);
        CTools.mVateDatas = playerAdapter.getData();
        intent.putExtra("compete_id",item.getId());
        intent.putExtra("position",position);
        intent.putExtra("is_show_gift", is_show_gift);
        // The activity's start_time is read from the detail response, so it is left out until that
        // has arrived.
        if (voteHollDetailBean!=null)
            intent.putExtra("start_time",voteHollDetailBean.getInfo().getStart_time());
        intent.putExtra("audiostate",MediaManager.getIncetance().isPlaying());
        startActivity(intent);

    }



    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The page is reset before both requests, so the list response replaces the grid. Each
        // request's finish callback calls finishRefresh.
        page=1;
        getVoteData();
        getVoteList();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is incremented before the request; the request's failed callback undoes this.
        page++;
        getVoteList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_iv:
            case R.id.search_tv:
                // The text is trimmed before use, and page is reset to 1 so that setVoteListData
                // replaces the grid instead of appending to it.
                keyword=vote_search.getText().toString().trim();
                page=1;
                getVoteList();
                hideSoftInput();
                break;
            case R.id.ranking_rela:
                Intent intent=new Intent(this, VoteRankingActivity.class);
                intent.putExtra("vote_id",vote_id);
                startActivity(intent);
                break;
            case R.id.activity_introduce_rela:
                if (voteHollDetailBean==null)
                    return;
                // An is_show value of "0" turns the instructions screen off completely.
                if ("0".equals(voteHollDetailBean.getInfo().getIs_show())){
                    return;
                }
                Intent intent_introduce=new Intent(this, VoteInstructionsActivity.class);
                intent_introduce.putExtra("vote_id",vote_id);
                startActivity(intent_introduce);
                break;
            // Whether the user has already signed up is read from signUp. "0" opens the
            // registration form. Any other value is used as the compete_id of the user's own
            // entry, which is opened in edit mode.
            case R.id.idenroll_tv:
                if (!HUtils.isLogin()){
                    LoginView.showLoginView(this);
                    return;
                }
                //此处处理跳转
                if ("0".equals(voteHollDetailBean.getInfo().getSignUp()+"")){
                    //报名
                    Intent intent_enroll=new Intent(this, VoteFegistrationActivity.class);
                    intent_enroll.putExtra("vote_id",vote_id);
                    startActivity(intent_enroll);
                }else{
                    //信息回显
                    Intent intent_player=new Intent(this, VoteDetailNewBestActivity.class);
                    intent_player.putExtra("compete_id",voteHollDetailBean.getInfo().getSignUp()+"");
                    intent_player.putExtra("type","edit");
                    intent_player.putExtra("start_time",voteHollDetailBean.getInfo().getStart_time());
                    intent_player.putExtra("audiostate",MediaManager.getIncetance().isPlaying());
                    startActivity(intent_player);
                }
                break;
            case R.id.index_ll:
                // Broadcasts VOTE_GOTOHOME. This activity's own subscriber only reacts to
                // REFRESH_VOTE_STATE, so it is left to other subscribers to act on it.
                EventBus.getDefault().post(EventConfig.VOTE_GOTOHOME);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                if (shareView==null){
                    return;
                }
                if (voteHollDetailBean==null){
                    return;
                }
                // The link, title, description and image all come from the detail response's share
                // block and are shared as a URL with an image.
                shareView.showUrl_Img( voteHollDetailBean.getInfo().getShare().getLink(),
                        voteHollDetailBean.getInfo().getShare().getTitle(),

                        voteHollDetailBean.getInfo().getShare().getDescription(),
                        voteHollDetailBean.getInfo().getShare().getImage(), shareView.SHARE_URL_IMG);

                break;
            case R.id.music_off_on:
                if (voteHollDetailBean==null)
                    return;
                // The toggle only works when the event has an audio URL. musicPlaying keeps the
                // choice so that onResume respects it.
                if (!TextUtils.isEmpty(voteHollDetailBean.getInfo().getAudio())){
                    if (MediaManager.getIncetance().isPlaying()){
                        MediaManager.getIncetance().puasePlayer();
                        musicPlaying=false;
                    }else{
                        MediaManager.getIncetance().startPlayer();
                        musicPlaying=true;
                    }
                }
                break;
            case R.id.tv_sort:
                // The popup's callback, set in initPopup, stores the chosen sort id and reloads
                // page 1.
                voteSortPopup.showPopupWindow(tv_sort);
                break;
        }
    }

    //编辑框监听（点击搜索）
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //判断是否为搜索键
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Does the same as the search icon: trim the text, reset to page 1, reload and hide
            // the keyboard.
            keyword=vote_search.getText().toString().trim();
            page=1;
            getVoteList();
            hideSoftInput();
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        return false;
    }


    /**
     * Posts the token and vote_id to the voteDetail endpoint and passes the raw response to
     * setDetailData. Failures are ignored apart from the refresh indicator being finished.
     */
    private   void getVoteData(){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("token",HUtils.getToken());
            jsonObject.put("vote_id",vote_id);
            BstRequestClient.getInstance().postNoFilt(VoteHomeHollActivity.this, "mall/shopVote/voteDetail", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    setDetailData(s);
                }

                @Override
                public void finish() {
                        if (vote_srf != null)
                            vote_srf.finishRefresh();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Nothing is shown unless code is 0. Every step sits in a single try block, so a bad field
     * stops all the steps after it. For example, a non-numeric start_time skips the countdown, the
     * music, the notice, the colours, is_show_gift and the guide image.
     */
    private void setDetailData(String s) {
        try {
            voteHollDetailBean= BstRequestClient.getInstance().getGson().fromJson(s,VoteHollDetailBean.class);
            if (voteHollDetailBean.getCode()==0){
                //banner图
                initBanner(voteHollDetailBean.getInfo().getBanner());
                //参赛选手
                enrolled_tv.setText(voteHollDetailBean.getInfo().getCompete());
                //总票数
                vote_total_tv.setText(voteHollDetailBean.getInfo().getTotal_number());

                //浏览人数
                views.setText(voteHollDetailBean.getInfo().getViews());
                //开始时间
                starttime.setText("开始时间: "+voteHollDetailBean.getInfo().getStart_date());
                //结束时间
                endtime.setText("结束时间: "+timeStamp2Date(voteHollDetailBean.getInfo().getEnd_time()));
                //标题
                TextView title_text= (TextView) findViewById(R.id.title_text);
                title_text.setText(voteHollDetailBean.getInfo().getTitle());
                // Seconds since the epoch, in the same unit as start_time and end_time. For
                // example, with start 1000, end 5000 and now 3000, the event has started and
                // setTime gets 2000. With now 500 it has not started and setTime gets 500.
                long currentTimeStamp=getTimestamp();

                //判断活动是否已经开始
                if (currentTimeStamp>= Long.parseLong(voteHollDetailBean.getInfo().getStart_time())){
                    //进行中
                    //当前时间到活动结束
                    long timeLong=Long.parseLong(voteHollDetailBean.getInfo().getEnd_time())-currentTimeStamp;
                    isStarting=true;
                    setTime(timeLong);
                }else{
                    //即将开始
                    //正数
                    long timeLong=Long.parseLong(voteHollDetailBean.getInfo().getStart_time())-currentTimeStamp;
                    isStarting=false;
                    setTime(timeLong);
                }
                //背景音乐处理
                if (!TextUtils.isEmpty(voteHollDetailBean.getInfo().getAudio())){
                    //判断是否以及下载--->getSavaAudioPath-->audioFileIsExists
                    if (CommonUtil.audioFileIsExists(voteHollDetailBean.getInfo().getAudio())){
                        // A stored copy exists, so playback starts at once. Otherwise
                        // DownLoadAudio saves the file first and starts playback in onPostExecute.
                        Log.e("path#isexists", "isexists");
                        playAudio(voteHollDetailBean.getInfo().getAudio());
                    }else{
                        //下载
                        new DownLoadAudio(voteHollDetailBean.getInfo().getAudio())
                                .execute(voteHollDetailBean.getInfo().getAudio());
                    }
                }
                //处理公告
                if (TextUtils.isEmpty(voteHollDetailBean.getInfo().getNotices_name())){
                    // The notice bar is hidden when there is no notice text and shown with the
                    // text otherwise.
                    gg_ll.setVisibility(View.GONE);
                }else{
                    gg_ll.setVisibility(View.VISIBLE);
                    gg_tv.setText(voteHollDetailBean.getInfo().getNotices_name());
                }
                //修改背景色
                if (!TextUtils.isEmpty(voteHollDetailBean.getInfo().getBgcolor())){
                    // Color.parseColor throws on a value it cannot parse, and the catch below then
                    // skips is_show_gift and the guide image as well.
                    fengong_ll.setBackgroundColor(Color.parseColor(voteHollDetailBean.getInfo().getBgcolor()));
                    //如果背景色为白色时候，文字颜色采用#D3775D
                    if ("#ffffff".equals(voteHollDetailBean.getInfo().getBgcolor())){
                        // This is an exact string match, so "#FFFFFF" does not match and goes to
                        // the white-text branch.
                        tv_one.setTextColor(Color.parseColor("#D3775D"));
                        enrolled_tv.setTextColor(Color.parseColor("#D3775D"));
                        tv_sum_vote.setTextColor(Color.parseColor("#D3775D"));
                        vote_total_tv.setTextColor(Color.parseColor("#D3775D"));
                        tv_views.setTextColor(Color.parseColor("#D3775D"));
                        views.setTextColor(Color.parseColor("#D3775D"));
                    }else{//如果背景色为非白色时候，文字颜色采用白色
                        tv_one.setTextColor(Color.parseColor("#ffffff"));
                        enrolled_tv.setTextColor(Color.parseColor("#ffffff"));
                        tv_sum_vote.setTextColor(Color.parseColor("#ffffff"));
                        vote_total_tv.setTextColor(Color.parseColor("#ffffff"));
                        tv_views.setTextColor(Color.parseColor("#ffffff"));
                        views.setTextColor(Color.parseColor("#ffffff"));
                    }

                }
                is_show_gift = voteHollDetailBean.getInfo().getIs_show_gift();

                // Shown only when the URL is non-empty and isFirst is still set. Clearing isFirst
                // stops later refreshes from showing it again.
                if (!TextUtils.isEmpty(voteHollDetailBean.getInfo().getGuide_image().getUrl()) && isFirst){
                    showGuideImage(voteHollDetailBean.getInfo().getGuide_image().getUrl());
                    isFirst = false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * timeLong is in seconds. When it is zero or less, the outcome depends on the target: reaching
     * end_time marks the event ended, and reaching start_time switches the target to end_time and
     * calls setTime again with end_time minus now. That second call runs with isStarting already
     * true, so it ends in either a running countdown or the ended state.
     */
    private void setTime(long timeLong){
        if (timeLong<=0){
            if (isStarting){
                isStarting=false;
                //已经结束
                idenroll_tv.setText("活动已结束");
                enrollStatus(false);
                cv_countdownview_fl.setVisibility(View.GONE);
            }else{
                isStarting=true;
                enrollStatus(true);
                //达到预定时间
                //继续倒计时
                int timestamp=getTimestamp();
                long time=Long.parseLong(voteHollDetailBean.getInfo().getEnd_time())-timestamp;
                setTime(time);
            }
        }else{
            // Integer division: 90000 s gives 1 and uses the layout with days, while 3600 s gives
            // 0 and uses the shorter layout with a smaller suffix size.
            if (timeLong/60/60/24>=1){
                //超过一天--长倒计时
                DynamicConfig config=new DynamicConfig.Builder()
                        .setShowDay(true)
                        .setSuffixDay("天")
                        .setSuffixHour("时")
                        .setSuffixMinute("分")
                        .setSuffixSecond("秒")
                        .build();
                cv_countdownview.dynamicShow(config);
            }else{
                //短倒计时
                DynamicConfig config=new DynamicConfig.Builder()
                        .setShowDay(false)
                        .setSuffixHour("时")
                        .setSuffixMinute("分")
                        .setSuffixSecond("秒")
                        .setSuffixTextSize(10)
                        .build();
                cv_countdownview.dynamicShow(config);
            }


            cv_countdownview.setOnCountdownEndListener(this);
            // CountdownView.start takes milliseconds, hence the conversion from seconds; onEnd is
            // called when it runs out.
            cv_countdownview.start(timeLong*1000);
            // The enrol button is enabled while any countdown runs, both before the start and
            // during the event.
            enrollStatus(true);
            // The label follows the same signUp rule that onClick uses to choose between the
            // registration screen and the edit screen.
            if("0".equals(voteHollDetailBean.getInfo().getSignUp()+"")){
                idenroll_tv.setText("我要报名");
            }else{
                idenroll_tv.setText("我的信息");
            }
            // The countdown frame is shown only while counting toward end_time; the pre-start
            // countdown runs hidden.
            if (isStarting){
                cv_countdownview_fl.setVisibility(View.VISIBLE);
            }else{
                cv_countdownview_fl.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Sends the token, vote_id, keyword, page and sort to the computeList endpoint. On failure it
     * steps page back by one and marks load-more as failed, so the adapter can offer a retry.
     */
    private void getVoteList(){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("token",HUtils.getToken());
            jsonObject.put("vote_id",vote_id);
            jsonObject.put("keyword",keyword);
            jsonObject.put("page",page);
            jsonObject.put("sort",sort);
            BstRequestClient.getInstance().postNoFilt(VoteHomeHollActivity.this, "mall/shopVote/computeList", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    setVoteListData(s);
                }

                @Override
                public void failed(Exception e) {
                    page--;
                    playerAdapter.loadMoreFail();
                }

                @Override
                public void finish() {
                    if (vote_srf != null)
                        vote_srf.finishRefresh();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Page 1 replaces the grid and any later page is appended. A first page with fewer than 10
     * rows (for example 7) ends load-more at once, and an empty first page shows the empty layout.
     * A later page is only ended by an empty response, so a short later page leads to one more
     * request that comes back empty.
     */
    private void setVoteListData(String s) {
        try {
            VoteHollListBean voteHollListBean=BstRequestClient.getInstance().getGson().fromJson(s,VoteHollListBean.class);
            if (voteHollListBean.getCode()==0){
                if (page==1){
                    if (voteHollListBean.getInfo().size()>0){
                        //有数据
                        playerAdapter.setNewData(voteHollListBean.getInfo());
                        if (voteHollListBean.getInfo().size()<10){
                            //不足一页，没有更多数据
                            playerAdapter.loadMoreEnd();
                        }
                    }else{
                        //添加空白
                        playerAdapter.setEmptyView(R.layout.layout_empty_view);
                        playerAdapter.setNewData(voteHollListBean.getInfo());
                    }
                }else{
                    if (voteHollListBean.getInfo().size()<=0){
                        playerAdapter.loadMoreEnd();
                    }else{
                        playerAdapter.addData(voteHollListBean.getInfo());
                        playerAdapter.loadMoreComplete();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only non-empty image URLs go into the carousel, which rotates every Consts.bannerDelayTime.
     * A click opens the entry's link in WebActivity when that entry's URL is neither empty nor the
     * text "null".
     */
    private void initBanner(final List<VoteHollDetailBean.InfoBean.BannerBean> bannerList){
        List list=new ArrayList();
        for (VoteHollDetailBean.InfoBean.BannerBean item:bannerList) {
            if (!TextUtils.isEmpty(item.getUrl()))
                list.add(item.getUrl());
        }
        vote_holl_banner.setImages(list).setImageLoader(new GlideImageLoader()).setDelayTime(Consts.bannerDelayTime).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (!TextUtils.isEmpty(bannerList.get(position).getUrl())&&!"null".equals(bannerList.get(position).getUrl())){
                    Intent intent_banner=new Intent(VoteHomeHollActivity.this, WebActivity.class);
                    intent_banner.putExtra("webUrl",bannerList.get(position).getLink());
                    startActivity(intent_banner);
                }
            }
        }).start();
    }

    /**
     * Posts compete_id and the token to the vote endpoint. The server message is toasted whether
     * the vote succeeds or not.
     */
    private void vote(String compete_id,final int position){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("compete_id",compete_id);
            jsonObject.put("token",HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(VoteHomeHollActivity.this, "mall/shopVote/vote", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        if (Integer.parseInt(jsonObject.getString("code"))==0){
                            toast(jsonObject.getString("message"));
                            // On success the returned add_num is added to the row's count, which
                            // is held as a string: "12" plus 1 is stored as "13". Only that
                            // position is redrawn.
                            int add_num=jsonObject.getJSONObject("info").getInt("add_num");
                            VoteHollListBean.InfoBean item= playerAdapter.getData().get(position);
                            item.setVote_num((Integer.parseInt(item.getVote_num())+add_num)+"");
                            playerAdapter.notifyItemChanged(position);
                        }else{
                            toast(jsonObject.getString("message"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds each contestant card from item_votehollplayer: the first image if there is one, the
     * number, the name, the vote count with its suffix, and the vote button's look.
     */
    private class PlayerAdapter extends BaseQuickAdapter<VoteHollListBean.InfoBean,BaseViewHolder> {

        private PlayerAdapter() {
            super(R.layout.item_votehollplayer);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoteHollListBean.InfoBean item) {
            if (item.getImages()!=null&&item.getImages().size()>0)
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(),item.getImages().get(0), (ImageView) helper.getView(R.id.player_icon));
            helper.setText(R.id.playernum,item.getNumber());
            helper.setText(R.id.playername,item.getName());
            helper.setText(R.id.player_votenum,item.getVote_num()+"票");
            // Ended rows get a different button background. onItemChildClick also checks isEnd and
            // refuses the vote.
            if (item.isEnd()){
                //活动结束后的投票按钮
                helper.setBackgroundRes(R.id.vote,R.drawable.voteholl_player_vote_end);
            }else{
                //可投票的按钮
                helper.setBackgroundRes(R.id.vote,R.drawable.voteholl_player_vote);
            }

            // The background set just above is cast to GradientDrawable, so both button drawables
            // must be shape drawables. The fill colour below is then set on that drawable.
            GradientDrawable myGrad = (GradientDrawable)helper.getView(R.id.vote).getBackground();

            try {
                // A colour counts as missing when it is empty, "null" or "(null)", and missing
                // gives a grey button with white text. A colour that fails to parse ends up in the
                // catch, which applies the same grey default.
                if (!TextUtils.isEmpty(item.getColor())&&!"null".equals(item.getColor())&&!"(null)".equals(item.getColor())){
                    //若为白色，则票数和按钮文字显示#D3775D
                    if (item.getColor().equals("#ffffff")){
                        helper.setTextColor(R.id.player_votenum, Color.parseColor("#D3775D"));
                        myGrad.setColor(Color.parseColor(item.getColor()));
                        helper.setTextColor(R.id.vote,Color.parseColor("#D3775D"));
                    }else {//设置按钮填充色和字体颜色
                        helper.setTextColor(R.id.player_votenum, Color.parseColor(item.getColor()));
                        myGrad.setColor(Color.parseColor(item.getColor()));
                        helper.setTextColor(R.id.vote,Color.parseColor("#ffffff"));
                    }
                }else{
                    //设置投票数颜色
                    helper.setTextColor(R.id.player_votenum, Color.parseColor("#ffffff"));
                    //设置按钮填充色和字体颜色
                    myGrad.setColor(Color.parseColor("#c1c1c1"));
                    helper.setTextColor(R.id.vote,Color.parseColor("#ffffff"));
                }

            }catch (Exception e){
                e.printStackTrace();
                //设置投票数颜色
                helper.setTextColor(R.id.player_votenum, Color.parseColor("#ffffff"));
                //设置按钮填充色和字体颜色
                myGrad.setColor(Color.parseColor("#c1c1c1"));
                helper.setTextColor(R.id.vote,Color.parseColor("#ffffff"));
            }

            // Registers the vote button as a child-click target; without this, onItemChildClick
            // would never receive it.
            helper.addOnClickListener(R.id.vote);
        }
    }

    /**
     * true enables the enrol button with its active background, and false disables it with the
     * inactive one.
     */
    private void enrollStatus(boolean whichStatus){
        //按钮状态
        if (whichStatus){
            idenroll_tv.setBackgroundResource(R.drawable.voteholl_idenroll_bg);
            idenroll_tv.setEnabled(true);
        }else{
            idenroll_tv.setBackgroundResource(R.drawable.bg_bt_noclick);
            idenroll_tv.setEnabled(false);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_vote_holl;
    }

    /**
     * Current time in whole seconds since the epoch, returned as an int through a string
     * conversion.
     */
    public static int getTimestamp(){
        return Integer.valueOf(String.valueOf(new Date().getTime() / 1000));
    }


    /**
     * Multiplies by 1000 to get milliseconds and formats in the device's time zone. Input that
     * cannot be parsed, such as "abc", is returned unchanged.
     */
    public static String timeStamp2Date(String seconds) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return formatter.format(new Date(Long.parseLong(seconds) * 1000));
        }catch (Exception e){
            e.printStackTrace();
            return seconds;
        }
    }

    /**
     * Reaching end_time disables enrolment, hides the countdown and marks every loaded row as
     * ended. Reaching start_time switches the target to end_time and restarts through setTime.
     */
    @Override
    public void onEnd(CountdownView cv) {
        if (isStarting){
            //已经结束
            idenroll_tv.setText("活动已结束");
            enrollStatus(false);
            cv_countdownview_fl.setVisibility(View.GONE);
            setVoteEnd();
        }else{
            isStarting=true;
            int timestamp=getTimestamp();
            //剩余时间
            long time=Long.parseLong(voteHollDetailBean.getInfo().getEnd_time())-timestamp;
            setTime(time);
        }

    }

    /**
     * Sets every loaded row to ended and redraws the grid, so each vote button takes the ended
     * look and its tap shows the ended toast.
     */
    private void setVoteEnd(){
        List<VoteHollListBean.InfoBean> lists=playerAdapter.getData();
        for(VoteHollListBean.InfoBean item:lists){
            item.setEnd(true);
        }
        playerAdapter.notifyDataSetChanged();
    }


    private void showGuideImage(String url){
        VoteAdvertiseView voteAdvertiseView = new VoteAdvertiseView(this);
        voteAdvertiseView.setImg_url(url);
        voteAdvertiseView.show();
    }

    /**
     * The sort options must be filled before initPopup hands them to the popup.
     */
    private void showData() {
        setSellData();
        initPopup();
    }

    private void setSellData() {
        ReleaseModelBean releaseModelBean = new ReleaseModelBean("最新排序", "1");
        ReleaseModelBean releaseModelBean2 = new ReleaseModelBean("票数升序", "2");
        ReleaseModelBean releaseModelBean3 = new ReleaseModelBean("票数降序", "3");
        releaseModelBeans.add(releaseModelBean);
        releaseModelBeans.add(releaseModelBean2);
        releaseModelBeans.add(releaseModelBean3);
    }


    /**
     * The popup and its data are created only once, but the callback is set on every call.
     * Choosing a sort keeps the current keyword and reloads from page 1.
     */
    private void initPopup() {
        if (voteSortPopup==null){
            voteSortPopup = new VoteSortPopup(this);
            voteSortPopup.SetData(releaseModelBeans);
        }

        voteSortPopup.setCallBackTop(new VoteSortPopup.CallBackTop() {
            @Override
            public void getTopContent(String topContent, String topId) {
                //选中的排序类型
                sort = topId;
                page=1;
                getVoteList();
            }
        });

    }



    /**
     * The completion listener calls playAudio again with the same path, which makes the track
     * loop.
     */
    private void playAudio(final String path) {
        MediaManager.getIncetance().playSound(path, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //循环播放
                playAudio(path);
            }
        });
    }

    @Override
    protected void onPause() {
        // Pauses the music without touching musicPlaying, so onResume can restore the user's
        // choice.
        super.onPause();
        hideSoftInput();
        MediaManager.getIncetance().puasePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (musicPlaying){
            MediaManager.getIncetance().startPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set first so that a pending DownLoadAudio does not start playback. The
        // player is stopped, released and cleared inside a try so a failure there is only printed.
        destroyed = true;
        EventBus.getDefault().unregister(this);
        try {
            MediaManager.getIncetance().stopPlayer();
            MediaManager.release();
            MediaManager.getIncetance().releaseFilePath();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Downloads the event's audio to the path CommonUtil derives from the URL and then starts
     * looping playback. The URL arrives both through the constructor and through execute: the
     * download reads strings[0], while the save path and the playback use audioUrl.
     */
    private class DownLoadAudio extends AsyncTask<String,String,Integer> {
        String audioUrl;

        DownLoadAudio(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        /**
         * Copies the response body in 1024-byte chunks until read returns -1. Errors are printed
         * and 0 is returned in every case, so onPostExecute runs whether or not the download
         * succeeded.
         */
        @Override
        protected Integer doInBackground(String... strings) {
            try {
                URL url=new URL(strings[0]);
                HttpURLConnection connection= (HttpURLConnection) url.openConnection();
                InputStream inputStream=connection.getInputStream();
                String path=CommonUtil.getSavaAudioPath(audioUrl);
                int len =0;
                byte[] b= new byte[1024];
                OutputStream outputFile = new FileOutputStream(path);//输出
                while((len=inputStream.read(b))!=-1){
                    outputFile.write(b,0,len);
                }
                Log.e("download-audio", "download-finish");
                outputFile.close();
                inputStream.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(Integer result) {
            // Skips playback when the activity was destroyed while the download was running.
            if (destroyed)
                return;
            playAudio(audioUrl);
        }


    }

    /**
     * Hides the keyboard only when there is a focused view with a window token, because
     * hideSoftInputFromWindow needs that token.
     */
    @Override
    public void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Runs on the main thread. REFRESH_VOTE_STATE starts the same refresh as opening the screen,
     * reloading the detail and the first list page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case REFRESH_VOTE_STATE:
                vote_srf.autoRefresh();
                break;

        }
    }

    }

/*
 * Shows a searchable, pull-to-refresh, paged two-column list of vote activities, with a banner, a
 * share action and a floating release button. Refresh, search and load-more each set page and
 * keyword, then call getData, which posts them to "mall/shopVote/voteList". setHotData parses the
 * reply into the shared voteListBean field; page 1 replaces the list and rebuilds the banner,
 * while later pages append. The same field later supplies the share link. dispatchTouchEvent
 * slides the floating icon aside during vertical drags and schedules a Timer to bring it back
 * after the finger lifts; moveDistance, measured once after layout, sets how far it slides.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.WebActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.CustomerServerView;
import com.fenrimex.team.lexbst.ui.activity.vote.model.CustomerServerData;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.VoteListBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.SpacesItemDecorationForShop;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.mybanner.Banner;
import com.fenrimex.team.lexbst.widge.mybanner.GlideImageLoader;
import com.fenrimex.team.lexbst.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 投票活动列表
 */
public class VoteActActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, TextView.OnEditorActionListener, OnRefreshListener {

    /**
     * Page sent with the list request. At 1 the response replaces the list and the banner; any
     * larger value appends to the list.
     */
    private int page = 1;
    private RecyclerView act_recycle;
    private HotBrandAdepter hotBrandAdepter;
    private Banner mybanner;
    private EditText vote_search;
    /**
     * Sent with every list request. Refresh and load-more reuse it unchanged, so results stay
     * filtered until a new search replaces it; an empty search box clears the filter by sending an
     * empty string.
     */
    private String keyword="";
    private ShareView shareView;
    private SmartRefreshLayout like_swip_refresh;
    private ImageView release_vote_icon;

    /**
     * A new Timer is created on each finger-up while the icon is hidden. A touch-down within 1000
     * ms of that finger-up cancels it.
     */
    private Timer rightiv_timer;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        // initView must run first because initRv and initSwip use the fields it assigns.
        initView();
        initRv();
        initDialog();
        initSwip();

    }

    private void initView() {
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("投票活动");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        act_recycle = findViewById(R.id.act_recycle);
        mybanner = findViewById(R.id.mybanner);
        AppBarLayout appbar = findViewById(R.id.appbar);

        TextView search_tv = findViewById(R.id.search_tv);
        ImageView search_iv = findViewById(R.id.search_iv);
        vote_search = findViewById(R.id.vote_search);
        like_swip_refresh = findViewById(R.id.like_swip_refresh);
        LinearLayout rootID = findViewById(R.id.root);
        release_vote_icon = findViewById(R.id.release_vote_icon);

        search_tv.setOnClickListener(this);
        release_vote_icon.setOnClickListener(this);
        search_iv.setOnClickListener(this);
        rootID.setOnClickListener(this);
        vote_search.setOnEditorActionListener(this);

        // Returning false lets the touch go on to the root's own click handling after the keyboard
        // is closed.
        rootID.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });

        //布局完成后计算悬浮图标的移动距离
        ViewTreeObserver vto = release_vote_icon.getViewTreeObserver();
        // Right and width are 0 until layout, so the distance is measured here once and the
        // listener then removes itself. Example: screen 1080, icon right 1040, width 120 gives
        // 1080 - 1040 + 60 = 100, so after sliding 100 px only half the icon, 60 px, stays on
        // screen.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                moveDistance = getScreenWidth() - release_vote_icon.getRight() + release_vote_icon.getWidth() / 2;
                release_vote_icon.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
            }
        });

        // verticalOffset is 0 when the app bar is fully expanded and negative once it starts
        // collapsing. Pull-to-refresh is therefore enabled only at the very top, and a downward
        // drag lower down scrolls the content instead.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if(verticalOffset>=0){
                  like_swip_refresh.setEnabled(true);
                }else {
                    like_swip_refresh.setEnabled(false);
                }
            }
        });

    }

    private void initRv() {
        hotBrandAdepter = new HotBrandAdepter();
        // GAP_HANDLING_NONE stops the layout manager from moving items between the two columns to
        // fill gaps.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        act_recycle.setLayoutManager(manager);
        act_recycle.addItemDecoration(new SpacesItemDecorationForShop());
        act_recycle.setHasFixedSize(true);
        hotBrandAdepter.bindToRecyclerView(act_recycle);
        hotBrandAdepter.setOnLoadMoreListener(this, act_recycle);
        ((SimpleItemAnimator)act_recycle.getItemAnimator()).setSupportsChangeAnimations(false);

        hotBrandAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, so this is the clicked vote; its id
                // is passed as a string in the "vote_id" extra.
                VoteListBean.InfoBean.VotesBean dataBean = (VoteListBean.InfoBean.VotesBean) adapter.getData().get(position);
                Intent intent = new Intent(VoteActActivity.this, VoteHomeHollActivity.class);
                intent.putExtra("vote_id",""+dataBean.getId());
                startActivity(intent);
            }
        });

    }

    private void initSwip() {
        like_swip_refresh.autoRefresh();
        like_swip_refresh.setOnRefreshListener(this);
    }

    private void initDialog() {
        shareView = new ShareView(this, shareBack);
    }

    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private void initBanner(List<VoteListBean.InfoBean.LinksBean> list, final VoteListBean voteListBean) {
        List<String> urls = new ArrayList<>();

        // URLs keep the order of the links list, so a banner click position maps back to the same
        // index in getLinks().
        int size = list.size();
        for(int i = 0; i < size; i++){
            urls.add(list.get(i).getImage());
        }
        mybanner.setImages(urls)
                .setImageLoader(new GlideImageLoader())
                .setDelayTime(Consts.bannerDelayTime)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // The link is opened only when the URL is neither empty nor the literal
                        // text "null". It is read from the response passed in, which is the same
                        // list the images came from.
                        if(!TextUtils.isEmpty(voteListBean.getInfo().getLinks().get(position).getUrl())&&!"null".equals(voteListBean.getInfo().getLinks().get(position).getUrl())){
                            Intent intent =new Intent(VoteActActivity.this, WebActivity.class);
                            intent.putExtra("webUrl",voteListBean.getInfo().getLinks().get(position).getUrl());
                            startActivity(intent);
                        }
                    }
                })
                .start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
              // voteListBean stays null until the first list response parses, so the share button
              // does nothing before then.
              if(shareView==null)return;
              if(voteListBean==null)return;
              shareView.showUrl_Img(voteListBean.getInfo().getShare().getLink(),voteListBean.getInfo().getShare().getTitle(),voteListBean.getInfo().getShare().getDescription(),voteListBean.getInfo().getShare().getImage(),shareView.SHARE_URL_IMG);
                break;

            // Both search controls start a new search from page 1 with the trimmed text.
            case R.id.search_iv:
            case R.id.search_tv:
                hideSoftInput();
                keyword=vote_search.getText().toString().trim();
                page=1;
                getData();
                break;

            case R.id.root:
                hideSoftInput();
                break;

            case R.id.release_vote_icon:
                // A guest gets the login view; a logged-in user triggers the customer-service
                // request.
                if(!HUtils.isLogin()){
                    LoginView.showLoginView(this);
                    return;
                }
                getCustomerServerData();
                break;
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // The page is incremented before the request and is rolled back on a network failure,
        // so a failed load retries that page on the next attempt.
        page++;
        getData();
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideSoftInput();
            keyword=vote_search.getText().toString().trim();
            page = 1;
            getData();
        }
        // Returning false leaves the editor's default action handling in place.
        return false;
    }

    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("page", page + "");
            object.put("keyword", keyword + "");
            object.put("area_code",HUtils.getLocAreacodeSelect()+"");

            // finish always calls stopRefresh, so the pull-to-refresh indicator is cleared through
            // this callback on its own path as well.
            BstRequestClient.getInstance().postNoFilt(VoteActActivity.this, "mall/shopVote/voteList", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setHotData(response);
                }

                @Override
                public void failed(Exception e) {
                    // On page 1 nothing is rolled back; the list keeps its previous content.
                    if (page > 1) {
                        page--;
                        hotBrandAdepter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    stopRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If building the request throws, no callback will run, so the refresh indicator is
            // stopped here instead.
            stopRefresh();
        }
    }

    /**
     * Replaced by every parsed list response, later pages included, so the share action uses the
     * share data from the most recent page.
     */
    private VoteListBean voteListBean;

    private void setHotData(String response) {
        try {
            voteListBean = BstRequestClient.getInstance().getGson().fromJson(response, VoteListBean.class);
            // A non-zero code changes nothing: the list, the banner and the load-more state stay
            // as they were.
            if (voteListBean.getCode()==0) {
                if (page == 1) {
                    if (voteListBean.getInfo().getVotes() != null) {
                        if (voteListBean.getInfo().getVotes().size() > 0) {
                            hotBrandAdepter.setNewData(voteListBean.getInfo().getVotes());
                            // A first page with fewer than 10 items is treated as the last page.
                            // Example: 7 items ends load-more at once, while 10 items lets the
                            // next scroll request page 2.
                            if (voteListBean.getInfo().getVotes().size() < 10) {
                                hotBrandAdepter.loadMoreEnd();
                            }
                        } else {
                            // An empty first page clears the old items and shows the empty layout;
                            // a null votes list leaves the old list shown.
                            hotBrandAdepter.setNewData(voteListBean.getInfo().getVotes());
                            hotBrandAdepter.setEmptyView(R.layout.bst_empty_view);
                        }
                    }

                    // The banner is rebuilt only from page 1 and only when links exist, so
                    // otherwise the previous images stay.
                    if(voteListBean.getInfo().getLinks()!=null&&voteListBean.getInfo().getLinks().size()>0){
                        initBanner(voteListBean.getInfo().getLinks(),voteListBean);
                    }
                } else {
                    // An empty later page ends load-more without appending; the page counter keeps
                    // its incremented value.
                    if (voteListBean.getInfo().getVotes().size() <= 0) {
                        hotBrandAdepter.loadMoreEnd(false);
                    } else {
                        hotBrandAdepter.addData(voteListBean.getInfo().getVotes());
                        hotBrandAdepter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class HotBrandAdepter extends BaseQuickAdapter<VoteListBean.InfoBean.VotesBean, BaseViewHolder> {
        HotBrandAdepter() {
            super(R.layout.vote_act_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, final VoteListBean.InfoBean.VotesBean item) {
            // The thumbnail is the first entry of the item's banner list.
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(),item.getBanner().get(0).getUrl() , (ImageView) helper.getView(R.id.img_icon));
            helper.setText(R.id.tv_indroduce, "发起人: "+item.getName());
            helper.setText(R.id.goods_price, "报名数: "+item.getTotal());
            helper.setText(R.id.goods_price_max, "浏览量: "+item.getViews());
            helper.setText(R.id.tv_store_name, item.getTitle());
            // Status "0" passes true to setGone for both end-overlay views; any other status
            // passes false.
            if("0".equals(item.getStatus())){
               helper.setGone(R.id.img_icon_end_bg,true);
               helper.setGone(R.id.img_icon_end,true);
            }else {
                helper.setGone(R.id.img_icon_end_bg,false);
                helper.setGone(R.id.img_icon_end,false);
            }
        }
    }

    private void stopRefresh() {
        // Guards against a call before initView has assigned the view.
        if (like_swip_refresh != null)
            like_swip_refresh.finishRefresh();
    }

    /**
     * Handed to ShareView in initDialog; each outcome shows its own short toast.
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

    /**
     * 隐藏软键盘
     */
    @Override
    public void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view has focus, and then there is no keyboard to hide.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null &&inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent( MotionEvent event) {
        // Touches that no child consumed arrive here; a touch-down on empty space closes the
        // keyboard.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideSoftInput();
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Y of the previous touch event. It is updated on every move, so each comparison measures one
     * step, not the whole drag.
     */
    private float rightiv_startY;
    /**
     * Time of the last finger-up that scheduled the icon's return.
     */
    private long rightiv_upTime;
    /**
     * Set at the start of each animation, not at its end, so a drag during the show animation can
     * hide the icon again.
     */
    public boolean isShowFloatImage = true;
    private int moveDistance;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every touch before any child, so dragging the list also hides
        // and restores the icon. The super call leaves normal dispatch unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch-down within 1000 ms cancels the timer, but the show fires at 1500
                // ms. Example: up at t=0 and down at t=800 cancels it, while down at t=1200 does
                // not, so the icon slides back at 1500 while the finger is still down.
                if (System.currentTimeMillis() - rightiv_upTime < 1000)
                    rightiv_timer.cancel();
                rightiv_startY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A return is scheduled only when the icon is actually hidden.
                if (!isShowFloatImage) {
                    rightiv_upTime = System.currentTimeMillis();
                    rightiv_timer = new Timer();
                    rightiv_timer.schedule(new FloatTask(), 1500);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The 10 px threshold applies per move event. Example: a slow drag arriving in 4
                // px steps never hides the icon.
                if (Math.abs(rightiv_startY - ev.getY()) > 10) {
                    if (isShowFloatImage)// 滑动时隐藏悬浮图标
                        hideFloatImage();
                }
                rightiv_startY = ev.getY();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh restarts at page 1 but keeps the current keyword.
        page=1;
        getData();
    }

    private class FloatTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the Timer's background thread, and views may only be animated on
            // the UI thread, so the show is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFloatImage();
                }
            });
        }
    }

    /**
     * Slides from moveDistance back to 0 while fading from 0.5 to 1 over 300 ms. fillAfter keeps
     * the final state after the animation ends.
     */
    public void showFloatImage() {
        isShowFloatImage = true;
        TranslateAnimation translateAnimation = new TranslateAnimation(moveDistance, 0, 0, 0);
        translateAnimation.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1f);
        alphaAnimation.setDuration(300);
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        release_vote_icon.startAnimation(set);
    }

    /**
     * Slides the icon right by moveDistance and fades it to half opacity. As a view animation it
     * moves only the drawing; the view's layout position stays where it was.
     */
    public void hideFloatImage() {
        isShowFloatImage = false;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, moveDistance, 0, 0);
        translateAnimation.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        alphaAnimation.setDuration(300);
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        release_vote_icon.startAnimation(set);
    }

    /**
     * 获取客服
     */
    private void getCustomerServerData() {
        try {
            // The progress indicator shown here is closed in the request's finish callback.
            showProgress_Net();

            final JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(VoteActActivity.this, "share/getkefu_1", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        CustomerServerData customerServerData = BstRequestClient.getInstance().getGson().fromJson(response, CustomerServerData.class);
                        if (customerServerData.getCode() == 0) {
                            // The dialog opens only with a usable QR code, one that is neither
                            // empty nor the literal "null"; otherwise, as on network failure,
                            // nothing is shown.
                            if("null".equals(customerServerData.getInfo().getData().getQrcode())||TextUtils.isEmpty(customerServerData.getInfo().getData().getQrcode()))return;
                            showCustomerPhone(customerServerData.getInfo().getData().getQrcode(), customerServerData.getInfo().getData().getTel(), customerServerData.getInfo().getData().getWx_account());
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
                    closeProgress_Net();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCustomerPhone(String  qrcode, String tel, String wx_account) {
        // A new dialog is created on each call.
        CustomerServerView customerServerView =new CustomerServerView(this);
        customerServerView.show(qrcode,tel,wx_account);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Banner autoplay follows visibility: it starts in onStart and stops in onStop.
        mybanner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mybanner.stopAutoPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keyboard whenever the screen loses the foreground.
        hideSoftInput();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_vote_act;
    }
}

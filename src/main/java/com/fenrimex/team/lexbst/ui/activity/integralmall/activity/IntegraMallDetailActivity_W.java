/*
 * Shows one goods item from the points mall, lets the user buy it, add it to the cart, share it,
 * follow it or its shop, and opens a checkout screen with the chosen item. beforeSetView binds the
 * views, then sends two independent requests: the goods detail, which fills maekDetailData and
 * draws the page in setData, and the spec data, which fills paretspecdata and
 * goodsspecdatabeanlist in setSpecData. Most click handlers check that these results have arrived
 * before acting. If the goods has a video, the video plays over the banner, and the player's
 * pause, resume and completion events swap the banner back in through MyUserActionStd. A purchaser
 * list with more than three entries scrolls on a Timer, and onDestroy cancels the Timer, releases
 * the players and unregisters from EventBus.
 */
package com.fenrimex.team.lexbst.ui.activity.integralmall.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.audio.MediaManager;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.integralmall.model.GoodsSpecDataBean;
import com.fenrimex.team.lexbst.ui.activity.integralmall.model.MaekDetailData;
import com.fenrimex.team.lexbst.ui.activity.integralmall.model.ParetSpecData;
import com.fenrimex.team.lexbst.ui.activity.integralmall.widge.SpecificationView_w;
import com.fenrimex.team.lexbst.ui.activity.live.widget.HorizontalRecycleView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.activity.store.MyPayOrderListActivity;
import com.fenrimex.team.lexbst.ui.activity.store.StoreSureOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreDetailGoodsByGateBean;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.ui.adepter.CommonGoodsBuyListAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.GoodsCollectionBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.ClipboardUtils;
import com.fenrimex.team.lexbst.utils.CommonUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.ResizeRecyclerView;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.TimeTaskRvScroll;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.mybanner.Banner;
import com.fenrimex.team.lexbst.widge.mybanner.GlideImageLoader;
import com.fenrimex.team.lexbst.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.lexbst.widge.store.ActivityCountdownAvatarAdapter;
import com.fenrimex.team.lexbst.widge.videoview.CustomView.MyJzvdStd;
import com.fenrimex.team.lexbst.widge.videoview.JZMediaManager;
import com.fenrimex.team.lexbst.widge.videoview.JZUserActionStd;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

//积分商城详情
public class IntegraMallDetailActivity_W extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private TextView title_text;
    private ImageView btn_back;
    private ImageView btn_right;
    private LinearLayout ll_title;
    private Banner mybanner;
    /**
     * Drives the purchaser list's auto-scroll. It is created in setData only when there are more
     * than three purchasers, and it is cancelled in onDestroy.
     */
    private Timer timer;

    private ImgsAdapter imgsAdapter;
    private ActivityCountdownAvatarAdapter avatarAdapter;
    private HorizontalRecycleView hrvAvatar;
    private ResizeRecyclerView rv_imgs;
    private RecyclerView rv_buy_list;
    private MyJzvdStd jz_video_rush;
    private RoundImageView store_icon;
    private ImageView video_start;
    private TextView goods_name;
    private TextView goods_sell_count;
    private TextView goods_deliver_style;
    private TextView goods_sell_money;
    private TextView goods_remaining_count;
    private TextView looknums_tv;
    private TextView goods_intru;
    private TextView store_name;
    private TextView store_phone;
    private TextView tv_buy_count;
    private TextView collect_store_tv;
    /**
     * Comes from the launching intent in initView, and is used for the detail request, the spec
     * request and the goods follow toggle.
     */
    private String good_id;
    //底部隐藏布局
    private RelativeLayout panicdetail_content;
    private TextView ivCollection;
    private LinearLayout buy_mans_ll;
    private View v_line_store;
    private FrameLayout webContent;
    private ImageView goods_sala_type;


    /**
     * Stays null until the detail response comes back with code 0. Click handlers test it before
     * they read nested fields, and addCollect and canceCollect change its shop follow flag in
     * place.
     */
    private MaekDetailData maekDetailData;
    /**
     * Starts this screen for one goods item. The same video_agent_id value is stored under both
     * "video_agent_id" and "mid", so initView's mid and toRushGoods' forwarded agent id both come
     * from it.
     */
    public static void getInstance(Context mContext, String good_id, String video_agent_id) {
        Intent intent = new Intent(mContext, IntegraMallDetailActivity_W.class);
        intent.putExtra("good_id", good_id);
        intent.putExtra("video_agent_id", video_agent_id);
        intent.putExtra("mid", video_agent_id);
        mContext.startActivity(intent);
    }


    /**
     * Supplies the layout that BaseActivity inflates before beforeSetView runs.
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_integra_mall_detail;
    }

    /**
     * The order matters here. initView reads good_id from the intent and binds the views, so it
     * has to run before initAdapter attaches adapters and before the two requests use good_id.
     * EventBus is registered here, and onDestroy unregisters it.
     */
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        EventBus.getDefault().register(this);
        initView();
        initAdapter();
        initDialog();
        getMarktDetail();
        getShopSpec(good_id);

    }
    /**
     * Built once in initDialog. The share menu items and the invite-friend button use it to show
     * the share sheet.
     */
    private ShareView shareView;
    /**
     * Share result callback. All three outcomes are ignored, so a share never changes this screen.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareCancle(int type) {

        }

        @Override
        public void shareFailed(int type) {

        }

        @Override
        public void shareSuccess(int type) {

        }
    };
    private void initDialog() {
        shareView = new ShareView(this, shareBack);
    }
    /**
     * Binds every view field and registers this activity as the click listener for the title bar,
     * the bottom action bar, the phone row, the shop follow label and the share entries. Because
     * it also reads good_id and mid from the intent, it has to run before any request.
     */
    private void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        good_id = getIntent().getStringExtra("good_id");
        mid=getIntent().getStringExtra("mid");
        mybanner = (Banner) findViewById(R.id.mybanner);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        btn_right = (ImageView) findViewById(R.id.btn_right);
        btn_back = (ImageView) findViewById(R.id.btn_back);

        goods_name = (TextView) findViewById(R.id.goods_name);
        AppBarLayout appBarLayout = findViewById(R.id.appbar);

        // Restyles the title bar as the collapsing header scrolls. The AppBarLayout offset is 0
        // when fully expanded and grows more negative as content scrolls up.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The banner height is the scroll distance over which the title fades in. For
                // example, with a 600 px banner, an offset of -300 gives half opacity.
                int height = mybanner.getHeight();
                // When the header is fully expanded, the title text is hidden so that only the
                // banner shows.
                if (offset == 0) {
                    title_text.setVisibility(View.INVISIBLE);
                } else {
                    title_text.setVisibility(View.VISIBLE);
                    // The white icons stay in place while part of the banner is still visible.
                    // Once the offset passes the banner height, the black icons replace them.
                    if (Math.abs(offset) < height) {
                        ll_title.setBackgroundColor(ContextCompat.getColor(IntegraMallDetailActivity_W.this, R.color.white));
                        btn_right.setImageResource(R.drawable.icon_share_white);
                        btn_back.setImageResource(R.drawable.icon_back_white);
                    } else {
                        ll_title.setBackgroundColor(ContextCompat.getColor(IntegraMallDetailActivity_W.this, R.color.white));
                        btn_right.setImageResource(R.drawable.icon_share_black);
                        btn_back.setImageResource(R.drawable.icon_back_black);
                    }
                }

                // Past the banner height the fade has already reached full alpha, so no further
                // alpha updates are made.
                if (Math.abs(offset) <= height) {
                    TitleAlphaChange(Math.abs(offset), height);
                }
            }
        });
        goods_sell_count = (TextView) findViewById(R.id.goods_sell_count);
        goods_deliver_style = (TextView) findViewById(R.id.goods_deliver_style);
        goods_sell_money = (TextView) findViewById(R.id.goods_sell_money);
        goods_remaining_count = (TextView) findViewById(R.id.goods_remaining_count);
        looknums_tv = (TextView) findViewById(R.id.looknums_tv);
        TextView reqfriend = (TextView) findViewById(R.id.reqfriend);
        goods_intru = (TextView) findViewById(R.id.goods_intru);
        store_name = (TextView) findViewById(R.id.store_name);
        store_phone = (TextView) findViewById(R.id.store_phone);
        tv_buy_count = (TextView) findViewById(R.id.tv_buy_count);
        store_icon = (RoundImageView) findViewById(R.id.store_icon);
        rv_buy_list = (RecyclerView) findViewById(R.id.rv_buy_list);
        rv_imgs = (ResizeRecyclerView) findViewById(R.id.rv_imgs);
        video_start = (ImageView) findViewById(R.id.video_start);
        jz_video_rush = (MyJzvdStd) findViewById(R.id.jz_video_rush);
        buy_mans_ll = (LinearLayout) findViewById(R.id.buy_mans_ll);
        v_line_store = findViewById(R.id.v_line_store);


        webContent = findViewById(R.id.webContent);

        hrvAvatar = (HorizontalRecycleView) findViewById(R.id.hrv_avatar);
        panicdetail_content = (RelativeLayout) findViewById(R.id.panicdetail_content);
        goods_sala_type = (ImageView) findViewById(R.id.goods_sala_type);
        collect_store_tv = (TextView) findViewById(R.id.collect_store_tv);

        reqfriend.setOnClickListener(this);
        collect_store_tv.setOnClickListener(this);
        findViewById(R.id.goto_around).setOnClickListener(this);
        findViewById(R.id.img_order).setOnClickListener(this);
        findViewById(R.id.img_shop_customer).setOnClickListener(this);
        findViewById(R.id.img_shop_cart).setOnClickListener(this);
        findViewById(R.id.tv_add_shop_cart).setOnClickListener(this);
        findViewById(R.id.tv_shop_buy).setOnClickListener(this);
        findViewById(R.id.store_phone).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);

        ivCollection = (TextView) findViewById(R.id.iv_collection);
        findViewById(R.id.ll_collection).setOnClickListener(this);
    }

    /**
     * Fades the title bar in and the round button backgrounds out as the header collapses. It
     * returns early if any of the three views has no background drawable, because setAlpha needs a
     * drawable.
     */
    private void TitleAlphaChange(int currentHeight, float totalHeight) {
        try {
            if (ll_title.getBackground() == null || btn_right.getBackground() == null || btn_back.getBackground() == null) {
                return;
            }
            // currentHeight is divided by a float, so the fraction is not truncated to zero. For
            // example, 150 / 300 = 0.5, and 0.5 × 255 = 127.5, which casts to 127. A zero height
            // only passes offset 0, which gives NaN and casts to 0.
            int alpha = (int) ((Math.abs(currentHeight) / Math.abs(totalHeight)) * 255);

            // The bar background gets alpha, while the buttons get the complement. At alpha 127
            // the buttons are at 128, so one fades in as the other fades out.
            ll_title.getBackground().setAlpha(alpha);
            btn_right.getBackground().setAlpha(255 - alpha);
            btn_back.getBackground().setAlpha(255 - alpha);
            title_text.setTextColor(Color.argb(alpha, 51, 51, 51));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches every registered view. Actions that need an account open the login view and stop.
     * Actions that need server data show a toast and stop while maekDetailData or paretspecdata is
     * still null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collect_store_tv:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(IntegraMallDetailActivity_W.this);
                    return;
                }
                if (maekDetailData==null){
                    toast("网络异常");
                    return;
                }
                // The shop follow flag from the detail response chooses the call. "0" follows the
                // shop and "1" cancels the follow. Any other value does nothing.
                if (maekDetailData.getInfo().getIs_follow().equals("0")) {
                    addCollect(maekDetailData.getInfo().getGood().getShop_id());
                } else if (maekDetailData.getInfo().getIs_follow().equals("1")) {
                    canceCollect(maekDetailData.getInfo().getGood().getShop_id());
                }
                break;
            case R.id.goto_around:
                if (maekDetailData==null){
                    toast("数据异常");
                    return;
                }
                Intent intent=new Intent(this,HomeStoreDetailActivity_New.class);
                // If the goods belongs to the user's own shop, the shop page opens with type "2"
                // and the user's shop id. Otherwise it opens with type "1" and the goods' shop id.
                if (HUtils.getShop_id().equals(maekDetailData.getInfo().getGood().getShop_id())){
                    intent.putExtra("type","2");
                    intent.putExtra("shop_id",HUtils.getShop_id());
                }else {
                    intent.putExtra("shop_id",maekDetailData.getInfo().getGood().getShop_id());
                    intent.putExtra("type","1");

                }
                startActivity(intent);
                break;
            case R.id.img_order:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(IntegraMallDetailActivity_W.this);
                    return;
                }
                startActivity(new Intent(IntegraMallDetailActivity_W.this, MyPayOrderListActivity.class));
                break;
            case R.id.img_shop_customer:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(IntegraMallDetailActivity_W.this);
                    return;
                }
                if (maekDetailData==null){
                    toast("网络异常");
                    return;
                }
                CTools.verifySig(this, maekDetailData.getInfo().getMember().getMid(),maekDetailData.getInfo().getMember().getNickname(), maekDetailData.getInfo().getMember().getAvatar());
                break;
            case R.id.img_shop_cart:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(IntegraMallDetailActivity_W.this);
                    return;
                }
                startActivity(new Intent(this, MarketCatActivity.class));

                break;
            case R.id.tv_add_shop_cart:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(IntegraMallDetailActivity_W.this);
                    return;
                }
                // The cart needs both the detail and the spec response, because whether a spec
                // must be picked depends on cate_list.
                if (paretspecdata!=null&&maekDetailData!=null){
                    // Only exactly 0 blocks the action. setData treats a negative left value as no
                    // limit, so -1 passes through.
                    if (maekDetailData.getInfo().getGood().getLeft()==0){
                        toast("库存不足");
                        return;
                    }
                    // A goods item with spec categories opens the spec picker in mode 0. Without
                    // categories, one unit is posted straight to the cart with spec id "0".
                    if (paretspecdata.getInfo().getCate_list().size()>0){
                        showSpeceview(0);
                    }else {
                        addShopCrat(maekDetailData.getInfo().getGood().getId());
                    }
                }else {
                    toast("数据异常");
                }
                break;
            case R.id.tv_shop_buy:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(IntegraMallDetailActivity_W.this);
                    return;
                }
                // A buy_num of -1 stops the purchase before any other check. Unlike the checks
                // below it, this one runs even while the spec data has not arrived.
                if (maekDetailData!=null&&maekDetailData.getInfo().getGood().getBuy_num()==-1){
                    toast("您已超过单人限购数量");
                    return;
                }
                if (paretspecdata!=null&&maekDetailData!=null){
                    if (maekDetailData.getInfo().getGood().getLeft()==0){
                        toast("库存不足");
                        return;
                    }
                    // With spec categories, the picker opens in mode 1, and its callback calls
                    // toRushGoods with the chosen spec, quantity and price. Without them, checkout
                    // opens for one unit at the goods price.
                    if (paretspecdata.getInfo().getCate_list().size()>0){
                        showSpeceview(1);
                    }else {
                       toRushGoods(0,0,"",maekDetailData.getInfo().getGood().getPrice());
                    }
                }else {
                    toast("数据异常");
                }
                break;
            case R.id.store_phone:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(IntegraMallDetailActivity_W.this);
                    return;
                }
                requestPhone();
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                // The share sheet opens only when the detail carries a non-empty share link. The
                // first image is used as the thumbnail, or an empty string if the goods has no
                // images.
                if (maekDetailData == null) return;
                if (!TextUtils.isEmpty(maekDetailData.getInfo().getShare_link()))
                    shareView.showUrl_Img(maekDetailData.getInfo().getShare_link(), maekDetailData.getInfo().getGood().getGoodsName(), maekDetailData.getInfo().getGood().getDescription(), maekDetailData.getInfo().getGood().getImages().size() > 0 ? maekDetailData.getInfo().getGood().getImages().get(0) : "", shareView.SHARE_URL_IMG);

                break;
            case R.id.ll_collection:
                collectGoods();
                break;
            case R.id.reqfriend:
                if (maekDetailData == null){
                    toast("数据异常");
                    return;
                }
                // Unlike the menu share above, this path does not check the share link for
                // emptiness. It only chooses between the first image and an empty thumbnail.
                if (maekDetailData.getInfo().getGood().getImages().size()>0){
                    shareView.showUrl_Img(maekDetailData.getInfo().getShare_link(), maekDetailData.getInfo().getGood().getGoodsName(), maekDetailData.getInfo().getGood().getDescription(),maekDetailData.getInfo().getGood().getImages().get(0), shareView.SHARE_URL_IMG);
                }else {
                    shareView.showUrl_Img(maekDetailData.getInfo().getShare_link(), maekDetailData.getInfo().getGood().getGoodsName(), maekDetailData.getInfo().getGood().getDescription(),"", shareView.SHARE_URL_IMG);
                }

                break;
        }
    }

    /**
     * Toggles the follow on the goods itself, not the shop. The server returns the new state, so
     * this method keeps no local flag. It only swaps the icon to match the response.
     */
    private void collectGoods() {
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", good_id);
            jsonObject.put("token", HUtils.getToken());
            // The progress dialog opened above is closed in the callback's finish. If building the
            // request throws first, the catch block closes it instead.
            BstRequestClient.getInstance().postNoFilt(this, "/mall/follow/set", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseBean base = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                        if (base.getCode() == 0) {
                            BaseBean<GoodsCollectionBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<GoodsCollectionBean>>() {
                            }.getType());
                            GoodsCollectionBean collectionBean = baseBean.getInfo();
                            // Flag "1" shows the followed icon and "2" the unfollowed one. The
                            // same pair of values is read from the goods' is_follow in setData, so
                            // the icon matches on first load.
                            if ("1".equals(collectionBean.getFlag())) {
                                ivCollection.setBackgroundResource(R.drawable.icon_goods_collection);
                            } else if ("2".equals(collectionBean.getFlag())) {
                                ivCollection.setBackgroundResource(R.drawable.icon_goods_un_collection);
                            }
                        }
                        // The server message is shown whatever the code was, so a failure reason
                        // is shown too.
                        toast(base.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void failed(Exception error) {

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
     * An empty mobile number does nothing, and nothing happens until the detail has loaded.
     */
    private void requestPhone() {
        if (maekDetailData == null) return;
        if (!TextUtils.isEmpty(maekDetailData.getInfo().getGood().getMobile())) {
            showPhoneDialog(maekDetailData.getInfo().getGood().getMobile());
        }
    }

    /**
     * Shows the dialog with the raw mobile number. The masked form produced by
     * CommonUtils.set_phone is used only for the visible label.
     */
    private void showPhoneDialog(String phoneNumber) {
        TelephoneDialog dialog = new TelephoneDialog(this, phoneNumber);
        dialog.show();
    }

    /**
     * Posts a single unit with spec id "0", which is how the cart path adds goods that have no
     * spec categories. The parameter shadows the good_id field, and onClick passes the id from the
     * detail response.
     */
    private void addShopCrat(String good_id) {
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_id", good_id);
            jsonObject.put("number", "1");
            jsonObject.put("goods_spec_id", "0");
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "market/cart/insert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        RequestBean bean = BstRequestClient.getInstance().getGson().fromJson(result, RequestBean.class);
                        toast(bean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception error) {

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
     * Opens the zoom viewer at the tapped index over the same URL list the detail image list
     * shows.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ImageZoom.show(IntegraMallDetailActivity_W.this, position, imgsAdapter.getData());
    }

    /**
     * Sets up the three lists. The detail image list and the viewer avatar row get their adapters
     * here. The purchaser list only gets its layout manager, because setData binds a new adapter
     * to it once the purchaser data arrives.
     */
    private void initAdapter() {
        CustomLinearLayoutManager rvImgsLayout = new CustomLinearLayoutManager(this);
        // The image list is given a fixed size and has scrolling turned off on its custom layout
        // manager.
        rvImgsLayout.setScrollEnabled(false);
        rv_imgs.setLayoutManager(rvImgsLayout);
        rv_imgs.setHasFixedSize(true);
        imgsAdapter = new ImgsAdapter();
        imgsAdapter.bindToRecyclerView(rv_imgs);
        imgsAdapter.setOnItemClickListener(this);

        LinearLayoutManager avatarLayout = new LinearLayoutManager(this);
        avatarLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        hrvAvatar.setLayoutManager(avatarLayout);
        avatarLayout.setSmoothScrollbarEnabled(true);
        avatarLayout.setAutoMeasureEnabled(true);
        hrvAvatar.setHasFixedSize(true);
        hrvAvatar.setNestedScrollingEnabled(false);
        avatarAdapter = new ActivityCountdownAvatarAdapter();
        avatarAdapter.bindToRecyclerView(hrvAvatar);


        LinearLayoutManager buyManasLayout = new LinearLayoutManager(this);
        buyManasLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_buy_list.setLayoutManager(buyManasLayout);
        avatarLayout.setSmoothScrollbarEnabled(true);
        avatarLayout.setAutoMeasureEnabled(true);
        rv_buy_list.setHasFixedSize(true);
        rv_buy_list.setNestedScrollingEnabled(false);

    }

    /**
     * Requests the goods detail with the user token. The response goes to setData, and the
     * progress dialog is closed in finish whether the call succeeded or failed.
     */
    private void getMarktDetail() {
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("good_id", good_id);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "market/goods/goodDetail", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void failed(Exception error) {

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
     * Draws the whole page from one detail response. Code 0 parses the full model and fills every
     * section. Code 1 shows the message and closes the screen. Any other code only shows the
     * message. Any exception while filling views is caught and printed, so later sections stay as
     * they were when an earlier step throws.
     */
    private void setData(String result) {
        try {
            RequestBean bean = BstRequestClient.getInstance().getGson().fromJson(result, RequestBean.class);
            if (bean.getCode() == 0) {
                panicdetail_content.setVisibility(View.VISIBLE);
                //解析结果
                maekDetailData = BstRequestClient.getInstance().getGson().fromJson(result, MaekDetailData.class);
                title_text.setText(maekDetailData.getInfo().getGood().getGoodsName());

                // Passes the goods' commands value to ClipboardUtils.clearClipboard as soon as the
                // detail has loaded.
                ClipboardUtils.clearClipboard(maekDetailData.getInfo().getGood().getCommands());


                // Finds the sale type entry whose id matches the goods' type and loads its logo
                // into the badge. If no entry matches, the badge keeps whatever the layout gave
                // it.
                if (maekDetailData.getInfo().getGood().getType_list()!=null&&maekDetailData.getInfo().getGood().getType_list().size()>0){
                    for (int i = 0; i <maekDetailData.getInfo().getGood().getType_list().size() ; i++) {
                        if (maekDetailData.getInfo().getGood().getType_list().get(i).getId().equals(maekDetailData.getInfo().getGood().getType())){
                            ImageUtil.loadImageNoDefult(ApplicationUtil.getContext(), maekDetailData.getInfo().getGood().getType_list().get(i).getType_logo(),  goods_sala_type);
                        }
                    }
                }
                //设置图片轮播
                List<String> urlList = new ArrayList<String>();
                // The banner list starts as the images. A video URL, if present, is inserted at
                // index 0. For example, images [a, b] with video v become [v, a, b], which is why
                // the banner treats position 0 as the video.
                urlList.addAll(maekDetailData.getInfo().getGood().getImages());
                // hasVideo is set before initBanner runs, because the banner's click and page
                // listeners read it to decide what position 0 means.
                if (!TextUtils.isEmpty(maekDetailData.getInfo().getGood().getVideo())) {
                    hasVideo = true;
                    urlList.add(0, maekDetailData.getInfo().getGood().getVideo());
                    initVideo(maekDetailData.getInfo().getGood().getVideo(), maekDetailData.getInfo().getGood().getVideo_cover());
                } else {
                    video_start.setVisibility(View.GONE);
                }
                initBanner(urlList);
                goods_name.setText(maekDetailData.getInfo().getGood().getGoodsName());
                goods_sell_count.setText("销售量 :" + maekDetailData.getInfo().getGood().getSales_num());

                // A negative left value is shown as the unlimited label, and zero or more is shown
                // as a remaining count. For example, -1 shows the unlimited text, while 5 shows
                // the count 5.
                if (maekDetailData.getInfo().getGood().getLeft()<0){
                    goods_remaining_count.setText("不限购");
                }else {
                    goods_remaining_count.setText("剩余 :" + maekDetailData.getInfo().getGood().getLeft());
                }

                goods_sell_money.setText(maekDetailData.getInfo().getGood().getPrice());
                looknums_tv.setText("已有" + maekDetailData.getInfo().getSkimRecords().getJoinNum() + "人参与");
                // Two placeholder characters are prepended and made transparent by the span over
                // indices 0 to 2. This indents the first line of the description without changing
                // the text after it.
                SpannableStringBuilder builder = new SpannableStringBuilder("缩进" + maekDetailData.getInfo().getGood().getDescription());
                builder.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                goods_intru.setText(builder);
                tv_buy_count.setText("已有" + maekDetailData.getInfo().getOrder().getTotal() + "人购买");
                ImageUtil.loadImage(ApplicationUtil.getContext(), maekDetailData.getInfo().getGood().getLogo(), store_icon);
                store_name.setText(maekDetailData.getInfo().getGood().getShopName());
                store_phone.setText("电话：" + CommonUtils.set_phone(maekDetailData.getInfo().getGood().getMobile()));
                goods_deliver_style.setText(maekDetailData.getInfo().getGood().getShipping_fee());
                // The purchaser row and its divider are shown only when the order list is
                // non-empty. Each load binds a fresh CommonGoodsBuyListAdapter to the list.
                if (maekDetailData.getInfo().getOrder().getOrder() != null && maekDetailData.getInfo().getOrder().getOrder().size() > 0) {
                    buy_mans_ll.setVisibility(View.VISIBLE);
                    v_line_store.setVisibility(View.VISIBLE);
                    CommonGoodsBuyListAdapter buyListAdapter = new CommonGoodsBuyListAdapter();
                    buyListAdapter.bindToRecyclerView(rv_buy_list);
                    buyListAdapter.setNewData(maekDetailData.getInfo().getOrder().getOrder());
                    // The purchaser list only auto-scrolls when there are more than 3 entries. The
                    // timer starts after 100 ms and repeats every 100 ms, replaces any earlier one
                    // and is cancelled when this screen is destroyed.
                    if (maekDetailData.getInfo().getOrder().getOrder().size() > 3) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        timer.schedule(new TimeTaskRvScroll(IntegraMallDetailActivity_W.this, rv_buy_list), 100, 100);
                    }
                } else {
                    buy_mans_ll.setVisibility(View.GONE);
                    v_line_store.setVisibility(View.GONE);
                }
                //中间详情
                if (!TextUtils.isEmpty(maekDetailData.getInfo().getGood().getMixed())) {
                    WebView mWebView = new WebView(this);
                    initWeb(mWebView);
                    rv_imgs.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.loadUrl(maekDetailData.getInfo().getGood().getMixed());
                    webContent.addView(mWebView);

                } else {
                    rv_imgs.setVisibility(View.VISIBLE);
                    imgsAdapter.setNewData(maekDetailData.getInfo().getGood().getImages());
                }

                // The goods follow icon uses "1" and "2", the same values collectGoods reads from
                // the toggle response.
                if ("1".equals(maekDetailData.getInfo().getGood().getIs_follow())) {
                    ivCollection.setBackgroundResource(R.drawable.icon_goods_collection);
                } else if ("2".equals(maekDetailData.getInfo().getGood().getIs_follow())) {
                    ivCollection.setBackgroundResource(R.drawable.icon_goods_un_collection);
                }

                // This is the shop follow flag, separate from the goods flag above. Only "0"
                // counts as not followed, and any other value shows the followed label.
                if ("0".equals(maekDetailData.getInfo().getIs_follow())) {
                    collect_store_tv.setText("收藏商户");
                } else {
                    collect_store_tv.setText("已收藏");
                }
                setLookAvater(maekDetailData.getInfo().getSkimRecords().getAvatars());
            } else if (bean.getCode() == 1) {
                toast(bean.getMessage());
                finish();
            } else {
                toast(bean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the viewer avatar row. With five or more avatars, it keeps the first five and appends
     * "0" as a sixth entry. For example, seven avatars give six items. subList returns a view
     * backed by avaterlist, so the add also goes into that list.
     */
    private void setLookAvater(List<String> avaterlist) {
        if (avaterlist.size() >= 5) {
            List<String> plist = avaterlist.subList(0, 5);
            plist.add("0");
            avatarAdapter.setNewData(plist);
        } else {
            avatarAdapter.setNewData(avaterlist);
        }
    }

    /**
     * Prepares the player with the goods video and its cover image, then starts playback at once.
     * setJzUserAction installs a static listener on Jzvd, which onDestroy clears.
     */
    private void initVideo(String url, String thumb) {
        jz_video_rush.seekToInAdvance = 1000;
        jz_video_rush.setUp(url, "", Jzvd.SCREEN_WINDOW_NORMAL);
        Glide.with(this).load(thumb).into(jz_video_rush.thumbImageView);
        Jzvd.setJzUserAction(new MyUserActionStd());
        startVideo();
    }

    /**
     * Shows the player over the banner and stops the banner's auto-play so that slides do not turn
     * behind the video. If this player is already the current one, playback resumes instead of
     * restarting.
     */
    private void startVideo() {
        jz_video_rush.setVisibility(View.VISIBLE);
        video_start.setVisibility(View.INVISIBLE);
        mybanner.setVisibility(View.INVISIBLE);
        mybanner.stopAutoPlay();
        if (jz_video_rush.isCurrentPlay()) {
            Jzvd.goOnPlayOnResume();
        } else {
            jz_video_rush.startVideo();
        }
    }

    //以下由 MyUserActionStd 回调
    private void onVideoPuase() {
        // A pause puts the banner back, the same as when playback completes.
        videoStop();
    }

    /**
     * Puts the player back over the banner after a resume, mirroring startVideo without restarting
     * the video.
     */
    private void onVideoResum() {
        jz_video_rush.setVisibility(View.VISIBLE);
        video_start.setVisibility(View.INVISIBLE);
        mybanner.setVisibility(View.INVISIBLE);
        mybanner.stopAutoPlay();
    }

    private void onVideoComplete() {
        videoStop();
    }

    /**
     * Hides the player, shows the play icon and banner again, and resumes auto-play. Both pause
     * and completion end up here.
     */
    private void videoStop() {
        jz_video_rush.setVisibility(View.GONE);
        video_start.setVisibility(View.VISIBLE);
        mybanner.setVisibility(View.VISIBLE);
        mybanner.startAutoPlay();
    }

    /**
     * Receives every player event. Only pause, resume and auto-complete change this screen, by
     * swapping the player and banner. Every other event type is only logged.
     */
    private class MyUserActionStd implements JZUserActionStd {

        @Override
        public void onEvent(int type, Object url, int screen, Object... objects) {
            // The first extra argument is used as the title for logging, and an empty string is
            // used when the event passes none.
            Object title = objects.length != 0 ? objects[0] : "";
            switch (type) {
                case ON_CLICK_START_ICON:
                    Log.e("USER_EVENT", "ON_CLICK_START_ICON title is : " + title + " url is : " + url + " screen is : " + screen);
                    break;
                case 1:
                    Log.e("USER_EVENT", "ON_CLICK_START_ERROR title is : " + title + " url is : " + url + " screen is : " + screen);
                    break;
                case 2:
                    Log.e("USER_EVENT", "ON_CLICK_START_AUTO_COMPLETE title is : " + title + " url is : " + url + " screen is : " + screen);
                    break;
                case ON_CLICK_PAUSE:
                    onVideoPuase();
                    Log.e("USER_EVENT", "ON_CLICK_PAUSE title is : " + title + " url is : " + url + " screen is : " + screen);
                    break;
                case ON_CLICK_RESUME:
                    onVideoResum();
                    Log.e("USER_EVENT", "ON_CLICK_RESUME title is : " + title + " url is : " + url + " screen is : " + screen);
                    break;
                case 5:
                    Log.e("USER_EVENT", "ON_SEEK_POSITION title is : " + title + " url is : " + url + " screen is : " + screen);
                    break;
                case ON_AUTO_COMPLETE:
                    onVideoComplete();
                    Log.e("USER_EVENT", "ON_AUTO_COMPLETE title is : " + title + " url is : " + url + " screen is : " + screen);
                    break;
                case ON_ENTER_FULLSCREEN:
                    Log.e("USER_EVENT", "ON_ENTER_FULLSCREEN title is : " + title + " url is : " + url + " screen is : " + screen);
                    break;
                case ON_QUIT_FULLSCREEN:
                    Log.e("USER_EVENT", "ON_QUIT_FULLSCREEN title is : " + title + " url is : " + url + " screen is : " + screen);
                    break;
                case 9:
                    Log.e("USER_EVENT", "ON_ENTER_TINYSCREEN title is : " + title + " url is : " + url + " screen is : " + screen);
                    break;
                case 10:
                    Log.e("USER_EVENT", "ON_QUIT_TINYSCREEN title is : " + title + " url is : " + url + " screen is : " + screen);
                    break;
                case 11:
                    Log.e("USER_EVENT", "ON_TOUCH_SCREEN_SEEK_VOLUME title is : " + title + " url is : " + url + " screen is : " + screen);
                    break;
                case 12:
                    Log.e("USER_EVENT", "ON_TOUCH_SCREEN_SEEK_POSITION title is : " + title + " url is : " + url + " screen is : " + screen);
                    break;
                case 101:
                    Log.e("USER_EVENT", "ON_CLICK_START_THUMB title is : " + title + " url is : " + url + " screen is : " + screen);
                    break;
                case 102:
                    Log.e("USER_EVENT", "ON_CLICK_BLANK title is : " + title + " url is : " + url + " screen is : " + screen);
                    break;
                default:
                    Log.e("USER_EVENT", "unknow");
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Pauses only when this player is the current one and the media manager reports playback, so
     * going to the background does not touch another screen's player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (jz_video_rush.isCurrentPlay() && JZMediaManager.isPlaying()) {
            Jzvd.goOnPlayOnPause();
        }
    }

    /**
     * Restarts banner auto-play when the player is hidden. A visible player means the video owns
     * the header.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (jz_video_rush.getVisibility()==View.GONE){
            mybanner.startAutoPlay();
        }
    }

    /**
     * Auto-play stops while the screen is not visible. onStart restarts it when the player is
     * hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mybanner.stopAutoPlay();
    }

    /**
     * Tears down in order. The timer is cancelled so it stops scrolling the list, then every
     * player is released and the static user action listener is cleared. Last, EventBus
     * registration from beforeSetView is undone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Release failures are caught so that the EventBus unregister below still runs.
        try {
            MediaManager.getIncetance().stopPlayer();
            MediaManager.release();
            MediaManager.getIncetance().releaseFilePath();
            Jzvd.releaseAllVideos();
            JzvdStdVideo.releaseAllVideos();
            Jzvd.clearSavedProgress(this, null);
            Jzvd.setJzUserAction(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * True only when the detail has a video at banner index 0. setData sets it, and the banner
     * listeners read it.
     */
    private boolean hasVideo = false;
    /**
     * Starts the banner over urlList, whose index 0 is the video URL when hasVideo is set. It
     * reads maekDetailData, so it must only be called after setData has parsed the detail.
     */
    private void initBanner(final List<String> urlList) {
        mybanner.setImages(urlList).setImageLoader(new GlideImageLoader()).setDelayTime(Consts.bannerDelayTime).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // With a video, tapping slide 0 opens the player full screen, while other slides
                // open the zoom viewer at that index. Without a video, every slide opens the zoom
                // viewer.
                if (hasVideo) {
                    if (position != 0) {
                        ImageZoom.show(IntegraMallDetailActivity_W.this, position, urlList);
                    } else {
                        jz_video_rush.startWindowFullscreen();
                    }
                } else {
                    ImageZoom.show(IntegraMallDetailActivity_W.this, position, urlList);
                }

            }
        }).start().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The play icon shows only on slide 0 when there is a video, and the page listener
                // leaves it untouched when there is none.
                if (hasVideo) {
                    if (position == 0) {
                        video_start.setVisibility(View.VISIBLE);
                    } else {
                        video_start.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The banner was just started, but a video starts playing over it in initVideo, so
        // auto-play is stopped again here until videoStop or onStart resumes it.
        if (!TextUtils.isEmpty(maekDetailData.getInfo().getGood().getVideo())) {
            mybanner.stopAutoPlay();
        }
    }
    /**
     * Configures the WebView used for the mixed detail page. JavaScript and DOM storage are
     * enabled, the cache is bypassed with LOAD_NO_CACHE, wide viewport with overview mode fits the
     * page to the screen width, and zoom controls are on.
     */
    private void initWeb(WebView mWebView) {
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAppCacheEnabled(false);
        mWebSettings.setDatabaseEnabled(false);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);

        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        mWebSettings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        mWebSettings.setDatabasePath(this.getDir("databases", 0).getPath());
        mWebSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * Stays null until the spec response returns code 0. The cart and buy handlers require it and
     * read cate_list from it.
     */
    private ParetSpecData paretspecdata;
    /**
     * Requests the spec data for the goods, without a token or progress dialog. The response goes
     * to setSpecData, and failures are silent, so the cart and buy buttons show a data error toast
     * until a response is parsed.
     */
    private void getShopSpec(String goods_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_id", goods_id);
            BstRequestClient.getInstance().postNoFilt(this, "market/goods/spec", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setSpecData(result);
                }

                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Holds one entry per attr_goods key, filled once by setSpecData and handed to the spec picker
     * when it is first built.
     */
    private List<GoodsSpecDataBean> goodsspecdatabeanlist=new ArrayList<>();
    /**
     * Turns the spec response into paretspecdata and into a flat list of spec entries. The
     * attr_goods object is keyed by spec key rather than being an array, so it is walked by hand
     * with org.json instead of Gson.
     */
    private void setSpecData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 0) {
                paretspecdata = BstRequestClient.getInstance().getGson().fromJson(result, ParetSpecData.class);
                // Spec entries are only built when there is at least one category. Without
                // categories the buttons skip the picker and never read the list.
                if (paretspecdata.getInfo().getCate_list() != null && paretspecdata.getInfo().getCate_list().size() > 0) {
                    List<String> keyslist = new ArrayList<>();
                    // getString on an object value returns its JSON text, which is parsed again
                    // into an object. The same is done for each spec entry below.
                    JSONObject infojson = new JSONObject(jsonObject.getString("info"));
                    JSONObject attr_goods_json = new JSONObject(infojson.getString("attr_goods"));
                    Iterator<String> keys = attr_goods_json.keys();
                    while (keys.hasNext()) {
                        keyslist.add(keys.next());
                    }
                    // getString throws for any missing field. The outer catch stops the walk, so
                    // the list keeps the entries built before the bad one.
                    for (int i = 0; i < keyslist.size(); i++) {
                        List<GoodsSpecDataBean.AttrListBean> attr_list_data = new ArrayList<>();
                        JSONObject specJson = new JSONObject(attr_goods_json.getString(keyslist.get(i)));
                        GoodsSpecDataBean goodsSpecDataBean = new GoodsSpecDataBean();
                        String key = keyslist.get(i);
                        String id = specJson.getString("id");
                        String goods_id = specJson.getString("goods_id");
                        String icon = specJson.getString("icon");
                        String price = specJson.getString("price");
                        String activity_price = specJson.getString("activity_price");
                        String stock = specJson.getString("stock");
                        String status = specJson.getString("status");
                        String attr_ids = specJson.getString("attr_ids");
                        String attr_list = specJson.getString("attr_list");
                        String attr_name_list = specJson.getString("attr_name_list");
                        // Each attr_list item becomes an AttrListBean with id and name. The raw
                        // attr_list string itself is not kept on the bean.
                        JSONArray jsonArray = new JSONArray(attr_list);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            GoodsSpecDataBean.AttrListBean attrListBean = new GoodsSpecDataBean.AttrListBean();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                            String id_attr_list = jsonObject1.getString("id");
                            String name_attr_lsit = jsonObject1.getString("name");
                            attrListBean.setId(id_attr_list);
                            attrListBean.setName(name_attr_lsit);
                            attr_list_data.add(attrListBean);
                        }
                        goodsSpecDataBean.setId(id);
                        goodsSpecDataBean.setGoods_id(goods_id);
                        goodsSpecDataBean.setIcon(icon);
                        goodsSpecDataBean.setPrice(price);
                        goodsSpecDataBean.setActivity_price(activity_price);
                        goodsSpecDataBean.setStock(stock);
                        goodsSpecDataBean.setStatus(status);
                        goodsSpecDataBean.setAttr_ids(attr_ids);
                        goodsSpecDataBean.setAttr_list(attr_list_data);
                        goodsSpecDataBean.setKey(key);
                        goodsSpecDataBean.setAttr_name_list(attr_name_list);
                        // Entries are appended, never cleared, which matches setSpecData being
                        // called once per screen.
                        goodsspecdatabeanlist.add(goodsSpecDataBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the spec picker in the given mode, 0 from the cart button or 1 from the buy button.
     * The picker is built once, so the spec and detail data it receives are the ones loaded before
     * the first tap.
     */
    private void showSpeceview(int type) {
        if (specificationView==null){
            specificationView = new SpecificationView_w(this, new SpecificationView_w.CallBackContent() {
                @Override
                public void callBackData(String specid, String number, String extra, String price) {
                    // The picker returns the quantity as a string, which is parsed to an int and
                    // passed to toRushGoods as a spec purchase with the chosen price.
                    toRushGoods(1, Integer.parseInt(number), specid, price);
                }
            });
            specificationView.setDataSouce(paretspecdata.getInfo().getCate_list());
            specificationView.setBaseData(maekDetailData);
            specificationView.setAttrSouceData(goodsspecdatabeanlist);
        }
        // The mode is set on every call, so one picker instance serves both the cart and buy
        // buttons.
        specificationView.setType(type);
        specificationView.show();
    }

    /**
     * Builds a single-item order and opens checkout. isSpec 0 means no spec was chosen, so the
     * quantity is forced to 1 and the total is the goods price as sent by the server. Otherwise
     * the quantity and price come from the picker.
     */
    private void toRushGoods(int isSpec, int num, String goods_spec_id, String price) {
        ArrayList<StoreDetailGoodsByGateBean.ListBean> list = new ArrayList<>();
        StoreDetailGoodsByGateBean.ListBean listBean = new StoreDetailGoodsByGateBean.ListBean();
        listBean.setId(maekDetailData.getInfo().getGood().getId());
        // The local id joins the goods id and shop name with an underscore. For example, goods 12
        // in shop A gives "12_A".
        listBean.setId_local(maekDetailData.getInfo().getGood().getId()+"_"+maekDetailData.getInfo().getGood().getShopName());
        listBean.setName(maekDetailData.getInfo().getGood().getGoodsName());
        listBean.setDescription(maekDetailData.getInfo().getGood().getDescription());
        listBean.setSales_volume(maekDetailData.getInfo().getGood().getSales_num());
        listBean.setUnit(maekDetailData.getInfo().getGood().getUnit());
        listBean.setImages(maekDetailData.getInfo().getGood().getImages());
        listBean.setGoods_spec_id(goods_spec_id);
        if (isSpec == 0) {
            listBean.setGoodsNum(1);
        } else {
            listBean.setGoodsNum(num);
        }
        listBean.setShare_url(maekDetailData.getInfo().getShare_link());
        listBean.setSelect_del(false);
        listBean.setIs_active_cate("1");
        listBean.setDelivery_type(maekDetailData.getInfo().getGood().getDelivery_type());
        listBean.setActivity_num(maekDetailData.getInfo().getGood().getActivity_num());
        listBean.setActivity_price(maekDetailData.getInfo().getGood().getActivity_price());
        listBean.setActivity_name(maekDetailData.getInfo().getGood().getActivity_name());
        listBean.setBuy_num(maekDetailData.getInfo().getGood().getBuy_num()+"");
        listBean.setPrice(price);
        list.add(listBean);
        Intent intent = new Intent(this, StoreSureOrderActivity.class);
        intent.putParcelableArrayListExtra("selectGoods", list);
        intent.putExtra("storeName", maekDetailData.getInfo().getGood().getShopName());
        if (isSpec == 0) {
            intent.putExtra("goods_total_price", maekDetailData.getInfo().getGood().getPrice());
        } else {
            // The spec total is price × quantity formatted with two decimals. For example, 9.9 × 3
            // is 29.700000000000003 as a double, which formats to "29.70".
            intent.putExtra("goods_total_price", doubleToString(Double.parseDouble(price)*num));
        }
        intent.putExtra("shopId",maekDetailData.getInfo().getGood().getShop_id());
        intent.putExtra("left",maekDetailData.getInfo().getGood().getLeft()+"");
        // The agent id is forwarded only when the launching intent carried one, while mid is
        // always put, possibly null.
        if (getIntent().getStringExtra("video_agent_id")!=null){
            intent.putExtra("video_agent_id",getIntent().getStringExtra("video_agent_id"));
        }
        intent.putExtra("mid",mid);
        startActivity(intent);
    }

    /**
     * Events are delivered on the main thread. One event closes this screen. The unpaid-purchase
     * event opens the order list and then closes this screen. Any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig msgEvent) {
        switch (msgEvent) {
            case SNAP_DETAIL:
                finish();
                break;
            case GOODS_BUY_SUC_MARKET_NOPAY:
                startActivity(new Intent(IntegraMallDetailActivity_W.this, MyPayOrderListActivity.class));
                finish();
                break;

        }
    }

    /**
     * Created lazily by showSpeceview on the first cart or buy tap that needs a spec.
     */
    private SpecificationView_w specificationView;


    /**
     * Adapter for the detail image list. Each item is a URL loaded into the item's image view, and
     * taps go to onItemClick.
     */
    public class ImgsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        ImgsAdapter() {
            super(R.layout.item_rushgoods_imgs);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, String s) {
            ImageUtil.loadImage(ApplicationUtil.getContext(), s, (ImageView) baseViewHolder.getView(R.id.img_album));
        }
    }


    //保留两位小数
    public static String doubleToString(double num){
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.00").format(num);
    }

    /**
     * Follows the shop. The same three values go into the JSON body and into a TreeMap, which
     * sorts keys as shop_id, token, type before being passed to JsonEncryption.getMd5Str. That
     * result is sent with the body.
     */
    public void addCollect(String shop_id){
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "3");
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("token", HUtils.getToken());

            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("type", "3");
            params.put("shop_id", shop_id);
            params.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "user/follow/add", jsonObject.toString(), JsonEncryption.getMd5Str(params), new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        RequestBean bean = BstRequestClient.getInstance().getGson().fromJson(result, RequestBean.class);
                        if (bean.getCode() == 0) {
                            collect_store_tv.setText("已收藏");
                            // The cached flag is set to "1" so that the next tap on the label
                            // takes the cancel branch in onClick.
                            maekDetailData.getInfo().setIs_follow("1");
                            toast(bean.getMessage());
                        } else {
                            toast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Read from the intent in initView and passed unchanged to checkout. getInstance stores the
     * video agent id under this key.
     */
    private String mid;
    /**
     * Cancels the shop follow. The body and signature are built the same way as in addCollect, but
     * sent to the cancel endpoint.
     */
    private void canceCollect(String shop_id) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("type", "3");
            jsonObject.put("token", HUtils.getToken());

            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("shop_id", shop_id);
            params.put("type", "3");
            params.put("token", HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(this, "user/follow/cancel", jsonObject.toString(), JsonEncryption.getMd5Str(params), new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        RequestBean bean = BstRequestClient.getInstance().getGson().fromJson(result, RequestBean.class);
                        if (bean.getCode() == 0) {
                            toast(bean.getMessage());
                            collect_store_tv.setText("收藏店铺");
                            // The cached flag is set to "0" so that the next tap on the label
                            // takes the follow branch in onClick.
                            maekDetailData.getInfo().setIs_follow("0");
                        } else {
                            toast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Shows the league membership home screen and fills it from two server requests sent when the
 * screen is created. The home-data request (league/index/index) feeds setHomeData, which sets the
 * member-only views and fills the grids and lists. It also starts auto-scroll timers, feeds the
 * barrage view, stores the share fields and background-music URL, and starts an audio download
 * when that file is not cached. The coupon request (league/coupon/coupons) feeds setAllLift, which
 * fills the coupon list. Clicks open other screens or send follow-up requests for game links or
 * shop license status, and an EventBus success event reloads both requests. The timers, the
 * EventBus registration and the shared MediaManager player are released in onDestroy, and the
 * player is paused and resumed with the activity.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.audio.CommonUtil;
import com.fenrimex.team.lexbst.immanager.audio.MediaManager;
import com.fenrimex.team.lexbst.ui.activity.BstStoreAuthActivity;
import com.fenrimex.team.lexbst.ui.activity.BstWebActivity;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.PromoterPlanActivity;
import com.fenrimex.team.lexbst.ui.activity.PropsShopsActivity;
import com.fenrimex.team.lexbst.ui.activity.SelectIndustryActivity;
import com.fenrimex.team.lexbst.ui.activity.commission.CommissionNetShopBuyActivity;
import com.fenrimex.team.lexbst.ui.activity.league.model.BarrageData;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueAllLiftBean;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueVipHomeBean;
import com.fenrimex.team.lexbst.ui.activity.league.utils.QrCodeUtils;
import com.fenrimex.team.lexbst.ui.activity.league.view.adapter.ActivityAdapter;
import com.fenrimex.team.lexbst.ui.activity.league.view.adapter.BuyRecordAdapter;
import com.fenrimex.team.lexbst.ui.activity.league.view.adapter.MemberPrivilegeAdapter;
import com.fenrimex.team.lexbst.ui.activity.league.view.adapter.PromoterAdapter;
import com.fenrimex.team.lexbst.ui.activity.league.view.adapter.TakePartAdapter;
import com.fenrimex.team.lexbst.ui.activity.league.view.adapter.UnionBusinessAdapter;
import com.fenrimex.team.lexbst.ui.activity.league.view.adapter.UnionCouponAdapter;
import com.fenrimex.team.lexbst.ui.activity.league.view.adapter.ViewHolder;
import com.fenrimex.team.lexbst.ui.activity.life.PhoneBillCzActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.LocalPreferenceActivity;
import com.fenrimex.team.lexbst.ui.activity.store.NewAddGoodsActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ApplyLeagueSucView;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.TimeTaskScroll;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.danmu.adapter.BarrageAdapter;
import com.fenrimex.team.lexbst.widge.danmu.ui.BarrageView;
import com.fenrimex.team.lexbst.widge.videoview.JZMediaManager;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the listener for three kinds of events: plain view clicks, item clicks from the
 * BaseQuickAdapter-based coupon list, and item clicks from the two GridViews. The two onItemClick
 * overloads are told apart by their parameter types.
 */
public class LeagueVipHomeActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, AdapterView.OnItemClickListener {
    /**
     * The four share fields start as null and are set only by setHomeData. The share buttons do
     * nothing while shareURL is empty.
     */
    private ShareView shareView;
    private String shareURL;
    private String shareTitle;
    private String shareDes;
    private String sharePic;

    private GridView hottj_gv;
    private GridView shop_gv;
    private GridView part_gv;
    private ListView buy_lv;
    private RecyclerView league_copon_rv;
    private RecyclerView activity_intru;

    private View shop_title;
    private View shop_more;

    private TextView part_num;
    private LinearLayout part_ll;
    private LinearLayout league_no;
    private View buyrecord_title;

    private TextView im_recommend;
    private TextView shop_app_price;
    private TextView normal_app_price;
    private ImageView shop_qrcode;
    private TextView qrcode_tv;
    private TextView setcopon;
    private ImageView music_iv;
    private View music_off_on;
    private ListView promoter_lv;
    private View promoter_title;
    private BarrageView barrageView;
    private TextView order_totalamount;

    /**
     * Links cached by getGameLink. While a link is empty, the next tap on its grid item asks the
     * server for it first.
     */
    private String gameLink;
    private String novel_link;
    private ApplyLeagueSucView applyLeagueSucView;
    /**
     * Background-music URL from the home data. It is also the key CommonUtil uses to find or build
     * the cached audio file.
     */
    private String league_music;

    private MemberPrivilegeAdapter hotAdapter;
    private UnionBusinessAdapter shopAdapter;
    private TakePartAdapter partAdapter;
    private BuyRecordAdapter orderAdapter;
    private UnionCouponAdapter coponAdapter;
    private ActivityAdapter activityAdapter;
    private BarrageAdapter<BarrageData> barrageAdapter;
    /**
     * Each timer drives one auto-scrolling list. setHomeData cancels the old timer before it
     * schedules a new one, and onDestroy cancels whatever is left.
     */
    private Timer buyTimer;
    private Timer promoterTimer;

    /**
     * Taken from the launching intent and forwarded unchanged to LeagueVipAppActivity. It is null
     * when the extra is absent.
     */
    private String agentId;

    @Override
    protected void beforeSetView() {
        // Order matters here. initView must run before initRv and initBarrage because they use the
        // views it finds. The requests go last because their callbacks write into the adapters and
        // views set up above.
        QMUIStatusBarHelper.translucent(this);
        EventBus.getDefault().register(this);
        initView();
        initRv();
        initBarrage();
        initDialog();
        initShare();
        getHomeData(false);
        getAllLift();
    }

    private void initView() {
        // getStringExtra gives null when the caller did not supply agentId.
        agentId = getIntent().getStringExtra("agentId");

        hottj_gv = findViewById(R.id.hottj_gv);
        shop_gv = findViewById(R.id.shop_gv);
        part_gv = findViewById(R.id.part_gv);
        buy_lv = findViewById(R.id.buy_lv);
        league_copon_rv = findViewById(R.id.league_copon_rv);
        shop_title = findViewById(R.id.shop_title);
        shop_more = findViewById(R.id.shop_more);
        part_num = findViewById(R.id.part_num);
        part_ll = findViewById(R.id.part_ll);
        activity_intru = findViewById(R.id.activity_intru);
        // open_shop, open_normal and lift_more are kept only as locals because they need nothing
        // beyond a click listener.
        LinearLayout open_shop = findViewById(R.id.open_shop);
        LinearLayout open_normal = findViewById(R.id.open_normal);
        buyrecord_title = findViewById(R.id.buyrecord_title);
        league_no = findViewById(R.id.league_no);

        im_recommend = findViewById(R.id.im_recommend);
        shop_app_price = findViewById(R.id.shop_app_price);
        normal_app_price = findViewById(R.id.normal_app_price);
        shop_qrcode = findViewById(R.id.shop_qrcode);
        setcopon = findViewById(R.id.setcopon);
        music_iv = findViewById(R.id.music_iv);
        music_off_on = findViewById(R.id.music_off_on);
        qrcode_tv = findViewById(R.id.qrcode_tv);
        promoter_lv = findViewById(R.id.promoter_lv);
        TextView lift_more = findViewById(R.id.lift_more);

        promoter_title = findViewById(R.id.promoter_title);
        barrageView = findViewById(R.id.barrage);
        order_totalamount = findViewById(R.id.order_totalamount);

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        music_off_on.setOnClickListener(this);
        shop_more.setOnClickListener(this);
        open_shop.setOnClickListener(this);
        open_normal.setOnClickListener(this);
        im_recommend.setOnClickListener(this);
        shop_qrcode.setOnClickListener(this);
        setcopon.setOnClickListener(this);
        lift_more.setOnClickListener(this);
    }

    private void initRv() {
        hotAdapter = new MemberPrivilegeAdapter();
        hottj_gv.setAdapter(hotAdapter);
        // hottj_gv and shop_gv share this activity as their item listener, and onItemClick tells
        // them apart by adapter type. part_gv and buy_lv get no item listener, so their rows are
        // display-only.
        hottj_gv.setOnItemClickListener(this);
        shopAdapter = new UnionBusinessAdapter();
        shop_gv.setAdapter(shopAdapter);
        shop_gv.setOnItemClickListener(this);
        partAdapter = new TakePartAdapter();
        part_gv.setAdapter(partAdapter);
        orderAdapter = new BuyRecordAdapter();
        buy_lv.setAdapter(orderAdapter);

        coponAdapter = new UnionCouponAdapter();
        // Scrolling is switched off in both layout managers, so the coupon and activity lists do
        // not scroll by themselves.
        CustomLinearLayoutManager coponManager = new CustomLinearLayoutManager(this);
        coponManager.setScrollEnabled(false);
        league_copon_rv.setLayoutManager(coponManager);
        coponAdapter.bindToRecyclerView(league_copon_rv);
        coponAdapter.setOnItemClickListener(this);

        activityAdapter = new ActivityAdapter();
        CustomLinearLayoutManager activityManager = new CustomLinearLayoutManager(this);
        activityManager.setScrollEnabled(false);
        activity_intru.setLayoutManager(activityManager);
        activityAdapter.bindToRecyclerView(activity_intru);
    }

    private void initDialog() {
        applyLeagueSucView = new ApplyLeagueSucView(this);
    }

    private void initShare() {
        shareView = new ShareView(this, shareBack);
    }

    private void initBarrage() {
        // Barrage items enter from the top in random mode and do not react to taps. The remaining
        // option values are passed straight to BarrageView.
        BarrageView.Options options = new BarrageView.Options().setGravity(BarrageView.GRAVITY_TOP)
                .setInterval(100).setSpeed(200, 29)
                .setModel(BarrageView.MODEL_RANDOM)
                .setRepeat(-1)
                .setClick(false);
        barrageView.setOptions(options);
        // The adapter starts without data; setHomeData later adds one item per purchase order.
        // Every item uses the item_danmu layout and is bound by the shared ViewHolder class.
        barrageAdapter = new BarrageAdapter<BarrageData>(null, this) {
            @Override
            public BarrageAdapter.BarrageViewHolder<BarrageData> onCreateViewHolder(View parent, int viewType) {
                return new ViewHolder(parent);
            }

            @Override
            public int getItemLayout(BarrageData item) {
                return R.layout.item_danmu;
            }
        };
        barrageView.setAdapter(barrageAdapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.im_recommend:
            case R.id.ll_more:
                // Both the header share button and im_recommend use the same share data. Before
                // the home data arrives, or when the server sends no share URL, the tap is
                // ignored.
                if (TextUtils.isEmpty(shareURL)) {
                    return;
                }
                if (shareView == null) {
                    shareView = new ShareView(this, shareBack);
                }
                shareView.showUrl_Img(shareURL, shareTitle, shareDes, sharePic, shareView.SHARE_URL_IMG);
                break;
            case R.id.shop_more:
                startActivity(new Intent(this, LeagueMoreShopActivity.class));
                break;
            case R.id.music_off_on:
                // When there is no music URL, or the player has no file yet, playback is started
                // from the URL, but only if a URL exists. Otherwise the tap toggles between pause
                // and play on the already loaded file.
                if (TextUtils.isEmpty(league_music) || TextUtils.isEmpty(MediaManager.getIncetance().getFilepath())) {
                    if (!TextUtils.isEmpty(league_music)) {
                        playAudio(league_music);
                    }
                } else {
                    if (MediaManager.getIncetance().isPlaying()) {
                        MediaManager.getIncetance().puasePlayer();
                    } else {
                        MediaManager.getIncetance().startPlayer();
                    }
                }
                break;
            case R.id.open_shop:
                // A shop id of "0" sends the user to industry selection. Any other id opens the
                // application screen with isshop true and the forwarded agentId.
                if (HUtils.getShop_id().equals("0")) {
                    startActivity(new Intent(this, SelectIndustryActivity.class));
                } else {
                    Intent intent = new Intent(this, LeagueVipAppActivity.class);
                    intent.putExtra("isshop", true);
                    intent.putExtra("agentId", agentId);
                    startActivity(intent);
                }
                break;
            case R.id.open_normal:
                // The normal (non-shop) application uses the same screen with isshop false.
                Intent intent = new Intent(this, LeagueVipAppActivity.class);
                intent.putExtra("isshop", false);
                intent.putExtra("agentId", agentId);
                startActivity(intent);
                break;
            case R.id.setcopon:
                startActivity(new Intent(this, LeagueVipCoponSelActivity.class));
                break;
            case R.id.lift_more:
                Intent all = new Intent(this, LeagueMoreCoponActivity.class);
                // cType "1" is the same extra the "ticket" grid item sends to this screen.
                all.putExtra("cType", "1");
                startActivity(all);
                break;
        }
    }

    /**
     * Sends the token and current area code. On code "0" it caches both the game and novel links,
     * then opens the one named by type in the web screen. Any other type only caches the links. A
     * failed request or a non-zero code opens nothing.
     */
    private void getGameLink(String type) {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("area_code", HUtils.getCurAreaCode());
            BstRequestClient.getInstance().postNoFilt(this, "user/game/gamelink", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if ("0".equals(object.getString("code"))) {
                            JSONObject info = object.getJSONObject("info");
                            // getString throws when either key is missing, so neither link is
                            // cached and nothing opens.
                            gameLink = info.getString("link");
                            novel_link = info.getString("novel_link");

                            if ("game".equals(type)) {
                                Intent game = new Intent(LeagueVipHomeActivity.this, BstWebActivity.class);
                                game.putExtra("webUrl", gameLink);
                                startActivity(game);
                            } else if ("novel".equals(type)) {
                                Intent novel = new Intent(LeagueVipHomeActivity.this, BstWebActivity.class);
                                novel.putExtra("webUrl", novel_link);
                                startActivity(novel);
                            }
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

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks the server for the license state of the user's shop. Status "1" opens the add-goods
     * screen with type_goods "1" and empty category extras, and any other status opens the store
     * authentication screen with that status. A non-zero code shows the server message instead.
     */
    private void checkAuthor() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shop_id", HUtils.getShop_id());
            BstRequestClient.getInstance().postNoFilt(this, "shop/license", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // A code that is not numeric makes parseInt throw, which is caught below,
                        // so nothing opens and no toast shows.
                        if (Integer.parseInt(object.getString("code")) == 0) {
                            JSONObject info = new JSONObject(object.getString("info"));
                            String status = info.getString("status");
                            if ("1".equals(status)) {
                                Intent intent = new Intent(LeagueVipHomeActivity.this, NewAddGoodsActivity.class);
                                intent.putExtra("type_goods", "1");
                                intent.putExtra("cate_id", "");
                                intent.putExtra("cate_name", "");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(LeagueVipHomeActivity.this, BstStoreAuthActivity.class);
                                intent.putExtra("status", status);
                                intent.putExtra("shopId", HUtils.getShop_id());
                                startActivity(intent);
                            }
                        } else {
                            ToastUtil.showShortToast(object.getString("message"));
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

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every share outcome is ignored, so the screen does not change after sharing, failing or
     * cancelling.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int flag) {

        }

        @Override
        public void shareFailed(int flag) {

        }

        @Override
        public void shareCancle(int flag) {

        }
    };

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        if (adapter instanceof UnionCouponAdapter) {
            LeagueAllLiftBean.DataBean dataBean = ((UnionCouponAdapter) adapter).getItem(i);
            if (dataBean != null) {
                Intent intent = new Intent(this, HomeStoreDetailActivity_New.class);
                if (HUtils.getShop_id().equals(dataBean.getMaterial().getShop_id())) {
                    intent.putExtra("type", "2");
                } else {
                    intent.putExtra("type", "1");
                }
                intent.putExtra("shop_id", dataBean.getMaterial().getShop_id());
                startActivity(intent);
            }
        }
    }

    /**
     * isAppLy is only passed through to setHomeData. It is false on the first load and true only
     * after the application-success event.
     */
    private void getHomeData(boolean isAppLy) {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("lat", HUtils.getLatSelect());
            object.put("lng", HUtils.getLngSelect());
            BstRequestClient.getInstance().postNoFilt(this, "league/index/index", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setHomeData(response, isAppLy);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setHomeData(String response, boolean isAppLy) {
        try {
            // Any exception here or further down, such as a malformed response or a missing nested
            // object, is caught at the end. It stops the rest of the update, so later sections
            // keep whatever they showed before.
            LeagueVipHomeBean baseDatabean = BstRequestClient.getInstance().getGson().fromJson(response, LeagueVipHomeBean.class);
            if (baseDatabean.getCode() == 0) {
                // Member branch. A user whose shop id is "0" gets the share button and a referral
                // QR code. A shop owner gets the coupon-setting button and a payment QR code
                // instead, and the success dialog appears only when this load follows an
                // application.
                if ("1".equals(baseDatabean.getInfo().getIs_league())) {
                    league_no.setVisibility(View.GONE);
                    if ("0".equals(HUtils.getShop_id())) {
                        im_recommend.setVisibility(View.VISIBLE);
                        setcopon.setVisibility(View.GONE);
                        createQRCode(false);
                    } else {
                        im_recommend.setVisibility(View.GONE);
                        setcopon.setVisibility(View.VISIBLE);
                        createQRCode(true);
                        if (isAppLy) {
                            if (applyLeagueSucView == null) {
                                applyLeagueSucView = new ApplyLeagueSucView(this);
                            }
                            applyLeagueSucView.show();
                        }
                    }
                } else {
                    // Non-members see the join block, and the QR code, its caption and the
                    // coupon-setting button are hidden. im_recommend keeps its current visibility.
                    league_no.setVisibility(View.VISIBLE);
                    shop_qrcode.setVisibility(View.GONE);
                    qrcode_tv.setVisibility(View.GONE);
                    setcopon.setVisibility(View.GONE);
                }
                // Both application price labels show the same current and original price from the
                // activity data.
                order_totalamount.setText("会员礼品价值已达：" + baseDatabean.getInfo().getTotalMaterial() + "元");
                normal_app_price.setText("现价" + baseDatabean.getInfo().getActivity().getCurrent() + "元(市场价" + baseDatabean.getInfo().getActivity().getOriginal_price() + "元)");
                shop_app_price.setText("现价" + baseDatabean.getInfo().getActivity().getCurrent() + "元(市场价" + baseDatabean.getInfo().getActivity().getOriginal_price() + "元)");

                hotAdapter.setDatas(baseDatabean.getInfo().getRecommends());
                // The "more" link appears at six or more shops; for example, 5 shops hide it and 6
                // show it. With no shops only the title is hidden, and the grid adapter is left as
                // it was.
                if (baseDatabean.getInfo().getShops().size() > 0) {
                    shopAdapter.setDatas(baseDatabean.getInfo().getShops());
                    if (baseDatabean.getInfo().getShops().size() >= 6) {
                        shop_more.setVisibility(View.VISIBLE);
                    } else {
                        shop_more.setVisibility(View.GONE);
                    }
                } else {
                    shop_title.setVisibility(View.GONE);
                }
                // The participant section shows only when there is at least one entry, and its
                // count text uses the server's num field rather than the list size.
                if (baseDatabean.getInfo().getSkims().size() > 0) {
                    part_ll.setVisibility(View.VISIBLE);
                    partAdapter.setDatas(baseDatabean.getInfo().getSkims());
                    part_num.setText("已有" + baseDatabean.getInfo().getNum() + "人参与");
                } else {
                    part_ll.setVisibility(View.GONE);
                }

                if (baseDatabean.getInfo().getOrders().size() > 0) {
                    buyrecord_title.setVisibility(View.VISIBLE);
                    buy_lv.setVisibility(View.VISIBLE);
                    orderAdapter.setData(baseDatabean.getInfo().getOrders());
                    // Auto-scroll starts only when there are more than 2 rows. Each reload
                    // cancels the previous Timer before a new one is scheduled.
                    if (buyTimer != null) {
                        buyTimer.cancel();
                    }
                    if (baseDatabean.getInfo().getOrders().size() > 2) {
                        buyTimer = new Timer();
                        buyTimer.schedule(new TimeTaskScroll(this, buy_lv), 100, 100);
                    }
                    // Each purchase order becomes one barrage item carrying the buyer's avatar and
                    // nickname followed by a fixed suffix.
                    List<BarrageData> barrageDatas = new ArrayList<>();
                    for (LeagueVipHomeBean.InfoBean.OrdersBean bean : baseDatabean.getInfo().getOrders()) {
                        BarrageData data = new BarrageData();
                        data.setUserHead(bean.getAvatar());
                        data.setContent(bean.getNickname() + "  刚刚购买成功");
                        barrageDatas.add(data);
                    }
                    barrageAdapter.addList(barrageDatas);
                } else {
                    buyrecord_title.setVisibility(View.GONE);
                    buy_lv.setVisibility(View.GONE);
                }
                if (baseDatabean.getInfo().getAgentOrder().size() > 0) {
                    promoter_title.setVisibility(View.VISIBLE);
                    promoter_lv.setVisibility(View.VISIBLE);
                    // A fresh PromoterAdapter is created on every load and replaces the one
                    // already attached to promoter_lv.
                    PromoterAdapter promoterAdapter = new PromoterAdapter();
                    promoter_lv.setAdapter(promoterAdapter);
                    promoterAdapter.setData(baseDatabean.getInfo().getAgentOrder());
                    if (promoterTimer != null) {
                        promoterTimer.cancel();
                    }
                    if (baseDatabean.getInfo().getAgentOrder().size() > 2) {
                        promoterTimer = new Timer();
                        // Like the purchase list, the promoter list scrolls automatically only
                        // when it has more than two rows. With two or fewer rows, the timer
                        // cancelled above is not replaced.
                        promoterTimer.schedule(new TimeTaskScroll(this, promoter_lv), 100, 100);
                    }
                } else {
                    promoter_title.setVisibility(View.GONE);
                    promoter_lv.setVisibility(View.GONE);
                }
                activityAdapter.setNewData(baseDatabean.getInfo().getActivity().getDesc());
                shareURL = baseDatabean.getInfo().getShare().getShareURL();
                shareTitle = baseDatabean.getInfo().getShare().getShareTitle();
                shareDes = baseDatabean.getInfo().getShare().getShareDes();
                sharePic = baseDatabean.getInfo().getShare().getSharePic();

                // Music is not started here. The toggle starts it on the first tap, and onResume
                // resumes it later.
                league_music = baseDatabean.getInfo().getActivity().getLeague_music();
                if (!TextUtils.isEmpty(league_music)) {
                    music_off_on.setVisibility(View.VISIBLE);
                    ImageUtil.loadGif(music_iv, R.drawable.rushgoods_detail_music);
                    // The download runs only when CommonUtil finds no cached file for this URL, so
                    // a cached track is not fetched again.
                    if (!CommonUtil.audioFileIsExists(league_music)) {
                        new DownLoadAudio(league_music).execute(league_music);
                    }
                } else {
                    music_off_on.setVisibility(View.GONE);
                }
            } else {
                // For a non-zero code the server message is shown, and the page keeps its previous
                // content.
                toast(baseDatabean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests only the first page of coupons. More coupons are reached through the lift_more
     * link.
     */
    private void getAllLift() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("lat", HUtils.getLatSelect());
            object.put("lng", HUtils.getLngSelect());
            object.put("area_code", HUtils.getLocAreacodeSelect());
            object.put("page", 1);
            BstRequestClient.getInstance().postNoFilt(this, "league/coupon/coupons", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setAllLift(response);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAllLift(String response) {
        try {
            // The response is parsed twice. The first, untyped parse reads only the code, and the
            // second uses a TypeToken so that info is deserialized as LeagueAllLiftBean.
            if (BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class).getCode() == 0) {
                BaseBean<LeagueAllLiftBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<LeagueAllLiftBean>>() {
                }.getType());
                LeagueAllLiftBean bean = baseBean.getInfo();
                // An empty or missing list sets the empty layout before the data is handed to the
                // adapter.
                if (bean == null || bean.getData().size() <= 0) {
                    coponAdapter.setEmptyView(R.layout.layout_empty_view);
                }
                coponAdapter.setNewData(bean.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * shop = true encodes a payment link holding the shop id and the user id. false encodes a
     * referral link holding the user id as agent_id. The bitmap is 244dp square with error
     * correction "H" and margin "0".
     */
    private void createQRCode(boolean shop) {
        // url is final so that it is fixed before the bitmap is built; the long-press listener
        // captures the bitmap, not the url.
        final String url;
        if (shop) {
            url = "https://portal.app.example/alliancePay?shop_id=" + HUtils.getShop_id() + "&agent_id=" + HUtils.getUserMid();
            qrcode_tv.setText("商家收款二维码(长按保存)");
        } else {
            url = "https://portal.app.example/alliance?agent_id=" + HUtils.getUserMid();
            qrcode_tv.setText("我的推荐码(长按保存)");
        }
        // The QR bitmap is 244dp square, converted to pixels for this device, black on white with
        // UTF-8 text. The long-press listener below saves this exact bitmap.
        final Bitmap bitmap = QrCodeUtils.createQRCodeBitmap(url, UIUtil.dip2px(this, 244), UIUtil.dip2px(this, 244), "UTF-8", "H", "0", Color.BLACK, Color.WHITE);
        shop_qrcode.setVisibility(View.VISIBLE);
        qrcode_tv.setVisibility(View.VISIBLE);
        shop_qrcode.setImageBitmap(bitmap);
        shop_qrcode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                saveImageToGallery(bitmap);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a bstqrcode folder. It then broadcasts a
     * media-scanner request so that gallery apps can see the file. A null bitmap or any write
     * error shows the failure toast and stops before the broadcast.
     */
    public void saveImageToGallery(Bitmap bmp) {
        if (bmp == null) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        String path;
        // When external storage is mounted, the first external media directory of the app is used.
        // Otherwise a fixed path built from the package name is used.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            path = ApplicationUtil.getContext().getExternalMediaDirs()[0].getPath();
        } else {
            path = "/mnt/sdcard/Android/media" + ApplicationUtil.getContext().getPackageName();
        }
        File appDir = new File(path + "/bstqrcode/");
        if (!appDir.exists()) {
            // mkdir does not create missing parent folders. If it fails, the write below throws,
            // and the failure toast shows.
            appDir.mkdir();
        }
        // The current time in milliseconds names the file, so each long press normally writes a
        // new file instead of overwriting an earlier one.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // The stream is flushed and closed only on success. An exception skips the rest and
            // ends in the failure toast.
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        // The scanner broadcast and the success toast run only after the file has been written
        // without an exception.
        Uri uri = Uri.fromFile(file);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        Toast.makeText(this, "已保存到本地相册", Toast.LENGTH_LONG).show();
    }

    /**
     * Runs on the main thread because it updates views through the reloads. Only LEAGUEVIP_APP_SUC
     * is handled; it reloads both requests and passes true so that a shop owner sees the success
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig eventConfig) {
        if (eventConfig == EventConfig.LEAGUEVIP_APP_SUC) {
            getHomeData(true);
            getAllLift();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        // The layout is inflated by the base class, so the findViewById calls in initView depend
        // on this ID.
        return R.layout.activity_league_detail;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The clicked grid is identified by its adapter class rather than by view ID.
        Adapter adapter = adapterView.getAdapter();
        if (adapter instanceof MemberPrivilegeAdapter) {
            LeagueVipHomeBean.InfoBean.RecommendsBean item = (LeagueVipHomeBean.InfoBean.RecommendsBean) hotAdapter.getItem(i);
            if (item != null) {
                // Each recommended item carries a link keyword that chooses the destination. A
                // keyword that matches no case does nothing.
                switch (item.getLink()) {
                    case "food":
                        // Opened through the static helper of LocalPreferenceActivity with 0
                        // instead of a direct startActivity.
                        LocalPreferenceActivity.getInstance(this, 0);
                        break;
                    case "business":
                        // Users without a shop go to industry selection. Shop owners go through
                        // checkAuthor, which opens goods entry or authentication depending on
                        // license status.
                        if (HUtils.getShop_id().equals("0")) {
                            startActivity(new Intent(this, SelectIndustryActivity.class));
                        } else {
                            checkAuthor();
                        }
                        break;
                    case "shopping":
                        startActivity(new Intent(this, CommissionNetShopBuyActivity.class));
                        break;
                    case "recharge":
                        startActivity(new Intent(this, PhoneBillCzActivity.class));
                        break;
                    case "ticket":
                        Intent ticket = new Intent(this, LeagueMoreCoponActivity.class);
                        ticket.putExtra("cType", "1");
                        startActivity(ticket);
                        break;
                    case "prop":
                        startActivity(new Intent(this, PropsShopsActivity.class));
                        break;
                    case "game":
                        // Uses the cached link when there is one. Otherwise getGameLink fetches
                        // both links and opens the game page when the reply arrives.
                        if (TextUtils.isEmpty(gameLink)) {
                            getGameLink("game");
                        } else {
                            Intent game = new Intent(this, BstWebActivity.class);
                            game.putExtra("webUrl", gameLink);
                            startActivity(game);
                        }
                        break;
                    case "novel":
                        // Same pattern as "game", with the novel link.
                        if (TextUtils.isEmpty(novel_link)) {
                            getGameLink("novel");
                        } else {
                            Intent novel = new Intent(this, BstWebActivity.class);
                            novel.putExtra("webUrl", novel_link);
                            startActivity(novel);
                        }
                        break;
                    case "share":
                        Intent share = new Intent(this, PromoterPlanActivity.class);
                        // The promoter screen is opened with its visible extra set to false.
                        share.putExtra("visible", false);
                        startActivity(share);
                        break;
                }
            }
        } else if (adapter instanceof UnionBusinessAdapter) {
            // Reads the shop straight from the adapter's list by position. The shop screen type
            // follows the same own-shop rule as the coupon list: "2" for the user's own shop, "1"
            // otherwise.
            LeagueVipHomeBean.InfoBean.ShopsBean shopsBean = shopAdapter.getDatas().get(i);
            if (shopsBean != null) {
                Intent intent = new Intent(this, HomeStoreDetailActivity_New.class);
                if (HUtils.getShop_id().equals(shopsBean.getShop_id())) {
                    intent.putExtra("type", "2");
                } else {
                    intent.putExtra("type", "1");
                }
                intent.putExtra("shop_id", shopsBean.getShop_id());
                startActivity(intent);
            }
        }
    }

    /**
     * Does nothing while JZMediaManager reports video playback or after the activity is destroyed.
     * Each completed play calls this method again, so the track loops until one of those checks
     * stops it.
     */
    private void playAudio(String path) {
        if (JZMediaManager.isPlaying()) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        MediaManager.getIncetance().playSound(path, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playAudio(path);
            }
        });
    }

    /**
     * Downloads the audio at strings[0] to the cache path CommonUtil derives from audioUrl. Both
     * come from league_music, so they always name the same file. The result is always 0, and
     * errors are only printed, so a failed download leaves the track uncached and it is tried
     * again on the next home load.
     */
    private class DownLoadAudio extends AsyncTask<String, String, Integer> {
        String audioUrl;

        DownLoadAudio(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            // 缓存音频
            int count;
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                InputStream in = conn.getInputStream();
                String savePath = CommonUtil.getSavaAudioPath(audioUrl);
                byte datas[] = new byte[1024];
                OutputStream output = new FileOutputStream(savePath);
                // read returns -1 at the end of the stream. Only count bytes are written because
                // the last chunk can be short; a 2500-byte file arrives as 1024, 1024 and 452
                // bytes.
                while ((count = in.read(datas)) != -1) {
                    output.write(datas, 0, count);
                }
                output.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(Integer integer) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the shared player whenever the screen returns to the front. On the first resume
        // the player may not have a file yet.
        MediaManager.getIncetance().startPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the music whenever the screen leaves the front.
        MediaManager.getIncetance().puasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timers are cancelled first so that TimeTaskScroll stops scrolling views of a
        // destroyed screen.
        if (buyTimer != null) {
            buyTimer.cancel();
        }
        if (promoterTimer != null) {
            promoterTimer.cancel();
        }
        try {
            // Unregisters from EventBus, then stops the player, releases it and clears its stored
            // file path, so the next screen that uses MediaManager starts without a loaded file.
            EventBus.getDefault().unregister(this);
            MediaManager.getIncetance().stopPlayer();
            MediaManager.release();
            MediaManager.getIncetance().releaseFilePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

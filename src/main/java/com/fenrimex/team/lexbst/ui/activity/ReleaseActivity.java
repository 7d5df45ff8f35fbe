/*
 * Builds the publishing hub screen: a grid of convenience-post categories and a grid of marketing
 * tools, both filled from server responses, plus the current publishing area, a store entry and
 * customer-service access. beforeSetView wires the views, creates the dialogs, then sends
 * independent requests whose callbacks fill the adapters and the fields qrcode_kefu, tel_kefu,
 * wx_account, verify and province, city and district that later clicks read. Item clicks dispatch
 * by name, link, id or alias to other screens, or to getReleaseStatus before posting. The
 * "taohong" tool runs a chain: getShopDetail feeds getRedData, which fills and shows redView; its
 * confirm calls requestRedData, whose order opens showPayDialog, and a successful payment opens
 * the business manager.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.PromotionalActivitiesActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CityCarHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_HomePageActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.MyReleaseGroupActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.ReleaseJobCateActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipCoponSelActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.live.widget.HomeInfoPop;
import com.fenrimex.team.lexbst.ui.activity.marketing.MarketingDouyinLanVActivity;
import com.fenrimex.team.lexbst.ui.activity.marketing.MarketingLanvOpenActivity;
import com.fenrimex.team.lexbst.ui.activity.release.activity.HouseReleaseCateActivity;
import com.fenrimex.team.lexbst.ui.activity.store.BusinessManagerActivity;
import com.fenrimex.team.lexbst.ui.activity.store.CouponsActivity;
import com.fenrimex.team.lexbst.ui.activity.store.FansActivity;
import com.fenrimex.team.lexbst.ui.activity.store.NewAddGoodsActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.MyPostActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.ReleasePostActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostStatusBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.widget.ReleasePostConfirmDialog;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.CustomerServerView;
import com.fenrimex.team.lexbst.ui.activity.vote.model.CustomerServerData;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumHomeActivity;
import com.fenrimex.team.lexbst.ui.adepter.MarketMenuAdapter;
import com.fenrimex.team.lexbst.ui.adepter.ReleaseMenuAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AreaInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CommissionData;
import com.fenrimex.team.lexbst.ui.bean.CommissionInfoBean;
import com.fenrimex.team.lexbst.ui.bean.EventBean;
import com.fenrimex.team.lexbst.ui.bean.HomeMenuBean;
import com.fenrimex.team.lexbst.ui.bean.MarketBean;
import com.fenrimex.team.lexbst.ui.bean.MarketMenuBean;
import com.fenrimex.team.lexbst.ui.bean.MyInfoOrderBean;
import com.fenrimex.team.lexbst.ui.bean.ReleaseBean;
import com.fenrimex.team.lexbst.ui.bean.StoreMainPageBean;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ForwardCommissionView;
import com.fenrimex.team.lexbst.widge.GotoPublishShopView;
import com.fenrimex.team.lexbst.widge.MyInfoRedView;
import com.fenrimex.team.lexbst.widge.SurePayView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.lexbst.widge.citypicker.citywheel.CityConfig;
import com.fenrimex.team.lexbst.widge.citypicker.style.citypickerview.CityPickerView;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.smartrefresh.util.DensityUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for plain view clicks and for item clicks of both grid adapters; the two
 * adapters share one onItemClick, which tells them apart by adapter type.
 */
public class ReleaseActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private ReleaseMenuAdapter convenientAdapter;
    private TextView tv_local_area;
    private TextView tv_store;
    private MarketMenuAdapter menuAdapter;
    private HomeInfoPop homeInfoPop;
    private CustomerServerView customerServerView;
    /**
     * Customer-service QR code, phone and account, passed as-is to customerServerView; they stay
     * empty strings until getKefu's response succeeds, so a click before then shows empty values.
     */
    private String qrcode_kefu = "";
    private String tel_kefu = "";
    private String wx_account = "";
    /**
     * Commission configuration stored by getRedData; it is null until that response arrives, which
     * is why the showShare and showVip handlers return early without showing anything.
     */
    private CommissionInfoBean info;
    private MyInfoRedView redView;
    private CityPickerView mCityPickerView;
    private ForwardCommissionView commissionView;
    /**
     * Province, city and district names for the selected area, stored by getAreaInfo and used as
     * the initial selection of the picker in showArea; they are null until the first successful
     * response.
     */
    private String province;
    private String city;
    private String district;
    private ReleasePostConfirmDialog confirmDialog;
    /**
     * Store verification status stored by getMenuData. Only "1" lets the rushGoods and helpSell
     * tools open the goods editor; any other value, including null before the menu response
     * arrives, routes to the store-auth screen with this value as the status extra.
     */
    private String verify;

    /**
     * Starts the screen with no extras; nothing in this class reads the launching intent, all
     * state comes from HUtils and the server.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, ReleaseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        // initView must run before the requests because their callbacks write into the adapters it
        // creates, and initDialog builds the views the click handlers use. The requests below run
        // independently and their responses may arrive in any order, so each callback only touches
        // its own fields or adapter.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initDialog();
        getConvenientData();
        getMenuData();

        getKefu();

        // The area lookup uses the stored area code so that the picker's preset matches the area
        // shown in the label.
        getAreaInfo(HUtils.getLocAreacodeSelect());
    }

    /**
     * Creates the reusable dialogs and popups once per screen and wires their callbacks. The
     * redView callbacks read info and province, city and district at the moment they fire, so they
     * always see whatever the latest responses stored rather than the values at creation time.
     */
    private void initDialog() {
        confirmDialog = new ReleasePostConfirmDialog(this);
        customerServerView = new CustomerServerView(this);
        commissionView = new ForwardCommissionView(this);
        mCityPickerView = new CityPickerView();
        mCityPickerView.init(this, true);
        redView = new MyInfoRedView(this);
        redView.setICommissionListener(new MyInfoRedView.ICommissionListener() {
            @Override
            public void showShare() {
                if (info == null) {
                    return;
                }
                commissionView.setTitle("分享佣金说明");
                commissionView.setContent(info.getPublish_share_commission_desc());
                commissionView.show();
            }

            @Override
            public void showVip() {
                if (info == null) {
                    return;
                }
                commissionView.setTitle("vip说明");
                commissionView.setContent(info.getVip_desc());
                commissionView.show();
            }

            @Override
            public void showArea() {
                // A new three-level province/city/district config is built on every open so the
                // wheels start at the names last stored by getAreaInfo, which may have changed
                // after a city switch in onActivityResult.
                CityConfig cityConfig = new CityConfig.Builder()
                        .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                        .title("选择城市")
                        .confirTextColor("#333333")
                        .cancelTextColor("#333333")
                        .titleTextColor("#333333")
                        .province(province)
                        .city(city)
                        .district(district)
                        .provinceCyclic(false)
                        .cityCyclic(false)
                        .districtCyclic(false)
                        .build();
                mCityPickerView.setConfig(cityConfig);
                mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        // The picked names are shown on redView and the ids stored there;
                        // requestRedData later sends province, city and district codes and names
                        // read from the CommissionData handed to onConfirm.
                        redView.setAreaName(province.getName(), city.getName(), district.getName());
                        redView.setAreaCode(province.getId(), city.getId(), district.getId());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mCityPickerView.showCityPicker(redView.getView());
            }
        });
        // Confirming the form starts the order request; requestRedData sends the given id as
        // shop_id and builds its body from the returned CommissionData.
        redView.setOnConfirmListener(new MyInfoRedView.OnConfirmListener() {
            @Override
            public void onConfirm(String id, CommissionData commissionData) {
                requestRedData(id, commissionData);
            }
        });

        // The top-right popup leads to info management or post management and dismisses itself
        // after starting either screen, so returning here shows no stale popup.
        homeInfoPop = new HomeInfoPop(this);
        homeInfoPop.setOnDefaultListener(new HomeInfoPop.OnDefaultListener() {
            @Override
            public void onInfoManager() {
                Intent intent = new Intent(ReleaseActivity.this, MyInfoActivity.class);
                startActivity(intent);
                homeInfoPop.dismiss();
            }

            @Override
            public void onTribeManager() {
                MyPostActivity.getInstance(ReleaseActivity.this);
                homeInfoPop.dismiss();
            }
        });
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_release;
    }

    /**
     * Both grids use four columns and share this activity as item listener. The area label and
     * store label are filled immediately from stored values, before any request returns.
     */
    private void initView() {
        tv_local_area = findViewById(R.id.tv_local_area);
        findViewById(R.id.tv_local_area).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        setAreaText();

        // The category grid starts empty and is only filled when getConvenientData receives a
        // non-empty list.
        RecyclerView rv_convenient = findViewById(R.id.rv_convenient);
        rv_convenient.setLayoutManager(new GridLayoutManager(this, 4));
        convenientAdapter = new ReleaseMenuAdapter();
        convenientAdapter.bindToRecyclerView(rv_convenient);
        convenientAdapter.setOnItemClickListener(this);

        //入驻店铺
        tv_store = findViewById(R.id.tv_store);
        // Must run after tv_store is found, since it writes straight into that view.
        setStoreData();
        findViewById(R.id.ll_store).setOnClickListener(this);//不需要登陆动作
        // The marketing grid is filled by getMenuData, which also filters out some entries before
        // display.
        RecyclerView rv_market = findViewById(R.id.rv_market);
        rv_market.setLayoutManager(new GridLayoutManager(this, 4));
        menuAdapter = new MarketMenuAdapter();
        menuAdapter.bindToRecyclerView(rv_market);
        menuAdapter.setOnItemClickListener(this);
        findViewById(R.id.tv_service).setOnClickListener(this);

        findViewById(R.id.ll_more_right).setOnClickListener(this);
    }

    /**
     * A store id of "0" is treated as having no store: the label then invites free store setup,
     * otherwise it offers editing. onClick and goToPublishShop apply the same "0" test, so all
     * three stay consistent.
     */
    private void setStoreData() {
        if (HUtils.getShop_id().equals("0")) {
            tv_store.setText("邀请免费入驻店铺");
        } else {
            tv_store.setText("我有店铺，编辑店铺信息");
        }
    }

    /**
     * Shows the stored city inside a fixed prefix and suffix and styles only the city name with
     * the withdrawal color and a 19dp text size.
     */
    private void setAreaText() {
        String sel_city = HUtils.getLocCitySelect();
        SpannableStringBuilder builder = new SpannableStringBuilder("当前发布地区：" + sel_city + "（便民平台）");
        CharacterStyle span = new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(ContextCompat.getColor(ReleaseActivity.this, R.color.withdrawal_color));
                //设置字体大小
                textPaint.setTextSize(DensityUtil.dp2px(19));
            }
        };
        // The prefix before the city is seven characters (six plus a full-width colon), so the
        // span runs from 7 to 7 plus the city length; for a three-character city it covers 7 to 10
        // and leaves the suffix unstyled. INCLUSIVE_EXCLUSIVE extends the style to text inserted
        // at the start but not at the end.
        builder.setSpan(span, 7, 7 + sel_city.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_local_area.setText(builder);
    }

    @Override
    public void onClick(View v) {
        // The city chooser is started with request code 10086, the same code onActivityResult
        // checks before applying the new area.
        if (v.getId() == R.id.tv_local_area) {
            Intent intent = new Intent(this, SelectCityActivity.class);
            startActivityForResult(intent, 10086);
        } else if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.ll_store) {
            // Without a store the user picks an industry to set one up; with a store, the edit
            // screen receives the current store id as "shop_id".
            if (HUtils.getShop_id().equals("0")) {
                startActivity(new Intent(this, SelectIndustryActivity.class));
            } else {
                Intent intent = new Intent(this, EditStroreDataActivity.class);
                intent.putExtra("shop_id", HUtils.getShop_id());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.tv_service) {
            // Uses the contact values cached by getKefu; the same call is made for the "turntable"
            // marketing item.
            customerServerView.show(qrcode_kefu, tel_kefu, wx_account);
        } else if (v.getId() == R.id.ll_more_right) {
            // The popup is anchored to the tapped view.
            homeInfoPop.showPopupWindow(v);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both grids require a logged-in user with a bound phone. Without login the login view is
        // shown; when the phone check fails this method simply returns.
        if (!HUtils.isLogin()) {
            LoginView.showLoginView(this);
            return;
        }
        if (!CTools.isBindPhone(this)) {
            return;
        }
        if (adapter instanceof ReleaseMenuAdapter) {
            HomeMenuBean bean = (HomeMenuBean) adapter.getItem(position);
            if (bean != null) {
                // Branches are tested top to bottom and the first match wins, each by name, link
                // or id. For example an item with id "9" and link "wyhelp" takes the wyhelp
                // branch, not secondhand. An item matching no branch does nothing.
                if ("房屋租售".equals(bean.getName()) || "fwrent".equals(bean.getLink())) {
                    HouseReleaseCateActivity.getInstance(this, bean.getId());
                } else if ("城际搭车".equals(bean.getName()) || "hitchhiking".equals(bean.getLink())) {
                    // The isHomePublish flag tells the car screen it was opened from this
                    // publishing hub.
                    Intent intent = new Intent(this, CityCarHomeActivity.class);
                    intent.putExtra("isHomePublish", true);
                    startActivity(intent);
                } else if ("wyhelp".equals(bean.getLink()) || "8".equals(bean.getId())) {
                    Intent intent = new Intent(this, ReleaseInfoCateActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("title", bean.getName());
                    intent.putExtra("type", "wyhelp");
                    startActivity(intent);
                } else if ("secondhand".equals(bean.getLink()) || "9".equals(bean.getId())) {
                    Intent intent = new Intent(this, ReleaseInfoCateActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("title", bean.getName());
                    intent.putExtra("type", "secondhand");
                    startActivity(intent);
                } else if ("65".equals(bean.getId()) || "square".equals(bean.getLink())) {
                    getReleaseStatus();
                } else if ("同城交友".equals(bean.getName()) || "cp".equals(bean.getLink())) {
                    Intent intent = new Intent(this, CityF_HomePageActivity.class);
                    intent.putExtra("isCreate", "1");
                    startActivity(intent);
                } else if ("13".equals(bean.getId()) || "localactivity".equals(bean.getLink())) {
                    startActivity(new Intent(this, PromotionalActivitiesActivity.class));
                } else if ("1".equals(bean.getId())) {
                    startActivity(new Intent(this, ReleaseJobCateActivity.class));
                }
            }
        } else if (adapter instanceof MarketMenuAdapter) {
            // Marketing items dispatch on alias_name alone. Store-bound tools call goToPublishShop
            // first, which returns true after showing the store-setup prompt when there is no
            // store, ending the click there.
            MarketMenuBean bean = (MarketMenuBean) adapter.getItem(position);
            if (bean != null) {
                if ("rushGoods".equals(bean.getAlias_name())) {
                    if (goToPublishShop()) return;
                    // verify comes from the last menu response; "1" opens the goods editor,
                    // anything else opens the store-auth screen.
                    if ("1".equals(verify)) {
                        startActivity(new Intent(ReleaseActivity.this, NewAddGoodsActivity.class));
                    } else {

                        Intent intent = new Intent(ReleaseActivity.this, BstStoreAuthActivity.class);
                        intent.putExtra("status", verify);
                        intent.putExtra("shopId", HUtils.getShop_id());
                        startActivity(intent);
                    }
                } else if ("helpSell".equals(bean.getAlias_name())) {
                    if (goToPublishShop()) return;
                    if ("1".equals(verify)) {
                        Intent intent = new Intent(ReleaseActivity.this, NewAddGoodsActivity.class);
                        intent.putExtra("isRush", "1");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ReleaseActivity.this, BstStoreAuthActivity.class);
                        intent.putExtra("status", verify);
                        intent.putExtra("shopId", HUtils.getShop_id());
                        startActivity(intent);
                    }

                } else if ("leagueCoupon".equals(bean.getAlias_name())) {
                    // League membership comes from HUtils: "1" opens the coupon selection, any
                    // other value opens the league home screen.
                    if ("1".equals(HUtils.getIs_league())) {
                        startActivity(new Intent(ReleaseActivity.this, LeagueVipCoponSelActivity.class));
                    } else {
                        startActivity(new Intent(ReleaseActivity.this, LeagueVipHomeActivity.class));
                    }
                } else if ("shopCoupon".equals(bean.getAlias_name())) {
                    if (goToPublishShop()) return;
                    startActivity(new Intent(ReleaseActivity.this, CouponsActivity.class));
                } else if ("groupMessage".equals(bean.getAlias_name())) {
                    if (goToPublishShop()) return;
                    startActivity(new Intent(ReleaseActivity.this, FansActivity.class));
                } else if ("turntable".equals(bean.getAlias_name())) {
                    customerServerView.show(qrcode_kefu, tel_kefu, wx_account);
                } else if ("Cashiering".equals(bean.getAlias_name())) {
                    Intent intent = new Intent(this, MarketingLanvOpenActivity.class);
                    intent.putExtra("type", "3");
                    startActivity(intent);
                } else if ("douyin".equals(bean.getAlias_name())) {
                    Intent intent = new Intent(this, MarketingDouyinLanVActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                } else if ("cailing".equals(bean.getAlias_name())) {
                    Intent intent = new Intent(this, MarketingDouyinLanVActivity.class);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                } else if ("wsphotos".equals(bean.getAlias_name())) {
                    startActivity(new Intent(this, AlbumHomeActivity.class));
                } else if ("group".equals(bean.getAlias_name())) {
                    startActivity(new Intent(this, MyReleaseGroupActivity.class));
                } else if ("tools".equals(bean.getAlias_name())) {
                    startActivity(new Intent(this, PropsShopsActivity.class));

                } else if ("taohong".equals(bean.getAlias_name())) {
                    if (goToPublishShop()) return;
                    getShopDetail();

                } else if (bean.getAlias_name().contains("http")) {
                    Intent intent = new Intent(this, BstWebActivity.class);
                    intent.putExtra("webUrl", bean.getAlias_name());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Returns true when the user has no store (id "0") after showing the setup prompt, so callers
     * can return at once; returns false when a store exists.
     */
    private boolean goToPublishShop() {
        if (HUtils.getShop_id().equals("0")) {
            GotoPublishShopView gotoPublish = new GotoPublishShopView(this);
            gotoPublish.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取店铺详情信息
     */
    private void getShopDetail() {
        // Fetches the store's details and forwards its per-exposure fee and commission switch to
        // getRedData, so the commission form only opens after two requests in sequence. A non-zero
        // code toasts the server message; finish always closes the progress indicator.
        try {
            JSONObject object = new JSONObject();
            object.put("shop_id", HUtils.getShop_id());
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this,
                    "shop/details_v1",
                    object.toString(),
                    "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String rlt) {
                            try {
                                // The response is parsed twice: first untyped to read the code,
                                // then with the full generic type only when the code is 0.
                                BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(rlt, BaseBean.class);
                                if (bean.getCode() == 0) {
                                    Type type = new TypeToken<BaseBean<StoreMainPageBean>>() {
                                    }.getType();
                                    BaseBean<StoreMainPageBean> datas = BstRequestClient.getInstance().getGson().fromJson(rlt, type);
                                    StoreMainPageBean mainBean = datas.getInfo();
                                    StoreMainPageBean.InfoDetailBean infoDetailBean = mainBean.getInfo_detail();

                                    // These two store-specific values travel to redView separately
                                    // from the global configuration that getRedData loads.
                                    String is_open_shop_share_commission_exposure = infoDetailBean.getOpen_commission();
                                    String peer_exposure_fee = infoDetailBean.getPeer_exposure_fee();
                                    getRedData(HUtils.getShop_id(), peer_exposure_fee, is_open_shop_share_commission_exposure);
                                } else {
                                    toast(bean.getMessage());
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
        }
    }


    /**
     * Loads customer-service contact data for the stored area code into the three fields. Failures
     * and non-zero codes leave the fields unchanged, initially empty strings.
     */
    private void getKefu() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            obj.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this,
                    "share/getkefu_1",
                    obj.toString(),
                    "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String rlt) {
                            try {
                                CustomerServerData serverData = BstRequestClient.getInstance().getGson().fromJson(rlt, CustomerServerData.class);
                                if (serverData.getCode() == 0) {
                                    // A null anywhere along getInfo().getData() throws inside the
                                    // try and is swallowed, leaving the previous values in place.
                                    qrcode_kefu = serverData.getInfo().getData().getQrcode();
                                    tel_kefu = serverData.getInfo().getData().getTel();
                                    wx_account = serverData.getInfo().getData().getWx_account();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
                        }

                        @Override
                        public void failed(Exception e) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether the user may post: status 0 opens the post editor with an empty
     * argument, 1 shows the server message with a single confirm button, 2 also shows the tip
     * text. Other statuses do nothing and a non-zero code toasts the server message.
     */
    private void getReleaseStatus() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(this,
                    "/topic/user/status",
                    obj.toString(),
                    "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String rlt) {
                            try {
                                Type type = new TypeToken<BaseBean<PostStatusBean>>() {
                                }.getType();
                                BaseBean<PostStatusBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(rlt, type);
                                if (baseBean.getCode() == 0) {
                                    PostStatusBean bean = baseBean.getInfo();
                                    int status = bean.getStatus();
                                    if (status == 0) {
                                        ReleasePostActivity.getInstance(ReleaseActivity.this, "");
                                    } else if (status == 1) {
                                        confirmDialog.setMessage(bean.getMessage());
                                        confirmDialog.setConfirmText("我知道了");
                                        confirmDialog.setCanceledOnTouchOutside(true);
                                        confirmDialog.setCancelVisibility(View.GONE);
                                        // confirmDialog is shared between both branches, so each
                                        // sets the tip visibility explicitly; without that a
                                        // status-1 dialog shown after a status-2 one would still
                                        // display the earlier tip.
                                        confirmDialog.setTipVisibility(View.GONE);
                                        confirmDialog.setOnConfirmListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                confirmDialog.dismiss();
                                            }
                                        });
                                        confirmDialog.show();
                                    } else if (status == 2) {
                                        confirmDialog.setMessage(bean.getMessage());
                                        confirmDialog.setConfirmText("我知道了");
                                        confirmDialog.setCanceledOnTouchOutside(true);
                                        confirmDialog.setCancelVisibility(View.GONE);
                                        confirmDialog.setTipVisibility(View.VISIBLE);
                                        confirmDialog.setTipText(bean.getTip());
                                        confirmDialog.setOnConfirmListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                confirmDialog.dismiss();
                                            }
                                        });
                                        confirmDialog.show();
                                    }
                                } else {
                                    ToastUtil.showShortToast(baseBean.getMessage());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
                        }

                        @Override
                        public void failed(Exception e) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the marketing tool grid and the store verification status from one response.
     */
    private void getMenuData() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this,
                    "icon/marketing",
                    obj.toString(),
                    "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String rlt) {
                            try {
                                BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(rlt, BaseBean.class);
                                if (bean.getCode() == 0) {
                                    Type type = new TypeToken<BaseBean<MarketBean>>() {
                                    }.getType();
                                    BaseBean<MarketBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(rlt, type);
                                    MarketBean info = baseBean.getInfo();
                                    List<MarketMenuBean> datas = info.getData();
                                    List<MarketMenuBean> list = new ArrayList<>();
                                    // Drops the posting and home store-edit entries and keeps the
                                    // rest in server order; for example [rushGoods, square, group]
                                    // becomes [rushGoods, group].
                                    for (int i = 0; i < datas.size(); i++) {
                                        if (!"square".equals(datas.get(i).getAlias_name())) {//去除发帖
                                            if (!"edit_shop".equals(datas.get(i).getAlias_name())) { //去除首页店铺编辑
                                                list.add(datas.get(i));
                                            }
                                        }
                                    }
                                    menuAdapter.setNewData(list);

                                    // verify is set after the grid update; until this line runs,
                                    // rushGoods and helpSell clicks see the previous value.
                                    verify = info.getVerify();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
                        }

                        @Override
                        public void failed(Exception e) {

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty JSON object and fills the category grid. The adapter is replaced only when
     * the list is non-null and non-empty, so an empty answer keeps the current items.
     */
    private void getConvenientData() {
        try {
            JSONObject obj = new JSONObject();
            BstRequestClient.getInstance().postNoFilt(this,
                    "cate/selectCate",
                    obj.toString(),
                    "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String rlt) {
                            try {
                                BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(rlt, BaseBean.class);
                                if (bean.getCode() == 0) {
                                    Type type = new TypeToken<BaseBean<ReleaseBean>>() {
                                    }.getType();
                                    BaseBean<ReleaseBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(rlt, type);
                                    ReleaseBean info = baseBean.getInfo();
                                    if (info.getList() != null && info.getList().size() > 0) {
                                        convenientAdapter.setNewData(info.getList());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
                        }

                        @Override
                        public void failed(Exception e) {

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建分享佣金信息
     */
    private void requestRedData(String shop_id, CommissionData data) {
        // Creates a commission order for the store. Only fields for the enabled options are sent:
        // share count, area codes and names and per-exposure fee when commission is on, vip_fee
        // when VIP is on; with both off only token and shop_id go out. An order id above zero
        // opens payment, otherwise nothing more happens.
        try {
            showProgress();
            String url = "/v1/ShareShopCommission/payCommssion";
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("shop_id", shop_id);

            if (data.isIs_open_commission()) {
                object.put("share_number", data.getExposure_counts());
                object.put("share_prov_code", data.getProvince_code());
                object.put("share_city_code", data.getCity_code());
                object.put("share_area_code", data.getDistrict_code());
                object.put("share_prov_name", data.getShare_prov_name());
                object.put("share_city_name", data.getShare_city_name());
                object.put("share_area_name", data.getShare_area_name());
                object.put("peer_exposure_fee", data.getPeer_exposure_fee());

            }
            if (data.isIs_open_vip()) {
                object.put("vip_fee", data.getVip_price());
            }
            BstRequestClient.getInstance().postNoFilt(this,
                    url,
                    object.toString(),
                    "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String rlt) {
                            try {
                                BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(rlt, BaseBean.class);
                                if (bean.getCode() == 0) {
                                    Type type = new TypeToken<BaseBean<MyInfoOrderBean>>() {
                                    }.getType();
                                    BaseBean<MyInfoOrderBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(rlt, type);
                                    MyInfoOrderBean orderBean = baseBean.getInfo();
                                    // The payment dialog needs a real order, so an id of zero or
                                    // below is ignored silently.
                                    if (orderBean.getOrder_id() > 0) {
                                        showPayDialog(orderBean);
                                    }
                                } else {
                                    // Server errors are shown as a short toast; finish closes the
                                    // progress opened at the start.
                                    ToastUtil.showShortToast(bean.getMessage());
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
        }
    }

    /**
     * 支付
     */
    private void showPayDialog(MyInfoOrderBean bean) {
        // The order id is passed as a string and the amount is formatted to two decimals, for
        // example 12.5 becomes "12.50" and 3 becomes "3.00".
        SurePayView payView = new SurePayView(this, "" + bean.getOrder_id(), bean.getTitle(), new DecimalFormat("0.00").format(bean.getAmount()), false);
        // After payment succeeds the business manager opens on top; this screen stays in the back
        // stack.
        payView.setPaySucListner(new SurePayView.PaySucListner() {
            @Override
            public void paySuc() {
                //打开管理页面
                startActivity(new Intent(ReleaseActivity.this, BusinessManagerActivity.class));
            }
        });
        payView.show();
    }

    /**
     * 获取分享佣金配置并显示设置弹窗
     */
    private void getRedData(final String infoId, final String peer_exposure_fee, final String open_commission) {
        // Loads the global commission configuration, fills redView with it plus the store's own
        // fee and switch from getShopDetail and the store id, then calls showVip and show.
        // Non-zero codes and parse errors leave the form closed.
        try {
            showProgress();
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this,
                    "ShareCommisson/publishConfig",
                    object.toString(),
                    "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String rlt) {
                            try {
                                String unescaped = StringEscapeUtils.unescapeJava(rlt);
                                Type type = new TypeToken<BaseBean<CommissionInfoBean>>() {
                                }.getType();
                                BaseBean<CommissionInfoBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(unescaped, type);
                                if (baseBean.getCode() == 0) {
                                    // This stored configuration is what the showShare and showVip
                                    // handlers later read for their descriptions.
                                    info = baseBean.getInfo();
                                    redView.setExposureHints(info.getPeer_exposure_fee());
                                    redView.setExposureRate(info.getExposure_fee());
                                    redView.setVipPrice(info.getVip_price());
                                    redView.setPeerExposureFee(peer_exposure_fee, open_commission);
                                    redView.setInfoId(infoId);
                                    redView.showVip();
                                    redView.show();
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored whatever the request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        //切换城市
        if (requestCode == 10086) {
            if (data == null) {
                return;
            }
            String area_code = data.getStringExtra("area_code");
            String city_name = data.getStringExtra("area_name");
            // Both the area code and its name must be present; a result missing either leaves the
            // current area unchanged.
            if (TextUtils.isEmpty(area_code) || TextUtils.isEmpty(city_name)) {
                return;
            }
            // The choice is written to shared preferences first; setAreaText and getAreaInfo run
            // afterwards and read the selection through HUtils, so this order must be kept.
            SharedPrefHelper.putString(ApplicationUtil.getContext(), "area_code_loc_select", area_code);
            SharedPrefHelper.putString(ApplicationUtil.getContext(), "city_loc_select", city_name);
            // Posts EventBean(1) on the default EventBus so other subscribers can react to the
            // area change.
            EventBus.getDefault().post(new EventBean(1));

            setAreaText();
            getAreaInfo(HUtils.getLocAreacodeSelect());
        }

    }

    /**
     * Resolves an area code to province, city and district names, read from list positions 0, 1
     * and 2. A shorter list throws inside the try and leaves the fields as they were. The result
     * only seeds the picker in showArea.
     */
    private void getAreaInfo(String area_code) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("area_code", area_code);
            obj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this,
                    "areas/pca",
                    obj.toString(),
                    "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String rlt) {
                            try {
                                BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(rlt, BaseBean.class);
                                if (bean.getCode() == 0) {
                                    Type type = new TypeToken<BaseBean<List<AreaInfoBean>>>() {
                                    }.getType();
                                    BaseBean<List<AreaInfoBean>> baseBean = BstRequestClient.getInstance().getGson().fromJson(rlt, type);
                                    List<AreaInfoBean> beanList = baseBean.getInfo();
                                    province = beanList.get(0).getArea_name();
                                    city = beanList.get(1).getArea_name();
                                    district = beanList.get(2).getArea_name();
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

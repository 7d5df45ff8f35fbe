/*
 * Looks up a product from a pasted shopping link (the tkl text) and shows its price, coupon,
 * commission and savings. It then opens the product through the Alibaba Baichuan trade SDK once a
 * server authorization check passes. At startup the link comes from the launching intent or from a
 * default-link request. queryInfo posts it, and setData fills the header views and stores
 * item_url, tao_key and item_title, which the rush and share buttons read later. Below the header,
 * a recommendation list pages through local goods: pull-to-refresh resets page and load-more
 * advances it. On each resume the clipboard is checked, and a matching link is offered in a dialog
 * that feeds back into queryInfo.
 */
package com.fenrimex.team.lexbst.ui.activity.commission;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.commission.bean.CommissionAuthBean;
import com.fenrimex.team.lexbst.ui.activity.commission.bean.CommissionNetQueryBean;
import com.fenrimex.team.lexbst.ui.activity.commission.bean.CommissionRecommendBean;
import com.fenrimex.team.lexbst.ui.activity.commission.bean.CommissionRecommendDataBean;
import com.fenrimex.team.lexbst.ui.activity.commission.widge.CommissionAutoSearchView;
import com.fenrimex.team.lexbst.ui.activity.commission.widge.CommissonPointsView;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.IntegraMallDetailActivity_W;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.store.PanicBuyDetailActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class CommissionNetShopBuyActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Product link from the last successful lookup, also forwarded to the share screen and opened
     * by gotoRush. While it is empty, auth() shows messageErr instead of contacting the server.
     */
    private String item_url;
    private SmartRefreshLayout refreshLayout;
    private RushBuyRecommendAdapter recommendAdapter;
    private EditText copyLink;
    private TextView goods_name;
    private TextView gamount_tv;
    private TextView copon_tv;
    private TextView amount_tv;
    private TextView commission_tv;
    private TextView save_amount_title;
    private TextView save_amount;
    /**
     * Set together with item_url and item_title by setData and only forwarded to the share screen.
     */
    private String tao_key;
    private String item_title;
    /**
     * Request code for the authorization screen; onActivityResult reruns the lookup only for this
     * code and only with RESULT_OK.
     */
    private final int REQUESTCODE_AUTH = 10010;
    /**
     * Shown when the rush button is pressed with no product loaded. A failed lookup in setData
     * overwrites it with the server's message, so the latest server error is what the user sees
     * next.
     */
    private String messageErr = "未查到该商品,请稍后再试";

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        // Starts the trade SDK asynchronously; both callbacks are empty, so nothing here waits for
        // or checks the outcome before gotoRush may use the SDK.
        AlibcTradeSDK.asyncInit(ApplicationUtil.getInstance(), new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
        // A link passed in by the caller takes priority; without one the server's default link is
        // requested instead.
        String tkl = getIntent().getStringExtra("tkl");
        // initView must run first: initHead attaches its header to recommendAdapter, which
        // initView creates, and would fail on a null adapter otherwise.
        initView();
        initHead();
        if (!TextUtils.isEmpty(tkl)){
            copyLink.setText(tkl);
            // false keeps an automatic lookup silent on failure; only user-started lookups toast
            // the error.
            queryInfo(false);
        }else {
            getDefultLink();
        }
        // Fires onRefresh, which sets page to 1 and loads the first recommendation page.
        refreshLayout.autoRefresh();

    }

    private void initHead() {
        // The link box and price breakdown live in a separate layout, inflated without a parent
        // and added as the list header so they scroll with the recommendations.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_commission_netshop_buy, null);
        copyLink = view.findViewById(R.id.copy_link);
        goods_name = view.findViewById(R.id.goods_name);
        gamount_tv = view.findViewById(R.id.gamount_tv);
        copon_tv = view.findViewById(R.id.copon_tv);
        amount_tv = view.findViewById(R.id.amount_tv);
        commission_tv = view.findViewById(R.id.commission_tv);
        save_amount = view.findViewById(R.id.save_amount);
        save_amount_title = view.findViewById(R.id.save_amount_title);
        FrameLayout applyLeagueFl = view.findViewById(R.id.apply_league_fl);

        view.findViewById(R.id.look_edu).setOnClickListener(this);
        view.findViewById(R.id.tishi_ll).setOnClickListener(this);
        view.findViewById(R.id.look_order).setOnClickListener(this);
        view.findViewById(R.id.link_clear).setOnClickListener(this);
        view.findViewById(R.id.link_query).setOnClickListener(this);
        view.findViewById(R.id.look_edu_iv).setOnClickListener(this);
        view.findViewById(R.id.apply_league_fl).setOnClickListener(this);

        // The link box cannot take focus, so its text changes only through setText from the
        // intent, the default link, the clipboard dialog or the clear button.
        copyLink.setFocusable(false);
        copyLink.setFocusableInTouchMode(false);
        TextView tvLeague = view.findViewById(R.id.apply_league);
        tvLeague.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        if ("1".equals(HUtils.getIs_league())) { //已经加入市联盟
            applyLeagueFl.setVisibility(View.GONE);
        } else {
            applyLeagueFl.setVisibility(View.VISIBLE);
            // Non-members see the join banner, and their commission amount is struck through.
            commission_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }


        recommendAdapter.addHeaderView(view);


    }


    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("网购省钱");

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.rush_tv).setOnClickListener(this);
        findViewById(R.id.share_tv).setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rvRecommend = findViewById(R.id.rv_recommend);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        rvRecommend.setLayoutManager(linearLayoutManager);
        recommendAdapter = new RushBuyRecommendAdapter();
        rvRecommend.setHasFixedSize(true);
        rvRecommend.setNestedScrollingEnabled(false);
        // Asks the adapter to keep the header shown while the empty view is displayed, so the link
        // box stays usable when there are no recommendations.
        recommendAdapter.setHeaderAndEmpty(true);
        recommendAdapter.bindToRecyclerView(rvRecommend);
        // Reaching the list end calls onLoadMoreRequested, which advances page and fetches the
        // next batch.
        recommendAdapter.setOnLoadMoreListener(this, rvRecommend);

        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommissionRecommendDataBean item = (CommissionRecommendDataBean) adapter.getItem(position);
                if (item != null) {
                    Intent intent;
                    // Items whose is_active is "1" open the panic-buy detail with the extra "id";
                    // every other item opens the mall detail with "good_id".
                    if ("1".equals(item.getIs_active())) {
                        intent = new Intent(CommissionNetShopBuyActivity.this, PanicBuyDetailActivity.class);
                        intent.putExtra("id", item.getId());
                    } else {
                        intent = new Intent(CommissionNetShopBuyActivity.this, IntegraMallDetailActivity_W.class);
                        intent.putExtra("good_id", item.getId());
                    }
                    startActivity(intent);
                }
            }
        });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.look_edu:
            case R.id.look_edu_iv:  //在线商城教程
                startActivity(new Intent(CommissionNetShopBuyActivity.this, CommissionOnlineShopActivity.class));
                break;
            case R.id.tishi_ll: //重要提示
                CommissonPointsView commissonPointsView = new CommissonPointsView(CommissionNetShopBuyActivity.this);
                commissonPointsView.show();
                break;
            case R.id.link_clear://清空
                clearLink();
                break;
            case R.id.link_query: //查询信息
                queryInfo(true);
                break;
            case R.id.rush_tv: //去抢购
                auth();
                break;
            case R.id.share_tv: //分享
                // queryInfo holds the raw JSON of the last successful lookup, so sharing is
                // allowed only after a lookup has succeeded at least once.
                if (TextUtils.isEmpty(queryInfo)) {
                    toast("暂无数据");
                } else {
                    Intent intent = new Intent(CommissionNetShopBuyActivity.this, CommissionShareActivity.class);
                    intent.putExtra("item_url", item_url);
                    intent.putExtra("tao_key", tao_key);
                    intent.putExtra("item_title", item_title);
                    startActivity(intent);
                }
                break;
            case R.id.look_order: //查看订单
                startActivity(new Intent(CommissionNetShopBuyActivity.this, CashBackCenterActivity.class));
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.apply_league_fl://加入联盟


                startActivity(new Intent(this, LeagueVipHomeActivity.class));

                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for a default link. A non-empty info.tkl is put in the link box and looked
     * up silently. If info or tkl is missing, getString throws inside onResponse and the error is
     * only logged, leaving the box as it was.
     */
    private void getDefultLink() {
        try {
            JSONObject body = new JSONObject();
            body.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(CommissionNetShopBuyActivity.this, "taoke/index/default", body.toString(),
                    "", new RequestCallBack() {
                        @Override
                        public void failed(Exception e) {
                        }

                        @Override
                        public void onResponse(String json) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String tkl = jsonObject.getJSONObject("info").getString("tkl");

                                if (!TextUtils.isEmpty(tkl)) {
                                    copyLink.setText(tkl);
                                    queryInfo(false);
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
     * 网购返 授权
     */
    private void auth() {
        try {
            if (TextUtils.isEmpty(item_url)) {
                toast(messageErr);
            } else {
                // finish closes this progress dialog once the request ends, after onResponse;
                // authParse also closes it before leaving the screen.
                showProgress_Net();
                JSONObject body = new JSONObject();
                body.put("token", HUtils.getToken());
                // Sends the current link box text, not item_url, so authorization is requested for
                // the link as displayed.
                body.put("tkl", copyLink.getText().toString());

                BstRequestClient.getInstance().postNoFilt(CommissionNetShopBuyActivity.this, "taoke/Auth/getAuthUrl", body.toString(),
                        "", new RequestCallBack() {
                            @Override
                            public void failed(Exception e) {
                            }

                            @Override
                            public void onResponse(String json) {
                                authParse(json);

                            }

                            @Override
                            public void finish() {
                                closeProgress_Net();
                            }
                        });
            }

        } catch (Exception e) {
            closeProgress_Net();
            e.printStackTrace();
        }
    }

    /**
     * Code 0 with auth equal to 1 means authorization is still required: the returned URL opens in
     * CommissionAuthActivity for a result. Code 0 with any other auth value goes straight to the
     * trade page. A non-zero code toasts the server message, and a parse failure is only logged.
     */
    private void authParse(String json) {

        try {
            CommissionAuthBean commissionAuthBean = BstRequestClient.getInstance().getGson().fromJson(json, CommissionAuthBean.class);
            if (commissionAuthBean.getCode() == 0) {
                if (1 == commissionAuthBean.getInfo().getAuth()) {
                    closeProgress_Net();
                    Intent intent = new Intent(CommissionNetShopBuyActivity.this, CommissionAuthActivity.class);
                    intent.putExtra("webUrl", commissionAuthBean.getInfo().getAuth_url());
                    startActivityForResult(intent, REQUESTCODE_AUTH);
                    return;
                }
                gotoRush();
            } else {
                closeProgress_Net();
                toast(commissionAuthBean.getMessage());
            }

        } catch (Exception e) {
            closeProgress_Net();
            e.printStackTrace();
        }
    }


    /**
     * 去抢购
     */
    private void gotoRush() {
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        // Auto lets the SDK decide how to open the page.
        alibcShowParams.setOpenType(OpenType.Auto);

        // The client type depends on whether the package named here is installed on the device; if
        // not, the other client type is requested.
        if (checkApkExist("com.taobao.taobao")) {
            alibcShowParams.setClientType("taobao");
        } else {
            alibcShowParams.setClientType("tmall");
        }
        alibcShowParams.setBackUrl("alisdk://");
        // If the native app cannot be opened, the SDK falls back to a web page.
        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

        // Opens item_url with plain WebView clients. Success and failure both just close the
        // progress dialog and log, so the screen does not change either way.
        AlibcTrade.openByUrl(this, "", item_url, null,
                new WebViewClient(), new WebChromeClient(), alibcShowParams, null, null,
                new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                        closeProgress_Net();
                        AlibcLogger.i("MainActivity", "request success");

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        closeProgress_Net();
                        AlibcLogger.e("MainActivity", "code=" + code + ", msg=" + msg);
                    }
                });
    }

    /**
     * Recommendation page, counted from 1. onRefresh resets it and onLoadMoreRequested increments
     * it before each request; the value is sent as the request's page field.
     */
    private int page = 1;

    /**
     * 获取推荐商品
     */
    private void getRecommendData() {
        try {
            JSONObject body = new JSONObject();
            body.put("token", HUtils.getToken());
            body.put("area_code", HUtils.getLocAreacodeSelect());
            body.put("page", page);

            BstRequestClient.getInstance().postNoFilt(CommissionNetShopBuyActivity.this, "mall/goods/localGoods", body.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String json) {
                    try {
                        // The TypeToken keeps the generic type, so getInfo returns a typed
                        // CommissionRecommendBean.
                        BaseBean<CommissionRecommendBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<CommissionRecommendBean>>() {
                        }.getType());

                        if (baseBean.getCode() == 0) {
                            List<CommissionRecommendDataBean> dataBeans = baseBean.getInfo().getList();
                            // Page 1 replaces the list. Fewer than 10 items, for example 7, means
                            // there is no next page, so load-more ends at once. No items shows the
                            // empty view and clears the data.
                            if (page == 1) {
                                if (dataBeans != null && dataBeans.size() > 0) {
                                    recommendAdapter.setNewData(dataBeans);
                                    if (dataBeans.size() < 10) {
                                        recommendAdapter.loadMoreEnd();
                                    }
                                } else {
                                    recommendAdapter.setEmptyView(R.layout.layout_empty_view);
                                    recommendAdapter.setNewData(null);
                                }
                            } else {

                                // Later pages append their items; an empty page ends load-more for
                                // good.
                                if (dataBeans.size() > 0) {
                                    recommendAdapter.loadMoreComplete();
                                    recommendAdapter.addData(dataBeans);
                                } else {
                                    recommendAdapter.loadMoreEnd();
                                }

                            }
                        } else {
                            // A non-zero code only toasts; finish below still ends the refresh and
                            // any pending load-more.
                            ToastUtil.showShortToast(baseBean.getMessage());
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    // finish calls loadMoreEnd only when a load-more request was left unresolved.
                    if (refreshLayout != null) {
                        // Stops the pull-to-refresh animation whether the request succeeded or
                        // failed.
                        refreshLayout.finishRefresh();
                    }
                    if (recommendAdapter != null && recommendAdapter.isLoading()) {
                        recommendAdapter.loadMoreEnd();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Raw JSON of the last successful lookup; it stays empty until one succeeds, and the share
     * button checks it.
     */
    private String queryInfo = "";

    /**
     * 查询信息
     *
     * @param showToast 查询失败是否提示信息
     */
    private void queryInfo(final boolean showToast) {
        try {
            JSONObject body = new JSONObject();
            body.put("token", HUtils.getToken());
            // Posts whatever the link box holds; the response goes to setData with the same
            // showToast flag.
            body.put("tkl", copyLink.getText().toString());

            BstRequestClient.getInstance().postNoFilt(CommissionNetShopBuyActivity.this, "taoke/index/gaoyongzhuanlian", body.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String json) {
                    setData(json, showToast);
                }

                @Override
                public void finish() {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String json, boolean showToast) {
        try {
            // The response is parsed first as a plain BaseBean to read code and message, and only
            // on code 0 again as BaseBean<CommissionNetQueryBean> for the product fields.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);

            if (baseBean.getCode() == 0) {
                queryInfo = json;
                BaseBean<CommissionNetQueryBean> baseBean1 = BstRequestClient.getInstance().getGson().fromJson(queryInfo, new TypeToken<BaseBean<CommissionNetQueryBean>>() {
                }.getType());
                CommissionNetQueryBean data = baseBean1.getInfo();
                goods_name.setText(data.getData().getItem_title());
                gamount_tv.setText(data.getData().getZk_final_price() + "元");
                copon_tv.setText("-" + data.getData().getCoupon_amount() + "元");
                amount_tv.setText(data.getData().getReal_pay() + "元");
                commission_tv.setText(data.getData().getEarn_commission() + "元");
                // item_url, tao_key and item_title are stored before the amounts are parsed. A
                // non-numeric amount throws into the catch with these already set and the savings
                // line unchanged.
                item_url = data.getData().getItem_url();
                tao_key = data.getData().getTao_key();
                item_title = data.getData().getItem_title();

                float couponAmount = Float.parseFloat(data.getData().getCoupon_amount());
                float earnCommission = Float.parseFloat(data.getData().getEarn_commission());
                // Savings are coupon plus commission: coupon "5" and commission "1.5" give 6.5,
                // shown as "6.5元". A sum of 0 or less shows the no-discount message and an empty
                // amount.
                float saveAmount = couponAmount + earnCommission;
                if (saveAmount > 0) {
                    save_amount_title.setText("网购省钱已为您节省：");
                    save_amount.setText(saveAmount + "元");
                } else {
                    save_amount_title.setText("这个商品没有优惠和返利哦！");
                    save_amount.setText("");

                }
            } else {
                // Remembered for auth(); toasted now only when the user started the lookup.
                messageErr = baseBean.getMessage();
                if (showToast) {
                    toast(messageErr);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //清空
    private void clearLink() {
        // Only the visible fields are reset. item_url, tao_key, item_title and queryInfo keep the
        // last lookup, so the rush and share buttons still act on it.
        copyLink.setText("");
        goods_name.setText("");
        gamount_tv.setText("0.00元");
        copon_tv.setText("0.00元");
        amount_tv.setText("0.00元");
        commission_tv.setText("0.00元");
        save_amount_title.setText("");
        save_amount.setText("");

    }

    /**
     * Called by the clipboard dialog with the chosen link, which is then looked up with error
     * toasts enabled.
     */
    private CommissionAutoSearchView.TklSearchListner tklSearchListner = new CommissionAutoSearchView.TklSearchListner() {
        @Override
        public void search(String link) {
            copyLink.setText(link);
            queryInfo(true);
        }
    };

    private void copyCode() {

        // The clipboard is read only for logged-in users.
        if (HUtils.isLogin()) {
            ClipboardManager cm = (ClipboardManager) ApplicationUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);// 获取剪切板的字符串
            if (cm != null) {
                ClipData primaryClip = cm.getPrimaryClip();
                if (primaryClip != null) {
                    // Only the first clip item is examined.
                    ClipData.Item item = primaryClip.getItemAt(0);

                    // getText can be null for non-text clip items, which are skipped.
                    if (item.getText() == null) {
                        return;
                    }
                    String text = item.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        return;
                    } else {
                        if (text.contains("https://m")) {
                            CommissionAutoSearchView commissionAutoSearchView = new CommissionAutoSearchView(CommissionNetShopBuyActivity.this, tklSearchListner);
                            commissionAutoSearchView.show(text);
                        }

                    }
                }


            }
        }
    }

    /**
     * 判断应用是否安装
     */

    private boolean checkApkExist(String packageName) {
        // An empty package name counts as not installed, without asking the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, which maps
            // to false.
            getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_commission_netshop_buy;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the clipboard each time the screen returns to the foreground, so a link copied
        // elsewhere is offered on return.
        copyCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns here, so a cancelled authorization leaves the
        // screen as it was.
        switch (resultCode) {
            case RESULT_OK:

                break;
            default:
                return;

        }
        switch (requestCode) {
            case REQUESTCODE_AUTH:
                // After authorization succeeds the lookup is repeated with toasts on, to refresh
                // the product data.
                queryInfo(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Starts over from the first page; getRecommendData then replaces the list instead of
        // appending to it.
        page = 1;
        getRecommendData();


    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request, so the fetch asks for the next page.
        page++;
        getRecommendData();
    }


    /**
     * 抢购推荐adapter类
     */
    public class RushBuyRecommendAdapter extends BaseQuickAdapter<CommissionRecommendDataBean, BaseViewHolder> {


        /**
         * Each recommendation row uses the item_rush_buy_recommend layout.
         */
        public RushBuyRecommendAdapter() {
            super(R.layout.item_rush_buy_recommend);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommissionRecommendDataBean item) {
            // Loads the item's image into the row background view.
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages(), (ImageView) helper.getView(R.id.riv_bg));

            helper.setText(R.id.tv_content, item.getName());

            helper.setText(R.id.tv_present_price, "¥" + item.getPrice());

            TextView tvOriginalPrice = helper.getView(R.id.tv_original_price);
            // The original-price view gets a strike-through and its text formatted as ¥ plus the
            // price.
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            tvOriginalPrice.setText(String.format("¥%s", item.getPrice()));

            // Stock is shown as "还剩" followed by the count and "份".
            helper.setText(R.id.tv_left, "还剩" + item.getStock() + "份");


        }
    }
}

/*
 * Shows one goods item's detail page and a cart panel for it. On creation it reads goods_id from
 * the intent, then requests the goods info and the cart list. The goods info fills the prices,
 * title, guarantee, merchant, specification chips, banner, and either a photo list or an HTML
 * detail in a WebView. Cart state lives in marketData: the cart list response replaces it, the
 * plus/minus taps and select toggles change it in place, and setSelectData turns it into the count
 * and selected total shown in the bottom bar. The specification picked on screen sets
 * specification_id, which is what addToCart posts. Sharing draws the share layout into a bitmap
 * and sends it with a URL returned by the server.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.GoodsInfoImageAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.SpecificationSamePriceAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishMarketAttrBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishMarketBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishMarketGoodBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishRefreshMarketEvent;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishShareBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.GoodEventBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.GoodsInfoBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.GoodsObservable;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.MerchantInfoBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.SpecificationBean;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.DishMarketBottomView;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.DishMarketView;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.FlowlayoutManager;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.OnDishMarketBottomViewListener;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.OnDishMarketViewListener;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ConfirmDialog;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.utils.ShareManager;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.mybanner.Banner;
import com.fenrimex.team.lexbst.widge.mybanner.GlideImageLoader;
import com.fenrimex.team.lexbst.widge.mybanner.listener.OnBannerListener;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DishGoodsInfoActivity extends BaseActivity implements View.OnClickListener {

    private Banner mybanner;
    private TextView tv_price;
    private TextView tv_original_price;
    private TextView tv_goods;
    private TextView tv_delivery_type;
    private TextView tv_guarantee;
    private TextView tv_guarantee_type;
    private CircleImageView civ_shop;
    private TextView tv_shop_name;
    private TextView tv_sale_num;
    /**
     * Items from the last cart list response. setCatData replaces the contents, item callbacks
     * flip select flags or change amounts in place, and setSelectData and toConfirm read it.
     */
    private List<DishMarketGoodBean> marketData = new ArrayList<>();
    private DishMarketView dmv;
    private DishMarketBottomView dm_bv;
    /**
     * Copied from the cart response's attr by setCatData and reset to "" by setSelectData when the
     * cart is empty. These fees are passed to the bottom bar and then on to the confirm page.
     */
    private String deliveryFee;
    private String packageFee;
    private RecyclerView rv_img;
    private FrameLayout fl_web;
    private WebView mWebView;
    private GoodsInfoImageAdapter imageAdapter;
    /**
     * First set from the goods info's default specification, then replaced by each specification
     * tap. addToCart sends nothing while this is empty.
     */
    private String specification_id;
    private String goods_id;
    private SpecificationSamePriceAdapter specificationAdapter;
    /**
     * Adapter index of the specification selected last, so its chip can be unselected on the next
     * tap. It stays -1 until a default specification is found or the user taps a chip.
     */
    private int beforePosition = -1;
    private ConstraintLayout ll_share_photo;
    private ImageView iv_share_photo;
    private TextView tv_share_price;
    private TextView tv_share_original_price;

    /**
     * Starts this screen with goods_id under the key "goods_id", which beforeSetView reads back
     * with the same key.
     */
    public static void getInstance(Context context, String goods_id) {
        Intent intent = new Intent(context, DishGoodsInfoActivity.class);
        intent.putExtra("goods_id", goods_id);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f)
                .init();
        // Registering here is paired with the unregister in onDestroy. While registered,
        // onMoonEvent receives cart refresh events, including the events this screen posts itself.
        EventBus.getDefault().register(this);
        goods_id = getIntent().getStringExtra("goods_id");
        // The views must be looked up before the two requests start, because their callbacks write
        // straight into these fields.
        initView();
        // 获取商品信息
        getGoodsInfo();
        // 获取购物车信息
        getMarketCat(false);
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("商品详情");
        findViewById(R.id.ll_more).setOnClickListener(this);
        mybanner = (Banner) findViewById(R.id.mybanner);
        // 价格
        tv_price = (TextView) findViewById(R.id.tv_price);
        // 原价
        tv_original_price = (TextView) findViewById(R.id.tv_original_price);
        // setFlags replaces the whole flag set rather than adding to it, so the paint keeps only
        // the strike-through flag. This crosses out the original price.
        tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // 商品名称
        tv_goods = (TextView) findViewById(R.id.tv_goods);
        // 配送方式
        tv_delivery_type = (TextView) findViewById(R.id.tv_delivery_type);
        // 担保途径标记
        tv_guarantee = (TextView) findViewById(R.id.tv_guarantee);
        // 担保途径
        tv_guarantee_type = (TextView) findViewById(R.id.tv_guarantee_type);
        // 商店头像
        civ_shop = (CircleImageView) findViewById(R.id.civ_shop);
        // 商店名称
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        // 销售数量
        tv_sale_num = (TextView) findViewById(R.id.tv_sale_num);
        // Tapping the shop card goes through onClick, which opens RestAssuredDishActivity.
        findViewById(R.id.cl_shop).setOnClickListener(this);

        rv_img = (RecyclerView) findViewById(R.id.rv_img);
        fl_web = (FrameLayout) findViewById(R.id.fl_web);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_img.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, this photo list does not take part in nested scroll handling.
        // It is only shown when the goods info has no HTML detail.
        rv_img.setNestedScrollingEnabled(false);
        rv_img.setHasFixedSize(false);
        imageAdapter = new GoodsInfoImageAdapter();
        imageAdapter.bindToRecyclerView(rv_img);

        dmv = (DishMarketView) findViewById(R.id.dmv);
        dmv.setOnDishMarketViewListener(new OnDishMarketViewListener() {
            @Override
            public void onClearAll() {
                // Clearing the cart needs confirmation: cancel only closes the dialog, and only
                // confirm calls clearMarket.
                ConfirmDialog confirmDialog = new ConfirmDialog(DishGoodsInfoActivity.this);
                confirmDialog.setMessage("确认清空购物车？");
                confirmDialog.setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        clearMarket();
                    }
                });
                confirmDialog.show();
            }

            @Override
            public void onAllSelect(boolean isSelectAll) {
                // Sets every cart item to the header's select-all state, hands the list back to
                // the panel, and recomputes the totals. An empty cart returns before doing
                // anything.
                if (marketData.isEmpty()) return;
                for (DishMarketGoodBean marketGoodBean : marketData) {
                    marketGoodBean.setSelect(isSelectAll);
                }
                dmv.setMarketData(marketData);
                setSelectData();
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DishMarketGoodBean item = (DishMarketGoodBean) adapter.getItem(position);
                if (item == null) return;
                // Minus does nothing at amount 0, otherwise it sends -1. Plus sends +1. Both go to
                // the server through popAddToCart. The select toggle changes only local state and
                // then recomputes the totals.
                if (view.getId() == R.id.iv_del) {
                    if (item.getAmount() == 0) {
                        return;
                    }
                    popAddToCart(item, adapter, position, view, -1);

                } else if (view.getId() == R.id.iv_add) {
                    popAddToCart(item, adapter, position, view, 1);
                } else if (view.getId() == R.id.ll_select) {
                    item.setSelect(!item.isSelect());
                    dmv.notifyItemChanged(position);
                    setSelectData();
                }
            }

            @Override
            public void onClose() {
                // Hides the cart panel and shows the add-to-cart button again.
                dmv.closeView();
                dm_bv.setShowAddCart(true);
            }
        });

        dm_bv = (DishMarketBottomView) findViewById(R.id.dm_bv);
        dm_bv.setOnDishMarketBottomViewListener(new OnDishMarketBottomViewListener() {

            @Override
            public void onShowPop() {
                // Opening the cart panel and confirming the order both send a logged-out user to
                // the login view first.
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(DishGoodsInfoActivity.this);
                    return;
                }
                showMarketPop();
            }

            @Override
            public void onConfirm(String deliveryFee, String packageFee) {
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(DishGoodsInfoActivity.this);
                    return;
                }
                toConfirm(deliveryFee, packageFee);
            }

            @Override
            public void onAddCart() {
                addToCart();
            }
        });

        RecyclerView rv_specification = (RecyclerView) findViewById(R.id.rv_specification);
        rv_specification.setNestedScrollingEnabled(false);
        FlowlayoutManager flowlayoutManager = new FlowlayoutManager();
        rv_specification.setLayoutManager(flowlayoutManager);
        specificationAdapter = new SpecificationSamePriceAdapter();
        specificationAdapter.bindToRecyclerView(rv_specification);
        specificationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Trace: the default is at index 0 and the user taps index 2. Item 0 is set false,
                // item 2 toggles to true, the banner jumps to item 2's photo index, and
                // beforePosition becomes 2. Tapping index 2 again sets it false and then toggles
                // it back to true, so it stays selected.
                SpecificationBean specificationBean = (SpecificationBean) adapter.getItem(position);
                if (specificationBean == null) return;
                SpecificationBean beforeBean = (SpecificationBean) adapter.getItem(beforePosition);
                if (beforeBean != null) {
                    beforeBean.setSelect(false);
                    adapter.notifyItemChanged(beforePosition);
                }
                specificationBean.setSelect(!specificationBean.isSelect());
                adapter.notifyItemChanged(position);
                // getPhoto_list_index is used as a page index into the banner built from the
                // goods' photo_list.
                mybanner.setCurrentItem(specificationBean.getPhoto_list_index());
                beforePosition = position;
                // This also updates specification_id, so the next add-to-cart uses the tapped
                // specification.
                setSpecificationInfo(specificationBean);
            }
        });
        ll_share_photo = (ConstraintLayout) findViewById(R.id.ll_share_photo);
        iv_share_photo = (ImageView) findViewById(R.id.iv_share_photo);
        // 价格
        tv_share_price = (TextView) findViewById(R.id.tv_share_price);
        // 原价
        tv_share_original_price = (TextView) findViewById(R.id.tv_share_original_price);
        tv_share_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Prices are rounded to two places with HALF_UP before display, so "12.345" shows as 12.35.
     * The original price gets a ¥ prefix. The share image changes only when the specification has
     * its own photo; otherwise the cover photo stays.
     */
    private void setSpecificationInfo(SpecificationBean specificationBean) {
        tv_price.setText(String.format("%s", getDoubleDecimal(specificationBean.getPrice()).toString()));
        tv_share_price.setText(String.format("%s", getDoubleDecimal(specificationBean.getPrice()).toString()));
        tv_original_price.setText(String.format("¥%s", getDoubleDecimal(specificationBean.getOriginal_price()).toString()));
        tv_share_original_price.setText(String.format("¥%s", getDoubleDecimal(specificationBean.getOriginal_price()).toString()));
        if (!TextUtils.isEmpty(specificationBean.getPhoto())) {
            ImageUtil.loadImageMemory(this, specificationBean.getPhoto(), iv_share_photo);
        }
        specification_id = specificationBean.getId();
    }

    // 清空购物车
    private void clearMarket() {
        // Sends the token and area code. On code 0 it updates the panel and button, tells other
        // listeners which goods were in the cart, and reloads the cart. Any other code only shows
        // the server message in a toast.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "fxc/cart/clear", jsonObject.toString(),
                    "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                            if (baseBean.getCode() == 0) {
                                dmv.showView();
                                // The add-to-cart button is shown only if the panel ended up GONE
                                // after showView.
                                dm_bv.setShowAddCart(dmv.getVisibility() == View.GONE);
                                List<String> data = new ArrayList<>();
                                // marketData still holds the cleared items here, because the
                                // reload below is asynchronous, so the event carries the ids of
                                // the goods that were removed.
                                for (DishMarketGoodBean marketGoodBean : marketData) {
                                    data.add(marketGoodBean.getMall_goods_id());
                                }
                                // This screen is registered too, so its own onMoonEvent gets this
                                // type-1 event and requests the cart list a second time.
                                EventBus.getDefault().post(new DishRefreshMarketEvent(1, data));
                                // 清空购物车之后重新请求一次数据
                                getMarketCat(false);
                            } else {
                                ToastUtil.showShortToast(baseBean.getMessage());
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
            // A JSONException while building the body is rethrown unchecked, and no request is
            // sent.
            throw new RuntimeException(e);
        }
    }

    /**
     * Pushes the current marketData into the panel before showing it, then hides the add-to-cart
     * button while the panel is visible.
     */
    private void showMarketPop() {
        dmv.setMarketData(marketData);
        dmv.showView();
        dm_bv.setShowAddCart(dmv.getVisibility() == View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_back) {
            finish();
        } else if (view.getId() == R.id.cl_shop) {
            RestAssuredDishActivity.getInstance(this);
        } else if (view.getId() == R.id.ll_more) {
            getShareData();
        }
    }

    // 确认下单
    private void toConfirm(String deliveryFee, String packageFee) {
        // An empty cart and a cart with nothing selected give different toasts, and neither opens
        // the confirm page.
        if (marketData.isEmpty()) {
            ToastUtil.showShortToast("请先添加商品到购物车");
            return;
        }
        List<DishMarketGoodBean> data = new ArrayList<>();
        for (DishMarketGoodBean marketGoodBean : marketData) {
            if (marketGoodBean.isSelect() == true) {
                data.add(marketGoodBean);
            }
        }
        if (data.isEmpty()) {
            ToastUtil.showShortToast("请选择商品");
            return;
        }
        // Only the selected items are serialized to a JSON list with Gson. The confirm page
        // receives it under "goods", together with the two fees given by the bottom bar.
        String s = BstRequestClient.getInstance().getGson().toJson(data, new TypeToken<List<DishMarketGoodBean>>() {
        }.getType());
        Intent intent = new Intent(this, DishConfirmOrderActivity.class);
        intent.putExtra("goods", s);
        intent.putExtra("delivery_fee", deliveryFee);
        intent.putExtra("package_fee", packageFee);
        startActivity(intent);
        // 关闭购物车弹窗
        dmv.closeView();
    }

    // 获取分享的信息
    private void getShareData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            jsonObject.put("type", "goods_detail");
            jsonObject.put("param", goods_id);
            // Asks the server for share data of type goods_detail, using goods_id as the
            // parameter. A non-zero code does nothing and shows no message.
            BstRequestClient.getInstance().postNoFilt(this, "fxc/setting/share", jsonObject.toString(),
                    "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                            if (baseBean.getCode() == 0) {
                                // The response is parsed twice. The first, raw parse only reads
                                // the code; the typed parse runs only on success, so info becomes
                                // a DishShareBean.
                                baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<DishShareBean>>() {
                                }.getType());
                                DishShareBean dishShareBean = (DishShareBean) baseBean.getInfo();
                                // Shares the server URL and app id through the SHARE_WX target,
                                // with the current title text and a freshly drawn bitmap of the
                                // share layout.
                                ShareManager.getInstance().shareApplets(DishGoodsInfoActivity.this, ShareManager.SHARE_WX, dishShareBean.getUrl(),
                                        tv_goods.getText().toString(), getMagicDrawingCache(ll_share_photo), dishShareBean.getApp_id(), null);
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
            throw new RuntimeException(e);
        }
    }

    /**
     * Draws v into a bitmap kept in the view's tag under cacheBitmapKey, with a dirty flag under
     * cacheBitmapDirtyKey. The bitmap is reused while the view's size is unchanged. If the size
     * changed, the old bitmap is recycled and a new ARGB_8888 one is created. For example, the
     * first call finds no tag, creates a bitmap, marks it dirty and draws.
     */
    public Bitmap getMagicDrawingCache(View v) {
        Bitmap bitmap = (Bitmap) v.getTag(R.id.cacheBitmapKey);
        Boolean bitmapDirty = (Boolean) v.getTag(R.id.cacheBitmapDirtyKey);

        // If the view has not been laid out yet, measure and lay it out first.
        if (v.getWidth() + v.getHeight() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }

        int width = v.getWidth();
        int height = v.getHeight();

        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            bitmap = Bitmap.createBitmap(width, height, bitmap_quality);
            v.setTag(R.id.cacheBitmapKey, bitmap);
            //新生成的bitmap需要绘制
            bitmapDirty = true;
        }

        // While quick_cache is false the condition is true, so the view is drawn again on every
        // call, whatever the dirty tag holds.
        if (bitmapDirty || !quick_cache) {
            // Clearing to transparent first keeps pixels from an earlier draw from showing through
            // the transparent areas of the view.
            bitmap.eraseColor(getResources().getColor(android.R.color.transparent));
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);
            v.setTag(R.id.cacheBitmapDirtyKey, false);
        }

        return bitmap;
    }

    //绘制bitmap的图片质量
    private final Bitmap.Config bitmap_quality = Bitmap.Config.ARGB_8888;
    //false则每次都重新绘制，保证最新的样式
    private boolean quick_cache = false;

    // 加减号
    private void popAddToCart(DishMarketGoodBean item, BaseQuickAdapter adapter, int position, View view, int amount) {
        try {
            // The tapped button stays disabled until the request's finish callback, which stops
            // repeated taps from sending overlapping changes.
            view.setEnabled(false);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_specification_id", item.getMall_goods_specification_id());
            jsonObject.put("amount", amount);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "fxc/goods/cart", jsonObject.toString(),
                    "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                            if (baseBean.getCode() == 0) {
                                // The local amount changes only after the server accepts the
                                // change. For example, an amount of 1 with minus gives 1 + -1 = 0,
                                // so the row is removed. Any change also marks the item as
                                // selected.
                                item.setAmount(item.getAmount() + amount);
                                item.setSelect(true);
                                if (item.getAmount() <= 0) {
                                    adapter.remove(position);
                                    // When the last row is gone, the panel and add-to-cart button
                                    // are updated the same way clearMarket does it.
                                    if (adapter.getData().isEmpty()) {
                                        dmv.showView();
                                        dm_bv.setShowAddCart(dmv.getVisibility() == View.GONE);
                                    }
                                } else {
                                    dmv.notifyItemChanged(position);
                                }
                                setSelectData();
                                // Other observers get the goods id, the specification id and the
                                // signed change (+1 or -1), not the new total.
                                GoodsObservable.getInstance().setGoodData(new GoodEventBean(item.getMall_goods_id(),
                                        item.getMall_goods_specification_id(), amount));
                            } else {
                                ToastUtil.showShortToast(baseBean.getMessage());
                            }
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void finish() {
                            // Turns the button back on after the request ends.
                            view.setEnabled(true);
                        }
                    });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    // 获取购物车信息
    private void getMarketCat(boolean isShow) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "fxc/cart/list", jsonObject.toString(),
                    "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            setCatData(response, isShow);
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void finish() {

                        }
                    });
        } catch (Exception e) {
            // Any error while building or sending the request is only printed, and the cart stays
            // as it was.
            e.printStackTrace();
        }
    }

    /**
     * On code 0 with info, marketData and the fees are replaced. If attr is absent, the earlier
     * fees are kept. On code 0 without info, the cart is emptied. A non-zero code changes nothing
     * and skips setSelectData.
     */
    private void setCatData(String response, boolean isShow) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (baseBean.getCode() == 0) {
                // The response is parsed a second time with the generic type, so info becomes a
                // DishMarketBean instead of a plain map.
                baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<DishMarketBean>>() {
                }.getType());
                DishMarketBean dishMarketBean = (DishMarketBean) baseBean.getInfo();
                if (dishMarketBean != null) {
                    List<DishMarketGoodBean> goods_list = dishMarketBean.getGoods_list();
                    DishMarketAttrBean attr = dishMarketBean.getAttr();
                    if (attr != null) {
                        deliveryFee = attr.getDelivery_fee();
                        packageFee = attr.getPackage_fee();
                    }
                    marketData.clear();
                    marketData.addAll(goods_list);
                    if (isShow) {
                        showMarketPop();
                    }
                } else {
                    marketData.clear();
                }
                setSelectData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * num adds up the amounts of all items, selected or not. total adds amount times the rounded
     * price only for selected items. For example, (2 × 3.50, selected) and (1 × 4.00, unselected)
     * give num 3 and total 7.00.
     */
    private void setSelectData() {
        int num = 0;
        BigDecimal total = getDoubleDecimal("0");
        if (marketData == null || marketData.isEmpty()) {
            // With an empty cart the fees are blanked, so the bottom bar shows no delivery or
            // package fee.
            deliveryFee = "";
            packageFee = "";
        } else {
            for (DishMarketGoodBean marketGoodBean : marketData) {
                num = num + marketGoodBean.getAmount();
                if (marketGoodBean.isSelect()) {
                    total = total.add(new BigDecimal(marketGoodBean.getAmount() + "").multiply(getDoubleDecimal(marketGoodBean.getPrice())));
                }
            }
        }
        dm_bv.setMarketData(String.valueOf(num), String.format("%s", total.toString()),
                deliveryFee, packageFee);
    }

    /**
     * Parses a decimal string and rounds it to two places with HALF_UP: "1" becomes 1.00 and
     * "2.005" becomes 2.01. A string that is not a decimal number makes the BigDecimal constructor
     * throw NumberFormatException.
     */
    private BigDecimal getDoubleDecimal(String num) {
        return new BigDecimal(num).setScale(2, RoundingMode.HALF_UP);
    }

    // 添加商品到购物车
    private void addToCart() {
        try {
            // With no specification chosen yet, nothing is sent and the cart is not reloaded.
            if (TextUtils.isEmpty(specification_id)) return;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_specification_id", specification_id);
            jsonObject.put("amount", 1);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "fxc/goods/cart", jsonObject.toString(),
                    "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                            if (baseBean.getCode() == 0) {
                                // On success, observers hear that one unit of this goods and
                                // specification was added.
                                GoodsObservable.getInstance().setGoodData(new GoodEventBean(goods_id,
                                        specification_id, 1));
                            } else {
                                ToastUtil.showShortToast(baseBean.getMessage());
                            }
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void finish() {
                            // The cart is reloaded with isShow true from finish rather than from
                            // the success branch, so the panel opens with the server's current
                            // list once it arrives.
                            getMarketCat(true);
                        }
                    });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the add-to-cart button on each return to the screen and resumes the banner.
        // onPause stops the banner, so it only auto-plays while the screen is in front.
        dm_bv.setShowAddCart(true);
        mybanner.startAutoPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mybanner.stopAutoPlay();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dish_goods_info;
    }

    // 获取商品信息
    private void getGoodsInfo() {
        // Only goods_id and the area code are sent here, without a token. A non-zero code or a
        // parse error leaves the views unfilled, and the error is only printed.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_id", goods_id);
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "fxc/goods/info", jsonObject.toString(),
                    "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                                if (baseBean.getCode() == 0) {
                                    baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<GoodsInfoBean>>() {
                                    }.getType());
                                    GoodsInfoBean goodsInfoBean = (GoodsInfoBean) baseBean.getInfo();
                                    setGoodsInfo(goodsInfoBean);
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
            throw new RuntimeException(e);
        }
    }

    /**
     * Fills every view from the goods info and picks the HTML or photo detail mode. Guarantee "2"
     * shows the mark and its text; any other value hides both and clears the text.
     */
    private void setGoodsInfo(GoodsInfoBean goodsInfoBean) {
        tv_price.setText(String.format("%s", getDoubleDecimal(goodsInfoBean.getPrice()).toString()));
        tv_share_price.setText(String.format("%s", getDoubleDecimal(goodsInfoBean.getPrice()).toString()));
        specification_id = goodsInfoBean.getGoods_specification_id();
        // The BigDecimal is formatted with %s, which uses its toString, so the output matches the
        // specification path: "9.9" shows as ¥9.90.
        tv_original_price.setText(String.format("¥%s", getDoubleDecimal(goodsInfoBean.getOriginal_price())));
        tv_share_original_price.setText(String.format("¥%s", getDoubleDecimal(goodsInfoBean.getOriginal_price())));
        ImageUtil.loadImageMemory(this, goodsInfoBean.getCover_photo(), iv_share_photo);

        tv_goods.setText(goodsInfoBean.getTitle());
        tv_delivery_type.setText(goodsInfoBean.getDelivery_period_format());
        tv_guarantee.setVisibility("2".equals(goodsInfoBean.getGuarantee()) ? View.VISIBLE : View.GONE);
        tv_guarantee_type.setVisibility("2".equals(goodsInfoBean.getGuarantee()) ? View.VISIBLE : View.GONE);
        tv_guarantee_type.setText("2".equals(goodsInfoBean.getGuarantee()) ? goodsInfoBean.getGuarantee_format() : "");
        MerchantInfoBean merchant_info = goodsInfoBean.getMerchant_info();
        if (merchant_info != null) {
            ImageUtil.loadImageMemory(this, merchant_info.getAvatar(), civ_shop);
            tv_shop_name.setText(merchant_info.getName());
        }
        tv_sale_num.setText(String.format("已售%s", goodsInfoBean.getSold_quantity()));
        List<SpecificationBean> specification_list = goodsInfoBean.getSpecification_list();
        if (specification_list != null && !specification_list.isEmpty()) {
            // Every specification with is_default "1" is marked selected, and beforePosition ends
            // at the last such index. The next tap unselects only that one.
            for (int i = 0; i < specification_list.size(); i++) {
                SpecificationBean specificationBean = specification_list.get(i);
                if ("1".equals(specificationBean.getIs_default())) {
                    beforePosition = i;
                    specificationBean.setSelect(true);
                }
            }
            specificationAdapter.setNewData(specification_list);
        }
        List<String> photo_list = goodsInfoBean.getPhoto_list();
        setBannerList(photo_list);
        // With no HTML detail, the banner photos are listed again below the page. Otherwise the
        // photo list is hidden and the HTML goes into a new WebView.
        if (TextUtils.isEmpty(goodsInfoBean.getDetail())) {
            rv_img.setVisibility(View.VISIBLE);
            fl_web.setVisibility(View.GONE);
            imageAdapter.setNewData(goodsInfoBean.getPhoto_list());
        } else {
            rv_img.setVisibility(View.GONE);
            fl_web.setVisibility(View.VISIBLE);
            //设置webview的显示方式
            initWeb();
            // Each empty style attribute becomes max-width 100% with an 8px top margin, so that
            // <img style="" src=…> fits the column.
            String html = goodsInfoBean.getDetail().replaceAll("style=\"\"", "style=\"max-width:100%;margin-top:8px\"");
            mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            // Each pass through this branch creates a new WebView and adds it to fl_web. onDestroy
            // removes only the one held last in mWebView.
            fl_web.addView(mWebView);
        }
    }

    /**
     * Creates the WebView held in mWebView, hides its vertical scrollbar, and then applies the
     * shared settings.
     */
    private void initWeb() {
        //实例化对象
        mWebView = new WebView(this);
        //设置垂直滚动条是否显示
        mWebView.setVerticalScrollBarEnabled(false);
        initWeb(mWebView);
    }

    /**
     * Turns on JavaScript and DOM storage and turns off app cache, database storage, file access,
     * zoom and multiple windows. It also uses the single-column layout and accepts mixed content
     * in compatibility mode.
     */
    private void initWeb(WebView mWebView) {
        WebSettings settings = mWebView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        settings.setJavaScriptEnabled(true);
        //设置是否支持 Application Caches 缓存
        settings.setAppCacheEnabled(false);
        //设置是否支持 Database storage API 存储
        settings.setDatabaseEnabled(false);
        //设置 DOM storage API 是否可用
        settings.setDomStorageEnabled(true);
        //设置 WebView 的布局算法
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // LOAD_NO_CACHE makes the WebView load resources from the network and not from its cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置是否允许 WebView 使用 File 协议。
        settings.setAllowFileAccess(false);
        //设置是否支持缩放
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportMultipleWindows(false);
        //设置定位权限
        settings.setGeolocationEnabled(true);
        //设置最大缓存
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        //设置缓存目录
        settings.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        // The paths are private app directories returned by getDir, which creates them if they do
        // not exist.
        settings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
        //设置插件状态
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置混合内容加载方式
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }


    // banner
    private void setBannerList(List<String> photo_list) {
        // Builds the banner with a number indicator, images loaded through Glide, and the delay
        // from Consts. Tapping a page opens the zoom viewer at that index over the same list, so
        // its indexes match the specification photo indexes.
        mybanner.setImages(photo_list)
                .setBannerStyle(Banner.NUM_INDICATOR)
                .setImageLoader(new GlideImageLoader())
                .setDelayTime(Consts.bannerDelayTime)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        ImageZoom.show(DishGoodsInfoActivity.this, position, photo_list);
                    }
                })
                .start();
    }


    /**
     * Delivered on the main thread. Only type 1 reloads the cart without opening the panel; other
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(DishRefreshMarketEvent event) {
        if (event.getType() == 1) {
            getMarketCat(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is taken out of fl_web before destroy and the field is set to null, so later
        // code sees no WebView.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            fl_web.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        // Matches the register call in beforeSetView, so no cart events arrive after the screen is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

}

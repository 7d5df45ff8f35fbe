/*
 * Loads the gift-card denominations for one card type from the server, sorts them by face value
 * and shows them in a three-column grid with a count per row, plus a pager of cover images. Grid
 * position n and pager page n refer to the same denomination, because both are built from the same
 * sorted list. Each tap or +/- press changes a bean's count in that shared list and recomputes the
 * pay button label. The confirm button passes every bean with a positive count to the order
 * confirmation screen. The card type must be read before the views and the request are set up, and
 * the EventBus registration made at setup is removed in onDestroy.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishShopCardBannerAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.ShoppingCardRechargeAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishToBuyEvent;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ShopCardSpecificationBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.expandabletextview.ExpandableTextView;
import com.fenrimex.team.lexbst.widge.expandabletextview.LinkType;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 购物卡--选择面额
 */
public class ShoppingCardShopActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * The type extra decides the texts: 2 shows the electronic-card texts and any other value the
     * physical-card texts. The same value is sent in the request body and passed on to the confirm
     * screen.
     */
    public static void getInstance(Context context, int type) {
        Intent intent = new Intent(context, ShoppingCardShopActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Grid position whose cover the pager shows; it starts at 0 to match the pager's first page.
     */
    private int beforePosition = 0;
    private ShoppingCardRechargeAdapter rechargeAdapter;
    private TextView tv_confirm_pay;
    private ViewPager vp_card;

    private DishShopCardBannerAdapter bannerAdapter;
    /**
     * One inflated cover view per loaded denomination, kept in the grid's sorted order so that
     * positions line up.
     */
    private final List<View> mViews=new ArrayList<>();

    private int type;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_shopping_card_shop;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        // Registered before any event can arrive; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Read before initView and getCardByType because both depend on it; a missing extra gives
        // 0, which is treated as a physical card.
        type = getIntent().getIntExtra("type", 0);
        initView();
        getCardByType();
    }

    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        TextView tv_title=findViewById(R.id.title_text);

        findViewById(R.id.ll_back).setOnClickListener(this);

        RecyclerView rv_card = findViewById(R.id.rv_card);
        rv_card.setNestedScrollingEnabled(false);
        rv_card.setHasFixedSize(false);
        rv_card.setLayoutManager(new GridLayoutManager(this, 3));
        rechargeAdapter = new ShoppingCardRechargeAdapter();
        rechargeAdapter.bindToRecyclerView(rv_card);
        rechargeAdapter.setOnItemClickListener(this);
        rechargeAdapter.setOnItemChildClickListener(this);

        ExpandableTextView tv_note = findViewById(R.id.tv_note);
        // The bracketed text with the parenthesized tag is link markup for ExpandableTextView.
        // With setNeedSelf(true), a tap on it reports LinkType.SELF to linkClickListener, which
        // opens the phone dialog.
        tv_note.setContent("3.企业单位采购购物卡或开具发票，请致电[4000000000](schema_jump_userinfo)联系客服");
        tv_note.setSelfTextColor(ContextCompat.getColor(this, R.color.color_tab_select));
        tv_note.setLinkClickListener(linkClickListener);
        tv_note.setNeedSelf(true);

        tv_confirm_pay = findViewById(R.id.tv_confirm_pay);
        tv_confirm_pay.setOnClickListener(this);

        vp_card = findViewById(R.id.vp_card);
        // Turned off here, so page changes come from grid taps through setCurrentItem rather than
        // from the pager itself.
        vp_card.setEnabled(false);
        vp_card.setPageMargin(UIUtil.dip2px(this, 12));

        bannerAdapter =new DishShopCardBannerAdapter();
        TextView tv_note_first = findViewById(R.id.tv_note_first);
        TextView tv_note_second = findViewById(R.id.tv_note_second);

        if(type==2){
            tv_title.setText("电子卡");
            tv_note_first.setText("1.非实物卡，支付后可转赠，不支持配送；");
            tv_note_second.setText("2.购买后不提供退卡服务；");
        }else{
            tv_title.setText("实物卡");
            tv_note_first.setText("1.实物卡，支持配送，可转赠，充值方式详见实物卡背面；");
            tv_note_second.setText("2.购买后不提供退卡服务，如遇问题请点击我的-联系客服 进行反馈；");
        }
    }

    private void showPhoneDialog(String tel) {
        new TelephoneDialog(this, tel).show();
    }

    private ExpandableTextView.OnLinkClickListener linkClickListener = new ExpandableTextView.OnLinkClickListener() {
        @Override
        public void onLinkClickListener(LinkType type, String content, String selfContent) {
            // Only SELF links react; any other link type is ignored.
            if (type.equals(LinkType.SELF)) {
                showPhoneDialog("4000000000");
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            this.finish();
        } else if (v.getId() == R.id.tv_confirm_pay) {
            // The adapter's list is the same one setCard sorted and whose counts the click
            // handlers change.
            List<ShopCardSpecificationBean> data = rechargeAdapter.getData();
            if (data.isEmpty()) {
                return;
            }
            ArrayList<ShopCardSpecificationBean> result = new ArrayList<>();
            for (ShopCardSpecificationBean bean : data) {
                // For counts 0, 2 and 1, the result holds the second and third beans. If every
                // count is zero, a toast asks the user to pick a denomination.
                if (bean.getNum() > 0) {
                    result.add(bean);
                }
            }
            if (result.isEmpty()) {
                ToastUtil.showShortToast("请选择面额");
                return;
            }
            ShoppingCardConfirmOrderActivity.getInstance(this,type,result);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(DishToBuyEvent event) {
        // An event of type 1 closes this screen; other types are ignored.
        if (event.getType() == 1) {
            finish();
        }
    }

    private void getCardByType() {

        try {
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            json.put("type", type);
            json.put("area_code", HUtils.getLocAreacodeSelect());

            // The response is handled by setCard. failed and finish do nothing, so after an error
            // the grid and pager stay empty.
            BstRequestClient.getInstance().postNoFilt(this, "fxc/giftcard/specification", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setCard(response);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building the body or starting the post land here;
            // setCard runs later in the callback, outside this try.
            e.printStackTrace();
        }
    }

    private void setCard(String response) {
        // The first parse only reads the result code. The response is parsed again with the typed
        // list only when the code is 0.
        BaseBean<?> bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
        if (bean.getCode() == 0) {
            bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<ShopCardSpecificationBean>>>() {
            }.getType());
            List<ShopCardSpecificationBean> datas = (List<ShopCardSpecificationBean>) bean.getInfo();
            if (datas == null || datas.isEmpty()) {
                return;
            }
            // Sorts ascending by face value rounded to two decimals, so "100", "50.5", "20" become
            // 20, 50.5, 100. A face value that is not a numeric string makes BigDecimal throw.
            Collections.sort(datas, new Comparator<ShopCardSpecificationBean>() {
                @Override
                public int compare(ShopCardSpecificationBean o1, ShopCardSpecificationBean o2) {
                    return getDoubleDecimal(o1.getFace_value()).compareTo(getDoubleDecimal(o2.getFace_value()));
                }
            });
            rechargeAdapter.setNewData(datas);

            // Cleared so that a second load replaces the cover views instead of appending to them.
            mViews.clear();

            for (ShopCardSpecificationBean b: datas){
                View view= LayoutInflater.from(this).inflate(R.layout.layout_dish_shop_card,null);

                RoundImageView riv_bg=view.findViewById(R.id.riv_bg);
                ImageUtil.loadImageMemory(this,b.getCover_photo(), riv_bg);
                mViews.add(view);

            }

            // The offscreen limit equals the page count, so every cover page stays attached once
            // the pager is built.
            vp_card.setOffscreenPageLimit(datas.size());
            bannerAdapter.setViews(mViews);
            vp_card.setAdapter(bannerAdapter);

        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ShopCardSpecificationBean bean = (ShopCardSpecificationBean) adapter.getItem(position);
        if (bean == null) {
            return;
        }
        // Keeps the pager on the denomination just touched.
        if(beforePosition!=position){
            vp_card.setCurrentItem(position);
            beforePosition  = position;
        }
        // A row tap only selects a row whose count is 0, setting it to 1; a row with a positive
        // count keeps that count.
        if (bean.getNum() > 0) {
            return;
        }
        bean.setNum(1);
        adapter.notifyItemChanged(position);
        calculateAmount();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ShopCardSpecificationBean bean = (ShopCardSpecificationBean) adapter.getItem(position);
        if (bean == null) {
            return;
        }
        if(beforePosition!=position){
            vp_card.setCurrentItem(position);
            beforePosition  = position;
        }
        // fl_del lowers the count and stops at 0; fl_add raises it with no upper limit. Any other
        // child id only moves the pager, and the total is recomputed in every case.
        if (view.getId() == R.id.fl_del) {
            int n = bean.getNum();
            if (n <= 0) {
                return;
            }
            n--;
            bean.setNum(n);
            adapter.notifyItemChanged(position);
        } else if (view.getId() == R.id.fl_add) {
            int n = bean.getNum();
            n++;
            bean.setNum(n);
            adapter.notifyItemChanged(position);
        }
        calculateAmount();
    }

    private void calculateAmount() {
        List<ShopCardSpecificationBean> data = rechargeAdapter.getData();
        if (data.isEmpty()) {
            return;
        }
        BigDecimal allPrice = getDoubleDecimal("0");
        int allCount = 0;
        for (ShopCardSpecificationBean b : data) {
            // Adds count times the price rounded to two decimals. With count 2 at "50" and count 1
            // at "100.005", the total is 100.00 + 100.01 = 200.01 across 3 cards.
            allPrice = new BigDecimal("" + b.getNum()).multiply(getDoubleDecimal(b.getPrice())).add(allPrice);
            allCount += b.getNum();
        }
        // With no cards chosen, the label drops the amount and the card count.
        if (allCount == 0) {
            tv_confirm_pay.setText("确认支付");
        } else {
            tv_confirm_pay.setText(String.format(Locale.CHINA, "确认支付¥%s(%d张)", allPrice.toString(), allCount));
        }
    }

    private BigDecimal getDoubleDecimal(String s) {
        // Rounds half-up to two decimals, so "12.345" becomes 12.35. Null or non-numeric strings
        // throw.
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super, and paired with the register call in beforeSetView.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows the shopping card page: a header with card count and balance, and a list with one chosen
 * card specification per card type. On open it registers on EventBus, builds the views, requests
 * the specification lists for types 1 and 2, and starts a refresh. Each specification response
 * adds its chosen entry to the adapter's list, so the rows end as type 2 then type 1. The refresh,
 * and every ShopCardRechargeEvent, reloads only the header figures through fxc/account/info. The
 * title bar more button fetches share settings and shares through ShareManager. Header areas and
 * list items open the card, recharge and shop screens.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.ShopCardSpecificationAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishShareBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.MyBalanceBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ShopCardRechargeEvent;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ShopCardSpecificationBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ShareManager;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DishShopCardActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

    /**
     * The refresh layout. Its refresh calls getMyBalance, and that request's finish callback stops
     * the indicator.
     */
    private SmartRefreshLayout srl_card;
    /**
     * Header text views filled by getMyBalance. getHeadView creates them, and initView calls it
     * before any request is sent.
     */
    private TextView tv_card_num,tv_balance_num;
    private ShopCardSpecificationAdapter adapter;

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, DishShopCardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dish_shop_card;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        EventBus.getDefault().register(this);
        initView();
        // Specifications are requested once, here. Later refreshes and recharge events reload only
        // the header figures, not this list.
        getCardSpecification();
        // autoRefresh leads to onRefresh and so to getMyBalance, which fills the header on first
        // display.
        srl_card.autoRefresh();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("购物卡");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);

        srl_card = findViewById(R.id.srl_card);
        srl_card.setOnRefreshListener(this);

        RecyclerView recyclerView = findViewById(R.id.rv_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShopCardSpecificationAdapter();
        // Keeps the header with card count and balance visible even while the list has no
        // specifications.
        adapter.setHeaderAndEmpty(true);
        // getHeadView inflates the header and also assigns tv_card_num and tv_balance_num.
        adapter.setHeaderView(getHeadView());
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                ShopCardSpecificationBean item = (ShopCardSpecificationBean) baseQuickAdapter.getItem(position);
                if (item == null) return;
                // Passes the type set on the bean in getShopCardSpecificationBeans, 1 or 2 as
                // requested.
                ShoppingCardShopActivity.getInstance(DishShopCardActivity.this, item.getType());
            }
        });

        findViewById(R.id.tv_recharge).setOnClickListener(this);
    }

    private View getHeadView() {
        // Inflated with a null parent, because the adapter attaches it as its header view.
        View head = LayoutInflater.from(this).inflate(R.layout.head_shop_card, null);
        head.findViewById(R.id.v_shop_card).setOnClickListener(this);
        tv_card_num = head.findViewById(R.id.tv_card_num);
        tv_balance_num = head.findViewById(R.id.tv_balance_num);
        head.findViewById(R.id.v_balance).setOnClickListener(this);

        return head;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }else if (v.getId() == R.id.v_shop_card){
            DishMyShopCardActivity.getInstance(this);
        }else if (v.getId() == R.id.v_balance || v.getId() == R.id.tv_recharge){
            ShoppingCardRechargeActivity.getInstance(this);
        } else if (v.getId() == R.id.ll_more) {
            getShareData();
        }
    }

    private void getCardSpecification() {
        // Two separate requests whose responses may arrive in either order.
        // getShopCardSpecificationBeans places each result by its type, so arrival order does not
        // matter.
        getCardByType(1);
        getCardByType(2);
    }

    private void getShareData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            // type tells the server which share settings to return; this screen asks for
            // gift_card_index.
            jsonObject.put("type", "gift_card_index");

            BstRequestClient.getInstance().postNoFilt(this, "fxc/setting/share", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String content) {
                    BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(content, BaseBean.class);
                    if (baseBean.getCode() == 0) {
                        BaseBean<DishShareBean> bean = BstRequestClient.getInstance()
                                .getGson().fromJson(content, new TypeToken<BaseBean<DishShareBean>>() {
                                }.getType());
                        DishShareBean info = bean.getInfo();

                        // Shares with ShareManager.SHARE_WX using the returned url, title,
                        // thumbnail and app_id. A non-zero code ends with no share and no message.
                        ShareManager.getInstance().shareApplets(DishShopCardActivity.this, ShareManager.SHARE_WX, info.getUrl(),info.getTitle(), info.getThumbnail(),info.getApp_id(),null);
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
            // A failure to build the JSON body is rethrown unchecked here, while the other
            // requests in this class only print it.
            throw new RuntimeException(e);
        }
    }

    private void getCardByType(final int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // type is also captured by the callback, so setCard knows which position the result
            // belongs in.
            jsonObject.put("type", type);
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance()
                    .postNoFilt(this, "fxc/giftcard/specification", jsonObject.toString(), "",
                            new RequestCallBack() {
                                @Override
                                public void onResponse(String content) {
                                    setCard(content,type);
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

    private void setCard(String content,int type) {
        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(content, BaseBean.class);
        if (baseBean.getCode() == 0) {
            BaseBean<List<ShopCardSpecificationBean>> bean = BstRequestClient.getInstance()
                    .getGson().fromJson(content, new TypeToken<BaseBean<List<ShopCardSpecificationBean>>>() {
                    }.getType());
            List<ShopCardSpecificationBean> infoList = bean.getInfo();
            // A null or empty list adds nothing, so that type gets no row.
            if (infoList != null && !infoList.isEmpty()) {
                adapter.setNewData(getShopCardSpecificationBeans(type,infoList));
            }
        }
    }

    /**
     * Picks the first entry whose is_default is "1", or the first entry when none is. Example with
     * three entries: if the second is the default, the loop stops at index 1 and keeps it. If none
     * is, index reaches 3, which equals size, and entry 0 is used. The chosen bean is tagged with
     * the requested type and placed into the adapter's own list, which is returned and then passed
     * to setNewData.
     */
    private List<ShopCardSpecificationBean> getShopCardSpecificationBeans(int type, List<ShopCardSpecificationBean> infoList) {
        ShopCardSpecificationBean bean = null;
        int index = 0;
        for (ShopCardSpecificationBean shopCard:infoList) {
            if (TextUtils.equals(shopCard.getIs_default(),"1")){
                bean = shopCard;
                break;
            }
            index++;
        }
        // no default entry: fall back to the first one
        if (index == infoList.size()){
            // infoList is non-empty here because setCard checks before calling, so get(0) has an
            // element.
            bean = infoList.get(0);
        }

        if (bean != null) {
            bean.setType(type);
        }

        List<ShopCardSpecificationBean> adapterData = adapter.getData();
        if (adapterData.isEmpty()) {
            adapterData.add(bean);
        } else {
            // Type 2 goes to the front and type 1 to the end, so both arrival orders give [type 2,
            // type 1]. If type 1 arrives first, the list is [1], then [2, 1]; if type 2 arrives
            // first, it is [2], then [2, 1].
            if (type == 2) {
                adapterData.add(0, bean);
            }
            if (type == 1) {
                adapterData.add(bean);
            }
        }
        return adapterData;
    }

    private void getMyBalance() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());

            BstRequestClient.getInstance().postNoFilt(this, "fxc/account/info", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String content) {
                    BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(content, BaseBean.class);
                    if (baseBean.getCode() == 0) {
                        BaseBean<MyBalanceBean> bean = BstRequestClient.getInstance()
                                .getGson().fromJson(content, new TypeToken<BaseBean<MyBalanceBean>>() {
                                }.getType());
                        MyBalanceBean myBalanceBean = bean.getInfo();
                        if (myBalanceBean != null){
                            // Both values are shown as the returned strings. A null info leaves
                            // the previous text in place.
                            tv_balance_num.setText(myBalanceBean.getBalance());
                            tv_card_num.setText(myBalanceBean.getGift_card_total());
                        }
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // Ends the refresh indicator started by autoRefresh or by a pull, whatever the
                    // response code was.
                    if (srl_card != null){
                        srl_card.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Called by the refresh layout both when the user pulls and when autoRefresh runs.
        getMyBalance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ShopCardRechargeEvent message) {
        if (srl_card != null){
            srl_card.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in beforeSetView.
        EventBus.getDefault().unregister(this);
    }
}

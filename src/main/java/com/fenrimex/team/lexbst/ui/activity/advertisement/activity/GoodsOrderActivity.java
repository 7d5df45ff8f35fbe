/*
 * Order-fill screen for the points mall. It receives a cart list through the "goods_cart" extra,
 * shows the items in a RecyclerView whose plus and minus buttons change counts, and keeps the
 * total points label in step. It also loads the user's default shipping address. Confirming posts
 * an order with a goods-id-to-count map and the address id. Choosing an address opens
 * AddressListActivity for a result and then reloads the default address. A successful order opens
 * the success screen, returns RESULT_OK, posts an OrderRefreshEvent and closes this screen.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.GoodsOrderAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.AddressBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.GoodsCartBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.event.OrderRefreshEvent;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单填写
 */
public class GoodsOrderActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Cart items from the intent. Totals and the order body are computed from the adapter's data,
     * not from this field.
     */
    private List<GoodsCartBean> goods_cart;
    private GoodsOrderAdapter orderAdapter;
    private TextView tv_integral;
    /**
     * Request code for the address list; an OK result triggers getDefaultAddress again.
     */
    private static final int REQUEST_ADDRESS_SELECT = 1001;
    private View tv_address_add;
    private View cl_address;
    private TextView tv_user_name;
    private TextView tv_phone;
    private TextView tv_address;
    /**
     * Id of the shown default address. onClick refuses to exchange while it is null or empty, and
     * getDefaultAddress sets or clears it.
     */
    private String addressId;

    /**
     * The list is cast to Serializable before putExtra, so its implementation must be
     * serializable; the ArrayList built in GoodsInfoActivity is.
     */
    public static void getInstance(Context context, List<GoodsCartBean> goods_cart) {
        Intent intent = new Intent(context, GoodsOrderActivity.class);
        intent.putExtra("goods_cart", (Serializable) goods_cart);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_order;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Unchecked cast from the "goods_cart" extra, the key both launchers use.
        goods_cart = (List<GoodsCartBean>) getIntent().getSerializableExtra("goods_cart");
        // initView creates the adapter, so it has to run before setCartData fills it.
        initView();
        setCartData();
        getDefaultAddress();
    }

    private void initView() {
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("订单填写");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        RecyclerView rv_goods = (RecyclerView) findViewById(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new GoodsOrderAdapter();
        orderAdapter.bindToRecyclerView(rv_goods);
        orderAdapter.setOnItemChildClickListener(this);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        TextView tv_exchange =(TextView) findViewById(R.id.tv_exchange);
        tv_exchange.setOnClickListener(this);
        tv_address_add = findViewById(R.id.tv_address_add);
        tv_address_add.setOnClickListener(this);
        cl_address = findViewById(R.id.cl_address);
        cl_address.setOnClickListener(this);
        tv_user_name =(TextView) findViewById(R.id.tv_user_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
    }

    private void setCartData() {
        // A null or empty cart leaves the list and the total label untouched.
        if (null == goods_cart || goods_cart.size() <= 0) return;
        orderAdapter.setNewData(goods_cart);
        countTotalPoint();
    }


    /**
     * Sums point times count over the adapter's items. For example, 120 x 1 plus 50 x 3 gives 270.
     */
    private void countTotalPoint() {
        List<GoodsCartBean> beanList = orderAdapter.getData();
        int countPoint=0;
        for (int i = 0; i < beanList.size(); i++) {
            GoodsCartBean item = beanList.get(i);
            countPoint+=(item.getPoint()*item.getCount());
        }
        setSelectPoint(countPoint);
    }
    /**
     * 显示积分
     */
    private void setSelectPoint(int countPoint) {
        // "合计：" is three characters, so the prefix span is 0 to 3, and the unit suffix is the last
        // two. For 270 the string is "合计：270积分", eight characters, so the unit span is 6 to 8.
        String string = "合计：" + countPoint + "积分";
        SpannableString spannableString = new SpannableString(string);
        CharacterStyle prefixCharacter = new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setTextSize(UIUtil.dip2px(GoodsOrderActivity.this,14));
                tp.setColor(ContextCompat.getColor(GoodsOrderActivity.this, R.color.app_txt_black));
            }
        };
        CharacterStyle unitCharacter = new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setTextSize(UIUtil.dip2px(GoodsOrderActivity.this,15));
                tp.setColor(ContextCompat.getColor(GoodsOrderActivity.this, R.color.color_goods_price));
            }
        };
        spannableString.setSpan(prefixCharacter, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(unitCharacter, (string.length() - 2), string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_integral.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_exchange:
                // Exchange needs an address id; without one the user gets a toast and no request
                // is sent.
                if(TextUtils.isEmpty(addressId)){
                    ToastUtil.showShortToast("请选择收货地址");
                    return;
                }
                toExchange();
                break;
            case R.id.tv_address_add:
            // Both the add prompt and the address card open the address list for a result.
            case R.id.cl_address:
                Intent intent=new Intent(this,AddressListActivity.class);
                startActivityForResult(intent,REQUEST_ADDRESS_SELECT);
                break;
        }
    }

    /**
     * 兑换商品
     */
    private void toExchange() {
        // Builds the goods_detail object keyed by goods id as a string with the count as value,
        // and recomputes the total the same way countTotalPoint does. For an empty list nothing is
        // sent.
        List<GoodsCartBean> cartBeanList = orderAdapter.getData();
        if(cartBeanList.size()>0){
            int countPoint=0;
            JSONObject jsonObject=new JSONObject();
            for (int i = 0; i < cartBeanList.size(); i++) {
                GoodsCartBean item = cartBeanList.get(i);
                countPoint+=(item.getPoint()*item.getCount());
                jsonObject.put(""+item.getGoods_id(),item.getCount());
            }
            toExchange(jsonObject,countPoint);
        }
    }

    /**
     * The total is used only to tell the success screen how many points were spent. The progress
     * indicator is closed in the finish callback.
     */
    private void toExchange(JSONObject jsonObject, int point) {
        showProgress();
        try {
            JSONObject param = new JSONObject();
            param.put("token", HUtils.getToken());
            param.put("goods_detail", jsonObject);
            param.put("address_id", addressId);
            BstRequestClient.getInstance().postNoFilt(this, "/PointMall/order", param.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            // On code 0 the success screen opens, RESULT_OK is set so
                            // GoodsInfoActivity reloads, an OrderRefreshEvent with 1 is posted,
                            // and this screen finishes.
                            GoodsExchangeSuccessActivity.getInstance(GoodsOrderActivity.this,point);
                            ToastUtil.showShortToast("兑换成功");
                            setResult(RESULT_OK);
                            EventBus.getDefault().post(new OrderRefreshEvent(1));
                            GoodsOrderActivity.this.finish();
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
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

        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Counts stay between 1 and 99: adding at 99 or removing at 1 does nothing. The total is
        // recomputed after any child click, even when nothing changed.
        GoodsCartBean item = (GoodsCartBean)adapter.getItem(position);
        if(null==item)return;
        int count = item.getCount();
        switch (view.getId()) {
            case R.id.fl_add:
                if (count < 99) {
                    item.setCount(++count);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.fl_delete:
                if (count >1) {
                    item.setCount(--count);
                    adapter.notifyDataSetChanged();

                }
                break;
        }
        countTotalPoint();

    }
    /**
     * 收货地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the address request is handled. The returned intent is not read; the screen shows
        // whichever address the server marks as default.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ADDRESS_SELECT:
                getDefaultAddress();
                break;

        }
    }

    /**
     * 获取收货地址列表信息
     */
    private void getDefaultAddress() {
        // The progress indicator opened here is closed in the finish callback. A non-zero code
        // leaves the address views and addressId as they were.
        try {
            showProgress();
            JSONObject param = new JSONObject(true);
            param.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "/PointMall/addressList", param.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean addressListBase = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (addressListBase.getCode() == 0) {
                            // As in the detail request, the response is parsed a second time with
                            // a TypeToken to get a typed address list.
                            BaseBean<List<AddressBean>> dataBase = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<AddressBean>>>() {
                            }.getType());
                            List<AddressBean> addressList = dataBase.getInfo();
                            // Only the first address flagged is_default == 1 is used. Without one,
                            // the add prompt shows and addressId is cleared.
                            if (null != addressList && addressList.size() > 0) {
                                AddressBean defaultBean=null;
                                for (AddressBean addressBean : addressList) {
                                    if(addressBean.getIs_default()==1){
                                        defaultBean=addressBean;
                                        break;
                                    }
                                }
                                if(null!=defaultBean){
                                    tv_address_add.setVisibility(View.GONE);
                                    cl_address.setVisibility(View.VISIBLE);
                                    // Address and detail are joined with no separator between
                                    // them.
                                    tv_address.setText(String.format("%s%s",defaultBean.getAddress(),defaultBean.getDetail()));
                                    tv_user_name.setText(defaultBean.getName());
                                    tv_phone.setText(defaultBean.getPhone());
                                    addressId=defaultBean.getId();
                                }else {
                                    tv_address_add.setVisibility(View.VISIBLE);
                                    cl_address.setVisibility(View.GONE);
                                    addressId=null;
                                }
                            } else {
                                tv_address_add.setVisibility(View.VISIBLE);
                                cl_address.setVisibility(View.GONE);
                                addressId=null;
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
                    closeProgress();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

/*
 * Builds an order confirmation from the cart JSON passed in. initGoods parses that JSON once into
 * the shops list and a rounded total. getAddress fills the delivery fields from the first saved
 * address, and an address picked in GdAddressActivity replaces it. The shops list, addressId and
 * totalPrice are the state these steps share with commitOrder, which flattens every goods of every
 * store into one submit request. A success reply opens AuthorPayActivity with the returned order
 * and closes this screen; any other reply toasts the server's message.
 */
package com.fenrimex.team.lexbst.ui.activity.integralmall.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.AuthorPayActivity;
import com.fenrimex.team.lexbst.ui.activity.store.GdAddressActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms the goods picked in the mall cart (MarketCatActivity): the extra "goodsJson" holds
 * {"info": {"number", "list": [{"shop_name", "shop_id", "goods_list": [...]}]}} and "mid" the
 * agent. The goods are sent to one delivery address; the order is submitted and paid as a mall
 * cart order (AuthorPayActivity type "10").
 */
public class SurePayForCartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that links onActivityResult to the address picker started from udapteadd.
     */
    private static final int REQ_SELECTADDRESS = 101;

    private TextView person_name, person_phone, person_address, udapteadd, money_all;
    private EditText remark_et;
    private RecyclerView goods_rv;
    /**
     * Filled once by initGoods and shared by reference with the adapter and commitOrder. It is
     * final, so both always see the same list.
     */
    private final List<JSONObject> shops = new ArrayList<>();
    private String mid;
    /**
     * Empty until an address is set; the submit button refuses to go on while it is empty.
     */
    private String addressId = "";
    /**
     * The two-decimal total that is shown on screen and sent as amount. It stays "0.00" only if
     * parsing fails before any goods is summed.
     */
    private String totalPrice = "0.00";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sure_pay_for_cart;
    }

    @Override
    protected void beforeSetView() {
        // May be null if the extra is missing; it is passed on unchanged to both the submit
        // request and the payment screen.
        mid = getIntent().getStringExtra("mid");
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("确认订单");
        person_name = findViewById(R.id.person_name);
        person_phone = findViewById(R.id.person_phone);
        person_address = findViewById(R.id.person_address);
        udapteadd = findViewById(R.id.udapteadd);
        udapteadd.setOnClickListener(this);
        money_all = findViewById(R.id.money_all);
        remark_et = findViewById(R.id.remark_et);
        goods_rv = findViewById(R.id.goods_rv);
        findViewById(R.id.commit_order_tv).setOnClickListener(this);
        // initGoods makes no network call, so the goods and total show at once while the address
        // request is still pending.
        initGoods();
        getAddress();
    }

    /**
     * Lists the stores of the cart and sums price × number of every goods.
     */
    private void initGoods() {
        BigDecimal total = BigDecimal.ZERO;
        try {
            // Missing or malformed JSON throws here. The broad catch below swallows it, leaving
            // whatever stores and sum were read before the failure.
            JSONArray list = new JSONObject(getIntent().getStringExtra("goodsJson")).getJSONObject("info").getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject shop = list.getJSONObject(i);
                // The store is added before its goods are summed, so a store whose goods fail to
                // parse is still listed.
                shops.add(shop);
                JSONArray goodsList = shop.getJSONArray("goods_list");
                for (int j = 0; j < goodsList.length(); j++) {
                    JSONObject goods = goodsList.getJSONObject(j);
                    // BigDecimal built from the price and number strings keeps cents exact. For
                    // example, price "12.50" × number "3" adds 37.50. A non-numeric string throws
                    // NumberFormatException, which ends both loops.
                    total = total.add(new BigDecimal(goods.getString("price")).multiply(new BigDecimal(goods.getString("number"))));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rounds half up to two places, so a sum of 37.505 becomes 37.51. toPlainString avoids
        // exponent notation in the shown and sent text.
        totalPrice = total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        money_all.setText("合计 ¥ " + totalPrice);
        ShopAdapter shopAdapter = new ShopAdapter();
        goods_rv.setLayoutManager(new LinearLayoutManager(this));
        shopAdapter.bindToRecyclerView(goods_rv);
        // The adapter receives the shops list itself, so its rows render the same JSON objects
        // that commitOrder later reads.
        shopAdapter.setNewData(shops);
    }

    /**
     * The first saved address is taken until the user picks another.
     */
    private void getAddress() {
        try {
            JSONObject reqObj = new JSONObject();
            reqObj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "mall/address/memberAddressList", reqObj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONArray array = jsonObject.optJSONArray("info");
                        // Only code "0" together with a non-empty info array counts as having an
                        // address. Any other reply shows the add-address prompt and leaves
                        // addressId empty, so submitting stays blocked.
                        if ("0".equals(jsonObject.getString("code")) && array != null && array.length() > 0) {
                            JSONObject obj = array.getJSONObject(0);
                            // The shown address joins place and address with no separator.
                            // getString throws if any of the four keys is missing; the catch below
                            // then leaves the fields as they were.
                            setAddress(obj.getString("id"), obj.getString("name"), obj.getString("mobile"),
                                    obj.getString("place") + obj.getString("address"));
                        } else {
                            person_address.setText("你还没有添加收货地址,快去添加吧!");
                            udapteadd.setText("添加配送地址");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // After a network failure addressId stays empty, so the user must pick an
                    // address before submitting.
                    toast("网络异常,请查看网络是否连接!");
                }

                @Override
                public void finish() {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by both the first-address reply and the picker result. Setting addressId here is what
     * allows the order to be submitted.
     */
    private void setAddress(String id, String name, String mobile, String address) {
        addressId = id;
        person_name.setText(name);
        person_phone.setText(mobile);
        person_address.setText(address);
        udapteadd.setText("更改配送地址");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.udapteadd:
                // The picked address comes back through onActivityResult under REQ_SELECTADDRESS.
                startActivityForResult(new Intent(this, GdAddressActivity.class), REQ_SELECTADDRESS);
                break;
            case R.id.commit_order_tv:
                // Without an address, the request is never built and no progress is shown.
                if (TextUtils.isEmpty(addressId)) {
                    toast("请选择收货地址");
                    return;
                }
                commitOrder();
                break;
        }
    }

    private void commitOrder() {
        try {
            // closeProgress runs in the callback's finish() once a request is sent, and in the
            // catch below if building the request throws.
            showProgress();
            JSONObject reqObj = new JSONObject();
            JSONArray goodsArray = new JSONArray();
            for (JSONObject shop : shops) {
                JSONArray goodsList = shop.getJSONArray("goods_list");
                for (int j = 0; j < goodsList.length(); j++) {
                    JSONObject goods = goodsList.getJSONObject(j);
                    JSONObject goodsItem = new JSONObject();
                    // Each cart entry's own id goes as cart_id and its goods_id as good_id.
                    // optString on goods_spec_id sends an empty string for goods without a spec
                    // instead of throwing.
                    goodsItem.put("cart_id", goods.getString("id"));
                    goodsItem.put("good_id", goods.getString("goods_id"));
                    goodsItem.put("number", goods.getString("number"));
                    goodsItem.put("goods_spec_id", goods.optString("goods_spec_id"));
                    goodsArray.put(goodsItem);
                }
            }
            reqObj.put("goods", goodsArray);
            reqObj.put("address_id", addressId);
            // Sends the client-side total from initGoods; it is not recomputed here.
            reqObj.put("amount", totalPrice);
            // trim drops surrounding whitespace, so an all-space remark is sent as empty.
            reqObj.put("remarks", remark_et.getText().toString().trim());
            reqObj.put("token", HUtils.getToken());
            reqObj.put("mid", mid);
            BstRequestClient.getInstance().postNoFilt(this, "mall/morder/cartOrderSubmit", reqObj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String string) {
                    try {
                        JSONObject object = new JSONObject(string);
                        // On success, order_id, title and amount are all required. A missing one
                        // throws JSONException before startActivity, the catch below swallows it,
                        // and the screen stays open.
                        if ("0".equals(object.getString("code"))) {
                            JSONObject infoObj = object.getJSONObject("info");
                            Intent intent = new Intent(SurePayForCartActivity.this, AuthorPayActivity.class);
                            intent.putExtra("order_id", infoObj.getString("order_id"));
                            intent.putExtra("title", infoObj.getString("title"));
                            intent.putExtra("amount", infoObj.getString("amount"));
                            intent.putExtra("type", "10");
                            intent.putExtra("mid", mid);
                            startActivity(intent);
                            // Closing after starting payment means going back from the payment
                            // screen skips this confirmation.
                            SurePayForCartActivity.this.finish();
                        } else {
                            toast(object.getString("message"));
                        }
                    } catch (JSONException e) {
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
            // Building the request failed before any callback could run, so the progress is closed
            // here.
            closeProgress();
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a null intent fails these checks and leaves the current address
        // unchanged.
        if (requestCode == REQ_SELECTADDRESS && resultCode == RESULT_OK && data != null) {
            // A missing extra arrives as null and is stored as is. A null id makes
            // TextUtils.isEmpty treat the order as having no address.
            setAddress(data.getStringExtra("id"), data.getStringExtra("name"), data.getStringExtra("mobile"), data.getStringExtra("address"));
        }
    }

    /**
     * One row a store: its name and a line for each goods (name, spec, price × number).
     */
    private class ShopAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

        ShopAdapter() {
            super(R.layout.item_sure_pay_for_cart_shop);
        }

        @Override
        protected void convert(BaseViewHolder helper, JSONObject item) {
            helper.setText(R.id.tv_shop_name, item.optString("shop_name"));
            StringBuilder goodsText = new StringBuilder();
            JSONArray goodsList = item.optJSONArray("goods_list");
            // The null check in the loop condition makes a store without goods_list show only its
            // name.
            for (int j = 0; goodsList != null && j < goodsList.length(); j++) {
                JSONObject goods = goodsList.optJSONObject(j);
                if (j > 0) {
                    goodsText.append("\n");
                }
                goodsText.append(goods.optString("name"));
                // The spec is shown in brackets only when attr_name is non-empty. For example,
                // name "Tea", attr "500g", price "12.50" and number "3" give "Tea (500g)  ¥12.50
                // x3".
                if (!TextUtils.isEmpty(goods.optString("attr_name"))) {
                    goodsText.append(" (").append(goods.optString("attr_name")).append(")");
                }
                goodsText.append("  ¥").append(goods.optString("price")).append(" x").append(goods.optString("number"));
            }
            helper.setText(R.id.tv_goods, goodsText.toString());
        }
    }
}

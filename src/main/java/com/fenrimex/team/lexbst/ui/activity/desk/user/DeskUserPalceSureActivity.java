/*
 * Shows a read-only summary of the goods chosen for a table, lets the user edit the order remark,
 * and submits the order to the server. The intent extras read in initIntent feed the header text,
 * the goods list and the request body. The rows actually sent are the adapter's current data. On a
 * "0" response code it opens one of two follow-up screens, chosen by addVate_store, passes on the
 * cart id returned by the server and closes itself; any other code shows the server's message.
 */
package com.fenrimex.team.lexbst.ui.activity.desk.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.desk.store.DeskStoreOrderDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.desk.user.bean.DeskUserPlaceGoodsBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class DeskUserPalceSureActivity extends BaseActivity implements View.OnClickListener {

    private TextView money_all,desk_num;
    private EditText order_intru;
    private RecyclerView goods_rv;
    private GoodsAdapter goodsAdapter;
    //数据
    private List<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> selectGoods;
    /**
     * Total price as passed in by the caller; it is only displayed here and is never recomputed
     * from the goods list.
     */
    private String goodsTotalPrice;
    private String tableName ;
    private String tableId ;
    /**
     * Sent unchanged in the submit request; the next screen receives the cart_id from the server's
     * reply, not this one.
     */
    private String cart_id ;
    private String remark ;
    /**
     * Only the value "1" changes behaviour: it posts DESK_REFRESH and routes to
     * DeskStoreOrderDetailActivity. Any other value, including null, routes to
     * DeskUserDeskDetailActivity.
     */
    private String addVate_store;//是否是添加菜单0新增1更新

    @Override
    protected void beforeSetView() {
        // Order matters here. initIntent must fill the fields first because initView reads remark
        // and initData reads tableName, goodsTotalPrice and selectGoods. initView must run before
        // initAdapter so that goods_rv has already been found.
        initIntent();
        initView();
        initAdapter();
        initData();
    }

    private void initIntent() {
        // Any extra the caller did not set is null; a null tableName or total is concatenated as
        // the text "null" in the header lines built in initData.
        selectGoods = getIntent().getParcelableArrayListExtra("selectGoods");
        goodsTotalPrice = getIntent().getStringExtra("goods_total_price");
        tableName = getIntent().getStringExtra("tableName");
        tableId = getIntent().getStringExtra("tableId");
        cart_id = getIntent().getStringExtra("cart_id");
        remark = getIntent().getStringExtra("remark");
        addVate_store = getIntent().getStringExtra("addVate_store");
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("下单确认");
        desk_num = (TextView) findViewById(R.id.desk_num);
        order_intru = (EditText) findViewById(R.id.order_intru);
        goods_rv = (RecyclerView) findViewById(R.id.goods_rv);
        money_all = (TextView) findViewById(R.id.money_all);
        findViewById(R.id.commit_order_tv).setOnClickListener(this);
        // The remark is pre-filled only when one was passed, so an empty or missing remark leaves
        // the field as the layout defines it.
        if(!TextUtils.isEmpty(remark)){
            order_intru.setText(remark);
        }
    }
    private void initAdapter() {
        goodsAdapter = new GoodsAdapter();
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this);
        linearLayoutManager.setScrollEnabled(false);
        goods_rv.setLayoutManager(linearLayoutManager);
        goods_rv.setHasFixedSize(true);
        // The list is display-only, so no item or child click listeners are attached.
        goodsAdapter.bindToRecyclerView(goods_rv);//绑定甭绑定监听
    }
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_desk_user_place_sure;
    }

    private void initData() {
        desk_num.setText("台桌号: "+tableName);
        money_all.setText("合计 ¥ "+goodsTotalPrice);
        // With a null or empty selection, setNewData is skipped and the adapter is left as
        // constructed.
        if(selectGoods != null && selectGoods.size() >0){
            goodsAdapter.setNewData(selectGoods);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.commit_order_tv:
                //去提交订单
                addShopCat();
                break;
        }
    }


    /**
     * Builds the request body from the adapter's rows. It contains table_id; a "list" entry per
     * row with goods_id, number, name and price (taken from real_price); the token; the trimmed
     * remark from the text field; and the incoming cart_id. The progress indicator is shown before
     * anything else. Any exception while building the body is only printed.
     */
    private void addShopCat(){
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("table_id",tableId);
            JSONArray jsonArray = new JSONArray();
            List<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> selectGoodsDara =  goodsAdapter.getData();
            for (DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean bean:selectGoodsDara){
                JSONObject object = new JSONObject();
                object.put("goods_id",bean.getId());
                object.put("number",bean.getNumber());
                object.put("name",bean.getName());
                object.put("price",bean.getReal_price());
                jsonArray.put(object);
            }
            jsonObject.put("list",jsonArray);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("remark", order_intru.getText().toString().trim());
            jsonObject.put("cart_id", cart_id);
            BstRequestClient.getInstance().postNoFilt(this, "mall/ShoppingCart/insert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String string) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(string);
                        // The reply counts as a success only when "code" is the string "0". A
                        // missing key throws and lands in the catch below, so the user sees no
                        // message.
                        String code = jsonObject1.getString("code");
                        if("0".equals(code)){
                            // Example: with addVate_store "1" and a reply cart_id of "57",
                            // DESK_REFRESH is posted, DeskStoreOrderDetailActivity opens with
                            // extra cart_id "57", and this screen finishes.
                            String cartIdInsert = jsonObject1.getString("cart_id");
                            //下单成功
                            //1)如果 是从商店首页的大订单进入的，更新一次订单列表和台桌状态
                            //2）然后进入台桌的当前点餐，以便继续增加商品；
                            //3）销毁当前页面
                            //1)如果 是从台桌列表进入的，进入台桌当前用户的购物车列表;
                            //2）销毁当前页面
                            Intent intent ;
                            if("1".equals(addVate_store)){
                                // DeskUserPlaceActivity subscribes to DESK_REFRESH and finishes
                                // itself when it receives it, so the ordering screen behind this
                                // one also closes if it is still registered.
                                EventBus.getDefault().post(EventConfig.DESK_REFRESH);
                                intent = new Intent(DeskUserPalceSureActivity.this, DeskStoreOrderDetailActivity.class);
                            }else{
                                intent = new Intent(DeskUserPalceSureActivity.this, DeskUserDeskDetailActivity.class);
                            }
                            intent.putExtra("cart_id", cartIdInsert);
                            startActivity(intent);
                            // Finishing after startActivity removes this confirmation page, so
                            // Back from the next screen does not return to an order that was
                            // already submitted.
                            DeskUserPalceSureActivity.this.finish();
                        }else{
                            toast(jsonObject1.getString("message"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    // Closes the progress indicator that was shown at the start of addShopCat.
                    closeProgress();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Read-only row binder. Each row shows the first image if there is one, the activity name or
     * the plain name, the real price, the quantity with an "x " prefix, and the description.
     */
    private class GoodsAdapter extends BaseQuickAdapter<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean,BaseViewHolder>{

        GoodsAdapter() {
            super(R.layout.item_goods_order);
        }

        @Override
        protected void convert(BaseViewHolder helper, DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean item) {
            if(item.getImages() != null && item.getImages().size()>0){
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(),item.getImages().get(0),(ImageView) helper.getView(R.id.icon_goods));
            }

            // An item is treated as an activity item only when is_active equals "1"; any other
            // value, including null, shows the plain name.
            if ("1".equals(item.getIs_active())) {//是活动
                helper.setText(R.id.goods_name, item.getActivity_name());//则商品标题是活动标题
            } else {//不是活动
                helper.setText(R.id.goods_name, item.getName());//则暂时是商品标题是商品真实标题
            }

            // Shows real_price, the same field that is sent as "price" in the submit request, so
            // the shown price and the submitted price agree.
            helper.setText(R.id.goods_price, "¥ "+item.getReal_price());
            helper.setText(R.id.goods_num, "x "+ item.getNumber());
            helper.setText(R.id.goods_des, item.getDescription());
            helper.setVisible(R.id.goods_num,true);

        }
    }
}

/*
 * Lets the user lower the quantities of dishes already in a cart (the "退菜" screen) and send the
 * reduced list back to the server. beforeSetView wires the views and adapter, then loads the cart
 * through /mall/ShoppingCart/detail. setData stores each item's loaded quantity as its
 * localNumber, which caps the plus button, while the minus button stops at zero. Confirming the
 * dialog first copies every row into selectGoods, then posts that list to
 * mall/ShoppingCart/insert. On success it broadcasts DESK_EVENT_RETURN, which this activity also
 * receives and uses to close itself.
 */
package com.fenrimex.team.lexbst.ui.activity.desk.store;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.desk.user.bean.DeskUserPlaceGoodsBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BrandDeskDetailBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.DeleteDeskView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives its own button clicks and the adapter's row and child clicks; only the plus and minus
 * child views do any work.
 */
public class FoodBackActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView order_list_recycle;//购物车
    private TextView tv_return;
    private FoodAdapter foodAdapter = null;
    /**
     * Both come from intent extras in initView; the insert request takes its table id from the
     * loaded detail, not from table_id.
     */
    private String table_id = "", cart_id = "";
    /**
     * Set by setData from the detail response and read later by addShopCat for the table id and
     * remark.
     */
    private BrandDeskDetailBean brandDeskDetailBean = null;


    @Override
    protected void beforeSetView() {
        // Order matters: initAdapter needs order_list_recycle from initView, and getData's
        // callback calls foodAdapter.setNewData, so the adapter must exist first.
        EventBus.getDefault().register(this);
        initView();
        initAdapter();
        getData();
    }

    private void initView() {
        // getStringExtra returns null when an extra is missing, and that value then goes into the
        // request as it stands.
        cart_id = getIntent().getStringExtra("cart_id");
        table_id = getIntent().getStringExtra("table_id");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("退菜");
        order_list_recycle = findViewById(R.id.order_list_recycle);
        tv_return = findViewById(R.id.tv_return);
        tv_return.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_return:
                showDialog();
                break;
        }
    }

    private class FoodAdapter extends BaseQuickAdapter<BrandDeskDetailBean.InfoBean.ListBean,
            BaseViewHolder> {

        FoodAdapter() {
            super(R.layout.item_goods_store_buy);
        }

        @Override
        protected void convert(BaseViewHolder helper, BrandDeskDetailBean.InfoBean.ListBean item) {

            // Registering these child views is what routes their taps to onItemChildClick in the
            // activity.
            helper.addOnClickListener(R.id.store_goods_buy_delete).addOnClickListener(R.id.store_goods_buy_add);

            // number is held as a string and parsed on every bind. A count of 0 hides both the
            // minus button and the count, leaving only plus to restore it; a non-numeric value
            // throws here.
            if (Integer.parseInt(item.getNumber()) <= 0) {
                helper.setVisible(R.id.store_goods_buy_delete, false);
                helper.setVisible(R.id.store_goods_buy_num, false);
            } else {
                helper.setVisible(R.id.store_goods_buy_delete, true);
                helper.setVisible(R.id.store_goods_buy_num, true);
                helper.setText(R.id.store_goods_buy_num, item.getNumber() + "");
            }

            // The logo loads only when both the images field is non-null and the logo URL is
            // non-empty; otherwise no load call is made for this row.
            if (item.getImages() != null && !TextUtils.isEmpty(item.getLogo())) {
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(),
                        item.getLogo(),
                        helper.getView(R.id.icon_goods));
            }

            if (!TextUtils.isEmpty(item.getUnit())) {
                helper.setText(R.id.goods_unit, "/" + item.getUnit());
            } else {
                helper.setText(R.id.goods_unit, "");
            }
            helper.setText(R.id.goods_des, item.getName());
            // Items with is_active "1" show the activity name and price plus the goods_price_max
            // view. Everything else shows the plain name and regular price.
            if ("1".equals(item.getIs_active())) {
                helper.setText(R.id.goods_name, item.getActivity_name());
                helper.setVisible(R.id.goods_price_max, true);
                helper.setText(R.id.goods_price, "¥ " + item.getActivity_price());
                helper.setVisible(R.id.storedetail_goods_tag_zm, false);
            } else {
                helper.setText(R.id.goods_name, item.getName());
                helper.setText(R.id.goods_price, "¥ " + item.getPrice());
                helper.setVisible(R.id.goods_price_max, false);
                helper.setVisible(R.id.storedetail_goods_tag_zm, true);
            }

            // The tag visibility chosen above is always overwritten here: types 2, 3 and 4 each
            // show their own icon, and any other type hides the tag.
            if ("2".equals(item.getType())) {
                helper.setVisible(R.id.storedetail_goods_tag_zm, true);
                helper.setImageResource(R.id.storedetail_goods_tag_zm, R.drawable.icon_reduction_activities);
            } else if ("3".equals(item.getType())) {
                helper.setVisible(R.id.storedetail_goods_tag_zm, true);
                helper.setImageResource(R.id.storedetail_goods_tag_zm, R.drawable.icon_discount_activities);
            } else if ("4".equals(item.getType())) {
                helper.setVisible(R.id.storedetail_goods_tag_zm, true);
                helper.setImageResource(R.id.storedetail_goods_tag_zm, R.drawable.icon_reduction_discount_activities);
            } else {
                helper.setVisible(R.id.storedetail_goods_tag_zm, false);
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * 初始化商品列表适配器
     */
    private void initAdapter() {
        foodAdapter = new FoodAdapter();
        order_list_recycle.setLayoutManager(new LinearLayoutManager(this));
        // Both listeners point at this activity; row clicks reach an empty onItemClick, and button
        // clicks reach onItemChildClick.
        foodAdapter.openLoadAnimation();
        foodAdapter.setOnItemChildClickListener(this);
        foodAdapter.setOnItemClickListener(this);
        order_list_recycle.setAdapter(foodAdapter);
    }

    /**
     * Tapping a row outside its buttons has no effect.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.store_goods_buy_add:
                // Example: with 3 ordered, a count of 2 goes to 3, and a further tap returns at
                // the check without changing anything.
                BrandDeskDetailBean.InfoBean.ListBean listBean = foodAdapter.getData().get(position);
                int number = Integer.parseInt(listBean.getNumber());
                // 不能超过原始下单数量
                if(number >= listBean.getLocalNumber()){
                    return;
                }
                ++number;
                listBean.setNumber(number + "");
                // Rebinding the row makes convert show the minus button and count again once the
                // count is above 0.
                foodAdapter.notifyItemChanged(position);
                break;
            case R.id.store_goods_buy_delete:
                BrandDeskDetailBean.InfoBean.ListBean minusBean = foodAdapter.getData().get(position);
                // Example: 1 becomes 0, and convert then hides the minus button, so the count can
                // never go negative.
                int minusNumber = Integer.parseInt(minusBean.getNumber());
                if (minusNumber <= 0) {
                    return;
                }
                minusNumber--;
                minusBean.setNumber(minusNumber + "");
                foodAdapter.notifyItemChanged(position);
                break;
            default:
                break;
        }
    }

    private void getData() {
        // The progress indicator is closed in the callback's finish or in the catch when building
        // the request throws.
        showProgress();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("token", HUtils.getToken());
            params.put("cart_id", cart_id);
            JSONObject jsonParam = new JSONObject(params);
            // The failed callback is empty, so a network error only ends the progress and leaves
            // the list empty.
            BstRequestClient.getInstance().postNoFilt(this, "/mall/ShoppingCart/detail", jsonParam.toString(),"", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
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
            closeProgress();
        }
    }

    private void setData(String response) {
        try {
            // Any exception here, such as malformed JSON, a null info or a non-numeric number, is
            // caught and printed, and the adapter keeps its previous data.
            brandDeskDetailBean = BstRequestClient.getInstance().getGson().fromJson(response, BrandDeskDetailBean.class);
            if (brandDeskDetailBean.getCode() == 0) {
                // A null or empty list leaves the adapter untouched, so the screen stays blank.
                if (brandDeskDetailBean.getInfo().getList() != null && brandDeskDetailBean.getInfo().getList().size() > 0) {
                    for(BrandDeskDetailBean.InfoBean.ListBean listBean : brandDeskDetailBean.getInfo().getList()){
                        // localNumber keeps the quantity as loaded and is the upper bound
                        // onItemChildClick enforces; it is never changed afterwards.
                        listBean.setLocalNumber(Integer.parseInt(listBean.getNumber()));
                    }
                    foodAdapter.setNewData(brandDeskDetailBean.getInfo().getList());
                }
            } else {
                toast(brandDeskDetailBean.getMessage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showDialog() {
        // Only the confirm callback, delete, acts; cancel closes the dialog and leaves the edited
        // quantities in place.
        DeleteDeskView deleteDeskView = new DeleteDeskView(FoodBackActivity.this);
        deleteDeskView.setUseTool(new DeleteDeskView.useTool() {

            @Override
            public void delete() {
                // set_data must run first because addShopCat builds its request from selectGoods.
                set_data();
                addShopCat();
            }

            @Override
            public void cance() {
            }
        });
        deleteDeskView.setMessage("确定退菜?");
        deleteDeskView.show();
    }

    /**
     * Filled by set_data and read by addShopCat; it is rebuilt on every confirmation.
     */
    List<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> selectGoods = new ArrayList<>();

    private void set_data() {
        // Clearing first keeps a second confirmation from sending the same goods twice.
        selectGoods.clear();
        Double sum_price = 0.0;
        // Every row is copied, including rows reduced to 0, and each string quantity is converted
        // to an int.
        for (int i = 0; i < foodAdapter.getData().size(); i++) {
            BrandDeskDetailBean.InfoBean.ListBean orderedGoods = foodAdapter.getData().get(i);
            DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean selectBean = new DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean();
            selectBean.setUnit(orderedGoods.getUnit());
            selectBean.setActivity_name(orderedGoods.getActivity_name());
            selectBean.setActivity_price(orderedGoods.getActivity_price());
            selectBean.setIs_active(orderedGoods.getIs_active());
            selectBean.setId(orderedGoods.getId());
            selectBean.setPrice(orderedGoods.getPrice());
            selectBean.setNumber(Integer.parseInt(orderedGoods.getNumber()));
            selectBean.setName(orderedGoods.getName());
            selectBean.setReal_price(orderedGoods.getReal_price());
            selectBean.setType(orderedGoods.getType());
            selectBean.setImages(orderedGoods.getImages());
            selectGoods.add(selectBean);
            // Rows with an empty real_price are left out of the total; for example, 12.5 times 2
            // adds 25.0.
            if (!TextUtils.isEmpty(orderedGoods.getReal_price())) {
                Double price = Double.parseDouble(orderedGoods.getReal_price()) * Integer.parseInt(orderedGoods.getNumber());
                sum_price = sum_price + price;
            }
        }
    }

    private void addShopCat() {
        try {
            showProgress();
            JSONObject params = new JSONObject();
            // Throws if the detail never loaded; the catch below then only prints the error, and
            // the progress indicator stays shown.
            params.put("table_id", brandDeskDetailBean.getInfo().getTable_id());
            JSONArray jsonArray = new JSONArray();
            // Each entry carries the edited quantity, and it sends real_price as "price" rather
            // than the list price.
            for (DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean bean : selectGoods) {
                JSONObject goods = new JSONObject();
                goods.put("goods_id", bean.getId());
                goods.put("number", bean.getNumber());
                goods.put("name", bean.getName());
                goods.put("price", bean.getReal_price());
                jsonArray.put(goods);
            }
            params.put("list", jsonArray);
            params.put("token", HUtils.getToken());
            params.put("remark", brandDeskDetailBean.getInfo().getRemark());
            params.put("cart_id", cart_id);
            BstRequestClient.getInstance().postNoFilt(this, "mall/ShoppingCart/insert", params.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        // Reading "cart_id" throws if the key is absent; the catch then prints the
                        // error, and no event is posted and the screen stays open.
                        if ("0".equals(code)) {
                            String text = jsonObject.getString("cart_id");
                            // Other subscribers react to this event, and this activity's own
                            // onMoonEvent also receives it.
                            EventBus.getDefault().post(EventConfig.DESK_EVENT_RETURN);
                            FoodBackActivity.this.finish();
                        } else {
                            toast(jsonObject.getString("message"));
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
    protected int getContentViewLayoutID() {
        return R.layout.activity_food_back;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy so no event is delivered to a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Only DESK_EVENT_RETURN closes the screen; every other event value
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig config) {
        switch (config) {
            case DESK_EVENT_RETURN:
                finish();
                break;
            default:
                break;
        }
    }

}

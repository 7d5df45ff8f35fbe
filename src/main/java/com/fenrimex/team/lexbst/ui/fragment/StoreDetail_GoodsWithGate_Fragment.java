/*
 * Shows a store's goods grouped by category: a horizontal category menu above a vertical goods
 * list, both filled from one network request. init reads the shop id from the arguments, builds
 * both lists, then posts the request; setData selects the first category and shows its goods.
 * Tapping a category swaps the goods list and the goods adapter's type flag, and that flag decides
 * which detail screen a goods tap opens. The market icon opens the market screen with a bottom
 * slide-in animation.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.IntegraMallDetailActivity_W;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.MarketCatActivity;
import com.fenrimex.team.lexbst.ui.activity.store.PanicBuyDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.store.adapter.StoreGoodsAdapter;
import com.fenrimex.team.lexbst.ui.activity.store.adapter.StoreGoodsMenuAdapter;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreDetailGoodsByGateBean;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class StoreDetail_GoodsWithGate_Fragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Read from the "shop_id" argument in init; it stays null when the fragment has no arguments,
     * and is then sent as is in the request.
     */
    private  String shopId;

    private   RecyclerView rv_goods;
    private   RecyclerView rv_menu;

    private   StoreGoodsAdapter goodsAdapter;
    private   StoreGoodsMenuAdapter menuAdapter;

    /**
     * Stores the shop id under the same "shop_id" key that init reads back.
     */
    public static StoreDetail_GoodsWithGate_Fragment getInstance(String shopId){
        StoreDetail_GoodsWithGate_Fragment fragment = new StoreDetail_GoodsWithGate_Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("shop_id",shopId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_storedetail_goodswithgate;
    }

    @Override
    public void init(View view) {
        Bundle arguments = getArguments();
        if(arguments!=null){
            shopId = arguments.getString("shop_id");
        }
        // Views must be found before adapters bind to them, and adapters must exist before
        // getData, because the response handler writes into both.
        initView(view);
        initAdapter();
        getData();
    }

    private void initView(View view) {
        rv_goods = view.findViewById(R.id.rv_goods);
        rv_menu = view.findViewById(R.id.rv_menu);
        view.findViewById(R.id.iv_market).setOnClickListener(this);

    }



    private void initAdapter() {
        goodsAdapter = new StoreGoodsAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_goods.setLayoutManager(layoutManager);
        rv_goods.setHasFixedSize(true);
        goodsAdapter.setOnItemClickListener(this);
        goodsAdapter.bindToRecyclerView(rv_goods);

        // With change animations off, rows refreshed by setNewData are redrawn in place instead of
        // cross-fading.
        SimpleItemAnimator animator = (SimpleItemAnimator) rv_goods.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        menuAdapter = new StoreGoodsMenuAdapter();
        LinearLayoutManager menuLayoutManager = new LinearLayoutManager(mContext);
        menuLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_menu.setLayoutManager(menuLayoutManager);
        menuAdapter.bindToRecyclerView(rv_menu);
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped category becomes the selection by its id, and its own goods list
                // replaces the current one.
                StoreDetailGoodsByGateBean bean = menuAdapter.getData().get(position);
                List<StoreDetailGoodsByGateBean.ListBean> list = bean.getList();
                menuAdapter.setSelectItem(bean.getId());
                // The empty layout is only attached when the category has no goods, so a null or
                // empty list shows it instead of a blank area.
                if(list==null||list.size()<=0){
                    goodsAdapter.setEmptyView(R.layout.layout_empty_view);
                }
                // The type is set before the data so that rows bound now, and later taps, use this
                // category's is_active_cate flag.
                goodsAdapter.setType(bean.getIs_active_cate());
                goodsAdapter.setNewData(list);
            }
        });
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_market){
            //跳转到市集页面
            startActivity(new Intent(mContext, MarketCatActivity.class));
            ((Activity)mContext).overridePendingTransition(R.anim.anim_activity_bottom_in,R.anim.tt_stay);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The detail screen depends on the category currently shown, through the adapter's type,
        // not on the tapped item itself.
        StoreDetailGoodsByGateBean.ListBean bean = goodsAdapter.getData().get(position);
        Intent intent;
        if("1".equals(goodsAdapter.getmType())){//1为抢购商品
            intent = new Intent(mContext, PanicBuyDetailActivity.class);
            // The two detail screens read the goods id under different extra keys: "id" here,
            // "good_id" below.
            intent.putExtra("id",bean.getId());
        }else{
            intent = new Intent(mContext, IntegraMallDetailActivity_W.class);
            intent.putExtra("good_id",bean.getId());
        }
        startActivity(intent);
    }

    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("shop_id",shopId);
            object.put("token", HUtils.getToken());
            // The body carries the shop id and the user's token; only a successful response
            // reaches setData.
            BstRequestClient.getInstance().postNoFilt(mContext, "mall/goods/getGoodsByCateV3", object.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                // Failures are ignored, so both lists simply stay empty.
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

    private void setData(String result) {
        try {
            // The first parse reads only the status code; only when it is 0 is the same text
            // parsed again with a TypeToken so info becomes a typed list of categories.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if(baseBean.getCode()==0){
                baseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<List<StoreDetailGoodsByGateBean>>>(){}.getType());
                List<StoreDetailGoodsByGateBean> beanList = (List<StoreDetailGoodsByGateBean>) baseBean.getInfo();
                if(beanList!=null){
                    if(beanList.size()>0){
                        // The first category is marked selected before the menu is filled, so it
                        // is highlighted as soon as the menu items are bound.
                        menuAdapter.setSelectItem(beanList.get(0).getId());
                        menuAdapter.setNewData(beanList);
                        List<StoreDetailGoodsByGateBean.ListBean> list = beanList.get(0).getList();
                        if(list==null||list.size()<=0){
                            goodsAdapter.setEmptyView(R.layout.layout_empty_view);
                            // When the first category has id "0" and no goods, the host activity
                            // is asked to switch its pager to page 2; this cast needs the host to
                            // be HomeStoreDetailActivity_New.
                            if("0".equals(beanList.get(0).getId())){
                                ((HomeStoreDetailActivity_New)mContext).setVpCur(2);
                            }
                        }
                        // Same order as in the menu click handler: type first, then the first
                        // category's goods.
                        goodsAdapter.setType(beanList.get(0).getIs_active_cate());
                        goodsAdapter.setNewData(list);
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}

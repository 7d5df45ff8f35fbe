/*
 * Shows a paged, searchable and sortable list of goods from the server, in one of two modes taken
 * from the "type" extra. In mode 0 each row has a share button, and tapping a row opens that
 * goods' shop; in any other mode a tap toggles a check mark on the row, a popup picks the goods
 * category, and the right-hand button posts the checked ids and closes the screen. Search text,
 * the sort buttons and the category popup only change the shared fields keyWords, sort and
 * goodsType, then call autoRefresh. That reaches onRefresh, which resets page to 1 and calls
 * getData, while load-more raises page first. getData sends every field in one request, and
 * setData replaces the list for page 1 or appends to it for later pages.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.ChooseCarryGoodsBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.PromoterGoodsBean;
import com.fenrimex.team.lexbst.ui.bean.ReleaseModelBean;
import com.fenrimex.team.lexbst.utils.CommonUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.pop.ReleaseChoicePopup;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推广商品
 */
public class PromoterGoodsActivity extends BaseActivity implements View.OnClickListener,
        OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemChildClickListener {
    private GoodsAdapter goodsAdapter;
    /**
     * Sent as "type" in every list request; outside mode 0 it also picks the endpoint: "2" uses
     * the mine endpoint and any other value uses the area endpoint.
     */
    private String goodsType = "0";//0全国商品,1本地商品,2我的商品
    private SmartRefreshLayout goods_srf;
    private RecyclerView goods_rv;
    /**
     * 1 means the response replaces the list, and anything higher appends to it; a failed
     * load-more steps it back down.
     */
    private int page = 1;
    private ShareView shareView;
    private String keyWords = "";
    private TextView tvArea, sales, price_tv;
    private ImageView iv_price, ivArea;
    private View llArea;
    /**
     * Taken from each first-page response and joined with a goods id to build the shared link;
     * until then it is null and share taps do nothing.
     */
    private String share_url;
    /**
     * Sent as "sort": 1 for the area or default button, 2 for sales, 4 when the price icon points
     * up and 3 when it points down.
     */
    private int sort = 1;
    /**
     * 0 means price sort is off; each price tap then alternates between 1 and 2, and the other
     * sort buttons set it back to 0.
     */
    private int mode_price_mode = 0;//价格标识
    private int mType = 0;//0是立即推广1是挑选商品

    /**
     * A type of 0 opens the promote mode, and any other value opens the selection mode.
     */
    public static void getInstance(Context context, int type) {
        Intent it = new Intent(context, PromoterGoodsActivity.class);
        it.putExtra("type", type);
        context.startActivity(it);
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // This must be read before the init calls, because they use mType for view visibility and
        // to decide whether the category popup is built.
        mType = getIntent().getIntExtra("type", 0);
        initView();
        initAdapter();
        initDialog();
        // Starts the first load: the refresh layout calls onRefresh, which fetches page 1.
        goods_srf.autoRefresh();
    }

    private void initView() {
        EditText edt_search = findViewById(R.id.edt_search);
        price_tv = findViewById(R.id.price_tv);
        llArea = findViewById(R.id.area_ll);
        tvArea = findViewById(R.id.tv_area);
        ivArea = findViewById(R.id.img_area);
        ivArea.setVisibility(mType == 0 ? View.GONE : View.VISIBLE);
        sales = findViewById(R.id.sales);
        iv_price = findViewById(R.id.iv_price);
        goods_srf = findViewById(R.id.goods_srf);
        goods_rv = findViewById(R.id.goods_rv);
        ((TextView) findViewById(R.id.title_text)).setText("推广商品");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_more_right).setVisibility(mType == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_more_right).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_right)).setText("选择");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.price_rl).setOnClickListener(this);
        llArea.setOnClickListener(this);
        sales.setOnClickListener(this);
        edt_search.addTextChangedListener(textWatcher);
        goods_srf.setOnRefreshListener(this);
        // Returning false lets scrolling and row clicks go on as usual; the listener only hides
        // the keyboard when the list is touched.
        goods_rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                CommonUtils.hideKeyboard(PromoterGoodsActivity.this);
                return false;
            }
        });
    }

    private void initAdapter() {
        goodsAdapter = new GoodsAdapter();
        goods_rv.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter.bindToRecyclerView(goods_rv);
        goodsAdapter.setOnLoadMoreListener(this, goods_rv);
        goodsAdapter.setOnItemClickListener(this);
        goodsAdapter.setOnItemChildClickListener(this);
    }

    private void initDialog() {
        shareView = new ShareView(this, shareBack);
        // The popup exists only outside mode 0, so onClick checks it for null before showing it.
        if (mType != 0) {
            initSellPop();
        }
    }

    private void initSellPop() {
        // setSellData appends on every call; initSellPop runs once from initDialog, so the list
        // holds exactly three options.
        setSellData();
        if (releaseChoicePopup == null) {
            releaseChoicePopup = new ReleaseChoicePopup(this);
            releaseChoicePopup.SetData(releaseModelBeans);
            releaseChoicePopup.setDefSelect(0);
        }
        // The popup passes back the chosen label and its id. The label goes on the area text, the
        // id becomes goodsType, and resetOptions(1) highlights the area button and reloads from
        // page 1.
        releaseChoicePopup.setCallBackTop(new ReleaseChoicePopup.CallBackTop() {
            @Override
            public void getTopContent(String type, String item_id) {
                tvArea.setText(type);
                goodsType = item_id;
                resetOptions(1);
            }
        });
    }

    private void setSellData() {
        // These ids are the goodsType codes, and "2" is the one that switches getData to the mine
        // endpoint.
        ReleaseModelBean item_one = new ReleaseModelBean("全国商品", "0");
        ReleaseModelBean item_two = new ReleaseModelBean("本地商品", "1");
        ReleaseModelBean item_three = new ReleaseModelBean("我的商品", "2");
        releaseModelBeans.add(item_one);
        releaseModelBeans.add(item_two);
        releaseModelBeans.add(item_three);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.area_ll:
                // In mode 0 the area label has no popup and works as the default sort button.
                if (mType != 0) {
                    if (releaseChoicePopup != null) {
                        releaseChoicePopup.showPopupWindow(llArea);
                    }
                } else {
                    resetOptions(1);
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.price_rl:
                resetOptions(3);
                break;
            case R.id.sales:
                resetOptions(2);
                break;
            case R.id.ll_more_right:
                chooseData();
                break;
        }
    }

    /**
     * Collects the ids of checked rows across every page loaded so far. It shows a toast instead
     * of posting if the list is empty or if no row is checked.
     */
    private void chooseData() {
        List<PromoterGoodsBean.InfoBean.ListBean> list = goodsAdapter.getData();
        if (list.size() > 0) {
            List<String> goodsIdList = new ArrayList();
            for (PromoterGoodsBean.InfoBean.ListBean item : list) {
                if (item.isChecked()) {
                    goodsIdList.add(item.getId());
                }
            }
            if (goodsIdList.size() > 0) {
                submitChooseData(goodsIdList);
            } else {
                toast("未选择商品！");
            }
        } else {
            toast("暂无商品可添加！");
        }
    }

    /**
     * Posts the token and the ids as a JSON array. On code 0 it sends ChooseCarryGoodsBean(1) over
     * EventBus for any subscribers, then closes the screen. A failed request or a non-zero code
     * leaves the screen open with nothing shown.
     */
    private void submitChooseData(List<String> goodsIdList) {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            JSONArray goodsIdArray = new JSONArray();
            for (String goods_id : goodsIdList) {
                goodsIdArray.put(goods_id);
            }
            object.put("goods_id", goodsIdArray);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/Commission/insert",
                    object.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String responce) {
                            try {
                                BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(responce, BaseBean.class);
                                if (baseBean.getCode() == 0) {
                                    EventBus.getDefault().post(new ChooseCarryGoodsBean(1));
                                    PromoterGoodsActivity.this.finish();
                                    PromoterGoodsActivity.this.toast(baseBean.getMessage());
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Highlights the chosen sort button, sets sort, and reloads from page 1. For price,
     * mode_price_mode cycles like this: the first tap goes from 0 to 1 (up icon, sort 4), the next
     * from 1 to 2 (down icon, sort 3), and the one after that back to 1.
     */
    private void resetOptions(int type) {
        sort = type;
        if (type == 1) {
            tvArea.setTextColor(ContextCompat.getColor(this, R.color.withdrawal_color));
            ivArea.setImageResource(R.drawable.icon_extension_goods_down);
            sales.setTextColor(ContextCompat.getColor(this, R.color.app_txt_gray_light));
            price_tv.setTextColor(ContextCompat.getColor(this, R.color.app_txt_gray_light));
            iv_price.setImageResource(R.drawable.icon_delivery_area_none);
            mode_price_mode = 0;
        } else if (type == 2) {
            tvArea.setTextColor(ContextCompat.getColor(this, R.color.app_txt_gray_light));
            ivArea.setImageResource(R.drawable.icon_extension_goods_top);
            sales.setTextColor(ContextCompat.getColor(this, R.color.withdrawal_color));
            price_tv.setTextColor(ContextCompat.getColor(this, R.color.app_txt_gray_light));
            iv_price.setImageResource(R.drawable.icon_delivery_area_none);
            mode_price_mode = 0;
        } else if (type == 3) {
            tvArea.setTextColor(ContextCompat.getColor(this, R.color.app_txt_gray_light));
            ivArea.setImageResource(R.drawable.icon_extension_goods_top);
            sales.setTextColor(ContextCompat.getColor(this, R.color.app_txt_gray_light));
            price_tv.setTextColor(ContextCompat.getColor(this, R.color.withdrawal_color));
            if (mode_price_mode == 0) {
                mode_price_mode = 1;
            } else if (mode_price_mode == 1) {
                mode_price_mode = 2;
            } else if (mode_price_mode == 2) {
                mode_price_mode = 1;
            }
            if (mode_price_mode == 1) {
                iv_price.setImageResource(R.drawable.icon_delivery_area_up);
                sort = 4;
            } else if (mode_price_mode == 2) {
                iv_price.setImageResource(R.drawable.icon_delivery_area_down);
                sort = 3;
            }

        }
        // The reload always starts at page 1, so earlier pages and check marks are replaced.
        goods_srf.autoRefresh();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        if (mType == 0) {
            Intent intent = new Intent(this, HomeStoreDetailActivity_New.class);
            // The detail screen gets type "2" when the goods' shop id equals the user's own shop
            // id, and "1" otherwise.
            if (HUtils.getShop_id().equals(goodsAdapter.getData().get(i).getShop_id())) {
                intent.putExtra("type", "2");
            } else {
                intent.putExtra("type", "1");
            }
            intent.putExtra("shop_id", goodsAdapter.getData().get(i).getShop_id());
            startActivity(intent);
        } else {
            // The checked flag lives on the data item, and only this row is redrawn. Because a
            // page-1 reload replaces the items, it clears every check mark.
            goodsAdapter.getData().get(i).setChecked(!goodsAdapter.getData().get(i).isChecked());
            goodsAdapter.notifyItemChanged(i);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        // The share view is visible only in mode 0 (see convert), so this branch runs only there.
        if (view.getId() == R.id.share) {
            if (!TextUtils.isEmpty(share_url)) {
                if (shareView == null) {
                    shareView = new ShareView(this, shareBack);
                }
                // The link is share_url with the goods id added to its end, for example share_url
                // + "15".
                shareView.showUrl_Img(share_url + goodsAdapter.getData().get(i).getId(),
                        goodsAdapter.getData().get(i).getName(),
                        goodsAdapter.getData().get(i).getDescription(),
                        goodsAdapter.getData().get(i).getThumb(), shareView.SHARE_URL_IMG);
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // page is raised before the request, and failed() lowers it again so a retry asks for the
        // same page.
        page++;
        getData();
    }

    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("keyword", keyWords);
            object.put("page", page);
            object.put("sort", sort);
            object.put("mid", HUtils.getUserMid());
            object.put("area_code", HUtils.getCurAreaCode());
            object.put("type", goodsType);
            // Mode 0 always uses the market endpoint; the other mode picks between the two TXLive
            // endpoints by goodsType.
            BstRequestClient.getInstance().postNoFilt(this, mType == 0 ? "market/Commission/goodsList" :
                            ("2".equals(goodsType) ? "TXLive/Commission/mine" : "TXLive/Commission/areaGoods"),
                    object.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String responce) {
                            setData(responce);
                        }

                        @Override
                        public void failed(Exception e) {
                            // Only load-more failures roll back and mark the footer as failed; a
                            // failed page-1 request keeps the current list, and finish stops the
                            // spinner.
                            if (page > 1) {
                                page--;
                                goodsAdapter.loadMoreFail();
                            }
                        }

                        @Override
                        public void finish() {
                            // Stops the pull-to-refresh spinner after both success and failure.
                            // Load-more state is handled in setData and failed.
                            if (goods_srf != null) {
                                goods_srf.finishRefresh();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On code 0 with page 1, a non-empty list replaces the adapter data, and an empty one shows
     * the empty layout; share_url is refreshed from each first page. For later pages, items are
     * appended and load-more completes, or load-more ends when nothing comes back. A non-zero code
     * changes nothing, and parse errors are only printed.
     */
    private void setData(String responce) {
        try {
            PromoterGoodsBean bean = BstRequestClient.getInstance().getGson().fromJson(responce, PromoterGoodsBean.class);
            if (bean.getCode() == 0) {
                if (page == 1) {
                    if (bean.getInfo().getList() != null) {
                        if (bean.getInfo().getList().size() > 0) {
                            goodsAdapter.setNewData(bean.getInfo().getList());
                            // For example, a first page with 3 items ends load-more, so no page 2
                            // is ever requested.
                            if (bean.getInfo().getList().size() < 5) {
                                goodsAdapter.loadMoreEnd();
                            }
                        } else {
                            goodsAdapter.setEmptyView(R.layout.layout_empty_view);
                            goodsAdapter.setNewData(bean.getInfo().getList());
                        }
                    }
                    share_url = bean.getInfo().getShare_url();
                } else {
                    if (bean.getInfo().getList().size() > 0) {
                        goodsAdapter.addData(bean.getInfo().getList());
                        goodsAdapter.loadMoreComplete();
                    } else {
                        goodsAdapter.loadMoreEnd(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Category popup, built only outside mode 0 and shown from the area button.
     */
    private ReleaseChoicePopup releaseChoicePopup = null;//类别
    /**
     * Options given to the popup, filled by setSellData.
     */
    List<ReleaseModelBean> releaseModelBeans = new ArrayList<>();

    /**
     * Binds one goods row. It shows the share button in mode 0 and the check mark otherwise, and
     * draws the check mark from isChecked. The share view is registered as a child click, so taps
     * on it reach onItemChildClick rather than onItemClick.
     */
    private class GoodsAdapter extends BaseQuickAdapter<PromoterGoodsBean.InfoBean.ListBean, BaseViewHolder> {

        private GoodsAdapter() {
            super(R.layout.item_promoter_goods);
        }

        @Override
        protected void convert(BaseViewHolder helper, PromoterGoodsBean.InfoBean.ListBean item) {
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getThumb(), (ImageView) helper.getView(R.id.goods_icon));
            helper.setText(R.id.title, item.getName());
            helper.setText(R.id.price, "¥" + item.getPrice());
            helper.setText(R.id.rate, "佣金比例 " + item.getCommission_ratio() + "%");
            helper.setText(R.id.zhuan, "¥" + item.getEarnings());
            helper.setVisible(R.id.share, mType == 0);
            helper.setVisible(R.id.iv_check, mType != 0);
            helper.setBackgroundRes(R.id.iv_check, item.isChecked() ? R.drawable.market_cat_select_true : R.drawable.market_cat_select_normal);
            helper.addOnClickListener(R.id.share);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit, so each keystroke stores the trimmed text and starts a new
            // page-1 request.
            keyWords = s.toString().trim();
            goods_srf.autoRefresh();
        }
    };

    /**
     * Every share result is ignored.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareFailed(int share) {

        }

        @Override
        public void shareSuccess(int share) {

        }

        @Override
        public void shareCancle(int share) {

        }
    };


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_promoter_goods;
    }
}

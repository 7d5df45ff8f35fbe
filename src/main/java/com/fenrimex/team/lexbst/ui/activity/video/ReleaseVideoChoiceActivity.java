/*
 * Lets the user pick goods for a video or live release, from a paged, filterable list fetched from
 * "/videos/GoodsSelect/lists". The filter fields type, industry_id, sort and keyword, plus the
 * page counter, are shared state. Each filter change (three dropdown popups, the search box, the
 * clear button, EventBus events) resets page to 1 and re-requests, while scrolling to the end
 * increments page. At startup the screen also fetches the industry categories for the category
 * popup and the shop's verification status, which gates the add-goods button. In launch mode 0 a
 * tapped row is posted over EventBus and the screen closes; otherwise rows are check-marked and
 * their ids are submitted to "TXLive/Commission/insert".
 */
package com.fenrimex.team.lexbst.ui.activity.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.BstStoreAuthActivity;
import com.fenrimex.team.lexbst.ui.activity.SelectIndustryActivity;
import com.fenrimex.team.lexbst.ui.activity.live.bean.ChooseCarryGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.store.NewAddGoodsActivity;
import com.fenrimex.team.lexbst.ui.activity.video.Model.ReleaseBrandClassfify;
import com.fenrimex.team.lexbst.ui.activity.video.Model.ReleaseGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.video.Model.ReleaseVideosBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.EventBean;
import com.fenrimex.team.lexbst.ui.bean.ReleaseModelBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.CommonUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.pop.ReleaseChoicePopup;
import com.fenrimex.team.lexbst.utils.pop.ReleaseSortPopup;
import com.fenrimex.team.lexbst.utils.pop.VideoReleasePopup;
import com.fenrimex.team.lexbst.widge.ParntnerView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加商品
 */
public class ReleaseVideoChoiceActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    /**
     * Built while the activity object is constructed, with the activity as its context;
     * initAdepter attaches it to recyclerView.
     */
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    /**
     * The "mid" extra. It is sent as live_mid in list and submit requests, and when it is empty
     * the tv_add_new button stays hidden.
     */
    private String mMid;
    private SmartRefreshLayout swipe_refresh;
    private Release_Help_To_Sell_Goods_Adepter release_help_to_sell_goods_adepter = null;
    private RecyclerView recyclerView;
    private ReleaseChoicePopup releaseChoicePopup = null;
    private ReleaseSortPopup releaseSortPopup = null;
    private ImageView img_area, img_sorting, img_placed_atthe_top, img_delete_phone;
    private TextView tv_area, tv_sorting, tv_placed_atthe_top;
    private EditText edit_keyword;
    private LinearLayout area_ll, sorting_ll, placed_atthe_top_ll, another_no_goods_ll, another_no_brand_ll;
    /**
     * Listing scope code. It starts as "1", the code of "全国帮卖", which sits at position 1 of the
     * list given to the scope popup along with setDefSelect(1). "3" ("我的商品") adds shop_id to the
     * request, disables the category tab and enables the empty-state panels in setLayout.
     */
    private String type = "1";
    /**
     * Category filter; an empty string requests all categories. The category popup sets it, and
     * switching scope to "3" clears it.
     */
    private String industry_id = "";
    /**
     * Stays empty until the sort popup supplies "1", "2" or "3".
     */
    private String sort = "";
    /**
     * Changed only by the search action, which sets it, and by the clear button or a blank edit
     * box, which reset it to "".
     */
    private String keyword = "";
    /**
     * Shop verification status from shop/verify. While it is still empty (before the response, or
     * after a failed request) the tv_add_goods button does nothing.
     */
    private String is_verify = "";
    private int launchType;
    /**
     * One-based page index. onLoadMoreRequested increments it before the request, and every filter
     * change resets it to 1.
     */
    private int page = 1;

    /**
     * Static launcher rather than a factory: type becomes launchType and mid becomes mMid in the
     * started screen.
     */
    public static void getInstance(Context context, int type, String mid) {
        Intent intent = new Intent(context, ReleaseVideoChoiceActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("mid", mid);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_release_video_choice;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, (float) 0.2)
                .init();
        // Needed for the two onMoonEvent subscribers; onDestroy pairs it with unregister.
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.title_text)).setText("发布选择");
        findViewById(R.id.ll_back).setOnClickListener(this);
        // launchType 0 means tapping an item posts it and closes the screen; any other value means
        // items toggle a check mark and are submitted through the right-hand "选择" button.
        launchType = getIntent().getIntExtra("type", 0);
        // Both extras are read before initView, because initView uses them to decide whether
        // tv_right and tv_add_new are visible.
        mMid = getIntent().getStringExtra("mid");
        // Must run first, because every later init step and request callback uses the views it
        // binds.
        initView();
        // No list request is made directly here; initSwip starts the refresh and registers
        // onRefresh, which is what requests page 1.
        initSwip();
        initAdepter();
        // Creates videoReleasePopup, which set_classfication feeds when the industry list arrives.
        init_pop();
        input();
        initSellPop();
        initSortPop();
        // Starts with the area (scope) tab highlighted.
        jussage(0);
        getReleaseBrandData();
        // Fills is_verify asynchronously; the add-goods button depends on it.
        checkAuthor();
    }

    private void initView() {
        area_ll = findViewById(R.id.area_ll);
        sorting_ll = findViewById(R.id.sorting_ll);
        placed_atthe_top_ll = findViewById(R.id.placed_atthe_top_ll);
        recyclerView = findViewById(R.id.recyclerView);
        tv_sorting = findViewById(R.id.tv_sorting);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        img_area = findViewById(R.id.img_area);
        img_sorting = findViewById(R.id.img_sorting);
        img_placed_atthe_top = findViewById(R.id.img_placed_atthe_top);
        img_delete_phone = findViewById(R.id.img_delete_phone);
        tv_area = findViewById(R.id.tv_area);
        tv_placed_atthe_top = findViewById(R.id.tv_placed_atthe_top);
        another_no_goods_ll = findViewById(R.id.another_no_goods_ll);
        another_no_brand_ll = findViewById(R.id.another_no_brand_ll);
        TextView tv_add_goods = findViewById(R.id.tv_add_goods);
        TextView tv_add_brand = findViewById(R.id.tv_add_brand);
        edit_keyword = findViewById(R.id.edit_keyword);
        area_ll.setOnClickListener(this);
        sorting_ll.setOnClickListener(this);
        placed_atthe_top_ll.setOnClickListener(this);
        img_delete_phone.setOnClickListener(this);
        tv_add_goods.setOnClickListener(this);
        tv_add_brand.setOnClickListener(this);
        // textWatcher is a field initialised during construction, so it is already non-null when
        // it is registered here.
        edit_keyword.addTextChangedListener(textWatcher);

        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_more_right).setVisibility(View.VISIBLE);
        TextView tvRight = findViewById(R.id.tv_right);
        tvRight.setText("选择");
        // The "选择" submit button only shows for launchType 1, although any non-zero launchType switches the
        // list into check mode.
        tvRight.setVisibility(launchType == 1 ? View.VISIBLE : View.GONE);
        tvRight.setOnClickListener(this);

        View tv_add_new = findViewById(R.id.tv_add_new);
        tv_add_new.setOnClickListener(this);
        tv_add_new.setVisibility(TextUtils.isEmpty(mMid) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Each filter tab first restyles itself through jussage(int), then anchors its popup under
        // the tapped row.
        switch (view.getId()) {
            case R.id.area_ll:
                jussage(0);
                releaseChoicePopup.showPopupWindow(area_ll);
                break;
            case R.id.sorting_ll:
                // Under scope "3" the category tab is inert and returns before even changing the
                // highlight.
                if ("3".equals(type)) {
                    return;
                }
                jussage(1);
                // If the industry list has not loaded or came back empty, the tab is highlighted
                // but no popup opens.
                if (dataList.size() <= 0) {
                    return;
                }
                videoReleasePopup.showPopupWindow(sorting_ll);
                break;
            case R.id.placed_atthe_top_ll:
                jussage(2);
                releaseSortPopup.showPopupWindow(placed_atthe_top_ll);
                break;
            case R.id.img_delete_phone:
                // Clearing resets both the field and keyword, then requests page 1 with no keyword
                // and hides the keyboard.
                img_delete_phone.setVisibility(View.GONE);
                edit_keyword.setText("");
                keyword = "";
                page = 1;
                getReleaseTypeData();
                CommonUtils.hideKeyboard(this);
                break;
            case R.id.tv_add_goods:
                // A tap is ignored until checkAuthor has stored a status. Status "1" opens the
                // add-goods screen; any other status opens the store authentication screen with
                // that status and the shop id.
                if (!TextUtils.isEmpty(is_verify)) {
                    if ("1".equals(is_verify)) {
                        Intent intent = new Intent(this, NewAddGoodsActivity.class);
                        intent.putExtra("add_new_goods", "1");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, BstStoreAuthActivity.class);
                        intent.putExtra("status", is_verify);
                        intent.putExtra("shopId", HUtils.getShop_id());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_add_brand:
                startActivity(new Intent(this, SelectIndustryActivity.class));
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_right:
                chooseData();
                break;
            case R.id.tv_add_new:
                // Opens the same add-goods screen as a verified tv_add_goods tap, but also passes
                // mid and does not check is_verify.
                Intent intent = new Intent(this, NewAddGoodsActivity.class);
                intent.putExtra("add_new_goods", "1");
                intent.putExtra("mid", mMid);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Gathers the ids of checked rows across every page currently loaded in the adapter. For
     * example, with three rows loaded and only the second checked, list is [id2] and is submitted.
     * An empty adapter or no checked rows only shows a toast.
     */
    private void chooseData() {
        List<ReleaseGoodsBean> data = release_help_to_sell_goods_adepter.getData();
        if (data.size() > 0) {
            List<String> list = new ArrayList<>();
            for (ReleaseGoodsBean bean : data) {
                if (bean.isChecked()) {
                    list.add(bean.getId());
                }
            }
            if (list.size() > 0) {
                submitChooseData(list);
            } else {
                toast("未选择商品！");
            }
        } else {
            toast("暂无商品可添加！");
        }
    }

    /**
     * Posts {token, goods_id: [ids], live_mid: mMid}. When the response code is 0 it broadcasts
     * ChooseCarryGoodsBean(1) and closes the screen. Any other code, or a failed request, leaves
     * the screen open with the selection as it was.
     */
    private void submitChooseData(List<String> list) {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            JSONArray array = new JSONArray();
            for (String s : list) {
                array.put(s);
            }
            object.put("goods_id", array);
            object.put("live_mid", mMid);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/Commission/insert", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (bean.getCode() == 0) {
                            EventBus.getDefault().post(new ChooseCarryGoodsBean(1));
                            // Qualified with the outer class because RequestCallBack has its own
                            // finish(); an unqualified call here would run that empty callback
                            // method instead of closing the activity.
                            ReleaseVideoChoiceActivity.this.finish();
                            toast(bean.getMessage());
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

    private VideoReleasePopup videoReleasePopup = null;
    /**
     * Collects the industries from set_classfication. In this class its only use is as the
     * loaded-or-not test before the category popup opens.
     */
    private List<ReleaseBrandClassfify.InfoBean.ListBean> dataList = new ArrayList<>();

    /**
     * Requests the industry list once with own=1. A failed request leaves dataList empty, so the
     * category tab never opens.
     */
    private void getReleaseBrandData() {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("own", "1");
            JSONObject object = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/industry/lists", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    set_classfication(response);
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
     * Parses the response twice: first as RequestBean just to read the code, then as the full
     * ReleaseBrandClassfify. Only a non-empty list reaches dataList and the popup.
     */
    private void set_classfication(String string) {
        try {
            Gson gson = new Gson();
            RequestBean bean = gson.fromJson(string, RequestBean.class);
            if (bean.getCode() == 0) {
                ReleaseBrandClassfify classfify = gson.fromJson(string, ReleaseBrandClassfify.class);
                if (classfify.getInfo().getList() != null && classfify.getInfo().getList().size() > 0) {
                    dataList.addAll(classfify.getInfo().getList());
                    videoReleasePopup.setData(classfify.getInfo().getList());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSwip() {
        swipe_refresh.autoRefresh();
        swipe_refresh.setOnRefreshListener(this);
    }

    /**
     * Called from the list request's finish callback and when building the request throws, so the
     * pull-to-refresh spinner always stops.
     */
    private void stopRefresh() {
        if (swipe_refresh != null) {
            swipe_refresh.finishRefresh();
        }
    }

    private void initAdepter() {
        recyclerView.setLayoutManager(layoutManager);
        release_help_to_sell_goods_adepter = new Release_Help_To_Sell_Goods_Adepter();
        release_help_to_sell_goods_adepter.openLoadAnimation();
        recyclerView.setAdapter(release_help_to_sell_goods_adepter);
        // Binding load-more to recyclerView makes the adapter call onLoadMoreRequested when the
        // user scrolls to the last row.
        release_help_to_sell_goods_adepter.setOnLoadMoreListener(this, recyclerView);

        release_help_to_sell_goods_adepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (launchType == 0) {
                    // Partner status decides the outcome of a tap: empty means the tap is ignored,
                    // "0" offers the partner application dialog, and any other value sends the
                    // goods back.
                    if (TextUtils.isEmpty(HUtils.isPartner())) {
                        return;
                    }
                    if ("0".equals(HUtils.isPartner())) {
                        showPartnerDialog();
                    } else {
                        // Wrapped with type 0 and posted over EventBus, then the screen closes.
                        ReleaseGoodsBean goodsBean = (ReleaseGoodsBean) adapter.getData().get(position);
                        ReleaseVideosBean videosBean = new ReleaseVideosBean();
                        videosBean.setType(0);
                        videosBean.setData(goodsBean);
                        EventBus.getDefault().post(videosBean);
                        finish();
                    }
                } else {
                    // Flips only the tapped row's flag and rebinds just that position, so convert
                    // swaps the check background without reloading the list.
                    release_help_to_sell_goods_adepter.getData().get(position).setChecked(!release_help_to_sell_goods_adepter.getData().get(position).isChecked());
                    release_help_to_sell_goods_adepter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // The increment happens before the request, so the request asks for the next page. A
        // failed request is rolled back in failed(), but a response with a non-zero code is not
        // rolled back.
        page++;
        getReleaseTypeData();
    }

    /**
     * Builds the request from the current filter fields, so callers change a field and reset page
     * before calling this. All values go as strings, for example page 2 as "2". shop_id is added
     * only for scope "3", and city_code comes from the selected location area code.
     */
    private void getReleaseTypeData() {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", type);
            map.put("industry_id", industry_id);
            map.put("sort", sort);
            map.put("page", page + "");
            map.put("token", HUtils.getToken());
            if ("3".equals(type)) {
                map.put("shop_id", HUtils.getShop_id());
            }
            map.put("keyword", keyword);
            map.put("city_code", HUtils.getLocAreacodeSelect());
            map.put("live_mid", mMid);

            JSONObject object = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/videos/GoodsSelect/lists", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception e) {
                    // Rolls back the increment from onLoadMoreRequested so the same page is asked
                    // for again next time, and shows the load-more retry. A page-1 request keeps
                    // page at 1.
                    if (page > 1) {
                        page--;
                        release_help_to_sell_goods_adepter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    stopRefresh();
                }
            });
        } catch (Exception e) {
            stopRefresh();
            e.printStackTrace();
        }
    }

    /**
     * Handles both the first page and appended pages. On page 1 the data is replaced, and fewer
     * than 10 items marks the list as ended; for example, 7 items ends load-more immediately. A
     * later page is appended and ends load-more only when it comes back empty.
     */
    private void setData(String response) {
        try {
            BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (bean.getCode() == 0) {
                BaseBean<List<ReleaseGoodsBean>> bean1 = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<ReleaseGoodsBean>>>() {
                }.getType());
                List<ReleaseGoodsBean> list = bean1.getInfo();
                if (page == 1) {
                    if (list != null && list.size() > 0) {
                        release_help_to_sell_goods_adepter.setNewData(list);
                        if (list.size() < 10) {
                            release_help_to_sell_goods_adepter.loadMoreEnd();
                        }
                    } else {
                        // A null or empty first page clears the rows and installs the empty
                        // placeholder layout.
                        release_help_to_sell_goods_adepter.setNewData(list);
                        release_help_to_sell_goods_adepter.setEmptyView(R.layout.layout_empty_view);
                    }
                } else {
                    release_help_to_sell_goods_adepter.addData(list);
                    if (list.size() <= 0) {
                        release_help_to_sell_goods_adepter.loadMoreEnd();
                    } else {
                        release_help_to_sell_goods_adepter.loadMoreComplete();
                    }
                }
                // Runs after every successful response, so the empty-state panels reflect the
                // freshly loaded rows.
                jussage();
            } else {
                // The application context is used, so the toast does not depend on this activity
                // still being shown.
                Toast.makeText(ApplicationUtil.getContext(), bean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-down refresh reloads from page 1 with the current filters unchanged.
        page = 1;
        getReleaseTypeData();
    }

    private void init_pop() {
        // The null check keeps the instance created here, so the callback below is attached to the
        // same popup that set_classfication later fills.
        if (videoReleasePopup == null) {
            videoReleasePopup = new VideoReleasePopup(ReleaseVideoChoiceActivity.this);
        }
        videoReleasePopup.setCallBackContent(new VideoReleasePopup.CallBackContent() {
            @Override
            public void getClassfIcatinContent(String content, String industry_id1) {
                tv_sorting.setText(content);
                industry_id = industry_id1;
                page = 1;
                getReleaseTypeData();
            }
        });
    }

    /**
     * Highlights tab (0 area, 1 category, 2 sort) with the down arrow and blue text, and
     * resets the other two to up arrows and grey.
     */
    private void jussage(int tab) {
        switch (tab) {
            case 0:
                img_area.setImageResource(R.drawable.xiala_down);
                img_sorting.setImageResource(R.drawable.xiala_up);
                img_placed_atthe_top.setImageResource(R.drawable.xiala_up);
                tv_area.setTextColor(Color.parseColor("#416ce3"));
                tv_sorting.setTextColor(Color.parseColor("#333333"));
                tv_placed_atthe_top.setTextColor(Color.parseColor("#333333"));
                break;
            case 1:
                img_area.setImageResource(R.drawable.xiala_up);
                img_sorting.setImageResource(R.drawable.xiala_down);
                img_placed_atthe_top.setImageResource(R.drawable.xiala_up);
                tv_area.setTextColor(Color.parseColor("#333333"));
                tv_sorting.setTextColor(Color.parseColor("#416ce3"));
                tv_placed_atthe_top.setTextColor(Color.parseColor("#333333"));
                break;
            case 2:
                img_area.setImageResource(R.drawable.xiala_up);
                img_sorting.setImageResource(R.drawable.xiala_up);
                img_placed_atthe_top.setImageResource(R.drawable.xiala_down);
                tv_area.setTextColor(Color.parseColor("#333333"));
                tv_sorting.setTextColor(Color.parseColor("#333333"));
                tv_placed_atthe_top.setTextColor(Color.parseColor("#416ce3"));
                break;
            // Values outside 0 to 2 leave the tab styling as it was.
            default:
                break;
        }
    }

    /**
     * Scope options for the area popup, each pairing its label with the type code sent to the
     * server.
     */
    List<ReleaseModelBean> releaseModelBeans = new ArrayList<>();

    /**
     * Appends to the field rather than replacing it, so it must run only once; initSellPop is its
     * single caller.
     */
    private void setSellData() {
        ReleaseModelBean model2 = new ReleaseModelBean("本地帮卖", "2");
        ReleaseModelBean model3 = new ReleaseModelBean("全国帮卖", "1");
        ReleaseModelBean model4 = new ReleaseModelBean("我的商品", "3");
        releaseModelBeans.add(model2);
        releaseModelBeans.add(model3);
        releaseModelBeans.add(model4);
    }

    private void initSellPop() {
        setSellData();
        if (releaseChoicePopup == null) {
            releaseChoicePopup = new ReleaseChoicePopup(this);
            releaseChoicePopup.SetData(releaseModelBeans);
            // Together with type's initial "1", this makes the popup and the request agree on the
            // starting scope.
            releaseChoicePopup.setDefSelect(1);
        }
        releaseChoicePopup.setCallBackTop(new ReleaseChoicePopup.CallBackTop() {
            @Override
            public void getTopContent(String content, String types) {
                tv_area.setText(content);
                // Entering scope "3" also drops the category filter and restores the category
                // tab's placeholder label, because that tab is disabled there.
                type = types;
                if ("3".equals(type)) {
                    industry_id = "";
                    tv_sorting.setText("选择分类");
                }
                page = 1;
                // Clears the old scope's rows at once, so they are not shown while the new scope
                // loads.
                release_help_to_sell_goods_adepter.setNewData(null);
                getReleaseTypeData();
            }
        });
    }

    List<ReleaseModelBean> releaseSortModelBeans = new ArrayList<>();

    private void initSortPop() {
        setSortData();
        if (releaseSortPopup == null) {
            releaseSortPopup = new ReleaseSortPopup(this);
            releaseSortPopup.SetData(releaseSortModelBeans);
        }
        releaseSortPopup.setCallBackTop(new ReleaseSortPopup.CallBackTop() {
            @Override
            public void getTopContent(String content, String types) {
                tv_placed_atthe_top.setText(content);
                // Stores the server sort code ("1", "2" or "3" from setSortData) and reloads from
                // page 1.
                sort = types;
                page = 1;
                getReleaseTypeData();
            }
        });
    }

    /**
     * Like setSellData, this appends to the field and runs once, from initSortPop.
     */
    private void setSortData() {
        ReleaseModelBean model1 = new ReleaseModelBean("最新时间", "1");
        ReleaseModelBean model2 = new ReleaseModelBean("佣金排序", "2");
        ReleaseModelBean model3 = new ReleaseModelBean("销量排序", "3");
        releaseSortModelBeans.add(model1);
        releaseSortModelBeans.add(model2);
        releaseSortModelBeans.add(model3);
    }

    /**
     * Overload without arguments that switches between the list and the empty-state panels. Only
     * scope "3" can show a panel; every other scope always shows the list.
     */
    private void jussage() {
        if ("3".equals(type)) {
            setLayout();
        } else {
            another_no_goods_ll.setVisibility(View.GONE);
            another_no_brand_ll.setVisibility(View.GONE);
            swipe_refresh.setVisibility(View.VISIBLE);
        }
    }

    private void setLayout() {
        // A shop id of "0" shows another_no_brand_ll in place of the list, whatever rows were
        // loaded.
        if ("0".equals(HUtils.getShop_id())) {
            another_no_goods_ll.setVisibility(View.GONE);
            another_no_brand_ll.setVisibility(View.VISIBLE);
            swipe_refresh.setVisibility(View.GONE);
        } else {
            if (release_help_to_sell_goods_adepter.getData().size() <= 0) {
                // With no rows and no keyword, the no-goods panel replaces the list. A keyword
                // search with no hits keeps the list and its empty view.
                if (TextUtils.isEmpty(keyword)) {
                    another_no_goods_ll.setVisibility(View.VISIBLE);
                    another_no_brand_ll.setVisibility(View.GONE);
                    swipe_refresh.setVisibility(View.GONE);
                } else {
                    another_no_goods_ll.setVisibility(View.GONE);
                    another_no_brand_ll.setVisibility(View.GONE);
                    swipe_refresh.setVisibility(View.VISIBLE);
                }
            } else {
                another_no_goods_ll.setVisibility(View.GONE);
                another_no_brand_ll.setVisibility(View.GONE);
                swipe_refresh.setVisibility(View.VISIBLE);
            }
        }
    }

    private void input() {
        edit_keyword.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        edit_keyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edit_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a query. It returns true to consume the
                // action, and returns false after the empty-content toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = edit_keyword.getText().toString();
                    // The text is not trimmed here, so a query of only spaces is sent as is, but
                    // textWatcher treats the same text as empty.
                    if (!TextUtils.isEmpty(content)) {
                        page = 1;
                        //隐藏软键盘
                        CommonUtils.hideKeyboard(ReleaseVideoChoiceActivity.this);
                        keyword = content;
                        getReleaseTypeData();
                        return true;
                    } else {
                        toast("当前内容不能为空");
                    }
                }
                return false;
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A trimmed non-empty edit only shows the clear button; the search runs only from the
            // IME action.
            if (s.toString().trim().length() > 0) {
                img_delete_phone.setVisibility(View.VISIBLE);
            } else {
                // Every edit that leaves the trimmed text empty (for example, deleting the last
                // character, or typing only spaces) drops the keyword and reloads page 1
                // unfiltered.
                img_delete_phone.setVisibility(View.GONE);
                keyword = "";
                page = 1;
                getReleaseTypeData();
            }
        }
    };

    /**
     * A non-static inner class, so convert can read launchType when each row is bound.
     */
    public class Release_Help_To_Sell_Goods_Adepter extends BaseQuickAdapter<ReleaseGoodsBean, BaseViewHolder> {

        Release_Help_To_Sell_Goods_Adepter() {
            super(R.layout.help_to_sell_goods_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReleaseGoodsBean item) {
            // Mode 0 shows the per-row sell label, and any other mode shows the check box;
            // tv_sure_my is always hidden.
            helper.setVisible(R.id.tv_sure_help_to_sell, launchType == 0);
            helper.setVisible(R.id.iv_check, launchType != 0);
            helper.setVisible(R.id.tv_sure_my, false);
            helper.setText(R.id.goods_describle, item.getDescription());
            helper.setText(R.id.tv_goods_cent_commission, "分佣" + "    " + item.getCommission_ratio() + "%");
            helper.setBackgroundRes(R.id.iv_check, item.isChecked() ? R.drawable.life_people_group_select_bg : R.drawable.life_people_group_unselect_bg);
            if (item.getImages() != null && !TextUtils.isEmpty(item.getImages())) {
                ImageUtil.loadImageMemory(mContext, item.getImages(), (ImageView) helper.getView(R.id.goods_icon));
            }
            helper.setText(R.id.tv_goods_unit, "/" + item.getUnit());

            // A goods item whose is_active is "1" shows its activity name and activity price in
            // place of the regular name and price.
            if ("1".equals(item.getIs_active())) {
                helper.setText(R.id.goods_name, item.getActivity_name());
                helper.setText(R.id.tv_goods_price, "¥ " + item.getActivity_price());
            } else {
                helper.setText(R.id.goods_name, item.getName());
                helper.setText(R.id.tv_goods_price, "¥ " + item.getPrice());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any EventBean, whatever it carries, reloads the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventBean bean) {
        page = 1;
        getReleaseTypeData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig config) {
        switch (config) {
            // This is the only EventConfig value handled. It reloads page 1 and also re-fetches
            // is_verify, so the add-goods button follows the new status.
            case RRESH_GOODS_MANAGER_STATE:
                //刷新列表数据
                page = 1;
                getReleaseTypeData();
                checkAuthor();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog's use callback is the only path to commitApply.
     */
    private void showPartnerDialog() {
        ParntnerView view = new ParntnerView(this);
        view.setUseTool(new ParntnerView.useTool() {
            @Override
            public void use() {
                //提交申请
                commitApply();
            }
        });
        view.show();
    }

    /**
     * Sends only the token. The code is compared as a string via getString, which also accepts a
     * numeric code. On success the list reloads from page 1 and TASKGET_SUC is broadcast; on any
     * other code only the message is shown.
     */
    private void commitApply() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "partner/becomeAgent", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if ("0".equals(object.getString("code"))) {
                            page = 1;
                            toast(object.getString("message"));
                            getReleaseTypeData();
                            EventBus.getDefault().post(EventConfig.TASKGET_SUC);
                        } else {
                            toast(object.getString("message"));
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

    //检查当前店铺的认证状态
    private void checkAuthor() {
        // The shop id from HUtils is sent as shop_id. Reading "info" through getString and parsing
        // it again works whether the server sends info as a nested object or as a JSON string. On
        // success only the status field is kept, in is_verify.
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("shop_id", HUtils.getShop_id());
            JSONObject object = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "shop/verify", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (Integer.parseInt(object.getString("code")) == 0) {
                            JSONObject jso = new JSONObject(object.getString("info"));
                            is_verify = jso.getString("status");
                        } else {
                            toast(object.getString("message"));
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
}

/*
 * Shows a searchable, paged list of brand entries for the trade-area circles of the selected area
 * code. beforeSetView wires the views, then loads the circle list, puts an extra entry with id "0"
 * in front, and builds a tab strip from it. Tab taps, popup picks, the sort radio group and the
 * search key each update tradId, selectPosition or sort and call autoRefresh. onRefresh then
 * resets page to 1 and getTradData posts those filters, while load-more raises page first.
 * setTradData replaces the rows on page 1 and appends them on later pages, and info is shared by
 * the tabs, the selection popup and the join view.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.adepter.OtherAllBrandAdepter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandCircleBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandInfoItemBean;
import com.fenrimex.team.lexbst.ui.bean.TradAreaListBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.indicators.CommonPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.BrandTradAreaSelPop;
import com.fenrimex.team.lexbst.widge.JoinTradSelView;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, popup selection, the keyboard search action,
 * pull-to-refresh, load-more and row clicks, so each of those paths lands in a method of this
 * class.
 */
public class BrandTradAreaActivity extends BaseActivity implements View.OnClickListener, BrandTradAreaSelPop.TradSelectLister, TextView.OnEditorActionListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private EditText edt_search;
    private MagicIndicator mic_trade;
    private SmartRefreshLayout srl_trade;
    /**
     * Id of the circle being filtered on; read from the "tradId" extra, then replaced by tab or
     * popup choices, and sent as circle_id in every list request.
     */
    private String tradId;
    /**
     * Circle list from the cityCircle response plus the extra leading entry; null until that
     * response arrives.
     */
    private List<HomeBrandCircleBean> info;
    private BrandTradAreaSelPop brandTradAreaSelPop;
    /**
     * Index into info of the highlighted tab; keeps its initial 0 when no entry matches tradId.
     */
    private int selectPosition;
    /**
     * Page number sent with the next list request; 1 means setTradData replaces the list rather
     * than appending to it.
     */
    private int page = 1;
    private OtherAllBrandAdepter tradInfoAdapter;
    /**
     * 1 while the rb_recommend button is checked, 2 for any other button of the group.
     */
    private int sort = 1;
    private JoinTradSelView joinTradSelView;
    private ShareView shareView;
    /**
     * Share data taken from page-1 responses; the ll_more click does nothing while shareURL is
     * empty.
     */
    public String shareURL;
    public String shareTitle;
    public String shareDes;
    public String shareImage;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_brand_tradarea;
    }

    @Override
    protected void beforeSetView() {
        // Views are wired before the circle request, since setCate and initTab use fields that
        // initView assigns.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initDialog();
        getTradList();
    }

    private void initView() {
        // May be null when the extra is missing; then the leading entry is the selected one and no
        // circle_id is sent.
        tradId = getIntent().getStringExtra("tradId");

        edt_search = findViewById(R.id.edt_search);
        mic_trade = findViewById(R.id.mic_trade);
        View iv_screen_trade = findViewById(R.id.iv_screen_trade);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        findViewById(R.id.iv_join_trade).setOnClickListener(this);
        iv_screen_trade.setOnClickListener(this);
        edt_search.setOnEditorActionListener(this);

        RadioGroup rg_trade = findViewById(R.id.rg_trade);
        // Any change of checked button switches the sort and reloads from page 1 through the
        // refresh listener.
        rg_trade.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_recommend) {
                    sort = 1;
                } else {
                    sort = 2;
                }
                srl_trade.autoRefresh();
            }
        });
        RadioButton rb_recommend = findViewById(R.id.rb_recommend);
        srl_trade = findViewById(R.id.srl_trade);
        srl_trade.setOnRefreshListener(this);
        RecyclerView rv_trade = findViewById(R.id.rv_trade);
        // The adapter reports paging through onLoadMoreRequested and row taps through onItemClick,
        // both on this activity.
        tradInfoAdapter = new OtherAllBrandAdepter();
        tradInfoAdapter.showDes(true);
        rv_trade.setLayoutManager(new LinearLayoutManager(this));
        tradInfoAdapter.bindToRecyclerView(rv_trade);
        tradInfoAdapter.setOnLoadMoreListener(this,rv_trade);
        tradInfoAdapter.setOnItemClickListener(this);


        // Checked last because the radio listener calls srl_trade.autoRefresh; when the button was
        // not already checked this sets sort to 1 and starts the first list load, which needs
        // srl_trade to be assigned already.
        rb_recommend.setChecked(true);
    }

    private void initDialog() {
        // Created up front; the ll_more branch still recreates it if it is null.
        shareView = new ShareView(this,null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_screen_trade:
                showTradPop();
                break;
            case R.id.iv_join_trade:
                joinTrad();
                break;
            case R.id.ll_more:
                // Sharing waits until a page-1 response has filled shareURL.
                if (TextUtils.isEmpty(shareURL)){
                    return;
                }
                if (shareView == null){
                    shareView = new ShareView(this,null);
                }
                shareView.showUrl_Img(shareURL,shareTitle,shareDes,shareImage,shareView.SHARE_URL_IMG);
                break;
        }
    }

    /**
     * The popup is built once with info as it is at the first tap; later taps only move its
     * highlight to selectPosition. Picks come back through tradSelectListner.
     */
    private void showTradPop() {
        if (brandTradAreaSelPop == null){
            brandTradAreaSelPop = new BrandTradAreaSelPop(this, info,selectPosition,this);
        }else {
            brandTradAreaSelPop.setPosition(selectPosition);
        }
        brandTradAreaSelPop.showPopupWindow(mic_trade);
    }
    /**
     * Three outcomes: not logged in opens the login view, a shop id of "0" opens
     * SelectIndustryActivity, and otherwise the user picks a circle to join.
     */
    private void joinTrad() {
        if (!HUtils.isLogin()){
            LoginView.showLoginView(this);
            return;
        }
        if (HUtils.getShop_id().equals("0")){
            startActivity(new Intent(this,SelectIndustryActivity.class));
        }else {
            showJoinView();
        }
    }
    private void showJoinView() {
        if (joinTradSelView == null){
            joinTradSelView = new JoinTradSelView(this);
        }
        // The listener is set on every call, so the reused view always reports its pick to
        // toJoinTrad.
        joinTradSelView.setmTradSelectLister(new JoinTradSelView.TradSelectLister() {
            @Override
            public void tradSelectListner(String circle_id) {
                toJoinTrad(circle_id);
            }
        });
        joinTradSelView.show(info);
    }
    /**
     * Posts circle_id and the login token to joinCircle; the progress indicator shown first is
     * closed in finish, and the server's message is toasted whatever the response code.
     */
    private void toJoinTrad(String circle_id){
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("circle_id",circle_id);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "circle/circle/joinCircle", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        toast(jsonObject.getString("message"));
                    }catch (Exception e){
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard search action triggers a reload; the keyword itself is read from
        // edt_search inside getTradData.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            srl_trade.autoRefresh();
        }
        // Returning false leaves the action unconsumed, so the default handling still runs.
        return false;
    }

    /**
     * Fetches the circles for the selected area code; only a code of 0 is used, and a failure
     * leaves info null and builds no tabs.
     */
    private void getTradList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            jsonObject.put("token",HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "circle/circle/cityCircle", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Parsed twice: first untyped to check the code, then with a TypeToken so
                        // info deserializes as a list of circle beans.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response,
                                BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            baseBean = BstRequestClient.getInstance().getGson().fromJson(response,
                                    new TypeToken<BaseBean<List<HomeBrandCircleBean>>>() {
                                    }.getType());
                            info = (List<HomeBrandCircleBean>) baseBean.getInfo();
                            // Synthetic first entry with id "0"; it is marked selected only when
                            // no tradId came in, and at index 0 it matches the initial
                            // selectPosition.
                            HomeBrandCircleBean bean = new HomeBrandCircleBean();
                            bean.setImage("");
                            bean.setImages("");
                            bean.setId("0");
                            bean.setName("全部");
                            bean.setSelJoin(false);
                            bean.setSel(TextUtils.isEmpty(tradId)?true:false);
                            // Inserting at 0 shifts every server circle up by one, so a tab index
                            // always equals its index in info.
                            info.add(0,bean);
                            setCate(info);

                        }
                    }catch (Exception e){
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Walks info once, recording the index whose id equals tradId and marking it selected, while
     * collecting names as tab titles. Example: tradId "12" found at index 3 gives selectPosition
     * 3; a null tradId matches nothing and selectPosition keeps 0. An empty list builds no tabs.
     */
    private void setCate(List<HomeBrandCircleBean> info) {
        try {
            List<String> mCateTitles = new ArrayList<>();
            //初始化分类数据
            if (info.size() > 0) {
                for (int i = 0; i < info.size(); i++) {
                    HomeBrandCircleBean channelBean = info.get(i);
                    if (channelBean.getId().equals(tradId)){
                        selectPosition = i;
                        channelBean.setSel(true);
                        info.set(i,channelBean);
                    }
                    mCateTitles.add(channelBean.getName());
                }
                initTab(mCateTitles);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the indicator strip with one equally weighted title per circle; no pager is attached,
     * so selection is pushed in by hand through onPageSelected and a zero-offset onPageScrolled.
     */
    private void initTab(List<String> mCateTitles) {

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mCateTitles == null ? 0 : mCateTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mCateTitles.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(BrandTradAreaActivity.this, R.color.color_text_gray));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(BrandTradAreaActivity.this, R.color.color_text_black));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moves the highlight, sets the flag on the tapped entry and clears it on
                        // the previous one, then switches the filter and reloads page 1.
                        mic_trade.onPageSelected(index);
                        mic_trade.onPageScrolled(index, 0, 0);
                        HomeBrandCircleBean channelBean = info.get(index);
                        channelBean.setSel(true);
                        info.set(index,channelBean);
                        // Reads the old selectPosition, so this must run before selectPosition is
                        // reassigned below.
                        HomeBrandCircleBean previousBean = info.get(selectPosition);
                        previousBean.setSel(false);
                        info.set(selectPosition,previousBean);
                        tradId = channelBean.getId();
                        selectPosition = index;
                        srl_trade.autoRefresh();
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A fixed 36 by 5 dp drawable under the selected title, accelerating at the start
                // of a move and decelerating at its end.
                CommonPagerIndicator indicator = new CommonPagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
                indicator.setDrawableHeight(UIUtil.dip2px(context, 5));
                indicator.setDrawableWidth(UIUtil.dip2px(context, 36));
                indicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.bg_trade_indicator));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        mic_trade.setNavigator(commonNavigator);
        // Shows the tab found by setCate as selected from the start.
        mic_trade.onPageSelected(selectPosition);
        mic_trade.onPageScrolled(selectPosition, 0, 0);
    }

    /**
     * Called by the popup with an index into info; mirrors a tab tap by moving the indicator,
     * switching tradId and reloading.
     */
    @Override
    public void tradSelectListner(int position) {
        mic_trade.onPageSelected(position);
        mic_trade.onPageScrolled(position, 0, 0);
        tradId = info.get(position).getId();
        srl_trade.autoRefresh();
        selectPosition = position;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Restarting at page 1 makes setTradData replace the rows and refill the share fields if
        // still empty.
        page = 1;
        getTradData();
    }

    @Override
    public void onLoadMoreRequested() {
        // page is increased before the request and is decreased again if the request fails, so a
        // failed load-more retries that page on the next attempt.
        page += 1;
        getTradData();
    }

    /**
     * Posts every current filter, namely area code, coordinates, sort, circle, the search box
     * keyword and page, to the lists endpoint. A null tradId makes org.json drop circle_id from
     * the body.
     */
    private void getTradData() {
        try {
            JSONObject object = new JSONObject();
            object.put("area_code", HUtils.getLocAreacodeSelect());
            object.put("lat",HUtils.getLatSelect());
            object.put("lng",HUtils.getLngSelect());
            object.put("sort",sort);
            object.put("circle_id",tradId);
            object.put("keyword",edt_search.getText().toString());
            object.put("page",page);
            BstRequestClient.getInstance().postNoFilt(this, "circle/circle/lists", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setTradData(response);
                }

                @Override
                public void failed(Exception e) {
                    // Only a load-more failure rolls page back, e.g. a failed page 3 returns page
                    // to 2 so the next attempt asks for 3 again; a failed refresh keeps page 1 and
                    // the old rows.
                    if (page > 1) {
                        page -= 1;
                        tradInfoAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // Only the refresh indicator is finished here. Load-more state is settled in
                    // setTradData after a response, or in failed after a request failure.
                    if (srl_trade != null) {
                        srl_trade.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the circle response, parsed untyped for the code and then typed, here as
     * TradAreaListBean.
     */
    private void setTradData(String response) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response,
                    BaseBean.class);
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(response,
                        new TypeToken<BaseBean<TradAreaListBean>>() {
                        }.getType());
                TradAreaListBean tradAreaListBean = (TradAreaListBean) baseBean.getInfo();
                List<HomeBrandInfoItemBean> list = tradAreaListBean.getList();
                // Page 1 replaces the data, and a full page is taken as 10 rows: 7 rows ends
                // paging at once, while 10 leaves load-more open for page 2.
                if (page == 1){
                    if (list != null && list.size() > 0){
                        tradInfoAdapter.setNewData(list);
                        if (list.size() < 10){
                            tradInfoAdapter.loadMoreEnd(false);
                        }
                    }else {
                        // An empty or missing list shows the empty layout and clears the rows.
                        tradInfoAdapter.setEmptyView(R.layout.layout_empty_view);
                        tradInfoAdapter.setNewData(list);
                    }
                    // Each share field is filled only while empty, so values from the first
                    // successful page-1 response stay for the life of the screen even after
                    // changing circle, sort or keyword.
                    if (TextUtils.isEmpty(shareURL))
                        shareURL = tradAreaListBean.getShare().getShareURL();
                    if (TextUtils.isEmpty(shareTitle))
                        shareTitle = tradAreaListBean.getShare().getShareTitle();

                    if (TextUtils.isEmpty(shareDes))
                        shareDes = tradAreaListBean.getShare().getShareDes();
                    if (TextUtils.isEmpty(shareImage))
                        shareImage = tradAreaListBean.getShare().getShareImage();
                }else {
                    // Later pages end paging on an empty result; otherwise the current load is
                    // closed and the rows appended.
                    if (tradAreaListBean.getList().size() <= 0){
                        tradInfoAdapter.loadMoreEnd(false);
                    }else {
                        tradInfoAdapter.loadMoreComplete();
                        tradInfoAdapter.addData(tradAreaListBean.getList());
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(BrandTradAreaActivity.this, HomeStoreDetailActivity_New.class);
        // position indexes the adapter's data, which holds every page loaded since the last
        // refresh.
        HomeBrandInfoItemBean infoItemBean = tradInfoAdapter.getData().get(position);
        // An entry whose id equals the user's own shop id opens the detail with type "2" and that
        // shop id; any other entry passes its own id with type "1".
        if (infoItemBean.getId().equals(HUtils.getShop_id())){
            intent.putExtra("type","2");
            intent.putExtra("shop_id",HUtils.getShop_id());
        }else {
            intent.putExtra("shop_id",infoItemBean.getId());
            intent.putExtra("type","1");
        }
        startActivity(intent);
    }

}

/*
 * Lets the user choose teams to place an advertisement with, grouped by province, and saves that
 * choice to the server. Startup seeds a selection map from the intent and then fetches the
 * province list. The first province then triggers a pull-to-refresh that loads the first page of
 * teams. Every fetched page is merged with the selection map, so earlier choices stay ticked
 * across refreshes, filters and paging. The adapter's select, edit and child-click callbacks, the
 * team-detail result and the keyboard-hide hook all write back into the same map. Confirm posts
 * that map to the save endpoint; clear empties it locally and asks the server to drop its current
 * selection.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.DeliveryAreaTeamAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.DeliveryAreaTitleAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.CostBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeliveryAreaBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeliveryAreaListBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeliveryAreaProvinceBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeliveryAreaTeamBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.widget.OnDeliveryAreaSelectListener;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SoftKeyBoardListener;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler, refresh handler, load-more handler and soft-keyboard listener, so
 * all list reloads go through onRefresh or onLoadMoreRequested and then getAreaData.
 */
public class DeliveryAreaActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Request code for TeamDetailsActivity; its result carries a customer service id and name plus
     * the row position that was sent with the request.
     */
    private static final int REQUEST_CODE_SELECT_TEAM = 104;
    private SmartRefreshLayout refreshLayout;
    private EditText edit_keyword;
    /**
     * Distance sort direction: false is sent as 1 and true as 2. The initial false matches the
     * down arrow set in initView.
     */
    private boolean distance;
    /**
     * area_code stays null until the province list arrives. achievement and well_received start
     * null; org.json drops a key put with a null value, so they are omitted until first tapped,
     * and afterwards cycle through "2", "1" and "".
     */
    private String area_code,achievement,well_received;
    private DeliveryAreaTeamAdapter teamAdapter;
    private DeliveryAreaTitleAdapter titleAdapter;
    private ImageView iv_distance, iv_achievement, iv_customer_praise;
    /**
     * Selected teams keyed by team id, so selecting a team again replaces its entry rather than
     * duplicating it. LinkedHashMap keeps insertion order, which is the order the list is sent in
     * submitData.
     */
    private Map<String, DeliveryAreaTeamBean> selectListData = new LinkedHashMap<>();
    /**
     * One-based page index; onRefresh resets it to 1 and onLoadMoreRequested increments it before
     * each fetch.
     */
    private int page  =1;
    /**
     * Pending custom-amount edit reported by the adapter; -1 and null mean nothing is pending.
     * keyBoardHide applies it and keyBoardShow discards it.
     */
    private int mPosition = -1;
    private String mInput;


    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        // The intent selections must be loaded before any team page is fetched, so the first merge
        // in getDeliveryAreaTeamBeans can tick them.
        getIntentData();
        initView();
        SoftKeyBoardListener.setListener(this,this);
        // Starts the load chain: the province response sets area_code and calls autoRefresh, which
        // leads to the first getAreaData.
        getDeliveryAreaTitleData();
    }

    private void getIntentData() {
        // Unchecked cast of the previously saved areas; a missing or empty extra leaves the
        // selection map empty.
        List<DeliveryAreaBean> dataList = (List<DeliveryAreaBean>) getIntent().getSerializableExtra("area_data");
        if (dataList != null && dataList.size() > 0) {
            for (DeliveryAreaBean areaBean : dataList) {
                DeliveryAreaTeamBean selectBean = new DeliveryAreaTeamBean();
                selectBean.setId(areaBean.getTeam_id());
                selectBean.setSelected(true);
                selectBean.setPrice_id(areaBean.getAdvertisement_price_id());
                // The stored amount is kept only for customised entries; for example, is_customize
                // "0" with price "100" stores "" while still keeping the price id.
                String price = "1".equals(areaBean.getIs_customize())?areaBean.getPrice():"";
                selectBean.setPrice_amount(price);
                selectBean.setCustomer_service_name(areaBean.getCustomer_service_name());
                selectBean.setCustomer_service_id(areaBean.getCustomer_service_id());
                // If two saved entries share a team id, the later one replaces the earlier.
                selectListData.put(areaBean.getTeam_id(),selectBean);
            }
        }
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_text)).setText("投放区域");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        edit_keyword = findViewById(R.id.edit_keyword);
        edit_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only refreshes the list; getAreaData reads the keyword text at
                // request time. Returning false leaves the IME's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refreshLayout.autoRefresh();
                    hideSoftInput();
                }
                return false;
            }
        });
        findViewById(R.id.ll_distance).setOnClickListener(this);
        iv_distance = findViewById(R.id.iv_distance);
        findViewById(R.id.ll_achievement).setOnClickListener(this);
        iv_achievement = findViewById(R.id.iv_achievement);
        findViewById(R.id.ll_customer_praise).setOnClickListener(this);
        iv_customer_praise = findViewById(R.id.iv_customer_praise);
        iv_distance.setImageResource(R.drawable.icon_delivery_area_down);
        RecyclerView rv_area = findViewById(R.id.rv_area);
        rv_area.setLayoutManager(new LinearLayoutManager(this));
        titleAdapter = new DeliveryAreaTitleAdapter();
        titleAdapter.bindToRecyclerView(rv_area);
        titleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Switching province changes the filter sent as province_code, moves the
                // highlight, and reloads from page 1 through onRefresh.
                DeliveryAreaProvinceBean areaProvinceBean = (DeliveryAreaProvinceBean) adapter.getData().get(position);
                area_code = areaProvinceBean.getArea_code();
                titleAdapter.setDefSelect(area_code);
                refreshLayout.autoRefresh();
            }
        });
        findViewById(R.id.tv_clear).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        RecyclerView rv_team = findViewById(R.id.rv_team);
        rv_team.setLayoutManager(new LinearLayoutManager(this));
        teamAdapter = new DeliveryAreaTeamAdapter();
        teamAdapter.bindToRecyclerView(rv_team);
        // Scrolling near the end calls onLoadMoreRequested, which fetches the next page.
        teamAdapter.setOnLoadMoreListener(this,rv_team);
        teamAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DeliveryAreaTeamBean areaBean = teamAdapter.getItem(position);
                if (areaBean != null) {
                    // Only the team-info child view opens details. The row position travels to
                    // TeamDetailsActivity and back so onActivityResult can update the same row.
                    if (view.getId() == R.id.tv_team_info) {
                        Intent intent = new Intent(DeliveryAreaActivity.this, TeamDetailsActivity.class);
                        intent.putExtra("team_id",areaBean.getId());
                        intent.putExtra("position",position);
                        intent.putExtra("service_id",areaBean.getCustomer_service_id());
                        startActivityForResult(intent,REQUEST_CODE_SELECT_TEAM);
                    }
                }
            }
        });
        teamAdapter.setOnDeliveryAreaSelectListener(new OnDeliveryAreaSelectListener() {
            @Override
            public void onSelect(boolean select, DeliveryAreaTeamBean teamBean) {
                // Stores the adapter's own bean instance, so later edits to that row object are
                // also seen in the map. Deselecting removes the entry only if one exists.
                if (select) {
                    selectListData.put(teamBean.getId(),teamBean);
                } else {
                    if (selectListData.get(teamBean.getId()) != null) {
                        selectListData.remove(teamBean.getId());
                    }
                }
            }
        });
        teamAdapter.setOnEditListener(new DeliveryAreaTeamAdapter.OnEditListener() {
            @Override
            public void onEdit(String inputStr, int position) {
                // Only records the latest edit; the amount is committed in keyBoardHide, once
                // typing is finished.
                DeliveryAreaActivity.this.mInput = inputStr;
                DeliveryAreaActivity.this.mPosition = position;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.ll_distance) {
            // Flips the direction flag and arrow icon, then reloads from page 1 with the new sort.
            if (distance) {
                distance = false;
                iv_distance.setImageResource(R.drawable.icon_delivery_area_down);
            } else {
                distance = true;
                iv_distance.setImageResource(R.drawable.icon_delivery_area_up);
            }
            refreshLayout.autoRefresh();
        } else if (v.getId() == R.id.ll_achievement) {
            // Three-state cycle: empty goes to "2" with a down arrow, "2" goes to "1" with an up
            // arrow, and "1" goes back to "" with a neutral icon. For example, three taps starting
            // from null give "2", "1", "".
            if (TextUtils.isEmpty(achievement)) {
                achievement = "2";
                iv_achievement.setImageResource(R.drawable.icon_delivery_area_down);
            } else if ("1".equals(achievement)) {
                achievement = "";
                iv_achievement.setImageResource(R.drawable.icon_delivery_area_none);
            } else if ("2".equals(achievement)) {
                achievement = "1";
                iv_achievement.setImageResource(R.drawable.icon_delivery_area_up);
            }
            refreshLayout.autoRefresh();
        } else if (v.getId() == R.id.ll_customer_praise) {
            // Same three-state cycle as achievement, applied to the well_received parameter.
            if (TextUtils.isEmpty(well_received)) {
                well_received = "2";
                iv_customer_praise.setImageResource(R.drawable.icon_delivery_area_down);
            } else if ("1".equals(well_received)) {
                well_received = "";
                iv_customer_praise.setImageResource(R.drawable.icon_delivery_area_none);
            } else if ("2".equals(well_received)) {
                well_received = "1";
                iv_customer_praise.setImageResource(R.drawable.icon_delivery_area_up);
            }
            refreshLayout.autoRefresh();
        } else if (v.getId() == R.id.tv_clear) {
            // The map is emptied before the reload, so the merge for the new page finds nothing to
            // re-tick. The server-side selection is then cleared separately.
            selectListData.clear();
            refreshLayout.autoRefresh();
            clearSelect();
        } else if (v.getId() == R.id.tv_confirm) {
            // Saving requires at least one selected team; otherwise only a toast is shown.
            if (selectListData.size() > 0) {
                submitData();
            } else {
                ToastUtil.showShortToast("请先选择投放区域");
            }
        }
    }

    private void clearSelect() {
        try {
            JSONObject body = new JSONObject();
            body.put("token", HUtils.getToken());
            // Network failures are ignored here. A zero result code sets RESULT_OK but keeps this
            // screen open.
            BstRequestClient.getInstance().postNoFilt(this, "advertisement/clearCurrentSelected", body.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String resultJson) {
                    try {
                        // Parsed with the raw BaseBean type only to read the result code.
                        BaseBean<String> resultBean = BstRequestClient.getInstance().getGson().fromJson(resultJson, BaseBean.class);
                        if (resultBean.getCode() == 0) {
                            setResult(RESULT_OK, new Intent());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void submitData() {
        try {
            JSONArray list = new JSONArray();
            // Builds one JSON object per selected team in map insertion order.
            for (String key : selectListData.keySet()) {
                JSONObject item = new JSONObject();
                DeliveryAreaTeamBean teamBean = selectListData.get(key);
                item.put("team_id",teamBean.getId());
                item.put("advertisement_price_id",teamBean.getPrice_id());
                // is_customize is derived from the price id: "0" yields "1" and any other id
                // yields "0". customize_amount is sent in both cases.
                String is_customize = "0".equals(teamBean.getPrice_id())?"1":"0";
                item.put("is_customize",is_customize);
                item.put("customize_amount",teamBean.getPrice_amount());
                item.put("customer_service_id",teamBean.getCustomer_service_id());
                list.put(item);
            }
            JSONObject body = new JSONObject();
            body.put("token", HUtils.getToken());
            body.put("list",list);
            BstRequestClient.getInstance().postNoFilt(this, "advertisement/areaSave", body.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String resultJson) {
                    try {
                        BaseBean<String> resultBean = BstRequestClient.getInstance().getGson().fromJson(resultJson, BaseBean.class);
                        if (resultBean.getCode() == 0) {
                            // On success the caller gets RESULT_OK and the screen closes. A
                            // non-zero code leaves it open with no message.
                            setResult(RESULT_OK, new Intent());
                            DeliveryAreaActivity.this.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
     * Sends the selected location, so the province list can depend on it. The first returned
     * province becomes the default filter.
     */
    private void getDeliveryAreaTitleData() {
        try {
            JSONObject body = new JSONObject();
            body.put("token", HUtils.getToken());
            body.put("lat", HUtils.getLatSelect());
            body.put("lon", HUtils.getLngSelect());
            BstRequestClient.getInstance().postNoFilt(this, "advertisement/provinceList", body.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String resultJson) {
                    try {
                        BaseBean<String> resultBean = BstRequestClient.getInstance().getGson().fromJson(resultJson, BaseBean.class);
                        if (resultBean.getCode() == 0) {
                            // Parsed a second time with a TypeToken so info deserialises as a
                            // typed province list. An empty list sets no area_code and starts no
                            // team load.
                            BaseBean<List<DeliveryAreaProvinceBean>> baseBean = BstRequestClient.getInstance().getGson().fromJson(resultJson, new TypeToken<BaseBean<List<DeliveryAreaProvinceBean>>>() {
                            }.getType());
                            if (baseBean.getInfo() != null && baseBean.getInfo().size() > 0) {
                                titleAdapter.setNewData(baseBean.getInfo());
                                area_code = baseBean.getInfo().get(0).getArea_code();
                                titleAdapter.setDefSelect(area_code);
                                refreshLayout.autoRefresh();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getAreaData() {
        try {
            JSONObject body = new JSONObject();
            body.put("token", HUtils.getToken());
            // All current filters are read at call time: province, location, page, keyword text,
            // distance direction and the two three-state sorts.
            body.put("province_code", area_code);
            body.put("lat", HUtils.getLatSelect());
            body.put("lon", HUtils.getLngSelect());
            body.put("page", page);
            body.put("keywords", edit_keyword.getText().toString());
            int is_distance = distance ? 2:1;
            body.put("distance", is_distance);
            body.put("achievement",achievement);
            body.put("well_received",well_received);
            BstRequestClient.getInstance().postNoFilt(this, "advertisement/areaList", body.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String resultJson) {
                    try {
                        // First parse uses the raw type only to check the code. The typed parse
                        // below produces the DeliveryAreaListBean.
                        BaseBean<DeliveryAreaListBean> resultBean = BstRequestClient.getInstance().getGson().fromJson(resultJson, BaseBean.class);
                        if (resultBean.getCode() == 0) {
                            BaseBean<DeliveryAreaListBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(resultJson, new TypeToken<BaseBean<DeliveryAreaListBean>>() {
                            }.getType());
                            DeliveryAreaListBean infoBean = baseBean.getInfo();
                            List<DeliveryAreaTeamBean> page_data =infoBean.getCompany_list();
                            // Page 1 replaces the list. Fewer than 10 rows on it ends load-more
                            // immediately, and an empty result clears the list and shows the empty
                            // layout.
                            if (page == 1) {
                                if (page_data.size() > 0) {
                                    List<DeliveryAreaTeamBean> dataList = getDeliveryAreaTeamBeans(page_data);
                                    teamAdapter.setNewData(dataList);
                                    if (page_data.size() < 10) {
                                        teamAdapter.loadMoreEnd();
                                    }
                                } else {
                                    teamAdapter.setNewData(null);
                                    teamAdapter.setEmptyView(R.layout.layout_empty_view);
                                }
                            } else {
                                // Later pages append and re-enable load-more. An empty page ends
                                // paging with loadMoreEnd(false).
                                if (page_data.size() > 0) {
                                    List<DeliveryAreaTeamBean> dataList = getDeliveryAreaTeamBeans(page_data);
                                    teamAdapter.addData(dataList);
                                    teamAdapter.loadMoreComplete();
                                } else {
                                    teamAdapter.loadMoreEnd(false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    // Stops the refresh spinner after each team request, whatever the outcome. The
                    // null check guards against a cleared layout reference.
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges a fetched page with the selection map. Each bean's select_position is reset to -1 and
     * the bean is indexed by id; a repeated id keeps its first slot but holds the later bean.
     */
    private List<DeliveryAreaTeamBean> getDeliveryAreaTeamBeans(List<DeliveryAreaTeamBean> teamList) {
        Map<String, DeliveryAreaTeamBean> areaData = new LinkedHashMap<>();
        for (DeliveryAreaTeamBean teamBean : teamList) {
            teamBean.setSelect_position(-1);
            areaData.put(teamBean.getId(), teamBean);
        }

        if (selectListData.size() > 0) {
            for (String key : selectListData.keySet()) {
                // Teams not on this page are skipped. Their entries stay in selectListData and are
                // still submitted.
                DeliveryAreaTeamBean areaBean = areaData.get(key);
                if (areaBean != null) {
                    DeliveryAreaTeamBean selectBean = selectListData.get(key);
                    // Copies the stored selection, price, amount and customer service onto the
                    // freshly fetched bean, so the row shows the earlier choice.
                    areaBean.setSelected(selectBean.isSelected());
                    areaBean.setPrice_id(selectBean.getPrice_id());
                    areaBean.setPrice_amount(selectBean.getPrice_amount());
                    areaBean.setCustomer_service_id(selectBean.getCustomer_service_id());
                    areaBean.setCustomer_service_name(selectBean.getCustomer_service_name());
                    List<CostBean> costBeanList = areaBean.getPrice();
                    // Marks the cost option whose id matches the stored price id and records its
                    // index. For example, option ids [a, b, c] with stored id b give
                    // select_position 1; if several match, the last index wins.
                    for (int i = 0; i < costBeanList.size(); i++) {
                        CostBean costBean = costBeanList.get(i);
                        if (costBean.getId().equals(selectBean.getPrice_id())) {
                            costBean.setSelected(true);
                            areaBean.setSelect_position(i);
                        }
                    }
                    areaBean.setPrice(costBeanList);
                    areaData.put(key,areaBean);
                }
            }
        }

        // Returns the merged beans in the order they were first indexed.
        List<DeliveryAreaTeamBean> list = new ArrayList<>();
        for (String key : areaData.keySet()) {
            list.add(areaData.get(key));
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null result are checked, not resultCode. A missing
        // position falls back to row 0.
        if (requestCode == REQUEST_CODE_SELECT_TEAM && data != null) {
            String customer_service_id = data.getStringExtra("customer_service_id");
            String customer_service_name = data.getStringExtra("customer_service_name");
            int position = data.getIntExtra("position", 0);
            DeliveryAreaTeamBean teamListBean = teamAdapter.getItem(position);
            if (teamListBean != null) {
                teamListBean.setCustomer_service_name(customer_service_name);
                teamListBean.setCustomer_service_id(customer_service_id);
                teamAdapter.notifyItemChanged(position);
                // The map is refreshed only for teams that are currently selected; for others the
                // change lives only on the row.
                if (teamListBean.isSelected()) {
                    selectListData.put(teamListBean.getId(),teamListBean);
                }
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh always restarts paging at page 1 before fetching.
        page = 1;
        getAreaData();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_delivery_area;
    }

    @Override
    public void keyBoardShow(int height) {
        // Clears any stale edit, so keyBoardHide only applies an amount typed while this keyboard
        // was showing.
        mInput = null;
        mPosition = -1;
    }

    @Override
    public void keyBoardHide(int height) {
        // Commits the typed custom amount when the last (custom) price option is selected
        if (mPosition != -1 && mInput != null) {
            // The adapter may return null for a position that is no longer in the list, for
            // example after a reload; nothing is applied then.
            DeliveryAreaTeamBean teamBean = teamAdapter.getItem(mPosition);
            if (teamBean != null) {
                List<CostBean> costList = teamBean.getPrice();
                // The last cost entry is treated as the custom option, and the typed amount is
                // applied only when that entry is currently selected.
                CostBean costBean = costList.get(costList.size() - 1);
                if (costBean.isSelected()) {
                    teamBean.setPrice_amount(mInput);
                    teamBean.setPrice_id(costBean.getId());
                    teamBean.setPrice(costList);
                    // An empty amount deselects the team; for example, input "" gives selected
                    // false and onSelect(false), which removes its id from the map.
                    teamBean.setSelected(mInput.length() > 0);
                    teamBean.setSelect_position(costList.size() - 1);
                    teamAdapter.notifyItemChanged(mPosition);
                    if (teamAdapter.getOnDeliveryAreaSelectListener() != null) {
                        // Goes through the same listener the adapter uses, so the map is updated
                        // by the same add and remove rules.
                        teamAdapter.getOnDeliveryAreaSelectListener().onSelect(mInput.length() > 0, teamBean);
                    }
                    // The pending edit is cleared only after a commit. If the custom option was
                    // not selected, the edit stays until the next keyboard show.
                    mInput = null;
                    mPosition = -1;
                }
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances the page before fetching; getAreaData appends the result because page is no
        // longer 1.
        page += 1;
        getAreaData();
    }
}

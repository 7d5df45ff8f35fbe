/*
 * Lists the signed-in user's own posts in a pull-to-refresh list that fetches
 * user/personal/information one page at a time, using a 1-based page counter, and runs the paid
 * actions behind each row's buttons. Top and renewal fetch prices from
 * /information/getRealInfoAmount into a top sheet. The red-packet button fetches publish settings
 * from ShareCommisson/publishConfig into a commission sheet, whose default area comes from
 * areas/pca at start-up and can be changed in a city picker. Both sheets confirm into the same
 * call, v1/ShareCommission/payCommssion, which returns an order for SurePayView to pay, and a
 * successful payment reloads the list from page 1. The sheets, the explanation dialog and the
 * picker are built once in beforeSetView and reused for every row.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.extension.widget.ExposureInfoView;
import com.fenrimex.team.lexbst.ui.activity.release.activity.HouseReleaseEditActivity;
import com.fenrimex.team.lexbst.ui.adepter.MyInfoAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AreaInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CommissionData;
import com.fenrimex.team.lexbst.ui.bean.CommissionInfoBean;
import com.fenrimex.team.lexbst.ui.bean.JsonVipData;
import com.fenrimex.team.lexbst.ui.bean.MyInfoItemBean;
import com.fenrimex.team.lexbst.ui.bean.MyInfoListBean;
import com.fenrimex.team.lexbst.ui.bean.MyInfoOrderBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ForwardCommissionView;
import com.fenrimex.team.lexbst.widge.MyInfoRedView;
import com.fenrimex.team.lexbst.widge.MyInfoTopView;
import com.fenrimex.team.lexbst.widge.SurePayView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.lexbst.widge.citypicker.citywheel.CityConfig;
import com.fenrimex.team.lexbst.widge.citypicker.style.citypickerview.CityPickerView;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * The info the user has posted, page by page: a row opens the info, its edit button the edit form
 * (the house form for is_job "7"); 置顶/续费, 红包 and 曝光 open the sheets that 我的帖子 opens.
 */
public class MyInfoActivity extends BaseActivity implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Pull-to-refresh container whose refresh callback is onRefresh; getData's finish stops its
     * spinner after every request, whether the first page or a later one.
     */
    private SmartRefreshLayout refreshLayout;
    private MyInfoAdapter adapter;
    /**
     * Page number sent to the server, starting at 1. onRefresh resets it to 1, onLoadMoreRequested
     * raises it before the request, and a failed later page steps it back, so the next load-more
     * asks for the same page again. For example, page 3 fails, the counter goes back to 2, and the
     * next load-more asks for 3 again.
     */
    private int page = 1;

    /**
     * Built once and shared by every row's exposure button, which only swaps in that row's info id
     * before showing it.
     */
    private ExposureInfoView exposureInfoView;
    /**
     * Publish settings from the last successful publishConfig response. The red sheet's share and
     * vip explanations read their text from it, and redView is only shown after this field has
     * been assigned.
     */
    private CommissionInfoBean info;
    private ForwardCommissionView commissionView;
    private CityPickerView mCityPickerView;
    /**
     * Province, city and district names from areas/pca, used as the city picker's starting
     * selection; they stay null until that response arrives.
     */
    private String province;
    private String city;
    private String district;
    private MyInfoRedView redView;
    private MyInfoTopView topView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_info;
    }

    @Override
    protected void beforeSetView() {
        ((TextView) findViewById(R.id.title_text)).setText("我的发布");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rvInfo = findViewById(R.id.rv_info);
        rvInfo.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyInfoAdapter();
        adapter.bindToRecyclerView(rvInfo);
        // Scrolling to the end of rvInfo calls onLoadMoreRequested, which fetches the next page.
        adapter.setOnLoadMoreListener(this, rvInfo);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                Intent intent = new Intent(MyInfoActivity.this, InfoDetailActivity.class);
                // The post's id is the only extra the detail screen is given.
                intent.putExtra("id", adapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                MyInfoItemBean item = adapter.getItem(position);
                if (view.getId() == R.id.tv_edt) {
                    if ("7".equals(item.getIs_job())) {
                        HouseReleaseEditActivity.getInstance(MyInfoActivity.this, item.getId());
                    } else {
                        Intent intent = new Intent(MyInfoActivity.this, ReleaseInfolEditActivity.class);
                        intent.putExtra("id", item.getId());
                        startActivity(intent);
                    }
                } else if (view.getId() == R.id.tv_exposure) {
                    exposureInfoView.setInfoId(item.getId());
                    exposureInfoView.show();
                } else if (view.getId() == R.id.tv_top || view.getId() == R.id.tv_renew) {
                    // Prices are requested for the currently selected area code, not the post's
                    // own area, and the post's id and title are passed on to the top sheet with
                    // them.
                    getTopData(item.getId(), item.getTitle(), HUtils.getLocAreacodeSelect());
                } else if (view.getId() == R.id.tv_red) {
                    // The row's open_commission value is carried through to setPeerExposureFee
                    // once the settings arrive.
                    getRedData(item.getId(), item.getOpen_commission());
                }
            }
        });
        // Starts the first load through onRefresh, with page 1.
        refreshLayout.autoRefresh();
        exposureInfoView = new ExposureInfoView(this);
        // initDialog must run before the areas/pca call below, because that call's response writes
        // into redView.
        initDialog();
        getAreaInfo(HUtils.getLocAreacodeSelect());
    }

    private void initDialog() {
        topView = new MyInfoTopView(this);
        // Confirming the top sheet hands back the info id and an int, which requestTop sends as
        // top_fee.
        topView.setOnConfirmListener(this::requestTop);

        // One explanation dialog is shared by the share-commission and vip texts; each handler
        // sets its title and content before showing it.
        commissionView = new ForwardCommissionView(this);
        mCityPickerView = new CityPickerView();
        mCityPickerView.init(this, true);
        redView = new MyInfoRedView(this);
        redView.setICommissionListener(new MyInfoRedView.ICommissionListener() {
            @Override
            public void showShare() {
                commissionView.setTitle("分享佣金说明");
                commissionView.setContent(info.getPublish_share_commission_desc());
                commissionView.show();
            }

            @Override
            public void showVip() {
                commissionView.setTitle("vip说明");
                commissionView.setContent(info.getVip_desc());
                commissionView.show();
            }

            @Override
            public void showArea() {
                // The picker config is rebuilt on every area tap, so the picker opens at the
                // province, city and district last loaded from areas/pca.
                CityConfig cityConfig = new CityConfig.Builder()
                        .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                        .title("选择城市")
                        .confirTextColor("#333333")
                        .cancelTextColor("#333333")
                        .titleTextColor("#333333")
                        .province(province)
                        .city(city)
                        .district(district)
                        .provinceCyclic(false)
                        .cityCyclic(false)
                        .districtCyclic(false)
                        .build();
                mCityPickerView.setConfig(cityConfig);
                mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        redView.setAreaName(province.getName(), city.getName(), district.getName());
                        redView.setAreaCode(province.getId(), city.getId(), district.getId());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mCityPickerView.showCityPicker(redView.getView());
            }
        });
        // Confirming the red sheet hands back the info id and the filled CommissionData.
        redView.setOnConfirmListener(this::requestRedData);
    }

    /**
     * Builds the body from the sheet's switches. The share fields are added only when commission
     * is on, and vip_fee only when vip is on. With both off, only token and info_id are sent; with
     * both on, everything goes in one order.
     */
    private void requestRedData(String infoId, CommissionData data) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("info_id", infoId);
            if (data.isIs_open_commission()) {
                jsonObject.put("share_number", data.getExposure_counts());
                jsonObject.put("share_prov_code", data.getProvince_code());
                jsonObject.put("share_city_code", data.getCity_code());
                jsonObject.put("share_area_code", data.getDistrict_code());
                jsonObject.put("share_prov_name", data.getShare_prov_name());
                jsonObject.put("share_city_name", data.getShare_city_name());
                jsonObject.put("share_area_name", data.getShare_area_name());
                jsonObject.put("peer_exposure_fee", data.getPeer_exposure_fee());
            }
            if (data.isIs_open_vip()) {
                jsonObject.put("vip_fee", data.getVip_price());
            }
            payCommission(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same pay path as the red sheet; only the top_fee field tells the server that this
     * is a top order.
     */
    private void requestTop(String infoId, int days) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("info_id", infoId);
            jsonObject.put("top_fee", days);
            payCommission(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The top or commission as an order to pay (the same path for both): the pay sheet opens for it. */
    private void payCommission(JSONObject jsonObject) {
        // The progress shown here is closed in the callback's finish.
        showProgress();
        BstRequestClient.getInstance().postNoFilt(this, "v1/ShareCommission/payCommssion", jsonObject.toString(), "", new RequestCallBack() {
            @Override
            public void finish() {
                closeProgress();
            }

            @Override
            public void onResponse(String json) {
                try {
                    // First parsed as a raw BaseBean, only to read the code and message; only a
                    // code of 0 is parsed again with the order type.
                    BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
                    if (bean.getCode() == 0) {
                        BaseBean<MyInfoOrderBean> object = BstRequestClient.getInstance().getGson().fromJson(
                                json, new TypeToken<BaseBean<MyInfoOrderBean>>() {
                                }.getType()
                        );
                        MyInfoOrderBean info = object.getInfo();
                        // An order id of 0 or less opens nothing and shows no message.
                        if (info.getOrder_id() > 0) {
                            showPayDialog(info);
                        }
                    } else {
                        ToastUtil.showShortToast(bean.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Exception e) {

            }
        });
    }

    private void showPayDialog(MyInfoOrderBean info) {
        // The order id becomes text by concatenation, and the amount is shown with two decimals,
        // e.g. 5 becomes "5.00" and 3.5 becomes "3.50".
        SurePayView surePayView = new SurePayView(this, info.getOrder_id() + "", info.getTitle(),
                new DecimalFormat("0.00").format(info.getAmount()) + "", false);
        // After a successful payment, autoRefresh reloads the list from page 1.
        surePayView.setPaySucListner(() -> refreshLayout.autoRefresh());
        surePayView.show();
    }

    /** The list holds no per-exposure fee of a post: one whose commission is open shows it empty. */
    private void getRedData(String infoId, String open_commission) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // The request carries only the token; infoId is not sent, and is handed to the sheet
            // once the response arrives.
            BstRequestClient.getInstance().postNoFilt(this, "ShareCommisson/publishConfig", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void onResponse(String json) {
                    try {
                        String unescapedResponse = StringEscapeUtils.unescapeJava(json);
                        BaseBean<CommissionInfoBean> bean = BstRequestClient.getInstance().getGson().fromJson(unescapedResponse, new TypeToken<BaseBean<CommissionInfoBean>>() {
                        }.getType());
                        // Any non-zero code leaves the sheet closed and shows no message.
                        if (bean.getCode() == 0) {
                            info = bean.getInfo();
                            redView.setExposureHints(info.getPeer_exposure_fee());
                            redView.setExposureRate(info.getExposure_fee());
                            redView.setVipPrice(info.getVip_price());
                            redView.setPeerExposureFee("", open_commission);
                            redView.setInfoId(infoId);
                            // The vip part is set up before the sheet is shown.
                            redView.showVip();
                            redView.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getTopData(String infoId, String tag_name, String area_code) {
        try {
            showProgress();
            HashMap<String, Object> object = new HashMap<>();
            object.put("cate_id", "65");
            object.put("area_code", area_code);
            // The body is built from a map and, unlike every other request in this class, carries
            // no token.
            JSONObject jsonObject = new JSONObject(object);
            BstRequestClient.getInstance().postNoFilt(this, "/information/getRealInfoAmount", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void onResponse(String json) {
                    try {
                        // Parsed with a fresh Gson, and the error text comes from getMsg, unlike
                        // the client's Gson and getMessage used by the other calls here.
                        Gson gson = new Gson();
                        RequestBean bean = gson.fromJson(json, RequestBean.class);
                        if (bean.getCode() == 0) {
                            JsonVipData data = gson.fromJson(json, JsonVipData.class);
                            // A missing or empty price list opens nothing and shows no message.
                            if (data.getInfo() != null && data.getInfo().size() > 0) {
                                topView.setTitle(infoId, tag_name, data.getInfo());
                                topView.show();
                            }
                        } else {
                            ToastUtil.showShortToast(bean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The selected area's province, city and district: the red sheet's area, and the picker's start. */
    private void getAreaInfo(String areaCode) {
        try {
            JSONObject object = new JSONObject();
            object.put("area_code", areaCode);
            object.put("token", HUtils.getToken());
            // finish is empty because this call shows no progress.
            BstRequestClient.getInstance().postNoFilt(this, "areas/pca", object.toString(), "", new RequestCallBack() {
                @Override
                public void finish() {
                }

                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
                        if (bean.getCode() == 0) {
                            BaseBean<List<AreaInfoBean>> object = BstRequestClient.getInstance().getGson().fromJson(
                                    json, new TypeToken<BaseBean<List<AreaInfoBean>>>() {
                                    }.getType()
                            );
                            List<AreaInfoBean> list = object.getInfo();
                            // The list is read by position: 0 is the province, 1 the city, 2 the
                            // district. A shorter list throws inside the try and leaves the fields
                            // and the sheet unchanged.
                            province = list.get(0).getArea_name();
                            city = list.get(1).getArea_name();
                            district = list.get(2).getArea_name();
                            // Sets the sheet's default area names and codes, which stay until a
                            // pick in the city picker replaces them.
                            redView.setAreaName(province, city, district);
                            redView.setAreaCode(list.get(0).getArea_code(), list.get(1).getArea_code(), list.get(2).getArea_code());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Back to the first page; its response replaces the rows instead of appending to them.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request, and getData undoes the raise if that page fails.
        page++;
        getData();
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("mid", HUtils.getUserMid());
            BstRequestClient.getInstance().postNoFilt(this, "user/personal/information", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String t) {
                    BaseBean<MyInfoListBean> bean = BstRequestClient.getInstance().getGson().fromJson(t,
                            new TypeToken<BaseBean<MyInfoListBean>>() {
                            }.getType());
                    // On a non-zero code the message is shown. For a later page the counter steps
                    // back and load-more is marked failed so it can be retried; for page 1 the
                    // rows are left as they were.
                    if (bean.getCode() != 0) {
                        ToastUtil.showShortToast(bean.getMessage());
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                        return;
                    }
                    // A missing info object is treated like an empty list.
                    List<MyInfoItemBean> list = bean.getInfo() == null ? null : bean.getInfo().getList();
                    if (page == 1) {
                        // An empty first page shows the empty layout and still clears the old rows
                        // through setNewData.
                        if (list == null || list.isEmpty()) {
                            adapter.setEmptyView(R.layout.layout_empty_view);
                        }
                        adapter.setNewData(list);
                    } else if (list == null || list.isEmpty()) {
                        // An empty later page ends paging; the counter is not stepped back, so it
                        // keeps the empty page's number.
                        adapter.loadMoreEnd();
                    } else {
                        adapter.addData(list);
                        adapter.loadMoreComplete();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // A failed later page is rolled back in the same way as a non-zero code; a
                    // failed first page changes neither the counter nor the rows.
                    if (page > 1) {
                        page--;
                        adapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // Stops the pull spinner after every request, first page or later.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

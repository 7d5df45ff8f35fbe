/*
 * Shows the signed-in user's own posts in a pull-to-refresh list that loads more pages as it
 * scrolls, and lets the user act on each post. Setup registers for EventBus, builds the views and
 * the reusable dialogs, and preloads the saved area, then autoRefresh starts the list load. A
 * refresh runs onRefresh, then refreshData, then getData and setData; scrolling to the end runs
 * onLoadMoreRequested, which advances the shared page number. The top and renew buttons fetch
 * prices into topView, and the red button fetches commission settings into redView. Confirming
 * either dialog sends a payment request whose order opens SurePayView, and a successful payment
 * reloads the list. Deleting a post reloads the list and broadcasts a TribeRefreshEvent that this
 * activity also receives.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.extension.widget.ExposurePostInfoView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ConfirmDialog;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeDataBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeItem;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeRefreshEvent;
import com.fenrimex.team.lexbst.ui.activity.video.HomeVideoDetailActivity_JZ;
import com.fenrimex.team.lexbst.ui.activity.video.Model.RecommendedVideoBean;
import com.fenrimex.team.lexbst.ui.adepter.MyTribeAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AreaInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CommissionData;
import com.fenrimex.team.lexbst.ui.bean.CommissionInfoBean;
import com.fenrimex.team.lexbst.ui.bean.JsonVipData;
import com.fenrimex.team.lexbst.ui.bean.MyInfoOrderBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ForwardCommissionView;
import com.fenrimex.team.lexbst.widge.InfoMorePop;
import com.fenrimex.team.lexbst.widge.MyInfoRedView;
import com.fenrimex.team.lexbst.widge.MyInfoTopView;
import com.fenrimex.team.lexbst.widge.ShareView;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own refresh listener, load-more listener and click listener; onClick handles
 * only the back button.
 */
public class MyPostActivity extends BaseActivity implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private MyTribeAdapter tribeAdapter;

    private ExposurePostInfoView exposureInfoView;
    /**
     * Commission settings stored by getRedData on a successful response. The redView share and vip
     * callbacks read from it, so they depend on getRedData having succeeded first.
     */
    private CommissionInfoBean info;
    private ForwardCommissionView commissionView;
    private CityPickerView mCityPickerView;
    /**
     * Area names set from the getAreaInfo response and used as the starting selection of the city
     * picker. They stay null until that response arrives.
     */
    private String province;
    private String city;
    private String district;
    private MyInfoRedView redView;
    private ShareView shareView;
    /**
     * 1-based page number sent to topic/topic/mine. refreshData sets it back to 1 and
     * onLoadMoreRequested raises it, and setData decides between replacing and appending by
     * checking whether it is 1.
     */
    private int page = 1;
    private MyInfoTopView topView;

    /**
     * Starts the activity with no extras; every value it needs is loaded from HUtils and the
     * network.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, MyPostActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_post;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Paired with the unregister in onDestroy, so TribeRefreshEvents reach onMoonEvent only
        // while the activity exists.
        EventBus.getDefault().register(this);
        initView();
        initDialog();
        getAreaInfo(HUtils.getLocAreacodeSelect());
    }

    /**
     * Builds the dialogs once and reuses them for every list item. topView's confirm goes to
     * requestTop and redView's confirm goes to requestRedData, so item-specific data reaches those
     * methods through the dialogs.
     */
    private void initDialog() {
        topView = new MyInfoTopView(this);
        topView.setOnConfirmListener(this::requestTop);

        commissionView = new ForwardCommissionView(this);
        mCityPickerView = new CityPickerView();
        // The picker is initialised with the activity before showArea can configure and show it.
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
                // Opens the picker with province, city and district wheels, none of them cyclic,
                // preset to the names that getAreaInfo loaded.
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
                // The picker is anchored to redView's view, so it opens over the commission
                // dialog.
                mCityPickerView.showCityPicker(redView.getView());
            }
        });
        redView.setOnConfirmListener(this::requestRedData);
        shareView = new ShareView(this, null);
        shareView.setShareNoteVisible(true);
    }

    private void initView() {
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("我的广告");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        exposureInfoView = new ExposurePostInfoView(this);

        RecyclerView rv_tribe = (RecyclerView) findViewById(R.id.rv_tribe);
        rv_tribe.setLayoutManager(new LinearLayoutManager(this));
        tribeAdapter = new MyTribeAdapter();
        tribeAdapter.bindToRecyclerView(rv_tribe);
        tribeAdapter.setOnLoadMoreListener(this,rv_tribe);
        // Triggers onRefresh, and through it the first getData call, because the refresh listener
        // was set above.
        refreshLayout.autoRefresh();
        // Child clicks are dispatched by view id. A null item, for example at a position with no
        // data, is ignored.
        tribeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            TribeItem listBean = (TribeItem) adapter.getItem(position);
            if (listBean == null) return;
            if (view.getId() == R.id.tv_exposure) {
                exposureInfoView.setInfoId(listBean.getInfo_id(),listBean.getExpire_time());
                exposureInfoView.show();
            } else if (view.getId() == R.id.tv_top || view.getId()==R.id.tv_renew) {
                getTopData(listBean.getInfo_id(),listBean.getTitle(),listBean.getArea());
            } else if (view.getId() == R.id.tv_red) {
                // The post's own peer exposure fee and commission flag travel with it so that
                // getRedData can preset redView.
                getRedData(listBean.getInfo_id(),listBean.getPeer_exposure_fee(),listBean.getOpen_commission());
            } else if (view.getId() == R.id.tv_more_open) {
                showMorePop(listBean,view);
            } else if (view.getId() == R.id.tv_edt) {
                EditPostActivity.getInstance(this,listBean.getInfo_id(),listBean.getArea(),listBean.getTag_name());
            }
        });
        // A post with a positive video id opens the video player after a fetch, for example id 12
        // calls getVideoList(12, goodsId). A null or non-positive id opens the post detail page.
        tribeAdapter.setOnItemClickListener((adapter, view, position) -> {
            TribeItem listBean = (TribeItem) adapter.getItem(position);
            if (listBean != null) {
                if (listBean.getVideo_id()!=null&&listBean.getVideo_id()>0){
                    getVideoList(listBean.getVideo_id(),listBean.getGoods_id());
                }else {
                    PostInfoActivity.getInstance(MyPostActivity.this, listBean.getInfo_id());
                }
            }
        });
    }

    /**
     * Each call builds a new popup anchored to the tapped view, and each choice dismisses it after
     * acting.
     */
    private void showMorePop(TribeItem listBean,View view) {
        InfoMorePop infoMorePop = new InfoMorePop(this);
        infoMorePop.setOnDefaultListener(new InfoMorePop.OnDefaultListener() {
            @Override
            public void onShare() {
                shareData(listBean);
                infoMorePop.dismiss();
            }

            @Override
            public void onDelete() {
                showDelete(listBean.getInfo_id());
                infoMorePop.dismiss();
            }
        });
        infoMorePop.showPopupWindow(view);
    }

    private void shareData(TribeItem listBean) {
        // Sharing happens only when a share url exists. A post without a video uses its first
        // image as the cover, or an empty cover when it has no images.
        if (!TextUtils.isEmpty(listBean.getShare_url())) {
            String video = listBean.getVideo();
            if (!TextUtils.isEmpty(video)) {
                ArrayList<String>videos=new ArrayList<>();
                videos.add(video);
                // For a video post, the single video url is wrapped in a one-item list and the
                // post cover is used as the share image.
                shareView.showDouyin(listBean.getShare_url(), listBean.getTitle(), listBean.getTitle(), listBean.getCover(),videos , shareView.SHARE_URL_IMG, false);
            } else {
                String firstImage = listBean.getImages() != null && !listBean.getImages().isEmpty() ? listBean.getImages().get(0) : "";
                shareView.showDouyin(listBean.getShare_url(), listBean.getTitle(), listBean.getTitle(), firstImage, listBean.getImages(), shareView.SHARE_URL_IMG, false);
            }
        }
    }

    /**
     * Builds a commission payment request. The share fields are added only when commission is
     * switched on and vip_fee only when vip is switched on, so one request can carry both, either,
     * or just the token and info id.
     */
    private void requestRedData(String infoId, CommissionData data) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("info_id", infoId);
            if(data.isIs_open_commission()) {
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
            // Same endpoint as requestTop; the two requests differ only in the fields in the body.
            BstRequestClient.getInstance().postNoFilt(this, "v1/ShareCommission/payCommssion", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void onResponse(String json) {
                    try {
                        // The response is parsed first as a raw BaseBean to check the code, and
                        // again with the typed MyInfoOrderBean only on success.
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
                        if (bean.getCode() == 0) {
                            BaseBean<MyInfoOrderBean> object = BstRequestClient.getInstance().getGson().fromJson(
                                    json, new TypeToken<BaseBean<MyInfoOrderBean>>() {
                                    }.getType()
                            );
                            MyInfoOrderBean info = object.getInfo();
                            // An order id of zero or less shows nothing, so no payment dialog
                            // opens.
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

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the number chosen in topView as top_fee for the given post, then follows the same
     * order and payment path as requestRedData.
     */
    private void requestTop(String infoId,int days) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("info_id", infoId);
            jsonObject.put("top_fee", days);

            BstRequestClient.getInstance().postNoFilt(this, "v1/ShareCommission/payCommssion", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
                        if (bean.getCode() == 0) {
                            BaseBean<MyInfoOrderBean> object = BstRequestClient.getInstance().getGson().fromJson(
                                    json, new TypeToken<BaseBean<MyInfoOrderBean>>() {
                                    }.getType()
                            );
                            MyInfoOrderBean info = object.getInfo();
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order id is sent as a string and the amount is formatted to two decimals, for example 5
     * becomes "5.00" and 3.456 becomes "3.46". A successful payment reloads the list from page 1
     * through autoRefresh.
     */
    private void showPayDialog(MyInfoOrderBean info) {
        SurePayView surePayView = new SurePayView(this, info.getOrder_id() + "", info.getTitle(),
                new DecimalFormat("0.00").format(info.getAmount()) + "", false);
        surePayView.setPaySucListner(() -> refreshLayout.autoRefresh());
        surePayView.show();
    }

    /**
     * Loads the commission settings, then fills redView with the settings, the post's own fee and
     * flag, and its info id before showing it. A non-zero code shows no message and no dialog.
     */
    private void getRedData(String infoId,String peer_exposure_fee,String open_commission) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "ShareCommisson/publishConfig", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void onResponse(String json) {
                    try {
                        // unescapeJava turns backslash escape sequences in the raw body into the
                        // characters they stand for before Gson parses it.
                        String unescapedJson = StringEscapeUtils.unescapeJava(json);
                        BaseBean<CommissionInfoBean> bean = BstRequestClient.getInstance().getGson().fromJson(unescapedJson, new TypeToken<BaseBean<CommissionInfoBean>>() {
                        }.getType());
                        if (bean.getCode() == 0) {
                            // Stored in the field so that later share and vip explanations in
                            // redView can read it.
                            info = bean.getInfo();
                            redView.setExposureHints(info.getPeer_exposure_fee());
                            redView.setExposureRate(info.getExposure_fee());
                            redView.setVipPrice(info.getVip_price());
                            redView.setPeerExposureFee(peer_exposure_fee,open_commission);
                            redView.setInfoId(infoId);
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
    /**
     * Requests the price options for the post's area with a fixed cate_id. The second parameter
     * receives the post title from the click handler and is passed on to topView.
     */
    private void getTopData(String infoId,String tag_name,String area_code) {
        try {
            showProgress();
            HashMap<String, Object> object = new HashMap<>();
            object.put("cate_id","65");
            object.put("area_code",area_code);
            // The map is wrapped in a JSONObject only to produce the request body string.
            JSONObject jsonObject = new JSONObject(object);
            BstRequestClient.getInstance().postNoFilt(this, "/information/getRealInfoAmount", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void onResponse(String json) {
                    try {
                        Gson gson = new Gson();
                        // This endpoint's envelope is read with a new Gson instance and
                        // RequestBean, which reports errors through getMsg.
                        RequestBean bean = gson.fromJson(json, RequestBean.class);
                        if (bean.getCode() == 0) {
                            JsonVipData data = gson.fromJson(json, JsonVipData.class);
                            // topView opens only when at least one price option came back; an
                            // empty list shows nothing.
                            if (data.getInfo() != null && data.getInfo().size() > 0) {
                                topView.setTitle(infoId,tag_name,data.getInfo());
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
    /**
     * Deletion runs only after confirmation. Tapping outside the dialog or tapping cancel closes
     * it without deleting.
     */
    private void showDelete(String id) {
        ConfirmDialog confirmDialog= new ConfirmDialog(this);
        confirmDialog.setMessage("确定要删除吗?");
        confirmDialog.setConfirmText("确认");
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setOnConfirmListener(v -> {
            confirmDialog.dismiss();
            deleteItem(id);
        });
        confirmDialog.setOnCancelListener(v -> {
            confirmDialog.dismiss();
        });
        confirmDialog.show();
    }

    /**
     * Resolves an area code into province, city and district. The response list is read by index
     * 0, 1 and 2 in that order. With fewer than three entries, get throws inside the try, the
     * catch swallows it, and redView is not updated.
     */
    private void getAreaInfo(String areaCode) {
        try {
            JSONObject object = new JSONObject();
            object.put("area_code", areaCode);
            object.put("token", HUtils.getToken());
            // No progress indicator is shown for this request, so finish has nothing to close.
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
                            province = list.get(0).getArea_name();
                            city = list.get(1).getArea_name();
                            district = list.get(2).getArea_name();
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches the user's videos around the given id and opens the player at the first one. An
     * empty or missing list opens nothing.
     */
    private void getVideoList(Integer id,Integer goodsId) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            // A positive goods id sends type "3", anything else, including a null goods id, sends
            // "4".
            jsonObject.put("type",goodsId!=null&&goodsId>0?"3":"4");
            // The area code and page sent here are the saved selection and a fixed first page, not
            // this activity's list state.
            jsonObject.put("code", HUtils.getLocAreacodeSelect());
            jsonObject.put("page", "1");
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", id);
            BstRequestClient.getInstance().postNoFilt(this, "videos/GoodsVideos/myVideos", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
                        if (bean.getCode() == 0) {
                            BaseBean<List<RecommendedVideoBean>> object = BstRequestClient.getInstance().getGson().fromJson(
                                    json, new TypeToken<BaseBean<List<RecommendedVideoBean>>>() {
                                    }.getType()
                            );
                            List<RecommendedVideoBean> list = object.getInfo();
                            if (list!=null&&list.size()>0) {
                                Intent intent = new Intent(MyPostActivity.this, HomeVideoDetailActivity_JZ.class);
                                Bundle bundle = new Bundle();
                                // The player gets its list through the static CTools.mVideoDatas
                                // and not through the intent, so the list must be set before
                                // startActivity.
                                CTools.mVideoDatas =list;
                                intent.putExtras(bundle);
                                intent.putExtra("position",0);
                                intent.putExtra("type",0);
                                intent.putExtra("request_type", 0);
                                // Passes this activity's current list page, not the page that was
                                // used for the video request.
                                intent.putExtra("page",page);
                                startActivity(intent);
                            }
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

    /**
     * On code 0, reloads this list and posts TribeRefreshEvent type 1. This activity is registered
     * too, so onMoonEvent also receives that event and calls autoRefresh again.
     */
    private void deleteItem(String infoId) {
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("info_id", infoId);
            BstRequestClient.getInstance().postNoFilt(this, "/topic/topic/delete", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
                        if (bean.getCode() == 0) {
                            refreshLayout.autoRefresh();
                            EventBus.getDefault().post(new TribeRefreshEvent(1));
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

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Resetting page before getData makes setData take the first-page branch and replace the
        // list instead of appending to it.
        page = 1;
        getData();
    }

    /**
     * 获取最新列表数据
     */
    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code",HUtils.getLocAreacodeSelect());
            jsonObject.put("page", page);
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            jsonObject.put("lat", HUtils.getLatSelect());
            jsonObject.put("lng", HUtils.getLngSelect());
            BstRequestClient.getInstance().postNoFilt(this, "topic/topic/mine", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void finish() {
                    // Guards against the callback arriving when the layout field was never
                    // assigned.
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                }

                @Override
                public void onResponse(String str) {
                    setData(str);
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On page 1, a non-empty result replaces the list, and fewer than 10 items also ends
     * load-more; for example, 7 items show with no further page requests, while 10 keep load-more
     * active so page 2 can follow. An empty page 1 shows the empty layout and clears the list. On
     * later pages, an empty result ends load-more and a non-empty one is appended. A non-zero code
     * changes nothing, and a missing info object throws, which the catch swallows.
     */
    private void setData(String json) {
        try {
            BaseBean<TribeDataBean> bean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<TribeDataBean>>() {
            }.getType());
            if (bean.getCode() == 0) {
                if (page == 1) {
                    if (bean.getInfo().getData().size() > 0) {
                        tribeAdapter.setNewData(bean.getInfo().getData());
                        if (bean.getInfo().getData().size()<10){
                            tribeAdapter.loadMoreEnd();
                        }
                    } else {
                        tribeAdapter.setEmptyView(R.layout.layout_empty_view);
                        tribeAdapter.setNewData(bean.getInfo().getData());
                    }
                } else {
                    if (bean.getInfo().getData().size() <= 0) {
                        // Passing false to loadMoreEnd keeps the load-more footer view in place
                        // after paging stops.
                        tribeAdapter.loadMoreEnd(false);
                    } else {
                        tribeAdapter.addData(bean.getInfo().getData());
                        tribeAdapter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request so that getData sends the next number, for example
        // 2 after the first page.
        page++;
        getData();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            finish();
        }
    }
    /**
     * Runs on the main thread, so it can touch the layout directly. Only types 1 and 3 reload the
     * list; every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(TribeRefreshEvent event) {
        if (event.getType() == 1 || event.getType() == 3) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}

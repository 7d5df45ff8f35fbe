/*
 * Builds the form for creating or editing a local activity post and submits it to the server.
 * beforeSetView wires the views, pickers, category grid, photo strip and upload parameters, then
 * either fills defaults from the stored location (create mode, when the "hasMofidy" extra is null)
 * or fills every field from a LocalDetailDataBean passed in the intent (edit mode). In both modes
 * it loads area names, top-placement prices and commission settings for the current area code.
 * Pressing release runs isContinue, uploads the local images one request each through
 * UploadEngine, and counts the success callbacks. Once the last callback arrives,
 * releaseActivities posts the whole form. Depending on the reply, it either opens a payment dialog
 * or opens the detail screen and closes. The flags hasFree, hasNeed and hasBegin, the location
 * fields and the image lists are shared between these steps.
 */
package com.fenrimex.team.lexbst.ui.activity.activities.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.MapActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.adapter.ActivityTypeAdapter;
import com.fenrimex.team.lexbst.ui.activity.activities.model.CateBean;
import com.fenrimex.team.lexbst.ui.activity.colony.widget.PaymentSelectView;
import com.fenrimex.team.lexbst.ui.activity.integralmall.model.LocalDetailDataBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.LatLngDataBean;
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleasePhotoAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AreaInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CommissionData;
import com.fenrimex.team.lexbst.ui.bean.CommissionInfoBean;
import com.fenrimex.team.lexbst.ui.bean.JsonVipData;
import com.fenrimex.team.lexbst.ui.bean.ReleaseInfoBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SelectLocDialog;
import com.fenrimex.team.lexbst.utils.baidumap.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CommissionView;
import com.fenrimex.team.lexbst.widge.ForwardCommissionView;
import com.fenrimex.team.lexbst.widge.SurePayView;
import com.fenrimex.team.lexbst.widge.TopView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.lexbst.widge.citypicker.citywheel.CityConfig;
import com.fenrimex.team.lexbst.widge.citypicker.style.citypickerview.CityPickerView;
import com.fenrimex.team.lexbst.widge.datapickview.builder.TimePickerBuilder;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectChangeListener;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectListener;
import com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*发活动*/

public class PromotionalActivitiesActivity extends BaseActivity implements View.OnClickListener, SelectLocDialog.MapChoiceListener {

    /**
     * Commission widget. Its area is filled by getAreaInfo in create mode or by setEditData in
     * edit mode, and its prices by getCommissionData. releaseActivities reads its values through
     * getCommissionData(), and isContinue stops the release when its checkEmpty() returns false.
     */
    private CommissionView cv_share;
    private RecyclerView rv_cate, rv_photo;
    private HouseReleasePhotoAdapter photoActivitiesAdepter;
    /**
     * Backing list of the photo adapter, handed to it once in initWidget through setNewData. It
     * must be changed in place and followed by a notify call, or the strip stops matching what
     * gets uploaded. Entries are either remote URLs (starting with "http") or local file paths.
     */
    private final ArrayList<String> selStringImageList = new ArrayList<>();
    private TextView iv_aa, tv_start_time, tv_end_time, tv_address;
    /**
     * Commission configuration from the last successful getCommissionData reply. While it is null,
     * the share and VIP explanation dialogs silently do nothing.
     */
    private CommissionInfoBean info;
    private EditText edt_number, edt_phone, edt_activity_title, edt_aa_money, edt_activity_type, edt_introduce;
    //费用方式和是否需要电话
    private TextView iv_free, iv_need, iv_unwanted;
    /**
     * hasFree: 1 = free (sent as fee_type "0"), 2 = AA with an amount (fee_type "1"), -1 = nothing
     * chosen, which isAA rejects. hasNeed: 1 sends need_mobile "1", 2 sends "0", and -1 leaves
     * need_mobile out of the request.
     */
    private int hasFree = -1, hasNeed = -1;
    /**
     * Coordinates of the activity address. They are sent as strings ("lat", "lng") and replaced by
     * the stored location, the map result, getLatLng or setEditData.
     */
    private double lat, lon;
    private CityPickerView mCityPickerView;
    /**
     * province/city/district hold names only and serve as the preselection for both city pickers.
     * area_code is the district code sent with the post and used for every lookup. ServerAddress
     * is the text shown in tv_address, whose content is sent as "address".
     */
    private String province, city, district, area_code, ServerAddress;
    private ForwardCommissionView commissionView;
    private SelectLocDialog selectLocDialog = null;
    /**
     * Tells the shared time picker which field to fill: 1 = start, 2 = end. The initial -1 means a
     * selection writes to neither field.
     */
    private int hasBegin = -1;
    private ActivityTypeAdapter cateAdepter;
    private View v_aa, ll_aa, ll_activity_type, v_type;
    /**
     * activityId and info_id are set only in setEditData and sent as "id"/"info_id" in edit mode.
     * Any non-null hasMofidy, even an empty string, switches the screen to edit mode.
     */
    private String cateId, cateName, activityId, info_id, hasMofidy;
    /**
     * True when the chosen category id is "8". In that case the free-text type field is shown,
     * must not be empty, and its text replaces cateName as "cate_name".
     */
    private boolean yeahDenifine;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_promotional_activities;
    }

    @Override
    protected void beforeSetView() {
        initView();
        initTimePicker();
        initWidget();
        initCateRv();
        initDialog();
        initYouPaiYun();
        if (hasMofidy == null) {
            hasFree = 1;
            hasNeed = 1;
            choiceFree(hasFree);
            choiceNeed(hasNeed);
            // Double.parseDouble throws if the stored selected coordinate is not a number. Nothing
            // here catches that, so the screen setup would fail.
            lat = Double.parseDouble(HUtils.getLatSelect());
            lon = Double.parseDouble(HUtils.getLngSelect());
            area_code = HUtils.getLocAreacodeSelect();
            // When the selected area differs from the device's current area, only the selected
            // city name is shown. Otherwise the full current address is used.
            if (!HUtils.getCurAreaCode().equals(HUtils.getLocAreacodeSelect())) {
                ServerAddress = HUtils.getLocCitySelect();
            } else {
                ServerAddress = HUtils.getCurrentAddress();
            }
            tv_address.setText(ServerAddress);
            // These three requests are independent and asynchronous. Each reply updates only its
            // own widget, so they can finish in any order.
            getAreaInfo(area_code);
            getReleaseInfoFee(area_code);
            getCommissionData(area_code);
            edt_phone.setText(HUtils.getUserPhone());
        } else {
            // Edit mode expects the "info" extra to hold a LocalDetailDataBean. setEditData reads
            // every field from its getInfo().
            LocalDetailDataBean dataBean = (LocalDetailDataBean) getIntent().getSerializableExtra("info");
            setEditData(dataBean);
        }
        // Runs in both modes. In edit mode, setData matches the categories against the cateId that
        // setEditData has already stored.
        getCateData();
    }

    private void initDialog() {
        // A single explanation dialog is reused for the share and VIP texts. It gets a new title
        // and content before each show.
        commissionView = new ForwardCommissionView(this);
        mCityPickerView = new CityPickerView();
        mCityPickerView.init(this, true);
        // showArea only changes the commission widget's share area. The activity's own area_code
        // and address stay untouched.
        cv_share.setICommissionListener(new CommissionView.ICommissionListener() {
            @Override
            public void showShare() {
                if (info == null) {
                    return;
                }
                commissionView.setTitle("分享佣金说明");
                commissionView.setContent(info.getPublish_share_commission_desc());
                commissionView.show();
            }

            @Override
            public void showVip() {
                if (info == null) {
                    return;
                }
                commissionView.setTitle("vip说明");
                commissionView.setContent(info.getVip_desc());
                commissionView.show();
            }

            @Override
            public void showArea() {
                // Preselects the names loaded by getAreaInfo. Before that reply arrives they are
                // still null.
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
                // mCityPickerView is also used by showAddress_city, so the config and listener are
                // set again on every open. Otherwise a selection would go to whichever listener
                // was set last.
                mCityPickerView.setConfig(cityConfig);
                mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        cv_share.setAreaName(province.getName(), city.getName(), district.getName());
                        cv_share.setAreaCode(province.getId(), city.getId(), district.getId());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mCityPickerView.showCityPicker();
            }
        });
    }

    private TopView top_view;

    private void initView() {
        // Dark status bar icons with a 0.2 alpha fallback, as the ImmersionBar helper's second
        // argument.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Read here rather than in beforeSetView because beforeSetView checks it only after
        // initView returns.
        hasMofidy = getIntent().getStringExtra("hasMofidy");
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("发起活动");
        rv_cate = findViewById(R.id.rv_cate);
        rv_photo = findViewById(R.id.rv_photo);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_address = findViewById(R.id.tv_address);
        edt_number = findViewById(R.id.edt_number);
        edt_phone = findViewById(R.id.edt_phone);

        ll_activity_type = findViewById(R.id.ll_activity_type);
        v_type = findViewById(R.id.v_type);

        ll_aa = findViewById(R.id.ll_aa);
        v_aa = findViewById(R.id.v_aa);
        edt_aa_money = findViewById(R.id.edt_aa_money);
        edt_introduce = findViewById(R.id.edt_introduce);
        // While the introduction text can scroll, the parent is asked not to steal the gesture, so
        // a drag scrolls the text instead of the page. Returning false lets the EditText still
        // handle the touch normally.
        edt_introduce.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.edt_introduce) {
                if (canVerticalScroll(edt_introduce)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        });
        edt_activity_type = findViewById(R.id.edt_activity_type);

        edt_activity_title = findViewById(R.id.edt_activity_title);
        // The ll_more section is hidden on this screen.
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        click();

        cv_share = findViewById(R.id.cv_share);

        top_view = findViewById(R.id.top_view);
        // The top-placement view reports its current selection here. isTop is sent unchanged as
        // "is_top".
        top_view.setOnTopListener(new PaymentSelectView.OnTopListener() {
            @Override
            public void onTop(int top) {
                isTop = top;
            }
        });

        //费用方式
        findViewById(R.id.ll_free).setOnClickListener(this);
        findViewById(R.id.ll_free_aa).setOnClickListener(this);
        iv_free = findViewById(R.id.iv_free);
        iv_aa = findViewById(R.id.iv_aa);

        //是否需要手机号
        findViewById(R.id.ll_need).setOnClickListener(this);
        findViewById(R.id.ll_unwanted).setOnClickListener(this);
        iv_need = findViewById(R.id.iv_need);
        iv_unwanted = findViewById(R.id.iv_unwanted);
        findViewById(R.id.tv_release_photo).setOnClickListener(this);
    }

    /**
     * Compares the text layout height with the visible height inside the compound padding.
     * Example: layout 500, visible 300 gives res 200; scrollY 0 passes because 0 < 199, and
     * scrollY 199 passes because 199 > 0. Content shorter than the box gives a negative res, so
     * scrollY 0 fails both tests.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int res = scrollRange - scrollExtent;

        // res 0 means the text exactly fills the box, so there is nothing to scroll.
        if (res == 0) {
            return false;
        }
        //返回true时，表示内容可以垂直滚动
        return scrollY > 0 || (scrollY < res - 1);
    }

    private void click() {
        findViewById(R.id.start_time_rela).setOnClickListener(this);
        findViewById(R.id.end_time_rela).setOnClickListener(this);
        findViewById(R.id.address_rela).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_release_info).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tappable row of the form reports here. The two time rows share one picker and
        // differ only in the hasBegin value set before showing it.
        switch (v.getId()) {
            case R.id.start_time_rela:
                hideSoftInput();
                hasBegin = 1;
                // The picker title reuses the hint of the field being filled.
                pvTime.setTitleText(tv_start_time.getHint().toString());
                pvTime.show();
                break;
            case R.id.end_time_rela:
                hideSoftInput();
                hasBegin = 2;
                pvTime.setTitleText(tv_end_time.getHint().toString());
                pvTime.show();
                break;
            case R.id.address_rela:
                hideSoftInput();
                showAddress_city();
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_release_info:
                // The lists and the counter are reset before each attempt, so retrying after a
                // failed upload neither doubles the images nor starts the count above zero.
                if (isContinue()) {
                    showProgress();
                    locUploadDatas.clear();
                    upLoadDatas.clear();
                    locData.clear();
                    uploadCount = 0;
                    // Asynchronous. The progress indicator is closed by the release request's
                    // finish callback or by an upload failure.
                    upLoad();
                }
                break;
            case R.id.ll_free:
                hideSoftInput();
                hasFree = 1;
                choiceFree(hasFree);
                break;
            case R.id.ll_free_aa:
                hideSoftInput();
                hasFree = 2;
                choiceFree(hasFree);
                break;
            case R.id.ll_need:
                hideSoftInput();
                hasNeed = 1;
                choiceNeed(hasNeed);
                break;
            case R.id.ll_unwanted:
                hideSoftInput();
                hasNeed = 2;
                choiceNeed(hasNeed);
                break;
            case R.id.tv_release_photo:
                choosePhoto();
                break;
        }
    }

    /**
     * Sets the two fee indicators, and shows the AA amount row and its divider only for 2. Any
     * other value marks neither option and hides the row.
     */
    private void choiceFree(int hasFree) {
        if (hasFree == 1) {
            iv_free.setBackgroundResource(R.drawable.icon_release_type_selected);
            iv_aa.setBackgroundResource(R.drawable.icon_release_type_un_select);
            ll_aa.setVisibility(View.GONE);
            v_aa.setVisibility(View.GONE);
        } else if (hasFree == 2) {
            iv_free.setBackgroundResource(R.drawable.icon_release_type_un_select);
            iv_aa.setBackgroundResource(R.drawable.icon_release_type_selected);
            ll_aa.setVisibility(View.VISIBLE);
            v_aa.setVisibility(View.VISIBLE);
        } else {
            iv_free.setBackgroundResource(R.drawable.icon_release_type_un_select);
            iv_aa.setBackgroundResource(R.drawable.icon_release_type_un_select);
            ll_aa.setVisibility(View.GONE);
            v_aa.setVisibility(View.GONE);
        }
    }

    /**
     * Same two-indicator pattern as choiceFree, without an extra row. A value other than 1 or 2
     * clears both.
     */
    private void choiceNeed(int hasNeed) {
        if (hasNeed == 1) {
            iv_need.setBackgroundResource(R.drawable.icon_release_type_selected);
            iv_unwanted.setBackgroundResource(R.drawable.icon_release_type_un_select);
        } else if (hasNeed == 2) {
            iv_need.setBackgroundResource(R.drawable.icon_release_type_un_select);
            iv_unwanted.setBackgroundResource(R.drawable.icon_release_type_selected);
        } else {
            iv_need.setBackgroundResource(R.drawable.icon_release_type_un_select);
            iv_unwanted.setBackgroundResource(R.drawable.icon_release_type_un_select);
        }
    }

    /**
     * Only category id "8" shows the custom type input. yeahDenifine then drives both validation
     * and the "cate_name" value sent.
     */
    private void checkActivityType(String cateId) {
        if ("8".equals(cateId)) {
            ll_activity_type.setVisibility(View.VISIBLE);
            v_type.setVisibility(View.VISIBLE);
            yeahDenifine = true;
        } else {
            ll_activity_type.setVisibility(View.GONE);
            v_type.setVisibility(View.GONE);
            yeahDenifine = false;
        }
    }

    /**
     * Chooses the activity's address. Unlike showArea, it replaces area_code and ServerAddress and
     * then fetches coordinates for the new district.
     */
    private void showAddress_city() {
        CityConfig cityConfig = new CityConfig.Builder()
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .title("选择地址")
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
                // A district whose name is that literal, or any part of it, is refused with a
                // toast, and nothing is changed.
                if ("市辖区".contains(district.getName())) {
                    toast("该地区不支持选择");
                    return;
                }
                ServerAddress = province.getName() + city.getName() + district.getName();
                area_code = district.getId();
                tv_address.setText(ServerAddress);
                // Until the reply arrives, lat/lon keep the previous values. Unlike the map result
                // in onActivityResult, this path does not reload the top prices or the commission
                // config for the new code.
                getLatLng(area_code);
            }

            @Override
            public void onCancel() {

            }
        });
        mCityPickerView.showCityPicker();
    }

    /**
     * Posts token and area code and checks the code on a raw BaseBean first. Only when it is 0 is
     * the reply parsed again as BaseBean<LatLngDataBean>. The failed and finish callbacks are
     * empty, so on any error the coordinates stay as they were.
     */
    private void getLatLng(String area_code) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", HUtils.getToken());
            params.put("area_code", area_code);
            JSONObject jsonObject = new JSONObject(params);
            BstRequestClient.getInstance().postNoFilt(this, "employment/employ/lngLat", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<LatLngDataBean> addrBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<LatLngDataBean>>() {
                            }.getType());
                            // Concatenating with "" turns whatever type the getter returns into
                            // text before parsing.
                            lat = Double.parseDouble("" + addrBean.getInfo().getLat());
                            lon = Double.parseDouble("" + addrBean.getInfo().getLng());
                        } else {
                            toast(baseBean.getMessage());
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
     * The dialog is created once and reused. The width is applied after each show() so the dialog
     * spans the full display width.
     */
    private void showLocMap() {
        if (selectLocDialog == null) {
            selectLocDialog = new SelectLocDialog(this, R.style.ActionSheetDialogStyle);
            selectLocDialog.setMapChoiceListener(this);
            Window dialogWindow = selectLocDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
        }
        selectLocDialog.show();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.selectLocDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        selectLocDialog.getWindow().setAttributes(lp);
    }


    @Override
    public void current_location_rela() {
        lat = Double.parseDouble(HUtils.getLatSelect());
        lon = Double.parseDouble(HUtils.getLngSelect());
        area_code = HUtils.getLocAreacodeSelect();
        ServerAddress = HUtils.getCurrentAddress();
        tv_address.setText(ServerAddress);
        selectLocDialog.dismiss();
    }

    @Override
    public void select_map_rela() {
        hideSoftInput();
        startActivityForResult(new Intent(this, MapActivity.class), 0);
        selectLocDialog.dismiss();
    }

    /*选择分类*/
    private void initCateRv() {
        //初始化recycler_view
        cateAdepter = new ActivityTypeAdapter();
        // Categories are shown four per row.
        rv_cate.setLayoutManager(new GridLayoutManager(this, 4));
        rv_cate.setHasFixedSize(true);
        cateAdepter.openLoadAnimation();
        //设置adapter
        rv_cate.setAdapter(cateAdepter);
        // Single selection: every item is cleared, the tapped one is flagged, its id and name are
        // stored, and the whole grid is redrawn. The custom type row is then toggled for the new
        // id.
        cateAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CateBean cateBean = (CateBean) adapter.getData().get(position);
                setClick();
                cateBean.setHasClick(true);
                cateId = cateBean.getId();
                cateName = cateBean.getName();
                cateAdepter.notifyDataSetChanged();
                checkActivityType(cateId);
            }
        });
    }

    /**
     * Clears hasClick on every category, so only the item flagged afterwards appears selected.
     */
    private void setClick() {
        for (int i = 0; i < cateAdepter.getData().size(); i++) {
            cateAdepter.getData().get(i).setHasClick(false);
        }
    }

    /**
     * The photo strip scrolls horizontally and is bound directly to selStringImageList, so later
     * changes to that list only need a notify call.
     */
    private void initWidget() {
        photoActivitiesAdepter = new HouseReleasePhotoAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_photo.setLayoutManager(linearLayoutManager);
        rv_photo.setHasFixedSize(true);
        photoActivitiesAdepter.bindToRecyclerView(rv_photo);
        photoActivitiesAdepter.setNewData(selStringImageList);
        // 删除照片
        photoActivitiesAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // selectList and selStringImageList are kept aligned by index. When selectList is
                // empty, only the displayed path is removed.
                if (selectList.size() > 0) {
                    selectList.remove(position);
                }
                selStringImageList.remove(position);
                photoActivitiesAdepter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Opens the gallery for images only, with 1 to 6 picks in multi-select mode and compression
     * on. The current selectList is passed as the preselection, so reopening the gallery shows the
     * existing picks. The answer comes back with request code 188.
     */
    private void choosePhoto() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(6)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(2)
                .isCamera(false)
                .isZoomAnim(true)
                .compress(true)
                .synOrAsy(false)
                .glideOverride(160, 160)
                .isGif(true)
                .selectionMedia(selectList)
                .cropCompressQuality(50)
                .minimumCompressSize(600)
                .forResult(188);
    }

    /**
     * Looks up the province, city and district names for a code. The reply list must hold at least
     * three entries in that order; a shorter list throws inside the try, and the names stay
     * unchanged.
     */
    private void getAreaInfo(String area_code) {
        try {
            //省市区三级名称
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("area_code", area_code);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "areas/pca", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<List<AreaInfoBean>> baseBean1 = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<AreaInfoBean>>>() {
                            }.getType());
                            List<AreaInfoBean> areaInfo = baseBean1.getInfo();
                            province = areaInfo.get(0).getArea_name();
                            city = areaInfo.get(1).getArea_name();
                            district = areaInfo.get(2).getArea_name();

                            // In edit mode, setEditData has already restored the saved share area,
                            // so only the picker preselection is updated here.
                            if (hasMofidy == null) {
                                cv_share.setAreaName(province, city, district);
                                cv_share.setAreaCode(areaInfo.get(0).getArea_code(), areaInfo.get(1).getArea_code(), areaInfo.get(2).getArea_code());
                            }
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getCommissionData(String areaCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code", areaCode);
            jsonObject.put("cid", "13");
            BstRequestClient.getInstance().postNoFilt(this, "ShareCommisson/publishConfig", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        String s = StringEscapeUtils.unescapeJava(response);
                        BaseBean<CommissionInfoBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<CommissionInfoBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            info = baseBean.getInfo();
                            cv_share.setExposureHints(info.getPeer_exposure_fee());
                            cv_share.setExposureRate(info.getExposure_fee());
                            cv_share.setVipPrice(info.getVip_price());
                            // The VIP option is shown according to whether the stored VIP flag
                            // equals "1".
                            cv_share.setShowVip("1".equals(HUtils.getIs_Vip()));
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
     * Loads the top-placement prices for the area, with cate_id fixed at "13" and no token. At
     * least four prices are required: the first four go to top_view with -1 as the fifth argument.
     * A list of one to three entries throws and is only logged.
     */
    private void getReleaseInfoFee(String areaCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cate_id", "13");
            jsonObject.put("area_code", areaCode);
            BstRequestClient.getInstance().postNoFilt(this, "information/getRealInfoAmount", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        Gson gson = new Gson();
                        RequestBean baseBean = gson.fromJson(response, RequestBean.class);
                        if (baseBean.getCode() == 0) {
                            JsonVipData jsonVipData = gson.fromJson(response, JsonVipData.class);
                            if (jsonVipData.getInfo() != null && jsonVipData.getInfo().size() > 0) {
                                List<Integer> prices = jsonVipData.getInfo();
                                top_view.setTopData(prices.get(0), prices.get(1), prices.get(2), prices.get(3), -1);
                            }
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
     * The progress indicator shown here is closed by the finish callback whatever the outcome.
     */
    private void getCateData() {
        showProgress();
        try {
            BstRequestClient.getInstance().postNoFilt(this, "/local/activitys/activityCate", "", "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void finish() {
                    closeProgress();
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
     * In create mode the first category is preselected and its id and name are stored. When the
     * list is empty, the code is not 0 or parsing fails, both become "". In edit mode the item
     * whose id equals the saved cateId is flagged, and cateId and cateName are never overwritten.
     */
    private void setData(String data) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(data, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<List<CateBean>> cateBaseBean = BstRequestClient.getInstance().getGson().fromJson(data, new TypeToken<BaseBean<List<CateBean>>>() {
                }.getType());
                List<CateBean> cateBeans = cateBaseBean.getInfo();
                if (cateBeans != null && cateBeans.size() > 0) {
                    if (hasMofidy == null) {
                        cateBeans.get(0).setHasClick(true);
                        cateAdepter.setNewData(cateBeans);
                        cateId = cateAdepter.getData().get(0).getId();
                        cateName = cateAdepter.getData().get(0).getName();
                    } else {
                        for (int i = 0; i < cateBeans.size(); i++) {
                            if (cateId.equals(cateBeans.get(i).getId())) {
                                cateBeans.get(i).setHasClick(true);
                            }
                        }
                        cateAdepter.setNewData(cateBeans);
                    }
                } else {
                    if (hasMofidy == null) {
                        cateId = "";
                        cateName = "";
                    }
                }
            } else {
                if (hasMofidy == null) {
                    cateId = "";
                    cateName = "";
                }
            }
        } catch (Exception e) {
            if (hasMofidy == null) {
                cateId = "";
                cateName = "";
            }
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo result. An empty selection is ignored and keeps the previous photos. Otherwise the
        // picks replace selectList, and the displayed paths are rebuilt from them.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            List<LocalMedia> mSelectMedia = PictureSelector.obtainMultipleResult(data);
            if (mSelectMedia.size() > 0) {
                selectList = mSelectMedia;
                selStringImageList.clear();
                for (LocalMedia localMedia : selectList) {
                    // Local images that were compressed contribute their compressed file. Remote
                    // URLs and uncompressed files keep their original path.
                    if (!localMedia.getPath().contains("http") && localMedia.isCompressed()) {
                        selStringImageList.add(localMedia.getCompressPath());
                    } else {
                        selStringImageList.add(localMedia.getPath());
                    }
                }
                photoActivitiesAdepter.notifyDataSetChanged();
            }
        } else if (requestCode == 0 && resultCode == 0) {
            if (data == null) {
                return;
            }
            lat = data.getDoubleExtra("lat", 0);
            lon = data.getDoubleExtra("lon", 0);
            area_code = data.getStringExtra("area_code");
            ServerAddress = data.getStringExtra("addr");
            tv_address.setText(ServerAddress);
            getReleaseInfoFee(area_code);
            getCommissionData(area_code);
        }
    }

    /**
     * The single time picker shared by the start and end rows. initTimePicker builds it in
     * beforeSetView, before any row can be tapped.
     */
    private TimePickerView pvTime;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing registers this screen with EventBus, so this unregister only logs that it was
        // not registered.
        EventBus.getDefault().unregister(this);
        // Only the reference is dropped; the dialog is not dismissed here.
        if (selectLocDialog != null) {
            selectLocDialog = null;
        }
    }


    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {//Dialog 模式下，在底部弹出
        //控制时间范围
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(new Date());//要在setRangDate之前
        // Shows year, month, day, hour and minute, without seconds. The lower bound is the moment
        // the picker was built, with no upper bound. The chosen time goes to the field named by
        // hasBegin.
        pvTime = new TimePickerBuilder(PromotionalActivitiesActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (hasBegin == 1) {
                    tv_start_time.setText(getTime(date));
                } else if (hasBegin == 2) {
                    tv_end_time.setText(getTime(date));
                }
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分
                .isDialog(true)
                .setCancelColor(Color.parseColor("#333333"))
                .setSubmitColor(Color.parseColor("#333333"))
                .setRangDate(startDate, null)
                .build();

        // With isDialog(true) the picker owns a dialog. Its content is stretched full width at the
        // bottom and slides in with the picker animation.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    /**
     * The text produced here is sent unchanged as start_time/end_time. timeStamp2Date produces the
     * same pattern from server seconds, so edited posts show times in the same form.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return sdf.format(date);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.
                INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            if (imm != null) {
                imm.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /**
     * Checks run top to bottom. The first failure shows a toast, mostly the field's own hint text,
     * and stops. Only when everything passes does the upload begin.
     */
    private boolean isContinue() {
        if (yeahDenifine) {
            if (TextUtils.isEmpty(edt_activity_type.getText().toString())) {
                ToastUtil.showToast(edt_activity_type.getHint().toString());
                return false;
            }
        }
        if (TextUtils.isEmpty(edt_activity_title.getText().toString())) {
            ToastUtil.showToast(edt_activity_title.getHint().toString());
            return false;
        } else if (edt_activity_title.getText().toString().length() <= 3 || edt_activity_title.getText().toString().length() > 19) {
            ToastUtil.showToast("活动标题内容只限4-18个字");
            return false;
        }
        if (TextUtils.isEmpty(tv_start_time.getText().toString())) {
            ToastUtil.showToast(tv_start_time.getHint().toString());
            return false;
        }
        if (TextUtils.isEmpty(tv_end_time.getText().toString())) {
            ToastUtil.showToast(tv_end_time.getHint().toString());
            return false;
        }
        if (TextUtils.isEmpty(tv_address.getText().toString())) {
            ToastUtil.showToast(tv_address.getHint().toString());
            return false;
        }
        if (TextUtils.isEmpty(edt_number.getText().toString())) {
            ToastUtil.showToast(edt_number.getHint().toString());
            return false;
        }
        if (TextUtils.isEmpty(edt_phone.getText().toString())) {
            ToastUtil.showToast(edt_phone.getHint().toString());
            return false;
        }
        if (isAA() == false) {
            return false;
        }
        if (TextUtils.isEmpty(edt_introduce.getText().toString())) {
            ToastUtil.showToast(edt_introduce.getHint().toString());
            return false;
        } else if (edt_introduce.getText().toString().length() < 20) {
            ToastUtil.showToast("活动介绍不少于20字");
            return false;
        }
        if (selStringImageList.size() <= 0) {
            ToastUtil.showToast("请添加图片");
            return false;
        }
        // The commission fields are checked by the widget itself, and a false result blocks the
        // release.
        if (cv_share.checkEmpty() == false) {
            return false;
        }

        return true;
    }

    /**
     * AA passes only with a non-blank amount after trimming. Free always passes. Anything else,
     * including AA with a blank amount, shows the "choose a fee method" toast.
     */
    private boolean isAA() {
        if (hasFree == 2) {
            if (!TextUtils.isEmpty(edt_aa_money.getText().toString().trim())) {
                return true;
            }
        } else if (hasFree == 1) {
            return true;
        }
        ToastUtil.showToast("请选择费用方式");
        return false;
    }

    /**
     * Gathers the whole form into one map for the add-or-edit request. "id" and "info_id" are
     * added only in edit mode. The image array is upLoadDatas: remote URLs kept from before, then
     * newly uploaded URLs.
     */
    private void releaseActivities() {
        try {
            Map<String, Object> paramsMap = new HashMap<>();
            if (hasMofidy != null) {
                paramsMap.put("id", activityId);
                paramsMap.put("info_id", info_id);
            }
            paramsMap.put("token", HUtils.getToken());
            paramsMap.put("area_code", area_code);
            paramsMap.put("lat", "" + lat);
            paramsMap.put("lng", "" + lon);
            paramsMap.put("title", edt_activity_title.getText().toString().trim());
            paramsMap.put("description", edt_introduce.getText().toString().trim());
            String[] str = new String[upLoadDatas.size()];
            // org.json wraps the String array into a JSON array when the map is turned into a
            // JSONObject.
            paramsMap.put("images", upLoadDatas.toArray(str));
            paramsMap.put("cate_id", cateId);
            if (yeahDenifine) {
                paramsMap.put("cate_name", edt_activity_type.getText().toString().trim());
            } else {
                paramsMap.put("cate_name", cateName);
            }
            paramsMap.put("start_time", tv_start_time.getText().toString().trim());
            paramsMap.put("end_time", tv_end_time.getText().toString().trim());
            paramsMap.put("participants_number", edt_number.getText().toString().trim());
            paramsMap.put("mobile", edt_phone.getText().toString().trim());
            // With hasFree -1, no fee fields are sent at all; isContinue has already blocked that
            // case.
            if (hasFree == 1) {
                paramsMap.put("fee_type", "0");
                paramsMap.put("fee", "");
            } else if (hasFree == 2) {
                paramsMap.put("fee_type", "1");
                paramsMap.put("fee", edt_aa_money.getText().toString().trim());
            }
            if (hasNeed == 1) {
                paramsMap.put("need_mobile", "1");
            } else if (hasNeed == 2) {
                paramsMap.put("need_mobile", "0");
            }
            paramsMap.put("address", tv_address.getText().toString().trim());

            CommissionData shareData = cv_share.getCommissionData();
            // Share-commission fields are sent only when commission is switched on, and vip_fee
            // only when the VIP option is on. The top-placement flag, amount and count are always
            // sent.
            paramsMap.put("open_commission", shareData.isIs_open_commission() ? "1" : "0");
            if (shareData.isIs_open_commission()) {
                paramsMap.put("share_number", shareData.getExposure_counts());
                paramsMap.put("share_prov_code", shareData.getProvince_code());
                paramsMap.put("share_city_code", shareData.getCity_code());
                paramsMap.put("share_area_code", shareData.getDistrict_code());
                paramsMap.put("share_prov_name", shareData.getShare_prov_name());
                paramsMap.put("share_city_name", shareData.getShare_city_name());
                paramsMap.put("share_area_name", shareData.getShare_area_name());
                paramsMap.put("peer_exposure_fee", shareData.getPeer_exposure_fee());
            }
            if (shareData.isIs_open_vip()) {
                paramsMap.put("vip_fee", shareData.getVip_price());
            }
            paramsMap.put("is_top", isTop);
            paramsMap.put("amount", top_view.getTopMoney());
            paramsMap.put("top_time", top_view.getTopCount());


            JSONObject jsonObject = new JSONObject(paramsMap);
            BstRequestClient.getInstance().postNoFilt(this, "/local/activitys/addOrEditActivity", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        // A non-zero order_id means the post needs payment first. Otherwise the
                        // detail screen opens for the new info_id, listeners get ACTIVITY_CODE on
                        // EventBus, and this screen closes.
                        if (baseBean.getCode() == 0) {
                            BaseBean<ReleaseInfoBean> dataBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<ReleaseInfoBean>>() {
                            }.getType());
                            ReleaseInfoBean activitiesDataBean = dataBean.getInfo();
                            if (activitiesDataBean.getOrder_id() != 0) {
                                showPayDialog(activitiesDataBean, dataBean.getMessage());
                            } else {
                                ToastUtil.showToast(dataBean.getMessage());
                                Intent intent = new Intent(PromotionalActivitiesActivity.this, LocalActivitiesDetailActivity.class);
                                intent.putExtra("detailId", activitiesDataBean.getInfo_id() + "");
                                PromotionalActivitiesActivity.this.startActivity(intent);
                                EventBus.getDefault().post(EventConfig.ACTIVITY_CODE);
                                PromotionalActivitiesActivity.this.finish();
                            }
                        } else {
                            ToastUtil.showToast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    // Closes the progress indicator that was shown when the release button was
                    // pressed.
                    closeProgress();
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
     * Formats the amount to two decimals, for example "12.5" becomes "12.50". The release reply's
     * message is shown only after a successful payment, followed by the same detail-screen, event
     * and finish steps as a free post.
     */
    private void showPayDialog(ReleaseInfoBean informationDataBean, String msg) {
        //获取完成，弹出收银台
        SurePayView surePayView = new SurePayView(this, informationDataBean.getOrder_id() + "", informationDataBean.getTitle(), new DecimalFormat("0.00").format(Double.parseDouble(informationDataBean.getAmount())), false);
        surePayView.setPaySucListner(new SurePayView.PaySucListner() {
            @Override
            public void paySuc() {
                ToastUtil.showToast(msg);
                Intent intent = new Intent(PromotionalActivitiesActivity.this, LocalActivitiesDetailActivity.class);
                intent.putExtra("detailId", informationDataBean.getInfo_id() + "");
                PromotionalActivitiesActivity.this.startActivity(intent);
                EventBus.getDefault().post(EventConfig.ACTIVITY_CODE);
                finish();
            }
        });
        surePayView.show();
    }

    //图片处理
    final Map<String, Object> paramsMap = new HashMap<>();
    /**
     * Last top-placement selection reported by top_view, sent as "is_top".
     */
    private int isTop = 0;
    /**
     * LocalMedia items aligned by index with selStringImageList, also passed back to the gallery
     * as its preselection.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
            //上传进度
        }
    };
    /**
     * upLoadDatas: final image URLs sent with the post. locData: local paths that need uploading
     * in the current batch. locUploadDatas: URLs returned by the successful uploads.
     */
    private List<String> upLoadDatas = new ArrayList<>();
    private List<String> locData = new ArrayList<>();
    private List<String> locUploadDatas = new ArrayList<>();
    private int uploadCount = 0;
    /**
     * Each successful upload increases uploadCount. The release request starts only when
     * uploadCount reaches the number of local files. A failed upload, or a code other than 200,
     * stops the process with a toast.
     */
    private UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                toast("上传失败, 请稍后再试");
                return;
            }
            YouPaiYunBean youPaiYunBean = new Gson().fromJson(result, YouPaiYunBean.class);
            if (youPaiYunBean.getCode() == 200) {
                ++uploadCount;
                String url = youPaiYunBean.getUrl();
                locUploadDatas.add(url);
                // URLs are appended in the order the callbacks arrive, which can differ from the
                // order of the photos. After one failure the count can no longer reach
                // locData.size(), so no release follows even if the other uploads succeed.
                if (uploadCount == locData.size()) {
                    upLoadDatas.addAll(locUploadDatas);
                    releaseActivities();
                }
            } else {
                closeProgress();
                toast("上传失败, 请稍后再试");
            }
        }
    };

    /**
     * Sets the fixed upload form fields once: bucket, a save-key template with date placeholders
     * and a random name, a return URL, and an "apps" array with one thumbnail/watermark task. If a
     * put fails, the exception is logged and the item is still added.
     */
    private void initYouPaiYun() {
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");
        JSONArray paramsArr = new JSONArray();
        JSONObject jsonItem = new JSONObject();
        try {
            jsonItem.put("name", "thumb");
            jsonItem.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            jsonItem.put("save_as", "/path/to/wm_102.jpg");
            jsonItem.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paramsArr.put(jsonItem);
        paramsMap.put("apps", paramsArr);
    }

    /**
     * Sorts the shown paths: "http" entries go straight into upLoadDatas, the rest into locData.
     * Example: 2 URLs and 3 local files give three uploads, and the third success brings
     * upLoadDatas to 5 and sends the post. With no local files the post is sent at once.
     */
    private void upLoad() {
        for (String path : selStringImageList) {
            if (!path.startsWith("http")) {
                locData.add(path);
            } else {
                upLoadDatas.add(path);
            }
        }
        if (locData != null && locData.size() > 0) {
            for (int i = 0; i < locData.size(); i++) {
                File file = new File(locData.get(i));
                // The MD5 of each file is put into the shared parameter map just before its own
                // upload call.
                paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
                UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener, progressListener);
            }
        }
        if (locData != null && locData.size() == 0) {
            releaseActivities();
        }
    }

    /**
     * Edit mode. fee_type "1" selects AA with the saved amount, "0" selects free, and anything
     * else leaves both unset. need_mobile "1" and "0" map to hasNeed 1 and 2, anything else to -1.
     * The indicators are redrawn afterwards.
     */
    private void setEditData(LocalDetailDataBean dataBean) {
        if ("1".equals(dataBean.getInfo().getFee_type())) {
            hasFree = 2;
            edt_aa_money.setText(dataBean.getInfo().getFee());
            ll_aa.setVisibility(View.VISIBLE);
            v_aa.setVisibility(View.VISIBLE);
        } else if ("0".equals(dataBean.getInfo().getFee_type())) {
            edt_aa_money.setText("");
            hasFree = 1;
            ll_aa.setVisibility(View.GONE);
            v_aa.setVisibility(View.GONE);
        } else {
            edt_aa_money.setText("");
            hasFree = -1;
            ll_aa.setVisibility(View.GONE);
            v_aa.setVisibility(View.GONE);
        }

        if ("1".equals(dataBean.getInfo().getNeed_mobile())) {
            hasNeed = 1;
        } else if ("0".equals(dataBean.getInfo().getNeed_mobile())) {
            hasNeed = 2;
        } else {
            hasNeed = -1;
        }
        choiceFree(hasFree);
        choiceNeed(hasNeed);

        area_code = dataBean.getInfo().getArea_code();
        // The saved coordinates are strings; a non-numeric value throws here.
        lat = Double.parseDouble(dataBean.getInfo().getLat());
        lon = Double.parseDouble(dataBean.getInfo().getLng());
        ServerAddress = dataBean.getInfo().getAddress();
        info_id = dataBean.getInfo().getInfo_id();
        activityId = dataBean.getInfo().getId();
        tv_address.setText(ServerAddress);

        cateId = dataBean.getInfo().getCate_id();
        cateName = dataBean.getInfo().getCate_name();
        // For category "8" the saved name goes back into the custom type field, because that field
        // supplies cate_name on release.
        checkActivityType(cateId);
        if ("8".equals(cateId)) {
            edt_activity_type.setText(cateName);
        }

        // The server stores times as seconds; they are turned back into the picker's text form.
        tv_start_time.setText(timeStamp2Date(dataBean.getInfo().getStart_time()));
        tv_end_time.setText(timeStamp2Date(dataBean.getInfo().getEnd_time()));

        edt_number.setText(String.format("%s", dataBean.getInfo().getParticipants_number()));
        edt_phone.setText(dataBean.getInfo().getMobile());
        edt_activity_title.setText(dataBean.getInfo().getTitle());
        edt_introduce.setText(dataBean.getInfo().getDescription());
        // Saved images are added as LocalMedia entries with their URL as path, keeping both lists
        // aligned. Because they start with "http", upLoad sends them again without uploading.
        if (dataBean.getInfo().getImages() != null && dataBean.getInfo().getImages().size() > 0) {
            for (String s : dataBean.getInfo().getImages()) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(s);
                localMedia.setMimeType(PictureMimeType.TYPE_IMAGE);
                selectList.add(localMedia);
            }
            selStringImageList.addAll(dataBean.getInfo().getImages());
            photoActivitiesAdepter.notifyDataSetChanged();
        }
        // The share settings are restored only when commission was on and a province code was
        // saved.
        if ("1".equals(dataBean.getInfo().getOpen_commission())) {
            if (!TextUtils.isEmpty(dataBean.getInfo().getShare_prov_code())) {
                cv_share.setAreaName(dataBean.getInfo().getShare_prov_name(), dataBean.getInfo().getShare_city_name(), dataBean.getInfo().getShare_area_name());
                cv_share.setAreaCode(dataBean.getInfo().getShare_prov_code(), dataBean.getInfo().getShare_city_code(), dataBean.getInfo().getShare_area_code());
                cv_share.setExposureAmount(dataBean.getInfo().getPeer_exposure_fee(), dataBean.getInfo().getOpen_commission());
            }
        }
        // The same three lookups as in create mode. Here getAreaInfo only fills the picker
        // preselection.
        getReleaseInfoFee(area_code);
        getCommissionData(area_code);
        getAreaInfo(area_code);
    }

    /**
     * Multiplies the seconds by 1000 for Date and formats with the default locale. Text that
     * cannot be parsed, such as "abc" or null, is logged and returned unchanged.
     */
    public String timeStamp2Date(String seconds) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date(Long.parseLong(seconds) * 1000);//转换为毫秒
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seconds;
    }
}

/*
 * Loads an existing recruitment or job-seeking post by its info_id extra, fills the edit form,
 * lets the user change it and submits it to the edit endpoint. beforeSetView runs a fixed chain:
 * view binding, text watchers, dialogs, pickers, then the details request, whose callback calls
 * setData, which starts the fee, option-list, commission and area requests. A location change
 * first lands in the Common candidate fields and goes through the ChangeInfoArea check. Only when
 * no difference is owed, or after the DIFFERENCE_PRICE event, does callBackSuccess copy the
 * candidate into the fields that submission reads. Category "2" keeps its location in lat, lon and
 * area_code, other categories in the job_ fields, and the EventBus registration made in initView
 * is removed in onDestroy.
 */
package com.fenrimex.team.lexbst.ui.activity.job.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.MapActivity;
import com.fenrimex.team.lexbst.ui.activity.PayOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.extension.widget.ExposureSelectView;
import com.fenrimex.team.lexbst.ui.activity.job.bean.JobInfoBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.JobInfoDetailBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.LatLngDataBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.RecommendJobBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.ScreenDataBean;
import com.fenrimex.team.lexbst.ui.activity.job.widge.WelfareTreatmentDialog;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AreaInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CommissionData;
import com.fenrimex.team.lexbst.ui.bean.CommissionInfoBean;
import com.fenrimex.team.lexbst.ui.bean.JsonVipData;
import com.fenrimex.team.lexbst.ui.bean.ReleaseInfoBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.PopUtil;
import com.fenrimex.team.lexbst.utils.SelectLocDialog;
import com.fenrimex.team.lexbst.utils.baidumap.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CommissionView;
import com.fenrimex.team.lexbst.widge.DiffenercePriceView;
import com.fenrimex.team.lexbst.widge.ForwardCommissionView;
import com.fenrimex.team.lexbst.widge.PasswordView;
import com.fenrimex.team.lexbst.widge.TopView;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.lexbst.widge.citypicker.citywheel.CityConfig;
import com.fenrimex.team.lexbst.widge.citypicker.style.citypickerview.CityPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑招聘/求职信息
 */
public class ReleaseJobEditActivity extends BaseActivity implements
        View.OnClickListener,
        SelectLocDialog.MapChoiceListener {

    /**
     * View references bound once in initView; they stay null until beforeSetView has called it.
     */
    private View choice_job_rela, rl_address;
    private TextView tv_job_content,
                     btn_release_info;
    private EditText input_release_title,
                     input_release_describle,
                     input_release_link_name,
                     input_job_phone,
                     input_detail_address;//门店地址
    private TextView tv_choice_salary,
                     tv_job_welfare_treatment,
                     tv_job_fixed_number_of_year,
                     tv_education_background,//学历背景
                     tv_job_title,
                     tv_choice_stroe_address;
    private View salary_rela, welfare_treatment_rela, age_limit_rela,
                 education_background_rela//学历背景的rela
                 ;
    private TopView top_view;
    private LinearLayout job_apply_ll;

    private CommissionView cv_share;
    private SelectLocDialog selectLocDialog = null;
    /**
     * Job category id sent as job_cate_id on submit. setData seeds it from the details response,
     * and a RESULT_OK return from the category screen (request code 1) replaces it; it starts as
     * an empty string.
     */
    private String job_cate_id = "";
    /**
     * salary, welfare, work_experience and education hold option ids for the request, while the
     * matching text views show names. Each picker or dialog writes both at once, and setData seeds
     * the ids from the details response, so label and id stay paired.
     */
    private String salary = "";//薪资
    private String welfare = "";//福利
    private String work_experience = "";//工作经验
    private String education = "";//学历
    /**
     * Post category from the details response. It sets the title wording, and the test for "2"
     * decides which location fields callBackSuccess writes and createJobRelease sends. It stays
     * empty until setData runs.
     */
    private String cate_ids = "";

    /**
     * Option lists filled by getScreenData from the section titles in its response. They are only
     * ever appended to, and the three wheel pickers build their item names from them by index.
     */
    private List<RecommendJobBean> welfareTreatmentList = new ArrayList<>();
    private List<RecommendJobBean> salaryList = new ArrayList<>();
    private List<RecommendJobBean> workAgeLimit = new ArrayList<>();
    private List<RecommendJobBean> educationList = new ArrayList<>();
    /**
     * Created once in initDialog; its options come from welfareTreatmentList once getScreenData
     * delivers them.
     */
    private WelfareTreatmentDialog welfareTreatmentDialog = null;
    /**
     * Kept apart from mCityPickerView so the share-area listener set in showArea does not replace
     * the store-address listener set in showAddress_city.
     */
    private CityPickerView mPickerView;
    private DiffenercePriceView diffenercePriceView;

    /**
     * Candidate location: set when the user picks a place, before the server has priced the
     * change. callBackSuccess copies it into the confirmed fields, so a pending difference leaves
     * the confirmed location unchanged.
     */
    private double CommonLat;
    private double CommonLng;
    /**
     * Candidate coordinates for categories other than "2"; only getLatLng writes them, together
     * with the plain Common pair.
     */
    private double CommonJobLat;
    private double CommonJobLng;
    private String CommonAreaCode = "";
    private String Commonaddress = "";
    private String CommonJobAreaCode = "";
    private String CommonJobaddress = "";
    /**
     * Confirmed address for category "2", written by callBackSuccess and shown in the
     * store-address label.
     */
    private String FirstAddress = "";
    /**
     * Confirmed location for category "2" (lon, lat and area_code): loaded in jussageReleaseType,
     * replaced by callBackSuccess and sent by createJobRelease.
     */
    private double lon;
    private double lat;
    /**
     * Confirmed location for every other category, filled the same way; job_area_code and
     * job_address start as empty strings rather than null.
     */
    private double job_lon;
    private double job_lat;
    private String area_code;
    private String job_area_code = "";
    private String job_address = "";
    private CommissionInfoBean info;
    /**
     * Post id from the launching intent's info_id extra; the details request, each area-change
     * check and the edit submission all send it.
     */
    private String ids = "";
    private PasswordView pv;
    private ForwardCommissionView commissionView;
    private ExposureSelectView es_v;
    /**
     * province, city and district are region names from getAreaInfo used to preset both pickers;
     * mArea is the post's area code as loaded, which getCommissionData compares against.
     */
    private String province, city, district, mArea;
    /**
     * Charge flags reported by cv_share's listener; each change also calls changeButtonText.
     */
    private boolean mExposure, mOpenVip;
    private CityPickerView mCityPickerView;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Order matters: initView binds the views that addEditClick and initDialog attach to, and
        // getReleaseDetails goes last because its callback fills those views and the dialogs.
        initView();
        addEditClick();
        initDialog();
        cityChoice();
        getReleaseDetails();
    }

    /**
     * Builds the region picker that showAddress_city reuses for every store-address choice.
     */
    private void cityChoice() {
        mCityPickerView = new CityPickerView();
        mCityPickerView.init(this);
    }

    private void initDialog() {
        pv.setStatus("1".equals(HUtils.getIs_Vip()));
        pv.setOnIPasswordListener(new PasswordView.IPasswordListener() {
            @Override
            public void onOpen(boolean isOpen) {
                cv_share.setOpenVip(isOpen);
            }
        });
        // The selected welfare id goes to welfare and its display name to the label, keeping the
        // two in step for createJobRelease.
        welfareTreatmentDialog = new WelfareTreatmentDialog(ReleaseJobEditActivity.this);
        welfareTreatmentDialog
                .setCallBackData(new WelfareTreatmentDialog.CallBackData() {
                    @Override
                    public void ResponseData(String id, String newName) {
                        welfare = id;
                        tv_job_welfare_treatment.setText(newName);
                    }
                });
        // One description view reused for both the share and VIP texts; each handler resets title
        // and content before calling show.
        commissionView = new ForwardCommissionView(this);
        // Share-area picker, a separate instance from the store-address picker.
        mPickerView = new CityPickerView();
        mPickerView.init(ReleaseJobEditActivity.this, true);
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
                // Opens at the post's own province, city and district as loaded by getAreaInfo;
                // before that response arrives these names are still null.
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
                mPickerView.setConfig(cityConfig);
                mPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province,
                                           CityBean city,
                                           DistrictBean district) {
                        // The share area is stored only on cv_share, as names and as ids; this
                        // class keeps no copy of its own.
                        cv_share.setAreaName(province.getName(), city.getName(),
                                district.getName());
                        cv_share.setAreaCode(province.getId(), city.getId(), district.getId());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mPickerView.showCityPicker();
            }
        });
        cv_share.setOnChargeListener(new CommissionView.OnChargeListener() {
            @Override
            public void onExposure(boolean isExpo) {
                // Both flags are saved before changeButtonText runs so it sees the current state.
                mExposure = isExpo;
                changeButtonText();
            }

            @Override
            public void onOpenVip(boolean isOpen) {
                mOpenVip = isOpen;
                changeButtonText();
            }
        });
    }

    private void changeButtonText() {
    }

    private void initView() {
        // Registered here and unregistered in onDestroy; onMoonEvent receives DIFFERENCE_PRICE and
        // REFRESH_JOB_RELEASE_TOP_SUCCESS only while registered.
        EventBus.getDefault().register(this);
        // getStringExtra returns null when the extra is missing, and ids is then null for every
        // request below.
        ids = getIntent().getStringExtra("info_id");
        ((TextView) findViewById(R.id.title_text)).setText("编辑信息");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        this.choice_job_rela = findViewById(R.id.choice_job_rela);
        this.tv_job_content = findViewById(R.id.tv_job_content);
        this.input_release_title = findViewById(R.id.input_release_title);
        this.tv_choice_salary = findViewById(R.id.tv_choice_salary);
        this.salary_rela = findViewById(R.id.salary_rela);
        this.welfare_treatment_rela = findViewById(R.id.welfare_treatment_rela);
        this.tv_job_welfare_treatment = findViewById(R.id.tv_job_welfare_treatment);
        this.input_release_describle = findViewById(R.id.input_release_describle);
        this.input_release_link_name = findViewById(R.id.input_release_link_name);
        this.input_job_phone = findViewById(R.id.input_job_phone);
        this.input_detail_address = findViewById(R.id.input_detail_address);
        this.tv_choice_stroe_address = findViewById(R.id.tv_choice_stroe_address);
        this.top_view = findViewById(R.id.top_view);
        // Its top state and top amount are read back by createJobRelease.
        top_view.setInfoTop("续费置顶");
        this.age_limit_rela = findViewById(R.id.age_limit_rela);
        this.tv_job_fixed_number_of_year = findViewById(R.id.tv_job_fixed_number_of_year);
        this.tv_education_background = findViewById(R.id.tv_education_background);
        this.education_background_rela = findViewById(R.id.education_background_rela);
        this.tv_job_title = findViewById(R.id.tv_job_title);
        this.btn_release_info = findViewById(R.id.btn_release_info);
        this.job_apply_ll = findViewById(R.id.job_apply_ll);
        cv_share = findViewById(R.id.cv_share);
        pv = findViewById(R.id.pv);
        es_v = findViewById(R.id.es_v);
        rl_address = findViewById(R.id.rl_address);
        // Lets the description box scroll inside a scrolling parent: while its text can scroll,
        // the parent is told not to intercept the gesture, and the lock is lifted again on finger
        // up.
        this.input_release_describle.setOnTouchListener((v, event) -> {
            if ((v.getId() == R.id.input_release_describle)) {
                if (canVerticalScroll(input_release_describle)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            // Returning false leaves the event to the EditText itself, so its own scrolling,
            // cursor placement and selection still work.
            return false;
        });
        click();
    }

    //返回true表示EditText的内容可以垂直滚动
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Equal heights mean the text fits exactly, so there is nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }

        // Example: layout height 600 and view height 300 with padding 10 top and bottom give
        // extent 280 and difference 320; at scrollY 0 the test 0 < 319 is true. With shorter text,
        // say layout height 200, the difference is -80 and scrollY 0 fails both tests.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Every clickable row and the submit button route to onClick.
     */
    private void click() {
        choice_job_rela.setOnClickListener(this);
        welfare_treatment_rela.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        salary_rela.setOnClickListener(this);
        age_limit_rela.setOnClickListener(this);
        education_background_rela.setOnClickListener(this);
        btn_release_info.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //按下
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a press that reaches the activity, one no child view consumed, hides the
            // keyboard; both paths still pass the event to the default handling.
            hideSoftInput();
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void hideSoftInput() {
        // Hides the keyboard using the focused view's window token; with nothing focused or no
        // token yet it does nothing.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_release_job_edit;
    }

    @Override
    public void onClick(View view) {
        // Dispatch by view id; ids without a case are ignored.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.choice_job_rela:
                //选择职位类目
                Intent intent = new Intent(this, JobAllPositionActivity.class);
                // comeType "2" is passed to the category screen, and request code 1 is what
                // onActivityResult matches to read its name and job_cate_id.
                intent.putExtra("comeType", "2");
                startActivityForResult(intent, 1);
                break;
            case R.id.welfare_treatment_rela:
                //福利待遇
                hideSoftInput();
                // The keyboard is hidden before each popup opens here and in the three wheel
                // pickers below.
                welfareTreatmentDialog.show();
                break;
            case R.id.salary_rela:
                //月薪
                hideSoftInput();
                showChoiceMonthSalary();
                break;
            case R.id.age_limit_rela:
                //年限
                hideSoftInput();
                showChoiceWorkExperence();
                break;
            case R.id.education_background_rela:
                //学历
                hideSoftInput();
                showChoiceEducation();
                break;
            case R.id.btn_release_info:
                //发布信息
                if (TextUtils.isEmpty(input_release_title.getText().toString())) {
                    // Checks run top to bottom and stop at the first empty field: it gets the
                    // empty-field background, takes focus, and its hint text is shown as a long
                    // toast. The text watcher clears that background once the field has text
                    // again.
                    input_release_title.setBackgroundResource(R.drawable.bg_edt_empty);
                    input_release_title.requestFocus();
                    ToastUtil.showLongToast(input_release_title.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(tv_job_content.getText().toString())) {
                    tv_job_content.setBackgroundResource(R.drawable.bg_edt_empty);
                    tv_job_content.requestFocus();
                    ToastUtil.showLongToast(tv_job_content.getHint().toString());
                    return;
                }
                if(TextUtils.isEmpty(input_release_describle.getText().toString())) {
                    input_release_describle.setBackgroundResource(R.drawable.bg_edt_empty);
                    input_release_describle.requestFocus();
                    ToastUtil.showLongToast(input_release_describle.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(input_release_link_name.getText().toString())) {
                    input_release_link_name.setBackgroundResource(R.drawable.bg_edt_empty);
                    input_release_link_name.requestFocus();
                    ToastUtil.showLongToast(input_release_link_name.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(input_job_phone.getText().toString())) {
                    input_job_phone.setBackgroundResource(R.drawable.bg_edt_empty);
                    input_job_phone.requestFocus();
                    ToastUtil.showLongToast(input_job_phone.getHint().toString());
                    return;
                }
                // The address label is filled by setData and by the location flows, so an empty
                // one means no location is set.
                if (TextUtils.isEmpty(tv_choice_stroe_address.getText().toString())) {
                    tv_choice_stroe_address.setBackgroundResource(R.drawable.bg_edt_empty);
                    tv_choice_stroe_address.requestFocus();
                    ToastUtil.showLongToast(tv_choice_stroe_address.getHint().toString());
                    return;
                }
                if (!pv.checkEmpty()) {
                    return;
                }
                // Both widget checks come after the text fields; a false from either ends the
                // submission with no toast from this class and no request.
                if (!cv_share.checkEmpty()) {
                    return;
                }
                hideSoftInput();
                // The progress shown here is closed by createJobRelease's finish callback, or in
                // its catch if building the request throws.
                showProgress();
                //发布信息
                createJobRelease();
                break;
            // The store address changes through the region picker, then a coordinate lookup, then
            // the ChangeInfoArea price check, in that order.
            case R.id.rl_address:
                //选择地址
                showAddress_city();
                break;
        }
    }

    /**
     * Asks for the top-placement price figures for a category and area and hands them to top_view.
     * It runs after details load, after each area check and after the DIFFERENCE_PRICE event, so
     * the figures follow the area in use.
     */
    private void getReleaseInfoFee(String cate_id, String area_code) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("cate_id", cate_id);
            map.put("area_code", area_code);
            JSONObject obj = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/information/getRealInfoAmount", obj.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String strRet) {
                    try {
                        Gson gson = new Gson();
                        // The body is parsed twice: first as RequestBean only to read code, then
                        // as JsonVipData for the integer list.
                        if (gson.fromJson(strRet, RequestBean.class).getCode() == 0) {
                            JsonVipData jsonVipData = gson.fromJson(strRet, JsonVipData.class);
                            if (jsonVipData.getInfo() != null && jsonVipData.getInfo().size() > 0) {
                                List<Integer> data = jsonVipData.getInfo();
                                // The first four integers go to setTopData in order, with -1 as
                                // the fifth argument; a list with fewer than four entries throws
                                // and the catch only logs it.
                                top_view.setTopData(data.get(0), data.get(1), data.get(2), data.get(3), -1);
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
     * Reports a new location for the post and learns whether a price difference is owed. The
     * reply's info field is read as a string and parsed again into an object with amount,
     * order_id, unit and title.
     */
    private void releaseInfoDifferencePrice(String info_id, String area_code, double lat, double lng, String address) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("info_id", info_id);
            map.put("area_code", area_code);
            // Coordinates travel as strings built by concatenation, e.g. 30.25 becomes "30.25".
            map.put("lat", lat + "");
            map.put("lng", lng + "");
            map.put("address", address);
            map.put("token", HUtils.getToken());
            JSONObject obj = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/user/personal/ChangeInfoArea", obj.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String strRet) {
                    try {
                        JSONObject json = new JSONObject(strRet);
                        if (json.getInt("code") == 0) {
                            String info = json.getString("info");
                            JSONObject object = new JSONObject(info);
                            // A positive amount opens the difference dialog and leaves the
                            // confirmed location untouched until the DIFFERENCE_PRICE event; zero
                            // or less commits the candidate at once through callBackSuccess.
                            if (object.getInt("amount") > 0) {
                                final String order_id = object.getString("order_id");
                                final String unit = object.getString("unit");
                                final String amount = object.getString("amount");
                                final String title = object.getString("title");
                                showDifferencePriceView(order_id, unit, amount, title);
                            } else {
                                callBackSuccess();
                            }
                            // The fee refresh runs in both branches. After the dialog branch,
                            // area_code or job_area_code still hold the previous area, because
                            // callBackSuccess has not run yet.
                            if ("2".equals(cate_ids)) {
                                getReleaseInfoFee(cate_ids, ReleaseJobEditActivity.this.area_code);
                            } else {
                                getReleaseInfoFee(cate_ids, job_area_code);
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
     * Commits the candidate location. Category "2" copies into lat, lon, area_code and
     * FirstAddress; any other category copies the CommonJob fields into the job_ fields. Both
     * branches update the address label and reload commission settings for the new area.
     */
    private void callBackSuccess() {
        if ("2".equals(cate_ids)) {
            lat = CommonLat;
            lon = CommonLng;
            area_code = CommonAreaCode;
            FirstAddress = Commonaddress;
            tv_choice_stroe_address.setText(FirstAddress);
            // getCommissionData may still send mArea instead of this code; see its special case
            // there.
            getCommissionData(CommonAreaCode);
        } else {
            job_lon = CommonJobLng;
            job_lat = CommonJobLat;
            job_address = CommonJobaddress;
            job_area_code = CommonJobAreaCode;
            tv_choice_stroe_address.setText(job_address);
            getCommissionData(CommonJobAreaCode);
        }
    }

    /**
     * Runs on the main thread, so it may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig eventConfig) {
        switch (eventConfig) {
            case DIFFERENCE_PRICE:
                // Only the most recently created difference view is held, so only its dialog is
                // dismissed here.
                if (diffenercePriceView != null && diffenercePriceView.dialog.isShowing()) {
                    diffenercePriceView.dialog.dismiss();
                }
                // This and the zero-amount branch of releaseInfoDifferencePrice are the only
                // callers of callBackSuccess; here the fee refresh that follows uses the newly
                // committed area.
                callBackSuccess();
                if ("2".equals(cate_ids)) {
                    getReleaseInfoFee(cate_ids, area_code);
                } else {
                    getReleaseInfoFee(cate_ids, job_area_code);
                }
                break;
            case REFRESH_JOB_RELEASE_TOP_SUCCESS:
                finish();
                break;
        }
    }

    private void showDifferencePriceView(String order_id, String unit, String amount, String title) {
        // A new view is built per call and replaces the field, which onMoonEvent later uses for
        // dismissal.
        diffenercePriceView = new DiffenercePriceView(this);
        // The title carries the daily top price from unit and the owed difference from amount,
        // e.g. unit "5" and amount "12" read as 5 per day and a 12 difference.
        diffenercePriceView.setTitle("该区域置顶价格为" + unit + "元/天,修改区域需补差价" + amount + "元!");
        diffenercePriceView.setCallBackPay(new DiffenercePriceView.CallBackPay() {
            @Override
            public void pay() {
                // Type "100" is passed to the payment screen here, while a paid edit passes "20";
                // this screen stays open and waits for DIFFERENCE_PRICE.
                Intent intent = new Intent(ReleaseJobEditActivity.this, PayOrderActivity.class);
                intent.putExtra("orderId", order_id);
                intent.putExtra("amount", amount);
                intent.putExtra("title", title);
                intent.putExtra("type", "100");
                ReleaseJobEditActivity.this.startActivity(intent);
            }
        });
        diffenercePriceView.show();
    }

    private void addEditClick() {
        // One shared watcher on all ten fields; any change re-checks the six required ones,
        // including changes to the four option labels that have no check of their own.
        input_release_title.addTextChangedListener(textWatcher);
        tv_job_content.addTextChangedListener(textWatcher);
        tv_job_fixed_number_of_year.addTextChangedListener(textWatcher);
        tv_education_background.addTextChangedListener(textWatcher);
        tv_choice_salary.addTextChangedListener(textWatcher);
        tv_job_welfare_treatment.addTextChangedListener(textWatcher);
        input_release_describle.addTextChangedListener(textWatcher);
        input_release_link_name.addTextChangedListener(textWatcher);
        input_job_phone.addTextChangedListener(textWatcher);
        tv_choice_stroe_address.addTextChangedListener(textWatcher);
    }

    private void jussageReleaseType(JobInfoDetailBean data) {
        //判断类型  2 招聘 3 求职
        job_apply_ll.setVisibility(View.VISIBLE);
        // Categories other than "2" and "3" keep the layout's own title hint and label.
        if ("2".equals(cate_ids)) {
            input_release_title.setHint("请输入招聘标题");
            tv_job_title.setText("招聘标题");
        } else if ("3".equals(cate_ids)) {
            input_release_title.setHint("请输入求职标题");
            tv_job_title.setText("求职标题");
        }
        // The location branch is keyed on "3", while callBackSuccess and createJobRelease key on
        // "2"; for categories 2 and 3 both pick the same field set.
        if ("3".equals(cate_ids)) {
            //求职信息的地址
            job_area_code = data.getArea();
            // Latitude and longitude arrive as strings; a non-numeric value throws, the details
            // callback's catch ends setData there, and the fields set later in setData stay empty.
            job_lat = Double.parseDouble(data.getLat());
            job_lon = Double.parseDouble(data.getLng());
            job_address = data.getAddress();
            tv_choice_stroe_address.setText(job_address);
            getReleaseInfoFee(cate_ids, job_area_code);
        } else {
            lat = Double.parseDouble(data.getLat());
            lon = Double.parseDouble(data.getLng());
            area_code = data.getArea();
            tv_choice_stroe_address.setText(data.getAddress());
            getReleaseInfoFee(cate_ids, area_code);
        }
        // Option lists are fetched only here, once per details load.
        getScreenData();
    }

    /**
     * Fetches the choice lists for salary, welfare, experience and education and sorts them into
     * the four lists by section title.
     */
    private void getScreenData() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("token", HUtils.getToken());
            JSONObject obj = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/employment/employ/jobRequire",
                    obj.toString(), "", new RequestCallBack() {

                        @Override
                        public void onResponse(String strRet) {
                            try {
                                BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(strRet, BaseBean.class);
                                if (bean.getCode() == 0) {
                                    BaseBean<List<ScreenDataBean>> data = BstRequestClient.getInstance().getGson()
                                            .fromJson(strRet, new TypeToken< BaseBean< List < ScreenDataBean >> >() {
                                            }.getType());
                                    List<ScreenDataBean> dataBeans = data.getInfo();
                                    if (dataBeans != null && dataBeans.size() > 0) {
                                        for (int i = 0; i < dataBeans.size(); i++) {
                                            // Titles are matched by substring in this order, so a
                                            // title containing more than one keyword lands in the
                                            // first matching list; a title with none of them is
                                            // ignored.
                                            if (dataBeans.get(i).getTitle().contains("月薪")) {
                                                salaryList.addAll(dataBeans.get(i).getValue());
                                            } else if (dataBeans.get(i).getTitle().contains("福利待遇")) {
                                                welfareTreatmentList.addAll(dataBeans.get(i).getValue());
                                                // The dialog is handed the whole accumulated list
                                                // each time a welfare section is found.
                                                welfareTreatmentDialog.setList(welfareTreatmentList);
                                            } else if (dataBeans.get(i).getTitle().contains("工作")) {
                                                workAgeLimit.addAll(dataBeans.get(i).getValue());
                                            } else if (dataBeans.get(i).getTitle().contains("学历")) {
                                                educationList.addAll(dataBeans.get(i).getValue());
                                            }
                                        }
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
        }
    }

    //选择月薪
    private void showChoiceMonthSalary() {
        // Names are built in salaryList order, so the wheel position picked is also the index into
        // salaryList. Before getScreenData has filled the list the wheel gets no items.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < salaryList.size(); i++) {
            list.add(salaryList.get(i).getName());
        }
        PopUtil.alertBottomWheelTypeOption(ReleaseJobEditActivity.this, list, "取消", new PopUtil.OnWheelViewClick() {

            @Override
            public void onClick(View view, int postion) {
                // The label gets the name and salary gets the id, turned into a string by
                // concatenation.
                tv_choice_salary.setText(salaryList.get(postion).getName() + "");
                salary = salaryList.get(postion).getId() + "";
            }
        });
    }

    //选择工作经验
    private void showChoiceWorkExperence() {
        // Same pattern as the salary wheel, over workAgeLimit.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < workAgeLimit.size(); i++) {
            list.add(workAgeLimit.get(i).getName());
        }
        PopUtil.alertBottomWheelTypeOption(ReleaseJobEditActivity.this, list, "取消", new PopUtil.OnWheelViewClick() {

            @Override
            public void onClick(View view, int postion) {
                tv_job_fixed_number_of_year.setText(workAgeLimit.get(postion).getName() + "");
                work_experience = workAgeLimit.get(postion).getId() + "";
            }
        });
    }

    //选择学历
    private void showChoiceEducation() {

        // Same pattern again, over educationList.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < educationList.size(); i++) {
            list.add(educationList.get(i).getName());
        }
        PopUtil.alertBottomWheelTypeOption(ReleaseJobEditActivity.this, list, "取消", new PopUtil.OnWheelViewClick() {

            @Override
            public void onClick(View view, int postion) {
                tv_education_background.setText(educationList.get(postion).getName() + "");
                education = educationList.get(postion).getId() + "";
            }
        });
    }

    //弹出地图选择dialog
    private void showLocMap() {
        // The dialog is created and wired to this activity once, then reused; its width is reset
        // to the screen width after every show.
        if (selectLocDialog == null) {
            selectLocDialog = new SelectLocDialog(this, R.style.Dialog);
            selectLocDialog.setMapChoiceListener(this);
            selectLocDialog.getWindow()
                    .setGravity(Gravity.CENTER);
            selectLocDialog.show();

        } else {
            selectLocDialog.show();

        }
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = selectLocDialog.getWindow().getAttributes();
        params.width = display.getWidth();  //设置dialog宽度为屏幕的宽度
        selectLocDialog.getWindow().setAttributes(params);
    }

    @Override
    public void current_location_rela() {
        // Uses the location HUtils holds as selected. The doubles are parsed from strings, so a
        // missing or non-numeric value throws here.
        CommonLat = Double.parseDouble(HUtils.getLatSelect());
        CommonLng = Double.parseDouble(HUtils.getLngSelect());
        CommonAreaCode = HUtils.getLocAreacodeSelect();
        Commonaddress = HUtils.getCurrentAddress();
        // The label shows the new address before the server check, while the confirmed fields
        // change only in callBackSuccess.
        tv_choice_stroe_address.setText(Commonaddress);
        releaseInfoDifferencePrice(ids, CommonAreaCode, CommonLat, CommonLng, Commonaddress);
        selectLocDialog.dismiss();
    }

    @Override
    public void select_map_rela() {
        // Request code 0 ties the map result to the first branch of onActivityResult.
        Intent mapIntent = new Intent(ReleaseJobEditActivity.this, MapActivity.class);
        startActivityForResult(mapIntent, 0);
        selectLocDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the map screen, request 1 the category screen.
        if (requestCode == 0) {
            if (resultCode == 0) {
                //地图选择返回的定位信息
                if (data == null) return;
                // Map result extras are area_code, lat, lon and addr; lat and lon fall back to 0
                // when absent. The address label is not updated here, only later in
                // callBackSuccess.
                CommonAreaCode = data.getStringExtra("area_code");
                CommonLat = data.getDoubleExtra("lat", 0);
                CommonLng = data.getDoubleExtra("lon", 0);
                Commonaddress = data.getStringExtra("addr");
                releaseInfoDifferencePrice(ids, CommonAreaCode, CommonLat, CommonLng, Commonaddress);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The label shows the category name; job_cate_id holds the id sent on submit.
                tv_job_content.setText(data.getStringExtra("name"));
                job_cate_id = data.getStringExtra("job_cate_id");
            }
        }
    }

    private void getReleaseDetails() {
        // Closed in the finish callback, or in the catch if the request cannot be built.
        showProgress();
        try {
            Map<String, String> map = new HashMap<>();
            map.put("info_id", ids);
            map.put("token", HUtils.getToken());
            // The area sent is the app's current one from HUtils, not the post's own area.
            map.put("area_code", HUtils.getCurAreaCode());
            JSONObject obj = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "employment/employ/details", obj.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String strRet) {
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(strRet, BaseBean.class);
                        if (bean.getCode() == 0) {
                            BaseBean<JobInfoBean> json = BstRequestClient.getInstance().getGson()
                                    .fromJson(strRet, new TypeToken< BaseBean< JobInfoBean >>(){}.getType());
                            final JobInfoBean data = json.getInfo();
                            // Without data setData is skipped and the form stays blank, with no
                            // message.
                            if (data.getData() != null) {
                                setData(data.getData());
                            }
                        } else {
                            // A non-zero code shows the server's message as a toast.
                            toast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
            closeProgress();
        }
    }

    private void setData(JobInfoDetailBean data) {
        pv.setPassword(data.getCommands());
        // cate_ids must be set first: jussageReleaseType, its fee request and getCommissionData
        // all read it.
        cate_ids = data.getCate_id();
        jussageReleaseType(data);//根据类型设置界面
        // Share-area values are restored before the rest of the form.
        setArea(data);
        this.input_release_title.setText(data.getTitle());
        this.tv_job_content.setText(data.getCate_name());
        this.tv_job_fixed_number_of_year.setText(data.getWork_experience_value());
        this.tv_education_background.setText(data.getEducation_value());
        this.tv_choice_salary.setText(data.getSalary_value());
        this.input_release_describle.setText(data.getDescription());
        this.input_release_link_name.setText(data.getContacts());
        this.input_job_phone.setText(data.getMobile());
        this.input_detail_address.setText(data.getAddress_detail());
        top_view.setTop(data.getLeft() + "");
        if (data.getWelfare_value() != null) {
            // List values are joined with commas, e.g. two names A and B give "A,B"; a null list
            // leaves the label as it was.
            tv_job_welfare_treatment.setText(StringUtils.join(data.getWelfare_value(), ","));
        }
        // The ids are restored alongside the names above, so resubmitting without changes sends
        // the same choices.
        this.job_cate_id = data.getJob_cate_id();
        work_experience = data.getWork_experience();
        education = data.getEducation();
        salary = data.getSalary();
        welfare = data.getWelfare();
        // mArea must be set before getCommissionData, which compares it; getAreaInfo then loads
        // the region names for the pickers.
        mArea = data.getArea();
        getCommissionData(mArea);
        getAreaInfo(mArea);
    }

    private void setArea(JobInfoDetailBean data) {
        // Only a post with open_commission "1" and a share province code restores the share area
        // and exposure amount; otherwise cv_share keeps whatever it had.
        if ("1".equals(data.getOpen_commission()) && !TextUtils.isEmpty(data.getShare_prov_code())) {
            cv_share.setAreaName(data.getShare_prov_name(), data.getShare_city_name(),
                    data.getShare_area_name());
            cv_share.setAreaCode(data.getShare_prov_code(), data.getShare_city_code(),
                    data.getShare_area_code());
            cv_share.setExposureAmount(data.getPeer_exposure_fee(),
                    data.getOpen_commission());
        }
    }

    /**
     * Looks up the province, city and district names for an area code, used only to preset the two
     * pickers.
     */
    private void getAreaInfo(String areaCode) {
        try {
            JSONObject object = new JSONObject();
            object.put("area_code", areaCode);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(ReleaseJobEditActivity.this,
                    "areas/pca", object.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String strRet) {
                            try {
                                BaseBean bean = BstRequestClient.getInstance().getGson()
                                        .fromJson(strRet, BaseBean.class);
                                if (bean.getCode() == 0) {
                                    BaseBean<List<AreaInfoBean>> baseBean = BstRequestClient
                                            .getInstance()
                                            .getGson()
                                            .fromJson(strRet, new TypeToken<BaseBean<List<AreaInfoBean>>>() {
                                            }.getType());
                                    List<AreaInfoBean> list = baseBean.getInfo();
                                    // Expects at least three entries ordered province, city,
                                    // district; fewer throws, the catch logs it and the previous
                                    // names stay.
                                    province = list.get(0).getArea_name();
                                    city = list.get(1).getArea_name();
                                    district = list.get(2).getArea_name();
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

    /**
     * Collects the form, location, commission and top settings into one request to the edit
     * endpoint and routes the user by the reply.
     */
    private void createJobRelease() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("cate_id", cate_ids);
            map.put("info_id", ids);
            // Free text fields are trimmed; address_detail and address are sent untrimmed.
            map.put("title", this.input_release_title.getText().toString().trim());
            map.put("job_cate_id", job_cate_id);
            map.put("salary", salary);
            map.put("welfare", welfare);
            map.put("work_experience", work_experience);
            map.put("education", education);
            map.put("description", this.input_release_describle.getText().toString().trim());
            map.put("contacts", this.input_release_link_name.getText().toString().trim());
            map.put("mobile", this.input_job_phone.getText().toString().trim());
            // Top choice and amount come from top_view, turned into strings by concatenation.
            map.put("is_top", top_view.getIsTop() + "");
            map.put("token", HUtils.getToken() + "");
            map.put("address_detail", input_detail_address.getText().toString() + "");//门店地址
            map.put("address", tv_choice_stroe_address.getText().toString() + "");
            map.put("amount", top_view.getTopMoney() + "");
            // The location source follows the category: "2" sends lon, lat and area_code, any
            // other sends the job_ fields, so only a committed location is submitted.
            if ("2".equals(cate_ids)) {
                map.put("lng", lon + "");
                map.put("lat", lat + "");
                map.put("area", area_code);
            } else {
                map.put("lng", job_lon + "");
                map.put("lat", job_lat + "");
                map.put("area", job_area_code);
            }
            CommissionData data = cv_share.getCommissionData();
            // open_commission is sent as "1" or "0"; the share fields follow only when it is on,
            // and vip_fee only when VIP is on.
            map.put("open_commission", data.isIs_open_commission() ? "1" : "0");
            if (data.isIs_open_commission()) {
                map.put("share_number",data.getExposure_counts());
                map.put("share_prov_code", data.getProvince_code());
                map.put("share_city_code", data.getCity_code());
                map.put("share_area_code", data.getDistrict_code());
                map.put("share_prov_name", data.getShare_prov_name());
                map.put("share_city_name", data.getShare_city_name());
                map.put("share_area_name", data.getShare_area_name());
                map.put("peer_exposure_fee", data.getPeer_exposure_fee());
            }
            if (data.isIs_open_vip()) {
                map.put("vip_fee", data.getVip_price());
            }
            map.put("commands", pv.getPassword());
            map.put("yz_exposure_type", es_v.getSelectType());
            JSONObject obj = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this,
                    "v1/employ/editJob", obj.toString(), "", new RequestCallBack() {

                        @Override
                        public void onResponse(String strRet) {
                            try {
                                BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(strRet, BaseBean.class);
                                if (bean.getCode() == 0) {
                                    BaseBean<ReleaseInfoBean> json = BstRequestClient.getInstance().getGson()
                                            .fromJson(strRet, new TypeToken<BaseBean<ReleaseInfoBean>>() {
                                            }.getType());
                                    ReleaseInfoBean newData = json.getInfo();
                                    // Both ids zero means nothing to pay: the job list is told to
                                    // refresh, the detail screen opens and this editor closes.
                                    // Otherwise the payment screen opens with type "20" and the
                                    // editor stays open.
                                    if (newData.getOrder_id() == 0 && newData.getOid() == 0) {
                                        Intent intent = new Intent(ReleaseJobEditActivity.this, Job_JobDetailActivity.class);
                                        intent.putExtra("info_id", "" + newData.getInfo_id());
                                        EventBus.getDefault().post(EventConfig.REFRESH_JOB_LIST);
                                        startActivity(intent);
                                        ReleaseJobEditActivity.this.finish();
                                    } else {
                                        Intent intent = new Intent(ReleaseJobEditActivity.this, PayOrderActivity.class);
                                        intent.putExtra("orderId", "" + newData.getOrder_id());
                                        intent.putExtra("amount", "" + newData.getAmount());
                                        intent.putExtra("title", "" + newData.getTitle());
                                        intent.putExtra("type", "20");
                                        intent.putExtra("info_id", "" + newData.getInfo_id());
                                        startActivity(intent);
                                    }
                                } else {
                                    toast(bean.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
                            // Closes the progress shown in onClick once the request ends.
                            ReleaseJobEditActivity.this.closeProgress();
                        }

                        @Override
                        public void failed(Exception e) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ReleaseJobEditActivity.this.closeProgress();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initView, so the bus keeps no reference to this screen after
        // it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Region picker for the store address, opened at the post's own region once getAreaInfo has
     * filled the names.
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
                // A district whose name is contained in the literal "市辖区" is refused with a toast
                // and nothing changes.
                if ("市辖区".contains(district.getName())) {
                    toast("该地区不支持选择");
                    return;
                }
                // The district id serves as area code, and the address is the three names joined
                // with no separator, e.g. province P, city C and district D give "PCD".
                CommonJobAreaCode = district.getId();
                CommonJobaddress = province.getName() + city.getName() + district.getName();
                // Both candidate pairs are set, so callBackSuccess finds the new area whichever
                // category it handles.
                CommonAreaCode = CommonJobAreaCode;
                Commonaddress = CommonJobaddress;
                // Coordinates for the district come from the server next; the price check waits
                // for them.
                getLatLng(CommonJobAreaCode);
            }

            @Override
            public void onCancel() {

            }
        });
        mCityPickerView.showCityPicker();
    }

    /**
     * Looks up coordinates for a region code and then starts the price check with the CommonJob
     * candidate.
     */
    private void getLatLng(String area_code) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("token", HUtils.getToken());
            map.put("area_code", area_code);
            JSONObject obj = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "employment/employ/lngLat",
                    obj.toString(), "", new RequestCallBack() {

                        @Override
                        public void onResponse(String strRet) {
                            try {
                                BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(strRet, BaseBean.class);
                                if (bean.getCode() == 0) {
                                    BaseBean<LatLngDataBean> info = BstRequestClient.getInstance().getGson()
                                            .fromJson(strRet, new TypeToken<BaseBean<LatLngDataBean>>() {
                                            }.getType());
                                    // Values are turned into text and parsed, which works whether
                                    // the bean holds numbers or strings; a non-numeric value
                                    // throws and is logged.
                                    CommonJobLat = Double.parseDouble(info.getInfo().getLat() + "");
                                    CommonJobLng = Double.parseDouble(info.getInfo().getLng() + "");
                                    // Copied to both candidate pairs for the same reason as in
                                    // showAddress_city.
                                    CommonLat = CommonJobLat;
                                    CommonLng = CommonJobLng;
                                    releaseInfoDifferencePrice(ids, CommonJobAreaCode, CommonJobLat, CommonJobLng, CommonJobaddress);
                                } else {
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

    /**
     * Loads commission, VIP and exposure settings for an area and category into cv_share and es_v,
     * and keeps them in info.
     */
    private void getCommissionData(String areaCode) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            // When the post's loaded area is "100000" that code is sent whatever areaCode says;
            // e.g. mArea "100000" with any other areaCode still sends "100000".
            if ("100000".equals(mArea)) {
                obj.put("area_code", mArea);
            } else {
                obj.put("area_code", areaCode);
            }
            obj.put("cid", cate_ids);
            BstRequestClient.getInstance().postNoFilt(this, "ShareCommisson/publishConfig", obj.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String strRet) {
                    try {
                        String decodeString = StringEscapeUtils.unescapeJava(strRet);
                        BaseBean<CommissionInfoBean> baseBean = BstRequestClient
                                .getInstance()
                                .getGson()
                                .fromJson(decodeString, new TypeToken<BaseBean<CommissionInfoBean>>(){}.getType());
                        if (baseBean.getCode() == 0) {
                            // This keeps the config that showShare and showVip read. Until this
                            // callback succeeds, info is null and those buttons do nothing.
                            ReleaseJobEditActivity.this.info = baseBean.getInfo();
                            cv_share.setExposureHints(info.getPeer_exposure_fee());
                            cv_share.setExposureRate(info.getExposure_fee());
                            cv_share.setVipPrice(info.getVip_price());
                            // VIP pricing is shown when HUtils reports the VIP flag as "1".
                            cv_share.setShowVip("1".equals(HUtils.getIs_Vip()));
                            // Premium exposure is offered only when the config's flag is "1";
                            // otherwise es_v is hidden and reset to its default data.
                            if ("1".equals(info.getPremium_open_exposure())) {
                                es_v.setVisibility(View.VISIBLE);
                                es_v.setSelectData(info.getPremium_exposure_fee());
                            } else {
                                es_v.setVisibility(View.GONE);
                                es_v.setDefaultData();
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
     * A field initializer, so it already exists when beforeSetView calls addEditClick.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clears the empty-field mark set during submit validation once a field has text; it
            // never sets the mark itself.
            if (input_release_title.length() > 0) {
                input_release_title.setBackgroundResource(0);
            }
            if (tv_job_content.length() > 0) {
                tv_job_content.setBackgroundResource(0);
            }
            if (input_release_describle.length() > 0) {
                // The description box gets its normal drawable back instead of none.
                input_release_describle.setBackgroundResource(R.drawable.edit_draw_bg);
            }
            if (input_release_link_name.length() > 0) {
                input_release_link_name.setBackgroundResource(0);
            }
            if (input_job_phone.length() > 0) {
                input_job_phone.setBackgroundResource(0);
            }
            if (tv_choice_stroe_address.length() > 0) {
                tv_choice_stroe_address.setBackgroundResource(0);
            }
        }
    };
}

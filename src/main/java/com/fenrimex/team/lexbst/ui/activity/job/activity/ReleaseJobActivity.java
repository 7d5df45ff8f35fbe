/*
 * Builds, validates and submits a job-related posting whose kind comes from the "job_type" intent
 * extra. "1" and "4" are recruitment, "3" and "5" are job seeking, and anything else is part-time;
 * "4" and "5" also switch to nationwide pricing and always send area 100000. beforeSetView runs
 * the setup in a fixed order. It reads job_type, fills defaults and the title, builds the dialogs,
 * and then loads the selected area. Network calls fill the option lists, top fees, commission
 * config and default share area. Location lives in two sets of fields: lat/lon/area_code (current
 * point, map or picker) and job_lat/job_lon/job_area_code (city picker). createJobRelease chooses
 * between them by cate_id, then posts and opens either the job detail page or the payment page.
 */
package com.fenrimex.team.lexbst.ui.activity.job.activity;

import android.app.Activity;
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
import com.fenrimex.team.lexbst.ui.activity.commission.view.StoreRecruitmentView;
import com.fenrimex.team.lexbst.ui.activity.extension.widget.ExposureSelectView;
import com.fenrimex.team.lexbst.ui.activity.job.bean.ChoiceJobTypeBean;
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
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.baidumap.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CommissionView;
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

import org.apache.commons.lang.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and as the SelectLocDialog map listener, so the
 * location dialog calls back current_location_rela or select_map_rela here.
 */
public class ReleaseJobActivity extends BaseActivity implements View.OnClickListener, SelectLocDialog.MapChoiceListener {
    private View choice_job_rela;
    private TextView tv_job_content;
    private EditText input_release_title;
    private TextView tv_choice_salary;
    private View salary_rela;
    private View welfare_treatment_rela;
    private TextView tv_job_welfare_treatment;
    private EditText input_release_describle;
    private EditText input_release_link_name;
    private EditText input_job_phone;
    private View rl_address;
    private TextView tv_choice_stroe_address;
    private TopView top_view;
    private View age_limit_rela;
    private TextView tv_job_fixed_number_of_year;
    private TextView tv_education_background;
    private View education_background_rela;
    private TextView tv_job_title;
    private TextView btn_release_info;
    private List<ChoiceJobTypeBean> choiceJobTypeBeanList = new ArrayList<>();
    private EditText input_detail_address;
    /**
     * Province, city and district names joined together by the address picker; it becomes the
     * visible address text.
     */
    private String job_address = "";
    private SelectLocDialog selectLocDialog = null;

    /**
     * Category id returned by JobAllPositionActivity (request code 1). It stays empty until the
     * user picks a category.
     */
    private String job_cate_id = "";
    /**
     * Option ids rather than display labels; each one is sent as-is in createJobRelease.
     * Non-part-time types start with "0", except welfare, which starts with "1".
     */
    private String salary = "";
    private String welfare = "";
    private String work_experience = "";
    private String education = "";
    /**
     * Sent as pay_type for part-time postings only; setDefaultData sets it to "1".
     */
    private String endAcoount = "";

    /**
     * Starts as "2" but is always overwritten by initData. It is "3" only for job seeking, and it
     * decides which location fields are sent.
     */
    private String cate_id = "2";
    private LinearLayout job_apply_ll;
    /**
     * Names filled by the areas/pca response and used to preset both city pickers; they stay null
     * until that response arrives.
     */
    private String province;
    private String city;
    private String district;

    /**
     * Read from the intent in initView, before any other setup step looks at it.
     */
    private String job_type = "";
    /**
     * Option lists filled once by getScreenData; the wheels and the welfare dialog index into them
     * by position.
     */
    private List<RecommendJobBean> welfareTreatmentList = new ArrayList<>();
    private List<RecommendJobBean> salaryList = new ArrayList<>();
    private List<RecommendJobBean> workAgeLimit = new ArrayList<>();
    private List<RecommendJobBean> educationList = new ArrayList<>();
    private WelfareTreatmentDialog welfareTreatmentDialog = null;
    /**
     * District code picked in showAddress_city; it is sent as area when cate_id is not "2".
     */
    private String job_area_code = "";
    private CommissionView cv_share;
    private PasswordView pv;
    /**
     * Set only by the store recruitment dialog callback; when true, the shop id is sent instead of
     * "0".
     */
    private boolean isEmploye = false;//是否开通招聘门店，
    private boolean mExposure;//是否开启曝光
    private boolean mOpenVip;//是否开启vip
    /**
     * Commission config from publishConfig. It is null until that response arrives, so the
     * description pop-ups do nothing before then.
     */
    private CommissionInfoBean info;

    /**
     * 选择到店付曝光量
     */
    private ExposureSelectView es_v;

    /**
     * 全国发布价格
     */
    private View ll_country_release;
    private TextView tv_country_price;

    @Override
    protected void beforeSetView() {
        // Registration here is paired with the unregister in onDestroy, so
        // REFRESH_JOB_RELEASE_TOP_SUCCESS can close this screen while it exists.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();//设置状态栏字体颜色
        EventBus.getDefault().register(this);
        // Order matters: initView reads job_type, which setDefaultData, initData and the check
        // below all depend on. initTitleAdepter must set cate_id before setAreaData sends it to
        // the fee and commission requests.
        initView();
        setDefaultData();
        click();
        initTitleAdepter();
        cityChoice();//城市选择
        initDialog();
        addEditClick();
        // The store choice is offered only for recruitment types, and only when a shop id exists
        // and is not "0". Otherwise isEmploye stays false and shop_id "0" is sent.
        if (("1".equals(job_type) ||"4".equals(job_type)) && !TextUtils.isEmpty(HUtils.getShop_id()) && !"0".equals(HUtils.getShop_id())) {
            showView();
        }
        setAreaData();
    }

    /**
     * Seeds the release location from the stored selected location and requests the area names,
     * top fees and commission config for it.
     */
    private void setAreaData() {
        getAreaInfo(HUtils.getLocAreacodeSelect());
        //初始化地址
        if ("2".equals(cate_id)) {
            if (!(HUtils.getCurAreaCode().equals(HUtils.getLocAreacodeSelect()))) {
                tv_choice_stroe_address.setText(HUtils.getLocCitySelect());
            } else {
                tv_choice_stroe_address.setText(HUtils.getCurrentAddress());
            }
        } else {
            tv_choice_stroe_address.setText("");
        }
        // The coordinates are parsed from stored strings here, so a recruitment post has a
        // location even if the user never picks one.
        lat = Double.parseDouble(HUtils.getLatSelect());
        lon = Double.parseDouble(HUtils.getLngSelect());
        area_code = HUtils.getLocAreacodeSelect();
        getReleaseInfoFee(cate_id, area_code);
        getCommissionData(area_code);
    }

    /**
     * Picker for the posting address (showAddress_city).
     */
    private CityPickerView mCityPickerView;
    /**
     * Separate picker for the commission share area; it is initialised with the extra flag true
     * and only updates cv_share.
     */
    private CityPickerView mPickerView;


    private void cityChoice() {
        mCityPickerView = new CityPickerView();
        mCityPickerView.init(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_release_job;
    }

    /**
     * Looks up every view once and reads job_type; jussageReleaseType at the end may start the
     * option request.
     */
    private void initView() {
        job_type = getIntent().getStringExtra("job_type");
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("发布信息");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        choice_job_rela = findViewById(R.id.choice_job_rela);
        tv_job_content = (TextView) findViewById(R.id.tv_job_content);
        input_release_title = (EditText) findViewById(R.id.input_release_title);
        tv_choice_salary = (TextView) findViewById(R.id.tv_choice_salary);
        salary_rela = findViewById(R.id.salary_rela);
        welfare_treatment_rela = findViewById(R.id.welfare_treatment_rela);
        tv_job_welfare_treatment = (TextView) findViewById(R.id.tv_job_welfare_treatment);
        input_release_describle = (EditText) findViewById(R.id.input_release_describle);
        input_release_link_name = (EditText) findViewById(R.id.input_release_link_name);
        input_job_phone = (EditText) findViewById(R.id.input_job_phone);
        input_detail_address = (EditText) findViewById(R.id.input_detail_address);
        tv_choice_stroe_address = (TextView) findViewById(R.id.tv_choice_stroe_address);
        rl_address = findViewById(R.id.rl_address);
        top_view = (TopView) findViewById(R.id.top_view);
        age_limit_rela = findViewById(R.id.age_limit_rela);
        tv_job_fixed_number_of_year = (TextView) findViewById(R.id.tv_job_fixed_number_of_year);
        tv_education_background = (TextView) findViewById(R.id.tv_education_background);
        education_background_rela = findViewById(R.id.education_background_rela);
        tv_job_title = (TextView) findViewById(R.id.tv_job_title);
        btn_release_info = (TextView) findViewById(R.id.btn_release_info);
        job_apply_ll = (LinearLayout) findViewById(R.id.job_apply_ll);
        cv_share = (CommissionView) findViewById(R.id.cv_share);
        pv = (PasswordView) findViewById(R.id.pv);
        es_v = (ExposureSelectView) findViewById(R.id.es_v);
        ll_country_release = findViewById(R.id.ll_country_release);
        tv_country_price = findViewById(R.id.tv_country_price);
        //内容可滚动时阻止父布局拦截触摸事件
        input_release_describle.setOnTouchListener((v, event) -> {
        if (v.getId() == R.id.input_release_describle&&canVerticalScroll(input_release_describle)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP){
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    });
        jussageReleaseType();
    }

    /**
     * 获取到EditText是否能够滑动
     * @param editText
     * @return
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop()
                -editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Content that exactly fills the field cannot scroll in either direction.
        if(scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference-1);
    }

    /**
     * 根据发布类型初始化标题
     */
    private void initData() {
        // Each branch adds one entry to choiceJobTypeBeanList and sets the title hint and label.
        // Recruitment and part-time use cate_id "2"; job seeking uses "3".
        if("1".equals(job_type) ||"4".equals(job_type)) {//招聘
            ChoiceJobTypeBean choiceJobTypeBean=new ChoiceJobTypeBean();
            choiceJobTypeBean.setCate_id("2");
            choiceJobTypeBean.setName("招聘");
            choiceJobTypeBeanList.add(choiceJobTypeBean);
            input_release_title.setHint("请输入招聘标题");
            tv_job_title.setText("招聘标题");
            cate_id = "2";
        }else if("3".equals(job_type) ||"5".equals(job_type)){//求职
            ChoiceJobTypeBean choiceJobTypeBean=new ChoiceJobTypeBean();
            choiceJobTypeBean.setCate_id("3");
            choiceJobTypeBean.setName("求职");
            choiceJobTypeBeanList.add(choiceJobTypeBean);
            input_release_title.setHint("请输入求职标题");
            tv_job_title.setText("求职标题");
            cate_id = "3";
        }else{//兼职
            ChoiceJobTypeBean choiceJobTypeBean=new ChoiceJobTypeBean();
            choiceJobTypeBean.setCate_id("2");
            choiceJobTypeBean.setName("兼职");
            choiceJobTypeBeanList.add(choiceJobTypeBean);
            tv_job_title.setText("兼职标题");
            cate_id="2";
            input_release_title.setHint("请输入兼职标题");
        }
        // Nationwide types relabel the top view and show the nationwide price row, whose text is
        // filled by getCommissionData.
        if ("4".equals(job_type) || "5".equals(job_type)){
            top_view.setInfoTop("全国置顶");
            ll_country_release.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 赋值默认
     */
    private void setDefaultData() {
        // Non-part-time types start with labels and ids that agree: "不限" maps to "0" for
        // experience and education, "面议" to salary "0" and welfare "1". This way an untouched form
        // still sends valid ids.
        if ("1".equals(job_type) || "3".equals(job_type) || "4".equals(job_type) ||"5".equals(job_type)) {//不是兼职
            tv_job_fixed_number_of_year.setText("不限");
            tv_education_background.setText("不限");
            tv_choice_salary.setText("面议");
            tv_job_welfare_treatment.setText("面议");
            work_experience = "0";
            education = "0";
            salary = "0";
            welfare = "1";
        }else{
            endAcoount= "1";
        }
        // Contact fields are prefilled from stored user data; the name field writes back to
        // "user_input_name" through textWatcher on every change.
        input_job_phone.setText(HUtils.getUserPhone());
        input_release_link_name.setText(HUtils.getInputName());
    }

    /**
     * 初始化标题的Adapter
     */
    private void initTitleAdepter() {
        // Only delegates to initData.
        initData();
    }

    private void initDialog() {
        // The password view starts in its VIP state, and each toggle is forwarded to cv_share so
        // both views agree on VIP.
        pv.setStatus("1".equals(HUtils.getIs_Vip()));
        pv.setOnIPasswordListener(new PasswordView.IPasswordListener() {
            @Override
            public void onOpen(boolean isOpen) {
                cv_share.setOpenVip(isOpen);
            }
        });
        welfareTreatmentDialog = new WelfareTreatmentDialog(this);
        // Stores the chosen welfare id for the request and shows its label; the label change also
        // clears the empty-field marker through textWatcher.
        welfareTreatmentDialog.setCallBackData(new WelfareTreatmentDialog.CallBackData() {
            @Override
            public void ResponseData(String id, String content) {
                welfare = id;
                tv_job_welfare_treatment.setText(content);
            }
        });
        // A single description pop-up shared by the share and VIP info buttons; each tap resets
        // its title and content before showing it.
        commissionView = new ForwardCommissionView(this);
        //城市选择
        mPickerView = new CityPickerView();
        mPickerView.init(this, true);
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
                // Presets the wheel with the province, city and district names, which hold values
                // only after areas/pca has answered.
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
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        // A share-area choice updates cv_share names and codes only; the posting
                        // location is not affected.
                        cv_share.setAreaName(province.getName(), city.getName(), district.getName());
                        cv_share.setAreaCode(province.getId(), city.getId(), district.getId());
                    }

                    @Override
                    public void onCancel() {
                    }

                });
                mPickerView.showCityPicker();
            }
        });
        // Stores the exposure and VIP switch states, then calls changeButtonText after each
        // change.
        cv_share.setOnChargeListener(new CommissionView.OnChargeListener() {
            @Override
            public void onExposure(boolean isOpen) {
                mExposure = isOpen;
                changeButtonText();
            }

            @Override
            public void onOpenVip(boolean isOpen) {
                mOpenVip = isOpen;
                changeButtonText();
            }
        });
    }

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
        // Touches not consumed by child views reach here; a press on empty space hides the
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏软件盘
     */
    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hiding needs the focused view's window token; with no focused view nothing happens.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back://返回
                finish();
                break;

            case R.id.btn_release_info://发布信息
                // Checks run in order: title, category, description, contact, phone, address, then
                // the password and commission views. The first empty field gets the red background
                // and its hint as a toast, and the submit stops. textWatcher removes the marker
                // once the field has text.
                if (TextUtils.isEmpty(input_release_title.getText().toString())) {
                    input_release_title.setBackgroundResource(R.drawable.bg_edt_empty);
                    ToastUtil.showLongToast(input_release_title.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(tv_job_content.getText().toString())) {
                    tv_job_content.setBackgroundResource(R.drawable.bg_edt_empty);
                    ToastUtil.showLongToast(tv_job_content.getHint().toString());
                    return;
                }

                if (TextUtils.isEmpty(input_release_describle.getText().toString())) {
                    input_release_describle.setBackgroundResource(R.drawable.bg_edt_empty);
                    ToastUtil.showLongToast(input_release_describle.getHint().toString());
                    return;
                }

                if (TextUtils.isEmpty(input_release_link_name.getText().toString())) {
                    input_release_link_name.setBackgroundResource(R.drawable.bg_edt_empty);
                    ToastUtil.showLongToast(input_release_link_name.getHint().toString());
                    return;
                }

                if (TextUtils.isEmpty(input_job_phone.getText().toString())) {
                    input_job_phone.setBackgroundResource(R.drawable.bg_edt_empty);
                    ToastUtil.showLongToast(input_job_phone.getHint().toString());
                    return;
                }

                if (TextUtils.isEmpty(tv_choice_stroe_address.getText().toString())) {
                    tv_choice_stroe_address.setBackgroundResource(R.drawable.bg_edt_empty);
                    ToastUtil.showLongToast(tv_choice_stroe_address.getHint().toString());
                    return;
                }
                if (!pv.checkEmpty()) {
                    return;
                }
                if (!cv_share.checkEmpty()) {
                    return;
                }
                // showProgress must come before the request; closeProgress runs in the request's
                // failed/finish callbacks or in createJobRelease's catch block.
                hideSoftInput();
                showProgress();
                createJobRelease();
                break;

            case R.id.choice_job_rela://岗位一级分类选择
                // The result comes back to onActivityResult as request code 1, carrying name and
                // job_cate_id.
                Intent intent = new Intent(this, JobAllPositionActivity.class);
                intent.putExtra("comeType", "2");
                startActivityForResult(intent, 1);
                break;
            case R.id.welfare_treatment_rela://福利待遇
                hideSoftInput();
                welfareTreatmentDialog.show();
                break;

            case R.id.rl_address://选择地址(岗位地址)
                // Despite the label, this opens the province/city/district picker; coordinates are
                // then fetched by district code.
                showAddress_city();
                break;

            case R.id.salary_rela://选择工资
                hideSoftInput();
                showChoiceMonthSalary();
                break;

            case R.id.age_limit_rela://选择工龄
                hideSoftInput();
                showChoiceWorkExperence();
                break;

            case R.id.education_background_rela://选择学历
                hideSoftInput();
                showChoiceEducation();
                break;
        }
    }

    /**
     * Fetches the salary, welfare, experience and education options. Each returned group is routed
     * by a substring of its title, and the first matching branch wins. Lists are appended, not
     * cleared, and only jussageReleaseType starts this request.
     */
    private void getScreenData() {
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("token", HUtils.getToken());
            JSONObject jsonObject = new JSONObject(hashMap);
            BstRequestClient.getInstance().postNoFilt(ReleaseJobActivity.this, "/employment/employ/jobRequire", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<List<ScreenDataBean>> onBaseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<ScreenDataBean>>>() {
                            }.getType());
                            List<ScreenDataBean> screenDataList = onBaseBean.getInfo();
                            if (screenDataList != null && screenDataList.size() > 0) {
                                for (int i = 0; i < screenDataList.size(); i++) {
                                    if (screenDataList.get(i).getTitle().contains("月薪")) {
                                        salaryList.addAll(screenDataList.get(i).getValue());
                                    } else if (screenDataList.get(i).getTitle().contains("福利待遇")) {
                                        welfareTreatmentList.addAll(screenDataList.get(i).getValue());
                                        // Only the welfare list is pushed into a dialog; the other
                                        // lists are read when their wheel opens.
                                        welfareTreatmentDialog.setList(welfareTreatmentList);
                                    } else if (screenDataList.get(i).getTitle().contains("工作")) {
                                        workAgeLimit.addAll(screenDataList.get(i).getValue());
                                    } else if (screenDataList.get(i).getTitle().contains("学历")) {
                                        educationList.addAll(screenDataList.get(i).getValue());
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

    /**
     * 选择月薪
     */
    private void showChoiceMonthSalary() {
        // The label list is built in the same order as salaryList, so the wheel position maps
        // straight back to the bean and its id. Before the option response arrives, the wheel is
        // empty.
        final ArrayList<String> salaryLists = new ArrayList<>();
        for (int m = 0; m < salaryList.size(); m++) {
            salaryLists.add(salaryList.get(m).getName());
        }
        PopUtil.alertBottomWheelTypeOption(this, salaryLists, "取消", new PopUtil.OnWheelViewClick() {
            @Override
            public void onClick(View view, int postion) {
                tv_choice_salary.setText(salaryList.get(postion).getName() + "");
                salary = salaryList.get(postion).getId() + "";
            }
        });
    }

    /**
     * 选择工作经验
     */
    private void showChoiceWorkExperence() {
        // Same position mapping as the salary wheel, over workAgeLimit.
        final ArrayList<String> workAgeList = new ArrayList<>();
        for (int m = 0; m < workAgeLimit.size(); m++) {
            workAgeList.add(workAgeLimit.get(m).getName());
        }
        PopUtil.alertBottomWheelTypeOption(ReleaseJobActivity.this, workAgeList, "取消", new PopUtil.OnWheelViewClick() {
            @Override
            public void onClick(View view, int postion) {
                tv_job_fixed_number_of_year.setText(workAgeLimit.get(postion).getName() + "");
                work_experience = workAgeLimit.get(postion).getId() + "";
            }
        });
    }

    /**
     * 选择学历
     */
    private void showChoiceEducation() {
        // Same position mapping as the salary wheel, over educationList.
        final ArrayList<String> educationLists = new ArrayList<>();
        for (int m = 0; m < educationList.size(); m++) {
            educationLists.add(educationList.get(m).getName());
        }
        PopUtil.alertBottomWheelTypeOption(ReleaseJobActivity.this, educationLists, "取消", new PopUtil.OnWheelViewClick() {
            @Override
            public void onClick(View view, int postion) {
                tv_education_background.setText(educationList.get(postion).getName() + "");
                education = educationList.get(postion).getId() + "";
            }
        });
    }

    /**
     * 获取扎红的相关数据
     */
    private void getReleaseInfoFee(String cate_id, String area_code) {
        // Loads the top-placement prices for a category and area; nationwide types always ask with
        // 100000 instead of the passed code.
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("cate_id", cate_id);
            if ("4".equals(job_type) ||"5".equals(job_type)){
                hashMap.put("area_code", "100000");
            }else {
                hashMap.put("area_code", area_code);
            }
            JSONObject jsonObject = new JSONObject(hashMap);
            BstRequestClient.getInstance().postNoFilt(ReleaseJobActivity.this, "/information/getRealInfoAmount", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        Gson gson = new Gson();
                        RequestBean bean = gson.fromJson(response, RequestBean.class);
                        if (bean.getCode() == 0) {
                            JsonVipData jsonVipData = gson.fromJson(response, JsonVipData.class);
                            if (jsonVipData.getInfo() != null && jsonVipData.getInfo().size() > 0) {
                                List<Integer> list = jsonVipData.getInfo();
                                // The first four integers of info are handed to the top view in
                                // order, with -1 as the fifth argument; any parse or index error
                                // is caught and printed.
                                top_view.setTopData(list.get(0), list.get(1), list.get(2), list.get(3), -1);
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
     * Resolves an area code to its chain of names. Entries 0, 1 and 2 are taken as province, city
     * and district, stored for both pickers, and pushed with their codes into cv_share as the
     * default share area.
     */
    private void getAreaInfo(String area_code) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("area_code", area_code);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(ReleaseJobActivity.this, "areas/pca", jsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<List<AreaInfoBean>> listBaseBean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<List<AreaInfoBean>>>() {
                            }.getType());
                            List<AreaInfoBean> list = listBaseBean.getInfo();
                             province = list.get(0).getArea_name();
                             city = list.get(1).getArea_name();
                             district = list.get(2).getArea_name();
                            cv_share.setAreaName(province,city,district);
                            cv_share.setAreaCode(list.get(0).getArea_code(),list.get(1).getArea_code(),list.get(2).getArea_code());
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

    private double lat;
    private double lon;
    private String area_code;

    /**
     * 显示地图
     */
    private void showLocMap() {
        // The dialog is created and wired once, then reused. Each call also stretches its window
        // to the full display width.
        if (selectLocDialog == null) {
            selectLocDialog = new SelectLocDialog(this, R.style.ActionSheetDialogStyle);
            selectLocDialog.setMapChoiceListener(this);
            selectLocDialog.getWindow().setGravity(Gravity.CENTER);
            selectLocDialog.show();
        } else {
            selectLocDialog.show();
        }
        Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams params = selectLocDialog.getWindow().getAttributes(); // 获取对话框当前的参数值

        params.width = display.getWidth(); // 宽度设置为屏幕宽度
        selectLocDialog.getWindow().setAttributes(params); // 设置生效
    }

    @Override
    public void current_location_rela() {
        lat = Double.parseDouble(HUtils.getLatSelect());
        lon = Double.parseDouble(HUtils.getLngSelect());
        area_code = HUtils.getLocAreacodeSelect();
        tv_choice_stroe_address.setText(HUtils.getCurrentAddress());
        getReleaseInfoFee(cate_id, area_code);
        selectLocDialog.dismiss();
    }

    @Override
    public void select_map_rela() {
        // MapActivity returns through onActivityResult with request code 0.
        startActivityForResult(new Intent(this, MapActivity.class), 0);
        selectLocDialog.dismiss();
    }

    /**
     * 监听编辑框输入变化
     */
    private void addEditClick() {
        // One watcher serves every field; whichever field changes, afterTextChanged rechecks all
        // of them.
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

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Background 0 removes the red empty marker. The description instead returns to
            // edit_draw_bg, its normal framed background.
            if (input_release_title.length() > 0) {
                input_release_title.setBackgroundResource(0);
            }
            if (tv_job_content.length() > 0) {
                tv_job_content.setBackgroundResource(0);
            }
            if (input_release_describle.length() > 0) {
                input_release_describle.setBackgroundResource(R.drawable.edit_draw_bg);
            }
            // The contact name is saved on each edit, and clearing the field stores an empty
            // string.
            if (input_release_link_name.length() > 0) {
                input_release_link_name.setBackgroundResource(0);
                SharedPrefHelper.putString(ReleaseJobActivity.this, "user_input_name", input_release_link_name.getText().toString());
            } else {
                SharedPrefHelper.putString(ReleaseJobActivity.this, "user_input_name", "");

            }
            if (input_job_phone.length() > 0) {
                input_job_phone.setBackgroundResource(0);
            }
            if (tv_choice_stroe_address.length() > 0) {
                tv_choice_stroe_address.setBackgroundResource(0);
            }
        }
    };

    /**
     * 判断是否显示学历和最低工资
     */
    private void jussageReleaseType() {
        // Non-part-time types show the salary, welfare, experience and education block and start
        // loading its options. Part-time hides the block and sends pay_type instead.
        if ("1".equals(job_type) || "3".equals(job_type) ||"4".equals(job_type) ||"5".equals(job_type)) {
            job_apply_ll.setVisibility(View.VISIBLE);
            getScreenData();
        } else {
            job_apply_ll.setVisibility(View.GONE);
        }
    }

    /**
     * 招聘，兼职发布信息
     */
    private void createJobRelease() {
        // Assembles every form value into one JSON body and posts it. The response decides between
        // the free path (detail page) and the paid path (payment page).
        try {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("cate_id", cate_id);
            hashMap.put("title", input_release_title.getText().toString().trim());
            hashMap.put("job_cate_id", job_cate_id);
            // Part-time posts send an empty salary plus pay_type and omit welfare, experience and
            // education.
            if ("1".equals(job_type) || "3".equals(job_type) || "4".equals(job_type) || "5".equals(job_type)) {//不是兼职
                hashMap.put("salary", salary);
                hashMap.put("welfare", welfare);
                hashMap.put("work_experience", work_experience);
                hashMap.put("education", education);
            }else{
                hashMap.put("salary", "");
                hashMap.put("pay_type", endAcoount);
            }
            hashMap.put("description", input_release_describle.getText().toString().trim());
            hashMap.put("contacts", input_release_link_name.getText().toString().trim());
            hashMap.put("mobile", input_job_phone.getText().toString().trim());
            // For cate_id "2" the location comes from the current, map-picked or city-picked point
            // (lat, lon, area_code). Otherwise it comes from the city picker (job_area_code, job_lat,
            // job_lon). job_lat and job_lon stay 0 until the lngLat response arrives.
            if ("2".equals(cate_id)) {
                if ("4".equals(job_type) ||"5".equals(job_type)){
                    hashMap.put("area", "100000");
                }else {
                    hashMap.put("area", area_code);
                }
                hashMap.put("lng", lon + "");
                hashMap.put("lat", lat + "");
                // isEmploye comes from the store recruitment dialog; without that choice the
                // posting is sent with shop id "0".
                if (isEmploye) {
                    hashMap.put("shop_id", HUtils.getShop_id());
                } else {
                    hashMap.put("shop_id", "0");
                }
            } else {
                if ("4".equals(job_type) ||"5".equals(job_type)){
                    hashMap.put("area", "100000");
                }else {
                    hashMap.put("area", job_area_code);
                }
                hashMap.put("lng", job_lon + "");
                hashMap.put("lat", job_lat + "");
            }
            // Top placement flag and price come from the top view, filled earlier by
            // getReleaseInfoFee.
            hashMap.put("is_top", top_view.getIsTop() + "");
            hashMap.put("token", HUtils.getToken() + "");
            hashMap.put("address_detail", input_detail_address.getText().toString() + "");
            hashMap.put("address", tv_choice_stroe_address.getText().toString() + "");
            hashMap.put("amount", top_view.getTopMoney() + "");
            CommissionData commissionData = cv_share.getCommissionData();
            // The share count, share area codes and names, and peer exposure fee are sent only
            // when commission sharing is switched on.
            hashMap.put("open_commission",  commissionData.isIs_open_commission() ? "1" : "0");
            if (commissionData.isIs_open_commission()) {
                hashMap.put("share_number", commissionData.getExposure_counts());
                hashMap.put("share_prov_code", commissionData.getProvince_code());
                hashMap.put("share_city_code", commissionData.getCity_code());
                hashMap.put("share_area_code", commissionData.getDistrict_code());
                hashMap.put("share_prov_name", commissionData.getShare_prov_name());
                hashMap.put("share_city_name", commissionData.getShare_city_name());
                hashMap.put("share_area_name", commissionData.getShare_area_name());
                hashMap.put("peer_exposure_fee", commissionData.getPeer_exposure_fee());
            }
            // The VIP fee is added only when VIP is switched on in the commission view.
            if (commissionData.isIs_open_vip()) {
                hashMap.put("vip_fee", commissionData.getVip_price());
            }
            hashMap.put("commands", pv.getPassword());
            //启用到店付曝光量
            hashMap.put("yz_exposure_type", es_v.getSelectType());
            JSONObject jsonObject = new JSONObject(hashMap);
            BstRequestClient.getInstance().postNoFilt(ReleaseJobActivity.this, "v1/employ/createJob", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<ReleaseInfoBean> onBaseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<ReleaseInfoBean>>() {
                            }.getType());
                            ReleaseInfoBean releaseInfoBean = onBaseBean.getInfo();
                            // Both order ids being 0 means nothing needs paying. The job list is
                            // told to refresh, the new posting's detail page opens, and this
                            // screen closes.
                            if (releaseInfoBean.getOrder_id() == 0 && releaseInfoBean.getOid() == 0) {
                                Intent intent = new Intent(ReleaseJobActivity.this, Job_JobDetailActivity.class);
                                intent.putExtra("info_id", releaseInfoBean.getInfo_id() + "");
                                EventBus.getDefault().post(EventConfig.REFRESH_JOB_LIST);
                                startActivity(intent);
                                ReleaseJobActivity.this.finish();
                            } else {
                                // Otherwise the payment page opens with type "20" and this screen
                                // stays open. It closes later when REFRESH_JOB_RELEASE_TOP_SUCCESS
                                // arrives in onMoonEvent.
                                Intent payIntent = new Intent(ReleaseJobActivity.this, PayOrderActivity.class);
                                payIntent.putExtra("orderId", releaseInfoBean.getOrder_id() + "");
                                payIntent.putExtra("amount", releaseInfoBean.getAmount() + "");
                                payIntent.putExtra("title", releaseInfoBean.getTitle() + "");
                                payIntent.putExtra("type", "20");
                                payIntent.putExtra("info_id", releaseInfoBean.getInfo_id() + "");
                                startActivity(payIntent);
                            }
                        }else if (baseBean.getCode() == -108){
                            toast(baseBean.getMessage());
                        }else{
                            toast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // Closes the progress shown before the request; finish also closes it.
                    closeProgress();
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

    /**
     * Coordinates of the district picked in showAddress_city, filled by the lngLat response; they
     * stay 0 until then.
     */
    private double job_lat;
    private double job_lon;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the map. Only resultCode 0 with non-null data is used, and it replaces
        // lat, lon, area_code and the address, then reloads fees and commission config for the new
        // area.
        if (requestCode == 0) {
            if (resultCode == 0) {
                if (data == null) {
                    return;
                }
                lat = data.getDoubleExtra("lat", 0);
                lon = data.getDoubleExtra("lon", 0);
                area_code = data.getStringExtra("area_code");
                getReleaseInfoFee(cate_id, area_code);
                tv_choice_stroe_address.setText(data.getStringExtra("addr"));
                getCommissionData(area_code);
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                tv_job_content.setText(data.getStringExtra("name"));
                job_cate_id = data.getStringExtra("job_cate_id");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in beforeSetView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig eventConfig) {
        // Fired once a paid posting succeeds; this screen closes so the user does not return to
        // the filled form.
        switch (eventConfig) {
            case REFRESH_JOB_RELEASE_TOP_SUCCESS:
                finish();
                break;
        }
    }

    /**
     * 显示地址选择器
     */
    private void showAddress_city() {
        // Presets the wheel with the names loaded by areas/pca; the result sets the posting
        // address and starts the coordinate lookup.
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
                // The check is reversed: a district name that equals, or is contained in, "市辖区" is
                // refused with a toast and leaves every field unchanged.
                if ("市辖区".contains(district.getName())){
                    toast("该地区不支持选择");
                    return;
                }
                // The address text is set immediately while the coordinates arrive asynchronously
                // through getLatLng, so a submit right after picking can still carry
                // job_lat/job_lon of 0.
                job_area_code=district.getId();
                getLatLng(job_area_code);
                job_address=province.getName()+city.getName()+district.getName();
                tv_choice_stroe_address.setText(job_address);
            }

            @Override
            public void onCancel() {

            }
        });
        mCityPickerView.showCityPicker();
    }

    /**
     * 通过选择地址代码  获取经纬度
     * @param area_code1
     */
    private void getLatLng(String area_code1) {
        // Looks up coordinates for a district code and stores them in job_lat/job_lon. For
        // recruitment and part-time (cate "2") it also makes that district the release location
        // and reloads the top fee for it.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code", area_code1);
            BstRequestClient.getInstance().postNoFilt(ReleaseJobActivity.this, "employment/employ/lngLat", jsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean onBaseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (onBaseBean.getCode() == 0) {
                            BaseBean<LatLngDataBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<LatLngDataBean>>() {
                            }.getType());
                            job_lat=Double.parseDouble(baseBean.getInfo().getLat());
                            job_lon=Double.parseDouble(baseBean.getInfo().getLng());
                            // Copying into area_code, lat and lon makes the picked district
                            // override any earlier map or current-location choice for cate "2".
                            // Cate "3" keeps the values in the job_* fields only.
                            if ("2".equals(cate_id)) {
                                area_code = area_code1;
                                lat = job_lat;
                                lon = job_lon;
                            }
                            getReleaseInfoFee(cate_id, area_code1);
                        } else {
                            // A non-zero code shows the server message and leaves the previous
                            // coordinates in place.
                            toast(onBaseBean.getMessage());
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
     * 获取分享佣金数据
     */
    private void getCommissionData(String area_code1) {
        // Loads the share commission, VIP and exposure pricing for an area and the current
        // cate_id, and stores the result in info for the description pop-ups.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code", area_code1);
            jsonObject.put("cid", cate_id);
            BstRequestClient.getInstance().postNoFilt(ReleaseJobActivity.this, "ShareCommisson/publishConfig", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The response is unescaped with unescapeJava before parsing, so escaped
                        // sequences in the body are turned back into characters first.
                        String json = StringEscapeUtils.unescapeJava(response);
                        BaseBean<CommissionInfoBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<CommissionInfoBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            info = baseBean.getInfo();
                            cv_share.setExposureHints(info.getPeer_exposure_fee());
                            cv_share.setExposureRate(info.getExposure_fee());
                            cv_share.setVipPrice(info.getVip_price());
                            // Fills the nationwide price row shown for types "4" and "5"; %s takes
                            // the fee exactly as the server returns it.
                            tv_country_price.setText(String.format("(%s元)",info.getPublish_national_fee()));
                            // The in-store exposure selector appears only when premium exposure is
                            // "1" and the type is "1" or "3". Otherwise it is hidden and reset, so
                            // a hidden selector still provides its default type for the request.
                            if ("1".equals(info.getPremium_open_exposure()) && ("1".equals(job_type) || "3".equals(job_type))){
                                es_v.setVisibility(View.VISIBLE);
                                es_v.setSelectData(info.getPremium_exposure_fee());
                            }else {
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
     * 显示门店招聘选择弹窗
     */
    private void showView() {
        // A new dialog is built on each call. Its callback is the only place isEmploye changes,
        // and that flag decides which shop_id createJobRelease sends.
        StoreRecruitmentView storeRecruitmentView = new StoreRecruitmentView( ReleaseJobActivity.this);
        storeRecruitmentView.setCallBackContent(new StoreRecruitmentView.CallBackContent() {
            @Override
            public void callBackState(boolean state) {
                isEmploye = state;
            }
        });
        storeRecruitmentView.show();
    }


    /**
     * Created in initDialog and reused by the share and VIP info callbacks.
     */
    private ForwardCommissionView commissionView;

    /**
     * Called from the charge listener each time exposure or VIP is switched, after the matching
     * flag has been stored.
     */
    private void changeButtonText() {
    }
}

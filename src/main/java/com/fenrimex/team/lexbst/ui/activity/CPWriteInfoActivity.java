/*
 * Runs a profile form: it loads the form, fills it with saved data for some entry modes, gathers
 * the user's picks, uploads an optional photo, and submits everything to the server. beforeSetView
 * sets up the views, picker dialogs, upload parameters and progress HUD, then initData fetches the
 * saved profile when comeType is "1" or "2". Each picker callback and text change writes into a
 * view or a code field (schoolType, hopeSex, hopeCity, provinceCode, cityCode) and then re-runs
 * canClick, which enables the commit button. On commit, a picked local photo is uploaded first and
 * the returned path feeds commitInfo; without one, commitInfo runs directly. The HUD opened by
 * showP is closed by closeP on every failure and when the request finishes.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.progressutil.KProgressHUD;
import com.fenrimex.team.lexbst.widge.CpHopeCityView;
import com.fenrimex.team.lexbst.widge.CpHopeSexView;
import com.fenrimex.team.lexbst.widge.CpSexSelectView;
import com.fenrimex.team.lexbst.widge.SchoolTypeView;
import com.fenrimex.team.lexbst.widge.ShareView;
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces of the selection views, so those views call back into
 * man/woman, selectSchool, selectHopeSex and selectHopeCity on this activity.
 */
public class CPWriteInfoActivity extends BaseActivity implements View.OnClickListener, CpSexSelectView.SelectSex,
        SchoolTypeView.SelectSchoolTypeListner, CpHopeSexView.SelectHopeSexListner,
        CpHopeCityView.SelectHopeCityListner {

    /**
     * Entry mode taken from the intent. "1" shows the share entry and submits status "0". "2" only
     * changes the title. Both fetch saved data. Any other value, including null, gives an empty
     * form that submits status "1".
     */
    private String comeType;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cpwriteinfo;
    }

    @Override
    protected void beforeSetView() {
        // initView must run before initData, because initData writes title_text and ll_more.
        // initYouPaiYun must fill paramsMap before any upload can read it.
        initStatbar();
        initView();
        initDialog();
        initTimePicker();
        initYouPaiYun();
        initP();
        initData();
    }

    /**
     * Created in initP; showP creates it again if it is still null.
     */
    private KProgressHUD kProgressHUD;

    private void initStatbar() {
        // Switches the status bar to dark icons so they stay readable over the light page.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    /**
     * Toolbar views whose icons, title color and background alpha are changed by the app bar
     * offset listener in initView.
     */
    private Toolbar tl_bar;
    private ImageView btn_back;
    private ImageView btn_right;
    private TextView title_text;

    /**
     * Form inputs. canClick reads the text of the text views directly, so their labels double as
     * the "has a value" state.
     */
    private EditText edt_nick_name;
    private TextView tv_user_sex;
    private TextView tv_birth;
    private TextView tv_province;
    private TextView tv_city;
    private EditText edt_wechat;
    private EditText edt_school;
    private TextView tv_hope_sex;
    private TextView tv_hope_city;
    private RoundImageView riv_head;
    private EditText edt_advantage;
    private EditText edt_skill;
    private TextView tv_school_type;
    private View ll_more;

    private void initView() {
        // Read before initData, which branches on it.
        comeType = getIntent().getStringExtra("uprank_uploadinfo");
        findViewById(R.id.ll_back).setOnClickListener(this);
        edt_nick_name = findViewById(R.id.edt_nick_name);
        View tl_tv_sex = findViewById(R.id.ll_sex);
        tv_user_sex = findViewById(R.id.tv_user_sex);
        final View tl_tv_birth = findViewById(R.id.ll_birth);
        tv_birth = findViewById(R.id.tv_birth);
        View tl_tv_province = findViewById(R.id.ll_province);
        tv_province = findViewById(R.id.tv_province);
        View tl_tv_city = findViewById(R.id.ll_city);
        tv_city = findViewById(R.id.tv_city);
        edt_wechat = findViewById(R.id.edt_wechat);
        edt_school = findViewById(R.id.edt_school);
        View tl_tv_hope_sex = findViewById(R.id.ll_hope_sex);
        tv_hope_sex = findViewById(R.id.tv_hope_sex);
        View tl_tv_hope_city = findViewById(R.id.ll_hope_city);
        tv_hope_city = findViewById(R.id.tv_hope_city);
        riv_head = findViewById(R.id.riv_head);
        edt_advantage = findViewById(R.id.edt_advantage);
        // While the text can scroll, the parent is asked not to intercept touches so that drags
        // scroll the field and not the page, and the request is dropped on ACTION_UP. Returning
        // false lets the EditText still handle the event itself (focus, cursor).
        edt_advantage.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.edt_advantage) {
                if (canVerticalScroll(edt_advantage)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        });
        edt_skill = findViewById(R.id.edt_skill);
        // Same nested-scroll handling as the advantage field, for the skill field.
        edt_skill.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.edt_skill) {
                if (canVerticalScroll(edt_skill)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        });
        tv_commit = findViewById(R.id.tv_commit);
        ll_del = findViewById(R.id.ll_del);
        View tl_tv_school_type = findViewById(R.id.ll_school_type);
        tv_school_type = findViewById(R.id.tv_school_type);
        ll_more = findViewById(R.id.ll_more);
        // Hidden by default. Only initData for comeType "1" shows it.
        ll_more.setVisibility(View.GONE);
        ll_more.setOnClickListener(this);

        tl_tv_sex.setOnClickListener(this);
        tl_tv_birth.setOnClickListener(this);
        tl_tv_province.setOnClickListener(this);
        tl_tv_city.setOnClickListener(this);
        tl_tv_hope_sex.setOnClickListener(this);
        tl_tv_hope_city.setOnClickListener(this);
        tl_tv_school_type.setOnClickListener(this);
        riv_head.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        ll_del.setOnClickListener(this);
        //监听输入
        edt_nick_name.addTextChangedListener(textWatcher);
        edt_wechat.addTextChangedListener(textWatcher);
        edt_school.addTextChangedListener(textWatcher);
        edt_advantage.addTextChangedListener(textWatcher);
        edt_skill.addTextChangedListener(textWatcher);
        // Runs once at start so the button begins disabled while the required fields are still
        // empty.
        canClick();
        //滑动变色
        AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar);
        final View tv_head_bg = findViewById(R.id.tv_head_bg);
        tl_bar = findViewById(R.id.tl_bar);
        btn_back = findViewById(R.id.btn_back);
        title_text = findViewById(R.id.title_text);
        btn_right = findViewById(R.id.btn_right);
        // The threshold is half the header background height. Example: a 400 px header gives 200.
        // An offset of -150 keeps white icons and sets alpha 150/200*255 = 191. An offset of -250
        // switches to black icons and a solid white bar.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                int height = tv_head_bg.getHeight() / 2;
                if (Math.abs(offset) < height) {
                    btn_back.setImageResource(R.drawable.icon_back_white);
                    btn_right.setImageResource(R.drawable.icon_share_white);
                    title_text.setTextColor(ContextCompat.getColor(CPWriteInfoActivity.this, R.color.white));
                } else {
                    btn_back.setImageResource(R.drawable.icon_back_black);
                    btn_right.setImageResource(R.drawable.icon_share_black);
                    title_text.setTextColor(ContextCompat.getColor(CPWriteInfoActivity.this, R.color.color_text_black));
                }
                // At exactly abs(offset) == height the icons are already black, and the alpha path
                // sets 255.
                if (Math.abs(offset) <= height) {
                    TitleAlphaChange(Math.abs(offset), height);
                } else {
                    tl_bar.setBackgroundColor(ContextCompat.getColor(CPWriteInfoActivity.this, R.color.white));
                }
            }
        });

    }

    /**
     * Sets the bar background alpha to verticalOffset / height * 255. For example, an offset of 50 with a
     * threshold of 100 gives 127. The caller only passes verticalOffset <= height, so the result stays in 0..255.
     * The division is in float, so a threshold of 0 does not throw.
     */
    private void TitleAlphaChange(int verticalOffset, float height) {
        try {
            if (null == tl_bar.getBackground()) {
                return;
            }
            tl_bar.getBackground().setAlpha((int) (Math.abs(verticalOffset) / Math.abs(height) * 255));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds the scroll range as the text layout height minus the visible content height. Example:
     * a 600 px layout in a 300 px view with 20 px top and bottom padding leaves 260 visible, so
     * the range is 340. When the text fits (range 0, or negative with scrollY 0) it returns false,
     * so the page keeps its own drag handling.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //滚动的range
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        }
        return scrollY > 0 || scrollY < scrollRange - 1;
    }

    /**
     * Picker and share dialogs built once in initDialog. onClick rebuilds the selection views if
     * they are ever null.
     */
    private CityPickerView mCityPickerView;
    private CpSexSelectView sexView;
    private SchoolTypeView schoolTypeView;
    private CpHopeSexView cpHopeSexView;
    private CpHopeCityView cpHopeCityView;
    private ShareView shareView;

    /**
     * Each selection view gets this activity as its listener, which routes choices into the
     * callback methods further down.
     */
    private void initDialog() {
        mCityPickerView = new CityPickerView();
        mCityPickerView.init(this);
        sexView = new CpSexSelectView(this);
        sexView.setSelectSexListner(this);
        schoolTypeView = new SchoolTypeView(this);
        schoolTypeView.setSelectSchoolTypeListner(this);
        cpHopeSexView = new CpHopeSexView(this);
        cpHopeSexView.setSelectHopeSexListner(this);
        cpHopeCityView = new CpHopeCityView(this);
        cpHopeCityView.setmSelectHopeCityListner(this);
        // Uses shareBack, whose success, failure and cancel callbacks all do nothing.
        shareView = new ShareView(this, shareBack);
    }

    private TimePickerView pvTime;

    private void initTimePicker() {
        // The type array turns on only year, month and day, and getTime stores the result as text
        // such as "2001-03-09". The change listener below has an empty body.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_birth.setText(getTime(date));
                canClick();
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setTitleText("选择生日")
                .setCancelColor(ContextCompat.getColor(this, R.color.color_text_gray))
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_tab_select))
                .setTitleColor(ContextCompat.getColor(this, R.color.color_text_black))
                .build();
        // When the picker is built as a dialog, its container is stretched to full width at the
        // bottom and the window slides in from the bottom, like a bottom sheet.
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
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    /**
     * Opens the gallery for exactly one image, without the camera, with compression on. dataList
     * is passed in so the current pick shows as selected. The result returns to onActivityResult
     * under request code 188, which must stay in step with that method.
     */
    public void addMessPic() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(2)
                .isCamera(false)
                .isZoomAnim(true)
                .compress(true)
                .synOrAsy(false)
                .glideOverride(160, 160)
                .isGif(true)
                .selectionMedia(dataList)
                .cropCompressQuality(50)
                .minimumCompressSize(600)
                .forResult(188);
    }

    private TextView tv_commit;
    private View ll_del;
    /**
     * Remote photo path sent as photos_url. setData fills it with the saved photo, and the upload
     * callback sets it after a new upload. The delete button clears it.
     */
    private String uploadUrl = "";
    /**
     * Codes sent as record, cp_sex and cp_from. School type uses "1".."6"; hope sex and hope city
     * use "1".."3". They are set by the select callbacks or by setData.
     */
    private String schoolType = "";
    private String hopeSex = "";
    private String hopeCity = "";
    /**
     * Share data filled only by setData. The share entry needs all four to be non-empty.
     */
    private String share_title = "";
    private String share_content = "";
    private String share_image = "";
    private String share_link = "";
    /**
     * Current gallery selection. Replaced on each picker result and cleared by the delete button.
     */
    private List<LocalMedia> dataList = new ArrayList<>();

    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int type) {

        }

        @Override
        public void shareFailed(int type) {

        }

        @Override
        public void shareCancle(int type) {

        }
    };

    /**
     * Form-upload parameters built once by initYouPaiYun. upLoadLifePhoto overwrites "content-md5"
     * for each file, so retries reuse the map with the newest checksum.
     */
    final Map<String, Object> paramsMap = new HashMap<>();

    /**
     * The save-key holds brace placeholders that the upload service fills with date folders and a
     * random name that keeps the file suffix. "apps" holds a single processing task object. A
     * JSONException on the puts is only printed, and the object is still added.
     */
    private void initYouPaiYun() {
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");

        JSONArray proArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "thumb");
            jsonObject.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            jsonObject.put("save_as", "/path/to/wm_102.jpg");
            jsonObject.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        proArray.put(jsonObject);
        paramsMap.put("apps", proArray);
    }

    private void initData() {
        // Both branches show the loading progress, which getMyInfo closes in its finish callback.
        if ("1".equals(comeType)) {
            showProgress();
            ll_more.setVisibility(View.VISIBLE);
            title_text.setText("补充资料");
            getMyInfo();
        } else if ("2".equals(comeType)) {
            showProgress();
            title_text.setText("重新报名");
            getMyInfo();
        }
    }

    /**
     * Computes the file's MD5 for the content-md5 field and passes the operator name and the MD5
     * of the password to the form upload. The result goes to completeListener and progress to the
     * empty progressListener. The empty-path branch closes the HUD that commit opened.
     */
    private void upLoadLifePhoto() {
        if (TextUtils.isEmpty(liveUrl)) {
            closeP();
            toast("请选择生活照!");
        } else {
            File file = new File(liveUrl);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(
                    file,
                    paramsMap,
                    Consts.OPERATER,
                    UpYunUtils.md5(Consts.PASSWORD),
                    completeListener,
                    progressListener);
        }
    }

    /**
     * Province-only wheel, preset to the current province label. A pick stores the name and id,
     * but tv_city and cityCode keep their old values.
     */
    private void showAddress_province() {
        CityConfig cityConfig = new CityConfig.Builder()
                .province(tv_province.getText().toString().trim())
                .setCityWheelType(CityConfig.WheelType.PRO)
                .title("选择省份")
                .confirTextColor("#4C7AFA")
                .cancelTextColor("#969799")
                .titleTextColor("#323233")
                .build();
        mCityPickerView.setConfig(cityConfig);
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                tv_province.setText(province.getName());
                provinceCode = province.getId();
                canClick();
            }


            @Override
            public void onCancel() {

            }
        });
        mCityPickerView.showCityPicker();
    }

    /**
     * Province-city wheel, preset to the current province. The city label is the province name
     * plus the city name joined with no space; for province "A" and city "B" it reads "AB". Both
     * codes are updated. The province label is replaced only when it is non-empty and differs, so
     * an empty province label stays empty while provinceCode is still set.
     */
    private void showAddress_city() {
        CityConfig cityConfig = new CityConfig.Builder()
                .province(tv_province.getText().toString().trim())
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                .title("选择城市")
                .confirTextColor("#4C7AFA")
                .cancelTextColor("#969799")
                .titleTextColor("#323233")
                .build();
        mCityPickerView.setConfig(cityConfig);
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                String provinceText = tv_province.getText().toString().trim();
                if (!TextUtils.isEmpty(provinceText) && !provinceText.equals(province.getName())) {
                    tv_province.setText(province.getName());
                }
                tv_city.setText(province.getName() + city.getName());
                provinceCode = province.getId();
                cityCode = city.getId();
                canClick();
            }

            @Override
            public void onCancel() {
            }
        });
        mCityPickerView.showCityPicker();
    }

    /**
     * Region ids from the picker or from saved data, sent as pro_code and city_code.
     */
    private String provinceCode = "";
    private String cityCode = "";
    /**
     * Local path of a newly picked photo. When it is non-empty, commit must upload before
     * submitting.
     */
    private String liveUrl;

    @Override
    public void onClick(View v) {
        // Every picker branch hides the keyboard first so it does not cover the dialog.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_sex:
                hideSoftInput();
                if (sexView == null) {
                    sexView = new CpSexSelectView(this);
                    sexView.setSelectSexListner(this);
                }
                sexView.show(1);
                break;
            case R.id.ll_birth:
                hideSoftInput();
                pvTime.show();
                break;
            case R.id.ll_province:
                hideSoftInput();
                showAddress_province();
                break;
            case R.id.ll_city:
                hideSoftInput();
                showAddress_city();
                break;
            case R.id.ll_school_type:
                hideSoftInput();
                if (schoolTypeView == null) {
                    schoolTypeView = new SchoolTypeView(this);
                    schoolTypeView.setSelectSchoolTypeListner(this);
                }
                schoolTypeView.show();
                break;
            case R.id.ll_hope_sex:
                hideSoftInput();
                if (cpHopeSexView == null) {
                    cpHopeSexView = new CpHopeSexView(this);
                    cpHopeSexView.setSelectHopeSexListner(this);
                }
                cpHopeSexView.show();
                break;
            case R.id.ll_hope_city:
                hideSoftInput();
                if (cpHopeCityView == null) {
                    cpHopeCityView = new CpHopeCityView(this);
                    cpHopeCityView.setmSelectHopeCityListner(this);
                }
                cpHopeCityView.show();
                break;
            case R.id.ll_del:
                // Acts only when a local photo is set. It drops the local path, the selection and
                // the remote path, then setImg restores the placeholder and hides this button.
                if (!TextUtils.isEmpty(liveUrl)) {
                    uploadUrl = "";
                    dataList.clear();
                    liveUrl = "";
                    setImg();
                }
                break;
            case R.id.riv_head:
                hideSoftInput();
                addMessPic();
                break;
            case R.id.tv_commit:
                hideSoftInput();
                // The HUD is shown first and closed by whichever path ends: upload failure,
                // commitInfo's catch, or the request's finish callback. Without a new photo,
                // commitInfo sends the current uploadUrl, which is the saved photo or empty.
                showP();
                if (!TextUtils.isEmpty(liveUrl)) {
                    upLoadLifePhoto();
                } else {
                    commitInfo();
                }
                break;
            case R.id.ll_more:
                // Only setData fills the share fields, so in modes that never fetch saved data
                // this always shows the error toast.
                if (!TextUtils.isEmpty(share_link) && !TextUtils.isEmpty(share_title)
                        && !TextUtils.isEmpty(share_content) && !TextUtils.isEmpty(share_image)
                ) {
                    shareView.showUrl_Img(share_link, share_title, share_content, share_image, shareView.SHARE_URL_IMG);
                } else {
                    toast("数据获取失败,请稍后再试!");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片
     */
    private UpProgressListener progressListener = new UpProgressListener() {

        @Override
        public void onRequestProgress(long uploadedBytes, long totalBytes) {

        }
    };
    private UpCompleteListener completeListener = new UpCompleteListener() {

        // Parses the upload reply into YouPaiYunBean. On code 200 it builds uploadUrl from a fixed
        // host prefix plus the returned path and goes on to commitInfo, which keeps the HUD open
        // until its request finishes. Failure, a non-200 code and parse exceptions (including a
        // null bean) all close the HUD and toast.
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            try {
                if (!isSuccess) {
                    toast("上传数据有误,请稍后再试");
                    closeP();
                    return;
                }
                YouPaiYunBean paiYunBean = new Gson().fromJson(result, YouPaiYunBean.class);
                if (paiYunBean.getCode() == 200) {
                    uploadUrl = "http://images.photohost.example/" + paiYunBean.getUrl();
                    commitInfo();
                } else {
                    closeP();
                    toast("上传数据有误,请稍后再试");
                }
            } catch (Exception e) {
                closeP();
                e.printStackTrace();
                toast("上传数据有误,请稍后再试");
            }
        }
    };

    /**
     * Builds the same fields twice: a JSON body and a TreeMap whose sorted keys give
     * JsonEncryption.getMd5Str a fixed order for the signature. Any field added or changed must be
     * changed in both.
     */
    private void commitInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m_id", HUtils.getUserMid());
            jsonObject.put("nickname", edt_nick_name.getText().toString().trim());
            // Only the male label gives "1". Any other label, including the female one, gives "2".
            if ("男".equals(tv_user_sex.getText().toString().trim())) {
                jsonObject.put("sex", "1");
            } else {
                jsonObject.put("sex", "2");
            }
            jsonObject.put("birthday", tv_birth.getText().toString().trim());
            jsonObject.put("pro_code", provinceCode);
            jsonObject.put("city_code", cityCode);
            jsonObject.put("wechat_code", edt_wechat.getText().toString().trim());
            jsonObject.put("school", edt_school.getText().toString().trim());
            jsonObject.put("record", schoolType);
            jsonObject.put("cp_sex", hopeSex);
            jsonObject.put("cp_from", hopeCity);
            jsonObject.put("photos_url", uploadUrl);
            jsonObject.put("merit", edt_advantage.getText().toString().trim());
            jsonObject.put("skill", edt_skill.getText().toString().trim());
            // Status "0" for comeType "1", otherwise "1". The TreeMap below repeats this choice.
            jsonObject.put("status", "1".equals(comeType) ? "0" : "1");
            jsonObject.put("token", HUtils.getToken());

            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.put("m_id", HUtils.getUserMid());
            treeMap.put("nickname", edt_nick_name.getText().toString().trim());
            if ("男".equals(tv_user_sex.getText().toString().trim())) {
                treeMap.put("sex", "1");
            } else {
                treeMap.put("sex", "2");
            }
            treeMap.put("birthday", tv_birth.getText().toString().trim());
            treeMap.put("pro_code", provinceCode);
            treeMap.put("city_code", cityCode);
            treeMap.put("wechat_code", edt_wechat.getText().toString().trim());
            treeMap.put("school", edt_school.getText().toString().trim());
            treeMap.put("record", schoolType);
            treeMap.put("cp_sex", hopeSex);
            treeMap.put("cp_from", hopeCity);
            treeMap.put("photos_url", uploadUrl);
            treeMap.put("merit", edt_advantage.getText().toString().trim());
            treeMap.put("skill", edt_skill.getText().toString().trim());
            // The status depends on comeType, as in the JSON body.
            if ("1".equals(comeType)) {
                treeMap.put("status", "0");
            } else {
                treeMap.put("status", "1");
            }
            treeMap.put("token", HUtils.getToken());
            // The response is parsed with getString, so a missing "code" or "message" throws
            // JSONException and shows the error toast. The request's finish callback closes the
            // HUD, and failed does nothing.
            BstRequestClient.getInstance().postNoFilt(this, "Coupling/insertData", jsonObject.toString(), JsonEncryption.getMd5Str(treeMap), new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if ("1".equals(jsonObject.getString("code"))) {
                            toast(jsonObject.getString("message"));
                            setResult(RESULT_OK);
                            // Qualified because the callback has its own finish() method, and an
                            // unqualified call would run that instead of closing the activity.
                            CPWriteInfoActivity.this.finish();
                        } else {
                            toast(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        toast("上传时出现异常,请稍后再试");
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeP();
                }
            });
        } catch (Exception e) {
            closeP();
            e.printStackTrace();
            toast("上传数据有误,请稍后再试");
        }
    }

    /**
     * Posts m_id and token with their signature and hands the raw response to setData. The finish
     * callback closes the progress that initData showed, and so does the catch.
     */
    private void getMyInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m_id", HUtils.getUserMid());
            jsonObject.put("token", HUtils.getToken());

            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.put("m_id", HUtils.getUserMid());
            treeMap.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "Coupling/getUserDataInfo", jsonObject.toString(), JsonEncryption.getMd5Str(treeMap), new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception e) {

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

    //设置数据
    private void setData(String response) {
        // All keys, including the nested share object, are read with getString before any view is
        // touched. One missing key throws, and then nothing at all is applied.
        try {
            JSONObject jsonObjectdata = new JSONObject(response);
            JSONObject jsonObject = jsonObjectdata.getJSONObject("info");
            String nickname = jsonObject.getString("nickname");
            String sex = jsonObject.getString("sex");
            String birthday = jsonObject.getString("birthday");
            String pro_code = jsonObject.getString("pro_code");
            String city_code = jsonObject.getString("city_code");
            String wechat_code = jsonObject.getString("wechat_code");
            String school = jsonObject.getString("school");
            String record = jsonObject.getString("record");
            String cp_sex = jsonObject.getString("cp_sex");
            String cp_from = jsonObject.getString("cp_from");
            String photos_url = jsonObject.getString("photos_url");
            String merit = jsonObject.getString("merit");
            String skill = jsonObject.getString("skill");
            String province = jsonObject.getString("province");
            String city = jsonObject.getString("city");
            JSONObject obj = jsonObject.getJSONObject("share");
            String title = obj.getString("title");
            String content = obj.getString("content");
            String image = obj.getString("image");
            String link = obj.getString("link");
            //判断NULL
            if (!TextUtils.isEmpty(nickname) && !"null".equals(nickname)) {
                edt_nick_name.setText(nickname);
            }
            if (!TextUtils.isEmpty(sex) && !"null".equals(sex)) {
                // "1" maps to the male label. Any other non-empty value maps to the female label.
                if ("1".equals(sex)) {
                    tv_user_sex.setText("男");
                } else {
                    tv_user_sex.setText("女");
                }
            }
            if (!TextUtils.isEmpty(birthday) && !"null".equals(birthday)) {
                tv_birth.setText(birthday);
            }
            if (!TextUtils.isEmpty(wechat_code) && !"null".equals(wechat_code)) {
                edt_wechat.setText(wechat_code);
            }
            if (!TextUtils.isEmpty(school) && !"null".equals(school)) {
                edt_school.setText(school);
            }
            // Codes 1–6 map to labels. An unknown code is still stored in schoolType but leaves
            // the label unchanged.
            if (!TextUtils.isEmpty(record) && !"null".equals(record)) {
                schoolType = record;
                if ("1".equals(record)) {
                    tv_school_type.setText("小学");
                } else if ("2".equals(record)) {
                    tv_school_type.setText("初中");
                } else if ("3".equals(record)) {
                    tv_school_type.setText("高中");
                } else if ("4".equals(record)) {
                    tv_school_type.setText("大专");
                } else if ("5".equals(record)) {
                    tv_school_type.setText("本科");
                } else if ("6".equals(record)) {
                    tv_school_type.setText("硕士及以上");
                }
            }
            if (!TextUtils.isEmpty(cp_sex) && !"null".equals(cp_sex)) {
                hopeSex = cp_sex;
                if ("1".equals(cp_sex)) {//1异性2同性3都可以
                    tv_hope_sex.setText("异性");
                } else if ("2".equals(cp_sex)) {
                    tv_hope_sex.setText("同性");
                } else if ("3".equals(cp_sex)) {
                    tv_hope_sex.setText("都可以");
                }
            }
            if (!TextUtils.isEmpty(cp_from) && !"null".equals(cp_from)) {
                hopeCity = cp_from;
                if ("1".equals(cp_from)) {//1同城2同省3都可以
                    tv_hope_city.setText("同城");
                } else if ("2".equals(cp_from)) {
                    tv_hope_city.setText("同省");
                } else if ("3".equals(cp_from)) {
                    tv_hope_city.setText("都可以");
                }
            }
            // Keeping the saved path in uploadUrl lets a later submit without a new photo send it
            // again. liveUrl stays unset, so the delete button cannot clear it.
            if (!TextUtils.isEmpty(photos_url) && !"null".equals(photos_url)) {
                uploadUrl = photos_url;
                ImageUtil.loadImage(ApplicationUtil.getContext(), photos_url, riv_head);
            }
            if (!TextUtils.isEmpty(merit) && !"null".equals(merit)) {
                edt_advantage.setText(merit);
            }
            if (!TextUtils.isEmpty(skill) && !"null".equals(skill)) {
                edt_skill.setText(skill);
            }
            if (!TextUtils.isEmpty(province) && !"null".equals(province)) {
                tv_province.setText(province);
            }
            if (!TextUtils.isEmpty(city) && !"null".equals(city)) {
                tv_city.setText(city);
            }
            // The codes are assigned without the empty or "null" filter used for the labels above.
            provinceCode = pro_code;
            cityCode = city_code;
            share_title = title;
            share_content = content;
            share_image = image;
            // Appends the member id as a query parameter. For example, link "L" and id 42 give
            // "L?share_mid=42".
            share_link = link + "?share_mid=" + HUtils.getUserMid();
            // Needed because setText on the plain text views does not trigger the shared text
            // watcher.
            canClick();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void man(int type) {
        if (type == 1) {
            tv_user_sex.setText("男");
        } else {
            tv_hope_sex.setText("男");
        }
        canClick();
    }

    @Override
    public void woman(int type) {
        if (type == 1) {
            tv_user_sex.setText("女");
        } else {
            tv_hope_sex.setText("女");
        }
        canClick();
    }

    @Override
    public void selectSchool(int type) {
        schoolType = type + "";
        if (1 == type) {
            tv_school_type.setText("小学");
        } else if (2 == type) {
            tv_school_type.setText("初中");
        } else if (3 == type) {
            tv_school_type.setText("高中");
        } else if (4 == type) {
            tv_school_type.setText("大专");
        } else if (5 == type) {
            tv_school_type.setText("本科");
        } else {
            tv_school_type.setText("硕士及以上");
        }
        canClick();
    }

    @Override
    public void selectHopeSex(int type) {
        hopeSex = type + "";
        if (1 == type) {
            tv_hope_sex.setText("异性");
        } else if (2 == type) {
            tv_hope_sex.setText("同性");
        } else {
            tv_hope_sex.setText("都可以");
        }
        canClick();
    }

    @Override
    public void selectHopeCity(int type) {
        hopeCity = type + "";
        if (1 == type) {
            tv_hope_city.setText("同城");
        } else if (2 == type) {
            tv_hope_city.setText("同省");
        } else {
            tv_hope_city.setText("都可以");
        }
        canClick();
    }

    /**
     * Shared by the five edit fields. Only afterTextChanged acts, and it re-checks whether the
     * button may be enabled.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            canClick();
        }
    };

    /**
     * Requires eight values to be non-empty after trimming: nickname, sex, birthday, province,
     * city, wechat, hope sex and hope city. School, school type, advantage, skill and photo are
     * optional.
     */
    private void canClick() {
        setBtnEnable(!edt_nick_name.getText().toString().trim().isEmpty() &&
                !tv_user_sex.getText().toString().trim().isEmpty() &&
                !tv_birth.getText().toString().trim().isEmpty() &&
                !tv_province.getText().toString().trim().isEmpty() &&
                !tv_city.getText().toString().trim().isEmpty() &&
                !edt_wechat.getText().toString().trim().isEmpty() &&
                !tv_hope_sex.getText().toString().trim().isEmpty() &&
                !tv_hope_city.getText().toString().trim().isEmpty());
    }

    /**
     * A local path shows the picked image and the delete button. Otherwise it shows the
     * placeholder and hides the delete button.
     */
    private void setImg() {
        if (!TextUtils.isEmpty(liveUrl)) {
            ImageUtil.loadLocalImage(this, liveUrl, riv_head);
            ll_del.setVisibility(View.VISIBLE);
        } else {
            riv_head.setImageResource(R.drawable.icon_release_photo);
            ll_del.setVisibility(View.GONE);
        }
        canClick();
    }

    //设置按钮状态
    private void setBtnEnable(boolean enable) {
        // The background and the enabled state change together, so the gray style always means the
        // button cannot be pressed.
        if (enable) {
            tv_commit.setBackgroundResource(R.drawable.bg_radius_8_tab_select);
            tv_commit.setEnabled(true);
        } else {
            tv_commit.setBackgroundResource(R.drawable.bg_radius_8_tab_select_gray);
            tv_commit.setEnabled(false);
        }
    }

    /**
     * Formats with a fixed locale so the stored birthday is always yyyy-MM-dd with ASCII digits.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(date);
    }

    /**
     * Request code 188 matches addMessPic. Only the first item is used, and the compressed path is
     * preferred. A cancelled pick keeps the previous photo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 188:
                // 图片选择结果回调
                if (resultCode == RESULT_OK) {
                    dataList = PictureSelector.obtainMultipleResult(data);
                    LocalMedia media = dataList.get(0);
                    if (media.isCompressed()) {//压缩
                        liveUrl = media.getCompressPath();
                    } else {
                        liveUrl = media.getPath();
                    }
                    setImg();
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity, meaning no child consumed them, hide the keyboard on
        // ACTION_DOWN.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }

    //隐藏软键盘
    @Override
    public void hideSoftInput() {
        // Needs the window token of the focused view. With nothing focused it does nothing.
        InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void initP() {
        // Built up front so showP usually only has to configure and show it.
        kProgressHUD = KProgressHUD.create(this);
    }

    private void showP() {
        if (null == kProgressHUD) {
            kProgressHUD = KProgressHUD.create(this);
        }
        // The isShowing check stops repeated commits from stacking dialogs. It cannot be
        // cancelled, so only closeP removes it.
        if (!kProgressHUD.isShowing()) {
            kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f)
                    .setLabel("正在提交...")
                    .setCancellable(false)
                    .show();
        }
    }

    private void closeP() {
        // Safe to call when nothing is showing, which the upload and request paths rely on when
        // they close the HUD more than once.
        if (null != kProgressHUD && kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }
}

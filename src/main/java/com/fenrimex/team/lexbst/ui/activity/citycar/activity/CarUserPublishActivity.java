/*
 * Screen for publishing or editing a carpool request: a ride request with a passenger count when
 * cateType is 1, or a freight request with a weight when it is 2. beforeSetView wires the views,
 * starts an area lookup that fills default province, city and district names for the pickers, and,
 * in edit mode (infoId present), loads the saved record into the form. Pickers for the time and
 * for the start and end areas write into read-only text views and keep the area ids in
 * selectCode_start and selectCode_end. On commit, the required fields are checked in order, then
 * one JSON post goes to the endpoint chosen by cateType. On success, the screen opens the detail
 * page and closes.
 */
package com.fenrimex.team.lexbst.ui.activity.citycar.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.BstWebActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.bean.CarUserDetailBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AreaInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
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
import com.fenrimex.team.lexbst.widge.expandabletextview.ExpandableTextView;
import com.fenrimex.team.lexbst.widge.expandabletextview.LinkType;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CarUserPublishActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fields that fail the commit check get a highlight background; textWatcher removes it once
     * they have text again.
     */
    private EditText userName, carPhome, carRemark, carPeople;
    private CityPickerView mCityPickerView;
    private TextView carTime;
    private TextView startaddTv, endaddTv, title_people;
    /**
     * Area ids picked for start and end; these, not the visible text, are sent as start_area_code
     * and end_area_code, and they stay null until a picker, a swap or setDetailData sets them.
     */
    private String selectCode_start, selectCode_end;
    /**
     * Names used only as the pickers' initial selection; they stay null until the getAreaInfo
     * response arrives, so a picker opened earlier starts with no preset.
     */
    private String province, city, district;
    /**
     * A non-empty value means edit mode: it changes the title, triggers getDetailData and is sent
     * as "id" on commit.
     */
    private String infoId;
    /**
     * 1 means a ride request and 2 means freight; it picks both the commit endpoint and the labels
     * in resetCate, and defaults to 1 when the intent has no extra.
     */
    private int cateType = 1;

    private ExpandableTextView.OnLinkClickListener linkClickListener = new ExpandableTextView.OnLinkClickListener() {
        @Override
        public void onLinkClickListener(LinkType type, String content, String selfContent) {
            // Only SELF-type links open the in-app web page; other link types in the disclaimer
            // are ignored.
            if (type.equals(LinkType.SELF)) {
                Intent intent = new Intent(CarUserPublishActivity.this, BstWebActivity.class);
                intent.putExtra("webUrl", "https://app.example/Disclaimer");
                startActivity(intent);
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // One shared watcher serves every field, so on each change it rechecks all of them and
        // clears the highlight of any that has text, not just the one being edited. The remark
        // field is watched but never checked, because it is optional.
        @Override
        public void afterTextChanged(Editable s) {
            if (userName.length() > 0) {
                userName.setBackgroundResource(0);
            }
            if (carTime.length() > 0) {
                carTime.setBackgroundResource(0);
            }
            if (startaddTv.length() > 0) {
                startaddTv.setBackgroundResource(0);
            }
            if (endaddTv.length() > 0) {
                endaddTv.setBackgroundResource(0);
            }
            if (carPeople.length() > 0) {
                carPeople.setBackgroundResource(0);
            }
            if (carPhome.length() > 0) {
                carPhome.setBackgroundResource(0);
            }
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_car_user_publish;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // initView must run first: it reads infoId and cateType from the intent, and getDetailData
        // below depends on infoId.
        initView();
        initAddress();
        // Asynchronous; the user can open a picker before this returns, in which case no preset
        // area is shown.
        getAreaInfo(HUtils.getLocAreacodeSelect());

        if (!TextUtils.isEmpty(infoId)) {
            getDetailData();
        }
    }

    private void initView() {
        infoId = getIntent().getStringExtra("infoId");
        // Read before the radio listener is attached, so the branch at the end of this method can
        // apply the incoming type.
        cateType = getIntent().getIntExtra("cateType", 1);

        findViewById(R.id.ll_more).setVisibility(View.GONE);

        carTime = findViewById(R.id.car_time);
        startaddTv = findViewById(R.id.startadd_tv);
        endaddTv = findViewById(R.id.endadd_tv);
        carPeople = findViewById(R.id.car_people);
        carPhome = findViewById(R.id.car_phone);
        // Prefilled from the stored user data; in edit mode setDetailData later overwrites this
        // and the name field with the saved values.
        carPhome.setText(HUtils.getUserPhone());
        carRemark = findViewById(R.id.car_remark);

        // While the remark box can still scroll, the parent is asked not to steal the touch, so
        // dragging scrolls the text instead of the page; the request is released on ACTION_UP.
        // Returning false lets the EditText handle the event as usual.
        carRemark.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.car_remark) {
                if (canVerticalScroll(carRemark)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        });

        TextView commit = findViewById(R.id.car_commit);
        userName = findViewById(R.id.user_name);
        title_people = findViewById(R.id.title_people);

        if (TextUtils.isEmpty(infoId)) {
            ((TextView) findViewById(R.id.title_text)).setText("发布");
        } else {
            ((TextView) findViewById(R.id.title_text)).setText("编辑");
        }

        userName.setText(HUtils.getUserName());

        commit.setOnClickListener(this);
        carTime.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);

        findViewById(R.id.startadd_fl).setOnClickListener(this);
        findViewById(R.id.endadd_fl).setOnClickListener(this);
        findViewById(R.id.img_exchange_address).setOnClickListener(this);

        carPeople.addTextChangedListener(textWatcher);
        userName.addTextChangedListener(textWatcher);
        carTime.addTextChangedListener(textWatcher);
        startaddTv.addTextChangedListener(textWatcher);
        endaddTv.addTextChangedListener(textWatcher);
        carPhome.addTextChangedListener(textWatcher);
        carRemark.addTextChangedListener(textWatcher);

        String mianzeContent = "免责声明：本平台不对任何人提供任何形式的担保，所有信息仅供参考，不承担由此产生的任何民事及法律责任。" +
                "[点此查看详细拼车说明](schema_jump_userinfo)" +
                "用户使用本平台即视为同意该免责声明，有异议者或对本声明不认同者请勿使用本平台，谢谢。";
        ExpandableTextView mianze = findViewById(R.id.mianze_ex);
        mianze.setContent(mianzeContent);
        mianze.setSelfTextColor(ContextCompat.getColor(this, R.color.color_tab_select));
        mianze.setLinkClickListener(linkClickListener);
        // Presumably lets the bracketed part of the content act as a self link, which
        // linkClickListener then handles.
        mianze.setNeedSelf(true);

        RadioGroup rg_type = findViewById(R.id.rg_type);
        RadioButton rb_ride = findViewById(R.id.rb_ride);
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any button other than the ride button maps to 2, so a third button added to the
                // group would also be treated as freight.
                if (checkedId == R.id.rb_ride) {
                    cateType = 1;
                } else {
                    cateType = 2;
                }
                resetCate();
            }
        });

        // For type 1, checking the ride button fires the listener, so resetCate runs there; any
        // other type read from the intent above is kept and its labels are set directly.
        if (cateType == 1) {
            rb_ride.setChecked(true);
        } else {
            resetCate();
        }
    }

    /**
     * Reports whether the text is taller than its visible area and is not pinned to an edge.
     * Example: content 500 px and visible area 300 px gives a difference of 200. At scrollY 0 it
     * returns true because 0 < 199, and at scrollY 199 it returns true because 199 > 0. When the
     * content is shorter than the view, the difference is negative and the result is false.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    private void initTimePicker() {
        Calendar calendar = Calendar.getInstance();
        // The picker's earliest selectable time is now plus 30 minutes and 30 seconds (1,830,000
        // ms). The extra 30 seconds keeps the default choice above the 30-minute check in
        // onTimeSelect.
        calendar.setTime(new Date(calendar.getTimeInMillis() + 60 * 30 * 1000 + 30 * 1000));

        TimePickerView timepv = new TimePickerBuilder(CarUserPublishActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                long now = Calendar.getInstance().getTime().getTime();
                // The check runs against the time of confirmation, not when the picker opened.
                // Example: a choice exactly 1,800,000 ms ahead is rejected, and the field keeps
                // its old value.
                if (date.getTime() - now <= 1000 * 60 * 30) {
                    toast("选择的时间不能小于三十分钟内");
                    return;
                }
                Calendar.getInstance().setTime(date);
                // Stored as minute-precision text in the getTime format and sent unchanged as
                // depart_time.
                carTime.setText(getTime(date));
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .isDialog(true)
                .setTitleText("选择出发时间")
                .setRangDate(calendar, null)
                .build();

        Dialog mDialog = timepv.getDialog();
        if (mDialog != null) {
            // Full-width params with bottom gravity make the dialog content span the screen at the
            // bottom, matching the slide animation set on the window below.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timepv.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
        timepv.show();
    }

    private void initAddress() {
        mCityPickerView = new CityPickerView();
        // One picker instance is shared by both the start and end fields; each show method swaps
        // its config and listener before showing it.
        mCityPickerView.init(this);
    }

    private void showAddress_start() {
        CityConfig cityConfig = new CityConfig.Builder().title("选择出发地")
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
        // Replacing the listener here is what routes the selection to the start field; the end
        // picker sets its own listener the same way.
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // The district id is kept as the area code even when only the city name is shown.
                selectCode_start = district.getId();

                // For this fixed district name only the city name is shown; otherwise the city and
                // district names are joined with no separator.
                if ("市辖区".equals(district.getName())) {
                    startaddTv.setText(city.getName());
                } else {
                    startaddTv.setText(city.getName() + district.getName());
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // The listener and config set just above decide where the result goes, so they must be set
        // before this call.
        mCityPickerView.showCityPicker();
    }

    private void showAddress_end() {
        CityConfig cityConfig = new CityConfig.Builder().title("选择目的地")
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
                // Mirrors the start picker but writes into the end field and selectCode_end.
                selectCode_end = district.getId();

                if ("市辖区".equals(district.getName())) {
                    endaddTv.setText(city.getName());
                } else {
                    endaddTv.setText(city.getName() + district.getName());
                }
            }

            @Override
            public void onCancel() {

            }
        });
        mCityPickerView.showCityPicker();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Required fields are checked in a fixed order: name, time, start, end, count or
            // weight, phone. Only the first empty one is highlighted, focused and announced using
            // its own hint text; the remark is optional.
            case R.id.car_commit:
                if (TextUtils.isEmpty(userName.getText().toString())) {
                    userName.setBackgroundResource(R.drawable.bg_edt_empty);
                    userName.requestFocus();
                    // getHint() is dereferenced directly, so every checked view relies on a hint
                    // set in the layout or by resetCate.
                    ToastUtil.showShortToast(userName.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(carTime.getText().toString())) {
                    carTime.setBackgroundResource(R.drawable.bg_edt_empty);
                    carTime.requestFocus();
                    ToastUtil.showShortToast(carTime.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(startaddTv.getText().toString())) {
                    startaddTv.setBackgroundResource(R.drawable.bg_edt_empty);
                    startaddTv.requestFocus();
                    ToastUtil.showShortToast(startaddTv.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(endaddTv.getText().toString())) {
                    endaddTv.setBackgroundResource(R.drawable.bg_edt_empty);
                    endaddTv.requestFocus();
                    ToastUtil.showShortToast(endaddTv.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(carPeople.getText().toString())) {
                    carPeople.setBackgroundResource(R.drawable.bg_edt_empty);
                    carPeople.requestFocus();
                    ToastUtil.showShortToast(carPeople.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(carPhome.getText().toString())) {
                    carPhome.setBackgroundResource(R.drawable.bg_edt_empty);
                    carPhome.requestFocus();
                    ToastUtil.showShortToast(carPhome.getHint().toString());
                    return;
                }
                // The area codes are not checked here; the text fields are.
                commitCar();
                break;
            case R.id.car_time:
                initTimePicker();
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.startadd_fl:
                showAddress_start();
                break;
            case R.id.endadd_fl:
                showAddress_end();
                break;
            case R.id.img_exchange_address://交换地址
                // Both ends must be filled before swapping so that the text and code pairs stay
                // matched.
                if (TextUtils.isEmpty(startaddTv.getText().toString())) {
                    ToastUtil.showShortToast("出发地不能为空");
                    return;
                }
                if (TextUtils.isEmpty(endaddTv.getText().toString())) {
                    ToastUtil.showShortToast("目的地不能为空");
                    return;
                }

                String shangmenaddressStr = startaddTv.getText().toString();
                // Codes are swapped along with the texts so that each displayed area keeps its own
                // id.
                String startCode = selectCode_start;
                selectCode_start = selectCode_end;
                selectCode_end = startCode;

                startaddTv.setText(endaddTv.getText().toString());
                endaddTv.setText(shangmenaddressStr);
                break;
        }
    }

    /**
     * 提交
     */
    private void commitCar() {
        try {
            // The progress indicator is closed by the callback's finish().
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("username", userName.getText().toString().trim());
            jsonObject.put("num", carPeople.getText().toString().trim());
            jsonObject.put("mobile", carPhome.getText().toString().trim());
            jsonObject.put("note", carRemark.getText().toString().trim());
            jsonObject.put("depart_time", carTime.getText().toString().trim());
            jsonObject.put("start_area_code", selectCode_start);
            jsonObject.put("end_area_code", selectCode_end);
            jsonObject.put("start_area", startaddTv.getText().toString().trim());
            jsonObject.put("end_area", endaddTv.getText().toString().trim());
            // Always sent as an empty string.
            jsonObject.put("commands", "");// 指令集

            // Without id the server receives a new record; with it, the existing record identified
            // by infoId.
            if (!TextUtils.isEmpty(infoId)) {
                jsonObject.put("id", infoId);
            }

            // Stays empty for any cateType other than 1 or 2.
            String url = "";
            if (cateType == 1) {
                url = "liftRequest/add";
            } else if (cateType == 2) {
                url = "liftRequest/addLogistics";
            }

            BstRequestClient.getInstance().postNoFilt(CarUserPublishActivity.this, url, jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject jsonObject_rst = new JSONObject(result);
                        // Code is compared as a string; on "0" the edit event is posted, the
                        // detail screen opens with ride_id from info, and this screen closes. The
                        // server message is shown as a toast in both outcomes, as long as parsing
                        // gets that far.
                        if ("0".equals(jsonObject_rst.getString("code"))) {
                            //发布/编辑成功的通知
                            EventBus.getDefault().post(EventConfig.CAR_USER_EDIT_SUC);
                            Intent intent = new Intent(CarUserPublishActivity.this, CarUserDetailActivity.class);
                            // If info or ride_id is missing, the exception skips the remaining
                            // steps, including the toast, but the event has already been posted.
                            intent.putExtra("request_id", jsonObject_rst.getJSONObject("info").getString("ride_id"));
                            startActivity(intent);
                            CarUserPublishActivity.this.finish();
                        }
                        toast(jsonObject_rst.getString("message"));
                    } catch (Exception e) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取地区信息
     */
    private void getAreaInfo(String areaCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("area_code", areaCode);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "areas/pca", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        // Parsed twice: first untyped to read only the code, then with a TypeToken
                        // so the info list holds AreaInfoBean items.
                        BaseBean<List<AreaInfoBean>> baseBean =
                                BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            baseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<List<AreaInfoBean>>>() {
                            }.getType());
                            List<AreaInfoBean> list = baseBean.getInfo();

                            // Expects at least three entries ordered province, city, district; a
                            // shorter list throws, the exception is swallowed, and the fields stay
                            // null.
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
     * 请求详情
     */
    private void getDetailData() {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            // The record id is sent as dc_id here, while commit sends it as id.
            jsonObject.put("dc_id", infoId);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(CarUserPublishActivity.this, "lift/driverCarLogDetail", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setDetailData(result);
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
        }
    }

    /**
     * 赋值详情数据
     */
    private void setDetailData(String result) {
        try {
            // Setting the texts below also fires textWatcher, which clears any highlights.
            // cateType is not read from the response, so the type comes only from the intent.
            CarUserDetailBean bean = BstRequestClient.getInstance().getGson().fromJson(result, CarUserDetailBean.class);

            if (bean.getCode() == 0) {
                userName.setText(bean.getInfo().getDriver_name());
                carTime.setText(bean.getInfo().getStart_time());
                startaddTv.setText(bean.getInfo().getStart_area());
                endaddTv.setText(bean.getInfo().getEnd_area());
                // Capacity fills the same field used for either a count or a weight, depending on
                // cateType.
                carPeople.setText(bean.getInfo().getCapacity());
                carPhome.setText(bean.getInfo().getMobile());
                carRemark.setText(bean.getInfo().getNote());
                // The codes are restored with the texts so that a commit without re-picking still
                // sends the saved areas.
                selectCode_start = bean.getInfo().getStart_area_code();
                selectCode_end = bean.getInfo().getEnd_area_code();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetCate() {
        // Updates the label and the hint; the hint also becomes the toast text when this field is
        // empty on commit. Values other than 1 or 2 leave both unchanged.
        if (cateType == 1) {
            title_people.setText("搭车人数");
            carPeople.setHint("请输入搭车人数");
        } else if (cateType == 2) {
            title_people.setText("承载重量");
            carPeople.setHint("请输入货物重量");
        }
    }

    private String getTime(Date date) {
        // Minute precision with no seconds; the result is both displayed and sent to the server as
        // depart_time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }
}

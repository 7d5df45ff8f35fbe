/*
 * Lets a vehicle owner publish a ride or freight offer, or edit an existing one when a "dc_id"
 * extra is supplied. At startup it builds the form, the three-entry vehicle type grid and the city
 * picker. It also fetches the default picker region and, in edit mode, loads the saved record into
 * the form. Taps on the form open the pickers and selection dialogs, which write the chosen values
 * back into the shared fields. On submit, the required fields are checked in order before one JSON
 * request posts the offer. A successful post opens the detail screen and announces the publish
 * over EventBus.
 */
package com.fenrimex.team.lexbst.ui.activity.citycar.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.BstWebActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.adapter.CarTypeAdapter;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.bean.CarPublishEvent;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.bean.CarUserDetailBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AreaInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CarDataBean;
import com.fenrimex.team.lexbst.ui.bean.CheckAuthorBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ChoiceDriverCarView;
import com.fenrimex.team.lexbst.widge.ChoiceDriverNameView;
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
import com.fenrimex.team.lexbst.widge.expandabletextview.ExpandableTextView;
import com.fenrimex.team.lexbst.widge.expandabletextview.LinkType;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我是车主 发布信息
 */
public class CarCarerPublishActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {


    /**
     * Origin and destination labels plus the caption beside the capacity field, which switches
     * between seats and tonnage with the vehicle type.
     */
    private TextView tv_origin, tv_destination, car_num_unit;

    private RecyclerView optionRv;
    private CarTypeAdapter carTypeAdepter = null;
    private EditText edit_rela_name,edit_man_number,edit_telphone,edit_store_introduce,tv_car_name;
    /**
     * Display labels for origin and destination, kept in step with tv_origin and tv_destination so
     * the swap button can exchange them together with their area codes.
     */
    private String leftCity = "", rightCity = "";
    /**
     * Tells the shared city picker callback which end it is filling: 0 for origin, 1 for
     * destination, -1 before either row has been tapped.
     */
    private int cityType = -1;
    private CityPickerView mCityPickerView;
    /**
     * Default wheel positions for the city picker, filled from the first three entries of the
     * areas/pca response; they stay null until that response arrives.
     */
    private String province,city,district;


    private TextView tv_release_time;

    /**
     * Backing list for the vehicle type grid; its order (ids "1", "2", "3") is what setData relies
     * on when it selects an entry by index.
     */
    private List<CarDataBean> carDataBeanList = new ArrayList<>();
    private ChoiceDriverNameView choiceDriverNameView = null;
    private ChoiceDriverCarView driverCarView = null;

    /**
     * Replaced in initView by the lists passed in the intent; the choice dialogs read them, and
     * onClick checks their size before opening a dialog.
     */
    private List<CheckAuthorBean.DriversBean> driverNameList = new ArrayList<>();
    private List<CheckAuthorBean.CarsBean> CarNameList = new ArrayList<>();
    /**
     * Vehicle type id sent as "type"; the default "1" matches the entry preselected in
     * setTitleAdepter.
     */
    private String type = "1";
    /**
     * District ids for origin and destination, set by the city picker or by setData and exchanged
     * by the swap button.
     */
    private String startAreaCode = "";
    private String endAreaCode = "";

    /**
     * Id of the record being edited; when it is empty or null the screen publishes a new offer and
     * the type grid stays clickable.
     */
    private String dc_id = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_vehicles_release_edit;
    }

    /**
     * Order matters here: initView reads dc_id before setTitleAdepter uses it to decide whether
     * type taps are allowed, and the views must exist before getDetail's response fills them.
     */
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        setTitleAdepter();
        cityChoice();
        getAreaInfo(HUtils.getLocAreacodeSelect());

        // Only edit mode loads the saved record; TextUtils.isEmpty also treats a missing extra
        // (null) as new-publish mode.
        if(!TextUtils.isEmpty(dc_id)){
            getDetail();
        }

    }


    private void initView() {
        // Read first because setTitleAdepter and beforeSetView both branch on it.
        dc_id = getIntent().getStringExtra("dc_id");
        driverNameList = (List<CheckAuthorBean.DriversBean>) getIntent().getSerializableExtra("driverlist");
        CarNameList = (List<CheckAuthorBean.CarsBean>) getIntent().getSerializableExtra("carlist");
        tv_origin = findViewById(R.id.tv_origin);
        tv_destination = findViewById(R.id.tv_destination);
        optionRv = findViewById(R.id.option_rv);
        edit_rela_name = findViewById(R.id.edit_rela_name);
        tv_car_name = findViewById(R.id.tv_car_name);
        tv_release_time = findViewById(R.id.tv_release_time);
        edit_man_number = findViewById(R.id.edit_man_number);
        TextView commitButton = findViewById(R.id.car_author_commit);
        edit_telphone =  findViewById(R.id.edit_telphone);
        // Prefills the phone with the stored user number; in edit mode setData later overwrites it
        // with the saved one.
        edit_telphone.setText(HUtils.getUserPhone());
        edit_store_introduce =  findViewById(R.id.edit_store_introduce);
        // When the description box has content to scroll, the parent is told not to intercept, so
        // a vertical drag scrolls the text instead of the outer container; the request is released
        // on ACTION_UP.
        edit_store_introduce.setOnTouchListener((v, event) -> {
                    if (v.getId() == R.id.edit_store_introduce) {
                        if (canVerticalScroll(edit_store_introduce)) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }

                    // Returning false leaves normal EditText handling (cursor, focus, its own
                    // scrolling) in place.
                    return false;
                }
        );
        car_num_unit = findViewById(R.id.car_num_unit);
        findViewById(R.id.rela_origin).setOnClickListener(this);
        findViewById(R.id.rela_destination).setOnClickListener(this);
        findViewById(R.id.img_exchange_address).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.choice_driver_ll).setOnClickListener(this);
        findViewById(R.id.choice_car_ll).setOnClickListener(this);
        findViewById(R.id.tv_release_time).setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // Every required field shares one watcher, so typing into any of them clears the
        // empty-field highlight on each field that now has text.
        edit_rela_name.addTextChangedListener(textWatcher);
        tv_release_time.addTextChangedListener(textWatcher);
        tv_car_name.addTextChangedListener(textWatcher);
        tv_origin.addTextChangedListener(textWatcher);
        tv_destination.addTextChangedListener(textWatcher);
        edit_man_number.addTextChangedListener(textWatcher);
        edit_telphone.addTextChangedListener(textWatcher);
        ((TextView) findViewById(R.id.title_text)).setText("发布");
        findViewById(R.id.btn_right).setVisibility(View.GONE);

        String str = "免责声明：本平台不对任何人提供任何形式的担保，所有信息仅供参考，不承担由此产生的任何民事及法律责任。[点此查看详细拼车说明](schema_jump_userinfo)用户使用本平台即视为同意该免责声明，有异议者或对本声明不认同者请勿使用本平台，谢谢。";

        ExpandableTextView mianzeEx = findViewById(R.id.mianze_ex);
        // The bracketed segment with the schema target in the text is the part meant to be shown
        // as a tappable link.
        mianzeEx.setContent(str);
        mianzeEx.setSelfTextColor(ContextCompat.getColor(this, R.color.color_tab_select));
        mianzeEx.setLinkClickListener(linkClickListener);
        // Enables the SELF link type, whose taps reach linkClickListener.
        mianzeEx.setNeedSelf(true);

    }

    /**
     * 判断EditText 是否可以自由上下滑动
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

        // Zero means the content exactly fills the box. A negative difference (short content) also
        // ends up false unless scrollY is positive.
        if(scrollDifference == 0) {
            return false;
        }

        // True when the box can still move either way. Example: content 400 px, visible 300 px
        // gives a difference of 100; scrollY 0 returns true because 0 < 99, and scrollY 99 returns
        // true because 99 > 0.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    private ExpandableTextView.OnLinkClickListener linkClickListener = new ExpandableTextView.OnLinkClickListener() {
        @Override
        public void onLinkClickListener(LinkType type, String content, String selfContent) {
            // Only the SELF link opens the in-app web page with the detailed disclaimer; other
            // link types are ignored.
            if(type.equals(LinkType.SELF)){
                Intent intent = new Intent(CarCarerPublishActivity.this, BstWebActivity.class);
                intent.putExtra("webUrl", "https://wechat.carpool.example/Disclaimer");
                startActivity(intent);
            }
        }
    };

    /**
     * 城市选择控件初始化
     */

    private void cityChoice(){
        // Created once and reused; showAddress_city swaps in a fresh config and listener each time
        // it opens.
        mCityPickerView = new CityPickerView();
        mCityPickerView.init(this);
    }


    /**
     * 车辆类型
     */
    private void setTitleAdepter() {
        carTypeAdepter = new CarTypeAdapter();
        optionRv.setLayoutManager(new GridLayoutManager(this, 3));
        carTypeAdepter.bindToRecyclerView(optionRv);
        // In edit mode no item listener is attached, so the vehicle type loaded by setData cannot
        // be changed from the grid.
        if (TextUtils.isEmpty(dc_id)) {
            carTypeAdepter.setOnItemClickListener(this);
        }

        CarDataBean carDataXiaoBean = new CarDataBean("小型车", "1");
        CarDataBean carDataDaBean = new CarDataBean("大巴车", "2");
        CarDataBean carDataHuoBean = new CarDataBean("货运车", "3");

        // The first entry starts selected so the grid agrees with the default type "1" and with
        // beforePosition 0.
        carDataXiaoBean.setSel(true);
        carDataBeanList.add(carDataXiaoBean);
        carDataBeanList.add(carDataDaBean);
        carDataBeanList.add(carDataHuoBean);


        carTypeAdepter.setNewData(carDataBeanList);


    }

    /**
     * 时间选择器
     */
    private void initTimePicker() {//Dialog 模式下，在底部弹出

        Calendar calendar = Calendar.getInstance();
        // The picker's earliest selectable time is now plus 30 minutes plus 30 seconds, e.g.
        // 10:00:00 becomes 10:30:30. The extra 30 seconds keeps the earliest value just past the
        // 30-minute check in onTimeSelect.
        calendar.setTime(new Date(calendar.getTimeInMillis() + 60 * 30 * 1000 + 30 * 1000));
        TimePickerView pvTime = new TimePickerBuilder(CarCarerPublishActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Type "2" skips the 30-minute check and stores only the hour and minute.
                if("2".equals(type)){
                    tv_release_time.setText(getOtherTime(date));
                } else {

                    long curtrntTime = Calendar.getInstance().getTime().getTime();

                    long selectTime = date.getTime();

                    // Any other type must be more than 30 minutes ahead at confirm time. If the
                    // dialog sat open, a value chosen at 10:30 when it is now 10:01 is rejected
                    // with a toast and the field stays unchanged.
                    if(selectTime - curtrntTime <= 60 * 30 * 1000){
                        toast("选择的时间不能小于三十分钟内");
                        return;
                    } else {
                        tv_release_time.setText(getTime(date));
                    }
                }

            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .isDialog(true)
                .setTitleText("选择发布时间")
                .setCancelColor(Color.parseColor("#333333"))
                .setSubmitColor(Color.parseColor("#333333"))
                .setTitleColor(Color.parseColor("#333333"))
                .setRangDate(calendar, null)
                .build();

        // Stretches the dialog content to full width, pins it to the bottom and gives it the slide
        // animation; with no dialog the picker shows with its default layout.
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
        // A new picker is built on every tap of the time field, so its range is recomputed from
        // the current time each time.
        pvTime.show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.car_author_commit:
                // Required fields are checked top to bottom: name, time, plate, origin,
                // destination, capacity, phone. The first empty one gets the red background, focus
                // and a toast of its hint, and nothing is sent. The description is optional.
                if (TextUtils.isEmpty(edit_rela_name.getText().toString())) {
                    edit_rela_name.setBackgroundResource(R.drawable.bg_edt_empty);
                    edit_rela_name.requestFocus();
                    ToastUtil.showShortToast(edit_rela_name.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(tv_release_time.getText().toString())) {
                    tv_release_time.setBackgroundResource(R.drawable.bg_edt_empty);
                    tv_release_time.requestFocus();
                    ToastUtil.showShortToast(tv_release_time.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(tv_car_name.getText().toString())) {
                    tv_car_name.setBackgroundResource(R.drawable.bg_edt_empty);
                    tv_car_name.requestFocus();
                    ToastUtil.showShortToast(tv_car_name.getHint().toString());
                    return;
                }

                if (TextUtils.isEmpty(tv_origin.getText().toString())) {
                    tv_origin.setBackgroundResource(R.drawable.bg_edt_empty);
                    tv_origin.requestFocus();
                    ToastUtil.showShortToast(tv_origin.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(tv_destination.getText().toString())) {
                    tv_destination.setBackgroundResource(R.drawable.bg_edt_empty);
                    tv_destination.requestFocus();
                    ToastUtil.showShortToast(tv_destination.getHint().toString());
                    return;
                }


                if (TextUtils.isEmpty(edit_man_number.getText().toString())) {
                    edit_man_number.setBackgroundResource(R.drawable.bg_edt_empty);
                    edit_man_number.requestFocus();
                    ToastUtil.showShortToast(edit_man_number.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(edit_telphone.getText().toString())) {
                    edit_telphone.setBackgroundResource(R.drawable.bg_edt_empty);
                    edit_telphone.requestFocus();
                    ToastUtil.showShortToast(edit_telphone.getHint().toString());
                    return;
                }
                // The keyboard is hidden before the request starts so the progress indicator is
                // not covered.
                hideSoftInput();
                commit();

                break;
            case R.id.choice_car_ll:
                hideSoftInput();
                // Each dialog opens only if the matching list from the intent has entries;
                // otherwise a toast reports that the list is empty.
                if(CarNameList.size()>0){
                    choiceDriverCar();
                } else {
                    toast("当前车辆信息为空");
                }
                break;
            case R.id.choice_driver_ll:
                hideSoftInput();
                if(driverNameList.size()>0){
                    choiceDriverName();
                } else {
                    toast("当前司机信息为空");
                }
                break;
            // The time field is a TextView; tapping it opens the picker instead of taking typed
            // input.
            case R.id.tv_release_time://发布选择
                hideSoftInput();
                initTimePicker();
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.rela_origin:
                // Set before the picker opens so its shared callback writes into the origin side.
                cityType = 0;
                hideSoftInput();
                showAddress_city("选择出发地");
                break;
            case R.id.rela_destination:
                cityType = 1;
                hideSoftInput();
                showAddress_city("选择目的地");
                break;
            case R.id.img_exchange_address:
                hideSoftInput();
                // Both ends must be set before a swap, otherwise the swap would move an empty
                // label into a filled field.
                if(TextUtils.isEmpty(tv_origin.getText().toString())){
                    ToastUtil.showShortToast("出发地不能为空");
                    return;
                }
                if(TextUtils.isEmpty(tv_destination.getText().toString())){
                    ToastUtil.showShortToast("目的地不能为空");
                    return;
                }
                // Labels and area codes are exchanged as pairs so each code stays with its label;
                // setting the TextViews also fires the watcher, which clears any empty-field
                // highlight.
                String str = leftCity;
                String areacode = startAreaCode;
                leftCity = rightCity;
                rightCity = str;
                startAreaCode = endAreaCode;
                endAreaCode = areacode;
                tv_origin.setText(leftCity);
                tv_destination.setText(rightCity);
                break;
        }
    }

    /**
     * Grid index of the currently selected vehicle type; starts at 0 to match the preselected
     * first entry.
     */
    private int beforePosition = 0;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


        // Selecting a different entry updates type, marks the new item, unmarks the previous one
        // and refreshes only those two rows. Tapping the selected entry again changes nothing but
        // still reapplies the caption.
        CarDataBean carDataBean = (CarDataBean) adapter.getItem(position);
        if (null != carDataBean) {
            if (beforePosition != position) {

                type = carDataBean.getCarId();
                carDataBean.setSel(true);
                adapter.notifyItemChanged(position);
                CarDataBean previousBean = (CarDataBean) adapter.getItem(beforePosition);
                if (null != previousBean) {
                    previousBean.setSel(false);
                    adapter.notifyItemChanged(beforePosition);
                }

            }
            // Set even when the same item is tapped, so it always records the last tapped
            // position.
            beforePosition = position;

            // Type "3" measures capacity as weight in tonnes; every other type as remaining seats.
            if("3".equals(type)){
                car_num_unit.setText("承载重量");
                edit_man_number.setHint("请输入重量以吨为单位");
            }else{
                car_num_unit.setText("剩余座位");
                edit_man_number.setHint("请输入剩余座位");
            }

        }

    }

    /**
     * 发布信息提交
     */
    private void commit() {

        // Progress is shown before the JSON is built, so both the callback's finish and the
        // JSONException branch must close it.
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("driver_id", "");
            jsonObject.put("car_id", "");
            // An empty id publishes a new record; the dc_id from the intent makes the same
            // endpoint update that record.
            jsonObject.put("id", dc_id);
            jsonObject.put("mobile", edit_telphone.getText().toString());
            jsonObject.put("capacity", edit_man_number.getText().toString());
            jsonObject.put("start_area_code", startAreaCode);
            jsonObject.put("end_area_code", endAreaCode);
            jsonObject.put("start_area", tv_origin.getText().toString());
            jsonObject.put("end_area", tv_destination.getText().toString());
            jsonObject.put("type", type);
            jsonObject.put("start_time", tv_release_time.getText().toString());
            jsonObject.put("note", edit_store_introduce.getText().toString());
            jsonObject.put("driver_name", edit_rela_name.getText().toString());
            jsonObject.put("licence_plate", tv_car_name.getText().toString());
            jsonObject.put("commands", "");

            // The form values are read once here, when the body is built; edits made while the
            // request is in flight are not sent.
            BstRequestClient.getInstance().postNoFilt(this, "lift/driverCar_2", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The code is compared as a string; any other value only shows the server
                        // message.
                        if ("0".equals(jsonObject.getString("code"))) {
                            // "info" is read as a string and parsed again as its own JSON object,
                            // and its ride_id is passed to the detail screen as request_id.
                            JSONObject info = new JSONObject(jsonObject.getString("info"));
                            Intent intent = new Intent(CarCarerPublishActivity.this, CarUserDetailActivity.class);
                            intent.putExtra("request_id",info.optString("ride_id"));
                            startActivity(intent);
                            // The publish event is posted so other screens can react before this
                            // one finishes.
                            EventBus.getDefault().post(new CarPublishEvent());
                            CarCarerPublishActivity.this.finish();

                        }
                        // Runs on success as well, so the server message is shown even after the
                        // detail screen has opened.
                        toast(jsonObject.getString("message"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // The callback's finish closes the progress indicator, which showProgress opened
                // above.
                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            // The request was never sent here, so no callback will close the progress; it is
            // closed here instead.
            e.printStackTrace();
            closeProgress();
        }

    }

    /**
     * Looks up the stored area code and keeps its three returned names as the city picker's
     * default position.
     */
    private void getAreaInfo(String area_code) {
        try {
            JSONObject object = new JSONObject();
            object.put("area_code", area_code);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "areas/pca", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            // The response is parsed twice: first as a plain BaseBean to read the
                            // code, then with a TypeToken so info deserializes into AreaInfoBean
                            // objects.
                            BaseBean<List<AreaInfoBean>> areaBaseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<AreaInfoBean>>>() {
                            }.getType());
                            List<AreaInfoBean> areaInfos = areaBaseBean.getInfo();
                            // Assumes at least three entries in province, city, district order.
                            // Fewer entries throw, the catch swallows the exception, and the
                            // defaults keep their earlier values (null if never set).
                            province = areaInfos.get(0).getArea_name();
                            city = areaInfos.get(1).getArea_name();
                            district = areaInfos.get(2).getArea_name();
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
     * Edit mode only; the saved record fills the form through setData, and progress is closed in
     * the callback's finish.
     */
    private void getDetail() {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("dc_id", dc_id);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(CarCarerPublishActivity.this, "lift/driverCarLogDetail", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    // Parsing and view updates happen in setData; a failed request leaves the form
                    // with its defaults.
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

        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * A non-zero code only shows the server message; a zero code with no info object changes
     * nothing.
     */
    private void setData(String response) {

        CarUserDetailBean carUserDetailBean = BstRequestClient.getInstance().getGson().fromJson(response, CarUserDetailBean.class);
        if (carUserDetailBean.getCode() == 0) {

            CarUserDetailBean.InfoBean infoBean = carUserDetailBean.getInfo();
            if (null != infoBean) {

                tv_origin.setText(infoBean.getStart_area());
                tv_destination.setText(infoBean.getEnd_area());
                tv_release_time.setText(infoBean.getStart_time());
                edit_store_introduce.setText(infoBean.getNote());
                edit_telphone.setText(infoBean.getMobile());
                edit_rela_name.setText(infoBean.getDriver_name());
                tv_car_name.setText(infoBean.getLicence_plate());

                edit_man_number.setText(infoBean.getCapacity());
                // The picker labels and area codes are also restored so the swap button and the
                // commit body match what is shown.
                leftCity = infoBean.getStart_area();
                rightCity = infoBean.getEnd_area();
                type = infoBean.getType();
                startAreaCode = infoBean.getStart_area_code();
                endAreaCode = infoBean.getEnd_area_code();

                // All entries are cleared first so that only the loaded type stays selected.
                for (CarDataBean data : carTypeAdepter.getData()) {
                    data.setSel(false);
                }
                // Types map to grid indexes 0, 1 and 2 in the order built by setTitleAdepter; an
                // unknown type leaves no entry selected and keeps the current caption.
                if ("1".equals(type)) {
                    carTypeAdepter.getData().get(0).setSel(true);
                    car_num_unit.setText("剩余座位");
                    edit_man_number.setHint("请输入剩余座位");

                } else if ("2".equals(type)) {
                    carTypeAdepter.getData().get(1).setSel(true);
                    car_num_unit.setText("剩余座位");
                    edit_man_number.setHint("请输入剩余座位");
                } else if("3".equals(type)){
                    carTypeAdepter.getData().get(2).setSel(true);
                    car_num_unit.setText("承载重量");
                    edit_man_number.setHint("请输入重量以吨为单位");
                }
                // A full refresh is used because any of the three rows may have changed.
                carTypeAdepter.notifyDataSetChanged();


            }

        } else {
            toast(carUserDetailBean.getMessage());
        }

    }


    /**
     * 选择司机弹框
     */
    private void choiceDriverName() {
        // The dialog is built on first use and reused afterwards, so it keeps the driver list it
        // was given then.
        if (null == choiceDriverNameView) {
            choiceDriverNameView = new ChoiceDriverNameView(CarCarerPublishActivity.this, this.driverNameList);
            choiceDriverNameView.setGetDriverInfoListner(getDriverInfoListner);
        }
        choiceDriverNameView.show();
    }
    /**
     * 选择车辆弹框
     */
    private void choiceDriverCar() {
        // Same lazy reuse as the driver dialog; later changes to CarNameList do not reach an
        // existing dialog.
        if (null == driverCarView) {
            driverCarView = new ChoiceDriverCarView(CarCarerPublishActivity.this,
                                                    this.CarNameList);
            driverCarView.setGetCarInfoListner(selectCarInfoListner);
        }
        driverCarView.show();
    }
    //司机选择
    private ChoiceDriverNameView.GetDriverInfoListner getDriverInfoListner = new ChoiceDriverNameView.GetDriverInfoListner() {
        // Only the driver name fills the form. The driver id passed here is ignored.
        @Override
        public void getDriverInfo(String realName, String driverId) {
            edit_rela_name.setText(realName);
        }
    };
    //车辆选择
    private ChoiceDriverCarView.SelectCarInfoListner selectCarInfoListner = new ChoiceDriverCarView.SelectCarInfoListner() {
        @Override
        public void getCarInfo(String carNumber, String carId) {
            // Only the plate number is shown and sent; the car id passed in is not stored.
            tv_car_name.setText(carNumber);
        }
    };

    /**
     * 文字监听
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
            // Each field's highlight is cleared independently, so editing one field also clears
            // the highlight on any other field that already has text.
            if (edit_rela_name.length() > 0) {
                edit_rela_name.setBackgroundResource(0);
            }
            if (tv_release_time.length() > 0) {
                tv_release_time.setBackgroundResource(0);
            }
            if (tv_car_name.length() > 0) {
                tv_car_name.setBackgroundResource(0);
            }

            if (tv_origin.length() > 0) {
                tv_origin.setBackgroundResource(0);
            }
            if (tv_destination.length() > 0) {
                tv_destination.setBackgroundResource(0);
            }
            if (edit_man_number.length() > 0) {
                edit_man_number.setBackgroundResource(0);
            }
            if (edit_telphone.length() > 0) {
                edit_telphone.setBackgroundResource(0);
            }
        }

    };







    /**
     * Full date and minute, e.g. "yyyy-MM-dd HH:mm", sent as start_time for every type except "2".
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Hour and minute only, e.g. "08:05", used for type "2".
     */
    private String getOtherTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }


    /**
     * 城市选择控件
     * @param title 标题
     */
    private void showAddress_city(String title) {

        // Province, city and district wheels open at the names fetched by getAreaInfo. None of the
        // wheels wrap around.
        CityConfig cityConfig = new CityConfig.Builder()
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .title(title)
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
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean area) {
                // The label joins the city and district names, and the stored code is the district
                // id; the province is not used.
                if (cityType == 0) {
                    leftCity = city.getName() + area.getName();
                    startAreaCode = area.getId();
                    tv_origin.setText(leftCity);
                } else if (cityType == 1) {
                    rightCity = city.getName() + area.getName();
                    endAreaCode = area.getId();
                    tv_destination.setText(rightCity);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        mCityPickerView.showCityPicker();
    }


    /**
     * //隐藏键盘
     *
     * @param event 触摸屏事件
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only receives touches that no child view consumed, so tapping blank space
        // hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏软键盘
     */
    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs a focused view with a window token to hand to the input method; with none
        // there is nothing to hide.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

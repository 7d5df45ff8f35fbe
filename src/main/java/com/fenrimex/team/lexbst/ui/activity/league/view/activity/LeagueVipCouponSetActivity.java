/*
 * Settings screen for a league member offer in one of four forms, selected by `type`: an amount
 * off (1), a discount rate (2), per-visit tiered discounts (3) or a physical gift (4). Tapping a
 * tab sets `type`, then resetCoponType shows the matching input section and canClick enables the
 * submit button only when that section is filled in. Every text watcher, row edit, picker result
 * and delete action calls canClick again, so the button state follows the inputs. Types 1 to 3
 * submit one JSON post. Type 4 first uploads the chosen image with the UpYun form upload, then
 * posts the gift with the URL the upload returns.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.activity;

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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueDiscountIncrementsBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.datapickview.builder.TimePickerBuilder;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectChangeListener;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectListener;
import com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联盟会员 -- 会员优惠
 */
public class LeagueVipCouponSetActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private TextView commit_tv;
    private EditText user_condition_et;
    private EditText user_copon_et;
    private RecyclerView copon_rv;
    private View discount_ll;
    private TextView add_dis;
    private TextView del_dis;
    private TextView type_mj;
    private TextView type_zk;
    private TextView type_dz;
    private TextView type_lift;
    private View ll_condition;
    private View lift_ll;
    private View ll_photo;
    private TextView lift_startime_tv;
    private TextView lift_endtime_tv;
    private EditText lift_title_et;
    private EditText lift_cost_et;
    private EditText lift_pnum_et;
    private EditText lift_condition_et;
    private RoundImageView pic_lift;
    private FrameLayout sel_pic;
    private TextView zhushi_one;
    private TextView zhushi_two;
    // 传递进来
    private int editType;
    // 默认满减
    private int type = 1;
    //优惠类型 1. 满减金额 2.优惠折数  3.打折优惠  4.实物礼品
    private CoponAdapter coponAdapter;
    /**
     * True while the tiered list is in delete mode; delDis and resetDel toggle it, and addDis
     * copies it into new rows so they match the rows already shown.
     */
    private boolean isDel = false;
    /**
     * Button over the chosen gift image; it is shown once a picture is picked and hidden again
     * when that picture is cleared.
     */
    private View fl_del;
    //----------------------------------------------------------------------------------------------------youpaiyun
    private final Map<String, Object> paramsMap = new HashMap<>();
    //----------------------------------------------------------------------------------------------------youpaiyun

    //----------------------------------------------------------------------------------------------------time
    private TimePickerView pvTime;
    /**
     * Which field the shared date picker fills: 1 writes the start text view and 2 the end one.
     * onClick sets it before each show.
     */
    private int timeType = 0;
    /**
     * Last picked start date; only initTimePicker(false) reads it to move the picker's lower
     * bound, and this screen always builds the picker with true.
     */
    private Date startTime_cur;
    /**
     * Initial picker title; onClick replaces it before each show.
     */
    private String timeTitle = "";
    //----------------------------------------------------------------------------------------------------time

    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Local file path of the gift image to upload; it stays null until a picture comes back from
     * the picker, and canClick treats null or empty as missing.
     */
    private String lift_path;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_league_vip_coupon;
    }

    @Override
    protected void beforeSetView() {
        // The status bar is set to dark icons before any views are bound.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // The order matters: initAdapter copies editType, which initView reads, into type, and the
        // branch below tests that copied type.
        initView();
        initAdapter();
        initYouPaiYun();
        initTimePicker(true);
        // Gift mode fills the form from the intent extras; the other modes load the saved tiers
        // from the server instead.
        if (type == 4) {
            setLiftData();
        } else {
            //获取折扣优惠
            getDiscountIncrements();
        }
    }

    private void initView() {
        // Falls back to 1, the amount-off type, when the caller passes no editType.
        editType = getIntent().getIntExtra("editType", 1);
        ((TextView) findViewById(R.id.title_text)).setText("联盟会员优惠");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        type_mj = findViewById(R.id.type_mj);
        type_zk = findViewById(R.id.type_zk);
        type_dz = findViewById(R.id.type_dz);
        type_lift = findViewById(R.id.type_lift);
        user_copon_title = findViewById(R.id.user_copon_title);
        user_condition_et = findViewById(R.id.user_condition_et);
        user_copon_et = findViewById(R.id.user_copon_et);
        ll_condition = findViewById(R.id.ll_condition);
        copon_rv = findViewById(R.id.copon_rv);
        discount_ll = findViewById(R.id.discount_ll);
        add_dis = findViewById(R.id.add_dis);
        del_dis = findViewById(R.id.del_dis);
        commit_tv = findViewById(R.id.commit_tv);
        lift_title_et = findViewById(R.id.lift_title_et);
        lift_cost_et = findViewById(R.id.lift_cost_et);
        lift_pnum_et = findViewById(R.id.lift_pnum_et);
        lift_condition_et = findViewById(R.id.lift_condition_et);
        lift_startime_tv = findViewById(R.id.lift_startime_tv);
        lift_endtime_tv = findViewById(R.id.lift_endtime_tv);
        pic_lift = findViewById(R.id.pic_lift);
        lift_ll = findViewById(R.id.lift_ll);
        ll_photo = findViewById(R.id.ll_photo);
        sel_pic = findViewById(R.id.sel_pic);
        zhushi_one = findViewById(R.id.zhushi_one);
        zhushi_two = findViewById(R.id.zhushi_two);
        findViewById(R.id.ll_back).setOnClickListener(this);
        sel_pic.setOnClickListener(this);
        type_mj.setOnClickListener(this);
        type_zk.setOnClickListener(this);
        type_dz.setOnClickListener(this);
        type_lift.setOnClickListener(this);
        add_dis.setOnClickListener(this);
        del_dis.setOnClickListener(this);
        commit_tv.setOnClickListener(this);
        lift_startime_tv.setOnClickListener(this);
        lift_endtime_tv.setOnClickListener(this);
        // One shared watcher on all six inputs, so any edit re-runs canClick.
        user_condition_et.addTextChangedListener(textWatcher);
        user_copon_et.addTextChangedListener(textWatcher);
        lift_title_et.addTextChangedListener(textWatcher);
        lift_cost_et.addTextChangedListener(textWatcher);
        lift_pnum_et.addTextChangedListener(textWatcher);
        lift_condition_et.addTextChangedListener(textWatcher);
        fl_del = findViewById(R.id.fl_del);
        fl_del.setOnClickListener(this);
    }

    private void initAdapter() {
        // The adapter must exist before resetCoponType and canClick run below, because the type 3
        // checks read its data.
        coponAdapter = new CoponAdapter();
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(this);
        // Scrolling is turned off on the list, and it holds at most ten rows.
        manager.setScrollEnabled(false);
        copon_rv.setLayoutManager(manager);
        coponAdapter.bindToRecyclerView(copon_rv);
        coponAdapter.setOnItemChildClickListener(this);
        //初始化
        type = editType;
        // type has just been set from editType, so the first tab, section and button state match
        // the type the caller asked for.
        resetCoponType();
        canClick();
        // Opening in type 3 or 4 locks the other offer tabs so the type can't be changed; types 1
        // and 2 leave every tab enabled.
        if (3 == editType) {
            type_mj.setEnabled(false);
            type_zk.setEnabled(false);
            type_lift.setEnabled(false);
        } else if (4 == editType) {
            type_mj.setEnabled(false);
            type_zk.setEnabled(false);
            type_dz.setEnabled(false);
        }
    }

    private void initYouPaiYun() {
        // Builds the fixed upload form once; uploadLift only adds the file's MD5 before each
        // upload, overwriting any earlier value under that key.
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");
        // The apps entry is a one-item JSON array holding a single processing task object.
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("name", "thumb");
            object.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            object.put("save_as", "/path/to/wm_102.jpg");
            object.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(object);
        // JSONException can only come from the puts above; if one fails, the object is still added
        // with whatever keys were set.
        paramsMap.put("apps", array);
    }

    private void initTimePicker(boolean isNow) {
        Calendar calendar = Calendar.getInstance();
        // With isNow true the earliest date is today; otherwise it is the last picked start date,
        // or today if none has been picked.
        calendar.setTime(isNow ? new Date() : (startTime_cur == null ? new Date() : startTime_cur));
        // One picker serves both date fields, and timeType routes the picked date to the right
        // one.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String dateStr = getTime(date);
                // Only the start date is remembered in startTime_cur; the end date is just written
                // to its text view.
                if (timeType == 1) {
                    startTime_cur = date;
                    lift_startime_tv.setText(dateStr);
                } else if (timeType == 2) {
                    lift_endtime_tv.setText(dateStr);
                }
                // Text views have no text watcher attached here, so canClick is called directly
                // once a date is set.
                canClick();
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setTitleText(timeTitle)
                .setCancelColor(0xfff88dc2).setSubmitColor(0xfff88dc2)
                .setTitleColor(0xfff88dc2)
                .setRangDate(calendar, null)
                .build();
        // The picker runs in dialog mode, so its container is stretched to full width and anchored
        // to the bottom of the screen.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            // With zero side margins the container fills the full width of the dialog.
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // A new formatter is built on each call, giving year-month-day with a four-digit year and
        // two-digit month and day, the form sent as start_time and end_time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onClick(View view) {
        // Each tab click only sets type and redraws; values typed into other sections stay in
        // their fields.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.type_mj:
                type = 1;
                resetCoponType();
                break;
            case R.id.type_zk:
                type = 2;
                resetCoponType();
                break;
            case R.id.type_dz:
                type = 3;
                resetCoponType();
                break;
            case R.id.type_lift:
                type = 4;
                resetCoponType();
                break;
            case R.id.add_dis:
                addDis();
                break;
            // The same button enters and leaves delete mode, depending on isDel.
            case R.id.del_dis:
                // 切换删除模式
                if (isDel) {
                    resetDel();
                } else {
                    delDis();
                }
                break;
            case R.id.commit_tv:
                commit();
                break;
            case R.id.lift_startime_tv:
                // Closes the keyboard so it does not cover the bottom-anchored picker.
                hideSoftInput();
                timeType = 1;
                pvTime.setTitleText("选择开始时间");
                pvTime.show();
                break;
            case R.id.lift_endtime_tv:
                hideSoftInput();
                timeType = 2;
                pvTime.setTitleText("选择结束时间");
                pvTime.show();
                break;
            case R.id.sel_pic:
                choosePhoto();
                break;
            case R.id.fl_del:
                // This clears the picked image and path, so canClick disables commit until another
                // image is chosen. canClick is called here, so the button state updates right
                // away.
                selectList.clear();
                lift_path = "";
                fl_del.setVisibility(View.GONE);
                pic_lift.setImageResource(R.drawable.icon_release_photo);
                canClick();
                break;
            default:
                break;
        }
    }

    private void choosePhoto() {
        // Opens the gallery for exactly one image, compressed unless under the size limit, with
        // the current pick passed in as preselected; the result comes back to onActivityResult
        // under request code 188.
        PictureSelector.create(this)
                .openGallery(com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(2)// 多选 or 单选
                .isCamera(false)// 是否显示相机
                .isZoomAnim(true)
                .compress(true)// 是否压缩
                .synOrAsy(false)
                .glideOverride(160, 160)
                .selectionMedia(selectList)// 传入已选图片
                .cropCompressQuality(50)// 裁剪压缩质量
                .minimumCompressSize(600)// 小于600kb的图片不压缩
                .forResult(188);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.del_dis:
                // Only the tier row's own delete button is registered as a child click, in
                // convert.
                coponAdapter.remove(position);
                // 删除的时候判断一次
                if (coponAdapter.getData().size() < 10) {
                    // Dropping under ten rows re-enables the add button that addDis greyed out at
                    // the cap.
                    add_dis.setTextColor(getResources().getColor(R.color.app_txt_gray));
                    add_dis.setEnabled(true);
                }
                canClick();
                break;
            default:
                break;
        }
    }

    /**
     * 进入删除模式
     */
    private void delDis() {
        // Every row is flagged so convert shows its delete button; the button text switches to the
        // finish label.
        isDel = true;
        List<LeagueDiscountIncrementsBean.InfoBean.DataBean> data = coponAdapter.getData();
        for (LeagueDiscountIncrementsBean.InfoBean.DataBean d : data) {
            d.setDel(true);
        }
        del_dis.setText("完成");
        coponAdapter.notifyDataSetChanged();
        // Delete mode does not change which rows count as complete, and canClick is re-run anyway.
        canClick();
    }

    private void addDis() {
        // Two guards: at ten rows a toast explains the cap, and an existing row with an empty
        // discount blocks adding another, so there is never more than one blank row.
        List<LeagueDiscountIncrementsBean.InfoBean.DataBean> data = coponAdapter.getData();
        if (data.size() >= 10) {
            toast("最多能增加10条");
            return;
        }
        if (hasTempDis()) {
            return;
        }
        LeagueDiscountIncrementsBean.InfoBean.DataBean dataBean = new LeagueDiscountIncrementsBean.InfoBean.DataBean();
        // The new row takes the current delete mode so it shows or hides its delete button like
        // the others.
        dataBean.setDel(isDel);
        dataBean.setDiscount("");
        // Level is the next number in sequence, e.g. three rows give level 4. The row label in
        // convert comes from the adapter position, not from this field.
        dataBean.setLevel(data.size() + 1);
        dataBean.setType("3");
        dataBean.setId("");
        coponAdapter.addData(dataBean);
        // If the list now holds ten rows, the add button is greyed and disabled until
        // onItemChildClick removes one.
        if (data.size() >= 10) {
            add_dis.setTextColor(getResources().getColor(R.color.app_txt_gray_light));
            add_dis.setEnabled(false);
        }
        canClick();
    }

    /**
     * Leaves delete mode: clears every row's flag, restores the button label and redraws so the
     * delete buttons hide.
     */
    private void resetDel() {
        isDel = false;
        List<LeagueDiscountIncrementsBean.InfoBean.DataBean> data = coponAdapter.getData();
        for (LeagueDiscountIncrementsBean.InfoBean.DataBean d : data) {
            d.setDel(false);
        }
        del_dis.setText("删除次数");
        coponAdapter.notifyDataSetChanged();
    }

    private void getDiscountIncrements() {
        try {
            // The progress shown here is closed in the callback's finish, whether the request
            // succeeds or fails.
            showProgress();
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "league/coupon/discountIncrements", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setDiscountIncrements(response);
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

    private void setDiscountIncrements(String response) {
        try {
            // Parses with the client's shared Gson; parse errors, or a missing info or data, land
            // in the catch and leave the list as it was.
            LeagueDiscountIncrementsBean bean = BstRequestClient.getInstance().getGson().fromJson(response, LeagueDiscountIncrementsBean.class);
            if (bean.getCode() == 0) {
                // An empty server list keeps the current rows and the button state unchanged.
                if (bean.getInfo().getData().size() > 0) {
                    coponAdapter.setNewData(bean.getInfo().getData());
                    canClick();
                }
            } else {
                // A non-zero code shows the server's message and leaves the list as it was.
                toast(bean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置实物礼品数据
     **/
    private void setLiftData() {
        try {
            // Fills the gift form from the caller's extras; each setText also fires the shared
            // watcher.
            lift_title_et.setText(getIntent().getStringExtra("title"));
            lift_cost_et.setText(getIntent().getStringExtra("amount"));
            lift_pnum_et.setText(getIntent().getStringExtra("num"));
            lift_condition_et.setText(getIntent().getStringExtra("requirement"));
            lift_startime_tv.setText(getIntent().getStringExtra("startTime"));
            lift_endtime_tv.setText(getIntent().getStringExtra("endTime"));
            String image = getIntent().getStringExtra("image");
            ImageUtil.loadImage(ApplicationUtil.getContext(), image, pic_lift);
            // The existing image is put into selectList so the gallery would open with it
            // preselected; lift_path is not set from it.
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(image);
            localMedia.setMimeType(PictureMimeType.TYPE_IMAGE);
            selectList.add(localMedia);
            // All gift inputs, the image picker and submit are disabled, so the shown gift can't
            // be edited or resent from here.
            lift_title_et.setEnabled(false);
            lift_cost_et.setEnabled(false);
            lift_pnum_et.setEnabled(false);
            lift_condition_et.setEnabled(false);
            lift_startime_tv.setEnabled(false);
            lift_endtime_tv.setEnabled(false);
            sel_pic.setEnabled(false);
            commit_tv.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void commit() {
        try {
            // The progress shown here is closed either by a request's finish callback or by the
            // upload listener on failure.
            showProgress_Net();
            // Gift mode goes through the image upload first; canClick has ensured lift_path is set
            // before submit is enabled.
            if (type == 4) {
                uploadLift();
            } else {
                JSONObject object = new JSONObject();
                object.put("token", HUtils.getToken());
                // Types 1 to 3 all send the threshold field as amount.
                object.put("amount", user_condition_et.getText().toString().trim());
                //优惠类型 1. 满减金额 2.优惠折数  3.打折优惠  4.实物礼品
                object.put("type", type);
                if (type == 3) {
                    // Tier discounts are sent as a JSON array in row order, skipping blank rows;
                    // e.g. rows "9", "", "8" send ["9","8"].
                    JSONArray array = new JSONArray();
                    List<LeagueDiscountIncrementsBean.InfoBean.DataBean> data = coponAdapter.getData();
                    for (LeagueDiscountIncrementsBean.InfoBean.DataBean bean : data) {
                        if (!TextUtils.isEmpty(bean.getDiscount())) {
                            array.put(bean.getDiscount());
                        }
                    }
                    object.put("discount", array);
                } else {
                    object.put("discount", user_copon_et.getText().toString().trim());
                }
                // The discount sent depends on the type; for types 1 and 2 it is the single text
                // field.
                BstRequestClient.getInstance().postNoFilt(this, "league/coupon/insert", object.toString(), "", new RequestCallBack() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object1 = new JSONObject(response);
                            // getString returns the code as text whether the server sends a number
                            // or a string, so a numeric 0 also matches "0".
                            if ("0".equals(object1.getString("code"))) {
                                setResult(RESULT_OK);
                                LeagueVipCouponSetActivity.this.finish();
                            } else {
                                toast(object1.getString("message"));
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
                        // Runs after either onResponse or failed, so the progress always closes.
                        closeProgress_Net();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadLift() {
        // lift_path is a local file from the picker, compressed if compression ran.
        File file = new File(lift_path);
        // add params to your form.
        String md5 = UpYunUtils.md5Hex(file);
        // The MD5 of the file is written into the shared form map under content-md5 right before
        // each upload.
        paramsMap.put("content-md5", md5);
        // The signature password is passed as its MD5, and the result goes to completeListener.
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener, progressListener);
    }

    //youPaiYun 进度条监听
    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWritten, long contentLength) {
        }
    };
    //youPaiYun  上传监听
    private UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            // Both failure paths close the progress themselves because no save request will run to
            // close it.
            if (isSuccess) {
                YouPaiYunBean bean = BstRequestClient.getInstance().getGson().fromJson(result, YouPaiYunBean.class);
                // 200 inside the parsed body counts as success; the returned URL becomes the
                // gift's image.
                if (bean.getCode() == 200) {
                    commitLift(bean.getUrl());
                } else {
                    toast("礼物图上传失败,请稍后再试");
                    // Upload failures close the indicator opened by showProgress_Net in commit.
                    // On success, the save request closes it.
                    closeProgress_Net();
                }
            } else {
                toast("礼物图上传失败, 请稍后再试");
                closeProgress_Net();
            }
        }
    };

    private void commitLift(String url) {
        try {
            // Every gift field is sent trimmed, and the dates are sent in the same year-month-day
            // text shown on screen.
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("title", lift_title_et.getText().toString().trim());
            object.put("amount", lift_cost_et.getText().toString().trim());
            object.put("num", lift_pnum_et.getText().toString().trim());
            object.put("requirement", lift_condition_et.getText().toString().trim());
            object.put("start_time", lift_startime_tv.getText().toString().trim());
            object.put("end_time", lift_endtime_tv.getText().toString().trim());
            object.put("image", url);
            BstRequestClient.getInstance().postNoFilt(this, "league/material/addMaterialCoupon", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object1 = new JSONObject(response);
                        // The same code handling as commit: "0" returns RESULT_OK and finishes,
                        // anything else shows the message.
                        if ("0".equals(object1.getString("code"))) {
                            setResult(RESULT_OK);
                            LeagueVipCouponSetActivity.this.finish();
                        } else {
                            toast(object1.getString("message"));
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
                    // Closes the progress opened in commit once the upload has succeeded.
                    closeProgress_Net();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights the selected tab, greys the other three and shows only the section for the
     * current type.
     */
    private void resetCoponType() {
        if (type == 1) {
            //满减金额
            type_mj.setTextColor(getResources().getColor(R.color.white));
            type_mj.setBackgroundResource(R.drawable.bg_radius_4_tab_select);
            type_zk.setTextColor(getResources().getColor(R.color.color_text_black));
            type_zk.setBackgroundResource(R.drawable.bg_radius_4_stroke_gray);
            type_dz.setTextColor(getResources().getColor(R.color.color_text_black));
            type_dz.setBackgroundResource(R.drawable.bg_radius_4_stroke_gray);
            type_lift.setTextColor(getResources().getColor(R.color.color_text_black));
            type_lift.setBackgroundResource(R.drawable.bg_radius_4_stroke_gray);
            // Types 1 and 2 share the threshold and value inputs; only the title and hint of the
            // value field differ.
            ll_condition.setVisibility(View.VISIBLE);
            copon_rv.setVisibility(View.GONE);
            discount_ll.setVisibility(View.GONE);
            lift_ll.setVisibility(View.GONE);
            ll_photo.setVisibility(View.GONE);
            user_copon_title.setText("优惠金额");
            user_copon_et.setHint("请输入优惠金额");
        } else if (type == 2) {
            //优惠折数
            type_zk.setTextColor(getResources().getColor(R.color.white));
            type_zk.setBackgroundResource(R.drawable.bg_radius_4_tab_select);
            type_mj.setTextColor(getResources().getColor(R.color.color_text_black));
            type_mj.setBackgroundResource(R.drawable.bg_radius_4_stroke_gray);
            type_dz.setTextColor(getResources().getColor(R.color.color_text_black));
            type_dz.setBackgroundResource(R.drawable.bg_radius_4_stroke_gray);
            type_lift.setTextColor(getResources().getColor(R.color.color_text_black));
            type_lift.setBackgroundResource(R.drawable.bg_radius_4_stroke_gray);
            ll_condition.setVisibility(View.VISIBLE);
            copon_rv.setVisibility(View.GONE);
            discount_ll.setVisibility(View.GONE);
            lift_ll.setVisibility(View.GONE);
            ll_photo.setVisibility(View.GONE);
            user_copon_title.setText("优惠折数");
            user_copon_et.setHint("请输入优惠折数");
        } else if (type == 3) {
            //打折优惠
            type_dz.setTextColor(getResources().getColor(R.color.white));
            type_dz.setBackgroundResource(R.drawable.bg_radius_4_tab_select);
            type_mj.setTextColor(getResources().getColor(R.color.color_text_black));
            type_mj.setBackgroundResource(R.drawable.bg_radius_4_stroke_gray);
            type_zk.setTextColor(getResources().getColor(R.color.color_text_black));
            type_zk.setBackgroundResource(R.drawable.bg_radius_4_stroke_gray);
            type_lift.setTextColor(getResources().getColor(R.color.color_text_black));
            type_lift.setBackgroundResource(R.drawable.bg_radius_4_stroke_gray);
            // Type 3 shows the tier list and its add and delete buttons and hides the single-value
            // inputs.
            ll_condition.setVisibility(View.GONE);
            copon_rv.setVisibility(View.VISIBLE);
            discount_ll.setVisibility(View.VISIBLE);
            lift_ll.setVisibility(View.GONE);
            ll_photo.setVisibility(View.GONE);
        } else if (type == 4) {
            //实物优惠
            type_lift.setTextColor(getResources().getColor(R.color.white));
            type_lift.setBackgroundResource(R.drawable.bg_radius_4_tab_select);
            type_mj.setTextColor(getResources().getColor(R.color.color_text_black));
            type_mj.setBackgroundResource(R.drawable.bg_radius_4_stroke_gray);
            type_dz.setTextColor(getResources().getColor(R.color.color_text_black));
            type_dz.setBackgroundResource(R.drawable.bg_radius_4_stroke_gray);
            type_zk.setTextColor(getResources().getColor(R.color.color_text_black));
            type_zk.setBackgroundResource(R.drawable.bg_radius_4_stroke_gray);
            // Type 4 shows the gift form and the image picker.
            ll_condition.setVisibility(View.GONE);
            copon_rv.setVisibility(View.GONE);
            discount_ll.setVisibility(View.GONE);
            lift_ll.setVisibility(View.VISIBLE);
            ll_photo.setVisibility(View.VISIBLE);
        }
        // The two footnotes describe the gift rules in gift mode and the QR code rules in every
        // other mode.
        if (type == 4) {
            zhushi_one.setText("1.实物礼品添加后用户即可领取，默认每个用户可领取一次直到礼品数量发放完");
            zhushi_two.setText("2.当礼品数量为0或删除该礼品时，联盟会员优惠列表则不再展示该礼品");
        } else {
            zhushi_one.setText("1、二维码生成后可以下载打印出来，用户扫码付款即可参与优惠；");
            zhushi_two.setText("2、若下次重新修改优惠设置后，无需重新生成二维码，可继续使用之前的二维码。");
        }
        // Switching type changes which fields are required, so the button state is recomputed.
        canClick();
    }

    /**
     * Title of the value field; resetCoponType switches it between the amount and rate labels.
     */
    private TextView user_copon_title;

    // 校验是否能点击
    private void canClick() {
        // Computes whether submit is allowed for the current type, then sets both the enabled
        // state and the matching background.
        boolean canClick = false;
        //优惠类型 1. 满减金额 2.优惠折数  3.打折优惠  4.实物礼品
        if (type == 3) {
            // Guards calls that arrive before initAdapter has created the adapter.
            if (coponAdapter == null) {
                canClick = false;
            } else if (coponAdapter.getData().size() > 0) {
                //无添加，有数据，判断数据是否完整
                canClick = !hasTempDis();
            } else {
                //无添加，无数据
                canClick = false;
            }
        } else if (type == 4) {
            //实物优惠
            if (TextUtils.isEmpty(lift_title_et.getText().toString().trim())
                    || TextUtils.isEmpty(lift_cost_et.getText().toString().trim())
                    || TextUtils.isEmpty(lift_condition_et.getText().toString().trim())
                    || TextUtils.isEmpty(lift_pnum_et.getText().toString().trim())
                    || TextUtils.isEmpty(lift_startime_tv.getText().toString().trim())
                    || TextUtils.isEmpty(lift_endtime_tv.getText().toString().trim())
                    || TextUtils.isEmpty(lift_path)) {
                // Gift mode needs all six text inputs and a picked image path.
                canClick = false;
            } else {
                canClick = true;
            }

        } else {
            // Types 1 and 2 need both the threshold and the value.
            if (TextUtils.isEmpty(user_condition_et.getText().toString().trim()) ||
                    TextUtils.isEmpty(user_copon_et.getText().toString().trim())) {
                canClick = false;
            } else {
                canClick = true;
            }

        }
        // Disabled also swaps to the grey background, so look and clickability stay in step.
        if (canClick) {
            commit_tv.setBackgroundResource(R.drawable.bg_radius_8_tab_select);
            commit_tv.setEnabled(true);
        } else {
            commit_tv.setBackgroundResource(R.drawable.bg_radius_8_tab_select_gray);
            commit_tv.setEnabled(false);
        }

    }

    /**
     * Shared by the six form inputs; tier rows use their own per-row watchers set in convert.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            canClick();
        }
    };

    /**
     * True if any row's discount is empty; an empty list returns false, so canClick checks the
     * size first.
     */
    private Boolean hasTempDis() {
        boolean hasTemp = false;
        List<LeagueDiscountIncrementsBean.InfoBean.DataBean> data = coponAdapter.getData();
        for (LeagueDiscountIncrementsBean.InfoBean.DataBean d : data) {
            if (TextUtils.isEmpty(d.getDiscount())) {
                hasTemp = true;
                break;
            }
        }
        return hasTemp;
    }

    //-------------------------------------------------------------------------------------------------------//adapter
    private class CoponAdapter extends BaseQuickAdapter<LeagueDiscountIncrementsBean.InfoBean.DataBean, BaseViewHolder> {

        CoponAdapter() {
            super(R.layout.item_league_app_dz);
        }

        @Override
        protected void convert(BaseViewHolder helper, LeagueDiscountIncrementsBean.InfoBean.DataBean item) {
            // Hides the divider under the last row: with three rows and no header, position 2
            // gives 3 == 3, so it is hidden.
            helper.setVisible(R.id.v_line, getData().size() == helper.getLayoutPosition() - getHeaderLayoutCount() + 1 ? false : true);
            // Label comes from position plus one, e.g. position 0 shows the first-purchase label,
            // so removing a row renumbers those below it.
            helper.setText(R.id.discount_name, "第" + getLevel(helper.getAdapterPosition() + 1) + "次消费");
            EditText et = helper.getView(R.id.discount_dis);
            et.setText(item.getDiscount());
            // Delete buttons follow each row's flag, which delDis and resetDel set for every row.
            if (item.isDel()) {
                helper.setVisible(R.id.del_dis, true);
            } else {
                helper.setVisible(R.id.del_dis, false);
            }

            helper.addOnClickListener(R.id.del_dis);
            // Holders are reused, so the watcher kept in the tag from the last bind is removed
            // first; otherwise a recycled field would also write into the item it showed before.
            et.removeTextChangedListener((TextWatcher) et.getTag());
            TextWatcher tw = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String s = editable.toString().trim();
                    // Writes the trimmed text into the item at the holder's current position, so
                    // hasTempDis and commit read what was typed.
                    getData().get(helper.getAdapterPosition()).setDiscount(s);
                    canClick();
                }
            };
            et.addTextChangedListener(tw);
            // The tag keeps this watcher so the next bind of this holder can remove it.
            et.setTag(tw);
        }


        @Override
        public int getItemCount() {
            // Caps the shown rows at ten: twelve items give 10, five give 5, an empty list gives
            // 0.
            int count = 0;
            if (getData().size() > 0) {
                if (getData().size() > 10) {
                    count = 10;
                } else {
                    count = getData().size();
                }
            } else {
                count = 0;
            }
            return count;
        }
    }
    //-------------------------------------------------------------------------------------------------------//adapter


    //键盘事件
    @Override
    public void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only hides when a view has focus and a window token; HIDE_NOT_ALWAYS hides the keyboard
        // unless the user forced it open.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not used by any child view reach here, and a press closes the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }

    /**
     * In tiered mode with delete active, Back leaves delete mode instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        //优惠方式为打折优惠且处于删除选择模式
        if (type == 3 && isDel) {
            resetDel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //获取选择的图片
            case 188:
                // 188 is the request code set in choosePhoto; a cancel or an empty result keeps
                // the current image.
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // The returned list replaces selectList so the next picker opens with this
                    // image preselected.
                    if (selectList.size() > 0) {
                        this.selectList = selectList;
                        LocalMedia localMedia = selectList.get(0);
                        // Uses the compressed file when compression ran, so the smaller file is
                        // uploaded.
                        if (localMedia.isCompressed()) {
                            lift_path = localMedia.getCompressPath();
                        } else {
                            lift_path = localMedia.getPath();
                        }
                        // Shows the clear button and preview, then re-runs canClick since
                        // lift_path is now set.
                        fl_del.setVisibility(View.VISIBLE);
                        ImageUtil.loadImage(ApplicationUtil.getContext(), lift_path, pic_lift);
                        canClick();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns 1 to 10 into Chinese numerals for the row label, e.g. 3 gives 三.
     */
    private String getLevel(int level) {
        String levelChi = "";
        if (level == 1) {
            levelChi = "一";
        } else if (level == 2) {
            levelChi = "二";
        } else if (level == 3) {
            levelChi = "三";
        } else if (level == 4) {
            levelChi = "四";
        } else if (level == 5) {
            levelChi = "五";
        } else if (level == 6) {
            levelChi = "六";
        } else if (level == 7) {
            levelChi = "七";
        } else if (level == 8) {
            levelChi = "八";
        } else if (level == 9) {
            levelChi = "九";
        } else if (level == 10) {
            levelChi = "十";
        } else {
            // Values outside 1 to 10 are shown as digits, e.g. 11 gives "11"; getItemCount keeps
            // labels within ten.
            levelChi = level + "";
        }
        return levelChi;
    }
}

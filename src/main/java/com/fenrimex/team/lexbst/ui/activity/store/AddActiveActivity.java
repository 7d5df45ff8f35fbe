/*
 * Lets a store create or edit a coupon activity made of text content plus a start day and an end
 * day, then submits it to the coupon endpoint. beforeSetView wires the views and attaches one
 * shared TextWatcher to the three inputs. It also builds a day-only picker whose callback writes
 * into whichever date label ntpy selects. Each change reruns jussage, which enables and restyles
 * the confirm button only when all three fields are non-blank. When the "edit" extra is "1", the
 * activity first loads the stored activity, keeps its server id and sends that id with the save;
 * otherwise a successful save offers to clear the form for another entry.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ActiveAddSuccessDialog;
import com.fenrimex.team.lexbst.widge.datapickview.builder.TimePickerBuilder;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectChangeListener;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectListener;
import com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @explain：优惠券活动添加
 */

public class AddActiveActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both date labels hold yyyy-MM-dd text written by the picker callback or by setDetailData,
     * and that text is posted as-is.
     */
    private TextView tv_active_start_time;
    private TextView tv_active_end_time;
    private TextView confirm_goods;
    private EditText edit_active_content;
    /**
     * One picker serves both date labels; ntpy decides which label receives its result.
     */
    private TimePickerView pvTime;

    // 0：选择开始时间，1：选择结束时间
    private int ntpy = -1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_active;
    }

    /**
     * initView replaces the "" with the "edit" extra, which is null when the launching intent has
     * none, so equals("1") in initView needs the extra to be present.
     */
    private String edit = "";

    /**
     * Server id of the activity being edited. setDetailData fills it from the detail response and
     * addActive sends it in edit mode; the local variable of the same name in initView does not
     * touch it.
     */
    private String id = "";

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // initView must run first, because it assigns the view fields that addEditClick and the
        // picker callback use.
        initView();
        // The watchers are attached after initView sets no text, and the edit-mode detail request
        // is asynchronous, so its setText calls arrive after the watchers exist.
        addEditClick();
        // 初始化日期选择器
        initTimePicker();
    }

    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        edit = getIntent().getStringExtra("edit");
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("添加活动");

        edit_active_content = (EditText) findViewById(R.id.edit_active_content);
        tv_active_start_time = (TextView) findViewById(R.id.tv_active_start_time);
        tv_active_end_time = (TextView) findViewById(R.id.tv_active_end_time);
        confirm_goods = (TextView) findViewById(R.id.confirm_goods);

        tv_active_start_time.setOnClickListener(this);
        tv_active_end_time.setOnClickListener(this);
        confirm_goods.setOnClickListener(this);

        // In edit mode the title and button text change and the stored activity is fetched by the
        // "id" extra; the fields stay empty until that response fills them.
        if (edit.equals("1")) {
            ((TextView) findViewById(R.id.title_text)).setText("编辑活动");
            String id = getIntent().getStringExtra("id");
            getActive(id);
            confirm_goods.setText("确认编辑");
        }
    }

    /**
     * Shared by the content box and both date labels; only afterTextChanged acts, re-evaluating
     * the button after every change.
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
            jussage();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_active_start_time:
                // Hides the keyboard so it does not cover the bottom picker; ntpy is set before
                // show() so that onTimeSelect writes to the start label.
                hideSoftInput();
                ntpy = 0;
                pvTime.setTitleText("请选择活动开始时间");
                pvTime.show();
                break;
            case R.id.tv_active_end_time:
                hideSoftInput();
                ntpy = 1;
                pvTime.setTitleText("请选择活动结束时间");
                pvTime.show();
                break;
            case R.id.confirm_goods:
                hideSoftInput();
                // This showProgress is balanced by closeProgress in every callback of addActive
                // and in its JSONException path.
                showProgress();
                addActive();
                break;
        }
    }

    /**
     * @explain ：当前按钮自身判断  做事和 不做的事
     */
    private void jussage() {
        // Recomputed after every text change, date pick, detail load and clear. For example,
        // content of "  " trims to empty, so the button stays gray and disabled.
        if (canClick()) {
            confirm_goods.setBackgroundResource(R.drawable.bg_radius_8_tab_select);
            confirm_goods.setEnabled(true);
        } else {
            confirm_goods.setBackgroundResource(R.drawable.bg_radius_8_tab_select_gray);
            confirm_goods.setEnabled(false);
        }
    }

    private void addEditClick() {
        // Starts disabled because all three fields are empty on entry.
        confirm_goods.setEnabled(false);
        edit_active_content.addTextChangedListener(textWatcher);
        tv_active_start_time.addTextChangedListener(textWatcher);
        tv_active_end_time.addTextChangedListener(textWatcher);
    }

    private boolean canClick() {
        if (edit_active_content.getText().toString().trim().isEmpty())
            return false;
        if (tv_active_start_time.getText().toString().trim().isEmpty())
            return false;
        if (tv_active_end_time.getText().toString().trim().isEmpty())
            return false;
        return true;
    }

    private void initTimePicker() {
        // The allowed range starts today, so earlier days cannot be picked; endDate is passed to
        // the builder as null.
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(new Date());// 设置当前时间
        Calendar endDate = null;// 设置结束日期

        // 时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // ntpy 0 means the start label was tapped; any other value, including the initial
                // -1, writes the end label.
                if (ntpy == 0) {
                    tv_active_start_time.setText(getTime(date));
                } else {
                    tv_active_end_time.setText(getTime(date));
                }
                // setText already fires the watcher; this call re-evaluates the button once more
                // explicitly.
                jussage();
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                Log.i("pvTime", getTime(date) + "onTimeSelectChanged");
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .isDialog(true)//是否显示为对话框样式
                .setTitleText("选择发布时间")
                .setCancelColor(Color.parseColor("#333333"))
                .setSubmitColor(Color.parseColor("#333333"))
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .build();

        // The dialog exists because isDialog(true) was set. These params stretch the picker
        // container to full width at the bottom with zero side margins, and its window then slides
        // in from the bottom.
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

    private String getTime(Date date) {
        // A new formatter is made on each call, giving day-only text as a four-digit year, month
        // and day joined by hyphens.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 添加活动
     */
    private void addActive() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The TreeMap repeats every field of the JSON body. TreeMap keeps keys in ascending
            // order, so getMd5Str receives them sorted whatever the insertion order.
            TreeMap<String, String> treeMap = new TreeMap<>();

            // Only edit mode sends id, taken from the field that setDetailData fills; until that
            // response arrives, the field keeps its initial value.
            if (edit.equals("1")) {
                jsonObject.put("id", id);
            }
            // 3 活动
            jsonObject.put("type", "3");
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("start_time", tv_active_start_time.getText().toString());
            jsonObject.put("end_time", tv_active_end_time.getText().toString());
            jsonObject.put("content", edit_active_content.getText().toString());
            // 加密key
            if (edit.equals("1")) {
                treeMap.put("id", id);
            }
            treeMap.put("type", "3");
            treeMap.put("token", HUtils.getToken());
            treeMap.put("start_time", tv_active_start_time.getText().toString());
            treeMap.put("end_time", tv_active_end_time.getText().toString());
            treeMap.put("content", edit_active_content.getText().toString());

            // Posts the body together with a signature built from the same values; onResponse,
            // failed and finish each close the progress shown in onClick.
            BstRequestClient.getInstance().postNoFilt(this, "/mall/coupon/addCoupons", jsonObject.toString(), JsonEncryption.getMd5Str(treeMap), new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    closeProgress();
                    setData(result);
                    Log.e("test", result);
                }

                @Override
                public void failed(Exception error) {
                    closeProgress();
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * 添加活动
     *
     * @param result
     */
    private void setData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The code is read as a string and parsed to an int. 0 means success; any other value
            // shows the server's message and leaves the form as it is.
            if (Integer.parseInt(jsonObject.getString("code")) == 0) {
                // Edit mode returns straight to the caller, while add mode keeps the screen open
                // and asks whether to add another.
                if ("1".equals(edit)) {
                    refresh();
                    finish();
                } else {
                    refresh();
                    showAddActiveDialog();

                }
            } else {
                toast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refresh() {
        Intent mIntent = new Intent();
        mIntent.putExtra("data", "1");
        // Result code 0 equals Activity.RESULT_CANCELED, so the change is marked only by the
        // "data" extra of "1", not by a RESULT_OK code.
        setResult(0, mIntent);
    }

    /**
     * 获取待编辑的活动详情
     *
     * @param id
     */
    private void getActive(String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            TreeMap<String, String> treeMap = new TreeMap<>();

            // The detail request names the id a_id, where the save request uses id; the signing
            // map again mirrors the body.
            jsonObject.put("a_id", id);
            jsonObject.put("token", HUtils.getToken());

            // 加密key
            treeMap.put("a_id", id);
            treeMap.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "/mall/coupon/editShopActivity", jsonObject.toString(), JsonEncryption.getMd5Str(treeMap), new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    Log.e("获取到编辑的详情数据为", result);
                    setDetailData(result);
                }

                // Failures are silent here, so the form stays empty and the button stays disabled.
                @Override
                public void failed(Exception error) {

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
     * 编辑活动 数据赋值
     *
     * @param result
     */
    private void setDetailData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (Integer.parseInt(jsonObject.getString("code")) == 0) {
                // info is read as a string and parsed again as an object holding content,
                // start_time, end_time and id. A missing key throws before any field is set, and
                // the catch leaves the form unfilled.
                String info = jsonObject.getString("info");
                JSONObject comJson = new JSONObject(info);
                String content = comJson.getString("content");
                String statrTime = comJson.getString("start_time");
                String endTime = comJson.getString("end_time");
                id = comJson.getString("id");
                edit_active_content.setText(content);
                tv_active_start_time.setText(statrTime);
                tv_active_end_time.setText(endTime);
                jussage();
            } else {
                toast(jsonObject.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Activity.onTouchEvent only receives touches that no child view consumed, so a press on
        // empty space dismisses the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
        // All three must be present: with no focused view or no window token there is nothing to
        // hide the keyboard from.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && manager != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * @explain ：添加成功 弹窗
     */
    private void showAddActiveDialog() {
        // Shown only after a successful add. addGoods resets the form for another entry, and
        // canceGoods closes the screen with the result already set by refresh.
        ActiveAddSuccessDialog addSuccessDialog = new ActiveAddSuccessDialog(this);
        addSuccessDialog.setAddCallBack(new ActiveAddSuccessDialog.AddCallBack() {
            @Override
            public void addGoods() {
                clearData();
            }

            @Override
            public void canceGoods() {
                finish();

            }
        });

        addSuccessDialog.show();
    }

    /*
    添加下一个活动的时候把界面清空
     */
    private void clearData() {
        // Clearing the three fields fires the watcher and leaves the button disabled; ntpy returns
        // to its unset value.
        edit_active_content.setText("");
        tv_active_start_time.setText("");
        tv_active_end_time.setText("");
        ntpy = -1;
        jussage();
    }
}

/*
 * Collects one of three kinds of report and posts it to the server as JSON. A radio group picks
 * the type, and setLayoutVisibility shows only the fields that type uses. Every text change runs
 * canClick, which enables the confirm button only when all required fields that are visible hold
 * text. A shared date-picker dialog fills the start or end date depending on which field opened
 * it. saveForm builds the request from the visible fields, and a reply code of 0 closes the
 * screen.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.ClickUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.datapickview.builder.TimePickerBuilder;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectChangeListener;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectListener;
import com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class InputReportActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * The value sent as "report_type": 1, 2 or 3 for the first, second and third radio button. It
     * starts at 1 to match the button checked in initView.
     */
    private int report_type = 1;
    private EditText edt_content;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private EditText edt_payment_method;
    private EditText edt_amount_collected;
    private EditText edt_name;
    private EditText edt_phone;
    private EditText edt_pushing_personnel;
    private EditText edt_push_city;
    private EditText edt_introducer;
    private EditText edt_introduce_city;
    private EditText edt_remarks;
    private View tv_clear;
    private View tv_confirm;
    /**
     * A single picker serves both date fields. isStart tells its callback which TextView to fill.
     */
    private TimePickerView pvTime;
    private boolean isStart;
    private View ll_customer_name;
    private View v_customer_name;
    private View ll_phone;
    private View v_phone;
    private View ll_pushing_personnel;
    private View v_pushing_personnel;
    private View ll_push_city;
    private View v_push_city;
    private View ll_introducer;
    private View v_introducer;
    private View ll_introduce_city;
    private View v_introduce_city;


    public static void getInstance(Context context) {
        Intent intent = new Intent(context, InputReportActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initView must run before initListener and initTimePicker, because both use the views it
        // looks up.
        initView();
        initListener();
        initTimePicker();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("填写报告单");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        RadioGroup rg_type = findViewById(R.id.rg_type);
        RadioButton rb_receiving_orders = findViewById(R.id.rb_receiving_orders);
        ll_customer_name = findViewById(R.id.ll_customer_name);
        v_customer_name = findViewById(R.id.v_customer_name);
        ll_phone = findViewById(R.id.ll_phone);
        v_phone = findViewById(R.id.v_phone);
        ll_pushing_personnel = findViewById(R.id.ll_pushing_personnel);
        v_pushing_personnel = findViewById(R.id.v_pushing_personnel);
        ll_push_city = findViewById(R.id.ll_push_city);
        v_push_city = findViewById(R.id.v_push_city);
        ll_introducer = findViewById(R.id.ll_introducer);
        v_introducer = findViewById(R.id.v_introducer);
        ll_introduce_city = findViewById(R.id.ll_introduce_city);
        v_introduce_city = findViewById(R.id.v_introduce_city);
        // Each report type maps to a visibility index one lower than itself. For example, the
        // third button gives report_type 3 and setLayoutVisibility(2).
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_receiving_orders) {
                    report_type = 1;
                    setLayoutVisibility(0);
                } else if (checkedId == R.id.rb_push_order) {
                    report_type = 2;
                    setLayoutVisibility(1);
                } else if (checkedId == R.id.rb_introduction_sheet) {
                    report_type = 3;
                    setLayoutVisibility(2);
                }
            }
        });
        // This runs after the listener is registered, so the check change can set the default type
        // 1 and its field layout.
        rb_receiving_orders.setChecked(true);
        edt_content = findViewById(R.id.edt_content);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        edt_payment_method = findViewById(R.id.edt_payment_method);
        edt_amount_collected = findViewById(R.id.edt_amount_collected);
        edt_name = findViewById(R.id.edt_name);
        edt_phone = findViewById(R.id.edt_phone);
        edt_pushing_personnel = findViewById(R.id.edt_pushing_personnel);
        edt_push_city = findViewById(R.id.edt_push_city);
        edt_introducer = findViewById(R.id.edt_introducer);
        edt_introduce_city = findViewById(R.id.edt_introduce_city);
        edt_remarks = findViewById(R.id.edt_remarks);
        tv_clear = findViewById(R.id.tv_clear);
        tv_confirm = findViewById(R.id.tv_confirm);
    }

    /**
     * Each row and its companion view share the same rule. Index 0 shows only the customer rows.
     * Index 1 shows only the pushing personnel and push city rows. Index 2 shows the customer rows
     * plus the introducer rows. canClick and saveForm read these visibilities to decide which
     * fields are required and sent.
     */
    private void setLayoutVisibility(int index) {
        ll_customer_name.setVisibility(index == 0 || index == 2 ? View.VISIBLE : View.GONE);
        v_customer_name.setVisibility(index == 0 || index == 2 ? View.VISIBLE : View.GONE);
        ll_phone.setVisibility(index == 0 || index == 2 ? View.VISIBLE : View.GONE);
        v_phone.setVisibility(index == 0 || index == 2 ? View.VISIBLE : View.GONE);
        ll_pushing_personnel.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        v_pushing_personnel.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        ll_push_city.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        v_push_city.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        ll_introducer.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        v_introducer.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        ll_introduce_city.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        v_introduce_city.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * The activity is the single TextWatcher for every input, including the two date TextViews. A
     * date chosen in the picker therefore also re-checks the confirm button.
     */
    private void initListener() {
        edt_content.addTextChangedListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_start_time.addTextChangedListener(this);
        tv_end_time.addTextChangedListener(this);
        edt_payment_method.addTextChangedListener(this);
        edt_amount_collected.addTextChangedListener(this);
        edt_name.addTextChangedListener(this);
        edt_phone.addTextChangedListener(this);
        edt_pushing_personnel.addTextChangedListener(this);
        edt_push_city.addTextChangedListener(this);
        edt_introducer.addTextChangedListener(this);
        edt_introduce_city.addTextChangedListener(this);
        edt_remarks.addTextChangedListener(this);
        tv_clear.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    private void initTimePicker() {
        // The current date becomes the earliest selectable day passed to setRangDate. The null end
        // leaves the upper bound to the picker.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date());
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (isStart) {
                    tv_start_time.setText(getTime(date));
                } else {
                    tv_end_time.setText(getTime(date));
                }
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        })//年月日时分秒的显示与否
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setCancelColor(Color.parseColor("#999999"))
                .setRangDate(selectedDate, null)//起始终止年月日设定
                .build();

        // The dialog is null unless the picker was built in dialog mode. When present, it is
        // stretched to full width with no side margins and anchored to the bottom of the screen.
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
     * A new formatter is made on each call. The result has a four-digit year, a two-digit month
     * and a two-digit day joined by hyphens.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        return format.format(date);
    }

    @Override
    public void onClick(View v) {
        // The clear button also just closes the screen, without saving.
        if (v.getId() == R.id.ll_back || v.getId() == R.id.tv_clear) {
            finish();
        } else if (v.getId() == R.id.tv_start_time) {
            isStart = true;
            // The picker title is the hint of the field being edited. This call needs the hint to
            // be set.
            pvTime.setTitleText(tv_start_time.getHint().toString());
            pvTime.show();
        } else if (v.getId() == R.id.tv_end_time) {
            isStart = false;
            pvTime.setTitleText(tv_end_time.getHint().toString());
            pvTime.show();
        } else if (v.getId() == R.id.tv_confirm) {
            // Submission continues only when ClickUtils.isFastClick() returns true. Otherwise the
            // tap is ignored.
            if (!ClickUtils.isFastClick()) {
                return;
            }
            saveForm();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole form is re-validated on every edit, whichever field changed.
        tv_confirm.setEnabled(canClick());
    }

    /**
     * Returns false at the first empty required field. The five common fields are always required.
     * Each type-specific pair is required only while its row is VISIBLE, so fields hidden by a
     * type switch can stay empty.
     */
    private boolean canClick() {
        if (TextUtils.isEmpty(edt_content.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(tv_start_time.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(tv_end_time.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(edt_payment_method.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(edt_amount_collected.getText().toString())) {
            return false;
        }
        if (ll_customer_name.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(edt_name.getText().toString())) {
                return false;
            }
            if (TextUtils.isEmpty(edt_phone.getText().toString())) {
                return false;
            }
        }
        if (ll_pushing_personnel.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(edt_pushing_personnel.getText().toString())) {
                return false;
            }
            if (TextUtils.isEmpty(edt_push_city.getText().toString())) {
                return false;
            }
        }
        if (ll_introducer.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(edt_introducer.getText().toString())) {
                return false;
            }
            if (TextUtils.isEmpty(edt_introduce_city.getText().toString())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Any JSON or request-setup exception is only printed. In that case the confirm button stays
     * disabled, because no callback will run to re-enable it.
     */
    private void saveForm() {
        try {
            // Disabling the button first blocks a second submission while this request is pending.
            // The callback's finish() turns it back on.
            tv_confirm.setEnabled(false);
            JSONObject param = new JSONObject();
            param.put("token", HUtils.getToken());
            param.put("reporter_name", HUtils.getReporterName());
            param.put("report_type", report_type);
            param.put("content", edt_content.getText().toString());
            param.put("amount", edt_amount_collected.getText().toString());
            param.put("type", edt_payment_method.getText().toString());
            param.put("remarks", edt_remarks.getText().toString());
            param.put("start_time", tv_start_time.getText().toString());
            param.put("end_time", tv_end_time.getText().toString());
            // Customer name and phone are sent for types 1 and 3, the types whose customer rows
            // are visible.
            if (ll_customer_name.getVisibility() == View.VISIBLE) {
                param.put("customer_name", edt_name.getText().toString());
                param.put("customer_phone", edt_phone.getText().toString());
            }
            // The push and introduction types share the "intro_person" and "intro_city" keys. At
            // most one of the two rows is visible, so the second block never overwrites the first.
            if (ll_pushing_personnel.getVisibility() == View.VISIBLE) {
                param.put("intro_person", edt_pushing_personnel.getText().toString());
                param.put("intro_city", edt_push_city.getText().toString());
            }
            if (ll_introducer.getVisibility() == View.VISIBLE) {
                param.put("intro_person", edt_introducer.getText().toString());
                param.put("intro_city", edt_introduce_city.getText().toString());
            }
            // The form is sent as a JSON string to "ReportForm/save". The reply is handled by the
            // three callbacks below.
            BstRequestClient.getInstance().postNoFilt(this, "ReportForm/save", param.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                        // Only code 0 closes the screen. Any other code leaves the form open and
                        // editable.
                        if (baseBean.getCode() == 0) {
                            InputReportActivity.this.finish();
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
                    // This re-enables the button set to false at the start of saveForm, so it runs
                    // after a reply or a failure alike.
                    tv_confirm.setEnabled(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_input_report;
    }
}

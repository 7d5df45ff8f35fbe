/*
 * Report screen with two modes switched by a radio group: a phone panel showing a hotline fetched
 * from the server, and a written panel where the user enters a mobile number and a message. On
 * open it fetches the hotline and indents the note text. Tapping the call button opens a dial
 * dialog only once a number is present. Submitting checks the inputs, posts the report and closes
 * the screen when the server returns code 0.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.ReportPhoneBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two radio buttons swap backgrounds when toggled; cv_phone and cv_word are the two
     * panels, and only one is visible at a time.
     */
    private RadioButton rb_phone, rb_word;
    private View cv_phone;
    private View cv_word;
    private TextView tv_report_phone;
    private EditText edt_phone;
    private EditText edt_content;
    private TextView tv_note;

    /**
     * Static launcher that starts this activity from any context, with no extras.
     */
    public static void getInstance(Context mContext) {
        mContext.startActivity(new Intent(mContext, ReportActivity.class));
    }

    @Override
    protected void beforeSetView() {
        // initView must run first, because initNoteData reads tv_note, which initView assigns
        // last.
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initNoteData();
        getReportPhone();

    }

    private void initNoteData() {
        String copyTxt = tv_note.getText().toString();
        // Prefix two placeholder characters coloured transparent to act as an indent
        SpannableStringBuilder span = new SpannableStringBuilder("缩进"+copyTxt);
        // A transparent colour makes the first two characters invisible; the span range 0..2 must
        // match the prefix length.
        span.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_note.setText(span);
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.title_text);
        tv_title.setText("举报");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        rb_phone = findViewById(R.id.rb_phone);
        // rb_phone is checked before the change listener is attached, so no callback runs here and
        // the initial panel visibility comes from the layout.
        rb_phone.setChecked(true);
        rb_word = findViewById(R.id.rb_word);
        RadioGroup rg_report = findViewById(R.id.rg_report);
        // The listener reads cv_phone and cv_word, which are assigned further down; it only fires
        // on a later check change, by which time both are set.
        rg_report.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each mode swaps both button backgrounds and shows its own panel while hiding the
                // other.
                if (checkedId == R.id.rb_phone) {
                    rb_phone.setBackgroundResource(R.drawable.bg_phone_report_select);
                    rb_word.setBackgroundResource(R.drawable.bg_word_report_un_select);
                    cv_phone.setVisibility(View.VISIBLE);
                    cv_word.setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_word) {
                    rb_phone.setBackgroundResource(R.drawable.bg_phone_report_un_select);
                    rb_word.setBackgroundResource(R.drawable.bg_word_report_select);
                    cv_phone.setVisibility(View.GONE);
                    cv_word.setVisibility(View.VISIBLE);
                }
            }
        });

        cv_phone = findViewById(R.id.cv_phone);
        cv_word = findViewById(R.id.cv_word);

        tv_report_phone = findViewById(R.id.tv_report_phone);
        findViewById(R.id.tv_call_phone).setOnClickListener(this);

        edt_phone = findViewById(R.id.edt_phone);
        edt_content = findViewById(R.id.edt_content);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        tv_note = findViewById(R.id.tv_note);

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_report;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_back) {
            finish();
        } else if (viewId == R.id.tv_call_phone) {
            // Uses whatever text the hotline view currently holds; if it is empty, requestPhone
            // opens no dialog.
            requestPhone(tv_report_phone.getText().toString());
        } else if (viewId == R.id.tv_commit) {
            // Checks run in order and stop at the first failure. An empty number toasts the
            // field's hint, and fewer than 11 characters is rejected (for example "1381234", which
            // has 7). Empty content then toasts its own hint.
            if (TextUtils.isEmpty(edt_phone.getText().toString())) {
                ToastUtil.showShortToast(edt_phone.getHint().toString());
                return;
            }
            if (edt_phone.getText().toString().length() < 11) {
                ToastUtil.showShortToast("请输入有效的手机号");
                return;
            }

            if (TextUtils.isEmpty(edt_content.getText().toString())) {
                ToastUtil.showShortToast(edt_content.getHint().toString());
                return;
            }

            commitData();
        }
    }

    /**
     * Posts token, mobile and content; the progress shown here is closed in the finish callback.
     */
    private void commitData() {
        try {
            showProgress();
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("mobile", edt_phone.getText().toString());
            object.put("content", edt_content.getText().toString());
            BstRequestClient.getInstance().postNoFilt(this, "MinorReport/report", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                        // On code 0 the screen closes; the server message is toasted for success
                        // and failure alike.
                        if (bean.getCode() == 0) {
                            ReportActivity.this.finish();
                        }
                        ToastUtil.showShortToast(bean.getMessage());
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
        }
    }

    /**
     * Fetches the hotline with the user token; on code 0 the returned telephone replaces the
     * hotline text, otherwise the text is left unchanged.
     */
    private void getReportPhone() {
        try {
            showProgress();
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "MinorReport/config", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);

                        if (bean.getCode() == 0) {
                            // The reply is parsed twice: first as a plain BaseBean to read the
                            // code, then with a TypeToken so getInfo() yields a ReportPhoneBean.
                            BaseBean<ReportPhoneBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(s,
                                    new TypeToken<BaseBean<ReportPhoneBean>>() {
                                    }.getType());

                            ReportPhoneBean reportPhoneBean = baseBean.getInfo();
                            tv_report_phone.setText(reportPhoneBean.getTelephone());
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
        }
    }

    private void requestPhone(final String phone) {
        if (!TextUtils.isEmpty(phone)) {
            showPhoneDialog(phone);
        }
    }

    /**
     * The number is handed to TelephoneDialog as given; this screen does not reformat it.
     */
    private void showPhoneDialog(String shopPhone) {
        TelephoneDialog dialog = new TelephoneDialog(ReportActivity.this, shopPhone);
        dialog.show();
    }
}

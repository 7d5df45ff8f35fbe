/*
 * Binds or changes the account's phone number. The user enters an 11-digit number, a picture code
 * drawn on screen and an SMS code. The shared text watcher enables the confirm button only while
 * the inputs look complete. Tapping the get-code button first checks the number and the picture
 * code locally, then starts a 60-second countdown and asks the server to send the SMS. Confirming
 * posts the number, session token and SMS code; a reply code of "0" stores the bound state and
 * number in shared preferences, returns RESULT_OK and closes the screen.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.CodeUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机绑定页面
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText edit_phone, edit_yz_code,edt_photo_code;
    private TextView btn_sure;
    private TextView tv_obtain_code;
    /**
     * Read once from the launching intent; when true, the back row is hidden and the back key only
     * shows a toast, so the screen closes only after a successful bind.
     */
    private boolean compel;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 10086 is posted once, 500 ms after setup, so the keyboard opens for the
            // phone field after the layout has been built rather than during beforeSetView.
            if (msg.what == 10086) {
                toggleSoftInput(edit_phone);
            }
        }
    };
    private ImageView image;
    /**
     * Supplies the picture shown in the image view through createBitmap, and getCode is the text
     * the typed picture code must match before an SMS is requested.
     */
    private CodeUtils codeUtils;


    //输入监听
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are re-read on every edit because this one watcher is attached to the
            // phone and SMS fields; e.g. an 11-character number with a 1-character code enables
            // the button, while a 10-character number disables it whatever the code.
            String phone = edit_phone.getText().toString().trim();
            String yz_code = edit_yz_code.getText().toString().trim();

            if (phone.length() == 11 && (yz_code.length() > 0)) {
                btn_sure.setBackgroundResource(R.drawable.bg_bt_click);
                btn_sure.setTextColor(Color.parseColor("#ffffff"));
                btn_sure.setEnabled(true);
            } else {
                btn_sure.setBackgroundResource(R.drawable.bg_bt_noclick);
                btn_sure.setEnabled(false);
                btn_sure.setTextColor(Color.parseColor("#333333"));
            }
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_bind_phone;

    }

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        // Defaults to false when the extra is absent, so normal launches keep back navigation.
        compel = getIntent().getBooleanExtra("compel", false);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        // The title reflects whether a number is already bound, choosing between changing and
        // binding.
        if (HUtils.isBindPhone()) {
            ((TextView) findViewById(R.id.title_text)).setText("更换手机号");
        } else {
            ((TextView) findViewById(R.id.title_text)).setText("手机号绑定");
        }
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        btn_sure = (TextView) findViewById(R.id.btn_sure);
        edit_yz_code = (EditText) findViewById(R.id.edit_yz_code);
        tv_obtain_code = (TextView) findViewById(R.id.tv_obtain_code);
        // Starts disabled because the watcher only runs after the first edit, so an untouched form
        // cannot be submitted.
        btn_sure.setEnabled(false);
        btn_sure.setOnClickListener(this);
        tv_obtain_code.setOnClickListener(this);
        edit_phone.addTextChangedListener(textWatcher);
        edit_yz_code.addTextChangedListener(textWatcher);
        // Delivered to the handler above, which opens the keyboard on the phone field.
        handler.sendEmptyMessageDelayed(10086, 500);
        if (compel) {
            findViewById(R.id.ll_back).setVisibility(View.GONE);
        }

        //图形验证码初始化
        codeUtils = CodeUtils.getInstance();
        // The first picture code is drawn here, so one exists before the user can request an SMS.
        Bitmap bitmap = codeUtils.createBitmap();
        image = (ImageView) findViewById(R.id.iv_photo_code);
        image.setOnClickListener(this);
        image.setImageBitmap(bitmap);
        findViewById(R.id.tv_change_photo).setOnClickListener(this);
        edt_photo_code = (EditText) findViewById(R.id.edt_photo_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                this.finish();
                break;

            case R.id.btn_sure:
                String phone = edit_phone.getText().toString().trim();
                String yz_code = edit_yz_code.getText().toString().trim();
                // Repeats the watcher's length test as a guard before any request is sent.
                if (phone.length() < 11 || (yz_code.length() <= 0)) {
                    toast("请输入有效的手机号或者验证码");
                } else {
                    //验证手机号和验证码
                    bindPhone();
                }
                break;

            case R.id.iv_photo_code:  //刷新图片点击
            case R.id.tv_change_photo:
                // Both the image and the change link draw a fresh picture, and the text compared
                // against the typed code comes from the same instance.
                image.setImageBitmap(codeUtils.createBitmap());
                break;

            case R.id.tv_obtain_code: //获取验证码
                hideSoftInput();
                // Checks run in order: phone length, then picture code; either failure returns
                // before the countdown or the request starts.
                if (edit_phone.getText().toString().trim().length() != 11) {
                    toast("请输入11位手机号码");
                    return;
                }

                //检测验证码
                if(!edt_photo_code.getText().toString().equalsIgnoreCase(codeUtils.getCode())){
                    ToastUtil.showShortToast("请输入正确的图形验证码");
                    return;
                }

                // The countdown starts before the server replies, so the button stays locked for
                // 60 seconds even when the reply reports a failure.
                startDownTimer(); //获取短信验证码
                getVerfiCode();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerfiCode() {

        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", edit_phone.getText().toString().trim());

            //执行请求
            BstRequestClient.getInstance().postNoFilt(BindPhoneActivity.this,
                    "phones/sendMsg",
                    jsonObject.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void onResponse(String resultInfo) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultInfo);
                                // The server's message is shown whatever the outcome; a reply that
                                // is not JSON or has no message field is only logged.
                                toast(jsonObject.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
                            // Closes the progress indicator opened by showProgress at the start of
                            // this method.
                            closeProgress();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定手机
     */
    private void bindPhone() {

        try {
            hideSoftInput();
            showProgress();
            String phone = edit_phone.getText().toString().trim();
            String yz_code = edit_yz_code.getText().toString().trim();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", phone);
            // The stored session token is sent with the number so the server knows which account
            // to update.
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("code", yz_code);

            //执行请求
            BstRequestClient.getInstance().postNoFilt(BindPhoneActivity.this,
                    "user/personal/bindMobile",
                    jsonObject.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void onResponse(String resultInfo) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultInfo);
                                String message = jsonObject.getString("message");

                                // Only code "0" counts as success: the bound flag and number are
                                // saved, RESULT_OK is set for the caller and the screen finishes;
                                // the message toast below is shown on success and failure alike.
                                if ("0".equals(jsonObject.getString("code"))) {
                                    SharedPrefHelper.putString(BindPhoneActivity.this, "user_is_bind_phone", "1");
                                    // Saves the number captured when bindPhone started, not
                                    // whatever the field holds when the reply arrives.
                                    SharedPrefHelper.putString(BindPhoneActivity.this, "user_userphone", phone);
                                    setResult(Activity.RESULT_OK);
                                    BindPhoneActivity.this.finish();

                                }

                                toast(message);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
                            closeProgress();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始执行验证码计时
     */
    private void startDownTimer() {
        // Runs 60,000 ms with 1,000 ms ticks; secondsLeft uses integer division, so 59,400 ms
        // remaining shows 59. Each tick keeps the button disabled and grey, and onFinish
        // re-enables it with its original label and blue color.
        CountDownTimer countDownTimer = new CountDownTimer(1 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int secondsLeft = (int) (millisUntilFinished / 1000);
                tv_obtain_code.setTextColor(Color.parseColor("#c9c9c9"));
                tv_obtain_code.setText(getString(R.string.find_pwd_wait_time, secondsLeft));
                tv_obtain_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_obtain_code.setEnabled(true);
                tv_obtain_code.setTextColor(Color.parseColor("#416ce3"));
                tv_obtain_code.setText(getString(R.string.get_note_number));
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        hideSoftInput();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity touch events arrive only when no child view consumed them, so a tap on empty
        // space closes the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 打开系统按键盘
     * @param view
     */
    public void toggleSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The manager is checked for null before use; flag 0 requests the keyboard with no extra
        // options.
        if (imm != null)
            imm.showSoftInput(view, 0);
    }


    /**
     * 隐藏shuru小键盘
     */
    @Override
    public void hideSoftInput() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a focused view with a window token; with nothing focused the call is skipped and
        // no keyboard change happens.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && manager != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        // When binding is compulsory, back is swallowed and a toast tells the user to bind a phone
        // number.
        if (!compel) {
            super.onBackPressed();
        } else {
            toast("您已绑定vip码,请绑定手机号!");
        }
    }
}

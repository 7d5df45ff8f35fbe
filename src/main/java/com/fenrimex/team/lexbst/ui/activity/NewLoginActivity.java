/*
 * Signs a user in either with a phone number plus an SMS code or through the one-key login SDK,
 * and stores the profile the server returns. The SMS path has two gates. Requesting a code needs
 * exactly 11 characters and a matching image captcha. Logging in needs at least 11 characters and
 * a non-empty code. Both paths post to the server and pass the reply to setData, which saves the
 * profile through SharedPrefHelper, posts EventConfig.ACCOUNTLOGINSUCC on the EventBus and closes
 * the screen with a bottom slide-out. The soft keyboard is shown shortly after start and hidden on
 * taps, on pause and before each request.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.CodeUtils;
import com.fenrimex.team.lexbst.utils.ConfigUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.MacUtils;
import com.fenrimex.team.lexbst.utils.OnMultiClickUtils;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.Utlis;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.umeng.socialize.UMShareAPI;

import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述&功能：新的登录页面  包括账号登录   和快捷登录   两种
 */
public class NewLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This view is also the countdown label; startDownTimer disables it while the wait runs.
     */
    private TextView tv_get_code;
    private EditText edt_phone;
    private EditText edt_code;
    private EditText edt_photo_code;
    /**
     * Provides both the captcha image and the expected answer that onClick compares against.
     */
    private CodeUtils codeUtils;
    private ImageView image;

    /**
     * Bound to the looper of the thread that builds the activity. Only the message posted by init
     * is handled, and it shows the keyboard for the phone field.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 10086) {
                toggleSoftInput(edt_phone);
            }
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login_w;
    }

    @Override
    protected void beforeSetView() {
        // 沉浸式状态栏
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();

        init();
    }

    private void init() {
        findViewById(R.id.title_text).setVisibility(View.GONE);

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        TextView tv_login = (TextView) findViewById(R.id.tv_login);


        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_phone.requestFocus();
        findViewById(R.id.tv_phone_login).setOnClickListener(this);
        edt_code = (EditText) findViewById(R.id.edt_code);
        LinearLayout login_content = (LinearLayout) findViewById(R.id.login_content);

        tv_login.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        // Requests the keyboard 500 ms from now, for edt_phone, which already asked for focus
        // above.
        handler.sendEmptyMessageDelayed(10086, 500);

        //图形验证码
        image = (ImageView) findViewById(R.id.iv_photo_code);
        // Returning false hides the keyboard without consuming the touch, so child views still
        // receive it.
        login_content.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                hideSoftInput();
                return false;
            }
        });


        codeUtils = CodeUtils.getInstance();
        // A fresh captcha is drawn at start. The expected answer is whatever codeUtils.getCode()
        // returns when the user asks for a code.
        Bitmap bitmap = codeUtils.createBitmap();
        image.setOnClickListener(this);
        image.setImageBitmap(bitmap);
        findViewById(R.id.tv_change_photo).setOnClickListener(this);
        edt_photo_code = (EditText) findViewById(R.id.edt_photo_code);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                // Uses no enter animation for the screen underneath and anim_activity_bottom_out
                // for this one. The same pair is used by onBackPressed and loginSuc.
                overridePendingTransition(0, R.anim.anim_activity_bottom_out);
                break;
            case R.id.tv_login:
                //登录
                String phone = edt_phone.getText().toString().trim();
                String code = edt_code.getText().toString().trim();
                // Only length is checked here. For example, a 10-digit number is refused while a
                // 12-character entry passes; the server judges the rest.
                if (phone.length() < 11 || code.length() <= 0) {
                    toast("请输入有效的手机号或者验证码");
                    return;
                }

                login();
                break;
            case R.id.tv_get_code:
                //获取验证码
                if (edt_phone.getText().toString().trim().length() != 11) {
                    toast("请输入11位手机号码");
                    return;
                } else if (!edt_photo_code.getText().toString().equalsIgnoreCase(codeUtils.getCode())) {
                    ToastUtil.showShortToast("请输入正确的图形验证码");
                    return;
                }
                // The countdown starts before the request is sent and runs for its full minute,
                // whatever the server replies.
                startDownTimer();
                getVerifyCode();
                break;
            case R.id.iv_photo_code:
            case R.id.tv_change_photo:
                // Only the image is replaced here. The check above reads the answer from
                // codeUtils.getCode() at the time of the tap.
                image.setImageBitmap(codeUtils.createBitmap());
                break;
            case R.id.tv_phone_login:
                // Runs only when OnMultiClickUtils.isMultiClickClick() returns true. The auth page
                // theme is set before the page is opened.
                if (OnMultiClickUtils.isMultiClickClick()){
                    // 闪验 设置授权页
                    OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(getApplicationContext()), null);
                    onceLogin();
                }

                break;
        }
    }

    /**
     * 调起一键登录授权页
     */
    private void onceLogin() {
        // The progress stays visible until the SDK reports whether the auth page opened.
        showProgress_Net();
        //调授权页接口
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                closeProgress_Net();
                // Any code other than 1000 is handled as a failure to open, as the inline note
                // says. The innerDesc field of the result is toasted, or an empty toast if the
                // field is absent; invalid JSON only prints a stack trace.
                if (1000 != code) {//进授权页失败
                    try {
                        JSONObject object = new JSONObject(result);

                        ToastUtil.showShortToast(object.optString("innerDesc"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, final String result) {
                // For 1011 the listener returns before finishAuthActivity, so the auth page stays
                // open.
                if (1011 == code) {
                    return;
                }
                // On 1000 the result is passed to toLogin. The auth page is then closed, as it is
                // for every code except 1011.
                if (1000 == code) {
                    toLogin(result);
                }
                OneKeyLoginManager.getInstance().finishAuthActivity();
            }
        });
    }

    private void toLogin(String loginToken) {
        hideSoftInput();
        showProgress_Net();
        try {
            // The SDK result is a JSON object. Its token field is sent on, or an empty string if
            // the field is absent.
            String token = new JSONObject(loginToken).optString("token");
            JSONObject obj = new JSONObject();
            obj.put("token", token);
            obj.put("app", "1");
            obj.put("IMEI", Utlis.getImei(this));
            obj.put("MAC", MacUtils.getMac(this));
            obj.put("ANDROIDID", Utlis.getAndroidId(this));
            // OPENUDID is always sent empty, both here and in login.
            obj.put("OPENUDID", "");
            // Unlike the SMS requests, this one passes an empty string where those pass a digest.
            BstRequestClient.getInstance().postNoFilt(NewLoginActivity.this,
                    "shanyan/login",
                    obj.toString(),"",  new RequestCallBack() {

                        @Override
                        public void finish() {
                            closeProgress_Net();
                        }

                        @Override
                        public void failed(Exception e) {
                            // Both finish and failed close the progress indicator.
                            closeProgress_Net();
                        }

                        @Override
                        public void onResponse(String response) {
                            setData(response);
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        hideSoftInput();

        showProgress();
        try {
            String phone = edt_phone.getText().toString().trim();
            JSONObject obj = new JSONObject();
            obj.put("phone", phone);
            // The digest input holds the same single field as the body. TreeMap keeps the keys
            // sorted for JsonEncryption.getMd5Str.
            TreeMap<String, String> parameMap = new TreeMap<String, String>();
            parameMap.put("phone", phone);
            // post请求
            BstRequestClient.getInstance().postNoFilt(NewLoginActivity.this,
                    "phones/sendMsg" , obj.toString(), JsonEncryption.getMd5Str(parameMap),
                    new RequestCallBack() {

                        @Override
                        public void finish() {
                            closeProgress();
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                // This obj shadows the request body. The server's message is
                                // toasted whether or not a code was sent.
                                JSONObject obj = new JSONObject(response);
                                toast(obj.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     */
    private void login() {
        hideSoftInput();
        showProgress();
        try {
            String phone = edt_phone.getText().toString().trim();
            String code = edt_code.getText().toString().trim();
            JSONObject obj = new JSONObject();
            obj.put("mobile", phone);
            obj.put("code", code);
            obj.put("IMEI", Utlis.getImei(this));
            obj.put("MAC", MacUtils.getMac(this));
            obj.put("ANDROIDID", Utlis.getAndroidId(this));
            obj.put("OPENUDID", "");

            // The signed map carries the same six entries as the body. A field added only to obj
            // would be sent but left out of the digest.
            TreeMap<String, String> parameMap = new TreeMap<String, String>();
            parameMap.put("mobile", phone);
            parameMap.put("code", code);
            parameMap.put("IMEI", Utlis.getImei(this));
            parameMap.put("MAC", MacUtils.getMac(this));
            parameMap.put("ANDROIDID", Utlis.getAndroidId(this));
            parameMap.put("OPENUDID", "");
            BstRequestClient.getInstance().postNoFilt(NewLoginActivity.this,
                    "phones/codeLogin",
                    obj.toString(), JsonEncryption.getMd5Str(parameMap), new RequestCallBack() {

                        @Override
                        public void finish() {
                            closeProgress();
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            setData(response);
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by both login paths. On a non-zero code it only shows the server message.
     */
    private void setData(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // getString turns a numeric code into text, so both 0 and "0" pass this check.
            if ("0".equals(obj.getString("code"))) {
                // Every profile field is read before anything is saved. A missing key therefore
                // throws JSONException, is caught below, and leaves stored values untouched.
                JSONObject res = obj.getJSONObject("info");
                String user_mid = res.getString("mid");
                String user_sex = res.getString("sex");
                String user_usrlogo = res.getString("avatar");
                String user_userphone = res.getString("mobile");
                String user_usrname = res.getString("username");
                String user_is_partner = res.getString("is_partner");
                String token = res.getString("token");
                String province = res.getString("province");
                String city = res.getString("city");
                String city_code = res.getString("city_code");
                String province_code = res.getString("province_code");
                String is_bind_phone = res.getString("is_bind");
                String usersign = res.getString("sig");
                String shop_id = res.getString("shop_id");
                String is_on_alipay = res.getString("is_on_alipay");
                String randString = res.getString("rand_string");

                SharedPrefHelper.putString(NewLoginActivity.this, "avater_user", user_usrlogo);
                SharedPrefHelper.putString(NewLoginActivity.this, "mid_user", user_mid);
                SharedPrefHelper.putString(NewLoginActivity.this, "city_user", city);
                SharedPrefHelper.putString(NewLoginActivity.this, "nickname_user", user_usrname);
                SharedPrefHelper.putString(NewLoginActivity.this, "sex_user", user_sex);
                SharedPrefHelper.putString(NewLoginActivity.this, "token_user", token);
                SharedPrefHelper.putString(NewLoginActivity.this, "city_code_user", city_code);
                SharedPrefHelper.putString(NewLoginActivity.this, "province_code_user", province_code);
                SharedPrefHelper.putString(NewLoginActivity.this, "province_user", province);
                // isLogin is set together with the profile values.
                SharedPrefHelper.putBoolean(NewLoginActivity.this, "isLogin", true);
                SharedPrefHelper.putString(NewLoginActivity.this, "shop_id_user", shop_id);
                SharedPrefHelper.putString(NewLoginActivity.this, "is_partner_user", user_is_partner);
                SharedPrefHelper.putString(NewLoginActivity.this, "usersign_user", usersign);
                SharedPrefHelper.putString(NewLoginActivity.this, "user_is_bind_phone", is_bind_phone);
                SharedPrefHelper.putString(NewLoginActivity.this, "user_userphone", user_userphone);
                SharedPrefHelper.putString(NewLoginActivity.this, "is_on_alipay", is_on_alipay);
                SharedPrefHelper.putString(NewLoginActivity.this, "rand_string", randString);

                // sign holds a JSON object encoded as a string, so it is parsed a second time.
                // This happens after the values above are saved, so a malformed sign leaves them
                // saved but skips the event and loginSuc.
                String sign = res.getString("sign");
                JSONObject object = new JSONObject(sign);
                SharedPrefHelper.putString(NewLoginActivity.this, "user_level", object.getString("level"));
                SharedPrefHelper.putString(NewLoginActivity.this, "user_level_name", object.getString("name"));
                SharedPrefHelper.putString(NewLoginActivity.this, "user_level_point", object.getString("point"));


                // Other screens learn of the login through this event before this screen closes.
                EventBus.getDefault().post(EventConfig.ACCOUNTLOGINSUCC);


                loginSuc();
            } else {
                toast(obj.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始计时
     */
    private void startDownTimer() {
        // Counts down 60 s in 1 s ticks.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 59999 ms left shows 59.
                int num = (int) (millisUntilFinished / 1000);

                tv_get_code.setText(getString(R.string.find_pwd_wait_time, num));
                // The label is disabled on every tick and re-enabled only in onFinish, so no new
                // code can be requested during the minute.
                tv_get_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_get_code.setEnabled(true);
                tv_get_code.setText(getString(R.string.get_note_number));
            }
        }.start();
    }

    /**
     * 登录成功
     */
    private void loginSuc() {
        finish();
        overridePendingTransition(0, R.anim.anim_activity_bottom_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so that flows it started receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applies the same bottom-out transition as the back button and loginSuc.
        overridePendingTransition(0, R.anim.anim_activity_bottom_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the keyboard from staying up when another screen covers this one.
        hideSoftInput();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only touches not consumed by child views reach this method. A press hides the keyboard,
        // and the event still goes on to super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 点击后隐藏软键盘
                hideSoftInput();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * 显示软键盘
     */
    public void toggleSoftInput(View view) {
        // Only shows the keyboard, with flags 0. Nothing happens if the input method service is
        // unavailable.
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }

    }

    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a focused view with a window token. HIDE_NOT_ALWAYS leaves a keyboard that was
        // shown with SHOW_FORCED.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}

/*
 * Runs the launch screen. On a first run it waits on a user-agreement dialog. Once consent exists
 * it initialises the SDKs, creates the SplashAD and, for logged-out users, prefetches
 * one-key-login phone info. It then probes the network, fetches a promo image and countdown length
 * from share/adLink, and shows them with a skip label. When the countdown ends it either shows the
 * splash ad or opens MainActivity, depending on how long ago the previous countdown ended. Every
 * plain jump to MainActivity goes through the shared runnable posted on mHandler, and pending
 * posts are cleared before most of those posts and in onDestroy.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.SplashBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.adDownload.DownloadConfirmHelper;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.netutil.TestRequestClient;
import com.fenrimex.team.lexbst.widge.UserAgreementDialog;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own splash-ad listener and as the click listener for the background image, so a tap
 * on the promo can open MainActivity with the promo's target.
 */
public class SplashActivity extends FragmentActivity implements SplashADListener, View.OnClickListener {
    private ImageView rl_welcome_bg;
    private FrameLayout fl_container;
    private TextView tv_jump;
    /**
     * Promo image URL taken from the share/adLink response.
     */
    private String image;

    private UserAgreementDialog confirmDialog;
    private CountDownTimer countDownTimer;
    /**
     * Stays null until a share/adLink response parses; the countdown end and the background tap
     * both branch on that.
     */
    private SplashBean info;

    /**
     * Main-looper handler that carries every delayed navigation. removeCallbacksAndMessages(null)
     * drops everything queued on it, which keeps a stale post from opening MainActivity a second
     * time.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private SplashAD splashAD;

    /**
     * Set when the activity is in the foreground or when an ad dismissal arrives while paused.
     * jumpActivity and onResume use it to defer navigation until the screen is visible.
     */
    private boolean canJump;
    /**
     * Countdown length in seconds. The default of 2 is used whenever share/adLink fails or parsing
     * throws before getDuration is read.
     */
    private int countdown = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initView();
        // Only true when consent was stored on an earlier launch. Otherwise the same ad and login
        // setup runs from the dialog's confirm handler in initView.
        if (HUtils.getUserAgreement()) {
            // 广点通开屏广告
            splashAD = new SplashAD(this, "YOUR_SPLASH_POS_ID", this);
            // The phone-info result is ignored here; the call only starts the lookup early.
            if (!HUtils.isLogin()) {
                // 闪验一键登录
                OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                    @Override
                    public void getPhoneInfoStatus(int code, String result) {

                    }
                });
            }
        }
    }

    private void initView() {
        rl_welcome_bg = findViewById(R.id.rl_welcome_bg);
        rl_welcome_bg.setOnClickListener(this);
        fl_container = findViewById(R.id.fl_container);
        tv_jump = findViewById(R.id.tv_jump);

        // First launch: nothing else starts until the dialog is answered.
        if (!HUtils.getUserAgreement()) {

            confirmDialog = new UserAgreementDialog(this);
            confirmDialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    // Consent is stored before any SDK work, so the next launch takes the onCreate
                    // path and skips the dialog.
                    SharedPrefHelper.putBoolean(SplashActivity.this, "user_agreement", true);
                    // 同意协议后初始化SDK和开屏广告
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ApplicationUtil.getInstance().initSDK();

                            // 广点通开屏广告
                            splashAD = new SplashAD(SplashActivity.this, "YOUR_SPLASH_POS_ID", SplashActivity.this);
                            // 闪验一键登录
                            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                                @Override
                                public void getPhoneInfoStatus(int code, String result) {

                                }
                            });
                        }
                    });
                    getSplashData();

                }
            });
            confirmDialog.setOnCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining closes the screen without storing consent, so the dialog
                            // appears again on the next launch.
                            finish();
                        }
                    }
            );

            confirmDialog.show();
        } else {
            getSplashData();
        }
    }

    private void getSplashData() {
        // Only a successful network probe moves on to getData. The failed and finish callbacks are
        // empty, so on failure no countdown starts from here.
        TestRequestClient.getInstance().testNet(new RequestCallBack() {
            @Override
            public void onResponse(String response) {
                getData();
            }

            @Override
            public void failed(Exception e) {

            }

            @Override
            public void finish() {

            }
        });
    }

    /**
     * Requests the promo for the user's selected area code. Whatever happens, a completed request
     * leads to toHomeClick, either directly or after the image load in setImg.
     */
    private void getData() {
        try {
            JSONObject obj = new JSONObject();

            String area_code = HUtils.getLocAreacodeSelect();
            obj.put("area_code", area_code);

            BstRequestClient.getInstance().postNoFilt_N("share/adLink", obj.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String result) {
                    try {

                        BaseBean<SplashBean> responseBean = (BaseBean<SplashBean>) BstRequestClient.getInstance()
                                .getGson().fromJson(result, new TypeToken<BaseBean<SplashBean>>() {
                                }.getType());
                        // If the response has no info, the getImage call throws. The catch then
                        // starts the countdown with the default length.
                        info = responseBean.getInfo();
                        image = info.getImage();
                        // 倒计时时间
                        countdown = info.getDuration();
                        // 设置展示图片
                        setImg(image);
                    } catch (Exception e) {
                        toHomeClick();
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    toHomeClick();
                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            // A failure to build the JSON body only prints the trace, and no countdown is started.
            e.printStackTrace();
        }
    }

    private void setImg(String imageUrl) {
        // Both the loaded and failed callbacks start the countdown. A failed load just keeps the
        // layout's default background.
        ImageUtil.loadImgListner(imageUrl, new ImageUtil.ImgLoadListner() {

            @Override
            public void loadComplete(Drawable resource) {
                if (rl_welcome_bg != null) {
                    rl_welcome_bg.setImageDrawable(resource);
                }
                toHomeClick();
            }

            @Override
            public void loadFaild() {
                toHomeClick();
            }
        });

    }

    /**
     * Shows the skip label and runs a countdown one second longer than countdown. Calling it also
     * binds the skip click, so the label can only end the screen after this point.
     */
    private void toHomeClick() {
        tv_jump.setVisibility(View.VISIBLE);
        // Example: a duration of 3 gives 4000 ms with one tick per second. A duration of 0 still
        // runs 1000 ms.
        countDownTimer = new CountDownTimer(countdown * 1000 + 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a remaining 2999 ms is shown as 2.
                int time = (int) (millisUntilFinished / 1000);
                tv_jump.setText(String.format(Locale.CHINA, "跳过 %ds", time));
            }

            @Override
            public void onFinish() {

                String lastAdTime = HUtils.getGdAdTime();
                long time = System.currentTimeMillis();
                // The timestamp is overwritten on every countdown end, before the check below. The
                // interval is therefore measured from the previous countdown end, whether or not
                // an ad was shown then.
                HUtils.setGdAdTime(time + "");
                // No stored time means no earlier countdown finished, so the ad is always shown on
                // that first pass.
                if (TextUtils.isEmpty(lastAdTime)) {
                    // 加载广告
                    splashAD.fetchAndShowIn(fl_container);
                } else {
                    if (info != null) {
                        // info.getTime() is read as hours. Example: a value of 2 gives 2 × 60 × 60
                        // × 1000 = 7,200,000 ms, so the ad shows only if more than two hours have
                        // passed.
                        if ((time - Long.parseLong(lastAdTime)) > info.getTime() * 60f * 60f * 1000) {
                            // 加载广点通广告
                            splashAD.fetchAndShowIn(fl_container);
                        } else {
                            // Within the interval, no ad is shown and MainActivity opens right
                            // away.
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler.post(runnable);
                        }
                    } else {
                        // 加载广点通
                        splashAD.fetchAndShowIn(fl_container);
                    }
                }
            }
        };
        countDownTimer.start();
        tv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling stops onFinish from later showing an ad or posting a second jump.
                countDownTimer.cancel();
                mHandler.removeCallbacksAndMessages(null);
                mHandler.post(runnable);
            }
        });
    }

    /**
     * The single route to MainActivity for skip, no-ad and ad-dismissed paths. finish() removes
     * the splash from the back stack.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops any queued jump so a destroyed splash cannot start MainActivity.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();

    }

    /**
     * 开屏页屏蔽返回键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        // Every other key falls through to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onADPresent() {

    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADTick(long millisUntilFinished) {

    }

    /**
     * 广告曝光页面关闭
     */
    @Override
    public void onADDismissed() {
        // The same callback arrives whether the ad closed while visible or after a click took the
        // user elsewhere; jumpActivity tells those cases apart.
        jumpActivity();
    }

    @Override
    public void onADExposure() {

    }

    public void jumpActivity() {
        // In the foreground, navigation is posted after 100 ms. While paused, the flag is only
        // set, and onResume performs the jump when the user returns.
        if (canJump) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(runnable, 100);
        } else {
            canJump = true;
        }
    }

    /**
     * 广告加载失败
     */
    @Override
    public void onNoAD(AdError adError) {
        // A failed ad load goes straight to MainActivity, clearing anything already queued first.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(runnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag makes an ad dismissal that arrives while paused defer its jump to
        // onResume.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True here means a dismissal was recorded while paused, so the deferred jump runs now.
        if (canJump) {
            jumpActivity();
        }
        canJump = true;
    }

    @Override
    public void onADLoaded(long l) {
        // The custom download-confirm listener is attached only after the ad has loaded, and only
        // when DownloadConfirmHelper enables it.
        if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
            splashAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_welcome_bg) {
            // The countdown is cancelled before the info checks, so any tap on the background
            // stops it, including when info is null or its type is 0.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (info != null) {
                // A promo type of 0 carries no target, so the tap opens nothing.
                if (info.getType() == 0) {
                    return;
                }
                mHandler.removeCallbacksAndMessages(null);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // Type is passed as a string, and info_id carries the promo's info field for
                // MainActivity to resolve.
                intent.putExtra("type", info.getType() + "");
                intent.putExtra("info_id", info.getInfo());
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        }
    }
}

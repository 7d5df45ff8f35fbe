/*
 * Runs third-party login: authorization asks the Umeng share SDK for the chosen platform's
 * profile, then sends the returned access token to a backend login endpoint through
 * BstRequestClient. Type 1 also sends the openid and device identifiers. On a response with code 0
 * the parsed user fields are written through SharedPrefHelper, isLogin is set true and
 * EventConfig.ACCOUNTLOGINSUCC is posted on the default EventBus; otherwise the server message is
 * toasted. All members share static state: the Context from the latest getInstance call, and one
 * progress HUD. That HUD is shown when authorization starts and closed by the request's finish
 * callback, by an SDK error or cancel, or after a fixed delay.
 */
package com.fenrimex.team.lexbst.widge.loginmanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.fenrimex.team.lexbst.immanager.model.UserInfo;
import com.fenrimex.team.lexbst.ui.bean.LoginRes;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.WeiXinRes;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.MacUtils;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.Utlis;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.progressutil.KProgressHUD;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthLoginManager {
    /**
     * Single progress dialog shared by every call; initProgress replaces it at each authorization,
     * and showProgress creates it if it is still null.
     */
    private static KProgressHUD hud;

    /**
     * Overwritten by every getInstance call, so callbacks from an earlier authorization use
     * whichever Context was passed last.
     */
    private static Context mContext;

    /**
     * Created when the class is initialized, so it posts to the looper of the thread that first
     * loads this class; scheduleDismiss relies on it.
     */
    private static Handler handler = new Handler();

    private static AuthLoginManager authLoginManager;
    private AuthLoginManager(){

    }


    /**
     * Creates the one instance lazily but stores the given context on every call, even when the
     * instance already exists.
     */
    public static AuthLoginManager getInstance(Context context){
        mContext=context;
        if (authLoginManager==null){
            authLoginManager=new AuthLoginManager();
        }
        return authLoginManager;
    }

    /*
        * type == 0 QQ授权登录
        * type == 1 微信授权登录
*/
    public void authorization(SHARE_MEDIA platform ,int type){
        // A fresh HUD replaces any earlier one before the SDK reports start, so showProgress in
        // onStart shows this new dialog.
        initProgress(mContext);
        // The cast requires mContext to be an Activity, or this line throws ClassCastException
        // before any request is made.
        UMShareAPI.get(mContext).getPlatformInfo((Activity) mContext, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                showProgress(mContext);

                //授权开始的回调
            }
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Logs only the key names of the returned map, not their values.
                Log.e("微信登录的数据为",data.keySet().toString());

                String openid = data.get("openid");

                String access_token = data.get("access_token");

                // Type 0 sends the token alone to QQLogin, and type 1 sends the token and openid
                // to weixinLogin. Any other type sends nothing, and the HUD then stays up until
                // the delayed dismiss.
                if (type == 0) {
                    QQLogin(access_token);
                } else if (type == 1) {
                    weixinLogin(access_token, openid);
                }
            }
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Authorization failure closes the HUD and shows a failure toast; no backend
                // request is made.
                closeProgress();
                Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                // Cancel closes the HUD without a toast.
                closeProgress();
            }
        });
    }

    /**
     * Posts {"access_token": token} to user/login/qqCallback; the HUD is closed in the finish
     * callback.
     */
    private void QQLogin(String token){
        try {
            final Gson gson = BstRequestClient.getInstance().getGson();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", token);
            BstRequestClient.getInstance().postNoFilt_N("user/login/qqCallback", jsonObject.toString(), "", new RequestCallBack() {


                @Override
                public void onResponse(String msg) {

                    // The body is parsed twice: first as RequestBean to read code and message,
                    // then, only when code is 0, as LoginRes for the user fields.
                    RequestBean requestBean = gson.fromJson(msg, RequestBean.class);
                    if (requestBean.getCode() == 0) {
                        LoginRes loginRes = gson.fromJson(msg, LoginRes.class);

                        // Every field is stored as a string; numeric ones such as mid, sex,
                        // city_code, shop_id and is_partner become text by appending an empty
                        // string.
                        SharedPrefHelper.putString(mContext, "avater_user", loginRes.getInfo().getAvatar());
                        SharedPrefHelper.putString(mContext, "mid_user", loginRes.getInfo().getMid() + "");
                        SharedPrefHelper.putString(mContext, "city_user", loginRes.getInfo().getCity());
                        SharedPrefHelper.putString(mContext, "nickname_user", loginRes.getInfo().getUsername());
                        SharedPrefHelper.putString(mContext, "sex_user", loginRes.getInfo().getSex() + "");
                        SharedPrefHelper.putString(mContext, "token_user", loginRes.getInfo().getToken());
                        SharedPrefHelper.putString(mContext, "openid_user", loginRes.getInfo().getOpenid());
                        SharedPrefHelper.putString(mContext, "city_code_user", loginRes.getInfo().getCity_code() + "");
                        SharedPrefHelper.putString(mContext, "province_code_user", loginRes.getInfo().getProvince_code());
                        SharedPrefHelper.putString(mContext, "province_user", loginRes.getInfo().getProvince());
                        SharedPrefHelper.putString(mContext, "shop_id_user", loginRes.getInfo().getShop_id() + "");
                        SharedPrefHelper.putBoolean(mContext, "isLogin", true);
                        SharedPrefHelper.putString(mContext, "is_partner_user", loginRes.getInfo().getIs_partner() + "");
                        SharedPrefHelper.putString(mContext, "usersign_user", loginRes.getInfo().getSig());
                        Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                        // Posted after all preferences above are written, so subscribers can read
                        // the stored login data.
                        EventBus.getDefault().post(EventConfig.ACCOUNTLOGINSUCC);


                    } else {
                        Toast.makeText(mContext, requestBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void failed(Exception e) {
                    // Any request failure gets the same generic network toast; the exception
                    // itself is not shown.
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void finish() {
                    // The HUD is closed here rather than in onResponse or failed.
                    closeProgress();
                }
            });
        }catch (JSONException e) {
            // If building the body throws, no request is sent and the HUD is left to the delayed
            // dismiss.
            e.printStackTrace();
        }

    }


    /**
     * Posts the token, openid and device identifiers to user/login/auth; unlike QQLogin, a success
     * also fills the in-memory UserInfo singleton.
     */
    private void weixinLogin(String token, String openid){
        try {
            final Gson gson = BstRequestClient.getInstance().getGson();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", token);
            jsonObject.put("openid", openid);
            jsonObject.put("IMEI", Utlis.getImei(mContext));
            jsonObject.put("MAC", MacUtils.getMac(mContext));
            jsonObject.put("ANDROIDID", Utlis.getAndroidId(mContext));
            // OPENUDID is always sent as an empty string.
            jsonObject.put("OPENUDID","");
            BstRequestClient.getInstance().postNoFilt_N("user/login/auth", jsonObject.toString(), "", new RequestCallBack() {


                @Override
                public void onResponse(String msg) {

                    RequestBean requestBean = gson.fromJson(msg, RequestBean.class);
                    if (requestBean.getCode() == 0) {
                        WeiXinRes loginRes = gson.fromJson(msg, WeiXinRes.class);

                        // The id and sig go into UserInfo as well as into preferences; the id is
                        // stored under the same mid_user key that QQLogin fills from getMid.
                        UserInfo.getInstance().setId(loginRes.getInfo().getId());
                        UserInfo.getInstance().setUserSig(loginRes.getInfo().getSig());

                        SharedPrefHelper.putString(mContext, "avater_user", loginRes.getInfo().getAvatar());
                        SharedPrefHelper.putString(mContext, "mid_user", loginRes.getInfo().getId() + "");
                        SharedPrefHelper.putString(mContext, "city_user", loginRes.getInfo().getCity());
                        SharedPrefHelper.putString(mContext, "nickname_user", loginRes.getInfo().getUsername());
                        SharedPrefHelper.putString(mContext, "sex_user", loginRes.getInfo().getSex() + "");
                        SharedPrefHelper.putString(mContext, "token_user", loginRes.getInfo().getToken());
                        SharedPrefHelper.putString(mContext, "openid_user", loginRes.getInfo().getOpenid());
                        SharedPrefHelper.putString(mContext, "city_code_user", loginRes.getInfo().getCity_code() + "");
                        SharedPrefHelper.putString(mContext, "province_code_user", loginRes.getInfo().getProvince_code());
                        SharedPrefHelper.putString(mContext, "province_user", loginRes.getInfo().getProvince());
                        SharedPrefHelper.putBoolean(mContext, "isLogin", true);
                        SharedPrefHelper.putString(mContext,"shop_id_user",loginRes.getInfo().getShop_id()+"");
                        SharedPrefHelper.putString(mContext, "is_partner_user", loginRes.getInfo().getIs_partner() + "");
                        SharedPrefHelper.putString(mContext, "usersign_user", loginRes.getInfo().getSig());
                        SharedPrefHelper.putString(mContext, "is_on_alipay", loginRes.getInfo().getIs_on_alipay());
                        // getSign() must be non-null in a successful response, or these three
                        // level lines throw and the success toast and event are skipped.
                        SharedPrefHelper.putString(mContext, "user_level", loginRes.getInfo().getSign().getLevel());
                        SharedPrefHelper.putString(mContext, "user_level_name", loginRes.getInfo().getSign().getName());
                        SharedPrefHelper.putString(mContext, "user_level_point", loginRes.getInfo().getSign().getPoint());
                        SharedPrefHelper.putString(mContext, "rand_string", loginRes.getInfo().getRand_string());
                        Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(EventConfig.ACCOUNTLOGINSUCC);

                    } else {
                        Toast.makeText(mContext, requestBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void failed(Exception e) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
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
     * Replaces the shared HUD with a new one for this context; a HUD created earlier is not
     * dismissed here.
     */
    private static void initProgress(Context mContext) {
        hud = KProgressHUD.create(mContext);
    }

    //打开加载
    public static void showProgress(Context mContext) {
        // Lazily creates the HUD, so showProgress also works when initProgress was never called.
        if (hud == null) {
            hud = KProgressHUD.create(mContext);
        }
        // Only a hidden HUD is styled, shown and given a dismiss timer, so repeated calls while it
        // is visible add no extra timers.
        if (!hud.isShowing()) {
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f)
                    .setLabel("正在加载...").show();
            scheduleDismiss();

        }

    }

    //关闭
    public static void closeProgress() {
        // Does nothing when no HUD exists or it is already hidden, so the several close paths can
        // all call it.
        if (hud != null && hud.isShowing())
            hud.dismiss();
    }

    private static void scheduleDismiss() {
        // After 15000 ms (15 s) dismisses whatever HUD the static field then refers to, capping
        // how long the loading dialog stays up even if no callback closes it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 15000);
    }
}

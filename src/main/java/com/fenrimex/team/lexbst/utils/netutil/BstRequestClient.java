/*
 * Sends form-encoded POST requests to Consts.APP_HOST plus a path, through one lazily created
 * singleton that shares an OkHttp client with 30-second timeouts. Every request is enqueued
 * asynchronously: OkHttp's worker thread reads the reply, then posts each RequestCallBack call
 * through one Handler, so callers are notified on that Handler's thread. postNoFilt wraps the
 * caller's param in fixed common fields and reads the reply's code, sending expired-token and
 * banned-user codes to login or ban dialogs instead of onResponse. post_ztk sends the caller's map
 * unchanged, and postNoFilt_N sends the common fields without inspecting the reply. A non-200
 * status, or a network failure when a callback is given, also runs TestRequestClient.testNet.
 */
package com.fenrimex.team.lexbst.utils.netutil;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.ForbiddenUserBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.widge.AppealLoginDialog;
import com.fenrimex.team.lexbst.widge.ForbiddenLoginDialog;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BstRequestClient {
    private static final String TAG = "BST.REQUEST==";
    /**
     * The single shared instance, built by the first getInstance call.
     */
    private static BstRequestClient mInstance;
    private OkHttpClient mOkHttpClient;
    /**
     * Every callback is posted through this Handler, so RequestCallBack methods run on its
     * Looper's thread, not on OkHttp's worker thread.
     */
    private Handler okHttpHandler;
    private Gson mGson;

    private BstRequestClient(){
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS);
        // new Handler() binds to the current thread's Looper and throws if that thread has none,
        // so the first getInstance call must come from a thread with a Looper, such as the main
        // thread.
        okHttpHandler = new Handler();
        mGson = new Gson();
        mOkHttpClient = okHttpClientBuilder.build();
    }

    /**
     * Double-checked creation: the outer check avoids locking once the instance exists, and the
     * inner check under the class lock stops two racing threads from both constructing one.
     */
    public static BstRequestClient getInstance(){
        if (mInstance==null){
            synchronized (BstRequestClient.class){
                if(mInstance == null){
                    mInstance = new BstRequestClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * Creates the Gson under the class lock only if it is null; the constructor already sets it,
     * so normally this just returns the field.
     */
    public Gson getGson(){
        if (mGson==null){
            synchronized (BstRequestClient.class){
                if (mGson==null){
                    mGson = new Gson();
                }
            }
        }
        return mGson;
    }

    /**
     * Posts the caller's map as the form fields, with none of the common fields the other methods
     * add. callBack may be null: results and failures are then dropped, though a non-200 reply
     * still runs testNet.
     */
    public void post_ztk(final String url, HashMap<String, String> map, final RequestCallBack callBack){
        RequestBody requestBody = setRequestBody(map,url);
        final Request request = new Request.Builder().post(requestBody).url(Consts.APP_HOST+url).build();
        final Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once. The Callback runs later on an OkHttp worker thread, which is
        // why each outcome is re-posted to okHttpHandler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (callBack!=null){
                    if (okHttpHandler == null){
                        okHttpHandler = new Handler();
                    }
                    okHttpHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On a network failure the callback sees finish first and then failed
                            // with the IOException, after testNet(null) has run.
                            TestRequestClient.getInstance().testNet(null);
                            callBack.finish();
                            callBack.failed(e);
                        }
                    });

                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-200 status only schedules a network check. The body is still read and
                    // passed to onResponse below, so callers get error replies as normal results.
                    if (response.code()!=200){
                        if (okHttpHandler == null){
                            okHttpHandler = new Handler();
                        }
                        okHttpHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                TestRequestClient.getInstance().testNet(null);
                            }
                        });
                    }
                    // Reads the whole body on the worker thread. If this or anything before it
                    // throws, the catch posts only finish, so neither onResponse nor failed
                    // reaches the caller.
                    final String respStr = response.body().string();
                    if (callBack!=null){
                        if (okHttpHandler == null){
                            okHttpHandler = new Handler();
                        }
                        okHttpHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // On success the order is onResponse then finish, the reverse of
                                // the failure path.
                                callBack.onResponse(respStr);
                                callBack.finish();
                            }
                        });
                    }
                } catch (Exception e) {
                    if (callBack!=null){
                        if (okHttpHandler == null){
                            okHttpHandler = new Handler();
                        }
                        okHttpHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.finish();
                            }
                        });
                    }
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Sends param inside fixed fields (partnerName, app version code, a random string and the
     * current area code). The reply's code then decides the outcome; mContext is used only to show
     * the login view or the ban dialogs.
     */
    public void postNoFilt(final Context mContext, final String url, String param, String headerToken, final RequestCallBack callBack){
        HashMap<String, String> map = new HashMap<String,String>();
        map.put("partnerName", "bst-project");
        map.put("param",param);
        map.put("__version", CTools.getVersionCode());
        map.put("rand_string", HUtils.getRandString());
        map.put("area_code", HUtils.getCurAreaCode());
        RequestBody requestBody = setRequestBody(map,url);
        final Request request = new Request.Builder().post(requestBody).url(Consts.APP_HOST+url).build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (callBack!=null){
                    if (okHttpHandler == null){
                        okHttpHandler = new Handler();
                    }
                    okHttpHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TestRequestClient.getInstance().testNet(null);
                            callBack.finish();
                            callBack.failed(e);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.code()!=200){
                        if (okHttpHandler == null){
                            okHttpHandler = new Handler();
                        }
                        okHttpHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                TestRequestClient.getInstance().testNet(null);
                            }
                        });
                    }
                    final String respStr = response.body().string();
                    // The reply is parsed only to read its code. A body that is not valid JSON
                    // throws into the catch, which posts finish alone.
                    RequestBean requestBean = mGson.fromJson(respStr, RequestBean.class);
                    // Codes 99 to 199 inclusive, for example 101, clear the stored login and show
                    // the login view even when callBack is null. onResponse is never called for
                    // them.
                    if (requestBean.getCode()>=99 && requestBean.getCode()<=199){
                        //token过期，直接跳转至登录界面进行登录
                        if (okHttpHandler == null){
                            okHttpHandler = new Handler();
                        }
                        okHttpHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                HUtils.clearLoginInfo();
                                LoginView.showLoginView(mContext);
                                if (callBack!=null){
                                    callBack.finish();
                                }
                            }
                        });

                    } else if (requestBean.getCode()==-111){
                        //用户被禁止登陆
                        //这里主要是为了获取申诉接口所需要的参数
                        final BaseBean<ForbiddenUserBean> forbiddenBean = getInstance().getGson().fromJson(respStr, new TypeToken<BaseBean<ForbiddenUserBean>>() {}.getType());
                        //然后显示禁用框
                        if (okHttpHandler == null){
                            okHttpHandler = new Handler();
                        }
                        // Code -111 has already been parsed a second time as
                        // BaseBean<ForbiddenUserBean>, which supplies the message and the info id
                        // the appeal dialog needs. finish runs before the dialog is shown, and
                        // onResponse is skipped.
                        okHttpHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack!=null){
                                    callBack.finish();
                                }
                                final ForbiddenLoginDialog forbiddenLoginDialog = ForbiddenLoginDialog.getInstance(mContext);
                                forbiddenLoginDialog.setMessage(forbiddenBean.getMessage());
                                forbiddenLoginDialog.setOnCancelListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        forbiddenLoginDialog.dismiss();
                                    }
                                });
                                forbiddenLoginDialog.setOnConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        forbiddenLoginDialog.dismiss();
                                        // Confirm swaps the ban dialog for an appeal dialog keyed
                                        // by the parsed info's id. Cancel only dismisses it.
                                        new AppealLoginDialog(mContext, forbiddenBean.getInfo().getId()).show();
                                    }
                                });
                                forbiddenLoginDialog.ShowForbidden();
                            }
                        });
                    } else {//验证通过
                        // Any other code, such as 0, 200 or -1, passes the raw reply to onResponse
                        // and then calls finish.
                        if (callBack!=null){
                            if (okHttpHandler == null){
                                okHttpHandler = new Handler();
                            }
                            okHttpHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onResponse(respStr);
                                    callBack.finish();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    if (callBack!=null){
                        if (okHttpHandler == null){
                            okHttpHandler = new Handler();
                        }
                        okHttpHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.finish();
                            }
                        });
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the same common fields as postNoFilt but does not inspect the reply. Every readable
     * body goes straight to onResponse, so callers must handle expired-token and banned codes
     * themselves.
     */
    public void postNoFilt_N(final String url, String param, String headerToken, final RequestCallBack callBack){
        HashMap<String, String> map = new HashMap<String,String>();
        map.put("partnerName", "bst-project");
        map.put("param",param);
        map.put("__version", CTools.getVersionCode());
        map.put("rand_string", HUtils.getRandString());
        map.put("area_code", HUtils.getCurAreaCode());
        RequestBody requestBody = setRequestBody(map,url);
        final Request request = new Request.Builder().post(requestBody).url(Consts.APP_HOST+url).build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (callBack!=null){
                    if (okHttpHandler == null){
                        okHttpHandler = new Handler();
                    }
                    okHttpHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TestRequestClient.getInstance().testNet(null);
                            callBack.finish();
                            callBack.failed(e);
                        }
                    });

                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.code()!=200){
                        if (okHttpHandler == null){
                            okHttpHandler = new Handler();
                        }
                        okHttpHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                TestRequestClient.getInstance().testNet(null);
                            }
                        });
                    }
                    final String respStr = response.body().string();
                    if (callBack!=null){
                        if (okHttpHandler == null){
                            okHttpHandler = new Handler();
                        }
                        okHttpHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onResponse(respStr);
                                callBack.finish();
                            }
                        });
                    }
                } catch (Exception e) {
                    if (callBack!=null){
                        if (okHttpHandler == null){
                            okHttpHandler = new Handler();
                        }
                        okHttpHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.finish();
                            }
                        });
                    }
                    e.printStackTrace();
                }
            }
        });
    }

   /**
    * Copies each map entry into a form-encoded body, in HashMap iteration order, so field order in
    * the body is not fixed. A null map gives an empty form rather than a null body.
    */
   private RequestBody setRequestBody(Map<String, String> BodyParams, String reqUrl){
        RequestBody requestBody = null;
        FormBody.Builder formEncodingBuilder = new FormBody.Builder();
        if(BodyParams != null){
            Iterator<String> iterator = BodyParams.keySet().iterator();
            String key = "";
            while (iterator.hasNext()){
                key = iterator.next().toString();
                formEncodingBuilder.add(key, BodyParams.get(key));
            }
        }
       requestBody = formEncodingBuilder.build();

       return requestBody;
   }
}

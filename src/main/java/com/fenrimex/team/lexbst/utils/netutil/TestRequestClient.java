/*
 * Checks that the app server is reachable by POSTing a small form to its stat endpoint, retrying
 * and switching hosts on failure, then telling the caller on the Handler's thread. testNet builds
 * the form with setRequestBody and enqueues it. One anonymous callback re-enqueues itself for each
 * new attempt, so it carries the retry counters held on the singleton from attempt to attempt. It
 * also rewrites the shared Consts.APP_HOST. Every call ends with finish() then onResponse("") when
 * a callback is given.
 */
package com.fenrimex.team.lexbst.utils.netutil;

import android.os.Handler;

import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.google.gson.Gson;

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

/**
 * <b>描述：</b><br>
 * 网络请求工具
 */
public class TestRequestClient {

    /**
     * One retry against the current host is allowed before the code moves to host switching.
     */
    private static final int maxLoadTimes = 1;//同一服务器最大重试次数
    private static final int maxDLoadTimes = 2;//最大切换dapi服务器次数
    private static TestRequestClient mInstance;
    private Handler okHttpHandler;
    private Gson mGson;
    private OkHttpClient mOkHttpClient;

    /**
     * Both counters are instance fields of the singleton, so every testNet call and every attempt
     * inside one call share them.
     */
    private int serversLoadTimes = 0;//重试次数
    private int serversDLoadTimes = 0;//切换dapi服务器次数

    private TestRequestClient() {

        // Each timeout is 200 ms, so an unreachable host fails fast and the whole retry ladder
        // ends quickly.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(200, TimeUnit.MILLISECONDS)
                .readTimeout(200, TimeUnit.MILLISECONDS)
                .writeTimeout(200, TimeUnit.MILLISECONDS);

        // A Handler built without a Looper binds to the current thread's Looper, so posted results
        // run on the thread that first called getInstance.
        okHttpHandler = new Handler();

        mGson = new Gson();

        mOkHttpClient = builder.build();
    }

    /**
     * Double-checked locking creates the single instance on the first call and returns it
     * afterwards.
     */
    public static TestRequestClient getInstance() {
        if (mInstance == null) {
            synchronized (TestRequestClient.class) {
                if (mInstance == null) {
                    mInstance = new TestRequestClient();
                }
            }
        }

        return mInstance;
    }

    public Gson getGson() {
        if (mGson == null) {
            synchronized (TestRequestClient.class) {
                if (mGson == null) {
                    mGson = new Gson();
                }
            }
        }

        return mGson;
    }

    /**
     * 网络连通测试
     *
     * @param callBack
     */
    public void testNet(final RequestCallBack callBack){
        HashMap<String, String> map = new HashMap<>();
        map.put("partnerName" , "bst-project");
        map.put("__version" , CTools.getVersionCode());
        // A random string gives each test request a different form value.
        map.put("rand_string", HUtils.getRandString());
        RequestBody requestBody = setRequestBody(map);

        Request request = new Request.Builder()
                .post(requestBody)
                .url(Consts.APP_HOST + "/server/stat").build();

        // enqueue runs asynchronously on OkHttp's threads, which is why results are posted through
        // okHttpHandler.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Ladder with all counters at zero: first failure retries the same request (load
                // 0→1). Second and third failures switch host (dapi 0→1→2). Fourth failure gives
                // up, so there are four attempts in total.
                if(serversLoadTimes < maxLoadTimes){
                    serversLoadTimes += 1;
                    // Passing this reuses the same callback, so the next result goes through the
                    // same counters and ladder.
                    mOkHttpClient.newCall(call.request()).enqueue(this);
                }else{
                    if(serversDLoadTimes < maxDLoadTimes ){
                        serversDLoadTimes += 1;
                        // Switches the global host to the system property, or else the backup
                        // default, and resends the original body. Any later request built from
                        // Consts.APP_HOST also goes there.
                        Consts.APP_HOST = System.getProperty("lexbst.app.host", "https://dapi.backup-server.example/index.php/");
                        Request.Builder builder = new Request.Builder();
                        builder.post(call.request().body()).url(Consts.APP_HOST + "/server/stat").build();
                        mOkHttpClient.newCall(builder.build()).enqueue(this);
                    }else{
                        // When attempts are exhausted, the host is set back to the property or
                        // main default and both counters return to zero. A later testNet then
                        // starts the ladder afresh.
                        Consts.APP_HOST = System.getProperty("lexbst.app.host", "https://app.main-server.example/index.php/");
                        serversDLoadTimes = 0;
                        serversLoadTimes = 0;
                        if (callBack != null) {
                            if (okHttpHandler == null) {
                                okHttpHandler = new Handler();
                            }

                            // The caller gets an empty string here just as on success, so the
                            // argument does not tell the two outcomes apart.
                            okHttpHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.finish();
                                    callBack.onResponse("");
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try{
                    // Any status other than 200, including other 2xx codes, goes through the same
                    // retry and switch ladder as a network failure.
                    if(response.code() != 200){
                        if(serversLoadTimes < maxLoadTimes){
                            serversLoadTimes += 1;
                            mOkHttpClient.newCall(call.request()).enqueue(this);
                        }else{
                            if(serversDLoadTimes < maxDLoadTimes ){
                                serversDLoadTimes += 1;
                                Consts.APP_HOST = System.getProperty("lexbst.app.host", "https://dapi.backup-server.example/index.php/");
                                Request.Builder builder = new Request.Builder();
                                builder.post(call.request().body()).url(Consts.APP_HOST + "/server/stat").build();
                                mOkHttpClient.newCall(builder.build()).enqueue(this);
                            }else{
                                Consts.APP_HOST = System.getProperty("lexbst.app.host", "https://app.main-server.example/index.php/");
                                serversDLoadTimes = 0;
                                serversLoadTimes = 0;
                                if (callBack != null) {
                                    if (okHttpHandler == null) {
                                        okHttpHandler = new Handler();
                                    }

                                    okHttpHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callBack.finish();
                                            callBack.onResponse("");
                                        }
                                    });
                                }
                            }
                        }
                        // Returning here keeps the success notification below from being posted
                        // while a retry is still in flight.
                        return;
                    }
                    // A 200 status counts as success; the response body is never read.
                    if (callBack != null) {
                        if (okHttpHandler == null) {
                            okHttpHandler = new Handler();
                        }

                        okHttpHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.finish();
                                callBack.onResponse("");
                            }
                        });
                    }
                }catch (Exception e){
                    // Any exception thrown while handling the response still notifies the caller
                    // the same way, then logs the stack trace.
                    if (callBack != null) {
                        if (okHttpHandler == null) {
                            okHttpHandler = new Handler();
                        }

                        okHttpHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.finish();
                                callBack.onResponse("");
                            }
                        });
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 配置网络请求参数
     *
     * @param map
     * @return
     */
    private RequestBody setRequestBody(Map<String, String> map) {
        // A null map yields an empty form body. Fields follow HashMap iteration order, so their
        // order in the body is not fixed.
        FormBody.Builder builder = new FormBody.Builder();
        if (map != null) {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                builder.add(key, map.get(key));
            }
        }

        return builder.build();
    }

}

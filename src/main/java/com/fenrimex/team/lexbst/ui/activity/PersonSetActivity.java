/*
 * Lets the signed-in user edit their avatar, name and sex, and hosts account actions and links to
 * other settings screens. initView fills the views from the values HUtils stores. The sex dialog
 * callbacks and the image picker change the pending sex and image, and the submit button sends
 * them. Submit either uploads a newly picked image first, whose completion listener then calls
 * commitInfo, or calls commitInfo directly. Logout and account deletion both post the token, then
 * clear stored login data, post a refresh event, stop push and finish.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ConfirmDialog;
import com.fenrimex.team.lexbst.ui.activity.set.InfoPushSetActivity;
import com.fenrimex.team.lexbst.ui.activity.set.PraiseSetActivity;
import com.fenrimex.team.lexbst.ui.activity.set.SysPermissionSetActivity;
import com.fenrimex.team.lexbst.ui.activity.store.GdAddressActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.CommonUtils;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.DataCacheClearUtil;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.SexView;
import com.fenrimex.team.lexbst.widge.jpush.JPushManager;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.google.gson.Gson;
import com.pgyer.pgyersdk.PgyerSDKManager;
import com.pgyer.pgyersdk.callback.CheckoutCallBack;
import com.pgyer.pgyersdk.model.CheckSoftModel;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置的界面
 */
public class PersonSetActivity extends BaseActivity implements View.OnClickListener, SexView.SelectSex {
    /**
     * Request code for BindPhoneActivity. When that request returns, onActivityResult ends this
     * screen with RESULT_OK, whatever the result code was.
     */
    private final int REQUEST_CODE_BINDPHONE = 10086;
    private LinearLayout ll_more_right;
    private SexView sexView;
    private ImageView user_portrait;
    private EditText username;
    private TextView user_sex;
    private TextView tvNewVersion;

    /**
     * Path or URL of the avatar shown now. It starts as the stored head URL and becomes a local
     * file path once an image is picked. Submit compares it with the stored head to decide whether
     * an upload is needed.
     */
    private String currentImg = "";
    /**
     * Avatar value that commitInfo sends. It stays the stored head URL unless an upload succeeds,
     * in which case the completion listener overwrites it with the hosted URL.
     */
    private String currentImg_upload = "";
    /**
     * Sex code sent to the server: 1 for 男, 2 for 女 and 0 for unknown. It matches the stored
     * "1"/"2" strings that initView reads.
     */
    private int sex = 0;
    /**
     * Last picker result. It is handed back through selectionMedia, so the picker opens with the
     * previous choice already marked.
     */
    private List<LocalMedia> dataList = new ArrayList<>();

    /**
     * Upload progress is ignored; formUpload still takes a listener, so an empty one is supplied.
     */
    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long l, long l1) {
        }
    };
    /**
     * Runs when the image upload ends, and the response string is parsed as YouPaiYunBean. A code
     * of 200 builds the avatar URL by prefixing the image host to the returned path, then
     * continues to commitInfo, whose finish callback closes the progress dialog. Any other code
     * closes the dialog here and shows a failure toast. A null or malformed response throws, and
     * the catch does the same, so a failed upload does not leave the dialog shown.
     */
    private UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean b, String s, Exception e) {
            try {
                YouPaiYunBean youPaiYunBean = new Gson().fromJson(s, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    currentImg_upload = "http://images.appsite.example/" + youPaiYunBean.getUrl();
                    commitInfo();
                } else {
                    closeProgress();
                    toast("上传头像失败,稍后再试!");
                }
            } catch (Exception e1) {
                closeProgress();
                toast("上传头像失败,稍后再试!");
                e1.printStackTrace();
            }

        }
    };
    /**
     * Form fields for the upload. initYouPaiYun fills them once, and each uploadImg call adds the
     * chosen file's content-md5.
     */
    final Map<String, Object> paramsMap = new HashMap<>();
    private TextView tv_cache;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_personset;
    }

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        // initView must run first because getVersionData and getCacheData write into tvNewVersion
        // and tv_cache, and initView is where those views are looked up.
        initView();
        initYouPaiYun();
        initSexDialog();
        getVersionData();
        getCacheData();
    }

    private void getCacheData() {
        try {
            // Shows the total cache size as the string DataCacheClearUtil returns. If reading it
            // throws, the label keeps its previous text.
            String totalCacheSize = DataCacheClearUtil.getTotalCacheSize(this);
            tv_cache.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("设置");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.user_portrait_rl).setOnClickListener(this);
        findViewById(R.id.user_name_rl).setOnClickListener(this);
        findViewById(R.id.user_sex_rl).setOnClickListener(this);
        findViewById(R.id.user_changeuser).setOnClickListener(this);
        findViewById(R.id.user_exit).setOnClickListener(this);
        findViewById(R.id.user_address).setOnClickListener(this);
        findViewById(R.id.user_feedback_rela).setOnClickListener(this);
        findViewById(R.id.rl_user_cancel).setOnClickListener(this);
        findViewById(R.id.rl_agreement).setOnClickListener(this);
        findViewById(R.id.rl_use_agreement).setOnClickListener(this);

        // The right header area serves as the submit button: it is made visible here and the
        // generic more button is hidden.
        ll_more_right = (LinearLayout) findViewById(R.id.ll_more_right);
        ll_more_right.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_right)).setText("提交");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        RelativeLayout userBind = (RelativeLayout) findViewById(R.id.user_bind);
        TextView tvUserBind = (TextView) findViewById(R.id.tv_user_bind);
        findViewById(R.id.rl_check).setOnClickListener(this);
        tvNewVersion = findViewById(R.id.tv_new_version);
        ll_more_right.setOnClickListener(this);
        user_portrait = (ImageView) findViewById(R.id.user_portrait);
        username = (EditText) findViewById(R.id.username);
        user_sex = (TextView) findViewById(R.id.user_sex);
        userBind.setOnClickListener(this);
        // The watcher is attached before the setText call below. Loading the stored name therefore
        // already runs afterTextChanged, which sets the submit button's initial enabled state.
        username.addTextChangedListener(textWatcher);
        // Both avatar fields start at the stored head. An untouched avatar therefore makes submit
        // skip the upload and resend the same URL.
        currentImg = HUtils.getUsetHead();
        currentImg_upload = HUtils.getUsetHead();
        ImageUtil.loadCircleImage(ApplicationUtil.getContext(), HUtils.getUsetHead(), user_portrait);
        username.setText(HUtils.getUserName());
        // Stored sex strings map to labels and codes. "1" gives 男 and 1, "2" gives 女 and 2, and
        // anything else, null included, gives 未知 and 0.
        if ("1".equals(HUtils.getUserSex())) {
            user_sex.setText("男");
            sex = 1;
        } else if ("2".equals(HUtils.getUserSex())) {
            user_sex.setText("女");
            sex = 2;
        } else {
            user_sex.setText("未知");
            sex = 0;
        }
        // Shows the bound phone number in full, or 未绑定 when no phone is bound.
        if (HUtils.isBindPhone()) {
            tvUserBind.setText(HUtils.getUserPhone());
        } else {
            tvUserBind.setText("未绑定");
        }
        findViewById(R.id.rl_praise).setOnClickListener(this);
        findViewById(R.id.rl_info_push).setOnClickListener(this);
        findViewById(R.id.rl_sys_permission).setOnClickListener(this);

        findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        tv_cache = (TextView) findViewById(R.id.tv_cache);

        findViewById(R.id.rl_personal_info).setOnClickListener(this);
        findViewById(R.id.rl_shared_inventory).setOnClickListener(this);
    }

    private void initSexDialog() {
        sexView = new SexView(this);
        sexView.setSelectSexListner(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back://返回
                finish();
                break;
            // Submit. The image is uploaded only when a new one was picked. The upload callback
            // then calls commitInfo itself, so commitInfo runs at most once on either path.
            case R.id.ll_more_right:
                showProgress();
                if (currentImg.equals(HUtils.getUsetHead())) {
                    commitInfo();
                } else {
                    uploadImg();
                }
                break;
            case R.id.user_feedback_rela://意见反馈
                Intent feedbackIntent = new Intent(PersonSetActivity.this, FeedBackSuggestActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.user_exit://退出登录
                loginout();
                break;
            case R.id.user_bind://绑定手机号
                Intent bindIntent = new Intent(PersonSetActivity.this, BindPhoneActivity.class);
                startActivityForResult(bindIntent, REQUEST_CODE_BINDPHONE);

                break;
            case R.id.user_portrait_rl:
                addMessPic();
                break;
            case R.id.user_sex_rl:
                // initSexDialog already builds the dialog; this branch only rebuilds it if the
                // field is null.
                if (sexView == null) {
                    sexView = new SexView(this);
                    sexView.setSelectSexListner(this);
                }
                sexView.show();
                break;
            case R.id.user_address://地址管理
                Intent addressIntent = new Intent(this, GdAddressActivity.class);
                addressIntent.putExtra("type", "1");
                startActivity(addressIntent);
                break;
            case R.id.rl_user_cancel:
                showCancelDialog();
                break;
            case R.id.rl_praise:
                PraiseSetActivity.getInstance(this);
                break;
            case R.id.rl_check:
                checkUpdate();
                break;
            case R.id.rl_info_push:
                InfoPushSetActivity.getInstance(this);
                break;
            case R.id.rl_sys_permission:
                SysPermissionSetActivity.getInstance(this);
                break;
            case R.id.rl_clear_cache:
                // Clears the cache, then re-reads the size so tv_cache shows the new total.
                DataCacheClearUtil.ClearCache(this);
                getCacheData();
                break;
            case R.id.rl_personal_info:
                PersonalInfoCollectedActivity.getInstance(this);
                break;
            case R.id.rl_shared_inventory:
                // Each of the three document rows opens PanoramicActivity with a fixed page
                // address in the "webUrl" extra.
                Intent yinsi = new Intent(this, PanoramicActivity.class);
                yinsi.putExtra("webUrl", "https://wechat.appsite.example/SDKChecklist.html");
                startActivity(yinsi);
                break;
            case R.id.rl_agreement:
                Intent xin = new Intent(this, PanoramicActivity.class);
                xin.putExtra("webUrl", "https://wechat.appsite.example/Covertagreement.html");
                startActivity(xin);
                break;
            case R.id.rl_use_agreement:
                Intent use = new Intent(this, PanoramicActivity.class);
                use.putExtra("webUrl", "https://wechat.appsite.example/Agreement");
                startActivity(use);
                break;
        }
    }

    private void checkUpdate() {
        // Asks PgyerSDKManager whether a newer build exists. If one does, its download URL, update
        // notes, build name and version go to UpgradeActivity as extras. If none does, a toast
        // says the app is current. Failures show nothing.
        PgyerSDKManager.checkVersionUpdate(new CheckoutCallBack() {
            @Override
            public void onNewVersionExist(CheckSoftModel checkSoftModel) {
                Intent intent = new Intent(PersonSetActivity.this, UpgradeActivity.class);
                intent.putExtra("url", checkSoftModel.getDownloadURL());
                intent.putExtra("note", checkSoftModel.getBuildUpdateDescription());
                intent.putExtra("buildName", checkSoftModel.getBuildName());
                intent.putExtra("buildVersion", checkSoftModel.getBuildVersion());
                startActivity(intent);
            }

            @Override
            public void onNonentityVersionExist(String s) {
                ToastUtil.showShortToast("已是最新版本！");
            }

            @Override
            public void onFail(String s) {

            }
        });
    }

    private void showCancelDialog() {
        // Account deletion asks for confirmation first. Confirm runs cancellation and closes the
        // dialog; cancel only closes it.
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("确认注销账户？");
        confirmDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancellation();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();
    }

    private void getVersionData() {
        // Reads a stored new-version flag instead of querying the update service. Otherwise it
        // shows the current versionName, which is empty when the package lookup fails.
        if (HUtils.getNewVersion()) {
            tvNewVersion.setText("发现新版本!");
        } else {
            String version = getVersionName();
            tvNewVersion.setText(String.format("已是最新版本!  %s", version));
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Submit is enabled only while the name has non-whitespace text. For example, "  "
            // trims to empty and disables the button.
            if (!TextUtils.isEmpty(editable.toString().trim())) {
                ll_more_right.setEnabled(true);
            } else {
                ll_more_right.setEnabled(false);
            }
        }
    };

    /**
     * Returns the versionName, or "" if the package lookup fails.
     */
    private String getVersionName() {
        String versionName = "";//版本号
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void cancellation() {
        // Posts the token to the account-deletion endpoint. On a response it clears stored login
        // data and posts REFRESH_USER_INFO so listeners refresh user state. It also stops push and
        // clears its tags, sets the share API to re-authorise on the next user-info fetch, and
        // closes this screen. The failed and finish callbacks do nothing, and this path shows no
        // progress dialog.
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "user/personal/accountdelete", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    HUtils.clearLoginInfo();
                    EventBus.getDefault().post(EventConfig.REFRESH_USER_INFO);
                    UMShareConfig config = new UMShareConfig();
                    config.isNeedAuthOnGetUserInfo(true);
                    JPushManager.getInstance().stopJPush(ApplicationUtil.getContext());
                    JPushManager.getInstance().cleanTags(ApplicationUtil.getContext());
                    UMShareAPI.get(PersonSetActivity.this).setShareConfig(config);
                    PersonSetActivity.this.finish();
                }

                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard, which the name field may have opened, whenever the screen
        // pauses.
        CommonUtils.hideKeyboard(this);
    }

    @Override
    public void man() {
        sex = 1;
        user_sex.setText("男");
    }

    @Override
    public void woman() {
        sex = 2;
        user_sex.setText("女");
    }

    private void uploadImg() {
        // Treats currentImg as a local file path, which holds only after onActivityResult has
        // replaced the stored URL; submit calls this only in that case. The file's MD5 is added to
        // the shared form fields. The operator name is passed together with the MD5 of the
        // password, and the outcome arrives in completeListener.
        File file = new File(currentImg);
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener, progressListener);
    }

    private void commitInfo() {
        // Sends the token, the trimmed name, the avatar and sex as a string; for example, sex 2
        // becomes "2". The same four pairs also go into a TreeMap, which orders them by key
        // (avatar, sex, token, username). JsonEncryption.getMd5Str therefore sees them in a fixed
        // order when it builds the request's fourth argument. On a response the screen returns
        // RESULT_OK and finishes. The finish callback closes the progress dialog that submit
        // opened.
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("username", username.getText().toString().trim());
            object.put("avatar", currentImg_upload);
            object.put("sex", sex + "");
            TreeMap<String, Object> map = new TreeMap<String, Object>();
            map.put("token", HUtils.getToken());
            map.put("username", username.getText().toString().trim());
            map.put("avatar", currentImg_upload);
            map.put("sex", sex + "");
            BstRequestClient.getInstance().postNoFilt(this, "user/personal/updateUserInfo", object.toString(), JsonEncryption.getMd5Str(map), new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setResult(RESULT_OK);
                    PersonSetActivity.this.finish();
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loginout() {
        try {
            // Shows progress and posts the token to the logout endpoint; progress closes on the
            // response and again in finish. Only a parsed code of 0 clears login data, posts
            // REFRESH_USER_INFO, stops push, clears its tags, resets the share config and
            // finishes. Any other code leaves the user signed in on this screen.
            showProgress();
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "user/login/logout", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    closeProgress();
                    RequestBean requestBean = BstRequestClient.getInstance().getGson().fromJson(result, RequestBean.class);
                    if (requestBean.getCode() == 0) {
                        HUtils.clearLoginInfo();
                        EventBus.getDefault().post(EventConfig.REFRESH_USER_INFO);
                        UMShareConfig config = new UMShareConfig();
                        config.isNeedAuthOnGetUserInfo(true);
                        JPushManager.getInstance().stopJPush(ApplicationUtil.getContext());
                        JPushManager.getInstance().cleanTags(ApplicationUtil.getContext());
                        UMShareAPI.get(PersonSetActivity.this).setShareConfig(config);
                        PersonSetActivity.this.finish();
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

    private void initYouPaiYun() {
        // Fills the shared upload fields once at start. They are the bucket from Consts, a
        // save-key path template, a return URL, and an apps array holding one thumbnail task.
        // uploadImg later adds content-md5 to this same map.
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");

        JSONArray apps = new JSONArray();
        JSONObject imgObj = new JSONObject();
        try {
            imgObj.put("name", "thumb");
            imgObj.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            imgObj.put("save_as", "/path/to/wm_102.jpg");
            imgObj.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apps.put(imgObj);
        paramsMap.put("apps", apps);
    }

    /**
     * 从相册选择头像图片
     */
    public void addMessPic() {
        // Opens the gallery for exactly one image, since min and max are both 1, with no camera
        // button and compression on. The result arrives in onActivityResult under request code
        // 188.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).theme(R.style.picture_default_style).maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(2)// 选择模式
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .compress(true)// 是否压缩
                .synOrAsy(false)//同步true或异步false 压缩
                .glideOverride(160, 160)// 长宽
                .isGif(true)// 是否显示gif
                .selectionMedia(dataList)// 是否传入已选图片
                .cropCompressQuality(50)// 裁剪压缩质量
                .minimumCompressSize(600)// 小于600kb的图片不压缩
                .forResult(188); //结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 188 is the picker. The compressed path is used when the picker compressed the
        // image, otherwise the original path. The preview updates at once, but nothing is uploaded
        // until submit.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            dataList = PictureSelector.obtainMultipleResult(data);
            if (dataList.size() > 0) {
                LocalMedia media = dataList.get(0);
                if (media.isCompressed()) {
                    currentImg = media.getCompressPath();
                } else {
                    currentImg = media.getPath();
                }
                ImageUtil.loadCircleImage(ApplicationUtil.getContext(), currentImg, user_portrait);
            }
        } else if (requestCode == REQUEST_CODE_BINDPHONE)

        {
            // Returning from phone binding ends this screen with RESULT_OK whatever the bind
            // screen returned.
            setResult(RESULT_OK);
            finish();
        }

    }
}

/*
 * Lets a shop view and submit its business-licence certification (licence image, legal person and
 * company name), plus a hygiene permit image when the shop is flagged as food category. On start
 * it reads the intent extras, fills the shared UpYun form-upload parameters and fetches any
 * existing certification, filling the form and keeping the server image URLs. Submitting runs a
 * chain of steps: upload the licence unless a server URL exists, then for food shops upload the
 * permit unless a server URL exists, then post all fields. Each step's callback starts the next
 * one, and a failed step closes the progress dialog with a toast. Local paths (yyPhoto, wsPhoto),
 * server URLs (license_img, hygienic) and the URLs to send (uploadUrl, uploadUrl_ws) are fields
 * shared by these steps, and canClick re-reads them after every text or image change.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.CommitAuthDetailBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PhotoView;
import com.fenrimex.team.lexbst.widge.RoundAngleImageView;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证信息
 */
public class BstStoreAuthActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each image slot toggles between its "add" text and an image with a delete button; the
     * *_other views belong to the read-only layout shown when viewing another shop.
     */
    private TextView auth_add_img, auth_commit, auth_name_other, gs_name_other,
            tv_state, tv_reason, auth_add_img_ws, food_cate_tv; //添加营业执照,提交按钮
    private EditText auth_name_et; //营业执照 法人
    private EditText gs_name_et; //公司名称
    private ImageView auth_img, auth_img_del, auth_img_other, auth_img_other_ws; //营业执照 法人图片
    private LinearLayout auth_img_ws_title, food_cate_ll;
    private ImageView auth_img_ws, auth_img_del_ws;
    /**
     * uploadUrl and uploadUrl_ws are the values commitInfo sends as license and hygienic; a
     * non-empty authId makes the commit carry the existing record id.
     */
    private String uploadUrl = "", uploadUrl_ws = "", authId = "";
    /**
     * status and isFoodCate start from the intent (null if the extra is missing, which fails every
     * "0"/"1" check); isFoodCate is later overwritten by the detail response, and license_img and
     * hygienic hold server URLs from it.
     */
    private String shopId, status, license_img = "", hygienic, isFoodCate;
    private RelativeLayout reason_rela;
    /**
     * Filled from each detail response with the licence URL and then the permit URL, so the viewer
     * opened at index 0 starts on the licence.
     */
    private final List<String> storeAlbumUrlList = new ArrayList<>(); //用于查看相册的集合
    /**
     * These codes are used only as values of mType; the picker itself always returns under request
     * code 188.
     */
    public static final int REQUEST_CODE_SELECT_WS = 101, REQUEST_CODE_SELECT = 100;
    /**
     * Both pickers share request code 188, so this records which image slot the pending result
     * belongs to.
     */
    private int mType;
    /**
     * Passed to the picker as preselected media, so an image already chosen or loaded from the
     * server shows as selected; the picker result replaces the list.
     */
    private List<LocalMedia> selectWsList = new ArrayList<>();
    private List<LocalMedia> selectList = new ArrayList<>();

    @Override
    protected void beforeSetView() {
        // Called once the content view is bound (BaseActivity binds it first).
        QMUIStatusBarHelper.translucent(this);
        // initView must run first because the detail callback writes into the views it binds, and
        // paramsMap must be filled before any upload can start.
        initView();
        initYouPaiYun();
        getDetailData();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_bststoreauth;
    }

    private void initView() {
        status = getIntent().getStringExtra("status");
        shopId = getIntent().getStringExtra("shopId");
        isFoodCate = getIntent().getStringExtra("isFoodCate");
        auth_add_img = findViewById(R.id.auth_add_img);
        auth_commit = findViewById(R.id.auth_commit);
        auth_name_et = findViewById(R.id.auth_name_et);
        gs_name_et = findViewById(R.id.gs_name_et);
        auth_img = findViewById(R.id.auth_img);
        auth_img_del = findViewById(R.id.auth_img_del);
        auth_img_other = findViewById(R.id.auth_img_other);
        auth_img_other_ws = findViewById(R.id.auth_img_other_ws);
        auth_name_other = findViewById(R.id.auth_name_other);
        gs_name_other = findViewById(R.id.gs_name_other);
        RoundAngleImageView img_photo = findViewById(R.id.img_photo);
        LinearLayout llSelf = findViewById(R.id.self);
        LinearLayout llOther = findViewById(R.id.other);
        tv_state = findViewById(R.id.tv_state);
        reason_rela = findViewById(R.id.reason_rela);
        tv_reason = findViewById(R.id.tv_reason);
        auth_add_img_ws = findViewById(R.id.auth_add_img_ws);
        auth_img_ws = findViewById(R.id.auth_img_ws);
        auth_img_del_ws = findViewById(R.id.auth_img_del_ws);
        food_cate_tv = findViewById(R.id.food_cate_tv);
        food_cate_ll = findViewById(R.id.food_cate_ll);
        auth_img_ws_title = findViewById(R.id.auth_img_ws_title);
        /**设置标题栏*/
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("认证信息");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        /**注册监听事件*/
        auth_add_img.setOnClickListener(this);
        auth_add_img_ws.setOnClickListener(this);
        auth_commit.setOnClickListener(this);
        auth_img_del.setOnClickListener(this);
        auth_img_del_ws.setOnClickListener(this);
        auth_img_other.setOnClickListener(this);
        auth_img_other_ws.setOnClickListener(this);
        img_photo.setOnClickListener(this);
        auth_name_et.addTextChangedListener(textWatcher);
        gs_name_et.addTextChangedListener(textWatcher);
        // With a logged-in shop id that differs from shopId, the read-only layout is shown and
        // nothing is editable; otherwise, including when no shop id is stored, the editable layout
        // is shown and canClick disables submit until the form is complete.
        if (!TextUtils.isEmpty(HUtils.getShop_id()) && !HUtils.getShop_id().equals(shopId)) {
            llSelf.setVisibility(View.GONE);
            llOther.setVisibility(View.VISIBLE);
        } else {
            llSelf.setVisibility(View.VISIBLE);
            llOther.setVisibility(View.GONE);
            canClick();
        }
    }

    private void initYouPaiYun() {
        // paramsMap is shared by the licence and permit uploads; only content-md5 is replaced for
        // each file.
        paramsMap.put("bucket", Consts.SPACE);
        // Path template expanded by the upload service: date parts, a random 32-character name and
        // the original file suffix.
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");

        // An extra processing task sent along with every upload form, built once here.
        JSONArray apps = new JSONArray();
        JSONObject app1 = new JSONObject();
        try {
            app1.put("name", "thumb");//缩略图参数
            app1.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            app1.put("save_as", "/path/to/wm_102.jpg");
            app1.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The task is added even if a put failed, so it may be incomplete.
        apps.put(app1);
        paramsMap.put("apps", apps);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.auth_commit:
                hideSoftInput();
                showProgress();
                // A status of "0" from the intent stops here with a toast, closing the progress
                // dialog that was just opened.
                if ("0".equals(status)) {
                    toast("您的申请正在审核中,请稍后再试!");
                    closeProgress();
                    return;
                }
                // Four routes: a food shop with a server licence URL goes to uploadWs, a food shop
                // without one uploads the licence first; a non-food shop with a URL commits at
                // once, one without uploads first. For example, a non-food shop with only a local
                // licence goes upLoadYY, completeListener, then commitInfo.
                if ("1".equals(isFoodCate)) {
                    if (!TextUtils.isEmpty(license_img)) {
                        uploadUrl = license_img;
                        uploadWs();
                    } else {
                        upLoadYY();
                    }
                } else {
                    if (!TextUtils.isEmpty(license_img)) {
                        uploadUrl = license_img;
                        commitInfo();
                    } else {
                        upLoadYY();
                    }
                }
                break;
            case R.id.auth_add_img: //上传营业执照
                addMessPic();
                break;
            case R.id.auth_add_img_ws: //卫生许可证
                addWSPic();
                break;
            case R.id.auth_img_del: //删除营业执照
                // Clears both the local path and the server URL so onClick will not reuse the old
                // image, and clears selectList so the picker does not preselect it; setImg(0)
                // shows the add button and re-runs canClick, disabling submit.
                if (!TextUtils.isEmpty(yyPhoto) || !TextUtils.isEmpty(license_img)) {
                    uploadUrl = "";
                    license_img = "";
                    selectList.clear();
                    yyPhoto = "";
                    setImg(0);
                }
                break;
            case R.id.auth_img_del_ws: //删除卫生许可证
                // Same as the licence case for the permit slot, using selectWsList and setImg(1).
                if (!TextUtils.isEmpty(wsPhoto) || !TextUtils.isEmpty(hygienic)) {
                    uploadUrl_ws = "";
                    hygienic = "";
                    wsPhoto = "";
                    selectWsList.clear();
                    setImg(1);
                }
                break;
            case R.id.auth_img_other: //查看营业执照
                // The list is empty until a detail response has arrived, so there is nothing to
                // show before that.
                if (storeAlbumUrlList.size() > 0)
                    ImageZoom.show(BstStoreAuthActivity.this, 0, storeAlbumUrlList);
                break;
            case R.id.img_photo: //查看示例图
                showPhotoView();
                break;
        }
    }

    /**
     * Posts shop_id to the detail endpoint; on code 0 it fills both the editable and read-only
     * views, keeps the server URLs, id and food flag for the submit chain, then re-evaluates the
     * submit button. The finish callback closes the progress dialog.
     */
    private void getDetailData() {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shop_id", shopId);
            BstRequestClient.getInstance().postNoFilt(this, "license/detail_v2",
                    jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // A parse failure or a missing info object throws into the catch
                                // below, which also skips canClick.
                                CommitAuthDetailBean commitAuthDetailBean = BstRequestClient.getInstance()
                                        .getGson().fromJson(response, CommitAuthDetailBean.class);
                                if (commitAuthDetailBean.getCode() == 0) {
                                    auth_name_et.setText(commitAuthDetailBean.getInfo().getLegal_person());
                                    auth_name_other.setText(commitAuthDetailBean.getInfo().getLegal_person());
                                    gs_name_et.setText(commitAuthDetailBean.getInfo().getCompany());
                                    gs_name_other.setText(commitAuthDetailBean.getInfo().getCompany());
                                    // Keeping these server URLs is what lets onClick and uploadWs
                                    // skip re-uploading unchanged images.
                                    license_img = commitAuthDetailBean.getInfo().getLicense();
                                    hygienic = commitAuthDetailBean.getInfo().getHygienic();
                                    authId = commitAuthDetailBean.getInfo().getId();
                                    // The server value replaces the food flag passed in the
                                    // intent, and every later "1" check uses it.
                                    isFoodCate = commitAuthDetailBean.getInfo().getIs_food_cate();
                                    if (!TextUtils.isEmpty(license_img)) {
                                        ImageUtil.loadImageMemory(ApplicationUtil.getContext(),
                                                commitAuthDetailBean.getInfo().getLicense(),
                                                auth_img);
                                        ImageUtil.loadImageMemory(ApplicationUtil.getContext(),
                                                commitAuthDetailBean.getInfo().getLicense(),
                                                auth_img_other);
                                        auth_img.setVisibility(View.VISIBLE);
                                        auth_img_del.setVisibility(View.VISIBLE);
                                        auth_add_img.setVisibility(View.GONE);
                                        //用于编辑时回显图片
                                        LocalMedia localMedia = new LocalMedia();
                                        localMedia.setPath(commitAuthDetailBean.getInfo().getLicense());
                                        localMedia.setMimeType(PictureMimeType.TYPE_IMAGE);
                                        selectList.add(localMedia);
                                    } else {
                                        auth_img.setVisibility(View.GONE);
                                        auth_img_del.setVisibility(View.GONE);
                                        auth_add_img.setVisibility(View.VISIBLE);
                                    }
                                    if ("1".equals(commitAuthDetailBean.getInfo().getIs_food_cate())) {
                                        food_cate_tv.setVisibility(View.VISIBLE);
                                        food_cate_ll.setVisibility(View.VISIBLE);
                                        auth_img_ws_title.setVisibility(View.VISIBLE);
                                        if (!TextUtils.isEmpty(hygienic)) {
                                            ImageUtil.loadImageMemory(ApplicationUtil.getContext(),
                                                    commitAuthDetailBean.getInfo().getHygienic(),
                                                    auth_img_ws);
                                            ImageUtil.loadImageMemory(ApplicationUtil.getContext(),
                                                    commitAuthDetailBean.getInfo().getHygienic(),
                                                    auth_img_other_ws);
                                            auth_img_ws.setVisibility(View.VISIBLE);
                                            auth_img_del_ws.setVisibility(View.VISIBLE);
                                            auth_add_img_ws.setVisibility(View.GONE);
                                            //用于编辑时回显图片
                                            LocalMedia localMedia = new LocalMedia();
                                            localMedia.setPath(commitAuthDetailBean.getInfo().getHygienic());
                                            localMedia.setMimeType(PictureMimeType.TYPE_IMAGE);
                                            selectWsList.add(localMedia);
                                        } else {
                                            auth_img_ws.setVisibility(View.GONE);
                                            auth_img_del_ws.setVisibility(View.GONE);
                                            auth_add_img_ws.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        food_cate_tv.setVisibility(View.GONE);
                                        food_cate_ll.setVisibility(View.GONE);
                                        auth_img_ws_title.setVisibility(View.GONE);
                                    }

                                    // For the logged-in shop's own record, a status of "0" shows
                                    // the state label and disables the button, both text fields
                                    // and the licence delete button.
                                    if (!TextUtils.isEmpty(HUtils.getShop_id()) && HUtils.getShop_id().equals(shopId)) {
                                        if ("0".equals(commitAuthDetailBean.getInfo().getStatus())) {
                                            tv_state.setVisibility(View.VISIBLE);
                                            auth_commit.setEnabled(false);
                                            auth_name_et.setEnabled(false);
                                            gs_name_et.setEnabled(false);
                                            auth_img_del.setEnabled(false);
                                        }
                                    }
                                    // Status "2" shows the panel with the reason text from the
                                    // server; any other status hides it.
                                    if ("2".equals(commitAuthDetailBean.getInfo().getStatus())) {
                                        reason_rela.setVisibility(View.VISIBLE);
                                        tv_reason.setText(commitAuthDetailBean.getInfo().getReason());
                                    } else {
                                        reason_rela.setVisibility(View.GONE);
                                    }
                                    storeAlbumUrlList.add(license_img);
                                    storeAlbumUrlList.add(hygienic);
                                    auth_commit.setText("提交");
                                    if ("1".equals(isFoodCate)) {
                                        food_cate_tv.setVisibility(View.VISIBLE);
                                        food_cate_ll.setVisibility(View.VISIBLE);
                                    } else {
                                        food_cate_tv.setVisibility(View.GONE);
                                        food_cate_ll.setVisibility(View.GONE);
                                    }
                                } else {
                                    toast(commitAuthDetailBean.getMessage());
                                }
                                // Re-evaluates the submit button now that the server URLs and text
                                // are set; the setText calls above have already triggered it
                                // through the text watcher.
                                canClick();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void finish() {
                            closeProgress();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 营业执照　
     */
    private String yyPhoto;
    /**
     * 卫生许可证
     */
    private String wsPhoto;
    /**
     * Upload progress is not shown; the listener exists because formUpload takes one.
     */
    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long l, long l1) {

        }
    };
    private final Map<String, Object> paramsMap = new HashMap<>();

    /**
     * Handles the end of the licence upload: failure, a code other than 200 or an empty URL closes
     * the progress with a toast; otherwise the URL becomes uploadUrl and the chain moves on to the
     * permit or the commit.
     */
    private UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String response, Exception error) {
            try {
                if (!isSuccess) {
                    toast("上传数据有误,请稍后再试");
                    closeProgress();
                    return;
                }
                // The response is the upload service's JSON, parsed here with its own Gson rather
                // than the request client's.
                YouPaiYunBean youPaiYunBean = (new Gson()).fromJson(response, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    uploadUrl = youPaiYunBean.getUrl();
                    if (TextUtils.isEmpty(uploadUrl)) {
                        closeProgress();
                        toast("上传数据有误,请稍后再试");
                        return;
                    }
                    // For food-category shops, the permit is uploaded next unless a server permit
                    // URL already exists, which uploadWs then sends.
                    if ("1".equals(isFoodCate)) {
                        uploadWs();
                    } else {
                        commitInfo();
                    }
                } else {
                    closeProgress();
                    toast("上传数据有误,请稍后再试");
                }
            } catch (Exception e) {
                closeProgress();
                e.printStackTrace();
                toast("上传数据有误,请稍后再试");
            }
        }
    };

    /**
     * Uploads the locally picked licence file; the file's MD5 is sent as content-md5, and the
     * operator name with the MD5 of the password from Consts are passed as the library's signing
     * inputs. Without a local path the chain stops with a toast.
     */
    private void upLoadYY() {
        if (!TextUtils.isEmpty(yyPhoto)) {
            File mFile = new File(yyPhoto);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(mFile));
            UploadEngine.getInstance().formUpload(mFile, paramsMap, Consts.OPERATER,
                    UpYunUtils.md5(Consts.PASSWORD), completeListener, progressListener);
        } else {
            closeProgress();
            toast("请选择营业执照!");
        }
    }

    /**
     * Permit step: an existing server URL is sent as is and commits directly; otherwise the local
     * file is uploaded and completeListener_ws commits; with neither the chain stops. For example,
     * a permit loaded from the server and left undeleted skips the upload.
     */
    private void uploadWs() {
        if (!TextUtils.isEmpty(hygienic)) {
            uploadUrl_ws = hygienic;
            commitInfo();
        } else if (!TextUtils.isEmpty(wsPhoto)) {
            File mFile = new File(wsPhoto);
            // Overwrites the licence file's MD5 left in the shared paramsMap.
            paramsMap.put("content-md5", UpYunUtils.md5Hex(mFile));
            UploadEngine.getInstance().formUpload(mFile, paramsMap, Consts.OPERATER,
                    UpYunUtils.md5(Consts.PASSWORD), completeListener_ws, progressListener_ws);
        } else {
            closeProgress();
            toast("请选择卫生许可证!");
        }
    }

    private UpProgressListener progressListener_ws = new UpProgressListener() {
        @Override
        public void onRequestProgress(long l, long l1) {

        }
    };
    /**
     * Mirrors completeListener for the permit: a code of 200 with a non-empty URL sets
     * uploadUrl_ws and commits, and any other outcome closes the progress with a toast.
     */
    private UpCompleteListener completeListener_ws = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String response, Exception error) {
            try {
                if (!isSuccess) {
                    toast("上传数据有误,请稍后再试");
                    closeProgress();
                    return;
                }
                YouPaiYunBean youPaiYunBean = (new Gson()).fromJson(response, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    uploadUrl_ws = youPaiYunBean.getUrl();
                    if (TextUtils.isEmpty(uploadUrl_ws)) {
                        closeProgress();
                        toast("上传数据有误,请稍后再试");
                        return;
                    }
                    commitInfo();
                } else {
                    closeProgress();
                    toast("上传数据有误,请稍后再试");
                }
            } catch (Exception e) {
                closeProgress();
                e.printStackTrace();
                toast("上传数据有误,请稍后再试");
            }
        }
    };

    /**
     * 提交营业执照认证
     */
    private void commitInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The id is sent only when a record was loaded, so a new shop's commit has no id.
            if (!TextUtils.isEmpty(authId)) {
                jsonObject.put("id", authId);
            }
            // hygienic is sent only for food shops, so uploadUrl_ws is ignored otherwise.
            if ("1".equals(isFoodCate)) {
                jsonObject.put("hygienic", uploadUrl_ws);
            }
            jsonObject.put("shop_id", shopId);
            jsonObject.put("license", uploadUrl);
            // Names are trimmed, matching the trimmed checks in canClick.
            jsonObject.put("legal_person", auth_name_et.getText().toString().trim());
            jsonObject.put("company", gs_name_et.getText().toString().trim());
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "license/addOrEditLicense_v2",
                    jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject1 = new JSONObject(response);
                                // getString also returns a numeric code as text, so a code of 0
                                // given as a number or a string both match.
                                if ("0".equals(jsonObject1.getString("code"))) {
                                    // finish only schedules the activity to close, so the event
                                    // below is still posted; it tells other subscribers to
                                    // refresh.
                                    BstStoreAuthActivity.this.finish();
                                    EventBus.getDefault().post(EventConfig.RRESH_GOODS_MANAGER_STATE);
                                }
                                // The server message is shown whether the commit succeeded or not.
                                toast(jsonObject1.getString("message"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception e) {
                        }

                        @Override
                        public void finish() {
                            closeProgress();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加营业执照
     */
    private void addMessPic() {
        // mType must be set before the picker opens so onActivityResult can route the shared
        // request code.
        mType = REQUEST_CODE_SELECT;
        choosePhoto(selectList);
    }

    /**
     * 添加卫生许可证
     */
    private void addWSPic() {
        mType = REQUEST_CODE_SELECT_WS;
        choosePhoto(selectWsList);

    }

    /**
     * 选择图片
     */
    private void choosePhoto(List<LocalMedia> selectionMedia) {
        // Single-image gallery picker (min and max one, no camera) with compression turned on; the
        // result comes back to onActivityResult under code 188.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).theme(R.style.picture_default_style).maxSelectNum(1).minSelectNum(1).imageSpanCount(3).selectionMode(2).isCamera(false).isZoomAnim(true).compress(true).synOrAsy(false).glideOverride(160, 160).selectionMedia(selectionMedia).cropCompressQuality(50).minimumCompressSize(600).forResult(188);
    }

    /**
     * 检测 editText所有已填信息
     */
    private void canClick() {
        // Submit needs both trimmed names and a licence, local or from the server, plus a permit
        // for food shops. For example, a food shop with names filled and a server licence URL but
        // no permit stays disabled.
        boolean iCanClick;
        if ("1".equals(isFoodCate)) {
            iCanClick = !auth_name_et.getText().toString().trim().isEmpty() && !gs_name_et.getText().toString().trim().isEmpty() && (!TextUtils.isEmpty(yyPhoto) || !TextUtils.isEmpty(license_img)) && (!TextUtils.isEmpty(wsPhoto) || !TextUtils.isEmpty(hygienic));
        } else {
            iCanClick = !auth_name_et.getText().toString().trim().isEmpty() && !gs_name_et.getText().toString().trim().isEmpty() && (!TextUtils.isEmpty(yyPhoto) || !TextUtils.isEmpty(license_img));
        }
        if (iCanClick) {
            auth_commit.setBackgroundResource(R.drawable.share_auth_write_commit);
            auth_commit.setEnabled(true);
        } else {
            auth_commit.setBackgroundResource(R.drawable.bg_bt_noclick_auth);
            auth_commit.setEnabled(false);
        }
    }

    //选择图片回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188 matches the code passed to forResult in choosePhoto.
        if (requestCode == 188) {
            if (resultCode == RESULT_OK) {
                List<LocalMedia> selectedImages = PictureSelector.obtainMultipleResult(data);
                if (selectedImages.size() > 0) {
                    // mType decides which slot gets the image; any other value ignores the result.
                    switch (mType) {
                        case REQUEST_CODE_SELECT:
                            //编辑时用于将图片回显
                            selectList = selectedImages;
                            LocalMedia media = selectedImages.get(0);
                            // The compressed file is preferred when the picker produced one,
                            // otherwise the original path is used.
                            if (media.isCompressed()) {
                                yyPhoto = media.getCompressPath();
                            } else {
                                yyPhoto = media.getPath();
                            }
                            setImg(0);
                            break;
                        case REQUEST_CODE_SELECT_WS:
                            selectWsList = selectedImages;
                            LocalMedia media_ws = selectedImages.get(0);
                            if (media_ws.isCompressed()) {
                                wsPhoto = media_ws.getCompressPath();
                            } else {
                                wsPhoto = media_ws.getPath();
                            }
                            setImg(1);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }


    /**
     * 显示营业执照(0)或卫生许可证(1)图片
     */
    private void setImg(int type) {
        // Type 0 is the licence slot and any other value the permit slot; an empty local path
        // shows the add button instead of the image.
        if (type == 0) {
            if (!TextUtils.isEmpty(yyPhoto)) {
                ImageUtil.loadLocalImage(ApplicationUtil.getContext(), yyPhoto, auth_img);
                auth_img.setVisibility(View.VISIBLE);
                auth_img_del.setVisibility(View.VISIBLE);
                auth_add_img.setVisibility(View.GONE);
            } else {
                auth_img.setVisibility(View.GONE);
                auth_img_del.setVisibility(View.GONE);
                auth_add_img.setVisibility(View.VISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(wsPhoto)) {
                ImageUtil.loadLocalImage(ApplicationUtil.getContext(), wsPhoto, auth_img_ws);
                auth_img_ws.setVisibility(View.VISIBLE);
                auth_img_del_ws.setVisibility(View.VISIBLE);
                auth_add_img_ws.setVisibility(View.GONE);
            } else {
                auth_img_ws.setVisibility(View.GONE);
                auth_img_del_ws.setVisibility(View.GONE);
                auth_add_img_ws.setVisibility(View.VISIBLE);
            }
        }
        // Every image change re-runs the submit check.
        canClick();
    }

    /**
     * 优化edittext 关闭软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity itself, outside the input fields, hides the keyboard
        // before normal handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when no view has focus, so each part is checked before
        // hiding.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 查看 示例图
     */
    private void showPhotoView() {
        // Opens the example-image dialog for the licence.
        new PhotoView(this).show();
    }

    /**
     * Shared by both text fields; only afterTextChanged acts, re-running the submit check on each
     * edit.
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
            canClick();
        }
    };
}

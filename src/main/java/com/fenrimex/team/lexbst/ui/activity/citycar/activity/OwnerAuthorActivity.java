/*
 * Collects a driver's identity photos and personal details, submits them for driver verification,
 * and then opens the payment screen for the order the server returns. Tapping an image slot stores
 * that slot in mType and opens the picture picker, and onActivityResult reads mType to decide
 * where the picked file goes. The ID card front and the driver's license front are uploaded at
 * once through UploadEngine and sent for recognition. Throughout that step, mark tells the upload
 * listener, certification and setData which document is in flight. The hand-held front and reverse
 * photos stay on the device until commit, when validation starts a chain: front upload, then
 * reverse upload, then the final verification request.
 */
package com.fenrimex.team.lexbst.ui.activity.citycar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.AuthorPayActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.PictureUtil;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.progressutil.KProgressHUD;
import com.fenrimex.team.lexbst.widge.CarSexSelectView;
import com.fenrimex.team.lexbst.widge.RoundAngleImageView;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.google.gson.Gson;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CarSexSelectView.SelectSex so that the sex picker's man and woman callbacks write the
 * chosen label into tv_sex.
 */
public class OwnerAuthorActivity extends BaseActivity implements View.OnClickListener, CarSexSelectView.SelectSex {
    private LinearLayout ll_back;
    private TextView car_author_commit;
    private RoundAngleImageView img_drivers_license_font;
    private LinearLayout img_drivers_license_font_llDelete;
    private RoundAngleImageView img_identity_card;
    private LinearLayout img_identity_card_llDelete;
    private RoundAngleImageView img_hand_identity_card_font;
    private LinearLayout img_hand_identity_card_font_llDelete;
    private RoundAngleImageView img_identity_card_reserve;
    private LinearLayout img_identity_card_reserve_llDelete;
    private EditText edit_rela_name;
    private EditText edit_phone_number;
    private EditText edit_idcard_number;
    private TextView tv_sex;
    private CarSexSelectView sexView;
    private KProgressHUD hudProgress;
    /**
     * Form parameters shared by every upload. They are built once in initYouPaiYun, and each
     * upload replaces content-md5 with its own file's digest just before sending.
     */
    final Map<String, Object> paramsMap = new HashMap<>();
    /**
     * Holds the slot the picker was opened for, as one of the four REQUEST_* values. It is set
     * just before choosePhoto and read in onActivityResult, because every pick comes back with the
     * same request code, 188.
     */
    private int mType;
    /**
     * Remote paths of the hand-held front and reverse photos. Their upload listeners fill them
     * during commit, and each commit clears them first so the photos are uploaded again.
     */
    private String handd_id_card_front = "";
    private String hand_id_card_reverse = "";
    /**
     * Local file paths of the hand-held front and reverse photos, set in onActivityResult. These
     * files are uploaded only after commit validation passes.
     */
    private String local_handd_id_card_front = "";
    private String local_hand_id_card_reverse = "";
    // 0: identity card front is being recognized, 1: driver's license
    private int mark = -1;
    /**
     * Relative paths returned by the upload for the ID card front and the driver's license front.
     * setData sets them whether or not recognition succeeded, and commit validation checks them.
     */
    private String success_id_card_front = "";
    private String success__driver_license_front = "";
    /**
     * The "author" Intent extra. Only its emptiness matters: setCommitData sends type 5 to the
     * payment screen when it is non-empty, and 0 otherwise.
     */
    private String author = "";

    /**
     * The last picked media for each slot. Each list is handed back to the picker as the
     * preselection and is cleared by its slot's delete button.
     */
    private List<LocalMedia> selectCardFrontList = new ArrayList<>();
    private List<LocalMedia> selectCardReverseList = new ArrayList<>();
    private List<LocalMedia> selectHandFrontList = new ArrayList<>();
    private List<LocalMedia> selectDriverList = new ArrayList<>();
    /**
     * Slot identifiers stored in mType, not Android request codes; the picker always returns with
     * 188.
     */
    private final int REQUEST_HAND_IDCARD_POSITIVE_C0DE = 0;
    private final int REQUEST_IDCARD_RESERVE_C0DE = 1;
    private final int REQUEST_IDCARD_POSITIVE_C0DE = 2;
    private final int REQUEST_DRIVER_LICENSE_POSITIVE_C0DE = 3;
    /**
     * Container made visible once the ID card front has been processed, whether recognition
     * succeeded or not, and hidden again when that photo is deleted.
     */
    private LinearLayout idify_ll;

    @Override
    protected void beforeSetView() {
        EventBus.getDefault().register(this);
        ImmersionBar.with(OwnerAuthorActivity.this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initYouPaiYun();
        initShow();
        setVisble();
    }

    private void initView() {
        TextView tv = (TextView) findViewById(R.id.title_text);
        tv.setText("司机认证");
        author = getIntent().getStringExtra("author");

        img_hand_identity_card_font = (RoundAngleImageView) findViewById(R.id.img_hand_identity_card_font);
        img_identity_card_reserve = (RoundAngleImageView) findViewById(R.id.img_identity_card_reserve);
        img_identity_card = (RoundAngleImageView) findViewById(R.id.img_identity_card);
        img_drivers_license_font = (RoundAngleImageView) findViewById(R.id.img_drivers_license_font);
        img_drivers_license_font_llDelete = (LinearLayout) findViewById(R.id.img_drivers_license_font_llDelete);

        img_identity_card_llDelete = (LinearLayout) findViewById(R.id.img_identity_card_llDelete);
        img_hand_identity_card_font_llDelete = (LinearLayout) findViewById(R.id.img_hand_identity_card_font_llDelete);
        img_identity_card_reserve_llDelete = (LinearLayout) findViewById(R.id.img_identity_card_reserve_llDelete);

        edit_rela_name = (EditText) findViewById(R.id.edit_rela_name);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        edit_idcard_number = (EditText) findViewById(R.id.edit_idcard_number);
        ImageView btn_right = (ImageView) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.GONE);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        edit_phone_number = (EditText) findViewById(R.id.edit_phone_number);
        car_author_commit = (TextView) findViewById(R.id.car_author_commit);
        idify_ll = (LinearLayout) findViewById(R.id.idify_ll);
        // Listeners are attached only after every view field above is assigned, since click()
        // dereferences each of them.
        click();

    }

    private void click() {
        img_hand_identity_card_font.setOnClickListener(this);
        img_identity_card_reserve.setOnClickListener(this);
        img_identity_card.setOnClickListener(this);
        img_drivers_license_font.setOnClickListener(this);
        img_drivers_license_font_llDelete.setOnClickListener(this);
        img_identity_card_llDelete.setOnClickListener(this);
        img_hand_identity_card_font_llDelete.setOnClickListener(this);
        img_identity_card_reserve_llDelete.setOnClickListener(this);
        car_author_commit.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Validation runs in a fixed order and stops at the first missing item with a toast;
            // an empty text field shows its own hint as the message. The recognized photos are
            // checked by their remote paths, and the hand-held photos by their local paths,
            // because those are uploaded only after validation.
            case R.id.car_author_commit:
                if (TextUtils.isEmpty(success_id_card_front)) {
                    ToastUtil.showShortToast("请上传身份照人像页");
                    return;
                }
                if (TextUtils.isEmpty(local_hand_id_card_reverse)) {
                    ToastUtil.showShortToast("请上传身份照国徽页");
                    return;
                }
                if (TextUtils.isEmpty(local_handd_id_card_front)) {
                    ToastUtil.showShortToast("请上传身份证正面照");
                    return;
                }
                if (TextUtils.isEmpty(edit_rela_name.getText().toString())) {
                    ToastUtil.showShortToast(edit_rela_name.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(edit_idcard_number.getText().toString())) {
                    ToastUtil.showShortToast(edit_idcard_number.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(tv_sex.getText().toString())) {
                    ToastUtil.showShortToast(tv_sex.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(edit_phone_number.getText().toString())) {
                    ToastUtil.showShortToast(edit_phone_number.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(success__driver_license_front)) {
                    ToastUtil.showShortToast("请上传驾驶证正面照");
                    return;
                }
                // Cleared so that this commit's upload listeners fill them afresh. uploadHandFront
                // starts the chain that ends in uoloadDriverAuthor.
                handd_id_card_front = "";
                hand_id_card_reverse = "";
                hideSoftInput();
                showProgress();
                uploadHandFront();

                break;
            case R.id.img_drivers_license_font:
                hideSoftInput();
                setDriversLicensePositive();
                break;
            case R.id.img_drivers_license_font_llDelete:
                // Deleting clears the stored path and the picker preselection, hides the delete
                // button and passes the cleared path to PictureUtil for the slot. The commit check
                // then fails until a new pick has been made.
                success__driver_license_front = "";
                selectDriverList.clear();
                hideSoftInput();
                img_drivers_license_font_llDelete.setVisibility(View.GONE);
                PictureUtil.LoadImaged_rivers_license_font(ApplicationUtil.getContext(), success__driver_license_front, img_drivers_license_font);
                break;
            case R.id.img_hand_identity_card_font:
                hideSoftInput();
                setHandIdCardPositive();
                break;
            case R.id.img_hand_identity_card_font_llDelete:
                local_handd_id_card_front = "";
                selectHandFrontList.clear();
                hideSoftInput();
                img_hand_identity_card_font_llDelete.setVisibility(View.GONE);
                PictureUtil.LoadImaged_new_hand_identity_card_font(ApplicationUtil.getContext(), local_handd_id_card_front, img_hand_identity_card_font);
                break;
            case R.id.img_identity_card:
                hideSoftInput();
                setIdCardPositive();
                break;
            case R.id.img_identity_card_llDelete:
                success_id_card_front = "";
                selectCardFrontList.clear();
                // Also hides the recognized-info area that setData showed for this card.
                idify_ll.setVisibility(View.GONE);
                img_identity_card_llDelete.setVisibility(View.GONE);
                PictureUtil.LoadImaged_hand_new_identity_card_font(ApplicationUtil.getContext(), success_id_card_front, img_identity_card);
                hideSoftInput();
                break;
            case R.id.img_identity_card_reserve:
                hideSoftInput();
                setIdCardReserve();
                break;
            case R.id.img_identity_card_reserve_llDelete:
                local_hand_id_card_reverse = "";
                selectCardReverseList.clear();
                hideSoftInput();
                img_identity_card_reserve_llDelete.setVisibility(View.GONE);
                PictureUtil.LoadImaged_new_hand_identity_card_reserve(ApplicationUtil.getContext(), local_hand_id_card_reverse, img_identity_card_reserve);


                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_sex:
                // initShow has already built sexView, so this null check only covers the case
                // where it is absent.
                if (sexView == null) {
                    sexView = new CarSexSelectView(this);
                    sexView.setSelectSexListner(this);
                }
                sexView.show();
                break;
        }
    }

    /**
     * Each set* method records its slot in mType and reopens the picker with that slot's previous
     * selection.
     */
    private void setHandIdCardPositive() {
        mType = REQUEST_HAND_IDCARD_POSITIVE_C0DE;
        choosePhoto(selectHandFrontList);
    }

    private void setIdCardReserve() {
        mType = REQUEST_IDCARD_RESERVE_C0DE;
        choosePhoto(selectCardReverseList);
    }

    private void setIdCardPositive() {
        mType = REQUEST_IDCARD_POSITIVE_C0DE;
        choosePhoto(selectCardFrontList);
    }

    private void setDriversLicensePositive() {
        mType = REQUEST_DRIVER_LICENSE_POSITIVE_C0DE;
        choosePhoto(selectDriverList);
    }

    /**
     * Opens the gallery picker for exactly one image, with no camera entry and with compression
     * enabled. The given list is shown as already selected, and the result arrives in
     * onActivityResult with request code 188.
     */
    private void choosePhoto(List<LocalMedia> list) {
        PictureSelector.create(OwnerAuthorActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(2)
                .isCamera(false)
                .isZoomAnim(true)
                .compress(true)
                .synOrAsy(false)
                .glideOverride(160, 160)
                .isGif(true)
                .selectionMedia(list)
                .cropCompressQuality(50)
                .minimumCompressSize(600)
                .forResult(188);
    }

    /**
     * Fills the upload parameters once: the bucket, a save-key pattern under /uploads/ in which
     * the service substitutes the date and a random name with the file's suffix, a return-url, and
     * an apps array holding a single thumb task.
     */
    private void initYouPaiYun() {
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");
        JSONArray apps = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", "thumb");
            obj.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            obj.put("save_as", "/path/to/wm_102.jpg");
            obj.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apps.put(obj);
        paramsMap.put("apps", apps);

    }

    /**
     * Shows the recognition progress dialog, then uploads the file only if it exists. The result
     * goes to cardCompleteListener, which reads mark to tell the ID card from the license.
     */
    private void upLoadPic(String mFilePath) {
        showVideoProgress("验证证件中,请稍后...");
        File file = new File(mFilePath);
        if (file.exists()) {
            // The digest is taken from the file itself and written into the shared map, replacing
            // the value the previous upload left there.
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER,
                    UpYunUtils.md5(Consts.PASSWORD), cardCompleteListener, progressListener);
        }
    }

    /**
     * Builds the sex picker up front and registers this activity for its callbacks.
     */
    private void initShow() {
        sexView = new CarSexSelectView(this);
        sexView.setSelectSexListner(this);
    }

    /**
     * Hides all four delete buttons; each one becomes visible only once its slot holds an image.
     */
    private void setVisble() {
        img_hand_identity_card_font_llDelete.setVisibility(View.GONE);
        img_identity_card_reserve_llDelete.setVisibility(View.GONE);
        img_identity_card_llDelete.setVisibility(View.GONE);
        img_drivers_license_font_llDelete.setVisibility(View.GONE);

    }

    @Override
    public void man(String sexString) {
        tv_sex.setText(sexString);
    }

    @Override
    public void woman(String sexString) {
        tv_sex.setText(sexString);
    }

    @Override

    protected int getContentViewLayoutID() {
        return R.layout.activity_driver_author;
    }

    /**
     * Sends the uploaded image's full URL for recognition. mark picks the key: id_card for 0 and
     * driving_licence for 1. The same pairs go into the TreeMap, whose sorted keys are passed to
     * JsonEncryption.getMd5Str. halfPath, the relative path, is passed through unchanged for
     * setData to store.
     */
    private void certification(String url, final String halfPath) {
        JSONObject paramArray = null;
        try {
            paramArray = new JSONObject();
            TreeMap<String, String> treeMap = new TreeMap<>();
            paramArray.put("token", SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
            treeMap.put("token", SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
            switch (mark) {

                case 0:
                    paramArray.put("id_card", url);
                    treeMap.put("id_card", url);
                    break;
                case 1:
                    paramArray.put("driving_licence", url);
                    treeMap.put("driving_licence", url);
                    break;
            }
            // closeProgressHud is called from both onResponse and finish; its isShowing check
            // makes the second call do nothing.
            BstRequestClient.getInstance().postNoFilt(this, "/lift/identAndSaveDriverInfo", paramArray.toString(), JsonEncryption.getMd5Str(treeMap), new RequestCallBack() {
                @Override
                public void onResponse(String res) {
                    closeProgressHud();
                    setData(res, halfPath);
                }

                @Override
                public void failed(Exception ex) {
                    closeProgressHud();
                    toast("" + ex.getMessage());
                }

                @Override
                public void finish() {
                    closeProgressHud();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * A code of 0 means recognition succeeded. For the ID card, the name, sex and ID number fill
     * the form, and address and birthday are kept for submission; for the license, drive_type is
     * kept. Any other code still keeps the relative path and shows the image, so the user can
     * carry on by typing the fields by hand.
     */
    private void setData(String res, final String halfPath) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            // The code arrives as a string and is parsed to an int before the comparison with 0.
            int code = Integer.parseInt(jsonObject.getString("code"));
            if (code == 0) {
                switch (mark) {
                    case 0:
                        idify_ll.setVisibility(View.VISIBLE);
                        img_identity_card_llDelete.setVisibility(View.VISIBLE);
                        JSONObject info = new JSONObject(jsonObject.getString("info"));
                        edit_rela_name.setText(info.getString("real_name"));
                        tv_sex.setText(info.getString("sex"));
                        edit_idcard_number.setText(info.getString("id_card_no"));
                        // address and birthday have no form fields; they reach the server only
                        // through uoloadDriverAuthor.
                        address = info.getString("address");
                        birthday = info.getString("birthday");
                        // The relative path is what gets submitted later; the image shown is
                        // loaded from the host prefix plus that path.
                        success_id_card_front = halfPath;
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), "http://images.host.example/"+halfPath, img_identity_card);
                        break;
                    case 1:
                        JSONObject driver = new JSONObject(jsonObject.getString("info"));
                        drive_type = driver.getString("drive_type");
                        success__driver_license_front = halfPath;
                        img_drivers_license_font_llDelete.setVisibility(View.VISIBLE);
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), "http://images.host.example/"+halfPath, img_drivers_license_font);

                        break;

                }
            } else {
                switch (mark) {
                    case 0:
                        idify_ll.setVisibility(View.VISIBLE);
                        img_identity_card_llDelete.setVisibility(View.VISIBLE);
                        success_id_card_front = halfPath;
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), "http://images.host.example/"+halfPath, img_identity_card);
                        break;
                    case 1:
                        success__driver_license_front = halfPath;
                        img_drivers_license_font_llDelete.setVisibility(View.VISIBLE);
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), "http://images.host.example/"+halfPath, img_drivers_license_font);
                        break;
                }
                toast("识别失败,请手动填写");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取服务器返回的数据
     */
    private UpCompleteListener cardCompleteListener = new UpCompleteListener() {
        // On failure the dialog closes and the toast names the document, chosen by mark. When the
        // body code is 200, both branches build the full URL from the returned relative path and
        // pass both forms to certification, leaving the dialog open until recognition answers.
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgressHud();
                switch (mark) {
                    case 0:
                        toast("上传身份证正面失败, 请稍后再试");
                        break;
                    case 1:
                        toast("上传驾驶证正面失败, 请稍后再试");
                        break;
                }
                return;
            }
            // Gson parses the upload result into YouPaiYunBean; only its code and url are used.
            YouPaiYunBean youPaiYunBean = new Gson().fromJson(result, YouPaiYunBean.class);
            if (youPaiYunBean.getCode() == 200) {
                switch (mark) {
                    case 0:
                        String url = "http://images.host.example/" + youPaiYunBean.getUrl();
                        certification("" + url, youPaiYunBean.getUrl());
                        break;
                    case 1:
                        String url1 = "http://images.host.example/" + youPaiYunBean.getUrl();
                        certification("" + url1, youPaiYunBean.getUrl());
                        break;
                }

            } else {
                closeProgressHud();
                toast("上传失败, 请稍后再试");
            }
        }
    };
    /**
     * 上传过程中返回的数据
     */
    private UpProgressListener progressListener = new UpProgressListener() {
        // Progress callback shared by every upload; it ignores the byte counts.
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };


    /**
     * Handles only the picker's request code 188 with RESULT_OK and a non-empty list. The first
     * item is used, and its compressed file is preferred when one was made. Hand-held slots just
     * store and show the local path. The ID card front and license front set mark and upload at
     * once for recognition.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                switch (mType) {
                    case REQUEST_HAND_IDCARD_POSITIVE_C0DE:
                        selectHandFrontList = selectList;
                        LocalMedia localMedia3 = selectList.get(0);
                        if (localMedia3.isCompressed()) {
                            local_handd_id_card_front = localMedia3.getCompressPath();
                        } else {
                            local_handd_id_card_front = localMedia3.getPath();
                        }
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), local_handd_id_card_front, img_hand_identity_card_font);
                        img_hand_identity_card_font_llDelete.setVisibility(View.VISIBLE);

                        break;
                    case REQUEST_IDCARD_RESERVE_C0DE:
                        selectCardReverseList = selectList;
                        LocalMedia localMedia2 = selectList.get(0);
                        if (localMedia2.isCompressed()) {
                            local_hand_id_card_reverse = localMedia2.getCompressPath();
                        } else {
                            local_hand_id_card_reverse = localMedia2.getPath();
                        }
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), local_hand_id_card_reverse, img_identity_card_reserve);
                        img_identity_card_reserve_llDelete.setVisibility(View.VISIBLE);
                        break;
                    case REQUEST_IDCARD_POSITIVE_C0DE:
                        selectCardFrontList = selectList;
                        LocalMedia localMedia = selectList.get(0);
                        // mark must be set before upLoadPic, because the upload listener,
                        // certification and setData all read it.
                        mark = 0;
                        String path;
                        if (localMedia.isCompressed()) {
                            path = localMedia.getCompressPath();
                        } else {
                            path = localMedia.getPath();
                        }
                        upLoadPic(path);
                        break;
                    case REQUEST_DRIVER_LICENSE_POSITIVE_C0DE:
                        selectDriverList = selectList;
                        LocalMedia localMedia1 = selectList.get(0);
                        mark = 1;
                        String path1;
                        if (localMedia1.isCompressed()) {
                            path1 = localMedia1.getCompressPath();
                        } else {
                            path1 = localMedia1.getPath();
                        }
                        upLoadPic(path1);
                        break;
                }
            }
        }
    }

    /**
     * Creates a new non-cancellable spinner on each call and replaces the reference held in
     * hudProgress, so closeProgressHud dismisses only the most recent one.
     */
    public void showVideoProgress(String text) {
        hudProgress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDimAmount(0.5F).setLabel(text).setCancellable(false);
        hudProgress.show();
    }

    /**
     * Safe to call when no dialog exists or it is already dismissed; otherwise it dismisses the
     * dialog.
     */
    public void closeProgressHud() {
        if (hudProgress != null && hudProgress.isShowing()) {
            hudProgress.dismiss();
        }
    }

    /**
     * First step of the commit chain. The file's digest goes into the shared map, and the result
     * is handled by uploadHandFrontCompleteListener.
     */
    private void uploadHandFront() {
        File file = new File(local_handd_id_card_front);
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER,
                UpYunUtils.md5(Consts.PASSWORD), uploadHandFrontCompleteListener, progressListener);
    }

    /**
     * Second step of the chain, started only after the front upload returned code 200.
     */
    private void uploadHandReserve() {
        File file = new File(local_hand_id_card_reverse);
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER,
                UpYunUtils.md5(Consts.PASSWORD), uploadHandReserveCompleteListener, progressListener);
    }

    /**
     * Stores the front photo's remote path and starts the reverse upload. A failed upload or a
     * code other than 200 closes the progress and ends the chain with a toast.
     */
    private UpCompleteListener uploadHandFrontCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                toast("上传手持身份证正面失败, 请稍后再试");
                return;
            }
            YouPaiYunBean youPaiYunBean = new Gson().fromJson(result, YouPaiYunBean.class);
            if (youPaiYunBean.getCode() == 200) {
                handd_id_card_front = youPaiYunBean.getUrl();
                uploadHandReserve();
            } else {
                closeProgress();
                toast("上传手持身份证正面失败, 请稍后再试");
            }
        }
    };
    /**
     * Stores the reverse photo's remote path and sends the final request. A failure stops here, so
     * the verification request is sent only when both hand-held uploads succeeded.
     */
    private UpCompleteListener uploadHandReserveCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                toast("上传手持身份证反面失败, 请稍后再试");
                return;
            }
            YouPaiYunBean youPaiYunBean = new Gson().fromJson(result, YouPaiYunBean.class);
            if (youPaiYunBean.getCode() == 200) {

                hand_id_card_reverse = youPaiYunBean.getUrl();
                uoloadDriverAuthor();
            } else {
                closeProgress();
                toast("上传手持身份证反面失败, 请稍后再试");
            }
        }
    };
    /**
     * Set only by a successful recognition in setData, and they stay empty otherwise.
     * uoloadDriverAuthor sends them as they are.
     */
    private String address = "";
    private String drive_type = "";
    private String birthday = "";

    /**
     * Posts every collected value to /lift/identDriver: the four remote image paths, the form
     * text, and the recognized address, drive_type and birthday. The sex label is sent as 1 for
     * the male label and 2 for the female label, or as the raw text otherwise. The TreeMap passed
     * to getMd5Str holds the same pairs, except that it has no sex entry in that last case.
     */
    private void uoloadDriverAuthor() {
        showProgress();
        try {
            JSONObject paramArray = new JSONObject();
            TreeMap<String, String> treeMap =  new TreeMap<>();
            paramArray.put("token", SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
            paramArray.put("hand_card_front", handd_id_card_front);
            paramArray.put("hand_card_back", hand_id_card_reverse);
            paramArray.put("id_card", success_id_card_front);
            paramArray.put("driving_licence", success__driver_license_front);
            paramArray.put("real_name", edit_rela_name.getText().toString());
            paramArray.put("mobile", edit_phone_number.getText().toString());
            if ("男".equals(tv_sex.getText().toString())) {
                paramArray.put("sex", "1");
            } else if ("女".equals(tv_sex.getText().toString())) {
                paramArray.put("sex", "2");
            } else {
                paramArray.put("sex", tv_sex.getText().toString());
            }
            paramArray.put("address", address);
            paramArray.put("id_card_no", edit_idcard_number.getText().toString());
            paramArray.put("drive_type", drive_type);
            paramArray.put("birthday", birthday);

            treeMap.put("token", SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
            treeMap.put("hand_card_front", handd_id_card_front);
            treeMap.put("hand_card_back", hand_id_card_reverse);
            treeMap.put("id_card", success_id_card_front);
            treeMap.put("driving_licence", success__driver_license_front);
            treeMap.put("real_name", edit_rela_name.getText().toString());
            treeMap.put("mobile", edit_phone_number.getText().toString());
            if ("男".equals(tv_sex.getText().toString())) {
                treeMap.put("sex", "1");
            } else if ("女".equals(tv_sex.getText().toString())) {
                treeMap.put("sex", "2");
            }
            treeMap.put("address", address);
            treeMap.put("id_card_no", edit_idcard_number.getText().toString());
            treeMap.put("drive_type", drive_type);
            treeMap.put("birthday", birthday);
            // The reply is handled in setCommitData; a failure only closes the progress, with no
            // message.
            BstRequestClient.getInstance().postNoFilt(this, "/lift/identDriver", paramArray.toString(), JsonEncryption.getMd5Str(treeMap), new RequestCallBack() {
                @Override
                public void onResponse(String res) {
                    closeProgress();
                    setCommitData(res);
                }

                @Override
                public void failed(Exception ex) {
                    closeProgress();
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
     * Code 0 carries info with oid, title and amount, which become the payment screen's order_id,
     * title and amount extras. Any other code shows the server's message. This screen stays open
     * after starting payment, and onMoonEvent closes it.
     */
    private void setCommitData(String res) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            int code = Integer.parseInt(jsonObject.getString("code"));
            if (code == 0) {
                JSONObject info = new JSONObject(jsonObject.getString("info"));
                //成功
                Intent intent = new Intent(this, AuthorPayActivity.class);
                intent.putExtra("order_id", info.getString("oid"));
                intent.putExtra("title", info.getString("title"));
                intent.putExtra("amount", info.getString("amount"));
                // The type extra tells the payment screen which flow opened it: 5 when the author
                // extra was present, else 0.
                if (!TextUtils.isEmpty(author)) {
                    intent.putExtra("type", "5");
                } else {
                    intent.putExtra("type", "0");
                }
                toast("提交成功");
                startActivity(intent);
            } else {
                toast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //响应方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        // Either OWNERCERTIFICATION or AUTHENTICATIONREALNAME closes this screen; other events are
        // ignored. Delivery happens on the main thread, as declared.
        switch (event) {
            case OWNERCERTIFICATION:
                finish();
                break;
            case AUTHENTICATIONREALNAME:
                finish();
                break;
        }
    }


    /**
     * 生命周期当手指点击的位置不在编辑框内的时候，就会自动隐藏输入法
     *
     * @param event 点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumes reach this method, so tapping outside the
        // inputs hides the keyboard. The event is still passed on to super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideSoftInput();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏软键盘的方法
     */
    @Override
    public void hideSoftInput() {
        // The focused view, its window token and the service are each checked before hiding; when
        // no view has focus, nothing happens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null
                && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

}

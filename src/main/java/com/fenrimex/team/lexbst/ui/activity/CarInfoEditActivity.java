/*
 * Loads a vehicle record by the intent's id, shows it for editing, and resubmits it. When a
 * licence photo is picked, it is uploaded at once through the UpYun form upload. It is then sent
 * to a recognition endpoint whose reply can prefill name and plate. A picked car photo stays a
 * local path until submit, when it is uploaded unless it already starts with "http", and then the
 * signed form is posted. These steps share state through the path fields, carType, mType and
 * paramsMap, and a successful submit opens the payment screen.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.fenrimex.team.lexbst.widge.ChoiceCarView;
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

public class CarInfoEditActivity extends BaseActivity implements View.OnClickListener {
    private EditText edit_car_number;
    private EditText edit_by_count;
    private LinearLayout ll_back;
    private EditText edit_rela_name;
    private EditText edit_self_id_nunmber;
    private LinearLayout click_car_type_ll;
    private TextView tv_car_type;
    /**
     * Holds the type code sent on submit, while tv_car_type shows its display name; the picker and
     * setData write both together.
     */
    private String carType = "";
    private ImageView img_vehicle_car;
    private TextView tv_car_commit;
    private TextView tv_check_reason;
    private RelativeLayout check_faile_rela;
    private RoundAngleImageView img_vehicle_license;
    private LinearLayout img_vehicle_license_llDelete, img_vehicle_car_llDelete, gone_ll;
    /**
     * Either a local file path from the picker or the server value from setData; uploadCarPhoto
     * treats a value starting with "http" as already uploaded and skips the upload.
     */
    private String local_drive_car = "";
    /**
     * Relative path of the uploaded licence image on the upload host; an empty value blocks submit
     * and is what the licence delete button restores.
     */
    private String success_drive_licence = "";
    /**
     * Both picks share request code 188, so mType, set to one of these two constants before
     * opening the picker, tells onActivityResult which slot the result fills.
     */
    private final int REQUEST_VEHICLE_LICENSE_POSITIVE_CODE = 0;
    private final int REQUEST_VEHICLE_LICENSE_CAR_CODE = 1;
    private KProgressHUD hudProgress;
    /**
     * Value sent as "images" on submit: the server value from setData, an http local_drive_car
     * reused as is, or the relative url from the car upload.
     */
    private String success_drive_car = "";
    /**
     * Read from the "id" intent extra, sent as "c_id" to load details and as "id" on submit.
     */
    private String id = "";
    private int mType;
    /**
     * Previous selections passed back into the picker so it opens with the current image marked;
     * the delete buttons clear them.
     */
    private List<LocalMedia> selectLicenceList = new ArrayList<>();
    private List<LocalMedia> selectCarList = new ArrayList<>();
    /**
     * Upload parameters built once by initYouPaiYun and reused for every upload; upLoadPic and
     * uploadCarPhoto overwrite "content-md5" each time, so the map carries the digest of the most
     * recent file.
     */
    final Map<String, Object> paramsMap = new HashMap<>();


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_car_info_edit;
    }

    @Override
    protected void beforeSetView() {
        // Registration is undone in onDestroy and is what lets onMoonEvent receive events.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Views must be bound before getDetail, whose response handler writes into them, and
        // paramsMap must be filled before any upload can start.
        initView();
        id = getIntent().getStringExtra("id");
        initYouPaiYun();
        getDetail(id);
    }

    private void initView() {
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("车辆信息");
        edit_car_number = (EditText) findViewById(R.id.edit_car_number);
        edit_by_count = (EditText) findViewById(R.id.edit_by_count);
        ImageView btn_right = (ImageView) findViewById(R.id.btn_right);
        tv_check_reason = (TextView) findViewById(R.id.tv_check_reason);
        // The shared title bar's right button has no use on this screen.
        btn_right.setVisibility(View.GONE);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        edit_rela_name = (EditText) findViewById(R.id.edit_rela_name);
        edit_self_id_nunmber = (EditText) findViewById(R.id.edit_self_id_nunmber);
        click_car_type_ll = (LinearLayout) findViewById(R.id.click_car_type_ll);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        img_vehicle_car = (ImageView) findViewById(R.id.img_vehicle_car);
        tv_car_commit = (TextView) findViewById(R.id.tv_car_commit);
        check_faile_rela = (RelativeLayout) findViewById(R.id.check_faile_rela);
        img_vehicle_license = (RoundAngleImageView) findViewById(R.id.img_vehicle_license);
        img_vehicle_license_llDelete = (LinearLayout) findViewById(R.id.img_vehicle_license_llDelete);
        img_vehicle_car_llDelete = (LinearLayout) findViewById(R.id.img_vehicle_car_llDelete);
        gone_ll = (LinearLayout) findViewById(R.id.gone_ll);
        click();
    }

    private void click() {
        click_car_type_ll.setOnClickListener(this);
        tv_car_commit.setOnClickListener(this);
        img_vehicle_license.setOnClickListener(this);
        img_vehicle_license_llDelete.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        img_vehicle_car.setOnClickListener(this);
        img_vehicle_car_llDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Checks run in order: licence upload, name, ID number, plate, car type label, car
            // photo. The first empty one shows a toast and stops, using the field's hint as the
            // message; the seat count is not checked.
            case R.id.tv_car_commit:
                if (TextUtils.isEmpty(success_drive_licence)) {
                    ToastUtil.showShortToast("请上传行驶证");
                    return;
                }
                if (TextUtils.isEmpty(edit_rela_name.getText().toString())) {
                    ToastUtil.showShortToast(edit_rela_name.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(edit_self_id_nunmber.getText().toString())) {
                    ToastUtil.showShortToast(edit_self_id_nunmber.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(edit_car_number.getText().toString())) {
                    ToastUtil.showShortToast(edit_car_number.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(tv_car_type.getText().toString())) {
                    ToastUtil.showShortToast(tv_car_type.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(local_drive_car)) {
                    ToastUtil.showShortToast("请上传车辆照片");
                    return;
                }
                // The progress shown here is closed by carCompleteListener on failure or by the
                // comitCarInfo callbacks.
                hideSoftInput();
                showProgress();
                uploadCarPhoto();
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.click_car_type_ll:
                hideSoftInput();
                typeDialog();
                break;
            case R.id.img_vehicle_license:
                hideSoftInput();
                setDriversLicense();
                break;
            case R.id.img_vehicle_car:
                hideSoftInput();
                setCarPhoto();
                break;
            // Emptying the path makes submit fail its first check, and clearing the list makes the
            // next picker open with nothing selected.
            case R.id.img_vehicle_license_llDelete:
                success_drive_licence = "";
                hideSoftInput();
                gone_ll.setVisibility(View.GONE);
                PictureUtil.LoadImaged_hand_identity_card_font(ApplicationUtil.getContext(), success_drive_licence, img_vehicle_license);
                img_vehicle_license_llDelete.setVisibility(View.GONE);
                selectLicenceList.clear();
                break;
            // Emptying local_drive_car makes submit fail its car photo check until a new image is
            // picked.
            case R.id.img_vehicle_car_llDelete:
                local_drive_car = "";
                hideSoftInput();
                PictureUtil.LoadImagedvehicle_car(ApplicationUtil.getContext(), local_drive_car, img_vehicle_car);
                selectCarList.clear();
                img_vehicle_car_llDelete.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog's callback gives both a display name and a code; only the code is submitted.
     */
    private void typeDialog() {
        ChoiceCarView choiceCarView = new ChoiceCarView(this);
        choiceCarView.setCarTypeListener(new ChoiceCarView.CarTypeListener() {
            @Override
            public void type(String typeName, String typeCode) {
                carType = typeCode;
                tv_car_type.setText(typeName);
            }
        });
        choiceCarView.show();
    }

    private void setDriversLicense() {
        // mType must be set before the picker opens, because onActivityResult reads it when the
        // result comes back.
        mType = REQUEST_VEHICLE_LICENSE_POSITIVE_CODE;
        choosePhoto(selectLicenceList);
    }

    private void setCarPhoto() {
        mType = REQUEST_VEHICLE_LICENSE_CAR_CODE;
        choosePhoto(selectCarList);
    }


    /**
     * Opens the gallery without the camera for exactly one compressed image. Request code 188 is
     * matched in onActivityResult, and selectList marks the image already chosen.
     */
    private void choosePhoto(List<LocalMedia> selectList) {
        PictureSelector.create(CarInfoEditActivity.this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)//主题样式设置
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(2)
                .isCamera(false)
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .compress(true)// 是否压缩
                .synOrAsy(false)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(true)// 是否显示gif图片
                .selectionMedia(selectList)// 传入已选图片
                .cropCompressQuality(50)
                .minimumCompressSize(600)// 小于600kb的图片不压缩
                .forResult(188);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result from another request code, leaves both slots unchanged.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            // An empty result list is ignored, so get(0) below always has an element.
            if (result.size() > 0) {
                // A licence pick is uploaded immediately for recognition; a car pick is only
                // previewed and kept as a local path until submit.
                switch (mType) {
                    case REQUEST_VEHICLE_LICENSE_POSITIVE_CODE:
                        selectLicenceList = result;
                        LocalMedia localMedia1 = result.get(0);
                        String path1 = "";
                        // When the picker compressed the image, the compressed file is the one
                        // uploaded or kept.
                        if (localMedia1.isCompressed()) {
                            path1 = localMedia1.getCompressPath();
                        } else {
                            path1 = localMedia1.getPath();
                        }
                        upLoadPic(path1);
                        break;
                    case REQUEST_VEHICLE_LICENSE_CAR_CODE:
                        selectCarList = result;
                        LocalMedia localMedia2 = result.get(0);
                        if (localMedia2.isCompressed()) {
                            local_drive_car = localMedia2.getCompressPath();
                        } else {
                            local_drive_car = localMedia2.getPath();
                        }
                        // The delete button appears only once there is a car photo to remove.
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), local_drive_car, img_vehicle_car);
                        img_vehicle_car_llDelete.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Fills the shared upload parameters: the bucket, a save-key template whose placeholders the
     * upload service fills with the date and a random name, a return url, and an "apps" array
     * holding one thumbnail task.
     */
    private void initYouPaiYun() {
        paramsMap.put("bucket", Consts.SPACE);
        String path = "/uploads/{year}{mon}{day}/{random32}{.suffix}";
        paramsMap.put("save-key", path);
        paramsMap.put("return-url", "httpbin.org/post");
        JSONArray array = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "thumb");
            jsonObject.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            jsonObject.put("save_as", "/path/to/wm_102.jpg");
            jsonObject.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(jsonObject);
        paramsMap.put("apps", array);
    }

    private void upLoadPic(String path) {
        // Starts a non-cancellable HUD that stays open through the upload and the recognition
        // request; certification's callbacks close it.
        showVideoProgress("验证证件中,请稍后...");
        File file = new File(path);
        // The MD5 of the file content goes in as "content-md5" so the upload can be verified.
        // Because paramsMap is shared, this replaces the digest of any earlier upload.
        String digest = UpYunUtils.md5Hex(file);
        paramsMap.put("content-md5", digest);
        // The password is passed as its MD5 digest, and results arrive on licenceCompleteListener.
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), licenceCompleteListener, progressListener);
    }

    /**
     * On success, prefixes the returned relative url with the image host. It passes both the full
     * URL, for recognition, and the relative path, which is what gets stored. On either failure
     * path it closes the HUD itself, because certification is never reached.
     */
    private UpCompleteListener licenceCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgressHud();
                toast("上传行驶证正面失败, 请稍后再试");
                return;
            }
            Gson gson = new Gson();
            YouPaiYunBean youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
            // Code 200 in the parsed body means the upload service stored the file; any other code
            // is handled like a transport failure.
            if (youPaiYunBean.getCode() == 200) {
                String url = "http://images.carpool.example/" + youPaiYunBean.getUrl();
                certification(url + "", youPaiYunBean.getUrl());
            } else {
                closeProgressHud();
                toast("上传行驶证正面失败, 请稍后再试");
            }
        }
    };

    private void uploadCarPhoto() {
        // A value from setData that starts with "http" is reused without uploading. A picked path
        // such as a file on device storage is uploaded first and submitted from
        // carCompleteListener.
        if (local_drive_car.startsWith("http")) {
            success_drive_car = local_drive_car;
            comitCarInfo();
        } else {
            File car = new File(local_drive_car);
            String carDigest = UpYunUtils.md5Hex(car);
            // Overwrites the licence digest left in paramsMap, so the car upload is checked
            // against its own file.
            paramsMap.put("content-md5", carDigest);
            UploadEngine.getInstance().formUpload(car, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), carCompleteListener, progressListener);
        }
    }

    /**
     * Unlike the licence listener, this stores the relative url as returned, without the host
     * prefix, and then submits. Failures close the BaseActivity progress opened in onClick, not
     * the HUD.
     */
    private UpCompleteListener carCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                toast("上传汽车照片失败, 请稍后再试");
                return;
            }
            Gson gson = new Gson();
            YouPaiYunBean youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
            if (youPaiYunBean.getCode() == 200) {
                success_drive_car = youPaiYunBean.getUrl() + "";
                comitCarInfo();
            } else {
                closeProgress();
                toast("上传汽车照片失败, 请稍后再试");
            }
        }
    };

    /**
     * Progress is not reported; both uploads show indeterminate spinners instead.
     */
    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };


    /**
     * Sends the token and the full licence URL to the recognition endpoint, signed over map_bm.
     * halfPath is carried through to setdrive_licence_Data, which stores it as the licence value.
     */
    private void certification(String url, String halfPath) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            // The signature is computed over a TreeMap, so keys are signed in sorted order. Every
            // key put into params must also go into map_bm with the same value, or the signature
            // will not match the body.
            TreeMap<String, String> map_bm = new TreeMap<String, String>();
            params.put("token", SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
            map_bm.put("token", SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
            params.put("drive_licence", url);
            map_bm.put("drive_licence", url);
            BstRequestClient.getInstance().postNoFilt(this, "/lift/identAndSaveDriverInfo", params.toString(), JsonEncryption.getMd5Str(map_bm), new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    // Both onResponse and finish close the HUD; closeProgressHud checks isShowing,
                    // so the second call does nothing.
                    closeProgressHud();
                    setdrive_licence_Data(response, halfPath);
                }

                @Override
                public void failed(Exception e) {

                    closeProgressHud();
                    // Concatenating with an empty string turns a null exception message into the
                    // text "null" rather than passing null to toast.
                    toast("" + e.getMessage());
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

    public void showVideoProgress(String s) {
        // Each call creates a new HUD and replaces the reference, so closeProgressHud only reaches
        // the latest one.
        hudProgress = KProgressHUD.create(this);
        hudProgress.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(s).setCancellable(false)
                .show();
    }

    /**
     * The null and isShowing checks let this be called from several callbacks in a row, or before
     * any HUD exists.
     */
    public void closeProgressHud() {
        if (hudProgress != null) {
            if (hudProgress.isShowing()) {
                hudProgress.dismiss();
            }
        }
    }

    /**
     * Shows the BaseActivity progress, which finish closes. A failed request shows no message and
     * leaves the form empty.
     */
    private void getDetail(String id) {
        showProgress();
        JSONObject params = null;
        try {
            params = new JSONObject();
            TreeMap<String, String> map_bm = new TreeMap<String, String>();
            params.put("c_id", id);
            map_bm.put("c_id", id);
            BstRequestClient.getInstance().postNoFilt(this, "/lift/carIdentDetail", params.toString(), JsonEncryption.getMd5Str(map_bm), new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();

        }
    }

    /**
     * Code "0" means success. info is read as a string and parsed again, which works whether the
     * server sends a nested object or JSON text. Any missing key throws JSONException, which is
     * caught here, leaving every field after that key unset.
     */
    private void setData(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            if (Integer.parseInt(code) == 0) {
                JSONObject info = new JSONObject(jsonObject.getString("info"));
                success_drive_licence = info.getString("drive_licence");
                // Both car fields take the server value, so the check in onClick passes without a
                // new pick, and success_drive_car is what gets sent when uploadCarPhoto sees an
                // http prefix.
                local_drive_car = info.getString("images");
                success_drive_car = info.getString("images");
                PictureUtil.LoadImage11(ApplicationUtil.getContext(), success_drive_licence, img_vehicle_license);
                img_vehicle_license_llDelete.setVisibility(View.VISIBLE);
                img_vehicle_car_llDelete.setVisibility(View.VISIBLE);
                PictureUtil.LoadImage11(ApplicationUtil.getContext(), local_drive_car, img_vehicle_car);
                edit_rela_name.setText(info.getString("real_name"));
                edit_self_id_nunmber.setText(info.getString("id_card"));
                edit_car_number.setText(info.getString("licence_plate"));
                tv_car_type.setText(info.getString("licence_plate"));
                // The label shows the mapped name; for example "01" gives 大型汽车. An unmapped code
                // such as "99" gives an empty label, which then stops submit at the car type
                // check.
                tv_car_type.setText(getCarType(info.getString("car_models")));
                edit_by_count.setText(info.getString("seats_num"));
                // The raw code is kept so that resubmitting without opening the picker sends the
                // same type.
                carType = info.getString("car_models");
                // Status 0 shows a fixed pending text, 1 shows the server's reason, and 2 hides
                // the banner; any other value leaves the banner as the layout has it.
                switch (Integer.parseInt(info.getString("status"))) {
                    case 0:
                        check_faile_rela.setVisibility(View.VISIBLE);
                        tv_check_reason.setText("审核中");
                        break;
                    case 1:
                        check_faile_rela.setVisibility(View.VISIBLE);
                        tv_check_reason.setText(info.getString("reason"));
                        break;
                    case 2:
                        //已审核
                        check_faile_rela.setVisibility(View.GONE);
                        break;
                }
            } else {
                toast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the server's vehicle type codes to display names by exact string match; a null or
     * unmapped code returns an empty string.
     */
    private String getCarType(String type) {
        if ("02".equals(type)) {
            return "小型汽车";
        }
        if ("01".equals(type)) {
            return "大型汽车";
        }
        if ("52".equals(type)) {
            return "新能源小型汽车";
        }
        if ("51".equals(type)) {
            return "新能源大型汽车";
        }
        if ("15".equals(type)) {
            return "挂车";
        }
        return "";
    }

    /**
     * Whether recognition succeeds or not, the uploaded relative path is kept as the licence
     * value, so submit can go ahead. Code "0" also prefills name and plate from the recognised
     * licence; any other code asks the user to fill them in by hand.
     */
    private void setdrive_licence_Data(String response, String halfPath) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            if (Integer.parseInt(code) == 0) {
                JSONObject info = new JSONObject(jsonObject.getString("info"));
                edit_rela_name.setText(info.getString("real_name"));
                edit_car_number.setText(info.getString("licence_plate"));
                // The stored value is the relative path, not the full URL sent for recognition, so
                // submit sends the relative form.
                success_drive_licence = halfPath;
                gone_ll.setVisibility(View.VISIBLE);
                PictureUtil.LoadImage11(ApplicationUtil.getContext(), "http://images.carpool.example/" + halfPath, img_vehicle_license);
            } else {
                success_drive_licence = halfPath;
                gone_ll.setVisibility(View.VISIBLE);
                img_vehicle_license_llDelete.setVisibility(View.VISIBLE);
                PictureUtil.LoadImage11(ApplicationUtil.getContext(), "http://images.carpool.example/" + halfPath, img_vehicle_license);
                toast("识别失败,请手动填写");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every field at call time. It is reached only after the car photo is resolved, either
     * directly from uploadCarPhoto or from carCompleteListener, so success_drive_car is already
     * set.
     */
    private void comitCarInfo() {
        JSONObject params = null;
        try {
            params = new JSONObject();
            TreeMap<String, String> map_bm = new TreeMap<String, String>();
            params.put("id", id);
            params.put("real_name", edit_rela_name.getText().toString());
            params.put("id_card", edit_self_id_nunmber.getText().toString());
            params.put("drive_licence", success_drive_licence);
            params.put("licence_plate", edit_car_number.getText().toString());
            params.put("car_models", carType);
            params.put("seats_num", edit_by_count.getText().toString());
            params.put("images", success_drive_car);
            params.put("token", SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));

            // This map must hold exactly the same keys and values as params above. The signature
            // from getMd5Str is computed over these sorted entries, so any field added to one map
            // needs adding to the other.
            map_bm.put("id", id);
            map_bm.put("real_name", edit_rela_name.getText().toString());
            map_bm.put("id_card", edit_self_id_nunmber.getText().toString());
            map_bm.put("drive_licence", success_drive_licence);
            map_bm.put("licence_plate", edit_car_number.getText().toString());
            map_bm.put("car_models", carType);
            map_bm.put("seats_num", edit_by_count.getText().toString());
            map_bm.put("images", success_drive_car);
            map_bm.put("token", SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));

            // The progress is closed in onResponse, failed and finish alike, so every outcome
            // dismisses it.
            BstRequestClient.getInstance().postNoFilt(this, "/lift/identCar", params.toString(), JsonEncryption.getMd5Str(map_bm), new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    closeProgress();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        // Code "0" returns an order whose oid, title and amount go to the payment
                        // screen with type "3". This screen stays open until the
                        // VEHICLECERTIFICATION event finishes it.
                        if (Integer.parseInt(code) == 0) {
                            // 跳转到缴费界面
                            JSONObject info = new JSONObject(jsonObject.getString("info"));
                            Intent intent = new Intent(CarInfoEditActivity.this, AuthorPayActivity.class);
                            intent.putExtra("order_id", info.getString("oid"));
                            intent.putExtra("title", info.getString("title"));
                            intent.putExtra("amount", info.getString("amount"));
                            intent.putExtra("type", "3");
                            toast("提交成功");
                            startActivity(intent);
                        } else {
                            toast(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        closeProgress();
                    }
                }

                @Override
                public void failed(Exception e) {
                    closeProgress();
                    toast("" + e.getMessage());
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy stops events from reaching a destroyed activity.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; only VEHICLECERTIFICATION is acted on, by closing the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case VEHICLECERTIFICATION:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity, outside any view that consumes it, hides the keyboard
        // on press down; the event is still passed to super, so its result is unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void hideSoftInput() {
        // Hides the keyboard only when a focused view with a window token exists; with no focus it
        // does nothing. HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (this.getCurrentFocus() != null) {
            if (this.getCurrentFocus().getWindowToken() != null) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }
}

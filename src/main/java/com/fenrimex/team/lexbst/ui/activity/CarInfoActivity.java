/*
 * Collects a driver's vehicle details (licence photo, name, ID number, plate, seat count, car type
 * and a car photo) and submits them for certification. Picking a licence photo uploads it at once.
 * On a code 200 reply its path goes to a recognition request, whose answer pre-fills name and
 * plate and records the licence path that commit requires. The car photo is only held locally
 * until commit; once validation passes it is uploaded, and on code 200 the whole form is posted,
 * with a code 0 reply opening the payment screen. mType, paramsMap and the path fields are state
 * shared across these callbacks, and a VEHICLECERTIFICATION event on EventBus closes the screen.
 */
package com.fenrimex.team.lexbst.ui.activity;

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

/**
 * 车辆信息
 */
public class CarInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Spinner for the licence upload and recognition steps; showVideoProgress builds a new one
     * each time and closeProgressHud dismisses it.
     */
    private KProgressHUD hudProgress;

    /**
     * Tells onActivityResult which picker is pending, because both pickers return under the same
     * request code 188; it must be set before the gallery opens.
     */
    private int mType;

    private LinearLayout img_vehicle_license_llDelete, img_vehicle_car_llDelete, ll_back;

    private EditText edit_car_number, edit_by_count, edit_rela_name, edit_self_id_nunmber;

    private LinearLayout gone_ll;

    private TextView tv_car_type, tv_car_commit;

    private RoundAngleImageView img_vehicle_license;

    private ImageView img_vehicle_car;

    /**
     * local_* hold on-device file paths. success_drive_licence is the relative path stored after
     * recognition and is what commit checks. success_drive_car is set only after the car photo
     * upload succeeds. carType holds the code from the type dialog, while the text view shows its
     * title.
     */
    private String local_drive_licence = "", drive_licence = "", local_drive_car = "", success_drive_licence = "", success_drive_car = "", carType = "";

    /**
     * Previous picks, handed back to the picker so it reopens with them preselected; each is
     * replaced by the picker's result list.
     */
    private List<LocalMedia> selectLicenceList = new ArrayList<>();
    private List<LocalMedia> selectCarList = new ArrayList<>();

    /**
     * Values for mType only; the picker itself is always started with request code 188.
     */
    private final int REQUEST_VEHICLE_LICENSE_POSITIVE_C0DE = 0;
    private final int REQUEST_VEHICLE_LICENSE_CAR_C0DE = 1;

    /**
     * Form fields for the upload engine, filled once by initYouPaiYun. Each upload overwrites
     * content-md5 with its own file's hash, so the licence and car uploads share this one map.
     */
    final Map<String, Object> paramsMap = new HashMap<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_car_info;
    }

    @Override
    protected void beforeSetView() {
        // Registered first so the finish event can arrive for the screen's whole life; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initYouPaiYun();
        // Delete buttons start hidden until there is a picture to remove.
        setViesble();

    }

    private void initView() {
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("车辆信息");

        edit_car_number = findViewById(R.id.edit_car_number);
        edit_by_count = findViewById(R.id.edit_by_count);
        gone_ll = findViewById(R.id.gone_ll);
        ll_back = findViewById(R.id.ll_back);
        edit_rela_name = findViewById(R.id.edit_rela_name);
        edit_self_id_nunmber = findViewById(R.id.edit_self_id_nunmber);
        tv_car_type = findViewById(R.id.tv_car_type);
        img_vehicle_car = findViewById(R.id.img_vehicle_car);
        tv_car_commit = findViewById(R.id.tv_car_commit);
        img_vehicle_license = findViewById(R.id.img_vehicle_license);
        img_vehicle_license_llDelete = findViewById(R.id.img_vehicle_license_llDelete);
        img_vehicle_car_llDelete = findViewById(R.id.img_vehicle_car_llDelete);

        ImageView btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.GONE);

        click();
    }

    /**
     * Every tappable view routes to the single onClick switch below.
     */
    private void click() {
        tv_car_type.setOnClickListener(this);
        tv_car_commit.setOnClickListener(this);
        img_vehicle_license.setOnClickListener(this);
        img_vehicle_license_llDelete.setOnClickListener(this);
        img_vehicle_car_llDelete.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        img_vehicle_car.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.img_vehicle_license:
                hideSoftInput();
                setDriversLicense();
                break;
            case R.id.img_vehicle_license_llDelete:
                // Clearing the accepted path blocks commit again until a new licence is
                // recognized; the fields area and delete button are hidden, and the image view is
                // reloaded with the now-empty path.
                success_drive_licence = "";
                hideSoftInput();
                selectLicenceList.clear();
                gone_ll.setVisibility(View.GONE);
                img_vehicle_license_llDelete.setVisibility(View.GONE);
                PictureUtil.LoadImaged_travel_license(ApplicationUtil.getContext(), success_drive_licence, img_vehicle_license);
                break;
            case R.id.img_vehicle_car:
                hideSoftInput();
                setCarPhoto();
                break;
            case R.id.tv_car_type:
                hideSoftInput();
                typeDialog();
                break;
            case R.id.img_vehicle_car_llDelete:
                // Emptying local_drive_car is what makes commit demand a new car photo.
                local_drive_car = "";
                hideSoftInput();
                selectCarList.clear();
                img_vehicle_car_llDelete.setVisibility(View.GONE);
                PictureUtil.LoadImagedvehicle_car(ApplicationUtil.getContext(), local_drive_car, img_vehicle_car);
                break;
            case R.id.tv_car_commit:
                // Checks run in order and stop at the first gap, showing either a fixed message or
                // that field's hint. Seat count is not checked. For example, with a licence and a
                // name but an empty ID number, the toast shows the ID field's hint and nothing is
                // uploaded.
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

                hideSoftInput();
                // The base progress is shown here, not in uploadCarPhoto; the car upload listener
                // and the commit request are the ones that close it.
                showProgress();
                uploadCarPhoto();
                break;
        }

    }

    /**
     * 行驶证 logo
     */
    private void setDriversLicense() {
        // mType is set before the gallery opens so the shared result callback knows which slot to
        // fill.
        mType = REQUEST_VEHICLE_LICENSE_POSITIVE_C0DE;
        choosePhoto(selectLicenceList);
    }

    /**
     * 正面车
     */
    private void setCarPhoto() {
        mType = REQUEST_VEHICLE_LICENSE_CAR_C0DE;
        choosePhoto(selectCarList);
    }

    private void choosePhoto(List<LocalMedia> list) {
        // Opens the gallery for exactly one image, with no camera and with compression on. The
        // passed list marks the previous pick, and the result comes back to onActivityResult under
        // request code 188.
        PictureSelector.create(this)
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, and an empty selection changes
        // nothing.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                switch (mType) {
                    case REQUEST_VEHICLE_LICENSE_POSITIVE_C0DE:
                        selectLicenceList = selectList;
                        LocalMedia media = selectList.get(0);
                        // The compressed file is preferred when the picker produced one, which
                        // keeps the upload smaller.
                        if (media.isCompressed()) {
                            local_drive_licence = media.getCompressPath();
                        } else {
                            local_drive_licence = media.getPath();
                        }
                        // The licence is uploaded right away, because recognition needs it on the
                        // server before the form can be filled.
                        upLoadPic(local_drive_licence);
                        break;
                    case REQUEST_VEHICLE_LICENSE_CAR_C0DE:
                        selectCarList = selectList;
                        LocalMedia media_car = selectList.get(0);
                        if (media_car.isCompressed()) {
                            local_drive_car = media_car.getCompressPath();
                        } else {
                            local_drive_car = media_car.getPath();
                        }
                        // The car photo is only previewed here; its upload waits until commit
                        // passes validation.
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), local_drive_car, img_vehicle_car);
                        img_vehicle_car_llDelete.setVisibility(View.VISIBLE);
                        break;

                }
            }
        }
    }

    /**
     * 实名认证
     *
     * @param drive_licence 行驶证
     * @param success_drive_licence 行驶证图片相对路径
     */
    private void certification(String drive_licence, String success_drive_licence) {
        // The same fields are written twice: once into the JSON body and once into a TreeMap,
        // whose sorted keys give getMd5Str a stable order for the signature argument. The token is
        // read from shared preferences under "token_user".
        try {
            JSONObject json_dri = new JSONObject();
            TreeMap<String, String> treeMap_iednt = new TreeMap<>();
            json_dri.put("token", SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
            treeMap_iednt.put("token", SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
            json_dri.put("drive_licence", drive_licence);
            treeMap_iednt.put("drive_licence", drive_licence);
            BstRequestClient.getInstance().postNoFilt(this, "/lift/identAndSaveDriverInfo", json_dri.toString(),
                    JsonEncryption.getMd5Str(treeMap_iednt), new RequestCallBack() {
                        @Override
                        public void onResponse(String responseStr) {
                            // All three callbacks close the spinner; closeProgressHud checks
                            // isShowing, so repeated calls do no harm.
                            closeProgressHud();
                            // The relative path is handed on so setData can store it, while the
                            // request above carried the full address.
                            setData(responseStr, success_drive_licence);
                        }

                        @Override
                        public void failed(Exception e) {
                            closeProgressHud();
                            toast(e.getMessage() + "");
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

    public void showVideoProgress(String message) {
        // Cannot be cancelled, so the user cannot dismiss it while the upload and recognition are
        // running.
        hudProgress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(message)
                .setCancellable(false);
        hudProgress.show();
    }

    public void closeProgressHud() {
        if (hudProgress != null && hudProgress.isShowing()) {
            hudProgress.dismiss();
        }
    }

    private void initYouPaiYun() {
        // The save-key template lets the storage service name the file by date and a random token.
        // The apps array adds a thumbnail task. None of these keys change after setup; only
        // content-md5 is rewritten per upload.
        paramsMap.put("bucket", Consts.SPACE);
        //保存路径使用的是内置空间配置的路径
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");

        //只是缩略图参数
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", "thumb");//任意字符串，但同一个 bucket 内唯一。
            obj.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");//缩略图参数
            obj.put("save_as", "/path/to/wm_102.jpg");//水印保存路径
            obj.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(obj);
        paramsMap.put("apps", array);

    }

    private void upLoadPic(String local_drive_licence) {
        showVideoProgress("验证证件中,请稍后...");

        File file = new File(local_drive_licence);
        // An MD5 of the file contents, sent as content-md5 so the service can check the bytes it
        // receives against it.
        final String fileMd5 = UpYunUtils.md5Hex(file);
        paramsMap.put("content-md5", fileMd5);

        // Licence upload path: on success licenceCompleteListener passes the returned relative url to
        // certification, which fills the form from the recognition response.
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), licenceCompleteListener, progressListener);

    }

    private void uploadCarPhoto() {
        // Runs only after onClick's checks, so local_drive_car is non-empty here.
        File file = new File(local_drive_car);
        final String fileMd5 = UpYunUtils.md5Hex(file);
        paramsMap.put("content-md5", fileMd5);

        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), carCompleteListener, progressListener);
    }

    /**
     * Both failure paths, a failed upload and a reply code other than 200, close the spinner and
     * show the same toast, so recognition is never reached.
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
            // The upload result is a JSON string, which Gson maps to YouPaiYunBean to read its
            // code and relative url.
            YouPaiYunBean youPaiYun = gson.fromJson(result, YouPaiYunBean.class);
            // Only a code of 200 moves on to recognition; any other code ends like a failed upload.
            if (youPaiYun.getCode() == 200) {
                // The full address is the fixed image host prefix followed by the returned
                // relative path. The full one goes to recognition and the relative one is what
                // gets stored.
                drive_licence = "http://images.example/" + youPaiYun.getUrl();
                certification(drive_licence + "", youPaiYun.getUrl());
            } else {
                closeProgressHud();
                toast("上传行驶证正面失败, 请稍后再试");
            }
        }
    };

    /**
     * On success the returned url becomes success_drive_car and the form is posted. Failure closes
     * the base progress shown in onClick.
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
            // Only a code of 200 moves on to submission; any other code ends like a failed upload.
            if (youPaiYunBean.getCode() == 200) {
                success_drive_car = "" + youPaiYunBean.getUrl();
                comitCarInfo();
            } else {
                closeProgress();
                toast("上传汽车照片失败, 请稍后再试");
            }
        }
    };

    /**
     * Upload progress is ignored; the spinners are indeterminate.
     */
    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };

    /**
     *
     * @param responseStr 识别接口返回内容
     * @param success_drive_licence 行驶证地址
     */
    private void setData(String responseStr, String success_drive_licence) {
        // Both branches store the licence path, show the fields area and the delete button, and
        // load the image from the host prefix plus that path. Only code 0 fills name and plate
        // from info. For example, a reply with code "0" and info holding real_name and
        // licence_plate fills those two fields, while any other code leaves them for the user to
        // type.
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            // The code arrives as a string and is parsed to an int before it is compared.
            int code = Integer.parseInt(jsonObject.getString("code"));
            if (code == 0) {
                JSONObject info = new JSONObject(jsonObject.getString("info"));
                edit_rela_name.setText(info.getString("real_name"));
                edit_car_number.setText(info.getString("licence_plate"));
                this.success_drive_licence = success_drive_licence;
                gone_ll.setVisibility(View.VISIBLE);
                img_vehicle_license_llDelete.setVisibility(View.VISIBLE);
                PictureUtil.LoadImage11(ApplicationUtil.getContext(), "http://images.example/" + success_drive_licence, img_vehicle_license);

            } else {
                this.success_drive_licence = success_drive_licence;
                gone_ll.setVisibility(View.VISIBLE);
                img_vehicle_license_llDelete.setVisibility(View.VISIBLE);
                PictureUtil.LoadImage11(ApplicationUtil.getContext(), "http://images.example/" + success_drive_licence, img_vehicle_license);
                toast("识别失败,请手动填写");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 车型
     */
    private void typeDialog() {

        // The dialog reports a title, which is shown in tv_car_type, and a code, which is stored
        // in carType and later sent as car_models.
        ChoiceCarView view = new ChoiceCarView(this);
        view.setCarTypeListener(new ChoiceCarView.CarTypeListener() {
            @Override
            public void type(String title, String code) {
                carType = code;
                tv_car_type.setText(title);
            }

        });
        view.show();

    }

    private void comitCarInfo() {
        try {
            // Signed the same way as certification: a JSON body plus a sorted TreeMap of the same
            // eight fields for getMd5Str, posted to /lift/identCar.
            JSONObject json_car = new JSONObject();
            TreeMap<String, String> treeMap_car = new TreeMap<>();
            json_car.put("real_name", edit_rela_name.getText().toString());
            json_car.put("id_card", edit_self_id_nunmber.getText().toString());
            json_car.put("drive_licence", success_drive_licence);
            json_car.put("licence_plate", edit_car_number.getText().toString());
            json_car.put("car_models", carType);
            json_car.put("seats_num", edit_by_count.getText().toString());
            // images carries the relative url from the car upload, and drive_licence carries the
            // relative path stored by recognition.
            json_car.put("images", success_drive_car);
            json_car.put("token", SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));

            treeMap_car.put("real_name", edit_rela_name.getText().toString());
            treeMap_car.put("id_card", edit_self_id_nunmber.getText().toString());
            treeMap_car.put("drive_licence", success_drive_licence);
            treeMap_car.put("licence_plate", edit_car_number.getText().toString());
            treeMap_car.put("car_models", carType);
            treeMap_car.put("seats_num", edit_by_count.getText().toString());
            treeMap_car.put("images", success_drive_car);
            treeMap_car.put("token", SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
            BstRequestClient.getInstance().postNoFilt(this, "/lift/identCar", json_car.toString(), JsonEncryption.getMd5Str(treeMap_car), new RequestCallBack() {
                @Override
                public void onResponse(String responseStr) {
                    // Each callback closes the base progress shown in onClick before handling its
                    // result.
                    closeProgress();
                    setData(responseStr);

                }

                @Override
                public void failed(Exception e) {
                    closeProgress();
                    toast(e.getMessage() + "");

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
     * This overload handles the commit reply. Code 0 opens AuthorPayActivity with the info's oid
     * as order_id, title, amount and type "2"; any other code shows the server's message. The
     * screen stays open until the VEHICLECERTIFICATION event finishes it.
     */
    private void setData(String responseStr) {
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            int code = Integer.parseInt(jsonObject.getString("code"));
            if (code == 0) {
                JSONObject info = new JSONObject(jsonObject.getString("info"));
                Intent intent_commit = new Intent(this, AuthorPayActivity.class);
                intent_commit.putExtra("order_id", info.getString("oid"));
                intent_commit.putExtra("title", info.getString("title"));
                intent_commit.putExtra("amount", info.getString("amount"));
                intent_commit.putExtra("type", "2");
                startActivity(intent_commit);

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig eventConfig) {

        // Only VEHICLECERTIFICATION is acted on; any other value falls through with no effect.
        switch (eventConfig) {
            case VEHICLECERTIFICATION:
                finish();
                break;
        }
    }

    @Override//隐藏软键盘
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach the activity, so taps on empty space hide
        // the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN)     // 点击非输入区域键盘隐藏
            hideSoftInput();
        return super.onTouchEvent(event);
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hiding needs the focused view's window token; with no focused view, nothing happens.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Each delete button is shown only after its picture is in place: the licence one after
     * recognition replies, the car one after a pick.
     */
    private void setViesble() {
        img_vehicle_license_llDelete.setVisibility(View.GONE);
        img_vehicle_car_llDelete.setVisibility(View.GONE);
    }


}

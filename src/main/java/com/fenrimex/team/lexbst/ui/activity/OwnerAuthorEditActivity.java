/*
 * Lets a user edit and resubmit a driver's identity record: it loads the saved record, lets four
 * photo slots be replaced, and posts the form. The ID card front and the driver licence are
 * uploaded to UpYun as soon as they are picked, then sent to a recognition endpoint whose reply
 * fills the form. The two hand-held photos stay as local paths until submit, when uploadHandFront,
 * uploadHandReserve and reEdit run as a chain of callbacks. Shared state such as paramsMap, mType
 * and mark tells these asynchronous callbacks what to do. jussage re-checks the commit button
 * after every change.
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

public class OwnerAuthorEditActivity extends BaseActivity implements View.OnClickListener, CarSexSelectView.SelectSex {

    /**
     * Each of the four photo views pairs with an ...llDelete button that clears it and with a
     * LocalMedia list that is handed back to the picker.
     */
    private RoundAngleImageView img_hand_identity_card_font;
    private RoundAngleImageView img_identity_card_reserve;
    private RoundAngleImageView img_identity_card;
    private LinearLayout idify_ll;
    private RoundAngleImageView img_drivers_license_font;
    private TextView tv_sex, car_author_commit;
    private EditText edit_rela_name;
    private EditText edit_idcard_number;
    private EditText edit_phone_number;
    private LinearLayout img_drivers_license_font_llDelete;
    private LinearLayout img_identity_card_llDelete;
    private LinearLayout img_hand_identity_card_font_llDelete;
    private LinearLayout img_identity_card_reserve_llDelete;
    private CarSexSelectView sexView;
    private LinearLayout ll_back;

    /**
     * Status banner. setData(json) shows it for status 0 and 1 and hides it for 2.
     */
    private View check_faile_rela;
    private TextView tv_check_reason;

    /**
     * Stored paths of the recognised ID front and licence, without the image host prefix. They
     * come from the loaded record or from setData(json, half). canClick needs both to be
     * non-empty, and reEdit sends them as id_card and driving_licence.
     */
    private String success_id_card_front = "";
    private String success__driver_license_front = "";

    /**
     * Values sent as hand_card_front and hand_card_back in reEdit. They start from the loaded
     * record, and the upload listeners replace them with the new stored path.
     */
    private String handd_id_card_front = "";
    private String hand_id_card_reverse = "";

    /**
     * Paths used for display and for the upload decision. The two hand-held ones hold either the
     * loaded server value or a picker file path, and canClick checks them. The ID front and
     * licence copies are read only by setImages.
     */
    private String local_handd_id_card_front = "";
    private String local_hand_id_card_reverse = "";
    private String local_id_card_front = "";
    private String local_driver_license_front = "";

    /**
     * These have no input field. They are filled from the loaded record or from recognition
     * results and passed through unchanged by reEdit.
     */
    private String address = "";
    private String drive_type = "";
    private String birthday = "";


    /**
     * Tells the shared upload and recognition callbacks which card is in flight: 0 is the ID card
     * front, 1 is the driver licence. It must be set before upLoadPic(), because
     * cardCompleteListener, certification() and setData(json, half) all branch on it.
     */
    private int mark = -1;

    /**
     * Read from the "id" intent extra. It is sent as d_id when loading and as id when submitting.
     */
    private String driverId = "";

    /**
     * Passed to the picker as preselected media and replaced with each picker result. The matching
     * delete button clears the list.
     */
    private List<LocalMedia> selectCardFrontList = new ArrayList<>();
    private List<LocalMedia> selectCardReverseList = new ArrayList<>();
    private List<LocalMedia> selectHandFrontList = new ArrayList<>();
    private List<LocalMedia> selectDriverList = new ArrayList<>();
    /**
     * Slot of the picker that is open. Every picker returns under request code 188, so
     * onActivityResult tells the slots apart by this value.
     */
    private int mType;
    /**
     * These codes are compared only with mType. They are never given to the picker as request
     * codes.
     */
    private final int REQUEST_HAND_IDCARD_POSITIVE_C0DE = 0;
    private final int REQUEST_IDCARD_RESERVE_C0DE = 1;//反面
    private final int REQUEST_IDCARD_POSITIVE_C0DE = 2;//正面
    private final int REQUEST_DRIVER_LICENSE_POSITIVE_C0DE = 3;//驾驶证
    /**
     * UpYun form parameters, built once in initYouPaiYun and reused by every upload. Only
     * content-md5 changes, and it is overwritten just before each formUpload call.
     */
    final Map<String, Object> paramsMap = new HashMap<>();
    /**
     * Spinner for the ID front and licence upload plus recognition. Loading and submitting use
     * showProgress and closeProgress instead.
     */
    private KProgressHUD hudProgress;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_owner_author_edit;
    }

    /**
     * Order matters: views must be found before listeners and watchers are attached, and driverId
     * must be read before getDriverInfo uses it.
     */
    @Override
    protected void beforeSetView() {
        // Registered here and unregistered in onDestroy, so onMoonEvent can close the screen.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        click();
        initYouPaiYun();
        // Leaves the commit button disabled until canClick passes.
        addEditClick();
        driverId = getIntent().getStringExtra("id");
        // Creates the sex dialog up front, so the tv_sex click only has to show it.
        initShow();
        getDriverInfo(driverId);

    }

    /**
     * Routes every tappable view to onClick.
     */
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

    private void initView() {
        check_faile_rela = findViewById(R.id.check_faile_rela);

        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("司机信息");
        img_hand_identity_card_font = (RoundAngleImageView) findViewById(R.id.img_hand_identity_card_font);
        img_identity_card_reserve = (RoundAngleImageView) findViewById(R.id.img_identity_card_reserve);
        img_identity_card = (RoundAngleImageView) findViewById(R.id.img_identity_card);
        img_drivers_license_font = (RoundAngleImageView) findViewById(R.id.img_drivers_license_font);


        img_drivers_license_font_llDelete = (LinearLayout) findViewById(R.id.img_drivers_license_font_llDelete);
        img_identity_card_llDelete = (LinearLayout) findViewById(R.id.img_identity_card_llDelete);
        img_hand_identity_card_font_llDelete = (LinearLayout) findViewById(R.id.img_hand_identity_card_font_llDelete);
        img_identity_card_reserve_llDelete = (LinearLayout) findViewById(R.id.img_identity_card_reserve_llDelete);

        edit_rela_name = (EditText) findViewById(R.id.edit_rela_name);
        edit_idcard_number = (EditText) findViewById(R.id.edit_idcard_number);
        tv_check_reason = (TextView) findViewById(R.id.tv_check_reason);

        tv_sex = (TextView) findViewById(R.id.tv_sex);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ImageView btn_right = (ImageView) findViewById(R.id.btn_right);
        // The right title button is not used on this screen.
        btn_right.setVisibility(View.GONE);

        tv_sex = (TextView) findViewById(R.id.tv_sex);
        edit_phone_number = (EditText) findViewById(R.id.edit_phone_number);
        car_author_commit = (TextView) findViewById(R.id.car_author_commit);
        // Block with the recognised ID fields. It is shown once the ID front has been processed
        // and hidden when that photo is deleted.
        idify_ll = (LinearLayout) findViewById(R.id.idify_ll);
    }

    /**
     * Each photo tap hides the keyboard, records the slot in mType and opens the picker. Each
     * delete empties the slot's path and selection, reloads the placeholder by passing an empty
     * path, and calls jussage, which then disables commit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_hand_identity_card_font:
                hideSoftInput();
                setHandIdCardPositive();
                break;
            case R.id.img_identity_card_reserve:
                hideSoftInput();
                setIdCardReserve();
                break;
            case R.id.img_identity_card:
                hideSoftInput();
                setIdCardPositive();
                break;
            case R.id.img_drivers_license_font:
                hideSoftInput();
                setDriversLicensePositive();
                break;
            case R.id.img_drivers_license_font_llDelete:
                success__driver_license_front = "";
                selectDriverList.clear();
                hideSoftInput();
                img_drivers_license_font_llDelete.setVisibility(View.GONE);
                PictureUtil.LoadImaged_rivers_license_font(ApplicationUtil.getContext(), success__driver_license_front, img_drivers_license_font);
                jussage();
                break;
            // Deleting the ID front also hides the recognised-field block that setData(json, half)
            // revealed.
            case R.id.img_identity_card_llDelete:
                success_id_card_front = "";
                selectCardFrontList.clear();
                idify_ll.setVisibility(View.GONE);
                hideSoftInput();
                img_identity_card_llDelete.setVisibility(View.GONE);
                PictureUtil.LoadImaged_hand_new_identity_card_font(ApplicationUtil.getContext(), success_id_card_front, img_identity_card);
                jussage();
                break;
            // Only the local path is cleared. canClick reads that path, so the button disables,
            // while handd_id_card_front keeps its earlier value.
            case R.id.img_hand_identity_card_font_llDelete:
                local_handd_id_card_front = "";
                selectHandFrontList.clear();
                hideSoftInput();
                img_hand_identity_card_font_llDelete.setVisibility(View.GONE);
                PictureUtil.LoadImaged_new_hand_identity_card_font(ApplicationUtil.getContext(), local_handd_id_card_front, img_hand_identity_card_font);
                jussage();
                break;
            case R.id.img_identity_card_reserve_llDelete:
                local_hand_id_card_reverse = "";
                selectCardReverseList.clear();
                hideSoftInput();
                img_identity_card_reserve_llDelete.setVisibility(View.GONE);
                PictureUtil.LoadImaged_new_hand_identity_card_reserve(ApplicationUtil.getContext(), local_hand_id_card_reverse, img_identity_card_reserve);
                jussage();
                break;
            // Starts the submit chain: upload the hand-held front, then the reverse, then post the
            // form.
            case R.id.car_author_commit:
                hideSoftInput();
                uploadHandFront();
                break;
            // Reuses one dialog, and the choice comes back through man or woman. The null branch
            // covers any case where initShow has not run.
            case R.id.tv_sex:
                if (sexView == null) {
                    sexView = new CarSexSelectView(this);
                    sexView.setSelectSexListner(this);
                }
                sexView.show();
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }


    /**
     * Loads the saved record. d_id goes both into the JSON body and into a TreeMap, which orders
     * its keys, and JsonEncryption.getMd5Str of that map travels with the request. On a reply,
     * setData(json) fills the screen. A failure only closes the progress.
     */
    private void getDriverInfo(String id) {
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            TreeMap<String, String> treeMap = new TreeMap<String, String>();
            jsonObject.put("d_id", id);
            treeMap.put("d_id", id);
            String url = "/lift/driverIdentDetail";
            BstRequestClient.getInstance().postNoFilt(this, url, jsonObject.toString(), JsonEncryption.getMd5Str(treeMap), new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    closeProgress();
                    setData(json);
                }

                @Override
                public void failed(Exception e) {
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
     * A code of 0 means success, and any other code shows the server message. Each getString
     * throws JSONException if its key is missing, which skips all later assignments, so every
     * field the code reads must be present.
     */
    private void setData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (Integer.parseInt(jsonObject.getString("code")) == 0) {
                JSONObject info = new JSONObject(jsonObject.getString("info"));
                // The same server value seeds both the success_ or handd_ copy (checked and
                // submitted) and the local_ copy (displayed).
                success_id_card_front = info.getString("id_card");
                success__driver_license_front = info.getString("driving_licence");
                handd_id_card_front = info.getString("hand_card_front");
                hand_id_card_reverse = info.getString("hand_card_back");
                local_handd_id_card_front = info.getString("hand_card_front");
                local_hand_id_card_reverse = info.getString("hand_card_back");
                local_id_card_front = info.getString("id_card");
                local_driver_license_front = info.getString("driving_licence");

                address = info.getString("address");
                drive_type = info.getString("drive_type");
                birthday = info.getString("birthday");
                // Sex "1" shows 男 and any other value shows 女. reEdit maps these back to "1" and
                // "2".
                if ("1".equals(info.getString("sex"))) {
                    tv_sex.setText("男");
                } else {
                    tv_sex.setText("女");
                }
             /*
             0未审核
             1审核失败
             2审核成功
             */
                int status = Integer.parseInt(info.getString("status"));
                // Any status outside 0 to 2 leaves the banner as the layout defines it.
                switch (status) {
                    case 0:

                        check_faile_rela.setVisibility(View.VISIBLE);
                        tv_check_reason.setText("审核中");
                        break;
                    case 1:
                        check_faile_rela.setVisibility(View.VISIBLE);
                        tv_check_reason.setText(info.getString("reason"));
                        break;
                    case 2:
                        check_faile_rela.setVisibility(View.GONE);
                        break;
                }

                edit_rela_name.setText(info.getString("real_name"));
                edit_idcard_number.setText(info.getString("id_card_no"));
                edit_phone_number.setText(info.getString("mobile"));
                // Runs last, after all the image fields above are assigned.
                setImages();
            } else {
                toast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the four loaded values into their slots.
     */
    private void setImages() {
        PictureUtil.LoadImage11(ApplicationUtil.getContext(), handd_id_card_front, img_hand_identity_card_font);
        PictureUtil.LoadImage11(ApplicationUtil.getContext(), hand_id_card_reverse, img_identity_card_reserve);
        PictureUtil.LoadImage11(ApplicationUtil.getContext(), local_id_card_front, img_identity_card);
        PictureUtil.LoadImage11(ApplicationUtil.getContext(), local_driver_license_front, img_drivers_license_font);
    }

    /**
     * The save-key template makes UpYun store each file under a date folder with a random name
     * that keeps the original suffix. The "apps" entry asks for a processing task on the stored
     * file. If building that object throws, the array still receives whatever was put before the
     * failure.
     */
    private void initYouPaiYun() {
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");
        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("name", "thumb");
            json.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            json.put("save_as", "/path/to/wm_102.jpg");
            json.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(json);
        paramsMap.put("apps", array);
    }

    /**
     * Text fields and tv_sex all share one watcher. setText on tv_sex also fires it, so a sex
     * choice or a recognition result re-checks the button. Photo changes call jussage directly
     * because they never pass through a watcher.
     */
    private void addEditClick() {
        car_author_commit.setEnabled(false);
        edit_rela_name.addTextChangedListener(textWatcher);
        edit_idcard_number.addTextChangedListener(textWatcher);
        tv_sex.addTextChangedListener(textWatcher);
        edit_phone_number.addTextChangedListener(textWatcher);
    }

    /**
     * Only afterTextChanged is used, so every edit re-checks the form once it is complete.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            jussage();
        }
    };

    /**
     * Background and enabled state always change together, so the look matches whether the button
     * can be tapped.
     */
    private void jussage() {
        if (canClick()) {
            car_author_commit.setBackgroundResource(R.drawable.co_comit_shap);
            car_author_commit.setEnabled(true);

        } else {
            car_author_commit.setBackgroundResource(R.drawable.btn_bg);
            car_author_commit.setEnabled(false);

        }
    }

    /**
     * Needs eight values: both hand-held paths, both stored paths, name, ID number, sex and phone.
     * Text is trimmed, so whitespace alone counts as empty. For example, after the licence delete
     * button sets success__driver_license_front to "", anyMissing is true and the button disables.
     */
    private boolean canClick() {
        boolean anyMissing = (TextUtils.isEmpty(local_handd_id_card_front)
                || TextUtils.isEmpty(local_hand_id_card_reverse)
                || TextUtils.isEmpty(success_id_card_front)
                || edit_rela_name.getText().toString().trim().isEmpty()
                || edit_idcard_number.getText().toString().trim().isEmpty()
                || tv_sex.getText().toString().trim().isEmpty()
                || edit_phone_number.getText().toString().trim().isEmpty()
                || TextUtils.isEmpty(success__driver_license_front));
        return !anyMissing;
    }


    /**
     * Each of these four setters records the slot before opening the picker, because the result
     * arrives later in onActivityResult.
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
     * Opens the gallery for exactly one image, since max and min are both 1, with the camera off
     * and compression on. The slot's current list is preselected, so reopening shows the earlier
     * choice. The result returns under request code 188.
     */
    private void choosePhoto(List<LocalMedia> selectList) {
        // 进入相册
        PictureSelector.create(OwnerAuthorEditActivity.this)
                .openGallery(PictureMimeType.ofImage())// 图片
                .theme(R.style.picture_default_style)// 主题样式设置
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(2)// 选择模式
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .compress(true)// 是否压缩 true or false
                .synOrAsy(false)//同步true或异步false 压缩
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(true)// 是否显示gif图片 true or false
                .selectionMedia(selectList)// 是否传入已选图片 List<LocalMedia> list
                .cropCompressQuality(50)// 裁剪压缩质量 int
                .minimumCompressSize(600)// 小于600kb的图片不压缩
                .forResult(188);//结果回调onActivityResult code

    }

    /**
     * Only request code 188 is handled, and the size check guards get(0). The hand-held slots only
     * store and show the path, and upload waits for submit. The ID front and licence slots upload
     * right away, and the button state for them changes only after recognition finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 188:

                if (resultCode == RESULT_OK) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        switch (mType) {
                            case REQUEST_HAND_IDCARD_POSITIVE_C0DE:
                                selectHandFrontList = selectList;
                                LocalMedia media = selectList.get(0);
                                // The compressed file is preferred whenever the picker produced
                                // one.
                                if (media.isCompressed()) {
                                    local_handd_id_card_front = media.getCompressPath();
                                } else {
                                    local_handd_id_card_front = media.getPath();
                                }

                                PictureUtil.LoadImage11(ApplicationUtil.getContext(), local_handd_id_card_front, img_hand_identity_card_font);
                                img_hand_identity_card_font_llDelete.setVisibility(View.VISIBLE);

                                jussage();
                                break;
                            case REQUEST_IDCARD_RESERVE_C0DE:
                                selectCardReverseList = selectList;
                                LocalMedia media2 = selectList.get(0);
                                if (media2.isCompressed()) {
                                    local_hand_id_card_reverse = media2.getCompressPath();
                                } else {
                                    local_hand_id_card_reverse = media2.getPath();
                                }
                                PictureUtil.LoadImage11(ApplicationUtil.getContext(), local_hand_id_card_reverse, img_identity_card_reserve);
                                img_identity_card_reserve_llDelete.setVisibility(View.VISIBLE);

                                jussage();
                                break;
                            case REQUEST_IDCARD_POSITIVE_C0DE:
                                selectCardFrontList = selectList;
                                LocalMedia media3 = selectList.get(0);
                                // mark must be set before the upload starts, because
                                // cardCompleteListener reads it when the upload finishes.
                                mark = 0;
                                upLoadPic(media3.isCompressed() ? media3.getCompressPath() : media3.getPath());
                                break;
                            case REQUEST_DRIVER_LICENSE_POSITIVE_C0DE:
                                selectDriverList = selectList;
                                LocalMedia media4 = selectList.get(0);
                                mark = 1;
                                upLoadPic(media4.isCompressed() ? media4.getCompressPath() : media4.getPath());
                                break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Each call builds a new HUD that cannot be cancelled and dims the screen by half, and the
     * field keeps only the newest one.
     */
    public void showVideoProgress(String str) {
        hudProgress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(str)
                .setCancellable(false);
        hudProgress.show();
    }

    /**
     * Does nothing if no HUD exists or it is already hidden, so the repeated calls from
     * onResponse, failed and finish have no effect after the first.
     */
    public void closeProgressHud() {
        if (hudProgress != null && hudProgress.isShowing()) {
            hudProgress.dismiss();
        }
    }

    /**
     * Completion handler for the ID card and licence uploads. On success it passes the full image
     * URL to recognition, plus the bare path to be stored. If the response code is not 200, it
     * closes the spinner with a message.
     */
    private UpCompleteListener cardCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception e) {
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
            // On success the HUD stays open, because certification's callback closes it.
            Gson gson = new Gson();
            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                switch (mark) {
                    case 0:
                        // The full URL is the fixed image host prefix joined to the stored path.
                        // The bare path goes separately as half, to be saved if recognition
                        // replies.
                        String idCardUrl = "http://images.cdn-host.example/" + bean.getUrl();
                        certification(idCardUrl + "", bean.getUrl());
                        break;
                    case 1:
                        String licenseUrl = "http://images.cdn-host.example/" + bean.getUrl();
                        certification(licenseUrl + "", bean.getUrl());
                        break;
                }
            } else {
                closeProgressHud();
                toast("上传失败, 请稍后再试");
            }
        }
    };

    /**
     * Shows the HUD, sets content-md5 to the file's MD5, and signs the form upload with the
     * operator name and the MD5 of the password. The completion callback handles both success and
     * failure.
     */
    private void upLoadPic(String path) {
        showVideoProgress("验证证件中,请稍后...");
        final File file = new File(path);
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap,
                Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD),
                cardCompleteListener, progressListener);
    }

    /**
     * Progress is ignored, since the HUD is indeterminate.
     */
    private UpProgressListener progressListener = new UpProgressListener() {

        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {

        }
    };

    /**
     * First step of the submit chain. A path starting with "http" is treated as already on the
     * server and skips straight to the reverse. Any other path is read as a local file and
     * uploaded.
     */
    private void uploadHandFront() {
        if (local_handd_id_card_front.startsWith("http")) {
            uploadHandReserve();
        } else {
            final File file = new File(local_handd_id_card_front);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap,
                    Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD),
                    uploadHandFrontCompleteListener, progressListener);
        }
    }

    /**
     * On success it stores the uploaded path for reEdit and continues the chain. Any failure ends
     * the chain with closeProgress and a message.
     */
    private UpCompleteListener uploadHandFrontCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception e) {
            if (!isSuccess) {
                closeProgress();
                toast("上传手持身份证正面失败, 请稍后再试");
                return;
            }
            Gson gson = new Gson();
            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                handd_id_card_front = bean.getUrl();
                uploadHandReserve();
            } else {
                closeProgress();
                toast("上传手持身份证正面失败, 请稍后再试");
            }
        }
    };

    /**
     * Second step of the chain. It reaches reEdit either directly, when the path starts with
     * "http", or through uploadHandReserveCompleteListener.
     */
    private void uploadHandReserve() {
        if (local_hand_id_card_reverse.startsWith("http")) {
            reEdit();
        } else {
            final File file = new File(local_hand_id_card_reverse);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap,
                    Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD),
                    uploadHandReserveCompleteListener, progressListener);
        }
    }

    /**
     * On success, stores the uploaded path and sends the form. A response code other than 200
     * stops the chain with a message.
     */
    private UpCompleteListener uploadHandReserveCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception e) {
            if (!isSuccess) {
                closeProgress();
                toast("上传手持身份证反面失败, 请稍后再试");
                return;
            }
            Gson gson = new Gson();
            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                hand_id_card_reverse = bean.getUrl();
                reEdit();
            } else {
                closeProgress();
                toast("上传手持身份证反面失败, 请稍后再试");
            }
        }
    };

    /**
     * Sends the user token from shared preferences, plus either id_card or driving_licence
     * depending on mark, to the recognition endpoint. The full URL is posted, and half is carried
     * through the callback to setData(json, half).
     */
    private void certification(String url, String half) {
        try {
            JSONObject jsonObject = new JSONObject();
            TreeMap<String, String> treeMap = new TreeMap<String, String>();
            jsonObject.put("token", SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
            treeMap.put("token", SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
            switch (mark) {
                case 0:
                    jsonObject.put("id_card", url);
                    treeMap.put("id_card", url);
                    break;
                case 1:
                    jsonObject.put("driving_licence", url);
                    treeMap.put("driving_licence", url);
                    break;
            }
            String url2 = "/lift/identAndSaveDriverInfo";
            BstRequestClient.getInstance().postNoFilt(this, url2, jsonObject.toString(), JsonEncryption.getMd5Str(treeMap), new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    closeProgressHud();
                    setData(json, half);
                }

                @Override
                public void failed(Exception e) {
                    closeProgressHud();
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

    /**
     * On code 0, an ID front fills the name, sex, ID number, address and birthday from the
     * recognised data, while a licence only supplies drive_type. In both branches the stored path
     * is saved and the image is shown from the host, so the photo counts toward canClick even when
     * recognition fails. On failure the delete button is shown and the user is asked to fill the
     * fields by hand.
     */
    private void setData(String json, String half) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (Integer.parseInt(jsonObject.getString("code")) == 0) {
                switch (mark) {
                    case 0:
                        idify_ll.setVisibility(View.VISIBLE);
                        JSONObject info = new JSONObject(jsonObject.getString("info"));
                        edit_rela_name.setText(info.getString("real_name"));
                        // Sets the sex text exactly as returned. reEdit sends sex only when this
                        // text is 男 or 女.
                        tv_sex.setText(info.getString("sex"));
                        edit_idcard_number.setText(info.getString("id_card_no"));
                        address = info.getString("address");
                        birthday = info.getString("birthday");
                        success_id_card_front = half;
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), "http://images.cdn-host.example/" + half, img_identity_card);
                        jussage();
                        break;
                    case 1:
                        // Only drive_type is taken from a licence result. The other form fields
                        // stay as they were.
                        drive_type = new JSONObject(jsonObject.getString("info")).getString("drive_type");
                        success__driver_license_front = half;
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), "http://images.cdn-host.example/" + half, img_drivers_license_font);
                        jussage();
                        break;
                }
            } else {

                switch (mark) {
                    case 0:
                        idify_ll.setVisibility(View.VISIBLE);
                        img_identity_card_llDelete.setVisibility(View.VISIBLE);
                        success_id_card_front = half;
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), "http://images.cdn-host.example/" + half, img_identity_card);
                        jussage();
                        break;
                    case 1:
                        success__driver_license_front = half;
                        img_drivers_license_font_llDelete.setVisibility(View.VISIBLE);
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), "http://images.cdn-host.example/" + half, img_drivers_license_font);
                        jussage();
                        break;
                }
                toast("识别失败,请手动填写");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the JSON body and the signing TreeMap with the same keys and values, all read at the
     * moment of submit. When the sex text is neither 男 nor 女, sex is left out of both. The reply
     * goes to setCommitData.
     */
    private void reEdit() {
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            TreeMap treeMap = new TreeMap();

            jsonObject.put("id", "" + driverId);
            jsonObject.put("token", SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
            jsonObject.put("hand_card_front", handd_id_card_front);
            jsonObject.put("hand_card_back", hand_id_card_reverse);
            jsonObject.put("id_card", success_id_card_front);
            jsonObject.put("driving_licence", success__driver_license_front);
            jsonObject.put("real_name", edit_rela_name.getText().toString());
            jsonObject.put("mobile", edit_phone_number.getText().toString());
            if ("男".equals(tv_sex.getText().toString())) {
                jsonObject.put("sex", "1");
            } else if ("女".equals(tv_sex.getText().toString())) {
                jsonObject.put("sex", "2");
            }
            jsonObject.put("address", address);
            jsonObject.put("id_card_no", edit_idcard_number.getText().toString());
            jsonObject.put("drive_type", drive_type);
            jsonObject.put("birthday", birthday);

            treeMap.put("id", "" + driverId);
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


            String url = "/lift/identDriver";
            BstRequestClient.getInstance().postNoFilt(this, url, jsonObject.toString(), JsonEncryption.getMd5Str(treeMap), new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    closeProgress();
                    setCommitData(json);
                }

                @Override
                public void failed(Exception e) {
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
     * On code 0 it opens AuthorPayActivity with the returned oid, title and amount and a type of
     * "1". This activity stays open until an OWNERCERTIFICATION event arrives through onMoonEvent.
     */
    private void setCommitData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (Integer.parseInt(jsonObject.getString("code")) == 0) {
                toast("提交成功");
                JSONObject info = new JSONObject(jsonObject.getString("info"));
                Intent intent = new Intent(OwnerAuthorEditActivity.this, AuthorPayActivity.class);
                intent.putExtra("order_id", info.getString("oid"));
                intent.putExtra("title", info.getString("title"));
                intent.putExtra("amount", info.getString("amount"));
                intent.putExtra("type", "1");
                toast("提交成功");
                startActivity(intent);
            } else {
                toast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters from EventBus, matching the registration in beforeSetView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Only OWNERCERTIFICATION is handled, by closing this screen, and
     * other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig messageEvent) {
        switch (messageEvent) {
            case OWNERCERTIFICATION:
                finish();
                break;
        }
    }

    /**
     * Only touches that no child view consumes reach this method, so tapping empty space hides the
     * keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //手指按下时隐藏软键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Uses the focused view's window token. With no focused view, or no input service, it does
     * nothing.
     */
    @Override
    public void hideSoftInput() {
        //获取软键盘管理类
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        //如果当前焦点存在调用
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null
                && mInputMethodManager != null) {
            //隐藏输入法
            mInputMethodManager
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Both dialog callbacks write the given text into tv_sex, which fires the watcher and re-runs
     * jussage.
     */
    @Override
    public void man(String sex) {
        tv_sex.setText(sex);
    }

    @Override
    public void woman(String sex) {
        tv_sex.setText(sex);
    }

    /**
     * Creates the sex dialog and registers this activity as its listener, once per screen.
     */
    private void initShow() {
        sexView = new CarSexSelectView(this);
        sexView.setSelectSexListner(this);
    }
}

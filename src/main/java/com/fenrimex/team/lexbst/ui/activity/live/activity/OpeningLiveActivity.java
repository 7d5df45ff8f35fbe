/*
 * Collects the identity details needed to apply for live streaming: real name, ID number, phone
 * number, an SMS code and three ID card photos. It then submits them and opens a payment dialog.
 * Each photo is picked with ImagePicker, compressed if large, previewed locally and sent by form
 * upload; the returned URL is stored in one of the *_up_path fields, and only those URLs are
 * submitted. Text edits, photo deletions, finished uploads and the detail load all call jussage,
 * which enables the commit button only when canClick sees three uploaded URLs and all four fields
 * filled. When applyStatus is true, the earlier application is fetched first to prefill the form
 * and show why it failed.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.OpeningLiveBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.OpeningLiveDetailBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.PictureUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.imagepicker.ImagePicker;
import com.fenrimex.team.lexbst.utils.imagepicker.bean.ImageItem;
import com.fenrimex.team.lexbst.utils.imagepicker.ui.ImageGridActivity;
import com.fenrimex.team.lexbst.utils.imgloder.GlideImageLoader;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.progressutil.KProgressHUD;
import com.fenrimex.team.lexbst.widge.RoundAngleImageView;
import com.fenrimex.team.lexbst.widge.SurePayView;
import com.fenrimex.team.lexbst.widge.compresshelper.CompressHelper;
import com.fenrimex.team.lexbst.widge.compresshelper.FileUtil;
import com.google.gson.Gson;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpeningLiveActivity extends BaseActivity implements View.OnClickListener {

    private RoundAngleImageView img_identity_card, img_hand_identity_card_font, img_hand_identity_card_reserve;
    private LinearLayout img_identity_card_llDelete;
    private LinearLayout img_hand_identity_card_font_llDelete;
    private LinearLayout img_hand_identity_card_reserve_llDelete;
    private TextView car_author_commit,tvCode,tvNote;
    private EditText edtRealName,edtCardNum,edtPhoneNum,edtCode;
    /**
     * Fee text shown only inside the commit button label; it is read from the intent before
     * initView formats it.
     */
    private String money;
    /**
     * When true, initDetailData loads the earlier application. A missing extra defaults to false
     * and skips that load.
     */
    private boolean applyStatus;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_opening_live;
    }

    /**
     * Starts the activity rather than returning one; both values travel as intent extras that
     * beforeSetView reads back under the same keys.
     */
    public static void getInstance(Context context,String money, boolean applyStatus){
        Intent intent = new Intent(context,OpeningLiveActivity.class);
        intent.putExtra("money",money);
        intent.putExtra("applyStatus",applyStatus);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        // Must run before initView, which formats this value into the button text; a missing extra
        // leaves it null and the label then shows "null".
        money = getIntent().getStringExtra("money");//直播接入费
        applyStatus = getIntent().getBooleanExtra("applyStatus",false);//审核状态
        // The order matters: initView binds the views that initListener and addEditClick use, and
        // initDetailData runs last because setDetailData writes into those views and calls jussage
        // on the bound button.
        initView();
        initListener();
        initImagePicker();
        initYouPaiYun();
        addEditClick();
        initDetailData();
    }

    /**
     * Fills paramsMap with fixed form-upload policy entries reused for every upload; upLoadPic
     * only adds the per-file content-md5 on top of these.
     */
    private void initYouPaiYun() {
        paramsMap.put("bucket", Consts.SPACE);
        // Server-side save template: each file is stored under a dated folder with a random name
        // and its own suffix, so the client never chooses the stored name.
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url","httpbin.org/post");
        // Holds a single processing-task entry whose parameters are passed to the upload service
        // unchanged.
        JSONArray apps = new JSONArray();
        JSONObject app = new JSONObject();
        try {
            app.put("name", "thumb");
            app.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            app.put("save_as","/path/to/wm_102.jpg");
            app.put("notify_url","http://httpbin.org/post");
        } catch (JSONException e) {
            // If a put fails, the partly filled task object is still added to apps below.
            e.printStackTrace();
        }
        apps.put(app);
        paramsMap.put("apps", apps);
    }
    private KProgressHUD hudProgress;
    private ImagePicker imagePicker;

    private void initImagePicker() {
        // ImagePicker is a shared instance, so its settings persist across openings; each picker
        // launch therefore sets the selection limit again before starting.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);


        imagePicker.setMultiMode(true);
        imagePicker.setCrop(false);
    }
    /**
     * One watcher is shared by all four text fields, and only afterTextChanged acts: any edit
     * re-evaluates whether the commit button may be enabled.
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


    private void addEditClick() {

        // Starts disabled because a fresh form has no uploaded URLs, so canClick would be false
        // anyway.
        car_author_commit.setEnabled(false);
        edtRealName.addTextChangedListener(textWatcher);
        edtCardNum.addTextChangedListener(textWatcher);
        edtPhoneNum.addTextChangedListener(textWatcher);
        edtCode.addTextChangedListener(textWatcher);
    }

    private void initListener() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        img_hand_identity_card_font.setOnClickListener(this);
        img_hand_identity_card_reserve.setOnClickListener(this);
        img_identity_card.setOnClickListener(this);
        img_identity_card_llDelete.setOnClickListener(this);
        img_hand_identity_card_font_llDelete.setOnClickListener(this);
        img_hand_identity_card_reserve_llDelete.setOnClickListener(this);
        car_author_commit.setOnClickListener(this);
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("开通直播");
        edtRealName = findViewById(R.id.edt_real_name);
        edtCardNum = findViewById(R.id.edt_card_num);
        edtPhoneNum = findViewById(R.id.edt_phone_num);
        img_identity_card = (RoundAngleImageView) findViewById(R.id.img_identity_card);
        img_hand_identity_card_font = (RoundAngleImageView) findViewById(R.id.img_hand_identity_card_font);
        img_hand_identity_card_reserve = (RoundAngleImageView) findViewById(R.id.img_hand_identity_card_reserve);
        img_identity_card_llDelete = findViewById(R.id.img_identity_card_llDelete);
        img_hand_identity_card_font_llDelete = findViewById(R.id.img_hand_identity_card_font_llDelete);
        img_hand_identity_card_reserve_llDelete = findViewById(R.id.img_hand_identity_card_reserve_llDelete);
        car_author_commit = (TextView) findViewById(R.id.car_author_commit);
        // For example, a money value of "99" produces the label 开通直播（99元）.
        car_author_commit.setText(String.format("开通直播（%s元）",money));
        llNote = findViewById(R.id.ll_note);
        tvNote = findViewById(R.id.tv_note);
        tvCode = findViewById(R.id.tv_code);
        tvCode.setOnClickListener(this);
        edtCode = findViewById(R.id.edt_code);
    }

    /**
     * The *_up_path fields hold server URLs returned by uploads, while the *_path fields hold
     * local files used for preview and upload; canClick and commitData read only the URL fields.
     */
    private String card_up_path;
    private String card_reverse_up_path;
    private String card_hand_up_path;
    private String card_hand_path;
    private String card_reverse_path;
    private String card_path;
    /**
     * These request codes are also passed to upLoadPic as the upload type, so they match the cases
     * in cardCompleteListener: 0 hand-held front, 1 reverse, 2 front.
     */
    private final int REQUEST_HAND_IDCARD_POSITIVE_C0DE = 0;
    private final int REQUEST_HAND_IDCARD_RESERVE_C0DE = 1;
    private final int REQUEST_IDCARD_POSITIVE_C0DE = 2;

    private View llNote;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.car_author_commit:
                commitData();
                break;
            case R.id.img_hand_identity_card_font://手持身份证正面
                hideSoftInput();
                setHandIdCardPositive();
                break;
            case R.id.img_hand_identity_card_font_llDelete:
                // Clears both the local file and the uploaded URL, then reloads the view with the
                // empty path; jussage then disables commit, because canClick needs this URL.
                card_hand_path = "";
                card_hand_up_path = "";
                img_hand_identity_card_font_llDelete.setVisibility(View.GONE);
                PictureUtil.LoadImaged_new_hand_identity_card_font(ApplicationUtil.getContext(), card_hand_path, img_hand_identity_card_font);
                jussage();
                break;
            case R.id.img_hand_identity_card_reserve://手持身份证反面
                hideSoftInput();
                setHandIdCardReserve();
                break;
            case R.id.img_hand_identity_card_reserve_llDelete:
                card_reverse_path = "";
                card_reverse_up_path = "";
                img_hand_identity_card_reserve_llDelete.setVisibility(View.GONE);
                PictureUtil.LoadImaged_new_hand_identity_card_reserve(ApplicationUtil.getContext(), card_reverse_path, img_hand_identity_card_reserve);
                jussage();
                break;
            case R.id.img_identity_card://身份证信息
                hideSoftInput();
                setIdCardPositive();
                break;
            case R.id.img_identity_card_llDelete:
                card_path = "";
                card_up_path = "";
                img_identity_card_llDelete.setVisibility(View.GONE);
                PictureUtil.LoadImaged_hand_new_identity_card_font(ApplicationUtil.getContext(), card_path, img_identity_card);
                jussage();
                break;
            case R.id.tv_code:
                String phoneNumber = edtPhoneNum.getText().toString().trim();
                // Checks only the length, not the digits. The countdown starts before the request
                // is sent, so the button stays locked for a minute even if sending fails.
                if(phoneNumber.length() == 11){
                    startDownTimer();
                    getVerifyCode();
                }else toast("请输入11位手机号码");
                break;
        }
    }

    private void startDownTimer() {
        // Runs for 60 seconds with 1-second ticks; for example, 42300 ms remaining gives leftTime
        // 42 in the label.
        CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int leftTime = (int) (millisUntilFinished/1000);
                tvCode.setTextColor(Color.parseColor("#999999"));
                tvCode.setText(getString(R.string.living_code_wait_time,leftTime));
                tvCode.setBackgroundResource(R.drawable.bg_open_live_get_code_gray);
                // The button is kept disabled on every tick and re-enabled only in onFinish.
                tvCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tvCode.setEnabled(true);
                tvCode.setTextColor(Color.parseColor("#333333"));
                tvCode.setText(getString(R.string.get_note_number));
                tvCode.setBackgroundResource(R.drawable.bg_open_live_get_code);
            }
        };
        countDownTimer.start();
    }

    private void getVerifyCode() {
        hideSoftInput();
        showProgress();
        try {
            String phoneNumber = edtPhoneNum.getText().toString().trim();
            JSONObject object = new JSONObject();
            object.put("phone",phoneNumber);
            // The TreeMap keeps its keys sorted and is handed to JsonEncryption.getMd5Str as the
            // request signature; it must carry the same phone value as the JSON body.
            TreeMap<String, String> maps = new TreeMap<>();
            maps.put("phone",phoneNumber);
            BstRequestClient.getInstance().postNoFilt(this, "phones/sendMsg", object.toString(), JsonEncryption.getMd5Str(maps), new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        // The server's message is shown whatever the outcome. A response that
                        // fails to parse is only logged.
                        JSONObject object = new JSONObject(result);
                        String message = object.getString("message");
                        toast(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // The progress dialog is closed here, so it goes away whether the request
                    // succeeded or failed.
                    closeProgress();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initDetailData() {
        if(applyStatus){
            try {
                showProgress_Net();
                JSONObject object = new JSONObject();
                object.put("token",HUtils.getToken());
                // Unlike sendMsg, no signature map is built; an empty string is passed in its
                // place.
                BstRequestClient.getInstance().postNoFilt(this, "TXLive/apply/detail", object.toString(), "", new RequestCallBack() {
                    @Override
                    public void onResponse(String result) {
                        // The network progress dialog is closed in onResponse, failed and finish,
                        // so it closes on every callback path.
                        closeProgress_Net();
                        try {
                            OpeningLiveDetailBean bean = BstRequestClient.getInstance().getGson().fromJson(result, OpeningLiveDetailBean.class);
                            // Code 0 means success; any other code shows the server message. Parse
                            // errors, including a missing info object, are swallowed by the catch.
                            if (bean.getCode() == 0) {
                                setDetailData(bean.getInfo().getData());
                            } else {
                                ToastUtil.showLongToast(bean.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Exception e) {
                        closeProgress_Net();
                    }

                    @Override
                    public void finish() {
                        closeProgress_Net();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefills the form from the earlier application. The URL fields receive the server URLs
     * directly, so the photos need no re-upload, while the local paths stay empty. The SMS code is
     * not filled, so commit stays disabled until the user types a new code.
     */
    private void setDetailData(OpeningLiveDetailBean.InfoBean.DataBean data) {
        if (data != null) {
            edtRealName.setText(data.getTrue_name());
            edtCardNum.setText(data.getIdcard_no());
            edtPhoneNum.setText(data.getMobile());
            PictureUtil.LoadImaged_hand_new_identity_card_font(ApplicationUtil.getContext(), data.getFront_idcard(), img_identity_card);
            img_identity_card_llDelete.setVisibility(View.VISIBLE);
            card_up_path = data.getFront_idcard();
            PictureUtil.LoadImaged_new_hand_identity_card_reserve(ApplicationUtil.getContext(), data.getReverse_idcard(), img_hand_identity_card_reserve);
            img_hand_identity_card_reserve_llDelete.setVisibility(View.VISIBLE);
            card_reverse_up_path = data.getReverse_idcard();
            PictureUtil.LoadImaged_new_hand_identity_card_font(ApplicationUtil.getContext(), data.getHolding_idcard(), img_hand_identity_card_font);
            img_hand_identity_card_font_llDelete.setVisibility(View.VISIBLE);
            card_hand_up_path = data.getHolding_idcard();
            llNote.setVisibility(View.VISIBLE);
            // The server's status text is shown as the reason the earlier application failed.
            tvNote.setText(String.format("认证失败：%s",data.getStatus_text()));
            // setText on the fields already triggered the watcher, but this call re-checks after
            // the three URL fields have been set.
            jussage();
        }
    }

    /**
     * Sends the typed fields plus the three uploaded URLs, never the local paths. The area comes
     * from HUtils and the token authenticates the request.
     */
    private void commitData() {
        try {
            showProgress_Net();
            JSONObject object = new JSONObject();
            object.put("true_name",edtRealName.getText().toString().trim());//真实姓名
            object.put("idacrd_no",edtCardNum.getText().toString().trim());//身份证号码
            object.put("mobile",edtPhoneNum.getText().toString().trim());//手机号
            object.put("reverse_idcard",card_reverse_up_path);//身份证反面
            object.put("holding_idcard",card_hand_up_path);//手持身份证
            object.put("front_idcard",card_up_path);//身份证正面
            object.put("area",HUtils.getLocAreacodeSelect());//地区数字区域
            // Sent untrimmed, matching canClick, which also checks the code without trimming it.
            object.put("code",edtCode.getText().toString());//验证码
            object.put("token",HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/apply/insert", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    closeProgress_Net();
                    try {
                        OpeningLiveBean bean = BstRequestClient.getInstance().getGson().fromJson(result,OpeningLiveBean.class);
                        // On success, the server returns the order id, title and fee that the
                        // payment dialog needs.
                        if(bean.getCode() == 0){
                            showSurePayView(bean.getInfo().getOrder_id(),bean.getInfo().getTitle(),bean.getInfo().getApply_fee());

                        }else {
                            ToastUtil.showLongToast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                @Override
                public void failed(Exception e) {
                    closeProgress_Net();
                }

                @Override
                public void finish() {
                    closeProgress_Net();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The int order id becomes a string by concatenation. The activity closes only through paySuc;
     * if the dialog is dismissed any other way, the form stays open.
     */
    private void showSurePayView(int orderId, String title, String applyFee) {
        SurePayView mSurePayView = new SurePayView(this,""+orderId,title,applyFee,false);
        mSurePayView.setPaySucListner(new SurePayView.PaySucListner() {
            @Override
            public void paySuc() {
                finish();
            }
        });
        mSurePayView.show();
    }

    /**
     * Each photo picker allows a single selection, then opens the grid with its own request code
     * so onActivityResult knows which slot the image belongs to.
     */
    private void setHandIdCardPositive() {
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(1);
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_HAND_IDCARD_POSITIVE_C0DE);
    }

    private void setHandIdCardReserve() {
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(1);
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_HAND_IDCARD_RESERVE_C0DE);
    }

    private void setIdCardPositive() {
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(1);
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_IDCARD_POSITIVE_C0DE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004: the image picker returned selected items
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            // Each case follows the same steps for its slot: take the first selected image, shrink
            // it if large, preview it, show its delete button and upload it.
            switch (requestCode) {
                case REQUEST_HAND_IDCARD_POSITIVE_C0DE:
                    // The picker returns its selection under "extra_result_items"; only the first
                    // item is used, since the limit is one.
                    ArrayList<ImageItem> arrayList_HAND_IDCARD_POSITIVE = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (arrayList_HAND_IDCARD_POSITIVE != null && arrayList_HAND_IDCARD_POSITIVE.size() > 0) {
                        card_hand_path = "";
                        // A file whose reported size is under 500 is used as picked; a larger one
                        // is compressed to a new file, whose path replaces it.
                        if (FileUtil.getFileSize((arrayList_HAND_IDCARD_POSITIVE.get(0).path)) < 500) {
                            card_hand_path = arrayList_HAND_IDCARD_POSITIVE.get(0).path;
                        } else {
                            card_hand_path = CompressHelper.getDefault(getApplicationContext()).compressToFile(new File(arrayList_HAND_IDCARD_POSITIVE.get(0).path)).getAbsolutePath();
                        }
                        // The preview shows the local file at once, but the URL field is filled
                        // only when the upload completes, so commit stays disabled until then.
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), card_hand_path, img_hand_identity_card_font);
                        img_hand_identity_card_font_llDelete.setVisibility(View.VISIBLE);
                        upLoadPic(card_hand_path, REQUEST_HAND_IDCARD_POSITIVE_C0DE);
                    }
                    break;
                case REQUEST_HAND_IDCARD_RESERVE_C0DE:
                    ArrayList<ImageItem> arrayList_HAND_IDCARD_RESERVE = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (arrayList_HAND_IDCARD_RESERVE != null && arrayList_HAND_IDCARD_RESERVE.size() > 0) {
                        card_reverse_path = "";
                        if (FileUtil.getFileSize((arrayList_HAND_IDCARD_RESERVE.get(0).path)) < 500) {
                            card_reverse_path = arrayList_HAND_IDCARD_RESERVE.get(0).path;

                        } else {
                            card_reverse_path = CompressHelper.getDefault(getApplicationContext()).compressToFile(new File(arrayList_HAND_IDCARD_RESERVE.get(0).path)).getAbsolutePath();
                        }
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), card_reverse_path, img_hand_identity_card_reserve);
                        img_hand_identity_card_reserve_llDelete.setVisibility(View.VISIBLE);
                        upLoadPic(card_reverse_path, REQUEST_HAND_IDCARD_RESERVE_C0DE);
                    }
                    break;
                case REQUEST_IDCARD_POSITIVE_C0DE:
                    ArrayList<ImageItem> arrayList_IDCARD_POSITIVE = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (arrayList_IDCARD_POSITIVE != null && arrayList_IDCARD_POSITIVE.size() > 0) {
                        card_path = "";
                        if (FileUtil.getFileSize((arrayList_IDCARD_POSITIVE.get(0).path)) < 500) {
                            card_path = arrayList_IDCARD_POSITIVE.get(0).path;
                        } else {
                            card_path = CompressHelper.getDefault(getApplicationContext()).compressToFile(new File(arrayList_IDCARD_POSITIVE.get(0).path)).getAbsolutePath();
                        }
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), card_path, img_identity_card);
                        img_identity_card_llDelete.setVisibility(View.VISIBLE);
                        upLoadPic(card_path, REQUEST_IDCARD_POSITIVE_C0DE);
                    }
                    break;

            }
        }
    }

    /**
     * Shared by every upload: initYouPaiYun fills the fixed entries once, and upLoadPic overwrites
     * content-md5 for each file.
     */
    final Map<String, Object> paramsMap = new HashMap<>();

    /**
     * Creates a new HUD each call with a dimmed background; it cannot be cancelled by the user, so
     * it stays until closeProgressHud runs.
     */
    public void showVideoProgress(String message) {
        hudProgress = KProgressHUD.create(this);
        hudProgress.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(message)
                .setCancellable(false).show();
    }

    /**
     * The null check lets this run even when no HUD was ever created.
     */
    public void closeProgressHud() {
        if(hudProgress!=null){
            if (hudProgress.isShowing())
                hudProgress.dismiss();
        }
    }

    /**
     * Records which slot the upload in progress belongs to, so cardCompleteListener can store the
     * returned URL in the matching field.
     */
    private int type;//2身份证正面 1身份证反面 0手持身份证正面
    /**
     * A null path is ignored with no progress dialog shown. Otherwise a blocking, non-cancellable
     * dialog stays up until cardCompleteListener closes it.
     */
    private void upLoadPic(String imagePath, int type) {
        if (imagePath != null) {
            this.type = type;
            showVideoProgress("验证证件中,请稍后...");
            File file = new File(imagePath);
            // The MD5 of the file content is sent with the form so the server can check the
            // received bytes.
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            // The operator password is sent as its MD5 hash, and the shared paramsMap supplies the
            // policy entries.
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), cardCompleteListener, progressListener);
        }
    }


    /**
     * Closes the HUD first so it goes away on every outcome. A result code of 200 counts as
     * success; type then decides which URL field gets the returned URL, and jussage re-checks the
     * button.
     */
    private UpCompleteListener cardCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            closeProgressHud();
            if (isSuccess) {
                Gson gson = new Gson();
                YouPaiYunBean youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    switch (type) {
                        case 0:
                            card_hand_up_path = youPaiYunBean.getUrl();
                            break;
                        case 1:
                            card_reverse_up_path = youPaiYunBean.getUrl();
                            break;
                        case 2:
                            card_up_path = youPaiYunBean.getUrl();
                            break;
                    }
                    jussage();
                } else {
                    // The message is chosen by type; any value other than 0 or 1 gets the ID card
                    // front message.
                    toast(type == 0 ? "上传手持身份证正面失败, 请稍后再试" : type == 1 ? "上传身份证反面失败, 请稍后再试" : "上传身份证正面失败, 请稍后再试");
                }
            } else {
                toast(type == 0 ? "上传手持身份证正面失败, 请稍后再试" : type == 1 ? "上传身份证反面失败, 请稍后再试" : "上传身份证正面失败, 请稍后再试");
            }
        }
    };

    /**
     * Upload progress is ignored; the HUD shown during upload is an indeterminate spinner.
     */
    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };
    /**
     * Only touches that reach the activity itself, outside views that consume them, hide the
     * keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }


    @Override
    public void hideSoftInput() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null &&
                getCurrentFocus().getWindowToken() != null) {
            if (im != null) {
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * The button's background and its enabled state are switched together, so its look always
     * matches whether it can be tapped.
     */
    private void jussage() {
        if (canClick()) {
            car_author_commit.setBackgroundResource(R.drawable.bg_open_live_button);
            car_author_commit.setEnabled(true);
        } else {
            car_author_commit.setBackgroundResource(R.drawable.btn_bg);
            car_author_commit.setEnabled(false);
        }
    }

    /**
     * Requires all three uploaded URLs and non-empty name, ID number and phone after trimming. The
     * SMS code is not trimmed, so a code of only spaces counts as filled.
     */
    private boolean canClick() {
        return  !TextUtils.isEmpty(card_up_path) &&
                !TextUtils.isEmpty(card_reverse_up_path) &&
                !TextUtils.isEmpty(card_hand_up_path) &&
                !edtRealName.getText().toString().trim().isEmpty() &&
                !edtCardNum.getText().toString().trim().isEmpty() &&
                !edtPhoneNum.getText().toString().trim().isEmpty() &&
                !TextUtils.isEmpty(edtCode.getText().toString());
    }

}

/*
 * Edits the signed-in user's profile on this screen. On open it loads the current profile from
 * "couple/couple/detail" and fills the views, the tag list and the photo grid. Pickers for birth
 * date, sex, occupation, address and photos update local fields. Submitting first validates the
 * form, then runs a fixed chain: upload the newly picked avatar (if any) to the storage service,
 * upload each life photo that is still a local path, and post everything as JSON to
 * "couple/couple/update". The upload listeners share paramsMap, the two life-photo lists and
 * uploadedCount, and they decide when the chain moves to the next step.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.MapActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.bean.CityF_EditPersonPageBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.LatLngDataBean;
import com.fenrimex.team.lexbst.ui.adepter.PhotoAdepter;
import com.fenrimex.team.lexbst.ui.adepter.RecyclerItemClickListener;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.PopUtil;
import com.fenrimex.team.lexbst.utils.SelectLocDialog;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CpHopeSexView;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.lexbst.widge.citypicker.citywheel.CityConfig;
import com.fenrimex.team.lexbst.widge.citypicker.style.citypickerview.CityPickerView;
import com.fenrimex.team.lexbst.widge.datapickview.builder.TimePickerBuilder;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectChangeListener;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectListener;
import com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView;
import com.fenrimex.team.lexbst.widge.flowlayout.FlowLayout;
import com.fenrimex.team.lexbst.widge.flowlayout.TagAdapter;
import com.fenrimex.team.lexbst.widge.flowlayout.TagFlowLayout;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.google.gson.reflect.TypeToken;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener, the callback target for the location dialog and the
 * listener for the sex picker, so all of these report back into the fields below.
 */
public class CityF_EditPersonPageActivity extends BaseActivity implements View.OnClickListener, SelectLocDialog.MapChoiceListener, CpHopeSexView.SelectHopeSexListner {
    private ImpTagAdapter impTagAdapter;
    private ImageView user_portrait;
    private EditText et_user_name;
    private RecyclerView tag_rv;
    private TextView address_tv, birth_tv, job_tv, sex_tv;
    private RecyclerView addimg_rv;
    /**
     * Local path of an avatar picked on this screen; it stays empty while the profile's existing
     * avatar is kept, and submit only uploads when it is non-empty.
     */
    private String selectAvater = "";
    /**
     * Remote avatar URL that gets submitted. setData fills it from the loaded profile, and
     * completeListener_avater replaces it after a successful upload.
     */
    private String upLoadAvater = "";
    /**
     * Values sent as-is by commitInfo. They come from the loaded profile, the birth picker
     * (unpadded, e.g. month "3"), the address picker and getLatLng, or the map screen.
     */
    private String lng = "", lat = "", year = "", month = "", day = "", area_code = "";
    private int maxImgCount = 6;
    /**
     * Photos in the grid, mixing remote URLs from the profile with local file paths from the
     * gallery; upLoadLifePhoto tells them apart by the "http" prefix.
     */
    private ArrayList<String> selStringImageList = new ArrayList<>();
    private PhotoAdepter photoAdepter;
    /**
     * These two values are stored in mType to remember which picker opened the gallery; the
     * gallery itself always returns with request code 188.
     */
    private final static int REQUEST_CODE_SELECT = 100;
    private final static int REQUEST_CODE_SELECT_LIFE = 101;
    /**
     * Gallery selections handed back to the picker as preselected media, kept separately for the
     * life photos and for the avatar.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private List<LocalMedia> selectHeadList = new ArrayList<>();
    /**
     * Form fields shared by every upload: bucket and save-key are set once in initYouPaiYun, and
     * each upload call overwrites content-md5 with the hash of its own file.
     */
    private final Map<String, Object> paramsMap = new HashMap<>();
    /**
     * Upload progress is ignored; only completion drives the submit chain.
     */
    private UpProgressListener progressListener_avater = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };
    /**
     * Runs when the avatar upload ends. On a transport failure, or a parsed response code other
     * than 200, it shows a toast and closes the progress dialog, which stops the chain. On success
     * it stores the URL and starts the life-photo uploads.
     */
    private UpCompleteListener completeListener_avater = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                toast("头像上传失败, 请稍后再试");
                closeProgress();
                return;
            }
            YouPaiYunBean youPaiYunBean = BstRequestClient.getInstance().getGson().fromJson(result, YouPaiYunBean.class);
            if (youPaiYunBean.getCode() == 200) {
                upLoadAvater = youPaiYunBean.getUrl();
                upLoadLifePhoto();
            } else {
                toast("头像上传失败,请稍后再试");
                closeProgress();
            }
        }
    };
    /**
     * Per-submit split of selStringImageList: local paths that still need uploading, and remote
     * URLs that are ready to submit. The upload callback appends new URLs to the second list, and
     * commitInfo sends that list.
     */
    private List<String> locData_life = new ArrayList<>();
    private List<String> httpData_life = new ArrayList<>();
    private UpProgressListener progressListener_lifephoto = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };
    /**
     * Counts successful life-photo uploads in this submit; onClick resets it to zero together with
     * both lists.
     */
    private int uploadedCount = 0;
    /**
     * Called once per life-photo upload. Each success appends the returned URL and bumps the
     * counter, and only the success that makes the counter equal the number of local paths calls
     * commitInfo. Example: with 3 local photos, commitInfo runs on the third success; if one of
     * them fails, the toast shows and nothing is committed.
     */
    private UpCompleteListener completeListener_lifephoto = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                toast("生活照上传失败, 请稍后再试");
                closeProgress();
                return;
            }
            YouPaiYunBean youPaiYunBean = BstRequestClient.getInstance().getGson().fromJson(result, YouPaiYunBean.class);
            if (youPaiYunBean.getCode() == 200) {
                uploadedCount++;
                httpData_life.add(youPaiYunBean.getUrl());
                if (uploadedCount == locData_life.size()) {
                    commitInfo();
                }
            } else {
                toast("生活照上传失败,请稍后再试");
                closeProgress();
            }
        }
    };
    private TimePickerView pvTime;
    private CityPickerView mCityPickerView;
    private CpHopeSexView cpHopeSexView;
    /**
     * Holds REQUEST_CODE_SELECT or REQUEST_CODE_SELECT_LIFE so onActivityResult knows whether the
     * returned images are the avatar or life photos.
     */
    private int mType;
    /**
     * Parsed detail response; it is null until the first detail request has been answered and
     * parsed, and the occupation click checks for that.
     */
    private CityF_EditPersonPageBean cityF_editPersonPageBean;
    /**
     * Opens the gallery in multi-select mode for life photos, up to 6, with the current selection
     * preselected.
     */
    private void chooseLive() {
        mType = REQUEST_CODE_SELECT_LIFE;
        choosePhoto(selectList, 6);
    }

    /**
     * Opens the shared image gallery with compression on and request code 188. num caps how many
     * images can be picked (1 for the avatar, 6 for life photos), and at least one must be picked.
     */
    private void choosePhoto(List<LocalMedia> selectedImages, int num) {
        PictureSelector.create(CityF_EditPersonPageActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(num)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(2)
                .isCamera(false)
                .isZoomAnim(true)
                .compress(true)
                .synOrAsy(false)
                .glideOverride(160, 160)
                .isGif(true)
                .selectionMedia(selectedImages)
                .cropCompressQuality(50)
                .minimumCompressSize(600)
                .forResult(188);
    }

    /**
     * Sets the upload parameters that stay the same for every file; the save-key is a path
     * template with braced placeholders.
     */
    private void initYouPaiYun() {
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
    }

    /**
     * The order matters: views must be found before the adapters bind to them, and the adapters
     * and time picker must exist before getData, because setData fills both adapters and calls
     * pvTime.setDate.
     */
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initRv();
        initYouPaiYun();
        initTimePicker();
        initDialog();
        getData(false);
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        user_portrait = findViewById(R.id.user_portrait);
        et_user_name = findViewById(R.id.tv_user_name);
        address_tv = findViewById(R.id.address_tv);
        birth_tv = findViewById(R.id.birth_tv);
        job_tv = findViewById(R.id.job_tv);
        sex_tv = findViewById(R.id.sex_tv);
        tag_rv = findViewById(R.id.tag_rv);
        TextView complete_tv = findViewById(R.id.complete_tv);
        addimg_rv = findViewById(R.id.addimg_rv);
        findViewById(R.id.address_fl).setOnClickListener(this);
        findViewById(R.id.birth_fl).setOnClickListener(this);
        findViewById(R.id.job_fl).setOnClickListener(this);
        findViewById(R.id.sex_fl).setOnClickListener(this);
        findViewById(R.id.user_portrait).setOnClickListener(this);
        complete_tv.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("聊天交友");
    }

    /**
     * Sets up the tag list as a vertical list with scrolling turned off, and the photo grid as 4
     * columns capped at maxImgCount. Both adapters read lists owned by this activity, so changes
     * to those lists show up after a notify.
     */
    private void initRv() {
        impTagAdapter = new ImpTagAdapter();
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setScrollEnabled(false);
        tag_rv.setLayoutManager(layoutManager);
        tag_rv.setHasFixedSize(true);
        impTagAdapter.bindToRecyclerView(tag_rv);
        photoAdepter = new PhotoAdepter(this, selStringImageList);
        photoAdepter.setMax(maxImgCount);
        addimg_rv.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        addimg_rv.setHasFixedSize(true);
        addimg_rv.setAdapter(photoAdepter);
        addimg_rv.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // view type 1 is the "add photo" cell
                if (photoAdepter.getItemViewType(position) == PhotoAdepter.TYPE_ADD) {
                    // Tapping the add cell opens the gallery.
                    chooseLive();
                } else {
                    // Tapping any existing photo removes it from the grid; selectList, which
                    // preselects the gallery, is not touched here.
                    selStringImageList.remove(position);
                    photoAdepter.notifyDataSetChanged();
                }
            }
        }));
    }

    /**
     * Builds a date-only picker (year, month and day columns) whose range ends today. Confirming
     * stores year, 1-based month and day as separate strings and shows the date as yyyy-MM-dd.
     * Example: picking 15 March 2000 gives year "2000", month "3", day "15" and the text
     * "2000-03-15".
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date());
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                year = "" + calendar.get(Calendar.YEAR);
                // Calendar.MONTH is 0-based, so 1 is added to match the month value that setData
                // reads back.
                month = "" + (calendar.get(Calendar.MONTH) + 1);
                day = "" + calendar.get(Calendar.DAY_OF_MONTH);
                birth_tv.setText(getTime(date));
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", getTime(date) + "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setTitleText("选择生日")
                .setCancelColor(0xFFF88DC2)
                .setSubmitColor(0xFFF88DC2)
                .setTitleColor(0xFFF88DC2)
                .setRangDate(null, selectedDate)
                .build();
        // When the picker is built as a dialog, its content is stretched to full width and the
        // window is pinned to the bottom with a slide animation.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
    }

    /**
     * Creates the city picker and the sex picker once, up front; the sex picker reports back
     * through selectHopeSex.
     */
    private void initDialog() {
        mCityPickerView = new CityPickerView();
        mCityPickerView.init(this, true);
        cpHopeSexView = new CpHopeSexView(this);
        cpHopeSexView.setSelectHopeSexListner(this);
        cpHopeSexView.setNormalTv();
    }

    /**
     * Maps the picker's type to the label commitInfo checks: 1 shows male, 2 shows female, and any
     * other value leaves the current text unchanged.
     */
    @Override
    public void selectHopeSex(int type) {
        if (1 == type) {
            sex_tv.setText("男");
        } else if (2 == type) {
            sex_tv.setText("女");
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches all click handlers registered in initView.
        switch (v.getId()) {
            case R.id.address_fl:
                showAddress_city();
                break;
            case R.id.birth_fl:
                pvTime.show();
                break;
            case R.id.job_fl:
                // The occupation options come from the detail response. If it has not arrived yet,
                // the request is sent again with isAfter=true so that setData opens the popup when
                // the data lands.
                if (cityF_editPersonPageBean != null) {
                    showOccupationPop(cityF_editPersonPageBean.getInfo().getOccupation());
                } else {
                    getData(true);
                }
                break;
            case R.id.sex_fl:
                // Recreates the sex picker if it is missing, registering this activity again as
                // its listener.
                if (null == cpHopeSexView) {
                    cpHopeSexView = new CpHopeSexView(this);
                    cpHopeSexView.setSelectHopeSexListner(this);
                }
                cpHopeSexView.show();
                break;
            case R.id.user_portrait:
                addHead();
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.complete_tv:
                // Tag rule: every question row that is bound must have at least one selected tag.
                // Rows whose layout view cannot be found are skipped, and an empty question list
                // fails the check.
                boolean isSelect = true;
                List<CityF_EditPersonPageBean.InfoBean.DataBean.QuestionListBean> data = impTagAdapter.getData();
                // an empty tag list counts as nothing selected
                if (data.size() <= 0) {
                    isSelect = false;
                }
                for (int i = 0; i < data.size(); i++) {
                    TagFlowLayout myTagFlowLayout = (TagFlowLayout) impTagAdapter.getViewByPosition(i, R.id.my_exclusive_tag);
                    if (null == myTagFlowLayout) continue;
                    if (myTagFlowLayout.getSelectedList().size() <= 0) {
                        isSelect = false;
                        break;
                    }
                }
                // The checks run in a fixed order and stop at the first failure. Most text fields
                // reuse their own hint as the error toast. The avatar passes if either a remote
                // URL or a newly picked local path exists.
                if (TextUtils.isEmpty(upLoadAvater) && TextUtils.isEmpty(selectAvater)) {
                    ToastUtil.showShortToast("请上传头像");
                    return;
                }
                if (TextUtils.isEmpty(et_user_name.getText().toString())) {
                    ToastUtil.showShortToast(et_user_name.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(sex_tv.getText().toString())) {
                    ToastUtil.showShortToast(sex_tv.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(birth_tv.getText().toString())) {
                    ToastUtil.showShortToast(birth_tv.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(job_tv.getText().toString())) {
                    ToastUtil.showShortToast(job_tv.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(address_tv.getText().toString())) {
                    ToastUtil.showShortToast(address_tv.getHint().toString());
                    return;
                }
                if (selStringImageList.size() <= 0) {
                    ToastUtil.showShortToast("请上传生活照");
                    return;
                }
                if (!isSelect) {
                    ToastUtil.showShortToast("请选择你的专属标签");
                    return;
                }
                // Reset before each submit. Otherwise a second tap after a failure would add paths
                // again and could push uploadedCount past the size it is compared with.
                locData_life.clear();
                httpData_life.clear();
                uploadedCount = 0;
                // A new local avatar goes through the avatar upload, whose success callback
                // continues with the life photos; otherwise the chain starts directly at the life
                // photos.
                if (!TextUtils.isEmpty(selectAvater)) {
                    upLoadAvater();
                } else {
                    upLoadLifePhoto();
                }
                break;
        }
    }

    /**
     * Shows the progress dialog that the rest of the chain relies on closing. It hashes the local
     * avatar file into content-md5 and starts a form upload using the operator name and the MD5 of
     * the password; completeListener_avater takes over from there.
     */
    private void upLoadAvater() {
        if (TextUtils.isEmpty(selectAvater)) {
            toast("请选择一张头像上传");
            return;
        }
        showProgress();
        File file = new File(selectAvater);
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER,
                UpYunUtils.md5(Consts.PASSWORD), completeListener_avater, progressListener_avater);
    }

    /**
     * Splits the grid into remote URLs, which are reused, and local paths, which are uploaded. If
     * nothing is local, it commits right away; otherwise it starts every upload back to back.
     * Example: [http A, /b, http C, /d] gives httpData_life [A, C] and locData_life [/b, /d]. The
     * final image order is A, C, then B and D in the order their uploads finish.
     */
    private void upLoadLifePhoto() {
        if (selStringImageList.size() <= 0) {
            toast("请选择你的生活照");
            return;
        }
        for (String path : selStringImageList) {
            if (!path.startsWith("http")) {
                locData_life.add(path);
            } else {
                httpData_life.add(path);
            }
        }
        if (locData_life.size() <= 0) {
            commitInfo();
            return;
        }
        for (String path_item : locData_life) {
            File file = new File(path_item);
            // content-md5 in the shared map is replaced for each file just before that file's
            // upload call.
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD),
                    completeListener_lifephoto, progressListener_lifephoto);
        }
    }

    /**
     * Builds the update payload from the current views and fields. Sex is sent as "1" for the male
     * label and "2" for anything else. For each question, only tags whose is_select is "1" are
     * included, and ImpTagAdapter keeps that flag in sync with taps. A JSON build error shows a
     * generic failure toast.
     */
    private void commitInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("cp_name", et_user_name.getText().toString().trim());
            jsonObject.put("year", year);
            jsonObject.put("month", month);
            jsonObject.put("day", day);
            jsonObject.put("occupation", job_tv.getText().toString().trim());
            jsonObject.put("area_code", area_code);
            jsonObject.put("lat", lat);
            jsonObject.put("lng", lng);
            if ("男".equals(sex_tv.getText().toString().trim())) {
                jsonObject.put("sex", "1");
            } else {
                jsonObject.put("sex", "2");
            }
            jsonObject.put("address", address_tv.getText().toString().trim());
            jsonObject.put("avatar", upLoadAvater);
            JSONArray jsonarray_imgs = new JSONArray();
            for (String item_http : httpData_life) {
                jsonarray_imgs.put(item_http);
            }
            jsonObject.put("images", jsonarray_imgs);
            List<CityF_EditPersonPageBean.InfoBean.DataBean.QuestionListBean> data = impTagAdapter.getData();
            JSONArray jsonArray_tags = new JSONArray();
            for (CityF_EditPersonPageBean.InfoBean.DataBean.QuestionListBean item : data) {
                JSONObject jsonObject_item = new JSONObject();
                JSONArray jsonArray_item = new JSONArray();
                jsonObject_item.put("id", item.getId());
                jsonObject_item.put("name", item.getName());
                jsonObject_item.put("alias", item.getAlias());
                for (CityF_EditPersonPageBean.InfoBean.DataBean.QuestionListBean.TagListBean tagListBean : item.getTag_list()) {
                    if ("1".equals(tagListBean.getIs_select())) {
                        JSONObject jsonObject_select = new JSONObject();
                        jsonObject_select.put("id", tagListBean.getId());
                        jsonObject_select.put("name", tagListBean.getName());
                        jsonObject_select.put("question_id", tagListBean.getQuestion_id());
                        jsonObject_select.put("question_alias", tagListBean.getQuestion_alias());
                        jsonArray_item.put(jsonObject_select);
                    }
                }
                jsonObject_item.put("tag_list", jsonArray_item);
                jsonArray_tags.put(jsonObject_item);
            }
            jsonObject.put("question_list", jsonArray_tags);
            BstRequestClient.getInstance().postNoFilt(this, "couple/couple/update",
                    jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A string code of "0" means success: it shows the server message,
                                // broadcasts CP_EDIT_SUC on the EventBus and closes the screen.
                                // Any other code only shows the message.
                                if ("0".equals(jsonObject.getString("code"))) {
                                    toast(jsonObject.getString("message"));
                                    EventBus.getDefault().post(EventConfig.CP_EDIT_SUC);
                                    CityF_EditPersonPageActivity.this.finish();
                                } else {
                                    toast(jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The request's finish callback closes the progress dialog opened at the
                        // start of the submit chain.
                        @Override
                        public void finish() {
                            closeProgress();
                        }

                        @Override
                        public void failed(Exception msg) {
                        }
                    });
        } catch (Exception e) {
            toast("上传失败,请稍后再试");
            e.printStackTrace();
        }
    }

    /**
     * Fetches the profile for the current token. isAfter is passed through to setData to decide
     * whether the occupation popup opens after loading.
     */
    private void getData(boolean isAfter) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "couple/couple/detail",
                    jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            setData(response, isAfter);
                        }

                        @Override
                        public void finish() {
                            closeProgress();
                        }

                        @Override
                        public void failed(Exception msg) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the parsed bean even when its code is not "0", which also makes the occupation click
     * stop refetching. On code "0" it fills every view and submit field from the profile, loads
     * the question list into the tag adapter and appends the profile images to both photo lists.
     */
    private void setData(String data, boolean isAfter) {
        try {
            cityF_editPersonPageBean = BstRequestClient.getInstance().getGson().fromJson(data, CityF_EditPersonPageBean.class);
            if ("0".equals(cityF_editPersonPageBean.getCode())) {
                ImageUtil.loadCircleImage(ApplicationUtil.getContext(), cityF_editPersonPageBean.getInfo().getData().getAvatar(), user_portrait);
                et_user_name.setText(cityF_editPersonPageBean.getInfo().getData().getCp_name());
                address_tv.setText(cityF_editPersonPageBean.getInfo().getData().getAddress());
                birth_tv.setText(cityF_editPersonPageBean.getInfo().getData().getBirthday());
                job_tv.setText(cityF_editPersonPageBean.getInfo().getData().getOccupation());
                // The stored sex "1" shows the male label; every other value, including a missing
                // one, shows the female label.
                if ("1".equals(cityF_editPersonPageBean.getInfo().getData().getSex())) {
                    sex_tv.setText("男");
                } else {
                    sex_tv.setText("女");
                }
                upLoadAvater = cityF_editPersonPageBean.getInfo().getData().getAvatar();
                lng = cityF_editPersonPageBean.getInfo().getData().getLng();
                lat = cityF_editPersonPageBean.getInfo().getData().getLat();
                year = cityF_editPersonPageBean.getInfo().getData().getYear();
                month = cityF_editPersonPageBean.getInfo().getData().getMonth();
                day = cityF_editPersonPageBean.getInfo().getData().getDay();
                area_code = cityF_editPersonPageBean.getInfo().getData().getArea_code();
                impTagAdapter.setNewData(cityF_editPersonPageBean.getInfo().getData().getQuestion_list());
                if (isAfter) {
                    showOccupationPop(cityF_editPersonPageBean.getInfo().getOccupation());
                }
                if (cityF_editPersonPageBean.getInfo().getData().getImages().size() > 0) {
                    // Each remote image is wrapped as an image LocalMedia so the gallery can show
                    // it as already selected.
                    for (String obj : cityF_editPersonPageBean.getInfo().getData().getImages()) {
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(obj);
                        localMedia.setMimeType(PictureMimeType.TYPE_IMAGE);
                        selectList.add(localMedia);
                    }
                    selStringImageList.addAll(cityF_editPersonPageBean.getInfo().getData().getImages());
                    photoAdepter.notifyDataSetChanged();
                }
                // Sets the picker's initial date from the stored parts, subtracting 1 for the
                // 0-based Calendar month. Example: year "1995", month "7", day "3" becomes 3 July
                // 1995. If any part is not a number, parseInt throws, the exception is caught
                // below and only this last step is skipped.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
                pvTime.setDate(calendar);
            } else {
                toast(cityF_editPersonPageBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the gallery for a single avatar image, preselecting the previous avatar pick.
     */
    public void addHead() {
        mType = REQUEST_CODE_SELECT;
        choosePhoto(selectHeadList, 1);
    }

    /**
     * Shows a bottom wheel of occupation entries; the chosen entry's string form becomes the
     * occupation text.
     */
    private void showOccupationPop(ArrayList list) {
        PopUtil.alertBottomWheelOption(this, list, "取消", new PopUtil.OnWheelViewClick() {
            @Override
            public void onClick(View view, int postion) {
                job_tv.setText("" + list.get(postion));
            }
        });
    }

    /**
     * Opens a three-level province/city/district wheel with no wrap-around scrolling. A chosen
     * district sets area_code to its id, shows the three names joined together and then looks up
     * coordinates for that code.
     */
    private void showAddress_city() {
        CityConfig cityConfig = new CityConfig.Builder()
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .title("选择地址")
                .confirTextColor("#333333")
                .cancelTextColor("#333333")
                .titleTextColor("#333333")
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .build();
        mCityPickerView.setConfig(cityConfig);
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // A district is rejected when its name is contained in this literal, for example
                // an exact match, and none of the fields change.
                if ("市辖区".contains(district.getName())) {
                    toast("该地区不支持选择");
                    return;
                }
                area_code = district.getId();
                address_tv.setText(province.getName() + city.getName() + district.getName());
                getLatLng(area_code);
            }

            @Override
            public void onCancel() {
            }
        });
        mCityPickerView.showCityPicker();
    }

    /**
     * Asks the server for the coordinates of an area code. The response is parsed twice: first as
     * a plain BaseBean to read the code, then with the typed LatLngDataBean info. Each coordinate
     * goes through Double.parseDouble, so the stored string is Java's double form, e.g. "39.90"
     * becomes "39.9". A non-zero code shows the server message.
     */
    private void getLatLng(String area_code) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("token", HUtils.getToken());
            params.put("area_code", area_code);
            JSONObject jsonObject = new JSONObject(params);
            BstRequestClient.getInstance().postNoFilt(this, "employment/employ/lngLat", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            baseBean = BstRequestClient.getInstance()
                                    .getGson().fromJson
                                            (response, new TypeToken<BaseBean<LatLngDataBean>>() {
                                            }.getType());
                            lat = "" + Double.parseDouble(((LatLngDataBean) baseBean.getInfo()).getLat() + "");
                            lng = "" + Double.parseDouble(((LatLngDataBean) baseBean.getInfo()).getLng() + "");
                        } else {
                            toast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SelectLocDialog selectLocDialog;

    /**
     * Creates the location dialog on first use and centers it; if the dialog has no window at that
     * point, it returns without showing. Each time it is shown, the dialog's width is set to the
     * full display width.
     */
    private void showLocMap() {
        if (selectLocDialog == null) {
            selectLocDialog = new SelectLocDialog(CityF_EditPersonPageActivity.this, R.style.Dialog);
            selectLocDialog.setMapChoiceListener(this);
            Window dialogWindow = selectLocDialog.getWindow();
            if (null == dialogWindow) {
                return;
            }
            dialogWindow.setGravity(Gravity.CENTER);
            selectLocDialog.show();
        } else {
            selectLocDialog.show();
        }
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams params = selectLocDialog.getWindow().getAttributes();
        params.width = defaultDisplay.getWidth();
        selectLocDialog.getWindow().setAttributes(params);
    }

    /**
     * The "current location" choice copies the coordinates, area code and address already held by
     * HUtils, then closes the dialog.
     */
    @Override
    public void current_location_rela() {
        lat = HUtils.getLatSelect();
        lng = HUtils.getLngSelect();
        area_code = HUtils.getLocAreacodeSelect();
        address_tv.setText(HUtils.getCurrentAddress());
        selectLocDialog.dismiss();
    }

    /**
     * The "pick on map" choice opens MapActivity with request code 1005; its result is read in
     * onActivityResult.
     */
    @Override
    public void select_map_rela() {
        startActivityForResult(new Intent(CityF_EditPersonPageActivity.this, MapActivity.class), 1005);
        selectLocDialog.dismiss();
    }

    /**
     * Formats a date as yyyy-MM-dd for display only; the submitted birth date uses the year, month
     * and day fields instead.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles two results. A gallery result (188, OK) with at least one image is routed by mType,
     * preferring each image's compressed path when it has one. A map result (1005) is accepted
     * only with result code 0 and non-null data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 188 && resultCode == RESULT_OK) {
            List<LocalMedia> selectImages = PictureSelector.obtainMultipleResult(data);
            if (selectImages.size() > 0) {
                if (mType == REQUEST_CODE_SELECT_LIFE) {
                    // Life photos: the returned selection replaces the grid's contents entirely
                    // rather than adding to them.
                    selectList = selectImages;
                    selStringImageList.clear();
                    for (LocalMedia localMedia : selectImages) {
                        if (localMedia.isCompressed()) {
                            selStringImageList.add(localMedia.getCompressPath());
                        } else {
                            selStringImageList.add(localMedia.getPath());
                        }
                    }
                    photoAdepter.notifyDataSetChanged();
                } else if (mType == REQUEST_CODE_SELECT) {
                    selectHeadList = selectImages;
                    // Avatar: only the first returned image is used, and it is shown at once as a
                    // circle.
                    LocalMedia localMedia = selectImages.get(0);
                    if (localMedia.isCompressed()) {
                        selectAvater = localMedia.getCompressPath();
                    } else {
                        selectAvater = localMedia.getPath();
                    }
                    ImageUtil.loadCircleImage(ApplicationUtil.getContext(), selectAvater, user_portrait);
                }
            }
        } else if (requestCode == 1005 && resultCode == 0) {
            if (data == null) {
                return;
            }
            // A missing lat or lon extra becomes "0.0" through the default value of 0.
            lat = "" + data.getDoubleExtra("lat", 0);
            lng = "" + data.getDoubleExtra("lon", 0);
            area_code = data.getStringExtra("area_code");
            address_tv.setText(data.getStringExtra("addr"));
        }
    }

    /**
     * One row per question: a title, an optional "(selected/max)" counter and a flow layout of
     * tags. The row writes tap results back into the item's tag flags, and commitInfo and the
     * submit check depend on those flags.
     */
    private class ImpTagAdapter extends BaseQuickAdapter<CityF_EditPersonPageBean.InfoBean.DataBean.QuestionListBean, BaseViewHolder> {

        ImpTagAdapter() {
            super(R.layout.item_createf_imp_tag);
        }

        @Override
        protected void convert(BaseViewHolder helper, CityF_EditPersonPageBean.InfoBean.DataBean.QuestionListBean item) {
            helper.setText(R.id.tag_title, item.getName());
            final TagFlowLayout my_exclusive_tag = helper.getView(R.id.my_exclusive_tag);
            try {
                // A max_tag of "0" means no limit: the counter is set invisible and the maximum
                // becomes -1. Any other value is parsed as the limit, e.g. "3" allows three
                // selections and shows "(select_num/3)". A non-numeric value is caught and leaves
                // the limit as it was.
                if (!"0".equals(item.getMax_tag())) {
                    helper.setInVisible(R.id.tag_num, true);
                    helper.setText(R.id.tag_num, "(" + item.getSelect_num()+ "/" + item.getMax_tag() + ")");
                    my_exclusive_tag.setMaxSelectCount(Integer.parseInt(item.getMax_tag()));
                } else {
                    helper.setInVisible(R.id.tag_num, false);
                    my_exclusive_tag.setMaxSelectCount(-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ExclusiveAdapter exclusiveAdapter = new ExclusiveAdapter(item.getTag_list());
            my_exclusive_tag.setAdapter(exclusiveAdapter);
            // Preselects the tags whose is_select is "1", by their index in the tag list.
            Set<Integer> select_list = new HashSet<>();
            for (int i = 0; i < item.getTag_list().size(); i++) {
                if ("1".equals(item.getTag_list().get(i).getIs_select())) {
                    select_list.add(i);
                }
            }
            exclusiveAdapter.setSelectedList(select_list);
            my_exclusive_tag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // After each tap, it refreshes the counter from the layout's selection and
                    // rewrites every flag: all tags become "2", then the selected indices become
                    // "1". Returning false leaves the click to the layout's own handling.
                    helper.setText(R.id.tag_num, "(" + my_exclusive_tag.getSelectedList().size() + "/" + item.getMax_tag() + ")");
                    for (CityF_EditPersonPageBean.InfoBean.DataBean.QuestionListBean.TagListBean tagListBean : item.getTag_list()) {
                        tagListBean.setIs_select("2");
                    }
                    for (Integer integer : my_exclusive_tag.getSelectedList()) {
                        item.getTag_list().get(integer).setIs_select("1");
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Renders each tag of a question as an inflated TextView that shows the tag's name.
     */
    private class ExclusiveAdapter extends TagAdapter<CityF_EditPersonPageBean.InfoBean.DataBean.QuestionListBean.TagListBean> {
        ExclusiveAdapter(List<CityF_EditPersonPageBean.InfoBean.DataBean.QuestionListBean.TagListBean> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, final int position, CityF_EditPersonPageBean.InfoBean.DataBean.QuestionListBean.TagListBean item) {
            TextView tv = (TextView) LayoutInflater.from(CityF_EditPersonPageActivity.this).inflate(R.layout.item_my_exclusive_tag, parent, false);
            tv.setText(item.getName());
            return tv;
        }

    }

    /**
     * Supplies the layout that the base activity inflates for this screen.
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_editpersonpage;
    }

}

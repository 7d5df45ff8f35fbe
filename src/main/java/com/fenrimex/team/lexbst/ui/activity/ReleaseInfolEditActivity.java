/*
 * Loads an existing listing by the id passed in the intent, fills an edit form with its text,
 * area, images, video, password and commission settings, and sends the edited listing back to the
 * server. An area change goes through a picker, a coordinate lookup and a server check that may
 * ask for an extra payment; the new values wait in the Common* fields until callBackSuccess copies
 * them into lat, lon and area_code. On submit the form is checked, local images are uploaded to
 * UpYun through the shared paramsMap, and the edit request goes out only after every local image
 * has returned a URL. Video is uploaded in two steps, a compressed cover frame and then the file,
 * and their URLs sit in fields that the edit request reads. EventBus events close the screen or
 * confirm a paid area change.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.extension.widget.ExposureSelectView;
import com.fenrimex.team.lexbst.ui.activity.job.bean.LatLngDataBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleasePhotoAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AreaInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CommissionData;
import com.fenrimex.team.lexbst.ui.bean.CommissionInfoBean;
import com.fenrimex.team.lexbst.ui.bean.EditInfoBaseBean;
import com.fenrimex.team.lexbst.ui.bean.EventInfoBean;
import com.fenrimex.team.lexbst.ui.bean.InfoDetailData;
import com.fenrimex.team.lexbst.ui.bean.JsonVipData;
import com.fenrimex.team.lexbst.ui.bean.ReleaseInfoBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.ui.upload.ReleaseAddDetailInfo;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.FileUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.SelectLocDialog;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.baidumap.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CommissionView;
import com.fenrimex.team.lexbst.widge.DiffenercePriceView;
import com.fenrimex.team.lexbst.widge.ForwardCommissionView;
import com.fenrimex.team.lexbst.widge.PasswordView;
import com.fenrimex.team.lexbst.widge.TopView;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.lexbst.widge.citypicker.citywheel.CityConfig;
import com.fenrimex.team.lexbst.widge.citypicker.style.citypickerview.CityPickerView;
import com.fenrimex.team.lexbst.widge.compresshelper.CompressHelper;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the map-choice listener of SelectLocDialog and handles every click of the screen in one
 * switch in onClick.
 */
public class ReleaseInfolEditActivity extends BaseActivity implements SelectLocDialog.MapChoiceListener, View.OnClickListener {
    public static final int REQUEST_CODE_SELECT = 100;
    private SelectLocDialog selectLocDialog = null;
    private TextView tvChoiceStroeAddress;
    private TextView btnReleaseInfo;
    private EditText editTitle;
    private EditText editLinkMan;  //联系人
    private EditText editPhone;
    private EditText editStoreIntroduce;//门店介绍
    /**
     * lat and lon hold the listing's saved coordinates. They are filled from the detail response
     * and are replaced by CommonLat and CommonLng only when callBackSuccess confirms an area
     * change. They are sent as strings with each edit.
     */
    private double lon;   //经度
    /**
     * Area code of the listing as saved. It starts empty, is set from the detail response, and is
     * then reused for the fee, commission and area lookups and as the submitted area.
     */
    private String area_code = "";
    /**
     * Stays -1 until the detail response sets it to the listing's remaining top count.
     * newReleaseInfoUpload adds it to the newly chosen count.
     */
    private int placed_at_the_top = -1;  //置顶次数
    private String cate_ids = "";
    private double lat;   //纬度
    private PasswordView pv;
    /**
     * Kept index-aligned with selStringImageList, because the adapter's delete handler removes the
     * same position from both lists. It is also handed to the picker as the preselected images.
     */
    private List<LocalMedia> selectPhotoList = new ArrayList<>();

    /**
     * Listing id from the intent extra "id". It is sent with the detail request, the area-change
     * check and the edit request.
     */
    private String infoId;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Paired with unregister in onDestroy. The registration is needed so that both onMoonEvent
        // handlers receive events.
        EventBus.getDefault().register(this);
        initView();
        initDialog();
        // Fills the shared paramsMap before any upload can start. Every image and video upload
        // later adds its own content-md5 to it.
        initYouPaiYun();
        // infoId is read inside initView, so initView must run before this call. Otherwise the detail
        // request would go out with a null info_id.
        getInfoDetail(infoId);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_info_detail_edit;
    }

    private RecyclerView recyclerView;
    private HouseReleasePhotoAdapter photoAdepter;
    private RoundImageView iv_video; //视频

    /**
     * Binds the views, wires click and text listeners, and reads infoId from the intent. The form
     * itself stays empty until the detail response arrives.
     */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        editStoreIntroduce = (EditText) findViewById(R.id.edit_store_introduce);
        editLinkMan = (EditText) findViewById(R.id.edit_link_man);
        editPhone = (EditText) findViewById(R.id.edit_phone);
        tvChoiceStroeAddress = (TextView) findViewById(R.id.tv_choice_stroe_address);
        btnReleaseInfo = (TextView) findViewById(R.id.btn_release_info);
        btnReleaseInfo.setOnClickListener(this);
        editTitle = (EditText) findViewById(R.id.edit_title);
        findViewById(R.id.ll_back).setOnClickListener(this);
        TextView title_text_tv = (TextView) findViewById(R.id.title_text);
        ImageView btn_right = (ImageView) findViewById(R.id.btn_right);
        btn_right.setOnClickListener(this);
        edit_detail_address = (EditText) findViewById(R.id.edit_detail_address);
        cv_share = (CommissionView) findViewById(R.id.cv_share);
        pv = (PasswordView) findViewById(R.id.pv);

        iv_video = (RoundImageView) findViewById(R.id.iv_video);
        iv_video.setOnClickListener(this);
        fl_del = (FrameLayout) findViewById(R.id.fl_del);
        fl_del.setOnClickListener(this);
        es_v = findViewById(R.id.es_v);
        findViewById(R.id.rl_address).setOnClickListener(this);
        top_view = findViewById(R.id.top_view);
        top_view.setInfoTop("续费置顶");
        infoId = getIntent().getStringExtra("id");
        title_text_tv.setText("信息编辑发布");
        btn_right.setVisibility(View.GONE);
        // Each of these fields shares one watcher, which clears the red empty-field background
        // that the submit check sets.
        editTitle.addTextChangedListener(textWatcher);
        editStoreIntroduce.addTextChangedListener(textWatcher);
        this.editLinkMan.addTextChangedListener(textWatcher);
        this.editPhone.addTextChangedListener(textWatcher);
        tvChoiceStroeAddress.addTextChangedListener(textWatcher);
        // The password view starts enabled only when the stored vip flag is the string "1".
        pv.setStatus("1".equals(HUtils.getIs_Vip()));
        // Toggling the password view switches the vip option of the commission view on or off.
        pv.setOnIPasswordListener(new PasswordView.IPasswordListener() {
            @Override
            public void onOpen(boolean enable) {
                cv_share.setOpenVip(enable);
            }
        });
        // While the description box can scroll, the parent is told not to intercept, so a drag
        // scrolls the text instead of the page. Interception is allowed again on ACTION_UP.
        // Returning false lets the EditText still handle the event itself.
        editStoreIntroduce.setOnTouchListener((v, event) -> {
            if ((v.getId() == R.id.edit_store_introduce)) {
                if (canVerticalScroll(editStoreIntroduce)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }

            return false;
        });
        findViewById(R.id.tv_release_photo).setOnClickListener(this);
    }

    /**
     * offset is the text layout height minus the visible content height. Example: a layout 600
     * high in a 400 high box with 20 padding at top and bottom gives offset 600 - 360 = 240, so at
     * scrollY 0 the test 0 < 239 returns true.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int offset = editText.getLayout().getHeight() -
                (editText.getHeight() - editText.getCompoundPaddingTop() -
                        editText.getCompoundPaddingBottom());
        // When offset is 0 the text fits exactly and cannot scroll. A negative offset, where the
        // text is shorter than the box, makes scrollY < offset - 1 false, so only scrollY > 0 can
        // still return true. In practice both are false, so this returns false.
        if (offset == 0) {
            return false;
        }
        return scrollY > 0 || scrollY < offset - 1;
    }

    /**
     * Commission configuration from getCommissionData. It stays null until a successful response
     * arrives.
     */
    private CommissionInfoBean info;
    private CityPickerView mCityPickerView;
    private ForwardCommissionView commissionView;

    /**
     * Builds the commission explanation dialog and the city picker, then wires the commission
     * view's callbacks to them.
     */
    private void initDialog() {
        commissionView = new ForwardCommissionView(this);
        mCityPickerView = new CityPickerView();
        mCityPickerView.init(this, true);
        cv_share.setICommissionListener(new CommissionView.ICommissionListener() {
            @Override
            public void showShare() {
                if (info == null) {
                    return;
                }
                commissionView.setTitle("分享佣金说明");
                commissionView.setContent(info.getPublish_share_commission_desc());
                commissionView.show();
            }

            @Override
            public void showVip() {
                if (info == null) {
                    return;
                }
                commissionView.setTitle("vip说明");
                commissionView.setContent(info.getVip_desc());
                commissionView.show();
            }

            @Override
            public void showArea() {
                // The wheels start at province, city and district as filled by getAreaInfo. These
                // are null until that response arrives.
                CityConfig cityConfig = new CityConfig.Builder().setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                        .title("选择城市").confirTextColor("#333333").cancelTextColor("#333333")
                        .titleTextColor("#333333").province(province).city(city).district(district)
                        .provinceCyclic(false).cityCyclic(false).districtCyclic(false).build();
                mCityPickerView.setConfig(cityConfig);
                mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        // This choice sets only the share area inside the commission view. The
                        // listing's own area and coordinates are left unchanged.
                        cv_share.setAreaName(province.getName(), city.getName(), district.getName());
                        cv_share.setAreaCode(province.getId(), city.getId(), district.getId());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mCityPickerView.showCityPicker();
            }
        });
        cv_share.setOnChargeListener(new CommissionView.OnChargeListener() {
            @Override
            public void onExposure(boolean isExposure) {
                // Both charge flags are stored, then the button label is refreshed.
                mExposure = isExposure;
                changeButtonText();
            }

            @Override
            public void onOpenVip(boolean openVip) {
                mOpenVip = openVip;
                changeButtonText();
            }
        });
    }

    private boolean mExposure, mOpenVip;

    /**
     * Always sets the same label, whatever the exposure and vip flags hold.
     */
    private void changeButtonText() {

        btnReleaseInfo.setText("发布");
    }

    /**
     * Form parameters shared by all UpYun uploads from this screen. Each upload overwrites
     * content-md5 in it before calling formUpload.
     */
    final Map<String, Object> paramsMap = new HashMap<>();

    /**
     * Sets the bucket, a save-key template whose brace placeholders the upload service expands, a
     * return URL, and an apps array with one thumbnail task.
     */
    private void initYouPaiYun() {
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");
        JSONArray array = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        // A JSONException here leaves the task object partly filled. It is still added to the
        // array.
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

    /**
     * Runs from the detail response after selStringImageList holds the listing's images. The
     * adapter is given that same list object, so later edits to it show after
     * notifyDataSetChanged.
     */
    private void initWidget() {
        photoAdepter = new HouseReleasePhotoAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        photoAdepter.bindToRecyclerView(recyclerView);
        photoAdepter.setNewData(selStringImageList);
        // i is the adapter position. selectPhotoList is trimmed only when it is non-empty, so the
        // two lists must stay in the same order for the removal to hit the matching photo.
        photoAdepter.setOnItemChildClickListener((adapter, view, i) -> {
            if (selectPhotoList.size() > 0)
                selectPhotoList.remove(i);
            selStringImageList.remove(i);
            photoAdepter.notifyDataSetChanged();
        });
    }

    /**
     * Fetches share-commission and exposure settings for an area and category, then pushes prices,
     * hints and the premium exposure options into cv_share and es_v.
     */
    private void getCommissionData(String area_code) {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            // When the field area_code holds the literal "100000", that value is sent instead of
            // the argument. callBackSuccess calls this before it updates the field, so the field
            // still holds the old code at that point.
            if ("100000".equals(this.area_code)) {
                object.put("area_code", this.area_code);
            } else {
                object.put("area_code", area_code);
            }
            object.put("cid", cate_ids);
            BstRequestClient.getInstance().postNoFilt(this, "ShareCommisson/publishConfig", object.toString(),
                    "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The response is unescaped as a Java string literal before Gson
                                // parses it.
                                String s = StringEscapeUtils.unescapeJava(response);
                                BaseBean<CommissionInfoBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(s,
                                        new TypeToken<BaseBean<CommissionInfoBean>>() {
                                        }.getType());
                                if (baseBean.getCode() == 0) {
                                    info = baseBean.getInfo();
                                    // info is only set on success. The share and vip dialogs read
                                    // it, and do nothing before this response arrives.
                                    cv_share.setExposureHints(info.getPeer_exposure_fee());
                                    cv_share.setExposureRate(info.getExposure_fee());
                                    cv_share.setVipPrice(info.getVip_price());
                                    cv_share.setShowVip("1".equals(HUtils.getIs_Vip()));
                                    // Premium exposure choices are shown only when the flag is
                                    // "1". Otherwise es_v is hidden and reset, so its
                                    // getSelectType in the edit request gives its default.
                                    if ("1".equals(info.getPremium_open_exposure())) {
                                        es_v.setVisibility(View.VISIBLE);
                                        es_v.setSelectData(info.getPremium_exposure_fee());
                                    } else {
                                        es_v.setVisibility(View.GONE);
                                        es_v.setDefaultData();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void finish() {

                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String province, city, district;

    /**
     * Loads the listing and fills the whole form. The order matters: the area and category fields
     * are set before the fee lookup, and both image lists are filled before initWidget binds the
     * adapter.
     */
    private void getInfoDetail(String id) {
        showProgress();
        try {
            Map<String, Object> map = new HashMap();
            map.put("info_id", id);
            map.put("token", HUtils.getToken());
            JSONObject object = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/information/detail_v5", object.toString(),
                    "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Parsed twice: first untyped, only to read the code, then with
                                // the generic type to get InfoDetailData.
                                BaseBean baseBean = BstRequestClient.getInstance().getGson()
                                        .fromJson(response, BaseBean.class);
                                if (baseBean.getCode() == 0) {
                                    baseBean = BstRequestClient.getInstance().getGson().fromJson(response,
                                            new TypeToken<BaseBean<InfoDetailData>>() {
                                            }.getType());
                                    InfoDetailData data = (InfoDetailData) baseBean.getInfo();
                                    pv.setPassword(data.getInfo_detail().getCommands());
                                    ReleaseInfolEditActivity.this.area_code = data.getInfo_detail().getArea();
                                    ReleaseInfolEditActivity.this.cate_ids = data.getInfo_detail().getCate_id();
                                    // Uses the cate_ids and area_code fields that were just set
                                    // from the response.
                                    getReleaseInfoFee(cate_ids, area_code);
                                    setArea(data.getInfo_detail());
                                    InfoDetailData.InfoDetailBean bean = data.getInfo_detail();
                                    // With no cover the delete button is hidden. Otherwise the
                                    // remote cover and video URLs become thumbUrl and
                                    // video_success_url, so an edit without a new video resends
                                    // them unchanged.
                                    if (TextUtils.isEmpty(bean.getVideo_cover())) {
                                        fl_del.setVisibility(View.GONE);
                                    } else {
                                        ImageUtil.loadImageMemory(ReleaseInfolEditActivity.this, bean.getVideo_cover(), iv_video);
                                        fl_del.setVisibility(View.VISIBLE);
                                        thumbUrl = bean.getVideo_cover();
                                        video_success_url = bean.getVideo();
                                        // A LocalMedia built from the remote video is added to
                                        // selectList, so the video picker opens with it
                                        // preselected.
                                        LocalMedia media = new LocalMedia();
                                        media.setPath(video_success_url);
                                        media.setCutPath(thumbUrl);
                                        media.setMimeType(PictureMimeType.TYPE_VIDEO);
                                        selectList.add(media);
                                    }
                                    editTitle.setText(data.getInfo_detail().getTitle());
                                    editStoreIntroduce.setText(data.getInfo_detail().getDescription());
                                    editLinkMan.setText(data.getInfo_detail().getContacts());
                                    editPhone.setText(data.getInfo_detail().getMobile());
                                    tvChoiceStroeAddress.setText(data.getInfo_detail().getAddress()); //所在地区
                                    FirstAddress = data.getInfo_detail().getAddress();
                                    top_view.setTop(data.getInfo_detail().getLeft() + "");
                                    // Remaining top count. It is shown in top_view and kept for
                                    // the top_time sum at submit.
                                    placed_at_the_top = data.getInfo_detail().getLeft();
                                    edit_detail_address.setText(data.getInfo_detail().getAddress_detail());
                                    // Double.parseDouble throws on a null or non-numeric lat or
                                    // lng. Such values are skipped here so the rest of the
                                    // filling, including initWidget, still runs.
                                    try {
                                        lat = Double.parseDouble(data.getInfo_detail().getLat());
                                        lon = Double.parseDouble(data.getInfo_detail().getLng());
                                    } catch (NumberFormatException | NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    // Each remote image URL goes into selectPhotoList as an image
                                    // entry and into selStringImageList as a path. The two lists
                                    // line up index for index.
                                    if (data.getInfo_detail().getImages() != null && data.getInfo_detail().getImages().size() > 0) {
                                        for (String s : data.getInfo_detail().getImages()) {
                                            LocalMedia media = new LocalMedia();
                                            media.setPath(s);
                                            media.setMimeType(PictureMimeType.TYPE_IMAGE);
                                            selectPhotoList.add(media);
                                        }
                                        selStringImageList.addAll(data.getInfo_detail().getImages());

                                    }
                                    // Must come after both lists are filled, because the adapter
                                    // takes selStringImageList as its data here.
                                    initWidget();
                                    getCommissionData(area_code);
                                    // The province, city and district names from this call seed
                                    // the pickers in showArea and showAddress_city.
                                    getAreaInfo(area_code);
                                } else {
                                    toast(baseBean.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void finish() {
                            // The progress shown at the start of getInfoDetail is closed here,
                            // whatever the outcome.
                            closeProgress();
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves an area code into province, city and district names. The response list must hold at
     * least three entries in that order; a shorter list throws, is caught, and leaves the three
     * fields unchanged.
     */
    private void getAreaInfo(String area_code) {
        try {
            JSONObject object = new JSONObject();
            object.put("area_code", area_code);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "areas/pca", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean1 = BstRequestClient.getInstance().getGson()
                                .fromJson(response, BaseBean.class);
                        if (baseBean1.getCode() == 0) {
                            baseBean1 = BstRequestClient.getInstance().getGson().fromJson(response,
                                    new TypeToken<BaseBean<List<AreaInfoBean>>>() {
                                    }.getType());
                            List<AreaInfoBean> infoBeanList = (List<AreaInfoBean>) baseBean1.getInfo();
                            province = infoBeanList.get(0).getArea_name(); //选中的省份
                            city = infoBeanList.get(1).getArea_name(); //选中的城市
                            district = infoBeanList.get(2).getArea_name(); //选中的区县
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The saved share area and exposure amount are restored into the commission view only when
     * commission is "1" and a province code exists.
     */
    private void setArea(InfoDetailData.InfoDetailBean data) {
        if ("1".equals(data.getOpen_commission())) {
            if (!TextUtils.isEmpty(data.getShare_prov_code())) {
                cv_share.setAreaName(data.getShare_prov_name(), data.getShare_city_name(), data.getShare_area_name());
                cv_share.setAreaCode(data.getShare_prov_code(), data.getShare_city_code(), data.getShare_area_code());
                cv_share.setExposureAmount(data.getPeer_exposure_fee(), data.getOpen_commission());
            }
        }
    }

    /**
     * The submit case checks the fields in a fixed order, title, description, contact, phone, then
     * area. The first empty one is marked red, focused, named in a toast, and stops the submit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_address:
                showAddress_city();
                break;
            case R.id.btn_release_info: {
                if (TextUtils.isEmpty(editTitle.getText().toString())) {
                    editTitle.setBackgroundResource(R.drawable.bg_edt_empty);
                    editTitle.requestFocus();
                    ToastUtil.showLongToast(editTitle.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(editStoreIntroduce.getText().toString())) {
                    editStoreIntroduce.setBackgroundResource(R.drawable.bg_edt_empty);
                    editStoreIntroduce.requestFocus();
                    ToastUtil.showLongToast(editStoreIntroduce.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(editLinkMan.getText().toString())) {
                    editLinkMan.setBackgroundResource(R.drawable.bg_edt_empty);
                    editLinkMan.requestFocus();
                    ToastUtil.showLongToast(editLinkMan.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(editPhone.getText().toString())) {
                    editPhone.setBackgroundResource(R.drawable.bg_edt_empty);
                    editPhone.requestFocus();
                    ToastUtil.showLongToast(editPhone.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(tvChoiceStroeAddress.getText().toString())) {
                    tvChoiceStroeAddress.setBackgroundResource(R.drawable.bg_edt_empty);
                    tvChoiceStroeAddress.requestFocus();
                    ToastUtil.showLongToast("请选择所在地区");
                    return;
                }

                // Both views report false to stop the submit when their own required input is
                // missing.
                if (!pv.checkEmpty()) {
                    return;
                }
                if (!cv_share.checkEmpty()) {
                    return;
                }

                // These lists and the counter uploadedCount are shared with the upload callbacks. They are
                // reset on each press so that a second press does not count results from an
                // earlier attempt or send duplicate URLs.
                locUploadDatas.clear();
                upLoadDatas.clear();
                locData.clear();
                // uploadedCount counts finished local image uploads. completeListener compares it with
                // locData.size().
                uploadedCount = 0;
                // With no images the edit is sent at once. Otherwise upLoad splits remote and
                // local paths and uploads the local ones first.
                if (selStringImageList.size() <= 0) {
                    onloadEmpty();
                    break;
                } else {
                    upLoad();
                }
                break;
            }
            case R.id.tv_release_photo:
                choosePhoto();
                break;
            case R.id.iv_video:
                chooseVideo();
                break;
            // Clears the preview and every stored video value, so the next edit sends empty video
            // and cover fields.
            case R.id.fl_del:
                iv_video.setImageResource(R.drawable.icon_release_video_not_required);
                selVideoPath = "";
                thumbUrl = "";
                selectList.clear();
                video_success_url = "";
                fl_del.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Both pickers return with request code 188. This flag, set by whichever picker opened last,
     * tells onActivityResult whether the result holds images or a video.
     */
    private boolean isImage;

    /**
     * Opens the image picker for up to three images, with compression, preselecting the current
     * photos.
     */
    private void choosePhoto() {
        isImage = true;
        PictureSelector.create(ReleaseInfolEditActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(3)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(2)
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)
                .compress(true)// 是否压缩
                .synOrAsy(false)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅
                .isGif(true)// 是否显示gif图片
                .selectionMedia(selectPhotoList)// 是否传入已选图片
                .cropCompressQuality(50)
                .minimumCompressSize(600)
                .forResult(188);
    }

    /**
     * Opens the picker for a single video between 1 and 60 seconds long, preselecting the current
     * video if one exists.
     */
    private void chooseVideo() {
        isImage = false;
        PictureSelector.create(ReleaseInfolEditActivity.this).openGallery(PictureMimeType.ofVideo()).theme(R.style.picture_default_style).maxSelectNum(1).minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(1).previewVideo(false)// 是否可预览视频
                .isCamera(false)// 是否显示拍照按钮
                .synOrAsy(false)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(selectList)// 是否传入已选图片
                .videoMaxSecond(60)
                .videoMinSecond(1)
                .videoQuality(1)
                .forResult(188);
    }

    /**
     * Picks a new area for the listing itself. The choice is not applied yet: it is stored in
     * CommonAreaCode and Commonaddress, and its coordinates are then looked up.
     */
    private void showAddress_city() {
        CityConfig cityConfig = new CityConfig.Builder().setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .title("选择地址").confirTextColor("#333333").cancelTextColor("#333333")
                .titleTextColor("#333333").province(province).city(city).district(district)
                .provinceCyclic(false).cityCyclic(false).districtCyclic(false).build();
        mCityPickerView.setConfig(cityConfig);
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // The check runs on the literal, so a district name that is part of that literal,
                // including an empty name, is rejected. Other districts go on to the coordinate
                // lookup.
                if ("市辖区".contains(district.getName())) {
                    toast("该地区不支持选择");
                    return;
                } else {
                    CommonAreaCode = district.getId();
                    Commonaddress = province.getName() + city.getName() + district.getName();
                    // The lookup's response leads on to releaseInfoDifferencePrice.
                    getLatLng(CommonAreaCode);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        mCityPickerView.showCityPicker();
    }

    /**
     * Looks up coordinates for an area code. On success it stores them in CommonLat and CommonLng
     * and asks the server whether moving the listing there costs extra.
     */
    private void getLatLng(String area_code) {
        try {
            Map<String, Object> map = new HashMap();
            map.put("token", HUtils.getToken());
            map.put("area_code", area_code);
            JSONObject object = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "employment/employ/lngLat", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<LatLngDataBean>>() {
                            }.getType());
                            LatLngDataBean dataBean = (LatLngDataBean) baseBean.getInfo();
                            // The values are turned into strings and parsed, so any numeric or
                            // numeric-string lat and lng ends up as a double.
                            CommonLat = Double.parseDouble(dataBean.getLat() + "");
                            CommonLng = Double.parseDouble(dataBean.getLng() + "");
                            releaseInfoDifferencePrice(infoId, CommonAreaCode, CommonLat, CommonLng, Commonaddress);
                        } else {
                            toast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLocMap() {
        if (selectLocDialog == null) {
            selectLocDialog = new SelectLocDialog(this, R.style.Dialog);
            selectLocDialog.setMapChoiceListener(this);

            selectLocDialog.getWindow().setGravity(Gravity.CENTER);
            selectLocDialog.show();
        } else {
            selectLocDialog.show();
        }

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = selectLocDialog.getWindow().getAttributes();
        params.width = display.getWidth();
        selectLocDialog.getWindow().setAttributes(params);
    }

    /**
     * Pending area change: code, full address and coordinates of the newly picked place.
     * callBackSuccess copies them into the saved fields only after the server check passes or the
     * difference is paid.
     */
    private String CommonAreaCode = "";
    private String Commonaddress = "";
    private double CommonLng, CommonLat; //定位的经纬度
    private String FirstAddress = "";

    /**
     * Request code 0 comes from select_map_rela, and 188 comes from either picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x00) {
            // 0 is the value of Activity.RESULT_CANCELED, so this branch runs when the map screen
            // finishes with that code and carries area_code, lat, lon and addr extras.
            if (resultCode == 0x00) {
                if (data == null) {
                    return;
                } else {
                    CommonAreaCode = data.getStringExtra("area_code");
                    CommonLat = data.getDoubleExtra("lat", 0.0d);
                    CommonLng = data.getDoubleExtra("lon", 0.0d);
                    Commonaddress = data.getStringExtra("addr");

                    releaseInfoDifferencePrice(infoId, CommonAreaCode, CommonLat, CommonLng, Commonaddress);
                }
            }
        } else if (requestCode == 188) {
            if (resultCode == RESULT_OK) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    // Image results replace the selection. Remote paths containing "http" are
                    // kept, and local ones use the compressed path when there is one.
                    if (isImage) {
                        this.selectPhotoList = selectList;
                        selStringImageList.clear();
                        for (LocalMedia localMedia : selectList) {
                            if (localMedia.getPath().contains("http")) {
                                selStringImageList.add(localMedia.getPath());
                            } else {
                                if (localMedia.isCompressed()) {
                                    selStringImageList.add(localMedia.getCompressPath());
                                } else {
                                    selStringImageList.add(localMedia.getPath());
                                }
                            }
                        }
                        photoAdepter.notifyDataSetChanged();
                    } else {
                        // A video result replaces selectList, and its path, compressed or not,
                        // goes to dealWithVideo.
                        this.selectList = selectList;
                        LocalMedia media = selectList.get(0);
                        if (media.isCompressed()) {
                            selVideoPath = media.getCompressPath();
                        } else {
                            selVideoPath = media.getPath();
                        }
                        dealWithVideo();
                    }
                }
            }
        } else {
            return;
        }
    }

    /**
     * Shows the chosen video in the preview, grabs a frame, compresses it and uploads it as the
     * cover. The video file itself is uploaded only after the cover succeeds, in
     * videoUrlCompleteListener.
     */
    private void dealWithVideo() {
        showProgress_Net();
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.color_f6)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Glide draws the video path into the preview image.
        Glide.with(ReleaseInfolEditActivity.this)
                .load(selVideoPath)
                .apply(requestOptions)
                .into(iv_video);
        fl_del.setVisibility(View.VISIBLE);
        // A null frame means the retriever could not read the file. The progress is closed and
        // nothing is uploaded.
        Bitmap bitmap = getLocalVideoBitmap(selVideoPath);
        if (bitmap == null) {
            closeProgress_Net();
            toast("视频上传失败, 请稍后再试");
            return;
        }
        File frameFile = compressImage(bitmap);
        if (frameFile != null) {
            // The JPEG written by compressImage is compressed again by CompressHelper before its
            // MD5 is taken and it is uploaded.
            File compressedFrame = CompressHelper.getDefault(getApplicationContext()).compressToFile(frameFile);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(compressedFrame));
            UploadEngine.getInstance().formUpload(compressedFrame, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), videoUrlCompleteListener, progressVidoListener);
        }
    }

    /**
     * Uploads the file at the original path of the first selected item, using the same paramsMap
     * with a fresh content-md5.
     */
    private void uploadVideo() {
        File videoFile = new File(selectList.get(0).getPath());
        paramsMap.put("content-md5", UpYunUtils.md5Hex(videoFile));
        UploadEngine.getInstance().formUpload(videoFile, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), videoCompleteListener, progressVidoListener);
    }

    /**
     * Second step of the video upload. A code of 200 stores the cover URL and starts the video
     * upload; any failure closes the progress and shows a toast.
     */
    private UpCompleteListener videoUrlCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            Gson gson = new Gson();
            if (!isSuccess) {
                closeProgress_Net();
                toast("视频上传失败, 请稍后再试");
                return;
            }
            YouPaiYunBean youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
            if (youPaiYunBean.getCode() == 200) {
                thumbUrl = youPaiYunBean.getUrl();
                uploadVideo();
            } else {
                closeProgress_Net();
                toast("视频上传失败, 请稍后再试");
            }
        }
    };

    /**
     * getFrameAtTime with no argument returns a representative frame. The result is null when
     * setDataSource throws IllegalArgumentException.
     */
    public Bitmap getLocalVideoBitmap(String videoUrl) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUrl);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                // release is declared to throw IOException on newer APIs, so sneakyThrow passes it
                // on as an unchecked throw.
                retriever.release();
            } catch (IOException e) {
                // hand the checked exception on unchanged
                throw sneakyThrow(e);
            }
        }
        return bitmap;
    }

    /**
     * T is inferred as RuntimeException at the call site, so the cast compiles away and the
     * checked exception is thrown unchanged. It never returns normally; the return type only lets
     * callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Recycles each non-null bitmap that is not recycled yet. A null array returns at once.
     */
    public static void recycleBitmap(Bitmap... bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bm : bitmaps) {
            if (null != bm && !bm.isRecycled()) {
                bm.recycle();
            }
        }
    }

    private List<LocalMedia> selectList = new ArrayList<>();
    private String selVideoPath = "";

    /**
     * Encodes the bitmap as JPEG, lowering the quality until it fits, then writes the bytes to a
     * file in the public external directory. The bitmap is recycled at the end, so callers must
     * not use it afterwards.
     */
    public File compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Example: at quality 100 the frame is 900 KB, so it is encoded again at 90, 80 and so on,
        // and the loop stops at the first quality whose output is 500 KB or less.
        while (baos.toByteArray().length / 1024 > 500) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩

            baos.reset(); // 重置baos即让下一次的写入覆盖之前的内容
            quality -= 10;// 图片质量每次减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        // The name is a 14-digit timestamp down to the second, so two frames written in the same
        // second share one file.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String fileName = format.format(curDate);
        File file = new File(FileUtils.getExternalPublicDirectory(), fileName + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        recycleBitmap(bitmap);
        return file;
    }

    /**
     * Last step of the video upload. A code of 200 stores the video URL that the edit request
     * sends, and every outcome closes the progress.
     */
    private UpCompleteListener videoCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            Gson gson = new Gson();
            if (!isSuccess) {
                closeProgress_Net();
                toast("视频上传失败, 请稍后再试");
                return;
            }
            YouPaiYunBean youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
            if (youPaiYunBean.getCode() == 200) {
                video_success_url = youPaiYunBean.getUrl();
                closeProgress_Net();
            } else {
                closeProgress_Net();
                toast("视频上传失败, 请稍后再试");
            }
        }
    };

    private UpProgressListener progressVidoListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
            // Integer division. Example: 25 of 100 bytes written gives 100 - 100/25 = 96.
            Log.e("videogo", "上传中" + (100 - contentLength / bytesWrite) + "%");
        }
    };

    /**
     * upLoadDatas collects the final image URLs to submit, locData the local paths to upload, and
     * locUploadDatas the URLs returned for them. onClick clears all three before each attempt.
     */
    private List<String> upLoadDatas = new ArrayList<>();
    private List<String> locData = new ArrayList<>();
    private ArrayList<String> selStringImageList = new ArrayList<>();
    private List<String> locUploadDatas = new ArrayList<>();

    /**
     * Splits the selected paths into remote and local. Local files are uploaded, and
     * completeListener sends the edit when the last one finishes; with only remote URLs the edit
     * is sent here directly.
     */
    private void upLoad() {
        showProgress();
        for (String str : selStringImageList) {
            if (!str.startsWith("http")) {
                locData.add(str);
            } else {
                upLoadDatas.add(str);
            }
        }

        if (locData != null && locData.size() > 0) {
            for (int i = 0; i < locData.size(); i++) {
                File actualImage = new File(locData.get(i));
                if (!actualImage.exists()) {
                    continue;
                }
                // content-md5 in the shared map is overwritten for each file just before its
                // upload call.
                paramsMap.put("content-md5", UpYunUtils.md5Hex(actualImage));
                UploadEngine.getInstance().formUpload(actualImage, paramsMap, Consts.OPERATER,
                        UpYunUtils.md5(Consts.PASSWORD), completeListener, progressListener);
            }
        }
        // This path passes the area text alone as the address. onloadEmpty and completeListener
        // append the detail address to it.
        if (locData != null && locData.size() == 0) {
            newReleaseInfoUpload(tvChoiceStroeAddress.getText().toString(), area_code,
                    editLinkMan.getText().toString(), editStoreIntroduce.getText().toString(),
                    lat + "", lon + "", editPhone.getText().toString(), editTitle.getText().toString(), edit_detail_address.getText().toString());
        }
    }

    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };

    private Gson gson = new Gson();
    private int uploadedCount = 0;
    private String thumbUrl;
    private String video_success_url;
    private UpCompleteListener completeListener = new UpCompleteListener() {
        // Every successful upload increments uploadedCount, and the post is submitted only when uploadedCount equals
        // locData.size(). A failed upload is never counted, so the post is not sent. A missing
        // file is skipped in upLoad without being counted, so the post is not sent in that case
        // either.
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            YouPaiYunBean youPaiYunBean = isSuccess ? gson.fromJson(result, YouPaiYunBean.class) : null;
            if (youPaiYunBean == null || youPaiYunBean.getCode() != 200) {
                closeProgress();
                toast("图片上传失败, 请稍后再试");
                return;
            }
            if (youPaiYunBean.getCode() == 200) {
                uploadedCount++;
                // URLs are added in the order the callbacks arrive, which sets their order in the
                // submitted images array.
                locUploadDatas.add(youPaiYunBean.getUrl());
                if (uploadedCount == locData.size()) {
                    // upLoadDatas already holds the remote URLs from upLoad, so the uploaded ones
                    // are appended after them.
                    upLoadDatas.addAll(locUploadDatas);
                    newReleaseInfoUpload(tvChoiceStroeAddress.getText().toString() + edit_detail_address.getText().toString(), area_code,
                            editLinkMan.getText().toString(),
                            editStoreIntroduce.getText().toString(),
                            lat + "", lon + "", editPhone.getText().toString(), editTitle.getText().toString(), edit_detail_address.getText().toString());
                }
            }
        }
    };

    /**
     * Builds the edit request from the form, the upload URLs, the top settings, commission data,
     * password and exposure type, and posts it. The response either opens payment or opens the
     * listing and closes this screen.
     */
    private void newReleaseInfoUpload(String address, String area,
                                      String contacts, String description, String lat,
                                      String lng, String mobile, String title, String address_detail) {
        ReleaseAddDetailInfo releaseInfo = new ReleaseAddDetailInfo();
        releaseInfo.setAddress(address);
        releaseInfo.setArea(area);
        // The token is read here from the "token_user" preference, while the other requests use
        // HUtils.getToken().
        releaseInfo.setToken(SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
        releaseInfo.setContacts(contacts);
        releaseInfo.setAddress_detail(address_detail);
        releaseInfo.setDescription(description);
        // The images are sent as a JSON array string, or as an empty string when there are none.
        if (upLoadDatas.size() > 0) {
            releaseInfo.setImages(gson.toJson(upLoadDatas));
        } else {
            releaseInfo.setImages("");
        }

        releaseInfo.setIs_top(top_view.getIsTop() + "");
        // Example: 3 top days remaining plus 2 newly chosen gives top_time "5".
        releaseInfo.setTop_time((top_view.getTopCount() + placed_at_the_top) + "");
        releaseInfo.setAmount(top_view.getTopMoney() + "");
        releaseInfo.setId(infoId);
        releaseInfo.setLat(lat);
        releaseInfo.setLng(lng);
        releaseInfo.setMobile(mobile);
        releaseInfo.setTitle(title);

        Map<String, Object> params = new HashMap<>();
        params.put("title", releaseInfo.getTitle());
        params.put("is_top", releaseInfo.getIs_top());
        params.put("amount", releaseInfo.getAmount());
        params.put("top_time", releaseInfo.getTop_time());
        params.put("images", releaseInfo.getImages());
        params.put("area", releaseInfo.getArea());
        params.put("description", releaseInfo.getDescription());
        params.put("mobile", releaseInfo.getMobile());
        params.put("address", releaseInfo.getAddress());
        params.put("contacts", releaseInfo.getContacts());
        params.put("lng", releaseInfo.getLng());
        params.put("lat", releaseInfo.getLat());
        params.put("token", releaseInfo.getToken());
        params.put("id", releaseInfo.getId());
        params.put("address_detail", releaseInfo.getAddress_detail());
        params.put("video_cover", thumbUrl);
        params.put("video", video_success_url);

        CommissionData data = cv_share.getCommissionData();
        // The share count, area codes, names and exposure fee are sent only when commission is
        // open, and vip_fee only when vip is chosen.
        params.put("open_commission", data.isIs_open_commission() ? "1" : "0");
        if (data.isIs_open_commission()) {
            params.put("share_number", data.getExposure_counts());
            params.put("share_prov_code", data.getProvince_code());
            params.put("share_city_code", data.getCity_code());
            params.put("share_area_code", data.getDistrict_code());
            params.put("share_prov_name", data.getShare_prov_name());
            params.put("share_city_name", data.getShare_city_name());
            params.put("share_area_name", data.getShare_area_name());
            params.put("peer_exposure_fee", data.getPeer_exposure_fee());
        }
        if (data.isIs_open_vip()) {
            params.put("vip_fee", data.getVip_price());
        }
        params.put("commands", pv.getPassword());
        params.put("yz_exposure_type", es_v.getSelectType());
        JSONObject object = new JSONObject(params);
        BstRequestClient.getInstance().postNoFilt(this, "v1/information/editInformation", object.toString(), "", new RequestCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    EditInfoBaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, EditInfoBaseBean.class);
                    if (baseBean.getCode() == 0) {
                        // A non-zero order id means the edit needs payment. The response is parsed
                        // again with ReleaseInfoBean and the payment screen opens with type "5".
                        if (baseBean.getOrder_id() != 0) {
                            baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<EditInfoBaseBean<ReleaseInfoBean>>() {
                            }.getType());
                            ReleaseInfoBean infoBean = (ReleaseInfoBean) baseBean.getInfo();
                            String order_id = infoBean.getOrder_id() + "";
                            String amount = infoBean.getAmount() + "";
                            Intent intent = new Intent(ReleaseInfolEditActivity.this, PayOrderActivity.class);
                            intent.putExtra("orderId", order_id);
                            intent.putExtra("amount", amount);
                            intent.putExtra("title", infoBean.getTitle() + "");
                            intent.putExtra("type", "5");
                            intent.putExtra("info_id", infoBean.getInfo_id() + "");
                            startActivity(intent);
                        } else {
                            // Without an order, info is the listing id as a string, used to open
                            // the detail screen.
                            baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<EditInfoBaseBean<String>>() {
                            }.getType());
                            toast(baseBean.getMessage());
                            Intent intent = new Intent(ReleaseInfolEditActivity.this, InfoDetailActivity.class);
                            intent.putExtra("id", (String) baseBean.getInfo() + "");
                            intent.putExtra("tool", "tool");
                            startActivity(intent);
                            // Posting EventInfoBean also reaches onMoonEvent in this class, which
                            // closes this screen too; the screen's own finish() below does the same.
                            EventBus.getDefault().post(new EventInfoBean(0));
                            ReleaseInfolEditActivity.this.finish();
                        }
                    } else {
                        toast(baseBean.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Exception e) {
                // Both failed and finish close the progress shown before the upload or in
                // onloadEmpty.
                closeProgress();
            }

            @Override
            public void finish() {
                closeProgress();
            }
        });
    }

    /**
     * Uses the stored current location as the new area, shows it at once, and asks the server
     * about a price difference.
     */
    @Override
    public void current_location_rela() {
        CommonLat = Double.parseDouble(HUtils.getLatSelect());
        CommonLng = Double.parseDouble(HUtils.getLngSelect());
        CommonAreaCode = HUtils.getLocAreacodeSelect();
        Commonaddress = HUtils.getCurrentAddress();
        tvChoiceStroeAddress.setText(Commonaddress);
        releaseInfoDifferencePrice(infoId, CommonAreaCode, CommonLat, CommonLng, Commonaddress);

        selectLocDialog.dismiss();
    }

    /**
     * Request code 0 routes the map screen's result to the first branch of onActivityResult.
     */
    @Override
    public void select_map_rela() {
        Intent intent = new Intent(this, MapActivity.class);
        startActivityForResult(intent, 0X00);
        selectLocDialog.dismiss();
    }

    private CommissionView cv_share; //佣金设置
    private EditText edit_detail_address; //详细发布地址
    private FrameLayout fl_del;
    private TopView top_view;
    private ExposureSelectView es_v;

    /**
     * Removes the EventBus registration made in beforeSetView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (selectLocDialog != null) {
            selectLocDialog = null;
        }
    }

    /**
     * Only afterTextChanged does work. Every watched field clears the red background of any filled
     * field, even when another field changed.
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
            // The title, contact and phone fields drop their background entirely, while the
            // description gets its normal drawable back.
            if (editTitle.length() > 0) {
                editTitle.setBackgroundResource(0);
            }
            if (editStoreIntroduce.length() > 0) {
                editStoreIntroduce.setBackgroundResource(R.drawable.edit_draw_bg);
            }
            if (editLinkMan.length() > 0) {
                editLinkMan.setBackgroundResource(0);
            }
            if (editPhone.length() > 0) {
                editPhone.setBackgroundResource(0);
            }
        }
    };

    /**
     * Edit path for a listing with no images. It shows the progress that the request's finish
     * callback later closes.
     */
    private void onloadEmpty() {
        showProgress();
        newReleaseInfoUpload(tvChoiceStroeAddress.getText().toString() + edit_detail_address.getText().toString(), area_code,
                editLinkMan.getText().toString(), editStoreIntroduce.getText().toString(),
                lat + "", lon + "", editPhone.getText().toString(), editTitle.getText().toString(), edit_detail_address.getText().toString());
    }

    /**
     * Any EventInfoBean closes this screen, including the one this class posts after a successful
     * edit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventInfoBean event) {
        finish();
    }

    /**
     * Fetches top-placement prices for a category and area. At least four values are needed; a
     * shorter non-empty list throws, is caught, and leaves top_view unchanged.
     */
    private void getReleaseInfoFee(String cateId, String area_code) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("cate_id", cateId);
            map.put("area_code", area_code);
            JSONObject object = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/information/getRealInfoAmount", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        Gson gson = new Gson();
                        RequestBean requestBean = gson.fromJson(response, RequestBean.class);
                        if (requestBean.getCode() == 0) {
                            JsonVipData jsonVipData = gson.fromJson(response, JsonVipData.class);
                            if (jsonVipData.getInfo() != null && jsonVipData.getInfo().size() > 0) {
                                List<Integer> arr = jsonVipData.getInfo();
                                top_view.setTopData(arr.get(0), arr.get(1), arr.get(2), arr.get(3), -1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether moving the listing to the new area costs extra. A positive amount
     * opens the payment dialog; otherwise the change is applied at once through callBackSuccess.
     */
    private void releaseInfoDifferencePrice(String infoId, String common_area_code,
                                            double commonLat, double commonLng, String address) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("info_id", infoId);
            map.put("area_code", common_area_code);
            map.put("lat", commonLat + "");
            map.put("lng", commonLng + "");
            map.put("address", address);
            map.put("token", HUtils.getToken());
            JSONObject object = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/user/personal/ChangeInfoArea",
                    object.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject object1 = new JSONObject(response);
                                if (object1.getInt("code") == 0) {
                                    JSONObject jsonObject = new JSONObject(object1.getString("info"));
                                    // Only the integer part is compared. Example: amount 0 takes
                                    // the else branch and applies the new area without payment.
                                    if (jsonObject.getInt("amount") > 0) {
                                        String orderId = jsonObject.getString("order_id");
                                        String unitPrice = jsonObject.getString("unit");
                                        String amount_real = jsonObject.getString("amount");
                                        String title = jsonObject.getString("title");
                                        showDifferencePriceView(orderId, unitPrice, amount_real, title);
                                    } else {
                                        callBackSuccess();
                                    }
                                    // When no payment is needed, callBackSuccess has already set
                                    // area_code, so the fees are fetched for the new area. When
                                    // payment is pending, they are fetched for the old one.
                                    getReleaseInfoFee(cate_ids, area_code);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void finish() {

                        }
                    }

            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies the pending area change. getCommissionData is called before area_code is
     * overwritten, so its special-code check still sees the old value.
     */
    private void callBackSuccess() {
        getCommissionData(CommonAreaCode);
        lat = CommonLat;
        lon = CommonLng;
        area_code = CommonAreaCode;
        FirstAddress = Commonaddress;
        tvChoiceStroeAddress.setText(Commonaddress);
    }


    /**
     * DIFFERENCE_PRICE closes the price dialog if it is open, applies the pending area, and
     * fetches the fees for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case DIFFERENCE_PRICE:
                if (diffenercePriceView != null && diffenercePriceView.dialog.isShowing()) {
                    diffenercePriceView.dialog.dismiss();
                }
                callBackSuccess();
                getReleaseInfoFee(cate_ids, area_code);
                break;
            default:
                break;
        }
    }

    private DiffenercePriceView diffenercePriceView;

    /**
     * Shows the unit price and the extra amount. Paying opens the payment screen with type "100";
     * the area itself is applied only when the DIFFERENCE_PRICE event arrives.
     */
    private void showDifferencePriceView(String orderId, String unitPrice, String real_amount, String title) {
        diffenercePriceView = new DiffenercePriceView(this);
        diffenercePriceView.setTitle("该区域置顶价格为" + unitPrice + "元/天,修改区域需补差价" + real_amount + "元!");
        diffenercePriceView.setCallBackPay(new DiffenercePriceView.CallBackPay() {
            @Override
            public void pay() {
                Intent intent = new Intent(ReleaseInfolEditActivity.this, PayOrderActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("amount", real_amount);
                intent.putExtra("title", title);
                intent.putExtra("type", "100");
                startActivity(intent);
            }
        });
        diffenercePriceView.show();
    }
}

/*
 * Collects the fields for an information post and submits it through ReleaseInfoPresenter once any
 * selected photos have been uploaded to UpYun storage. Startup loads the area, the category list,
 * the commission settings and the top-placement prices. Area, category and location choices
 * refresh those prices through getReleaseInfoFee. Photo and video pickers share request code 188.
 * Photos are uploaded when the user presses release, and a video is uploaded at once as a cover
 * frame and then the file. Each upload completes through a listener. The shared paramsMap carries
 * the storage form fields for every upload and is also passed to the release call.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.mvp.presenter.ReleaseInfoPresenter;
import com.fenrimex.team.lexbst.mvp.view.ReleaseInfoView;
import com.fenrimex.team.lexbst.ui.activity.extension.widget.ExposureSelectView;
import com.fenrimex.team.lexbst.ui.activity.job.adapter.SelectPublishingSectionAdapter;
import com.fenrimex.team.lexbst.ui.activity.job.bean.LatLngDataBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleasePhotoAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AreaInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.ChildCateBean;
import com.fenrimex.team.lexbst.ui.bean.ChildCateItemBean;
import com.fenrimex.team.lexbst.ui.bean.CommissionInfoBean;
import com.fenrimex.team.lexbst.ui.bean.EventBean;
import com.fenrimex.team.lexbst.ui.bean.JsonVipData;
import com.fenrimex.team.lexbst.ui.bean.OrderPayBean;
import com.fenrimex.team.lexbst.ui.bean.ReleaseInfoBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.CoreUtil.KeyboardUtils;
import com.fenrimex.team.lexbst.utils.FileUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SelectLocDialog;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.baidumap.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CommissionView;
import com.fenrimex.team.lexbst.widge.ForwardCommissionView;
import com.fenrimex.team.lexbst.widge.PasswordView;
import com.fenrimex.team.lexbst.widge.TopView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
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
 * Serves as the release form's view for ReleaseInfoPresenter and as the listener for the location
 * dialog's two choices. It also handles the clicks of every control registered in initView.
 */
public class ReleaseInfoActivity extends BaseActivity implements SelectLocDialog.MapChoiceListener, ReleaseInfoView, View.OnClickListener {
    private RecyclerView recyclerView, releseClassfiyRecycleview, releseChoiceRecycleview;
    private SelectLocDialog selectLocDialog = null;
    private HouseReleasePhotoAdapter photoAdepter;
    private SelectPublishingSectionAdapter titleAdepter = null;
    private TitleAdepter1 titleAdepter1 = null;
    private EditText editTitle, editDesc, editLinkMan, editPhone, edit_detail_address;
    private TextView tvChoiceStroeAddress;
    private TextView btnReleaseInfo;
    /**
     * Local file paths of the photos to upload. It is also the list that photoAdepter displays, so
     * entries are removed by the same position in both this list and selectPhotoList.
     */
    private ArrayList<String> selStringImageList = new ArrayList<>();
    /**
     * Selection state of each attribute item in releseChoiceRecycleview, keyed by data index.
     * getClassficition fills it before TitleAdepter1 binds any row, because convert unboxes each
     * entry directly.
     */
    private HashMap<Integer, Boolean> shopClickBox = new HashMap<>();
    /**
     * Form fields for UpYun uploads, built once in initYouPaiYun. Before each upload call, the
     * content-md5 entry is set to the hash of the file being sent.
     */
    private final Map<String, Object> paramsMap = new HashMap<>();
    /**
     * Ids of the attribute items currently ticked, sent with the release; ticking adds an id and
     * unticking removes it.
     */
    private List<String> statisticalList = new ArrayList<>();
    /**
     * Coordinates sent with the release. They start from the stored location selection and are
     * replaced by map results, the server lookup in getLatLng, or the current-location choice.
     */
    private double lon, lat;
    /**
     * Built during field initialisation with this activity as its view, so the presenter exists
     * before beforeSetView runs.
     */
    private ReleaseInfoPresenter releaseInfoPresenter = new ReleaseInfoPresenter(this);
    private ForwardCommissionView commissionView;
    private CommissionView cv_share;
    private PasswordView pv;
    /**
     * Hold the exposure and VIP toggles reported by cv_share; each change also resets the release
     * button label.
     */
    private boolean mExposure,mOpenVip;
    /**
     * LocalMedia entries from the last video pick, passed back to the picker as the preselection.
     * uploadVideo reads the first entry's path.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private List<LocalMedia> selectPhotoList = new ArrayList<>();

    /**
     * id is the parent category from the intent and cate_id is the chosen child category (or id
     * when there are none). releaseType "local" switches area-specific behaviour, and
     * video_success_url is the uploaded video's URL.
     */
    private String id, cate_id, releaseType,area_code,video_success_url;
    /**
     * Set just before a picker is launched, because photos and videos return under the same
     * request code 188 and only this flag tells onActivityResult which one came back.
     */
    private boolean isImage;
    /**
     * Commission settings from publishConfig; stays null until a response with code 0 arrives, and
     * the share and VIP explanations do nothing until then.
     */
    private CommissionInfoBean info;
    private CityPickerView mCityPickerView;
    /**
     * Area names filled by getAreaInfo and used to preselect the city picker wheels; thumbUrl is
     * the uploaded cover frame of the chosen video.
     */
    private String province, city, district,thumbUrl;
    private TextView tv_country_price;
    private ExposureSelectView es_v;
    private String selVideoPath = "";
    private RoundImageView iv_video;
    private FrameLayout fl_del;
    /**
     * Index of the highlighted category item. It starts at 0 because getClassficition marks the
     * first item as selected.
     */
    private int beforePosition = 0;
    private TopView top_view;

    /**
     * Order matters: initView finds the views and reads id and type from the intent, which later
     * steps use. setAreaData sets area_code before getClassficition so that the first fee request
     * carries it. The EventBus registration here is undone in onDestroy.
     */
    @Override
    protected void beforeSetView() {
        ImmersionBar.with((this)).statusBarDarkFont(true, 0.2f).init();
        EventBus.getDefault().register(this);
        initView();
        initDialog();
        initYouPaiYun();
        initWidget();
        setTitleAdepter();
        setAreaData();
        getClassficition(id);
    }

    private void setAreaData() {
        // When the stored current area code differs from the selected one, the selected city name
        // is shown; otherwise the full current address is shown.
        if (!HUtils.getCurAreaCode().equals(HUtils.getLocAreacodeSelect())) {
            tvChoiceStroeAddress.setText(HUtils.getLocCitySelect());
        } else {
            tvChoiceStroeAddress.setText(HUtils.getCurrentAddress());
        }

        // Only local posts load the province, city and district names, which preset cv_share's
        // area and the picker wheels.
        if ("local".equals(releaseType)) {
            getAreaInfo(HUtils.getLocAreacodeSelect());
        }
        // Double.parseDouble needs the stored selection strings to be numeric text; a non-numeric
        // value throws here during startup.
        lat = Double.parseDouble(HUtils.getLatSelect());
        lon = Double.parseDouble(HUtils.getLngSelect());
        area_code = HUtils.getLocAreacodeSelect();
        getCommissionData(area_code);
    }

    /**
     * Builds the explanation popup and the city picker, then wires cv_share callbacks. cv_share
     * must already have been found by initView.
     */
    private void initDialog() {
        commissionView = new ForwardCommissionView(this);
        mCityPickerView = new CityPickerView();
        mCityPickerView.init(ReleaseInfoActivity.this,true);
        cv_share.setICommissionListener(new CommissionView.ICommissionListener() {
            @Override
            public void showShare() {
                // info is filled only after publishConfig answers with code 0; tapping before that
                // does nothing.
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
                // The wheels open on the names loaded by getAreaInfo; before that response they
                // are null.
                CityConfig cityConfig = new CityConfig.Builder()
                        .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS).title("选择城市")
                        .confirTextColor("#333333")
                        .cancelTextColor("#333333")
                        .titleTextColor("#333333")
                        .province(province)
                        .city(city)
                        .district(district)
                        .provinceCyclic(false).cityCyclic(false)
                        .districtCyclic(false)
                        .build();
                mCityPickerView.setConfig(cityConfig);
                // This picker result only sets cv_share's area name and codes. It leaves
                // area_code, the address text and the fees untouched.
                mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        cv_share.setAreaName(province.getName(),city.getName(),district.getName());
                        cv_share.setAreaCode(province.getId(),city.getId(),district.getId());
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
            public void onExposure(boolean isSelected) {
                mExposure = isSelected;
                changeButtonText();
            }

            @Override
            public void onOpenVip(boolean isSelected) {
                mOpenVip = isSelected;
                changeButtonText();
            }
        } );
    }
    /**
     * The label is fixed and does not depend on mExposure or mOpenVip.
     */
    private void changeButtonText() {
        btnReleaseInfo.setText("发布");
    }
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        releseClassfiyRecycleview = (RecyclerView) findViewById(R.id.relese_classfiy_recycleview);
        releseChoiceRecycleview = (RecyclerView) findViewById(R.id.relese_choice_recycleview);
        editDesc = (EditText) findViewById(R.id.edit_store_introduce);
        editLinkMan = (EditText) findViewById(R.id.edit_link_man);
        editPhone = (EditText) findViewById(R.id.edit_phone);
        tvChoiceStroeAddress = (TextView) findViewById(R.id.tv_choice_stroe_address);
        btnReleaseInfo = (TextView) findViewById(R.id.btn_release_info);
        btnReleaseInfo.setOnClickListener(this);
        editTitle = (EditText) findViewById(R.id.edit_title);
        LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        ImageView btnRight = (ImageView) findViewById(R.id.btn_right);
        edit_detail_address = (EditText) findViewById(R.id.edit_detail_address);
        cv_share = (CommissionView) findViewById(R.id.cv_share);
        pv = (PasswordView) findViewById(R.id.pv);
        iv_video = (RoundImageView) findViewById(R.id.iv_video);
        iv_video.setOnClickListener(this);
        fl_del = (FrameLayout) findViewById(R.id.fl_del);
        fl_del.setOnClickListener(this);
        es_v = (ExposureSelectView) findViewById(R.id.es_v);
        LinearLayout ll_country_release = (LinearLayout) findViewById(R.id.ll_country_release);
        tv_country_price = (TextView) findViewById(R.id.tv_country_price);
        findViewById(R.id.rl_address).setOnClickListener(this);
        top_view = (TopView) findViewById(R.id.top_view);
        // Intent extras: id is the parent category, title becomes the screen heading with a
        // suffix, and type becomes releaseType.
        id = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");
        releaseType = getIntent().getStringExtra("type");
        titleText.setText(
                String.format(
                        "%s发布", title
                )
        );
        btnRight.setVisibility(View.GONE);
        // Contact fields are prefilled from stored values. The text watcher added below then saves
        // the contact name back on every edit.
        editLinkMan.setText(HUtils.getInputName());
        editPhone.setText(HUtils.getUserPhone());
        editTitle.addTextChangedListener(textWatcher);
        editDesc.addTextChangedListener(textWatcher);
        editLinkMan.addTextChangedListener(textWatcher);
        editPhone.addTextChangedListener(textWatcher);
        tvChoiceStroeAddress.addTextChangedListener(textWatcher);

        // The password section starts in the state matching the stored VIP flag ("1"), and
        // toggling it passes the new state on to cv_share.
        pv.setStatus("1".equals(HUtils.getIs_Vip()));
        pv.setOnIPasswordListener(new PasswordView.IPasswordListener() {
            @Override
            public void onOpen(boolean isSelected) {
                cv_share.setOpenVip(isSelected);
            }
        });
        // Non-local posts get the nationwide top label and the row showing the national publish
        // fee that publishConfig fills in.
        if (!"local".equals(releaseType)) {
            top_view.setInfoTop("全国置顶");
            ll_country_release.setVisibility(View.VISIBLE);
        }

        // Let the description field scroll itself instead of the parent while it has overflow
        editDesc.setOnTouchListener((v, event) -> {
            // While the description has content to scroll, the parent is told not to intercept
            // touches so drags scroll the text. ACTION_UP releases the parent again, and returning
            // false keeps normal EditText handling.
            if (v.getId() == R.id.edit_store_introduce) {
                if (canVerticalScroll(editDesc)) {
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
     * Returns whether the text is taller than the visible area minus compound padding. For
     * example, a layout height of 500 with a view height of 300 and paddings of 10 and 10 gives a
     * range of 220, so any scrollY from 0 to 219 returns true. Shorter text gives a range of zero
     * or less, and the method returns false.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) return false;
        return scrollY > 0 || scrollY < scrollRange - 1;
    }
    private void initYouPaiYun() {
        // The braced tokens in save-key are path placeholders that the storage service fills for
        // each upload. The apps array adds one thumbnail task to every form upload made with this
        // map.
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");

        JSONArray apps = new JSONArray();
        JSONObject appone = new JSONObject();
        try {
            appone.put("name", "thumb");
            appone.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            appone.put("save_as", "/path/to/wm_102.jpg");
            appone.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apps.put(appone);

        paramsMap.put("apps", apps);
    }

    private void initWidget() {
        // The horizontal photo strip is bound to selStringImageList itself, so changing that list
        // and calling notifyDataSetChanged is enough to refresh it.
        photoAdepter = new HouseReleasePhotoAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        photoAdepter.bindToRecyclerView(recyclerView);
        photoAdepter.setNewData(selStringImageList);
        photoAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The two lists are kept in step by index; the guard only skips the LocalMedia
                // removal when that list is empty.
                if (selectPhotoList.size() > 0) {
                    selectPhotoList.remove(position);
                }
                // Removing by position assumes the tapped row still matches its index in
                // selStringImageList.
                selStringImageList.remove(position);
                photoAdepter.notifyDataSetChanged();
            }
        });


    }

    private void setTitleAdepter() {
        titleAdepter = new SelectPublishingSectionAdapter();
        // The category grid uses three columns, and nested scrolling is off so the grid scrolls
        // with the page.
        releseClassfiyRecycleview.setLayoutManager(new GridLayoutManager(this, 3));
        releseClassfiyRecycleview.setHasFixedSize(true);
        releseClassfiyRecycleview.setNestedScrollingEnabled(false);
        titleAdepter.bindToRecyclerView(releseClassfiyRecycleview);
        titleAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChildCateItemBean item = (ChildCateItemBean) adapter.getItem(position);
                if (item != null) {
                    // Tapping a new item makes it the category, refetches the top prices for it,
                    // and swaps the highlight. For example, with item 0 highlighted, tapping item
                    // 2 sets cate_id to item 2's id, selects 2, deselects 0 and stores 2. Tapping
                    // the highlighted item again changes nothing.
                    if (beforePosition != position) {
                        cate_id = item.getId();
                        getReleaseInfoFee(cate_id, area_code);
                        item.setSel(true);
                        adapter.notifyItemChanged(position);

                        ChildCateItemBean lastItem = (ChildCateItemBean) adapter.getItem(beforePosition);
                        if (lastItem != null) {
                            lastItem.setSel(false);
                            adapter.notifyItemChanged(beforePosition);
                        }
                    }

                    beforePosition = position;
                }
            }
        });
        titleAdepter1 = new TitleAdepter1();
        releseChoiceRecycleview.setLayoutManager(new GridLayoutManager(this, 3));
        releseChoiceRecycleview.setHasFixedSize(true);
        releseChoiceRecycleview.setNestedScrollingEnabled(false);
        titleAdepter1.bindToRecyclerView(releseChoiceRecycleview);
        titleAdepter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each tap flips the item's entry in shopClickBox and adds or removes its id in
                // statisticalList, so the two stay matched. The whole grid is then rebound.
                List<ChildCateItemBean> data = adapter.getData();
                ChildCateItemBean childCateItemBean = data.get(position);
                String id = childCateItemBean.getId();
                boolean selectSate = shopClickBox.get(position);
                if (selectSate) {
                    shopClickBox.put(position, false);
                    statisticalList.remove(id);
                } else {
                    shopClickBox.put(position, true);
                    statisticalList.add(id);
                }
                titleAdepter1.notifyDataSetChanged();

            }
        });
    }


    @Override
    public void onClick(View v) {
        // The release branch checks title, description, contact name, phone and area in that
        // order. It stops at the first empty one, marking its background, focusing it and toasting
        // its hint. The password and commission views then run their own checks.
        switch (v.getId()) {
            case R.id.btn_release_info:
                if (TextUtils.isEmpty(editTitle.getText().toString())) {
                    editTitle.setBackgroundResource(R.drawable.bg_edt_empty);
                    editTitle.requestFocus();
                    ToastUtil.showLongToast(editTitle.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(editDesc.getText().toString())) {
                    editDesc.setBackgroundResource(R.drawable.bg_edt_empty);
                    editDesc.requestFocus();
                    ToastUtil.showLongToast(editDesc.getHint().toString());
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
                if (!pv.checkEmpty()) {
                    return;
                }
                if (!cv_share.checkEmpty()) {
                    return;
                }

                // urlList and uploadedCount are reset on every attempt, so URLs from a failed
                // earlier attempt are not resent.
                urlList.clear();

                uploadedCount = 0;
                showProgress();
                // With no photos, the release is sent right away; otherwise it waits until the
                // upload listener has counted every photo.
                if (selStringImageList != null && selStringImageList.size() < 1) {
                    upLoadNoPiac();
                } else {
                    upLoad();
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_release_photo:
                choosePhoto();
                break;
            case R.id.iv_video:
                chooseVideo();
                break;
            case R.id.fl_del:
                // Clears every piece of video state, including the cover and video URLs, so the
                // next release sends neither.
                iv_video.setImageResource(R.drawable.icon_release_video_not_required);
                selVideoPath = "";
                thumbUrl = "";
                selectList.clear();
                video_success_url = "";
                fl_del.setVisibility(View.GONE);
                break;
            case R.id.rl_address:
                showAddress_city();
                break;

        }
    }

    /**
     * Opens the gallery for one to three images, preselecting the current photos. Pictures are
     * compressed unless under the 600 KB minimum, and the result comes back under request code
     * 188.
     */
    private void choosePhoto() {
        isImage = true;
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(3)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(2)
                .isCamera(false)
                .isZoomAnim(true)
                .compress(true)
                .synOrAsy(false)
                .glideOverride(160, 160)
                .isGif(true)
                .selectionMedia(selectPhotoList)
                .cropCompressQuality(50)
                .minimumCompressSize(600)// 小于600kb的图片不压缩
                .forResult(188);
    }

    /**
     * Opens the gallery for a single video from 1 to 60 seconds under the same request code 188,
     * with isImage cleared so the result is treated as a video.
     */
    private void chooseVideo() {
        isImage = false;
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(1)
                .previewVideo(false)//预览视频
                .isCamera(false)
                .synOrAsy(false)
                .glideOverride(160, 160)
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(selectList)
                .videoMaxSecond(60)
                .videoMinSecond(1)
                .videoQuality(1)// 视频录制质量 0 or 1
                .forResult(188);
    }

    private void upLoadNoPiac() {
        // Sends the release with an empty URL list. The area is area_code for local posts and the
        // fixed code "100000" otherwise, and the token comes from shared preferences. The current
        // cover and video URLs are included, which may still be empty.
        releaseInfoPresenter.getReleaseInfo(top_view.getTopMoney(), top_view.getIsTop(), top_view.getTopCount(), 0, urlList, statisticalList, editTitle.getText().toString(), cate_id, "local".equals(releaseType) ? area_code : "100000", editDesc.getText().toString(), editPhone.getText().toString(), tvChoiceStroeAddress.getText().toString(), editLinkMan.getText().toString(), lon + "", lat + "", SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"), edit_detail_address.getText().toString(), paramsMap, pv.getPassword(), cv_share.getCommissionData(), thumbUrl, video_success_url,es_v.getSelectType());
    }


    private void showAddress_city() {
        CityConfig cityConfig = new CityConfig.Builder()
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS).title("选择地址")
                .confirTextColor("#333333")
                .cancelTextColor("#333333")
                .titleTextColor("#333333")
                .province(province)
                .city(city)
                .district(district)
                .provinceCyclic(false).cityCyclic(false)
                .districtCyclic(false)
                .build();
        mCityPickerView.setConfig(cityConfig);
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {

                // Any district whose name is a substring of this literal is rejected, including an
                // empty name, and the current area is kept.
                if ("市辖区".contains(district.getName())) {
                    toast("该地区不支持选择");
                } else {
                    // A valid district becomes the post's area: prices are refetched, the address
                    // text is the three names joined, and coordinates are then looked up for the
                    // district.
                    area_code = district.getId();
                    getReleaseInfoFee(cate_id, area_code);
                    tvChoiceStroeAddress.setText(String.format("%s%s%s", province.getName(), city.getName(), district.getName()));
                    getLatLng(area_code);
                }


            }

            @Override
            public void onCancel() {

            }
        });
        mCityPickerView.showCityPicker();
    }

    /**
     * Posts the district code and replaces lat and lon with the coordinates the server returns.
     * Non-zero codes are toasted, and parse errors are only logged.
     */
    private void getLatLng(String area_code) {

        try {
            Map<String, Object> params = new HashMap<>();
            params.put("token", HUtils.getToken());
            params.put("area_code", area_code);
            JSONObject jsb = new JSONObject(params);
            BstRequestClient.getInstance().postNoFilt(ReleaseInfoActivity.this, "employment/employ/lngLat", jsb.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {

                    try {

                        // The response is parsed twice: first untyped to read the code, then with
                        // a typed TypeToken only when the code is 0.
                        BaseBean requestBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        int code = requestBean.getCode();

                        if (code == 0) {
                            BaseBean<LatLngDataBean> latLngDataBeanBaseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<LatLngDataBean>>() {
                            }.getType());
                            // Appending an empty string turns whatever type the bean holds into
                            // text before parsing it as a double.
                            lat = (Double.parseDouble(latLngDataBeanBaseBean.getInfo().getLat() + ""));
                            lon = (Double.parseDouble(latLngDataBeanBaseBean.getInfo().getLng() + ""));

                        } else {
                            toast(requestBean.getMessage());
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
     * The dialog is created and given its listener only once; on every call it is then stretched
     * to the full display width.
     */
    private void showLocMap() {
        if (selectLocDialog == null) {
            selectLocDialog = new SelectLocDialog(this, R.style.ActionSheetDialogStyle);
            selectLocDialog.setMapChoiceListener(this);
            selectLocDialog.getWindow().setGravity(Gravity.CENTER);
            selectLocDialog.show();
        } else {
            selectLocDialog.show();
        }

        Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = selectLocDialog.getWindow().getAttributes();
        attributes.width = defaultDisplay.getWidth();
        selectLocDialog.getWindow().setAttributes(attributes);
    }

    @Override
    public void current_location_rela() {
        // Reverts to the stored location selection and refreshes the top prices for its area
        // before closing the dialog.
        lat = Double.parseDouble(HUtils.getLatSelect());
        lon = Double.parseDouble(HUtils.getLngSelect());
        area_code = HUtils.getLocAreacodeSelect();
        tvChoiceStroeAddress.setText(HUtils.getCurrentAddress());
        getReleaseInfoFee(cate_id, area_code);
        selectLocDialog.dismiss();
    }

    @Override
    public void select_map_rela() {
        Intent intent = new Intent(this, MapActivity.class);
        // Request code 0 is the one onActivityResult treats as a map result.
        startActivityForResult(intent, 0);
        selectLocDialog.dismiss();
    }


    /**
     * Loads commission settings for the area and parent category, then pushes exposure, VIP and
     * national-fee values into the views. The response is unescaped from Java escape sequences
     * before Gson parses it.
     */
    private void getCommissionData(String area_code) {
        try {
            JSONObject params = new JSONObject();
            params.put("token", HUtils.getToken());
            params.put("area_code", area_code);
            params.put("cid", id);
            BstRequestClient.getInstance().postNoFilt(ReleaseInfoActivity.this, "ShareCommisson/publishConfig", params.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        String unescapedResponse = StringEscapeUtils.unescapeJava(response);
                        BaseBean<CommissionInfoBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(unescapedResponse, new TypeToken<BaseBean<CommissionInfoBean>>() {
                        }.getType());
                        int code = baseBean.getCode();
                        if (code == 0) {
                            info = baseBean.getInfo();
                            cv_share.setExposureHints(info.getPeer_exposure_fee());
                            cv_share.setExposureRate(info.getExposure_fee());
                            cv_share.setVipPrice(info.getVip_price());

                            cv_share.setShowVip("1".equals(HUtils.getIs_Vip()));
                            tv_country_price.setText(String.format("(%s元)", info.getPublish_national_fee()));
                            // The exposure selector is shown only for local posts and only when
                            // the server returns "1" for the premium-exposure setting; otherwise
                            // it is hidden and reset to its defaults.
                            if ("1".equals(info.getPremium_open_exposure()) && "local".equals(releaseType)) {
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
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Loads the child categories and attributes of the parent category. The first child becomes
     * the category, or the parent id when there are none, and the fee request always follows.
     */
    private void getClassficition(String id) {
        try {
            JSONObject params = new JSONObject();
            params.put("id", id);
            BstRequestClient.getInstance().postNoFilt(ReleaseInfoActivity.this, "cate/childCate", params.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        int code = baseBean.getCode();
                        if (code == 0) {
                            BaseBean<ChildCateBean> baseBeanTmp = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<ChildCateBean>>() {
                            }.getType());
                            ChildCateBean info = baseBeanTmp.getInfo();
                            List<ChildCateItemBean> list = info.getList();
                            List<ChildCateItemBean> attribute = info.getAttribute();
                            if (list != null) {
                                if (list.size() > 0) {
                                    list.get(0).setSel(true);
                                    titleAdepter.setNewData(list);
                                    cate_id = list.get(0).getId();
                                } else {
                                    cate_id = id + "";
                                }
                            } else {
                                cate_id = id + "";
                            }
                            getReleaseInfoFee(cate_id, area_code);
                            // Every attribute starts unticked except the first, whose id is added
                            // to statisticalList. This makes one attribute ticked by default,
                            // matching the map TitleAdepter1 reads.
                            if (attribute != null && attribute.size() > 0) {
                                titleAdepter1.setNewData(attribute);

                                for (int i = 0; i < attribute.size(); i++) {
                                    shopClickBox.put(i, false);
                                }
                                shopClickBox.put(0, true);
                                titleAdepter1.notifyDataSetChanged();
                                statisticalList.add(attribute.get(0).getId());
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
     * Runs on the main thread for any EventBean posted, including the one releaseSuccess posts
     * itself, and closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventBean s) {
        finish();
    }

    @Override
    public void releaseTopSuccess(OrderPayBean orderBean, int totalFee) {
        closeProgress();
        String id = orderBean.getInfo().getOid() + "";
        String title = orderBean.getInfo().getTitle() + "";
        Intent intent = new Intent(this, PayOrderActivity.class);
        intent.putExtra("orderId", id + "");
        intent.putExtra("amount", totalFee + "");
        intent.putExtra("title", title + "");
        intent.putExtra("info_id", orderBean.getInfo().getInfo_id() + "");
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    @Override
    public void releaseSuccess(ReleaseInfoBean data) {
        closeProgress();
        // An order id and oid of 0 mean nothing is left to pay. The success event is broadcast,
        // the success screen is opened and this screen closes. Otherwise the order goes to
        // payment.
        if (data.getOid() == 0 && data.getOrder_id() == 0) {
            EventBus.getDefault().post(new EventBean(0));
            Intent intent = new Intent(this, ReleaseSuccessActivity.class);
            intent.putExtra("id", data.getInfo_id() + "");
            intent.putExtra("tool", "tool");
            startActivity(intent);
            finish();
        } else {
            String id = data.getOrder_id() + "";
            String title = data.getTitle() + "";
            Intent intent = new Intent(this, PayOrderActivity.class);
            intent.putExtra("orderId", id + "");
            intent.putExtra("amount", data.getAmount() + "");
            intent.putExtra("title", title + "");
            intent.putExtra("info_id", data.getInfo_id() + "");
            intent.putExtra("type", "1");
            startActivity(intent);
        }
    }

    @Override
    public void releaseFailure(String message) {
        closeProgress();
        toast(message);
    }

    /**
     * Number of photos uploaded in the current attempt. It is compared with the photo count, and
     * onClick resets it.
     */
    private int uploadedCount = 0;
    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };
    /**
     * Shared by every photo upload. A successful upload adds its URL in completion order and bumps
     * the count. Any non-success result, non-200 code or parse error closes the progress and
     * toasts, and the release is then never sent.
     */
    private UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {//上传完成回调
            try {
                if (isSuccess) {
                    Gson gson = new Gson();
                    YouPaiYunBean youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
                    if (youPaiYunBean.getCode() == 200) {
                        uploadedCount++;
                        urlList.add(youPaiYunBean.getUrl());
                        // The release goes out once the count equals the number of selected
                        // photos; for example, with three photos the third success sends it.
                        if (uploadedCount == selStringImageList.size()) {
                            releaseInfoPresenter.getReleaseInfo(top_view.getTopMoney(), top_view.getIsTop(), top_view.getTopCount(), 0, urlList, statisticalList, editTitle.getText().toString(), cate_id, "local".equals(releaseType) ? area_code : "100000", editDesc.getText().toString(), editPhone.getText().toString(), tvChoiceStroeAddress.getText().toString(), editLinkMan.getText().toString(), lon + "", lat + "", SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"), edit_detail_address.getText().toString(), paramsMap, pv.getPassword(), cv_share.getCommissionData(), thumbUrl, video_success_url, es_v.getSelectType());
                        }
                    } else {
                        closeProgress();
                        toast("图片上传失败,请稍后再试!" + result);
                    }
                } else {
                    closeProgress();
                    toast("图片上传失败,请稍后再试!" + result);
                }
            } catch (Exception e) {
                closeProgress();
                toast("图片上传失败,请稍后再试!" + e.getMessage());
                e.printStackTrace();
            }
        }
    };
    private List<String> urlList = new ArrayList<>();

    /**
     * Starts one upload per selected path, each with the hash of that file written into paramsMap
     * just before its call.
     */
    private void upLoad() {
        for (String path : selStringImageList) {
            File file = new File(path);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD)
                    , completeListener, progressListener);
        }
    }


    /**
     * 获取地区名称
     *
     * @param area_code
     */
    private void getAreaInfo(String area_code) {
        // Expects the response list to hold the province, city and district entries in that order.
        // Fewer than three entries throw inside the try, and the exception is only logged.
        try {
            JSONObject params = new JSONObject();
            params.put("area_code", area_code);
            params.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(ReleaseInfoActivity.this, "areas/pca", params.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        int code = baseBean.getCode();
                        if (code == 0) {
                            BaseBean<List<AreaInfoBean>> baseBeanTmp = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<AreaInfoBean>>>() {
                            }.getType());
                            List<AreaInfoBean> info = baseBeanTmp.getInfo();
                            province = info.get(0).getArea_name();
                            city = info.get(1).getArea_name();
                            district = info.get(2).getArea_name();
                            cv_share.setAreaName(province, city, district);
                            cv_share.setAreaCode(info.get(0).getArea_code(), info.get(1).getArea_code(), info.get(2).getArea_code());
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


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A map result (request 0) is applied only with result code 0 and non-null data. It
        // replaces the coordinates, area code and address, and refetches both the prices and the
        // commission settings.
        if (requestCode == 0) {
            if (resultCode == 0) {
                if (data == null) {
                    return;
                }
                lat = data.getDoubleExtra("lat", 0);
                lon = data.getDoubleExtra("lon", 0);
                area_code = data.getStringExtra("area_code");
                getReleaseInfoFee(cate_id, area_code);
                tvChoiceStroeAddress.setText(data.getStringExtra("addr"));
                getCommissionData(area_code);
            }
        } else if (requestCode == 188) {
                // 图片选择结果回调
                if (resultCode == RESULT_OK) {
                    // An empty result is ignored. For photos, the whole selection is replaced and
                    // the paths are rebuilt, preferring each compressed path.
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                    if (images.size() > 0) {
                        if (isImage) {
                            selectPhotoList = images;
                            selStringImageList.clear();
                            for (LocalMedia media : selectPhotoList) {
                                if (media.isCompressed()) {
                                    selStringImageList.add(media.getCompressPath());
                                } else {
                                    selStringImageList.add(media.getPath());
                                }
                            }
                            photoAdepter.notifyDataSetChanged();
                        } else {
                            // For a video, only the first entry is used; its compressed path, if
                            // any, drives the preview and the cover frame.
                            selectList = images;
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
            }

    }

    private void dealWithVideo() {
        // The network progress started here is closed by the two video upload listeners, either
        // on failure or after the video itself uploads, or at once when no frame can be read.
        showProgress_Net();
        // Glide loads a preview of the video into iv_video, and the delete button appears even if
        // the uploads later fail.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.color.color_f6).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(ReleaseInfoActivity.this).load(selVideoPath).apply(options).into(iv_video);
        fl_del.setVisibility(View.VISIBLE);
        // A video whose first frame cannot be read yields a null bitmap, so no cover is uploaded.
        Bitmap frame = getLocalVideoBitmap(selVideoPath);
        if (frame == null) {
            closeProgress_Net();
            toast("视频上传失败, 请稍后再试");
            return;
        }
        // The frame is saved as a JPEG of up to 500 KB and compressed again by CompressHelper.
        // That file is then uploaded as the cover, and its listener chains on to the video upload.
        File file = compressImage(frame);
        if (file != null) {
            File file1 = new File(CompressHelper.getDefault(getApplicationContext()).compressToFile(file).getAbsolutePath());
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file1));
            UploadEngine.getInstance().formUpload(file1, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD)
                    , videoUrlCompleteListener, progressVidoListener);
        }
    }

    /**
     * Stores the uploaded cover URL in thumbUrl and only then starts the video upload. Any failure
     * closes the progress and stops the chain.
     */
    private UpCompleteListener videoUrlCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {//上传完成回调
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

    private void uploadVideo() {
        // Uploads the original path of the first picked video, not selVideoPath, with the file's
        // hash set in the shared paramsMap.
        File file = new File(selectList.get(0).getPath());
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD)
                , videoCompleteListener, progressVidoListener);
    }

    /**
     * Last step of the video chain: a 200 code stores the video URL for the release, and every
     * path closes the network progress.
     */
    private UpCompleteListener videoCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {//上传完成回调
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
            // Logs 100 minus the integer ratio of total to written bytes; for example, 1000 total
            // and 500 written logs 98.
            Log.e("videogo", "上传中" + (100L - contentLength / bytesWrite) + "%");
        }
    };

    /**
     * Returns a frame of the video, or null when setDataSource rejects the path. The retriever is
     * released in every case.
     */
    public Bitmap getLocalVideoBitmap(String localPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(localPath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception releaseError) {
                // release() declares IOException from Android 10 on.
            }
        }
        return bitmap;
    }

    /**
     * Starts at JPEG quality 100 and lowers it by 10 while the output exceeds 500 KB (bytes /
     * 1024). For example, 1,200,000 bytes is 1171 KB, so it retries at 90. The file is named after
     * the current second, and the bitmap is recycled afterwards, so callers must not reuse it.
     */
    public File compressImage(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        int quality = 100;
        while (bos.toByteArray().length / 1024 > 500) {
            bos.reset();
            quality -= 10;
            bit.compress(Bitmap.CompressFormat.JPEG, quality, bos);

        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String str = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        File file = new File(FileUtils.getExternalPublicDirectory(), str + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            try {
                fos.write(bos.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        recycleBitmap(bit);
        return file;
    }

    /**
     * Recycles each non-null bitmap that is not already recycled; a null array is ignored.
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


    /**
     * 获取发布费用
     *
     * @param cate_id
     * @param area_code
     */
    private void getReleaseInfoFee(String cate_id, String area_code) {
        try {
            JSONObject params = new JSONObject();
            params.put("cate_id", cate_id);
            // Local posts are priced for the chosen area; other types always use the fixed code
            // "100000".
            if ("local".equals(releaseType)) {
                params.put("area_code", area_code);
            } else {
                params.put("area_code", "100000");
            }
            BstRequestClient.getInstance().postNoFilt(getContext(), "information/getRealInfoAmount", params.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {

                        Gson gson = new Gson();
                        RequestBean baseBean = gson.fromJson(response, RequestBean.class);
                        int code = baseBean.getCode();
                        if (code == 0) {

                            JsonVipData publiceBean = gson.fromJson(response, JsonVipData.class);
                            // The info list is read as four top-placement values in order. A
                            // non-empty list with fewer than four throws inside the try, and
                            // top_view keeps its old data.
                            if (publiceBean.getInfo() != null && publiceBean.getInfo().size() > 0) {

                                List<Integer> tops = publiceBean.getInfo();

                                top_view.setTopData(tops.get(0), tops.get(1), tops.get(2), tops.get(3), -1);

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



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in beforeSetView. The location dialog reference is dropped
        // here, but the dialog is not dismissed.
        EventBus.getDefault().unregister(this);
        if (selectLocDialog != null) {
            selectLocDialog = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard each time the screen returns to the front, such as after a picker or
        // the map.
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_release_info;
    }

    @Override
    public void uploadSuccess(String url) {
    }

    @Override
    public void uploadFailure() {
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editTitle.length() > 0) {
                editTitle.setBackgroundResource(0);
            }

            if (editDesc.length() > 0) {
                editDesc.setBackgroundResource(R.drawable.edit_draw_bg);
            }
            if (editLinkMan.length() > 0) {
                editLinkMan.setBackgroundResource(0);
                SharedPrefHelper.putString(ReleaseInfoActivity.this, "user_input_name", editLinkMan.getText().toString());
            } else {
                SharedPrefHelper.putString(ReleaseInfoActivity.this, "user_input_name", "");
            }
            if (editPhone.length() > 0) {
                editPhone.setBackgroundResource(0);
            }
        }
    };

    /**
     * Binds the attribute grid. Each cell is aligned by its column and shows the ticked or
     * unticked icon from shopClickBox.
     */
    public class TitleAdepter1 extends BaseQuickAdapter<ChildCateItemBean, BaseViewHolder> {
        TitleAdepter1() {
            super(R.layout.apply_job);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChildCateItemBean item) {
            helper.setText(R.id.tv_ttt, item.getName());

            LinearLayout llRoot = (LinearLayout) helper.getView(R.id.cl_content);
            int layoutPosition = helper.getLayoutPosition();
            // Header rows are subtracted so the index matches the data list and the keys of
            // shopClickBox.
            int dataIndex = layoutPosition - getHeaderLayoutCount();
            // Column is the data index modulo 3; for example, index 4 is column 1 and is centred,
            // and index 5 is column 2 and is aligned to the end.
            int column = dataIndex % 3;
            if (column == 0) {
                llRoot.setGravity(Gravity.START);
            } else if (column == 1) {
                llRoot.setGravity(Gravity.CENTER);
            } else {
                llRoot.setGravity(Gravity.END);
            }

            boolean selectSate = shopClickBox.get(dataIndex);
            if (selectSate) {
                helper.setImageResource(R.id.iv_select, R.drawable.icon_release_type_selected);
            } else {
                helper.setImageResource(R.id.iv_select, R.drawable.icon_release_type_un_select);
            }
        }
    }


}

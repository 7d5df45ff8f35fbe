/*
 * Composes and publishes a post made of text plus either up to nine images or one video, with a
 * tag, a location and optional paid extras (top placement, exposure, share commission, VIP). On
 * start it registers with EventBus and sends several server requests that fill the tag grid, the
 * nearby-address strip, the commission settings, the top-placement prices and the default share
 * area. Publishing validates the form and then uploads media through the UpYun UploadEngine. Image
 * posts upload every file and call releaseTopic once all have succeeded; video posts upload a
 * first-frame cover, then the video, then call releaseTopic. When the server answers with a
 * positive order id, a pay dialog must succeed before the refresh event is posted and the screen
 * closes.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.extension.widget.ExposureSelectView;
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleasePhotoAdapter;
import com.fenrimex.team.lexbst.ui.activity.tribe.adapter.ReleasePostAddressAdapter;
import com.fenrimex.team.lexbst.ui.activity.tribe.adapter.ReleasePostTypeAdapter;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostInfoTypeBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostReleaseAddressBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeRefreshEvent;
import com.fenrimex.team.lexbst.ui.activity.video.Model.ReleaseVideosBean;
import com.fenrimex.team.lexbst.ui.activity.video.ReleaseVideoChoiceActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AreaInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CommissionData;
import com.fenrimex.team.lexbst.ui.bean.CommissionInfoBean;
import com.fenrimex.team.lexbst.ui.bean.IndustryInBean;
import com.fenrimex.team.lexbst.ui.bean.JsonVipData;
import com.fenrimex.team.lexbst.ui.bean.MyInfoOrderBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.FileUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.SelectDialog;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CommissionView;
import com.fenrimex.team.lexbst.widge.ForwardCommissionView;
import com.fenrimex.team.lexbst.widge.SurePayView;
import com.fenrimex.team.lexbst.widge.TopView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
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
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleasePostActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows selStringImageList in a horizontal strip; deleting an item there edits the same list
     * the upload step later reads.
     */
    private HouseReleasePhotoAdapter imgAdapter;

    private ReleasePostAddressAdapter addressAdapter;

    private ReleasePostTypeAdapter typeAdapter;

    /**
     * Paths shown in the strip and uploaded for image posts; in video mode it holds only the
     * single video path, so its size alone tells whether any media was chosen.
     */
    private final ArrayList<String> selStringImageList = new ArrayList<>();

    /**
     * Form fields sent with every upload; initYouPaiYun fills bucket, save-key and apps, and each
     * upload overwrites content-md5 just before calling formUpload, so all uploads share and
     * mutate this one map.
     */
    private final Map<String, Object> paramsMap = new HashMap<>();

    private ExposureSelectView es_v;
    private TopView top_view;
    private CommissionView cv_share;

    /**
     * Last picker result; it is passed back to the picker as the preselection, and uploadVideo
     * reads its first entry's original path.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Non-empty only while a video is chosen; publishing, the goods button and the post type sent
     * to the server all branch on it.
     */
    private String selVideoPath = "";

    /**
     * Which picker the add button reopens once media exists; set by the photo/video choice dialog
     * and read again in onActivityResult.
     */
    private boolean isImg = false;

    /**
     * Start from the stored selected location and are replaced when an address row is tapped or
     * the address screen returns; sent as position, lat and lng.
     */
    private String mPosition = HUtils.getLocCitySelect();
    private String mLat = HUtils.getLat();
    private String mLng = HUtils.getLng();

    private CheckBox cbCountry;

    private EditText edtContent;

    private TextView tvAddress;

    /**
     * Request code for the address screen; both media pickers use 188 instead, so onActivityResult
     * separates the two cases by code.
     */
    public static final int REQUEST_CODE_SELECT_ADDRESS = 101;

    /**
     * Index of the checked address row, -1 before any tap; the click handler uses it to uncheck
     * the previous row.
     */
    private int addressBeforePosition = -1;

    /**
     * Index of the checked tag cell, -1 before any tap, kept the same way as
     * addressBeforePosition.
     */
    private int typeBeforePosition = -1;

    /**
     * Id of the chosen tag; publishing stops with a toast while it is empty.
     */
    private String typeId;

    private TextView tv_country_price;

    /**
     * The "list" extra; when it is empty, a successful publish opens PostActivity before this
     * screen finishes.
     */
    private String fromList;


    /**
     * Starts this screen with the given value stored under the "list" extra, which decides where
     * the user lands after publishing.
     */
    public static void getInstance(Context context, String list) {
        Intent intent = new Intent(context, ReleasePostActivity.class);
        intent.putExtra("list", list);
        context.startActivity(intent);
    }


    @Override
    protected void beforeSetView() {
        // initView must run before the requests and initDialog because both read view fields it
        // assigns, such as cv_share and es_v; the EventBus registration is undone in onDestroy.
        super.beforeSetView();
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        fromList = getIntent().getStringExtra("list");
        initView();
        // Seeds the shared upload parameters with the non-GIF task so the map is complete even
        // before any upload starts.
        initYouPaiYun("");
        initDialog();
        getTypeData();
        getAddressData();
        // The commission, fee and area requests all start from the locally selected area code; the
        // nationwide checkbox later re-sends two of them with other codes.
        getCommissionData(HUtils.getLocAreacodeSelect());
        getReleaseInfoFee(HUtils.getLocAreacodeSelect());
        getAreaInfo(HUtils.getLocAreacodeSelect());
    }

    /**
     * Commission settings from getCommissionData; the share and VIP explanation dialogs do nothing
     * while it is still null.
     */
    private CommissionInfoBean info;

    private ForwardCommissionView commissionView;

    private View cl_goods_info;

    private ImageView iv_goods_img;

    private TextView tv_goods_name;

    private TextView tv_sale_num;

    private View iv_add_goods;

    private View fl_delete;

    private TextView tv_sale_price;

    /**
     * Area names preset in the city picker; filled by getAreaInfo and left unchanged by the
     * picker's own selection.
     */
    private String province, city, district;
    private CityPickerView mCityPickerView;

    /**
     * Builds the commission explanation dialog and the city picker, then wires cv_share's three
     * callbacks to them.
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
                // Three-level province/city/district wheel that opens on the names last loaded by
                // getAreaInfo.
                CityConfig cityConfig = new CityConfig.Builder()
                        .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                        .title("选择城市")
                        .confirTextColor("#333333")
                        .cancelTextColor("#333333")
                        .titleTextColor("#333333")
                        .province(province)
                        .city(city)
                        .district(district)
                        .provinceCyclic(false)
                        .cityCyclic(false)
                        .districtCyclic(false)
                        .build();
                mCityPickerView.setConfig(cityConfig);
                mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {

                    @Override
                    public void onSelected( ProvinceBean province, CityBean city, DistrictBean district) {
                        // Both names and ids go into cv_share, which hands them back through
                        // getCommissionData when releaseTopic builds the share fields.
                        cv_share.setAreaName( province.getName(), city.getName(), district.getName());
                        cv_share.setAreaCode( province.getId(), city.getId(), district.getId());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mCityPickerView.showCityPicker();
            }
        });
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_release).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        TextView tvTitle = findViewById(R.id.title_text);
        tvTitle.setText("发广告");

        cbCountry = findViewById(R.id.cb_country);
        // The exposure selector stays hidden unless exposure is open and the post is local;
        // toggling also re-fetches top prices, sending the fixed code 100000 when nationwide and
        // the local area code otherwise.
        cbCountry.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (es_v.isOpenExposure()) {
                es_v.setVisibility(checked ? View.GONE : View.VISIBLE);
            } else {
                es_v.setVisibility(View.GONE);
            }
            top_view.setInfoTop(checked ? "全国置顶" : "信息置顶");
            getReleaseInfoFee(checked ? "100000" : HUtils.getLocAreacodeSelect());
            if (checked) {
                // Nationwide resets exposure and sets the share area to the nationwide label with
                // empty codes; unchecking reloads the local area through getAreaInfo.
                es_v.setDefaultData();
                cv_share.setAreaName( "全国", "不限", "不限");
                cv_share.setAreaCode( "", "", "");
            } else {
                getAreaInfo(HUtils.getLocAreacodeSelect());

            }
        });
        findViewById(R.id.ll_nation).setOnClickListener(this);
        tv_country_price = findViewById(R.id.tv_country_price);

        edtContent = findViewById(R.id.edt_content);

        RecyclerView rvImg = findViewById(R.id.rv_img);
        tvAddress = findViewById(R.id.tv_address);
        findViewById(R.id.fl_address).setOnClickListener(this);

        LinearLayoutManager imgLayoutManager = new LinearLayoutManager(this);
        imgLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvImg.setLayoutManager(imgLayoutManager);
        rvImg.setHasFixedSize(true);
        imgAdapter = new HouseReleasePhotoAdapter();
        imgAdapter.bindToRecyclerView(rvImg);
        imgAdapter.setNewData(selStringImageList);
        // Removes the tapped entry from both lists at the same index; selectList is only trimmed
        // when it is long enough, and any video path is cleared so the video is no longer treated
        // as chosen.
        imgAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (selectList.size() > position) {
                selectList.remove(position);
            }
            selStringImageList.remove(position);
            imgAdapter.notifyDataSetChanged();

            if (!TextUtils.isEmpty(selVideoPath)) {
                selVideoPath = "";
            }
        });

        findViewById(R.id.iv_add_photo).setOnClickListener(this);

        RecyclerView rvAddress = findViewById(R.id.rv_address);
        LinearLayoutManager addressLayoutManager = new LinearLayoutManager(this);
        addressLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvAddress.setLayoutManager(addressLayoutManager);
        addressAdapter = new ReleasePostAddressAdapter();
        addressAdapter.bindToRecyclerView(rvAddress);
        // Single choice: the tapped row is checked and the previous one unchecked, and tapping the
        // checked row again changes nothing, so a choice can be moved but not cleared.
        addressAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (addressBeforePosition != position) {
                PostReleaseAddressBean selAddressBean = (PostReleaseAddressBean) adapter.getItem(position);
                if (selAddressBean != null) {
                    selAddressBean.setChecked(true);
                    adapter.notifyItemChanged(position);
                    // The row's name and coordinates become the post location and the label text.
                    mPosition = selAddressBean.getName();
                    mLat = selAddressBean.getLocation().getLat();
                    mLng = selAddressBean.getLocation().getLng();
                    tvAddress.setText(mPosition);
                }
                PostReleaseAddressBean beforePostReleaseAddressBean = (PostReleaseAddressBean) adapter.getItem(addressBeforePosition);
                if (beforePostReleaseAddressBean != null) {
                    beforePostReleaseAddressBean.setChecked(false);
                    adapter.notifyItemChanged(addressBeforePosition);
                }
                addressBeforePosition = position;
            }
        });

        RecyclerView rvType = findViewById(R.id.rv_type);
        rvType.setLayoutManager(new GridLayoutManager(this, 3));
        typeAdapter = new ReleasePostTypeAdapter();
        typeAdapter.bindToRecyclerView(rvType);
        // Same single-choice pattern as the address strip, on a three-column grid, storing the tag
        // id instead of a location.
        typeAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (typeBeforePosition != position) {
                IndustryInBean selIndustryInBean = (IndustryInBean) adapter.getItem(position);
                if (selIndustryInBean != null) {
                    selIndustryInBean.setChecked(true);
                    adapter.notifyItemChanged(position);
                    typeId = selIndustryInBean.getId();
                }
                IndustryInBean beforeIndustryInBean = (IndustryInBean) adapter.getItem(typeBeforePosition);
                if (beforeIndustryInBean != null) {
                    beforeIndustryInBean.setChecked(false);
                    adapter.notifyItemChanged(typeBeforePosition);
                }
                typeBeforePosition = position;
            }
        });
        iv_add_goods = findViewById(R.id.iv_add_goods);
        iv_add_goods.setOnClickListener(this);
        cl_goods_info = findViewById(R.id.cl_goods_info);
        iv_goods_img = findViewById(R.id.iv_goods_img);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        fl_delete = findViewById(R.id.fl_delete);
        fl_delete.setOnClickListener(this);
        tv_sale_num = findViewById(R.id.tv_sale_num);
        tv_sale_price = findViewById(R.id.tv_sale_price);

        es_v = findViewById(R.id.es_v);
        top_view = findViewById(R.id.top_view);
        cv_share = findViewById(R.id.cv_share);
        // While the text can scroll, the parent is told not to take the gesture so the EditText
        // scrolls itself, and the lock is lifted on ACTION_UP; returning false lets the EditText
        // still handle the touch.
        edtContent.setOnTouchListener((v, event) -> {
            if ((v.getId() == R.id.edt_content) && canVerticalScroll(edtContent)) {
                //这句话的作用 告诉父view，我的事件自己会处理
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });
    }

    /**
     * Compares the laid-out text height with the visible height inside the compound paddings.
     * Example: text 800 px, view 400 px, paddings 20 and 20 give an extent of 360 and a difference
     * of 440, so scrollY 0 returns true; text 300 px gives -60, so scrollY 0 returns false and the
     * parent keeps the gesture.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Text that fills the view exactly cannot scroll in either direction.
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * 从相册中选择多张图片
     */
    private void chooseImg() {

        PictureSelector.create(ReleasePostActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(2)
                .isCamera(false)
                .isZoomAnim(true)
                .compress(true)
                .synOrAsy(false)
                .glideOverride(160, 160)
                .isGif(true)
                .selectionMedia(selectList)
                .cropCompressQuality(50)
                .minimumCompressSize(600)
                .forResult(188);

    }

    /**
     * 从相册中选择视频
     */
    private void chooseVideo() {

        PictureSelector.create(ReleasePostActivity.this)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(1)
                .previewVideo(false)
                .isCamera(false)
                .synOrAsy(false)
                .glideOverride(160, 160)
                .openClickSound(false)
                .selectionMedia(selectList)
                .videoMaxSecond(60)
                .videoMinSecond(1)
                .videoQuality(1)
                .forResult(188);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_nation:
                // Flipping the checkbox fires its change listener in initView, so this row reuses
                // that logic.
                cbCountry.setChecked(!cbCountry.isChecked());
                break;
            case R.id.fl_address:
                Intent intent = new Intent(this, ReleasePostAddressActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
                break;
            // Checks run in order text, media, tag, then commission; the first failure shows a
            // toast and stops the publish.
            case R.id.tv_release:
                String content = edtContent.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showShortToast("请填写内容");
                    return;
                }
                // Fails only when there are no images and no video, since video mode also adds its
                // path to the image list.
                if (selStringImageList.size() <= 0 && TextUtils.isEmpty(selVideoPath)) {
                    ToastUtil.showShortToast("请上传内容");
                    return;
                }
                if (TextUtils.isEmpty(typeId)) {
                    ToastUtil.showShortToast("请选择标签");
                    return;
                }

                //拦截分享佣金
                if (!cv_share.checkEmpty()) {
                    return;
                }

                // The image path resets the success counter and collected URLs first, because
                // completeListener publishes when the counter reaches the list size; the video
                // path starts with the cover upload instead.
                if (TextUtils.isEmpty(selVideoPath)) {
                    showProgress();
                    uploadedCount = 0;
                    locUploadDatas.clear();
                    uploadImage();
                } else {
                    showProgress();
                    uploadVideoUrl();
                }
                break;

            case R.id.iv_add_photo:
                // Once media exists, the add button reopens the same kind of picker, so images and
                // video are never mixed; with nothing chosen it asks which kind first.
                if (selStringImageList.size() > 0) {
                    if (isImg) {
                        chooseImg();
                    } else {
                        chooseVideo();
                    }
                } else {
                    List<String> list = new ArrayList<>();
                    list.add("照片");
                    list.add("视频");
                    showDialog(new SelectDialog.SelectDialogListener() {

                        @Override
                        public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0:
                                    isImg = true;
                                    chooseImg();
                                    break;
                                case 1:
                                    isImg = false;
                                    chooseVideo();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, list);
                }
                break;
            // Goods can only be linked to video posts; the chosen goods arrive later as a
            // ReleaseVideosBean event in onMoonEvent.
            case R.id.iv_add_goods:
                if (TextUtils.isEmpty(selVideoPath)) {
                    ToastUtil.showShortToast("发布视频才可以帮卖商品哦");
                    return;
                }
                startActivity(new Intent(this, ReleaseVideoChoiceActivity.class));
                break;
            // Hides the goods card and clears goods_id, so releaseTopic sends an empty goods id.
            case R.id.fl_delete:
                cl_goods_info.setVisibility(View.GONE);
                fl_delete.setVisibility(View.GONE);
                goods_id = "";
                tv_sale_num.setText(String.format(Locale.CHINA, "已售:%d", 0));
                tv_sale_price.setText(String.format(Locale.CHINA, "¥%d", 0));
                tv_goods_name.setText("");
                ImageUtil.loadImageMemory(this, "", iv_goods_img);
                break;
            default:
                break;
        }

    }

    /**
     * Fetches the area chain for the code and expects the province, city and district at indices
     * 0, 1 and 2; a shorter list throws inside the try and is only printed, leaving the previous
     * names in place.
     */
    private void getAreaInfo(String area_code) {
        try {
            JSONObject postData = new JSONObject();
            postData.put("area_code", area_code);
            postData.put("token", HUtils.getToken());

            String url = "areas/pca";
            BstRequestClient.getInstance().postNoFilt(this, url, postData.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            Type objectType = new TypeToken<BaseBean<List<AreaInfoBean>>>() {
                            }.getType();
                            BaseBean<List<AreaInfoBean>> listBaseBean = BstRequestClient.getInstance().getGson().fromJson(response, objectType);
                            List<AreaInfoBean> data = listBaseBean.getInfo();
                            //获取数据
                            province = data.get(0).getArea_name();
                            city = data.get(1).getArea_name();
                            district = data.get(2).getArea_name();
                            cv_share.setAreaName(data.get(0).getArea_name(), data.get(1).getArea_name(), data.get(2).getArea_name());
                            cv_share.setAreaCode(data.get(0).getArea_code(), data.get(1).getArea_code(), data.get(2).getArea_code());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads commission settings for the area; the response is run through unescapeJava before
     * parsing, and on code 0 it configures cv_share and shows or hides the exposure selector.
     */
    private void getCommissionData(String area_code) {

        try {
            JSONObject postData = new JSONObject();
            postData.put("token", HUtils.getToken());
            postData.put("area_code", area_code);
            postData.put("cid", "65");// 分类id
            String url = "ShareCommisson/publishConfig";

            BstRequestClient.getInstance().postNoFilt(this, url, postData.toString(), "", new RequestCallBack() {


                @Override
                public void onResponse(String response) {

                    try {
                        String data = StringEscapeUtils.unescapeJava(response);

                        Type objectType = new TypeToken<BaseBean<CommissionInfoBean>>() {
                        }.getType();
                        BaseBean<CommissionInfoBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(data, objectType);
                        if (baseBean.getCode() == 0) {
                            info = baseBean.getInfo();
                            cv_share.setExposureHints(info.getPeer_exposure_fee());
                            cv_share.setExposureRate(info.getExposure_fee());
                            cv_share.setVipPrice(info.getVip_price());
                            // The VIP option is shown only when the stored VIP flag equals "1".
                            cv_share.setShowVip("1".equals(HUtils.getIs_Vip()));
                            // setOpenExposure stores the switch that the nationwide checkbox
                            // listener reads before showing es_v again.
                            if ("1".equals(baseBean.getInfo().getPremium_open_exposure())) {
                                es_v.setVisibility(View.VISIBLE);
                                es_v.setOpenExposure(true);
                                es_v.setSelectData(baseBean.getInfo().getPremium_exposure_fee());
                            } else {
                                es_v.setVisibility(View.GONE);
                                es_v.setOpenExposure(false);
                                es_v.setDefaultData();
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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

    /**
     * Loads page 1 of places near the stored selected coordinates; an empty list leaves the strip
     * unchanged, and a non-zero code shows the server message.
     */
    private void getAddressData() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page", 1);
            jsonObject.put("lat", HUtils.getLatSelect());
            jsonObject.put("lng", HUtils.getLngSelect());

            String url = "/topic/map/vicinity";
            BstRequestClient.getInstance().postNoFilt(this, url, jsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String response) {
                    try {
                        Type objectType = new TypeToken<BaseBean<List<PostReleaseAddressBean>>>() {
                        }.getType();
                        BaseBean<List<PostReleaseAddressBean>> listBaseBean = BstRequestClient.getInstance().getGson().fromJson(response, objectType);
                        if (listBaseBean.getCode() == 0) {
                            List<PostReleaseAddressBean> dataList = listBaseBean.getInfo();
                            if (dataList != null && dataList.size() > 0) {
                                addressAdapter.setNewData(dataList);
                            }
                        } else {
                            toast(listBaseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress_Net();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }

    }

    /**
     * Loads the tag list for type "0" and shows its fee beside the nationwide option; an empty tag
     * list leaves the grid unchanged.
     */
    private void getTypeData() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("type", "0");

            String url = "/topic/tag/lists";
            BstRequestClient.getInstance().postNoFilt(this, url, jsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String response) {
                    try {
                        Type objectType = new TypeToken<BaseBean<PostInfoTypeBean>>() {
                        }.getType();
                        BaseBean<PostInfoTypeBean> listBaseBean = BstRequestClient.getInstance().getGson().fromJson(response, objectType);
                        if (listBaseBean.getCode() == 0) {
                            PostInfoTypeBean data = listBaseBean.getInfo();
                            tv_country_price.setText(String.format("(%s元)", data.getFee()));
                            List<IndustryInBean> dataList = data.getData();
                            if (dataList != null && dataList.size() > 0) {
                                typeAdapter.setNewData(dataList);
                            }
                        } else {
                            toast(listBaseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress_Net();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }

    }


    /**
     * First step of a video publish: take the first frame, compress it to a JPEG file, compress
     * that again with CompressHelper, then upload it as the cover; a missing frame or file ends
     * the progress and shows a toast.
     */
    private void uploadVideoUrl() {
        Bitmap bitmap = getLocalVideoBitmap(selVideoPath);
        File compressImage = bitmap == null ? null : compressImage(bitmap);
        if (compressImage != null) {
            File coverFile = new File(CompressHelper.getDefault(getApplicationContext()).compressToFile(
                    compressImage).getAbsolutePath());
            paramsMap.put("content-md5", UpYunUtils.md5Hex(coverFile));
            UploadEngine.getInstance().formUpload(coverFile, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), videoUrlCompleteListener, progressVidoListener);
        } else {
            closeProgress();
            toast("视频上传失败, 请稍后再试");
        }
    }

    /**
     * Second step, started only from videoUrlCompleteListener; it uploads the original path of the
     * first picked item with a fresh content-md5.
     */
    private void uploadVideo() {
        File videos = new File(selectList.get(0).getPath());

        paramsMap.put("content-md5", UpYunUtils.md5Hex(videos));
        UploadEngine.getInstance().formUpload(videos, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), videoCompleteListener, progressVidoListener);
    }

    /**
     * 获取本地视频第一帧
     *
     * @param filePath 本地视频路径
     * @return bitmap
     */
    public Bitmap getLocalVideoBitmap(String filePath) {
        // Returns the frame MediaMetadataRetriever picks by default, or null when the path is
        // rejected; the finally block releases the retriever on every path.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            return retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception releaseError) {
                // release() declares IOException from Android 10 on.
            }
        }
        return null;
    }

    /**
     * 压缩位图
     *
     * @param image 位图
     * @return File
     */
    public File compressImage(Bitmap image) {
        // Lowers JPEG quality by 10 from 100 until the data is at most 500 KB by integer division.
        // Example: 512,999 bytes gives 500 and stops, while 513,024 bytes gives 501 and compresses
        // again.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;

        // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > 500) {
            baos.reset(); // 重置baos即清空baos
            quality -= 10;// 每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
        }
        //图片名
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        String filename = format.format(date);
        // The file is named from the current time to the second with a .png extension and is
        // written from the JPEG bytes.
        File file = new File(FileUtils.getExternalPublicDirectory(), filename + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(file);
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
        // The input bitmap is recycled here, so callers must not draw it after this returns.
        recycleBitmap(image);
        return file;
    }

    /**
     * 释放Bitmap资源
     *
     * @param bitmaps Bitmap数组
     */
    public static void recycleBitmap(Bitmap... bitmaps) {
        // Accepts null arrays and skips null or already recycled bitmaps, so calling it twice on
        // the same bitmap does nothing the second time.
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
     * Starts one upload per selected path, rebuilding the processing task for GIF or non-GIF and
     * setting that file's md5 first; all uploads report to completeListener, which appends URLs in
     * the order callbacks arrive.
     */
    private void uploadImage() {
        for (String compressPath : selStringImageList) {
            File image = new File(compressPath);
            if (compressPath.contains(".gif")) {
                initYouPaiYun("1");
            } else {
                initYouPaiYun("");
            }
            paramsMap.put("content-md5", UpYunUtils.md5Hex(image));
            UploadEngine.getInstance().formUpload(image, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener, null);
        }
    }

    /**
     * Gathers the form state into the publish request: uploaded image URLs, the cover and video
     * URLs from the video steps, the tag, location, nationwide flag, goods id, exposure type, top
     * placement and commission options.
     */
    private void releaseTopic() {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("area_code", HUtils.getLocAreacodeSelect());
            map.put("nation", cbCountry.isChecked() ? "1" : "0");
            map.put("lat", mLat);
            map.put("lng", mLng);
            map.put("position", mPosition);
            map.put("tag_id", typeId);
            map.put("title", edtContent.getText().toString().trim());
            // The collected upload URLs are sent as a string array.
            map.put("images", locUploadDatas.toArray(new String[locUploadDatas.size()]));
            map.put("cover", thumbUrl);
            // Post type is "0" for images and "1" for video, chosen by whether a video path is
            // set.
            map.put("type", TextUtils.isEmpty(selVideoPath) ? "0" : "1");
            map.put("video", video_success_url);
            map.put("token", HUtils.getToken());
            map.put("goods_id", goods_id);
            map.put("yz_exposure_type", es_v.getSelectType());

            map.put("amount", top_view.getTopMoney());
            map.put("top_time", top_view.getTopCount());
            CommissionData commissionData = cv_share.getCommissionData();
            // Share fields are sent only when commission is switched on, and vip_fee only when VIP
            // is switched on, so unchosen options leave their keys out.
            map.put("open_commission", commissionData.isIs_open_commission() ? "1" : "0");
            if (commissionData.isIs_open_commission()) {
                map.put("share_number", commissionData.getExposure_counts());
                map.put("share_prov_code", commissionData.getProvince_code());
                map.put("share_city_code", commissionData.getCity_code());
                map.put("share_area_code", commissionData.getDistrict_code());
                map.put("share_prov_name", commissionData.getShare_prov_name());
                map.put("share_city_name", commissionData.getShare_city_name());
                map.put("share_area_name", commissionData.getShare_area_name());
                map.put("peer_exposure_fee", commissionData.getPeer_exposure_fee());
            }
            if (commissionData.isIs_open_vip()) {
                map.put("vip_fee", commissionData.getVip_price());
            }
            JSONObject postData = new JSONObject(map);

            String url = "/topic/topic/insert";
            BstRequestClient.getInstance().postNoFilt(this, url, postData.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            Type objectType = new TypeToken<BaseBean<MyInfoOrderBean>>() {
                            }.getType();
                            BaseBean<MyInfoOrderBean> listBaseBean = BstRequestClient.getInstance().getGson().fromJson(response, objectType);
                            MyInfoOrderBean order = listBaseBean.getInfo();
                            // A positive order id means the extras must be paid first; otherwise
                            // the post is already published and the screen announces it, posts the
                            // refresh event and closes.
                            if (order.getOrder_id() > 0) {
                                showPayDialog(order, baseBean.getMessage());
                            } else {
                                toast(baseBean.getMessage());
                                EventBus.getDefault().post(new TribeRefreshEvent(1));
                                if (TextUtils.isEmpty(fromList)) {
                                    PostActivity.getInstance(ReleasePostActivity.this);
                                }
                                ReleasePostActivity.this.finish();
                            }
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
            closeProgress();
        }
    }

    private void showPayDialog(MyInfoOrderBean order, String msg) {
        // The amount is formatted to two decimals, e.g. 12.5 becomes "12.50"; a successful payment
        // repeats the same finishing steps as the free path.
        SurePayView view = new SurePayView(ReleasePostActivity.this, order.getOrder_id() + "", order.getTitle(), new DecimalFormat("0.00").format(order.getAmount()) + "", false);
        view.setPaySucListner(() -> {
            ToastUtil.showShortToast(msg);
            EventBus.getDefault().post(new TribeRefreshEvent(1));
            if (TextUtils.isEmpty(fromList)) {
                PostActivity.getInstance(ReleasePostActivity.this);
            }
            finish();
        });
        view.show();
    }

    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        // The dialog is always built and returned, but shown only while the activity is not
        // finishing.
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Fills the shared upload map with the bucket, a dated save-key pattern and one "thumb"
     * processing task; any non-empty argument switches the task's output extension from .jpg to
     * .gif.
     */
    private void initYouPaiYun(String isgif) {
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");

        // 创建任务数组
        JSONArray arrayTasks = new JSONArray();

        // 创建任务（可创建多个）
        JSONObject taskObject = new JSONObject();
        try {
            taskObject.put("name", "thumb");
            taskObject.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            if (TextUtils.isEmpty(isgif)) {
                taskObject.put("save_as", "/path/to/wm_102.jpg");
            } else {
                taskObject.put("save_as", "/path/to/wm_102.gif");
            }
            taskObject.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        arrayTasks.put(taskObject);

        // 把任务添加到请求参数中
        paramsMap.put("apps", arrayTasks);
    }

    /**
     * Successful image uploads in the current publish; onClick resets it before each image upload
     * run.
     */
    private int uploadedCount = 0;

    /**
     * URLs returned by successful image uploads, sent as the images field.
     */
    private List<String> locUploadDatas = new ArrayList<>();

    /**
     * Each reply with code 200 adds one to the counter and stores its URL; when the counter equals
     * the image count, releaseTopic runs. Example: with three images, only the third success
     * publishes. Any failure ends the progress and shows a toast.
     */
    private UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete( boolean isSuccess, String result, Exception error) {

            YouPaiYunBean youPaiYunBean;
            if (isSuccess) {
                youPaiYunBean = new Gson().fromJson(result, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    uploadedCount = uploadedCount + 1;
                    locUploadDatas.add(youPaiYunBean.getUrl());
                    if (uploadedCount == selStringImageList.size()) {
                        releaseTopic();
                    }
                } else {
                    closeProgress();
                    toast("上传失败, 请稍后再试");
                }
            } else {
                closeProgress();
                toast("上传失败, 请稍后再试" + result);
            }
        }
    };

    /**
     * Video URL from the second upload step; stays null for image posts.
     */
    private String video_success_url;

    /**
     * Cover URL from the first video step; stays null for image posts.
     */
    private String thumbUrl;

    /**
     * A successful cover upload stores its URL and only then starts the video upload, which keeps
     * the two uploads in order.
     */
    private UpCompleteListener videoUrlCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete( boolean isSuccess, String result, Exception error) {

            YouPaiYunBean youPaiYunBean;

            Gson gson = new Gson();

            if (isSuccess) {
                youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    thumbUrl = youPaiYunBean.getUrl();
                    uploadVideo();
                } else {
                    closeProgress();
                    toast("视频上传失败, 请稍后再试");
                }
            } else {
                closeProgress();
                toast("视频上传失败, 请稍后再试");
            }
        }
    };

    /**
     * A successful video upload stores its URL and publishes; a failure ends the progress with a
     * toast.
     */
    private UpCompleteListener videoCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete( boolean isSuccess, String result, Exception error) {

            YouPaiYunBean youPaiYunBean;
            Gson gson = new Gson();
            if (isSuccess) {
                youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    video_success_url = youPaiYunBean.getUrl();
                    releaseTopic();
                } else {
                    closeProgress();
                    toast("视频上传失败, 请稍后再试");
                }
            } else {
                closeProgress();
                toast("视频上传失败, 请稍后再试");
            }
        }
    };

    /**
     * Logs a rough progress figure from the byte counts; nothing on screen reads it.
     */
    private UpProgressListener progressVidoListener = (bytesWrite, contentLength) -> Log.e("videogo", "上传中" + (100 - (contentLength / bytesWrite)) + "%");

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picker result replaces the previous media completely and clears any old video path
        // before the new paths are filled in.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            selectList = PictureSelector.obtainMultipleResult(data);
            selStringImageList.clear();
            if (!TextUtils.isEmpty(selVideoPath)) {
                selVideoPath = "";
            }
            // Images use the compressed path when the picker compressed them; a video becomes both
            // selVideoPath and the single strip entry.
            if (isImg) {
                if (selectList.size() > 0) {
                    for (LocalMedia media : selectList) {
                        if (media.isCompressed()) {
                            selStringImageList.add(media.getCompressPath());
                        } else {
                            selStringImageList.add(media.getPath());
                        }
                    }
                    imgAdapter.notifyDataSetChanged();
                }
            } else {
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(0);
                    if (media.isCompressed()) {
                        selVideoPath = media.getCompressPath();
                    } else {
                        selVideoPath = media.getPath();
                    }
                    selStringImageList.add(selVideoPath);
                    imgAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == REQUEST_CODE_SELECT_ADDRESS) {
            if (data == null) {
                return;
            }
            String name = data.getStringExtra("name");
            mPosition = name;
            mLat = data.getStringExtra("lat");
            mLng = data.getStringExtra("lng");
            if (TextUtils.isEmpty(name)) {
                tvAddress.setText("在哪里");
            } else {
                tvAddress.setText(name);
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_release_post;
    }

    /**
     * Loads top-placement prices for the area, or for code 100000 when nationwide, and shows
     * progress until it finishes; it reads four values from the list, so a reply with one to three
     * entries throws inside the try and is only printed.
     */
    private void getReleaseInfoFee(String area) {
        try {
            showProgress();
            JSONObject postData = new JSONObject();
            postData.put("cate_id", "65");
            postData.put("area_code", area);

            String url = "information/getRealInfoAmount";
            BstRequestClient.getInstance().postNoFilt(this, url, postData.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String response) {
                    try {
                        Gson gson = new Gson();
                        RequestBean requestBean = gson.fromJson(response, RequestBean.class);
                        if (requestBean.getCode() == 0) {
                            JsonVipData data = gson.fromJson(response, JsonVipData.class);
                            if (data.getInfo() != null && data.getInfo().size() > 0) {
                                List<Integer> topData = data.getInfo();
                                top_view.setTopData(topData.get(0), topData.get(1), topData.get(2), topData.get(3), -1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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

    /**
     * Id of the linked goods; null until goods are picked and empty after they are removed, and
     * sent as goods_id either way.
     */
    private String goods_id;

    /**
     * Only events of type 0 fill the goods card; an active promotion replaces the price and name
     * with the promotion's values before goods_id is stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ReleaseVideosBean main) {
        if (main.getType() == 0) {
            fl_delete.setVisibility(View.VISIBLE);
            cl_goods_info.setVisibility(View.VISIBLE);
            tv_sale_num.setText(String.format("已售:%s", main.getData().getSales_volume()));
            tv_sale_price.setText(String.format("¥%s", main.getData().getPrice()));
            tv_goods_name.setText(main.getData().getName());
            if ("1".equals(main.getData().getIs_active())) {
                tv_sale_price.setText(String.format("¥%s", main.getData().getActivity_price()));
                tv_goods_name.setText(main.getData().getActivity_name());
            } else {
                tv_sale_price.setText(String.format("¥%s", main.getData().getPrice()));
                tv_goods_name.setText(main.getData().getName());
            }
            ImageUtil.loadImageMemory(this, main.getData().getImages(), iv_goods_img);
            goods_id = main.getData().getId();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in beforeSetView so the finished screen gets no more goods
        // events.
        EventBus.getDefault().unregister(this);
    }
}

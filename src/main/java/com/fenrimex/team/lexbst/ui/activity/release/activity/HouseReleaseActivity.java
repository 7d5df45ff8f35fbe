/*
 * Builds and submits a house listing form for one of four listing kinds picked by the launching
 * intent's name. The form covers rent or sale, title, text, tags, house attributes, location,
 * commission options, photos and an optional video. beforeSetView reads the extras, wires the
 * views and starts the lookups for tags, area, top fees and commission settings. Submitting
 * validates the required fields and uploads each photo to UpYun through the shared paramsMap.
 * completeListener counts the finished uploads and calls upLoadNoPiac once every photo is up;
 * upLoadNoPiac posts everything to v1/house/insert and then opens either the success screen or the
 * payment screen. A picked video is handled on its own chain: a cover frame is extracted,
 * compressed and uploaded, then the video file itself is uploaded, and the two resulting URLs wait
 * in fields until submit.
 */
package com.fenrimex.team.lexbst.ui.activity.release.activity;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.MapActivity;
import com.fenrimex.team.lexbst.ui.activity.PayOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.ReleaseSuccessActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.widget.PaymentSelectView;
import com.fenrimex.team.lexbst.ui.activity.extension.widget.ExposureSelectView;
import com.fenrimex.team.lexbst.ui.activity.job.bean.LatLngDataBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleasePhotoAdapter;
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleaseTagMoreAdapter;
import com.fenrimex.team.lexbst.ui.activity.release.bean.HouseReleaseTagBean;
import com.fenrimex.team.lexbst.ui.activity.release.widget.HouseReleaseInfoUtil;
import com.fenrimex.team.lexbst.ui.activity.release.widget.ReleaseHouseInfoView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AreaInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CommissionData;
import com.fenrimex.team.lexbst.ui.bean.CommissionInfoBean;
import com.fenrimex.team.lexbst.ui.bean.EventBean;
import com.fenrimex.team.lexbst.ui.bean.JsonVipData;
import com.fenrimex.team.lexbst.ui.bean.ReleaseInfoBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.FileUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.PopUtil;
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
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.lexbst.widge.citypicker.citywheel.CityConfig;
import com.fenrimex.team.lexbst.widge.citypicker.style.citypickerview.CityPickerView;
import com.fenrimex.team.lexbst.widge.compresshelper.CompressHelper;
import com.fenrimex.team.lexbst.widge.compresshelper.StringUtil;
import com.fenrimex.team.lexbst.widge.flowlayout.TagFlowLayout;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布房屋信息页面
 */
public class HouseReleaseActivity extends BaseActivity implements View.OnClickListener, SelectLocDialog.MapChoiceListener {

    /**
     * Request code for the tag editor screen. It differs from 0 (map screen) and 188 (both media
     * pickers), which is what lets onActivityResult tell the three results apart.
     */
    private final static int REQUEST_CODE_TAG = 0x0065;

    /**
     * Full two-level tag tree from v1/house/attribute, where each entry carries its children in
     * getSon(). It stays null until getTagData succeeds, and until then the fl_more click does
     * nothing. It is passed whole to HouseReleaseTagActivity.
     */
    private ArrayList<HouseReleaseTagBean> tagList;
    /**
     * Category id from the "id" extra. It is sent as cid and cate_id in the commission, fee and
     * insert requests.
     */
    private String cateId;
    /**
     * Flat list of only the children flagged is_default "1", in tree order, and it backs tfl_tag.
     * The integers returned by tfl_tag.getSelectedList() are indexes into this list, so it must be
     * cleared and refilled in place, never replaced, or tagAdapter would lose it.
     */
    private List<HouseReleaseTagBean> tagBeans = new ArrayList<>();
    private TextView tvTitle;
    private RoundImageView iv_video;
    private View ll_tag, fl_video_del;
    private ExposureSelectView es_v;
    private TagFlowLayout tfl_tag;
    private HouseReleaseTagMoreAdapter tagAdapter;
    private EditText edt_introduce, edt_address_info;
    private ReleaseHouseInfoView rh_iv;
    private PasswordView pv;
    private RadioGroup rgType;
    /**
     * Option lists for the house-type and floor wheels, filled once by getHouseInfoData. The wheel
     * callbacks read them back by the index the user picked.
     */
    private ArrayList<String> houseRoom = new ArrayList<>();
    private ArrayList<String> houseOffice = new ArrayList<>();
    private ArrayList<String> houseToilet = new ArrayList<>();
    private ArrayList<String> houseOrientation = new ArrayList<>();
    private ArrayList<String> houseFloor = new ArrayList<>();
    private ArrayList<String> houseTotalFloor = new ArrayList<>();
    /**
     * Shows selStringImageList as a horizontal strip; its remove buttons edit that list and
     * selectList together.
     */
    private HouseReleasePhotoAdapter photoAdapter;
    /**
     * 地图选择dialog
     */
    private SelectLocDialog selectLocDialog = null;

    /**
     * Listing kind from the "name" extra. initType maps it to type and to the title text, and
     * rh_iv.setType receives it as well.
     */
    private String name;
    /**
     * Zero means a local listing. Any other value makes every area-based request send the fixed
     * code "100000" instead of area_code, shows the national top option, and skips the automatic
     * area prefill in setAreaData.
     */
    private int range;

    private View llType;
    private ImageView ivOpen;
    /**
     * Commission settings from ShareCommisson/publishConfig. While null, the share and VIP
     * explanation dialogs do not open.
     */
    private CommissionInfoBean info;
    private CommissionView cv_share;
    private ForwardCommissionView commissionView;

    private EditText edtTitle, edtName, edtPhone;
    private TextView tv_address;

    /**
     * Server code for the listing kind: "1" for 出租, "2" for 求租, "3" for 卖房 and "4" for 买房. It
     * stays null when name matches none of these, and it is sent as "types".
     */
    private String type;

    /**
     * Coordinates sent with the listing. They come first from the saved selection in setAreaData,
     * and later from the map screen, the current-location choice or the lngLat lookup after a
     * district pick.
     */
    private double lat, lon;
    /**
     * area_code is the district code used by the fee and commission lookups and sent as "area" for
     * local listings. thumbUrl is the uploaded video cover URL and is emptied when the video is
     * deleted.
     */
    private String area_code, thumbUrl;

    /**
     * Top-placement flag reported by top_view and sent as is_top; 0 until the view calls back.
     */
    private int isTop = 0;
    private TopView top_view;

    /**
     * Media last returned by the two pickers. They are handed back to the pickers so the previous
     * choice opens preselected. Only the first entry of selectVideoList is ever used.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private List<LocalMedia> selectVideoList = new ArrayList<>();
    /**
     * Remote URL of the uploaded video. It is null until the upload succeeds and is reset to "" by
     * the delete button.
     */
    private String video_success_url;
    private String selVideoPath = "";

    /**
     * Upload policy parameters reused for every UpYun form upload. content-md5 is overwritten with
     * the current file's hash just before each formUpload call, so that key always reflects the
     * most recent call.
     */
    private final Map<String, Object> paramsMap = new HashMap<>();
    private RadioButton rbWhole, rbSingle;
    /**
     * Both pickers report under request code 188, so this flag, set just before a picker opens,
     * decides whether the result fills the photo list or the video slot.
     */
    private boolean isImage;
    private TextView tv_country_price;
    //存放被选中的额外的标签，除一级标签下的二级标签以外
    private HashMap<String, ArrayList<Integer>> tag_un_default;

    /**
     * Layout inflated by BaseActivity for this screen.
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_house_release;
    }


    /**
     * The order matters here. initView must run before initType, because initType writes to views
     * it finds. initDialog must run before setAreaData and before any address click, because both
     * use mCityPickerView and cv_share listeners. The register here is paired with unregister in
     * onDestroy.
     */
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        EventBus.getDefault().register(this);
        // 初始化拿到的数据
        getIntentData();
        // 初始化view
        initView();
        // 初始化数据
        initType();
        // Fills the wheel option lists. They are only read when a wheel opens, so filling them
        // after initView is early enough.
        getHouseInfoData();
        // 初始化dialog
        initDialog();
        // paramsMap must hold its bucket and save-key entries before any photo or video upload
        // starts.
        initYouPaiYun();

        getTagData();
        setAreaData();
    }

    /**
     * Seeds the address label, coordinates and area_code from the saved location selection, then
     * starts the commission and fee lookups for that area.
     */
    private void setAreaData() {
        // When the current area code differs from the selected one, only the selected city name is
        // shown; otherwise the full current address is.
        if (!HUtils.getCurAreaCode().equals(HUtils.getLocAreacodeSelect())) {
            tv_address.setText(HUtils.getLocCitySelect());
        } else {
            tv_address.setText(HUtils.getCurrentAddress());
        }

        // For local listings only, the province, city and district for the commission view are
        // looked up from the selected area code.
        if (range == 0) {
            getAreaInfo(HUtils.getLocAreacodeSelect());
        }
        // Double.parseDouble throws NumberFormatException when the saved value is not a number,
        // and nothing in this method catches it.
        lat = Double.parseDouble(HUtils.getLatSelect());
        lon = Double.parseDouble(HUtils.getLngSelect());
        area_code = HUtils.getLocAreacodeSelect();

        // Both lookups read area_code, so they must come after it is assigned above.
        getCommissionData();
        getReleaseInfoFee(cateId, area_code);
    }

    /**
     * Sets the fixed UpYun form fields: the target bucket, a save-key pattern whose placeholders
     * the server fills in per upload, a return URL, and an "apps" array holding one thumbnail
     * task.
     */
    private void initYouPaiYun() {
        paramsMap.put("bucket", Consts.SPACE);//空间名
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");

        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("name", "thumb");
            object.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            object.put("save_as", "/path/to/wm_102.jpg");
            object.put("notify_url", "http://httpbin.org/post");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(object);
        paramsMap.put("apps", array);
    }

    /**
     * One picker instance shared by the commission area chooser and the address chooser. Each
     * opener installs its own config and listener just before showing it, so the most recent
     * opener receives the selection.
     */
    private CityPickerView mCityPickerView;
    /**
     * Area names that preselect the picker wheels. They are null until getAreaInfo answers, and
     * the picker then opens on its own default.
     */
    private String province, city, district;

    /**
     * Creates the commission explanation dialog and the city picker, then hooks cv_share's
     * callbacks to them. It must run before cv_share can fire any callback.
     */
    private void initDialog() {
        commissionView = new ForwardCommissionView(this);
        mCityPickerView = new CityPickerView();
        mCityPickerView.init(this, true);

        cv_share.setICommissionListener(new CommissionView.ICommissionListener() {
            @Override
            public void showShare() {
                // Same guard as showVip: without the commission settings there is no description
                // to show.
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

            // Picks the share target area for the commission. The result only goes into cv_share
            // and does not touch area_code, the coordinates or the address label.
            @Override
            public void showArea() {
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
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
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
        // Records the exposure and VIP toggles from cv_share and calls changeButtonText, whose
        // body is empty. The flags themselves are not read anywhere else here; the submit payload
        // reads cv_share.getCommissionData() instead.
        cv_share.setOnChargeListener(new CommissionView.OnChargeListener() {
            @Override
            public void onExposure(boolean isOpen) {
                mExposure = isOpen;
                changeButtonText();
            }

            @Override
            public void onOpenVip(boolean isOpen) {
                mOpenVip = isOpen;
                changeButtonText();
            }
        });
    }

    /**
     * Maps the listing kind to its server code and shows or hides the rent-type radios and tags.
     * The two rent kinds show both radios, labelled for single-room or whole-flat, and their title
     * becomes "<name>发布". The two buy/sell kinds hide the radios and tags, and their title becomes
     * "我要<name>". An unmatched name leaves type null and the views untouched.
     */
    private void initType() {
        if ("出租".equals(name)) {
            type = "1";
            llType.setVisibility(View.VISIBLE);
            rgType.setVisibility(View.VISIBLE);
            rbSingle.setText("单间出租");
            rbWhole.setText("整套出租");
            ll_tag.setVisibility(View.VISIBLE);
            tfl_tag.setVisibility(View.VISIBLE);
            tvTitle.setText(String.format("%s发布", name));
        } else if ("求租".equals(name)) {
            type = "2";
            llType.setVisibility(View.VISIBLE);
            rgType.setVisibility(View.VISIBLE);
            rbSingle.setText("求租单间");
            rbWhole.setText("求租整套");
            ll_tag.setVisibility(View.VISIBLE);
            tfl_tag.setVisibility(View.VISIBLE);
            tvTitle.setText(String.format("%s发布", name));
        } else if ("买房".equals(name)) {
            type = "4";
            llType.setVisibility(View.GONE);
            rgType.setVisibility(View.GONE);
            ll_tag.setVisibility(View.GONE);
            tfl_tag.setVisibility(View.GONE);
            tvTitle.setText(String.format("我要%s", name));
        } else if ("卖房".equals(name)) {
            type = "3";
            llType.setVisibility(View.GONE);
            rgType.setVisibility(View.GONE);
            ll_tag.setVisibility(View.GONE);
            tfl_tag.setVisibility(View.GONE);
            tvTitle.setText(String.format("我要%s", name));
        }
        rh_iv.setType(name);

        // National listings relabel the top option and show the national release row, whose price
        // is filled in later by getCommissionData.
        if (range != 0) {
            top_view.setInfoTop("全国置顶");
            ll_country_release.setVisibility(View.VISIBLE);
        }

        // Prefills the contact fields. The name field's watcher keeps storing edits under
        // "user_input_name".
        edtName.setText(HUtils.getInputName());
        edtPhone.setText(HUtils.getUserPhone());
    }

    /**
     * Reads the three extras that getInstance writes. range defaults to 0, which makes the listing
     * local.
     */
    private void getIntentData() {
        cateId = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        range = getIntent().getIntExtra("range", 0);
    }

    /**
     * Wheel labels last chosen for rooms, halls and toilets. They stay null until the house-type
     * wheel is used, and at submit StringUtil.getNumFromString extracts the number from each.
     */
    private String mRoom, mHall, mToilet;
    private View ll_country_release;
    //分享佣金
    private boolean mExposure;
    // VIP佣金
    private boolean mOpenVip;

    /**
     * Finds and wires every view. It must run before initType and before setAreaData, since both
     * write to views found here.
     */
    private void initView() {
        tvTitle = findViewById(R.id.title_text);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        llType = findViewById(R.id.ll_type);
        rbWhole = findViewById(R.id.rb_whole);
        rbSingle = findViewById(R.id.rb_single);
        // Whole-flat is preselected, so rent_type is sent as "1" unless the user switches to
        // single.
        rbWhole.setChecked(true);
        rgType = findViewById(R.id.rg_type);
        ll_tag = findViewById(R.id.ll_tag);
        tfl_tag = findViewById(R.id.tfl_tag);
        findViewById(R.id.fl_more).setOnClickListener(this);
        rh_iv = findViewById(R.id.rh_iv);
        rh_iv.setOnReleaseHouseInfoListener(new ReleaseHouseInfoView.ReleaseHouseInfoListener() {
            @Override
            public void onHouseType() {
                // Three linked wheels for rooms, halls and toilets. The displayed house type joins
                // the three chosen labels, while mRoom, mHall and mToilet keep each label
                // separately so its number can be extracted at submit.
                PopUtil.alertBottomWheelMultipleOption(HouseReleaseActivity.this, houseRoom, houseOffice, houseToilet, "请选择户型", new PopUtil.OnWheelViewMultipleClick() {
                    @Override
                    public void onClick(View view, int mRoomIndex, int mOfficeIndex, int mToiletIndex) {
                        rh_iv.setHouseType(houseRoom.get(mRoomIndex) + houseOffice.get(mOfficeIndex) + houseToilet.get(mToiletIndex));
                        mRoom = houseRoom.get(mRoomIndex);
                        mHall = houseOffice.get(mOfficeIndex);
                        mToilet = houseToilet.get(mToiletIndex);
                    }
                });
            }

            @Override
            public void onOrientation() {
                PopUtil.alertBottomWheelSingleOption(HouseReleaseActivity.this, houseOrientation, "请选择朝向", new PopUtil.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int index) {
                        rh_iv.setHouseOrientation(houseOrientation.get(index));
                    }
                });
            }

            @Override
            public void onFloor() {
                // Floor and total-floor pickers each use a single wheel over their own list, and
                // each writes the picked label back to rh_iv.
                PopUtil.alertBottomWheelSingleOption(HouseReleaseActivity.this, houseFloor, "请选择朝向", new PopUtil.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int index) {
                        rh_iv.setHouseFloor(houseFloor.get(index));
                    }
                });
            }

            @Override
            public void onTotalFloor() {
                PopUtil.alertBottomWheelSingleOption(HouseReleaseActivity.this, houseTotalFloor, "请选择朝向", new PopUtil.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int index) {
                        rh_iv.setHouseTotalFloor(houseTotalFloor.get(index));
                    }
                });
            }
        });

        top_view = findViewById(R.id.top_view);
        // top_view reports the chosen top option here; the value is stored for is_top.
        top_view.setOnTopListener(new PaymentSelectView.OnTopListener() {
            @Override
            public void onTop(int isTop) {
                HouseReleaseActivity.this.isTop = isTop;
                changeButtonText();
            }
        });

        edt_introduce = findViewById(R.id.edt_introduce);
        // While the description box can scroll, the parent is asked not to intercept the drag so
        // the text scrolls instead of the page, and interception is handed back on ACTION_UP.
        // Returning false lets the EditText still handle the event itself.
        edt_introduce.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.edt_introduce) {
                if (canVerticalScroll(edt_introduce)) {//在拖动TextView 的滑动条的时候 禁止ScrollView 上下移动
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        });
        tv_address = findViewById(R.id.tv_address);
        findViewById(R.id.ll_open).setOnClickListener(this);
        ivOpen = findViewById(R.id.iv_open);
        findViewById(R.id.btn_release_info).setOnClickListener(this);
        cv_share = findViewById(R.id.cv_share);
        pv = findViewById(R.id.pv);
        // The password view starts in the state matching the saved VIP flag "1". Toggling it
        // switches the VIP option inside cv_share.
        pv.setStatus("1".equals(HUtils.getIs_Vip()));
        pv.setOnIPasswordListener(new PasswordView.IPasswordListener() {
            @Override
            public void onOpen(boolean isOpen) {
                cv_share.setOpenVip(isOpen);
            }
        });
        findViewById(R.id.fl_photo).setOnClickListener(this);

        iv_video = findViewById(R.id.iv_video);
        iv_video.setOnClickListener(this);
        fl_video_del = findViewById(R.id.fl_video_del);
        fl_video_del.setOnClickListener(this);

        RecyclerView hrvPhoto = findViewById(R.id.hrv_photo);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hrvPhoto.setLayoutManager(layoutManager);
        // The adapter is given selStringImageList itself, not a copy. The picker result and the
        // remove button change that same list and then call notifyDataSetChanged. Field
        // initializers run before beforeSetView, so the list already exists here even though it is
        // declared further down.
        photoAdapter = new HouseReleasePhotoAdapter();
        photoAdapter.bindToRecyclerView(hrvPhoto);
        photoAdapter.setNewData(selStringImageList);
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // selectList can be shorter than the displayed list, so it is trimmed only when
                // the position exists in it; the displayed list always loses that position.
                if (selectList.size() > position) {
                    selectList.remove(position);
                }
                selStringImageList.remove(position);
                photoAdapter.notifyDataSetChanged();
            }
        });

        // The adapter wraps tagBeans itself, which dealWithTag refills in place before calling
        // notifyDataChanged.
        tagAdapter = new HouseReleaseTagMoreAdapter(tagBeans);
        tfl_tag.setAdapter(tagAdapter);

        edtTitle = findViewById(R.id.edt_title);
        edtName = findViewById(R.id.edt_name);
        edtPhone = findViewById(R.id.edt_phone);
        // One watcher serves all three required fields; it clears their red background once they
        // hold text.
        edtTitle.addTextChangedListener(textWatcher);
        edtName.addTextChangedListener(textWatcher);
        edtPhone.addTextChangedListener(textWatcher);

        edt_address_info = findViewById(R.id.edt_address_info);

        findViewById(R.id.ll_address).setOnClickListener(this);
        es_v = findViewById(R.id.es_v);

        ll_country_release = findViewById(R.id.ll_country_release);
        tv_country_price = findViewById(R.id.tv_country_price);
    }

    /**
     * 判断edittext是否可以上下滑动
     *
     * @param editText
     * @return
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

        // A zero difference means the content exactly fills the box, so there is nothing to
        // scroll.
        if (scrollDifference == 0) {
            return false;
        }
        // True when the box is scrolled down or has room left below. For example, with content 500
        // px high and 300 px visible the difference is 200, so scrollY 0 gives 0 < 199 and returns
        // true. With content 200 px high and 300 px visible the difference is -100, so scrollY 0
        // gives 0 < -101 and 0 > 0, and returns false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Rebuilds tagSelect, a map from a tag's pid to child positions, for the tag editor. Each tag
     * selected in the flow layout is matched by name against the whole tree. The position recorded
     * is the index of the first child with that name inside its parent's son list, and it is filed
     * under the selected tag's pid. The extra selections returned earlier by the editor
     * (tag_un_default) are then merged in, appending to a pid's list when one exists.
     */
    private void getSelectData() {
        Set<Integer> selectedList = tfl_tag.getSelectedList();

        // Cleared first so selections removed since the last visit do not linger.
        tagSelect.clear();

        if (selectedList.size() > 0) {
            for (Integer integer : selectedList) {
                ArrayList<Integer> list = tagSelect.get(tagBeans.get(integer).getPid());

                if (list == null) {
                    list = new ArrayList<>();
                }

                // 只记录第一个同名标签所在的位置
                outer:
                for (int i = 0; i < tagList.size(); i++) {
                    List<HouseReleaseTagBean> son = tagList.get(i).getSon();
                    for (int j = 0; j < son.size(); j++) {
                        if (son.get(j).getName().equals(tagBeans.get(integer).getName())) {
                            list.add(j);
                            break outer;
                        }
                    }
                }
                tagSelect.put(tagBeans.get(integer).getPid(), list);
            }
        }

        // With nothing selected in the flow layout, the extra selections are copied over whole.
        // Otherwise they are merged key by key, and the addAll grows the list that tagSelect
        // already holds.
        if (tag_un_default != null && tag_un_default.size() > 0) {
            if (tagSelect.size() > 0) {
                for (Map.Entry<String, ArrayList<Integer>> stringArrayListEntry : tag_un_default.entrySet()) {
                    if (tagSelect.get(stringArrayListEntry.getKey()) != null && tagSelect.get(stringArrayListEntry.getKey()).size() > 0) {
                        ArrayList<Integer> integers = tagSelect.get(stringArrayListEntry.getKey());
                        integers.addAll(tag_un_default.get(stringArrayListEntry.getKey()));
                        tagSelect.put(stringArrayListEntry.getKey(), integers);
                    } else {
                        tagSelect.put(stringArrayListEntry.getKey(), stringArrayListEntry.getValue());
                    }
                }
            } else {
                tagSelect.putAll(tag_un_default);
            }
        }
    }

    /**
     * pid to child-position map sent to the tag editor as "tag_select" so it can reopen with the
     * current choices.
     */
    private HashMap<String, ArrayList<Integer>> tagSelect = new HashMap<>();

    /**
     * Clears each list before adding, so calling it again does not duplicate the wheel options.
     */
    private void getHouseInfoData() {
        houseRoom.clear();
        houseRoom.addAll(HouseReleaseInfoUtil.getHouseTypeData(1, 9, "室"));

        houseOffice.clear();
        houseOffice.addAll(HouseReleaseInfoUtil.getHouseTypeData(0, 9, "厅"));

        houseToilet.clear();
        houseToilet.addAll(HouseReleaseInfoUtil.getHouseTypeData(0, 9, "卫"));

        houseOrientation.clear();
        houseOrientation.addAll(HouseReleaseInfoUtil.getHouseOrientationData());

        houseFloor.clear();
        houseFloor.addAll(HouseReleaseInfoUtil.getHouseFloorData());

        houseTotalFloor.clear();
        houseTotalFloor.addAll(HouseReleaseInfoUtil.getHouseTotalFloorData());
    }

    /**
     * Single click handler for the back, address, expand, tag, photo, video, delete-video and
     * release views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address:
                showAddress_city();
                break;
            case R.id.ll_back: //关闭页面
                finish();
                break;
            case R.id.ll_open: //展开/收起房屋属性
                // Toggles the attribute panel, then picks the arrow icon from the new visibility:
                // down when the panel is hidden, up when it is shown.
                rh_iv.setVisibility(rh_iv.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                ivOpen.setImageResource(rh_iv.getVisibility() == View.GONE ? R.drawable.icon_release_house_down : R.drawable.icon_release_house_up);
                break;
            case R.id.fl_more:
                // Until the tag tree has loaded there is nothing to edit, so the click is ignored.
                // Otherwise the current selection is packed into tagSelect and sent along with the
                // tree.
                if (tagList != null) {
                    getSelectData();

                    Intent intent = new Intent(this, HouseReleaseTagActivity.class);
                    intent.putParcelableArrayListExtra("tag", tagList);
                    intent.putExtra("tag_select", tagSelect);
                    startActivityForResult(intent, REQUEST_CODE_TAG);
                }
                break;
            case R.id.fl_photo:
                isImage = true;
                choosePhoto();
                break;
            case R.id.iv_video:
                isImage = false;
                chooseVideo();
                break;
            // Deleting the video clears the path, picker selection, cover URL and video URL
            // together, so a later submit sends empty video fields.
            case R.id.fl_video_del:
                iv_video.setImageResource(R.drawable.icon_release_video_not_required);
                selVideoPath = "";
                selectVideoList.clear();
                thumbUrl = "";
                video_success_url = "";
                fl_video_del.setVisibility(View.GONE);
                break;
            case R.id.btn_release_info://立即发布
                releaseInfoData();
                break;
        }
    }

    /**
     * Opens the gallery for 1 to 9 compressed images, with the current selection preselected. The
     * result comes back under 188 and is routed by isImage.
     */
    private void choosePhoto() {
        PictureSelector.create(this)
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
     * Opens the gallery for exactly one video lasting 1 to 60 seconds. It shares request code 188
     * with the photo picker.
     */
    private void chooseVideo() {
        PictureSelector.create(this)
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
                .selectionMedia(selectVideoList)
                .videoMaxSecond(60)
                .videoMinSecond(1)
                .videoQuality(1)
                .forResult(188);
    }

    /**
     * Checks title, description, name and phone in that order and stops at the first empty one.
     * That field gets the red background, the focus, and a toast of its hint. The password and
     * commission views then run their own checks. Only after all checks pass is the upload state
     * reset and the progress shown.
     */
    private void releaseInfoData() {
        if (TextUtils.isEmpty(edtTitle.getText().toString())) {
            edtTitle.setBackgroundResource(R.drawable.bg_edt_empty);
            edtTitle.requestFocus();
            ToastUtil.showLongToast(edtTitle.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(edt_introduce.getText().toString())) {
            edt_introduce.setBackgroundResource(R.drawable.bg_edt_empty);
            edt_introduce.requestFocus();
            ToastUtil.showLongToast(edt_introduce.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(edtName.getText().toString())) {
            edtName.setBackgroundResource(R.drawable.bg_edt_empty);
            edtName.requestFocus();
            ToastUtil.showLongToast(edtName.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(edtPhone.getText().toString())) {
            edtPhone.setBackgroundResource(R.drawable.bg_edt_empty);
            edtPhone.requestFocus();
            ToastUtil.showLongToast(edtPhone.getHint().toString());
            return;
        }

        if (!pv.checkEmpty()) {
            return;
        }

        if (!cv_share.checkEmpty()) {
            return;
        }

        // Resets the per-submit counters so URLs and counts left from an earlier, failed attempt
        // cannot reach the completion check.
        urlList.clear();
        uploadedCount = 0;
        showProgress();
        // selStringImageList is created with the activity and never set to null, so in practice
        // this tests for no photos. With none, the listing is posted directly; otherwise it is
        // posted from completeListener once every photo has uploaded.
        if (selStringImageList != null && selStringImageList.size() < 1) {
            upLoadNoPiac();
        } else {
            upLoad();
        }
    }

    /**
     * Starts one form upload per selected path, all reporting to completeListener. Each call first
     * writes that file's MD5 into the shared paramsMap.
     */
    private void upLoad() {
        for (String url : selStringImageList) {
            File file = new File(url);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener, progressListener);
        }
    }

    /**
     * Collects the ids of selected tags grouped by their type string. The default tags chosen in
     * the flow layout are combined with the extra ids returned by the tag editor (unDefaultId). It
     * returns the ids for the requested type joined by ", ", or "" when that type has none. For
     * example, ids "5" and "8" under type "2" print as "[5, 8]", and trimming the first and last
     * character gives "5, 8".
     */
    private String getHouseCateIds(String type) {
        Set<Integer> selectedList = tfl_tag.getSelectedList();

        HashMap<String, ArrayList<String>> hashMap = new HashMap<>();

        if (selectedList.size() > 0) {
            for (Integer integer : selectedList) {
                ArrayList<String> list = hashMap.get(tagBeans.get(integer).getType());

                if (list == null) {
                    list = new ArrayList<>();
                }

                list.add(tagBeans.get(integer).getId());
                hashMap.put(tagBeans.get(integer).getType(), list);
            }
        }

        if (unDefaultId != null && unDefaultId.size() > 0) {
            for (Map.Entry<String, ArrayList<String>> stringArrayListEntry : unDefaultId.entrySet()) {
                if (hashMap.get(stringArrayListEntry.getKey()) != null && hashMap.get(stringArrayListEntry.getKey()).size() > 0) {
                    ArrayList<String> list = hashMap.get(stringArrayListEntry.getKey());
                    list.addAll(stringArrayListEntry.getValue());
                    hashMap.put(stringArrayListEntry.getKey(), list);
                } else {
                    hashMap.put(stringArrayListEntry.getKey(), stringArrayListEntry.getValue());
                }
            }
        }

        if (hashMap.get(type) == null) {
            return "";
        }
        return hashMap.get(type).toString().substring(1, hashMap.get(type).toString().length() - 1);
    }

    /**
     * Tag type to extra tag ids, as returned by the tag editor under "tag_un_default_id". It is
     * null until the editor has returned once.
     */
    private HashMap<String, ArrayList<String>> unDefaultId;

    /**
     * Address picker. A chosen district updates area_code, reloads commission and fee settings,
     * writes the full address and then looks up its coordinates. The wheels start at the province,
     * city and district found by getAreaInfo.
     */
    private void showAddress_city() {
        CityConfig cityConfig = new CityConfig.Builder()
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .title("选择地址")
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
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // A district whose name is contained in the literal "市辖区", that exact name
                // included, is refused with a toast, and nothing else changes.
                if ("市辖区".contains(district.getName())) {
                    toast("该地区不支持选择");
                    return;
                }
                area_code = district.getId();
                getCommissionData();
                getReleaseInfoFee(cateId, area_code);
                tv_address.setText(province.getName() + city.getName() + district.getName());
                getLatLng(area_code);
            }

            @Override
            public void onCancel() {

            }
        });

        mCityPickerView.showCityPicker();
    }

    /**
     * Fetches the centre coordinates of an area code and stores them in lat and lon when the
     * response code is 0. On any other code the server message is shown. Failures and parse errors
     * leave the previous coordinates unchanged.
     */
    private void getLatLng(String code) {
        try {
            HashMap<String, String> objectMap = new HashMap<>();
            objectMap.put("token", HUtils.getToken());
            objectMap.put("area_code", code);
            JSONObject jsonObject = new JSONObject(objectMap);

            BstRequestClient.getInstance().postNoFilt(this, "employment/employ/lngLat", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        final Gson gson = BstRequestClient.getInstance().getGson();
                        BaseBean baseBean = gson.fromJson(json, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<LatLngDataBean> latLngBaseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<LatLngDataBean>>() {
                            }.getType());
                            LatLngDataBean data = latLngBaseBean.getInfo();

                            // Prefixing "" turns whatever getLat and getLng return into a string
                            // before parsing, so parsing works whether they hold numbers or text.
                            lat = Double.parseDouble("" + data.getLat());
                            lon = Double.parseDouble("" + data.getLng());
                        } else {
                            toast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception entity) {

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
     * 初始化弹出层
     */
    private void showLocMap() {

        // The dialog is built once and reused. The width is set after show on every call so it
        // spans the full screen width.
        if (selectLocDialog == null) {
            selectLocDialog = new SelectLocDialog(this, R.style.ActionSheetDialogStyle);
            selectLocDialog.setMapChoiceListener(this);
            Window window = selectLocDialog.getWindow();
            window.setGravity(Gravity.CENTER);
        }
        selectLocDialog.show();

        Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = selectLocDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        lp.width = display.getWidth(); // 宽度为屏幕宽度
        selectLocDialog.getWindow().setAttributes(lp);
    }

    /**
     * Resolves an area code to its province, city and district names and codes for the commission
     * view. The response is expected to list at least three levels in that order; a shorter list
     * throws inside the try and nothing is updated.
     */
    private void getAreaInfo(String area_code) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("area_code", area_code);
            jsonObject.put("token", HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(this, "areas/pca", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        final Gson gson = BstRequestClient.getInstance().getGson();
                        BaseBean baseBean = gson.fromJson(json, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<List<AreaInfoBean>> baseBean1 = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<List<AreaInfoBean>>>() {
                            }.getType());
                            List<AreaInfoBean> list = baseBean1.getInfo();

                            province = list.get(0).getArea_name();
                            city = list.get(1).getArea_name();
                            district = list.get(2).getArea_name();

                            cv_share.setAreaName(province, city, district);
                            cv_share.setAreaCode(list.get(0).getArea_code(), list.get(1).getArea_code(), list.get(2).getArea_code());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception entity) {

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
     * "Current location" choice from the location dialog: restores the saved coordinates and area,
     * reloads fees and commission, and shows the current address. It is only reached from
     * selectLocDialog, so the dialog is not null when dismissed here.
     */
    @Override
    public void current_location_rela() {
        lat = Double.parseDouble(HUtils.getLatSelect());
        lon = Double.parseDouble(HUtils.getLngSelect());
        area_code = HUtils.getLocAreacodeSelect();
        getCommissionData();
        getReleaseInfoFee(cateId, area_code);
        tv_address.setText(HUtils.getCurrentAddress());

        selectLocDialog.dismiss();
    }

    /**
     * Opens the map under request code 0; its result is read in onActivityResult.
     */
    @Override
    public void select_map_rela() {
        Intent intent = new Intent(this, MapActivity.class);
        startActivityForResult(intent, 0);
        selectLocDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // Map results are accepted only with result code 0, the same value as RESULT_CANCELED,
            // so the map screen must finish with that code for its choice to be applied.
            if (resultCode == 0) {
                if (data == null) {
                    return;
                }

                lat = data.getDoubleExtra("lat", 0);
                lon = data.getDoubleExtra("lon", 0);
                area_code = data.getStringExtra("area_code");
                getReleaseInfoFee(cateId, area_code);
                tv_address.setText(data.getStringExtra("addr"));

                getCommissionData();
            }
        } else if (requestCode == 188) {//选择相册
            if (resultCode == RESULT_OK) {

                // Only a non-empty selection is applied, so backing out of the picker keeps the
                // previous photos or video.
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                if (list.size() > 0) {
                    // A photo result replaces the whole photo list, taking the compressed path
                    // where the picker made one. The adapter shares selStringImageList, so
                    // notifying it is enough to redraw.
                    if (isImage) {
                        selectList = list;
                        selStringImageList.clear();
                        for (LocalMedia media : selectList) {
                            if (media.isCompressed()) {
                                selStringImageList.add(media.getCompressPath());
                            } else {
                                selStringImageList.add(media.getPath());
                            }
                        }
                        photoAdapter.notifyDataSetChanged();
                    } else {
                        // Only the first picked item is used, and handing it to dealWithVideo
                        // starts the cover and video uploads straight away.
                        selectVideoList = list;
                        LocalMedia video = list.get(0);
                        if (video.isCompressed()) {
                            selVideoPath = video.getCompressPath();
                        } else {
                            selVideoPath = video.getPath();
                        }
                        dealWithVideo();
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_TAG) {
            if (data == null) {
                return;
            }


            // Ids of the default tags chosen in the editor are matched against tagBeans to rebuild
            // the flow-layout selection. Each id marks every position whose id equals it.
            ArrayList<String> tagIds = (ArrayList<String>) data.getSerializableExtra("tag_default_id");

            if (tagIds.size() > 0) {
                Set<Integer> set = new HashSet<>();

                for (int i = 0; i < tagBeans.size(); i++) {
                    for (String id : tagIds) {
                        if (id.equals(tagBeans.get(i).getId())) {
                            set.add(i);
                        }
                    }
                }
                tagAdapter.setSelectedList(set);
            } else {
                // With no default ids returned, both the selected views and the adapter's
                // pre-checked list are cleared so the layout shows nothing selected.
                tfl_tag.getmSelectedView().clear();
                tagAdapter.getPreCheckedList().clear();
                tfl_tag.onChanged();
            }

            // Both maps are replaced by every return from the editor, even when the editor sends
            // no value for a key.
            unDefaultId = (HashMap<String, ArrayList<String>>) data.getSerializableExtra("tag_un_default_id");
            tag_un_default = (HashMap<String, ArrayList<Integer>>) data.getSerializableExtra("tag_un_default");
        }
    }

    /**
     * Shows the video's preview in iv_video, then grabs a frame, writes it to a JPEG file,
     * compresses it again with CompressHelper, and uploads it as the cover. The video itself is
     * uploaded only after the cover succeeds. The network progress stays up until one of those
     * steps fails or the video upload ends. When no frame can be read, it stops with a failure
     * toast.
     */
    private void dealWithVideo() {
        showProgress_Net();
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.color_f6)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this).load(selVideoPath).apply(options).into(iv_video);
        fl_video_del.setVisibility(View.VISIBLE);
        Bitmap frame = getLocalVideoBitmap(selVideoPath);
        if (frame == null) {
            closeProgress_Net();
            toast("视频上传失败, 请稍后再试");
            return;
        }
        File file = compressImage(frame);
        if (file != null) {
            File compressedImageFile = new File(CompressHelper.getDefault(getApplicationContext()).compressToFile(file).getAbsolutePath());

            paramsMap.put("content-md5", UpYunUtils.md5Hex(compressedImageFile));
            UploadEngine.getInstance().formUpload(compressedImageFile, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), videoUrlCompleteListener, progressVidoListener);
        }
    }

    /**
     * On a cover upload that reports code 200, stores the cover URL and starts the video upload.
     * Any other outcome closes the progress and shows the failure toast.
     */
    private UpCompleteListener videoUrlCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String response, Exception error) {
            Gson gson = new Gson();
            if (isSuccess) {
                YouPaiYunBean youPaiYunBean = gson.fromJson(response, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    thumbUrl = youPaiYunBean.getUrl();
                    uploadVideo();
                } else {
                    closeProgress_Net();
                    toast("视频上传失败, 请稍后再试");
                }
            } else {
                closeProgress_Net();
                toast("视频上传失败, 请稍后再试");
            }
        }
    };

    /**
     * Uploads the original path of the first picked video, not selVideoPath, and reports to
     * videoCompleteListener.
     */
    private void uploadVideo() {
        File file = new File(selectVideoList.get(0).getPath());

        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), videoCompleteListener, progressVidoListener);
    }

    /**
     * Last step of the video chain: stores the video URL on code 200. Success and failure both
     * close the network progress.
     */
    private UpCompleteListener videoCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String response, Exception error) {
            Gson gson = new Gson();
            if (isSuccess) {
                YouPaiYunBean youPaiYunBean = gson.fromJson(response, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    video_success_url = youPaiYunBean.getUrl();
                    closeProgress_Net();
                } else {
                    closeProgress_Net();
                    toast("视频上传失败, 请稍后再试");
                }
            } else {
                closeProgress_Net();
                toast("视频上传失败, 请稍后再试");
            }
        }
    };

    /**
     * Shared by the cover and video uploads; it only writes to the log and does not update the
     * screen.
     */
    private UpProgressListener progressVidoListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
            long progress = contentLength / bytesWrite;

            Log.e("videogo", "上传中" + (100 - progress) + "%");
        }
    };

    /**
     * Returns a frame taken at the retriever's default time, or null when the path is rejected or
     * no frame comes back. The retriever is released in every case.
     */
    public Bitmap getLocalVideoBitmap(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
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
     * Encodes the frame as JPEG, shrinking quality until it fits, and writes the bytes to a
     * timestamp-named file in the public directory. It recycles the input bitmap, so callers must
     * not use that bitmap afterwards. The File is returned even when opening or writing it failed.
     */
    public File compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Quality drops by 10 per pass until the JPEG is at most 500 KB. For example, 100, then
        // 90, then 80. If it never fits, quality goes below 0, which Bitmap.compress rejects.
        while (baos.toByteArray().length / 1024 > 500) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // 新生成文件名字
        String filename = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));

        // The name ends in .png although the bytes written are JPEG. The timestamp has one-second
        // precision.
        File file = new File(FileUtils.getExternalPublicDirectory(), filename + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            try {
                out.write(baos.toByteArray());
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        recycleBitmap(image);
        return file;
    }

    /**
     * Recycles each bitmap, skipping nulls and bitmaps already recycled; a null array does
     * nothing.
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
     * Launch helper whose extra keys, "id", "name" and "range", must match those read in
     * getIntentData.
     */
    public static void getInstance(Context context, String id, String name, int range) {
        Intent intent = new Intent(context, HouseReleaseActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("range", range);
        context.startActivity(intent);
    }

    /**
     * Loads the commission and exposure settings for this category and area, using "100000" for
     * national listings, and pushes them into cv_share, es_v and the national price label. The
     * JSON is unescaped first, then parsed.
     */
    private void getCommissionData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            if (range == 0) {
                jsonObject.put("area_code", area_code);
            } else {
                jsonObject.put("area_code", "100000");
            }
            jsonObject.put("cid", cateId);

            BstRequestClient.getInstance().postNoFilt(this, "ShareCommisson/publishConfig", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        String unescapeJava = StringEscapeUtils.unescapeJava(json);
                        final Gson gson = BstRequestClient.getInstance().getGson();
                        BaseBean baseBean = gson.fromJson(unescapeJava, new TypeToken<BaseBean<CommissionInfoBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            info = (CommissionInfoBean) baseBean.getInfo();

                            cv_share.setExposureHints(info.getPeer_exposure_fee());
                            cv_share.setExposureRate(info.getExposure_fee());
                            cv_share.setVipPrice(info.getVip_price());
                            // VIP details are shown only when the saved VIP flag is "1".
                            cv_share.setShowVip("1".equals(HUtils.getIs_Vip()));//显示vip信息

                            tv_country_price.setText(String.format("(%s元)", info.getPublish_national_fee()));

                            // Premium exposure is offered only when the server sends "1";
                            // otherwise es_v is hidden and reset to its defaults, which is what
                            // es_v.getSelectType() reports at submit.
                            if ("1".equals(info.getPremium_open_exposure())) {
                                es_v.setVisibility(View.VISIBLE);
                                es_v.setSelectData(info.getPremium_exposure_fee());//设置展示服务的处理费用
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
                public void failed(Exception entity) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeButtonText() {
    }

    /**
     * Loads the top-placement prices for this category and area, using "100000" for national
     * listings. The info list must hold at least four integers, and the first four go to top_view.
     * A shorter, non-empty list throws inside the try and is only logged.
     */
    private void getReleaseInfoFee(String id, String area) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cate_id", id);
            if (range == 0) {
                jsonObject.put("area_code", area);
            } else {
                jsonObject.put("area_code", "100000");
            }

            BstRequestClient.getInstance().postNoFilt(this, "information/getRealInfoAmount", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        Gson gson = new Gson();
                        RequestBean requestBean = gson.fromJson(json, RequestBean.class);
                        if (requestBean.getCode() == 0) {
                            JsonVipData data = gson.fromJson(json, JsonVipData.class);
                            if (data.getInfo() != null && data.getInfo().size() > 0) {
                                List<Integer> info = data.getInfo();
                                top_view.setTopData(info.get(0), info.get(1), info.get(2), info.get(3), -1);//设置置顶的信息
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception entity) {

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
     * 从接口中获取标签数据
     */
    private void getTagData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(this, "v1/house/attribute", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        final Gson gson = BstRequestClient.getInstance().getGson();
                        BaseBean<ArrayList<HouseReleaseTagBean>> baseBean = gson.fromJson(json, new TypeToken<BaseBean<ArrayList<HouseReleaseTagBean>>>() {
                        }.getType());
                        // Only a zero code loads the tree. The tree is kept in tagList for the tag
                        // editor and flattened into the default tag list.
                        if (baseBean.getCode() == 0) {
                            tagList = baseBean.getInfo();
                            dealWithTag(tagList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception entity) {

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
     * Rebuilds tagBeans from the default children of each top-level tag, in tree order. Every
     * parent must have a non-null son list.
     */
    private void dealWithTag(ArrayList<HouseReleaseTagBean> tagList) {
        if (tagList != null) {
            tagBeans.clear();
            for (int i = 0; i < tagList.size(); i++) {
                List<HouseReleaseTagBean> son = tagList.get(i).getSon();
                for (int j = 0; j < son.size(); j++) {
                    if ("1".equals(son.get(j).getIs_default())) {
                        tagBeans.add(son.get(j));
                    }
                }
            }
            tagAdapter.notifyDataChanged();
        }
    }

    /**
     * Builds the listing payload from the form, the uploaded media URLs and the commission
     * settings, then posts it. Photos go out as a JSON array string, or "" when none were
     * uploaded. Share fields are added only when commission is open, and vip_fee only when VIP is
     * open. The four tag groups are read by type "1" to "4" through getHouseCateIds. The progress
     * is closed in finish whatever the outcome.
     */
    private void upLoadNoPiac() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", edtTitle.getText().toString());//标题
            jsonObject.put("is_top", isTop);
            jsonObject.put("amount", top_view.getTopMoney());
            jsonObject.put("top_time", top_view.getTopCount());
            jsonObject.put("images", urlList.size() > 0 ? new Gson().toJson(urlList) : "");//图片链接
            jsonObject.put("cate_id", cateId);
            jsonObject.put("area", range == 0 ? area_code : "100000");
            jsonObject.put("description", edt_introduce.getText().toString());//描述
            jsonObject.put("mobile", edtPhone.getText().toString());//联系电话
            jsonObject.put("address", tv_address.getText().toString());//地址
            jsonObject.put("contacts", edtName.getText().toString());//联系人
            jsonObject.put("lat", lat);//经纬度
            jsonObject.put("lng", lon);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("address_detail", edt_address_info.getText().toString());
            jsonObject.put("video_cover", thumbUrl);
            jsonObject.put("video", video_success_url);
            CommissionData commissionData = cv_share.getCommissionData();

            jsonObject.put("open_commission", commissionData.isIs_open_commission() ? "1" : "0");
            jsonObject.put("commands", pv.getPassword());
            // 是否开启分享
            if (commissionData.isIs_open_commission()) {
                jsonObject.put("share_number", commissionData.getExposure_counts());
                jsonObject.put("share_prov_code", commissionData.getProvince_code());
                jsonObject.put("share_city_code", commissionData.getCity_code());
                jsonObject.put("share_area_code", commissionData.getDistrict_code());
                jsonObject.put("share_prov_name", commissionData.getShare_prov_name());
                jsonObject.put("share_city_name", commissionData.getShare_city_name());
                jsonObject.put("share_area_name", commissionData.getShare_area_name());
                jsonObject.put("peer_exposure_fee", commissionData.getPeer_exposure_fee());
            }
            // 是否开启VIP
            if (commissionData.isIs_open_vip())
                jsonObject.put("vip_fee", commissionData.getVip_price());

            jsonObject.put("types", type);
            jsonObject.put("rent_type", rbWhole.isChecked() ? "1" : "2");
            jsonObject.put("decoration", getHouseCateIds("1"));
            jsonObject.put("features", getHouseCateIds("2"));
            jsonObject.put("configuration", getHouseCateIds("3"));
            jsonObject.put("rental_requirements", getHouseCateIds("4"));
            jsonObject.put("space", rh_iv.getSpace());
            // Each number is extracted from the wheel label chosen earlier; these fields are null
            // when the wheel was never used.
            jsonObject.put("room_number", StringUtil.getNumFromString(mRoom));
            jsonObject.put("hall_number", StringUtil.getNumFromString(mHall));
            jsonObject.put("toilet_number", StringUtil.getNumFromString(mToilet));
            jsonObject.put("face", rh_iv.getFace());
            jsonObject.put("floor", StringUtil.getNumFromString(rh_iv.getHouseFloor()));
            jsonObject.put("all_floor", StringUtil.getNumFromString(rh_iv.getHouseTotalFloor()));
            jsonObject.put("panorama", rh_iv.getPanorama());
            jsonObject.put("price", rh_iv.getPrice());
            jsonObject.put("max_price", rh_iv.getMaxPrice());
            jsonObject.put("rental_mode", rh_iv.getRental_model());
            jsonObject.put("yz_exposure_type", es_v.getSelectType());

            BstRequestClient.getInstance().postNoFilt(this, "v1/house/insert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        final Gson gson = BstRequestClient.getInstance().getGson();
                        BaseBean baseBean = gson.fromJson(json, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<ReleaseInfoBean> reBase = gson.fromJson(json, new TypeToken<BaseBean<ReleaseInfoBean>>() {
                            }.getType());
                            ReleaseInfoBean bean = reBase.getInfo();
                            // Both ids 0 means nothing is left to pay. The posted EventBean
                            // reaches onMoonEvent here too, and the success screen opens with the
                            // new info id. Otherwise the payment screen opens with the order,
                            // amount and title, and this page stays open.
                            if (bean.getOid() == 0 && bean.getOrder_id() == 0) {
                                EventBus.getDefault().post(new EventBean(0));
                                Intent intent = new Intent(HouseReleaseActivity.this, ReleaseSuccessActivity.class);
                                intent.putExtra("id", "" + bean.getInfo_id());
                                intent.putExtra("tool", "tool");
                                startActivity(intent);
                                HouseReleaseActivity.this.finish();
                            } else {
                                String orderId = bean.getOrder_id() + "";
                                String title = bean.getTitle() + "";
                                Intent intent = new Intent(HouseReleaseActivity.this, PayOrderActivity.class);
                                intent.putExtra("orderId", "" + orderId);
                                intent.putExtra("amount", "" + bean.getAmount());
                                intent.putExtra("title", "" + title);
                                intent.putExtra("info_id", bean.getInfo_id() + "");
                                intent.putExtra("type", "1");
                                startActivity(intent);
                            }
                        } else if (baseBean.getCode() == -108) {
                            ToastUtil.showToast(baseBean.getMessage());
                        } else {
                            ToastUtil.showToast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception entity) {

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
     * Clears each required field's red mark once it has text. On every change it stores the
     * contact name under "user_input_name", or "" when the name field is empty.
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
            if (edtTitle.length() > 0) {
                edtTitle.setBackgroundResource(0);
            }
            if (edtName.length() > 0) {
                edtName.setBackgroundResource(0);

                SharedPrefHelper.putString(HouseReleaseActivity.this,
                        "user_input_name", edtName.getText().toString());
            } else {
                SharedPrefHelper.putString(HouseReleaseActivity.this,
                        "user_input_name", "");
            }
            if (edtPhone.length() > 0) {
                edtPhone.setBackgroundResource(0);
            }
        }
    };

    /**
     * Any EventBean on the bus closes this page, including the one posted after a free listing
     * succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventBean bean) {
        finish();
    }

    // 上传图片
    private List<String> urlList = new ArrayList<>();
    /**
     * Count of photos uploaded in the current submit; it is reset in releaseInfoData.
     */
    private int uploadedCount = 0;
    /**
     * Local paths of the photos to upload, preferring compressed paths. The photo adapter displays
     * this same list.
     */
    private ArrayList<String> selStringImageList = new ArrayList<>();
    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };
    /**
     * Called once per photo upload. Each success with code 200 appends its URL and bumps the
     * count. When the count equals the number of selected photos, the listing is posted. Any
     * failure closes the progress and shows a toast, and because the count then never reaches the
     * total, no listing is posted for that attempt.
     */
    private UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String response, Exception error) {
            Gson gson = new Gson();
            try {
                if (isSuccess) {
                    //上传成功之后拿到返回值的逻辑
                    YouPaiYunBean youPaiYunBean = gson.fromJson(response, YouPaiYunBean.class);
                    if (youPaiYunBean.getCode() == 200) {
                        uploadedCount++;
                        urlList.add(youPaiYunBean.getUrl());

                        if (uploadedCount == selStringImageList.size()) {
                            upLoadNoPiac();
                        }
                    } else {
                        closeProgress();
                        toast("图片上传失败,请稍后再试!" + response);
                    }
                } else {
                    closeProgress();
                    toast("图片上传失败,请稍后再试!" + response);
                }
            } catch (Exception e) {
                closeProgress();
                toast("图片上传失败,请稍后再试!" + e.getMessage());
                e.printStackTrace();
            }
        }
    };

    /**
     * Unregisters from the bus to match beforeSetView. The dialog reference is dropped without
     * dismissing the dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (selectLocDialog != null) {
            selectLocDialog = null;
        }
    }

}

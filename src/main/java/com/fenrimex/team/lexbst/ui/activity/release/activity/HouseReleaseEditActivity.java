/*
 * Edits an existing house listing. The listing is named by the info_id extra: its detail is loaded
 * from the server, the form is filled from it, and the user can change text fields, photos, the
 * video, tags, the address area and the top and commission options. Pressing release validates the
 * required fields and uploads any new local photos through the upload engine. It then posts the
 * whole form to the update endpoint and opens either the success screen or the payment screen,
 * based on the returned order ids. A change of address area goes through its own request and takes
 * effect only once the server accepts it, either at once or after the DIFFERENCE_PRICE event
 * arrives for a price-difference payment. State is shared in fields: the Common* values hold a
 * pending area, the tag maps hold non-default tag selections, and the url lists are filled by
 * asynchronous upload callbacks before the final submit.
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
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleasePhotoAdapter;
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleaseTagMoreAdapter;
import com.fenrimex.team.lexbst.ui.activity.release.bean.HouseInfoBean;
import com.fenrimex.team.lexbst.ui.activity.release.bean.HouseInfoDetailBean;
import com.fenrimex.team.lexbst.ui.activity.release.bean.HouseInfoInfoHouseBean;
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
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.FileUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.PopUtil;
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
 * 房屋发布
 */

public class HouseReleaseEditActivity extends BaseActivity implements View.OnClickListener, SelectLocDialog.MapChoiceListener {

    /**
     * Starts this screen for one listing. getIntentData reads the info_id extra back, and the
     * detail, area-change and update requests are all keyed on it, so a null id reaches every
     * request as a missing field.
     */
    public static void getInstance(Context context,String info_id) {
        Intent intent = new Intent(context, HouseReleaseEditActivity.class);
        intent.putExtra("info_id", info_id);
        context.startActivity(intent);
    }

    private TextView tvTitle;
    private View llType;
    private RadioButton rbWhole, rbSingle;
    private RadioGroup rgType;
    private View ll_tag;
    private TagFlowLayout tfl_tag;
    private List<HouseReleaseTagBean> tagBeans = new ArrayList<>();
    private ReleaseHouseInfoView rh_iv;
    private ArrayList<String> houseRoom = new ArrayList<>();
    private ArrayList<String> houseOffice = new ArrayList<>();
    private ArrayList<String> houseToilet = new ArrayList<>();
    private ArrayList<String> houseOrientation = new ArrayList<>();
    private ArrayList<String> houseFloor = new ArrayList<>();
    private ArrayList<String> houseTotalFloor = new ArrayList<>();
    /**
     * Room, hall and toilet labels. The house-type wheel sets them to option labels;
     * initHouseInfoData sets them to the raw numbers from the server. upLoadNoPiac passes them
     * through StringUtil.getNumFromString, so either form is accepted.
     */
    private String mRoom, mHall, mToilet;
    private TopView top_view;
    private SelectLocDialog selectLocDialog = null;
    private TextView tv_address;
    /**
     * Written by the top_view listener and sent as is_top in the update request.
     */
    private int isTop = 0; //0是不置顶，1是置顶
    private ImageView ivOpen;
    private HouseReleaseTagMoreAdapter tagAdapter;
    private CommissionView cv_share;
    private ForwardCommissionView commissionView;
    private CityPickerView mCityPickerView;

    /**
     * Filled by the commission response. While it is still null, the share and VIP explanation
     * dialogs return without showing anything.
     */
    private CommissionInfoBean info;
    private PasswordView pv;
    /**
     * Set by the pv open listener path through cv_share's charge callback, together with a call to
     * changeButtonText.
     */
    private boolean mOpenVip;

    /**
     * Written only by cv_share's onExposure callback.
     */
    private boolean mExposure; //曝光独享

    private String info_id;

    /**
     * Names of the listing's current province, city and district, filled by the areas/pca
     * response. Both city pickers use them as the preselected position, so they are null until
     * that response arrives.
     */
    private String province;
    private String city;
    private String district;

    /**
     * Upload form parameters shared by every photo, cover and video upload. Each upload overwrites
     * content-md5 with the hash of its own file just before formUpload is called.
     */
    private final Map<String, Object> paramsMap = new HashMap<>();

    /**
     * The order matters. initView assigns cv_share before initDialog attaches listeners to it, and
     * getIntentData sets info_id before getInfoData sends it. EventBus is registered before any
     * request, so events that arrive while requests are running are delivered here.
     */
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        EventBus.getDefault().register(this);
        getIntentData();
        initView();
        getHouseInfoData();
        initDialog();
        initYouPaiYun();
        getInfoData();
    }

    /**
     * 初始化有拍云参数
     */
    private void initYouPaiYun() {
        // The bucket, save path pattern and return-url are fixed once here and reused by all
        // uploads. The {year}{mon}{day} and {random32}{.suffix} placeholders in the save key are
        // filled in by the upload service.
        paramsMap.put("bucket", Consts.SPACE); // 设置空间名
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");//设置路径
        paramsMap.put("return-url", "httpbin.org/post");//图片服务器返回URL  必填

        //图片处理
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "thumb");
            jsonObject.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");// 根据实际情况替换
            jsonObject.put("save_as", "/path/to/wm_102.jpg"); //处理结果保存路径
            jsonObject.put("notify_url", "http://httpbin.org/post");// 根据实际情况介入回调URL
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        paramsMap.put("apps", jsonArray);//多个图片处理
    }

    /**
     * 初始化对话框；
     */
    private void initDialog() {
        // One ForwardCommissionView instance serves both explanation dialogs. Its title and
        // content are replaced before each show.
        commissionView = new ForwardCommissionView(this);
        mCityPickerView = new CityPickerView();
        // The single city picker is also reconfigured by showAddress_city. Each of the two paths
        // sets its own config and listener right before showing it, so whichever opened last owns
        // the selection callback.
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

                // Preselects the picker using the province, city and district names, which stay
                // null until getAreaInfo has returned.
                CityConfig cityConfig = new CityConfig.Builder()
                        .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)//显示类别，省市区三级联动或省市二级联动
                        .title("选择城市")
                        .confirTextColor("#333333")
                        .cancelTextColor("#333333")
                        .titleTextColor("#333333")
                        .province(province)
                        .city(city)
                        .district(district)
                        .provinceCyclic(false)//省份滚轮是否可以循环滚动
                        .cityCyclic(false)//城市滚轮是否可以循环滚动
                        .districtCyclic(false)//区县滚轮是否循环滚动
                        .build();

                mCityPickerView.setConfig(cityConfig);
                mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        // Only changes the share area inside cv_share. The listing's own address
                        // and area code are left alone.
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

        // Both toggles record the new state and then call changeButtonText.
        cv_share.setOnChargeListener(new CommissionView.OnChargeListener() {
            @Override
            public void onExposure(boolean islOpen) {
                mExposure = islOpen;
                changeButtonText();
            }

            @Override
            public void onOpenVip(boolean islOpen) {
                mOpenVip = islOpen;
                changeButtonText();
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        info_id = intent.getStringExtra("info_id");
    }

    private void initView() {
        tvTitle = findViewById(R.id.title_text);
        // The shared title bar's more button is hidden here, and its back area finishes the screen
        // through onClick.
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        llType = findViewById(R.id.ll_type);
        rbWhole = findViewById(R.id.rb_whole);
        rbSingle = findViewById(R.id.rb_single);
        rgType = findViewById(R.id.rg_type);
        ll_tag = findViewById(R.id.ll_tag);
        tfl_tag = findViewById(R.id.tfl_tag);

        rh_iv = findViewById(R.id.rh_iv);
        // Each callback opens a bottom wheel over one of the option lists filled by
        // getHouseInfoData, then writes the chosen label back into rh_iv.
        rh_iv.setOnReleaseHouseInfoListener(new ReleaseHouseInfoView.ReleaseHouseInfoListener() {
            @Override
            public void onHouseType() {
                PopUtil.alertBottomWheelMultipleOption(HouseReleaseEditActivity.this, houseRoom, houseOffice,
                        houseToilet, "请选择户型", new PopUtil.OnWheelViewMultipleClick() {
                            @Override
                            public void onClick(View view, int room, int office, int toilet) {
                                // The shown house type is the three chosen labels joined in order.
                                // The labels are also kept one by one so upLoadNoPiac can extract
                                // room, hall and toilet numbers separately.
                                rh_iv.setHouseType(houseRoom.get(room) + houseOffice.get(office) + houseToilet.get(toilet));
                                mRoom = houseRoom.get(room);
                                mHall = houseOffice.get(office);
                                mToilet = houseToilet.get(toilet);
                            }
                        });
            }

            @Override
            public void onOrientation() {
                PopUtil.alertBottomWheelSingleOption(HouseReleaseEditActivity.this, houseOrientation, "请选择朝向", new PopUtil.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        rh_iv.setHouseOrientation(houseOrientation.get(postion));
                    }
                });
            }

            @Override
            public void onFloor() {
                PopUtil.alertBottomWheelSingleOption(HouseReleaseEditActivity.this, houseFloor, "请选择朝向", new PopUtil.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        rh_iv.setHouseFloor(houseFloor.get(postion));
                    }
                });
            }

            @Override
            public void onTotalFloor() {
                PopUtil.alertBottomWheelSingleOption(HouseReleaseEditActivity.this, houseTotalFloor, "请选择朝向", new PopUtil.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        rh_iv.setHouseTotalFloor(houseTotalFloor.get(postion));
                    }
                });
            }
        });

        top_view = findViewById(R.id.top_view);
        // Stores the top choice so the update request sends it as is_top.
        top_view.setOnTopListener(new PaymentSelectView.OnTopListener() {
            @Override
            public void onTop(int isTop) {
                HouseReleaseEditActivity.this.isTop = isTop;
                changeButtonText();
            }
        });

        tv_address = findViewById(R.id.tv_address);

        View llOpen = findViewById(R.id.ll_open);
        llOpen.setOnClickListener(this);
        ivOpen = findViewById(R.id.iv_open);

        findViewById(R.id.btn_release_info).setOnClickListener(this);
        cv_share = findViewById(R.id.cv_share);

        pv = findViewById(R.id.pv);
        // Sets pv's status from whether the stored VIP flag equals "1".
        pv.setStatus("1".equals(HUtils.getIs_Vip()));
        pv.setOnIPasswordListener(new PasswordView.IPasswordListener() {
            @Override
            public void onOpen(boolean isOpen) {
                // Passes pv's open state on to cv_share, which in turn reports the VIP change
                // through onOpenVip.
                cv_share.setOpenVip(isOpen);
            }
        });

        View fl_photo = findViewById(R.id.fl_photo);
        fl_photo.setOnClickListener(this);
        iv_video = findViewById(R.id.iv_video);
        iv_video.setOnClickListener(this);
        fl_video_del = findViewById(R.id.fl_video_del);
        fl_video_del.setOnClickListener(this);
        // Horizontal photo strip. The adapter is given selStringImageList itself, so changing that
        // list and calling notifyDataSetChanged is enough to update what is shown.
        RecyclerView hrv_photo = findViewById(R.id.hrv_photo);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hrv_photo.setLayoutManager(linearLayoutManager);
        photoAdapter = new HouseReleasePhotoAdapter();
        photoAdapter.bindToRecyclerView(hrv_photo);
        photoAdapter.setNewData(selStringImageList);
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // selectList and selStringImageList are filled in step by onActivityResult and
                // initHouseInfoData, so the same position is removed from both. This keeps the
                // gallery preselection in line with the strip, and the size check keeps the first
                // removal from going out of range.
                if (selectList.size() > position) {
                    selectList.remove(position);
                }
                selStringImageList.remove(position);
                photoAdapter.notifyDataSetChanged();
            }
        });

        tagAdapter = new HouseReleaseTagMoreAdapter(tagBeans);
        tfl_tag.setAdapter(tagAdapter);
        edtTitle = findViewById(R.id.edt_title);
        edt_introduce = findViewById(R.id.edt_introduce);
        // While the introduction text can scroll, the parent is asked not to intercept touches so
        // the finger scrolls the text instead of the page. The request is withdrawn on ACTION_UP,
        // and returning false leaves normal EditText handling in place.
        edt_introduce.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.edt_introduce) {
                if (canVerticalScroll(edt_introduce)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        });
        edtName = findViewById(R.id.edt_name);
        edtPhone = findViewById(R.id.edt_phone);
        // One watcher serves all three required fields and checks all of them on every change.
        edtTitle.addTextChangedListener(textWatcher);
        edtName.addTextChangedListener(textWatcher);
        edtPhone.addTextChangedListener(textWatcher);
        edt_address_info = findViewById(R.id.edt_address_info);
        ll_address = findViewById(R.id.ll_address);
        ll_address.setOnClickListener(this);
        es_v = (ExposureSelectView) findViewById(R.id.es_v);
        View fl_more = findViewById(R.id.fl_more);
        fl_more.setOnClickListener(this);


    }

    /**
     * 判断EditText是否可以垂直滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        // scrollRange is the text layout height minus the visible content height. For example, a
        // layout 500 tall in a 300 view with 20 padding on each side gives 500 - 260 = 240. With
        // scrollY 0 the result is true because 0 < 239. A short text, say range -100, gives false
        // because 0 > 0 and 0 < -101 both fail.
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) return false;
        return scrollY > 0 || scrollY < scrollRange - 1;
    }

    /**
     * Maps a parent tag id to indices inside that parent's son list. It is rebuilt by
     * getSelectData and passed to the tag screen as its current selection.
     */
    private HashMap<String, ArrayList<Integer>> tagSelect = new HashMap<>();

    /**
     * Turns the flow-layout selection, which holds positions in tagBeans, into per-parent son
     * indices. It then merges in the non-default selections kept in tag_un_default, so the tag
     * screen receives both kinds together.
     */
    private void getSelectData() {
        //获取已选中的tag
        Set<Integer> selectedList = tfl_tag.getSelectedList();
        tagSelect.clear();
        if (selectedList.size() > 0) {
            for (Integer integer : selectedList) {
                int position = integer;
                // Grouped by the selected tag's pid. The list for a pid is created the first time
                // that pid is seen and reused for later tags of the same parent.
                ArrayList<Integer> integerSet = tagSelect.get(tagBeans.get(position).getPid());
                if (integerSet == null) {
                    integerSet = new ArrayList<>();
                }
                // Finds the selected tag's index by comparing names across every parent's son
                // list, and stops at the first match. For example, a tag named X that is third
                // among its parent's sons adds index 2. When two parents share a name, the index
                // comes from the first parent in tagList.
                outer:
                for (int i = 0; i < tagList.size(); i++) {
                    List<HouseReleaseTagBean> tagBeans1 = tagList.get(i).getSon();
                    for (int j = 0; j < tagBeans1.size(); j++) {
                        if (tagBeans1.get(j).getName().equals(tagBeans.get(position).getName())) {
                            integerSet.add(j);
                            break outer;
                        }
                    }
                }
                tagSelect.put(tagBeans.get(position).getPid(), integerSet);
            }
        }
        //将默认未选的和筛选选中的加到已选列表中去
        if (tag_un_default != null && tag_un_default.size() > 0) {
            if (tagSelect.size() > 0) {
                for (Map.Entry<String, ArrayList<Integer>> entry : tag_un_default.entrySet()) {
                    if (tagSelect.get(entry.getKey()) != null && tagSelect.get(entry.getKey()).size() > 0) {
                        ArrayList<Integer> integerSet = tagSelect.get(entry.getKey());
                        integerSet.addAll(tag_un_default.get(entry.getKey()));
                        tagSelect.put(entry.getKey(), integerSet);
                    } else {
                        tagSelect.put(entry.getKey(), entry.getValue());
                    }
                }
            } else {
                // With no default tag selected, the whole non-default map is copied over as is.
                tagSelect.putAll(tag_un_default);
            }
        }

    }

    private void getHouseInfoData() {
        // Each list is cleared before refilling, so repeated calls do not duplicate wheel options.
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
     * Both maps are rebuilt by dealWithTag from the loaded detail and replaced by the tag screen's
     * result. They can become null if that result lacks the extras, which is why every reader
     * checks for null first.
     */
    private HashMap<String, ArrayList<String>> unDefaultId;//非默认标签中已选中的id，按类型分组
    private HashMap<String, ArrayList<Integer>> tag_un_default;//非默认标签中已选中的下标，按父标签分组
    /**
     * cateId and type come from the loaded detail. cateId is sent with the fee, commission and
     * update requests; type picks the layout in initType and is sent as types.
     */
    private String cateId, type;
    /**
     * Must stay distinct from 0 (map screen) and 188 (media picker), because onActivityResult
     * tells the three results apart by request code alone.
     */
    private static final int REQUEST_CODE_TAG = 0b01100101;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_video:
                // Sets isImage before opening the picker, because photo and video picks both
                // return under request code 188.
                isImage = false;
                chooseVideo();
                break;
            case R.id.fl_video_del:
                // Clears every piece of video state, so the next update sends empty video and
                // cover values and the picker starts with no preselection.
                iv_video.setImageResource(R.drawable.icon_release_video_not_required);
                selectVideoList.clear();
                selVideoPath = "";
                thumbUrl = "";
                video_success_url = "";
                fl_video_del.setVisibility(View.GONE);
                break;
            case R.id.fl_more:
                //发布房屋信息功能二级分类及其标签
                if (tagList != null) {
                    getSelectData();
                    Intent intent = new Intent(this, HouseReleaseTagActivity.class);
                    intent.putParcelableArrayListExtra("tag", tagList);
                    intent.putExtra("tag_select", tagSelect);
                    startActivityForResult(intent, REQUEST_CODE_TAG);
                }
                break;
            case R.id.ll_address:
                showAddress_city();
                break;
            case R.id.ll_open:
                // Toggles the detail panel, then picks the arrow icon from the new visibility.
                rh_iv.setVisibility(rh_iv.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                ivOpen.setImageResource(rh_iv.getVisibility() == View.GONE ? R.drawable.icon_release_house_down : R.drawable.icon_release_house_up);
                break;
            case R.id.fl_photo:
                //相册
                isImage = true;
                choosePhoto();
                break;

            case R.id.btn_release_info:
                releaseInfoData();
                break;

        }
    }

    /**
     * 相册
     */
    private void choosePhoto() {
        // Allows up to 9 images and preselects selectList, which includes the server images added
        // by initHouseInfoData. The result arrives under request code 188 and is read as photos
        // because isImage was set to true.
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

    private EditText edtTitle;
    private EditText edtName;
    private EditText edtPhone;
    private EditText edt_introduce;
    private View ll_address;
    private EditText edt_address_info;
    private ExposureSelectView es_v;
    private ImageView iv_video;
    private View fl_video_del;
    private boolean isImage;

    /**
     * Required fields are checked in a fixed order: title, introduction, name, phone, then pv and
     * cv_share. The first empty text field gets the empty background, takes focus and shows its
     * own hint as the toast, and nothing is uploaded.
     */
    private void releaseInfoData() {
        if (TextUtils.isEmpty(edtTitle.getText().toString())) {
            edtTitle.setBackgroundResource(R.drawable.bg_edt_empty);
            edtTitle.requestFocus();
            ToastUtil.showLongToast(edtTitle.getHint().toString());
            return;
        }
        else if (TextUtils.isEmpty(edt_introduce.getText().toString())) {
            edt_introduce.setBackgroundResource(R.drawable.bg_edt_empty);
            edt_introduce.requestFocus();
            ToastUtil.showLongToast(edt_introduce.getHint().toString());
            return;
        }
        else if (TextUtils.isEmpty(edtName.getText().toString())) {
            edtName.setBackgroundResource(R.drawable.bg_edt_empty);
            edtName.requestFocus();
            ToastUtil.showLongToast(edtName.getHint().toString());
            return;
        }
        else if (TextUtils.isEmpty(edtPhone.getText().toString())) {
            edtPhone.setBackgroundResource(R.drawable.bg_edt_empty);
            edtPhone.requestFocus();
            ToastUtil.showLongToast(edtPhone.getHint().toString());
            return;
        }
        else if (!pv.checkEmpty()) {
            return;
        }
        else if (!cv_share.checkEmpty()) {
            return;
        }
        // Clears the results of any earlier attempt before uploading, so a retry after a failed
        // upload starts counting from zero. The progress dialog shown here is closed by the update
        // request's finish callback or by an upload failure.
        urlList.clear();
        locData.clear();
        uploadedCount = 0;
        showProgress();
        // With no photos at all, the update is posted directly without any upload.
        if (selStringImageList != null && selStringImageList.size() < 1) {
            upLoadNoPiac();
        } else {
            upLoad();
        }
    }

    private List<LocalMedia> selectList = new ArrayList<>();
    private List<LocalMedia> selectVideoList = new ArrayList<>();
    private ArrayList<String> selStringImageList = new ArrayList<>();
    private HouseReleasePhotoAdapter photoAdapter;

    /**
     * Splits the shown photos. Paths that start with http are treated as already uploaded and go
     * straight into urlList; the rest are uploaded one by one. completeListener appends each new
     * url and, once uploadedCount equals locData.size(), calls upLoadNoPiac. As a result, the
     * final order lists remote images first and then uploads in the order they complete. For
     * example, [http a, local b, http c] becomes [a, c, b'].
     */
    private void upLoad() {
        for (String url : selStringImageList) {
            if (!url.startsWith("http")) {
                locData.add(url); //本地资源 需要上传
            } else {
                urlList.add(url); //网络资源
            }
        }
        if (locData.size() > 0) {
            for (int i = 0; i < locData.size(); i++) {
                File file = new File(locData.get(i));
                paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
                UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener, progressListener);
            }
        } else {
            upLoadNoPiac();
        }
    }

    /**
     * 获取 房屋标签对应的id
     *
     * @param type
     * @return
     */
    private String getHouseCateIds(String type) {
        // Groups the ids of the selected default tags by their type and adds the non-default ids
        // from unDefaultId. It then returns the ids for one type as text. List.toString gives
        // "[12, 15]", and the substring drops the brackets, giving "12, 15". A type with no entry,
        // or with an empty list ("[]"), gives "".
        Set<Integer> selectedList = tfl_tag.getSelectedList();
        HashMap<String, ArrayList<String>> params = new HashMap<>();
        if (selectedList.size() > 0) {
            for (Integer integer : selectedList) {
                int position = integer;
                ArrayList<String> tagIds = params.get(tagBeans.get(position).getType());
                if (tagIds == null) {
                    tagIds = new ArrayList<>();
                }
                tagIds.add(tagBeans.get(position).getId());
                params.put(tagBeans.get(position).getType(), tagIds);
            }
        }
        if (unDefaultId != null && unDefaultId.size() > 0) { //将默认未选的和筛选选中的加到提交列表中去
            for (Map.Entry<String, ArrayList<String>> entry : unDefaultId.entrySet()) {
                if (params.get(entry.getKey()) != null && params.get(entry.getKey()).size() > 0) {
                    ArrayList<String> tagIds = params.get(entry.getKey());
                    tagIds.addAll(entry.getValue());
                    params.put(entry.getKey(), tagIds);
                } else {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return params.get(type) == null ? "" : params.get(type).toString().substring(1, params.get(type).toString().length() - 1);
    }

    /**
     * The Common* fields hold an area picked but not yet accepted by the server. callBackSuccess
     * copies them into lat, lon, area_code and FirstAddress, which the update request reads.
     */
    private String CommonAreaCode = ""; //选择后的区域编码
    private String area_code, areaCode; //areaCode 是信息原有的地址编码，切换地址成功后的编码放在 area_code 中
    private double CommonLat, CommonLng; //选择后的经纬度
    private String Commonaddress = ""; //选择后的地址
    private double lat, lon;
    private String FirstAddress = "";

    /**
     * On a pick, the district name is rejected if it is contained in the literal 市辖区, which
     * includes an exact match and an empty name. Otherwise the district code and the joined
     * province, city and district names are stored as pending and their coordinates are requested.
     */
    private void showAddress_city() {
        CityConfig cityConfig = new CityConfig.Builder()
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)//显示类别，省市区三级联动或省市二级联动
                .title("选择地址")
                .confirTextColor("#333333")
                .cancelTextColor("#333333")
                .titleTextColor("#333333")
                .province(province)
                .city(city)
                .district(district)
                .provinceCyclic(false)//省份滚轮是否可以循环滚动
                .cityCyclic(false)//城市滚轮是否可以循环滚动
                .districtCyclic(false)//区县滚轮是否循环滚动
                .build();

        // Replaces the config and listener that showArea may have set on the same picker.
        mCityPickerView.setConfig(cityConfig);
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                if ("市辖区".contains(district.getName())) {
                    toast("该地区不支持选择");
                } else {
                    CommonAreaCode = district.getId();
                    Commonaddress = province.getName() + city.getName() + district.getName();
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
     * 获取经纬度
     *
     * @param areaCode
     */
    private void getLatLng(String areaCode) {
        // Looks up the coordinates of the picked district and passes them, with the pending code
        // and address, to the area-change request. A non-zero code only shows the server message,
        // and the pending area stays unapplied.
        try {
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("token", HUtils.getToken());
            stringStringHashMap.put("area_code", areaCode);
            JSONObject jsonObject = new JSONObject(stringStringHashMap);
            BstRequestClient.getInstance().postNoFilt(this, "employment/employ/lngLat", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (bean.getCode() == 0) {
                            BaseBean<LatLngDataBean> jsonData = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<LatLngDataBean>>() {
                            }.getType());
                            // Each coordinate is turned into text and parsed back, which accepts
                            // it whether Gson mapped it as a number or as a string.
                            CommonLat = Double.parseDouble(jsonData.getInfo().getLat() + "");
                            CommonLng = Double.parseDouble(jsonData.getInfo().getLng() + "");
                            releaseInfoDifferencePrice(info_id, CommonAreaCode, CommonLat, CommonLng, Commonaddress);
                        } else {
                            toast(bean.getMessage());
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
     * Runs after any of the three watched fields changes.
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
                //去掉空值提示背景
                edtTitle.setBackgroundResource(0);
            }
            if (edtName.length() > 0) {
                edtName.setBackgroundResource(0);
                // The contact name is kept in shared preferences under user_input_name on every
                // edit and reset to "" when the field is emptied.
                SharedPrefHelper.putString(HouseReleaseEditActivity.this, "user_input_name", edtName.getText().toString());
            }else {
                SharedPrefHelper.putString(HouseReleaseEditActivity.this, "user_input_name", "");
            }
            if (edtPhone.length() > 0) {
                edtPhone.setBackgroundResource(0);
            }
        }
    };

    /**
     * Creates the location dialog once and reuses it. The width is set after show(), so the dialog
     * spans the full display width each time.
     */
    private void showLocMap() {
        if (selectLocDialog == null) {
            selectLocDialog = new SelectLocDialog(this, R.style.ActionSheetDialogStyle);
            selectLocDialog.setMapChoiceListener(this);
            selectLocDialog.getWindow().setGravity(Gravity.CENTER);
        }
        selectLocDialog.show();

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = selectLocDialog.getWindow().getAttributes();
        p.width = display.getWidth();
        selectLocDialog.getWindow().setAttributes(p);
    }

    /**
     * Uses the stored selected location as the pending area and shows its address at once, before
     * the server accepts it. Double.parseDouble throws on a null or non-numeric stored value, and
     * nothing here catches that.
     */
    @Override
    public void current_location_rela() {
        CommonLat = Double.parseDouble(HUtils.getLatSelect());
        CommonLng = Double.parseDouble(HUtils.getLngSelect());
        CommonAreaCode = HUtils.getLocAreacodeSelect();
        Commonaddress = HUtils.getCurrentAddress();
        tv_address.setText(HUtils.getCurrentAddress());
        releaseInfoDifferencePrice(info_id, CommonAreaCode, CommonLat, CommonLng, Commonaddress);
        selectLocDialog.dismiss();
    }

    /**
     * 修改信息区域，需要时补差价
     */
    private void releaseInfoDifferencePrice(String releaseInfoId, String areaCode,
                                            double latitude, double longitude, String address) {
        String url = "/user/personal/ChangeInfoArea"; //修改信息区域后调用的接口
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("info_id", releaseInfoId);
            jsonObject.put("area_code", areaCode);
            jsonObject.put("lat", "" + latitude);
            jsonObject.put("lng", "" + longitude);
            jsonObject.put("address", address);
            jsonObject.put("token", HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(this, url, jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        int code = object.getInt("code");
                        if (code == 0) {
                            // info is read as text and parsed again; getString returns a nested
                            // object's JSON text, so an object value also parses.
                            String info = object.getString("info");
                            JSONObject infoObject = new JSONObject(info);
                            int amount = infoObject.getInt("amount");
                            if (amount > 0) {
                                //差价处理
                                String order_id = infoObject.getString("order_id");
                                String unit = infoObject.getString("unit");
                                String amount_s = infoObject.getString("amount");
                                String title = infoObject.getString("title");
                                showDifferencePriceView(order_id, unit, amount_s, title);
                            } else {
                                callBackSuccess();
                            }

                            // Runs in both branches. In the payment branch, area_code still holds
                            // the previously accepted code, or null if none has been accepted, and
                            // a null value is left out of the request by JSONObject.put.
                            getReleaseInfoFee(cateId, area_code);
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
     * Commits the pending area. The commission data is refreshed for the new code, and
     * differencePrice becomes true so the update request sends area_code instead of the original
     * areaCode.
     */
    private void callBackSuccess() {
        getCommissionData(CommonAreaCode); //请求佣金接口，获取佣金信息
        lat = CommonLat;
        lon = CommonLng;
        area_code = CommonAreaCode;
        FirstAddress = Commonaddress;
        tv_address.setText(FirstAddress);
        differencePrice = true;
    }

    private String video_success_url;

    /*************************************************事件*************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig config) {
        // Only DIFFERENCE_PRICE is handled. It closes the difference dialog if it is still open,
        // commits the pending area and reloads the top fees; other EventConfig values are ignored.
        switch (config) {
            case DIFFERENCE_PRICE: {
                if (diffenercePriceView != null) {
                    if (diffenercePriceView.dialog.isShowing()) {
                        diffenercePriceView.dialog.dismiss();
                    }
                }
                callBackSuccess();
                getReleaseInfoFee(cateId, area_code);
            }
            break;
        }
    }

    private DiffenercePriceView diffenercePriceView;

    private void showDifferencePriceView(String order_id, String unit,
                                         String amount, String title) {
        // A new dialog is built each time and replaces the field, so only the latest one can be
        // dismissed by the event handler. The title embeds unit and amount as given; for example,
        // unit 5 and amount 20 gives a price of 5 per day and a difference of 20.
        diffenercePriceView = new DiffenercePriceView(this);
        diffenercePriceView.setTitle("该区域置顶价格为" + unit + "元/天,修改区域需补差价"
                + amount + "元!");
        diffenercePriceView.setCallBackPay(new DiffenercePriceView.CallBackPay() {

            @Override
            public void pay() {
                // Payment type "100" is used for the area difference, while the listing order in
                // upLoadNoPiac uses "1". This screen applies the new area only when the
                // DIFFERENCE_PRICE event arrives.
                Intent intent = new Intent(HouseReleaseEditActivity.this,
                        PayOrderActivity.class);
                intent.putExtra("orderId", order_id);
                intent.putExtra("amount", amount);
                intent.putExtra("title", title);
                intent.putExtra("type", "100");
                startActivity(intent);
            }

        });
        diffenercePriceView.show();
    }

    /**
     * False until an area change has been accepted, and never reset afterwards.
     */
    private boolean differencePrice;

    @Override
    public void select_map_rela() {
        // Request code 0 is handled in onActivityResult, which reads area_code, lat, lon and addr
        // from the result.
        Intent intent = new Intent(this, MapActivity.class);
        startActivityForResult(intent, 0);
        selectLocDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 0 with non-null data is read from the map screen. A missing lat or
        // lon becomes 0.
        if (requestCode == 0) {
            if (resultCode == 0) {
                if (data == null) {
                    return;
                }
                CommonAreaCode = data.getStringExtra("area_code"); //选择的区域编码
                CommonLat = data.getDoubleExtra("lat", 0); //选择的纬度
                CommonLng = data.getDoubleExtra("lon", 0); //选择的经度
                Commonaddress = data.getStringExtra("addr"); //选择的地址
                releaseInfoDifferencePrice(info_id, CommonAreaCode, CommonLat, CommonLng, Commonaddress);
            }
        } else if (requestCode == 188 && resultCode == RESULT_OK) {
            // A media result with no items changes nothing. isImage, set by onClick before the
            // picker opened, decides whether the items are photos or a video.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                if (isImage) {
                    // The photo pick replaces both lists. Each shown path is the compressed path
                    // when the picker compressed the item, otherwise the original path.
                    this.selectList = selectList;
                    selStringImageList.clear();
                    for (LocalMedia localMedia : this.selectList) {
                        Log.e("LocalMedia", localMedia.getPath() + "=-=" + localMedia.isCompressed());
                        if (localMedia.isCompressed()) {
                            selStringImageList.add(localMedia.getCompressPath());
                        } else {
                            selStringImageList.add(localMedia.getPath());
                        }
                    }
                    photoAdapter.notifyDataSetChanged();
                } else {
                    selectVideoList = selectList;
                    // Only the first item is used for video, since chooseVideo allows one
                    // selection.
                    LocalMedia localMedia = selectList.get(0);
                    if (localMedia.isCompressed()) {
                        selVideoPath = localMedia.getCompressPath();
                    } else {
                        selVideoPath = localMedia.getPath();
                    }
                    dealWithVideo();
                }

            }
        } else if (requestCode == REQUEST_CODE_TAG) {
            if (data == null) {
                return;
            }
            // tag_default_id holds ids chosen among default tags. Each is matched against tagBeans
            // to rebuild the flow-layout selection by position. An empty list clears the selected
            // views, the adapter's pre-checked list and then refreshes the layout.
            ArrayList<String> tagId = (ArrayList<String>) data.getSerializableExtra("tag_default_id");
            if (tagId.size() > 0) {
                Set<Integer> integerSet = new HashSet<>();
                for (int i = 0; i < tagBeans.size(); i++) {
                    for (String id : tagId) {
                        if (id.equals(tagBeans.get(i).getId())) {
                            integerSet.add(i);
                        }
                    }
                }
                tagAdapter.setSelectedList(integerSet);
            } else {
                tfl_tag.getmSelectedView().clear();
                tagAdapter.getPreCheckedList().clear();
                tfl_tag.onChanged();
            }
            // Both non-default maps are replaced by the tag screen's values, which may be null if
            // the extras are missing.
            unDefaultId = (HashMap<String, ArrayList<String>>) data.getSerializableExtra("tag_un_default_id");
            tag_un_default = (HashMap<String, ArrayList<Integer>>) data.getSerializableExtra("tag_un_default");
        }
    }

    private String selVideoPath = "";

    /**
     * Video upload runs as a chain. The cover frame goes first through videoUrlCompleteListener,
     * which stores thumbUrl and starts uploadVideo; then videoCompleteListener stores
     * video_success_url and closes the progress dialog. The local preview and delete button appear
     * before any upload finishes.
     */
    private void dealWithVideo() {
        showProgress_Net(); //视频上传，先上传视频的缩略图。
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.color_f6)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this).load(selVideoPath).apply(options).into(iv_video);
        fl_video_del.setVisibility(View.VISIBLE);
        Bitmap frameAtTimeBitmap = getLocalVideoBitmap(selVideoPath);
        // The frame is first shrunk by compressImage to at most 500 KB of JPEG data, then
        // compressed again by CompressHelper before upload.
        File file = frameAtTimeBitmap == null ? null : compressImage(frameAtTimeBitmap);
        // If no frame file is produced, nothing is uploaded and the progress dialog is closed.
        if (file != null) {
            //进行压缩
            File compressdFile = new File(CompressHelper.getDefault(getApplicationContext()).compressToFile(file).getAbsolutePath());
            paramsMap.put("content-md5", UpYunUtils.md5Hex(compressdFile));
            UploadEngine.getInstance().formUpload(compressdFile, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), videoUrlCompleteListener, progressVidoListener);
        } else {
            closeProgress_Net();
        }
    }

    private void uploadVideo() {
        // Uploads the picked item's original path, not the compressed selVideoPath used for the
        // preview.
        File file = new File(selectVideoList.get(0).getPath());
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), videoCompleteListener, progressVidoListener);
    }

    //获取视频的一帧作为缩略图
    public Bitmap getLocalVideoBitmap(String videoPath) {
        // Returns null when the path is rejected with IllegalArgumentException. The retriever is
        // released in every case.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // With no time argument, the retriever picks the frame itself.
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

    // 图片压缩
    public File compressImage(Bitmap image) {
        // Starts at quality 100 and lowers it by 10 while the output is over 500 KB. The size uses
        // integer kilobytes, so 512,000 bytes counts as exactly 500 and stops the loop. For
        // example, 900 KB at 100 might drop to 600 KB at 90 and 450 KB at 80, ending at 80.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        while (baos.toByteArray().length / 1024 > 500) {  //循环判断如果压缩后图片是否大于500kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            quality -= 10;//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
        }
        // The file name is the current time to the second, in the public external directory
        // returned by FileUtils.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis()); //获取当前时间
        String filename = formatter.format(date);
        File file = new File(FileUtils.getExternalPublicDirectory(), filename + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // On a write or open error the exception is only printed, and the File is still
            // returned.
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
        // The input bitmap is recycled here, so callers must not draw or reuse it afterwards.
        recycleBitmap(image);
        return file;
    }

    //recycle bitmap
    public static void recycleBitmap(Bitmap... bitmaps) {
        if (bitmaps == null) {
            return;
        }

        for (Bitmap bitmap : bitmaps) {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }


    /**
     * One video of 1 to 60 seconds. It returns under the same request code 188 as photos, and the
     * isImage false set in onClick routes it to the video branch.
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
                .videoMaxSecond(60)    //视频最长时间60秒
                .videoMinSecond(1)
                .videoQuality(1)  // 录制视频清晰度 0 or 1
                .forResult(188);
    }


    /**
     * 获取佣金数据
     *
     * @param areaCode
     */
    private void getCommissionData(String areaCode) {
        try {
            String url = "ShareCommisson/publishConfig";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            if ("100000".equals(this.areaCode)) {
                jsonObject.put("area_code", this.areaCode);
            } else {
                jsonObject.put("area_code", areaCode);
            }
            jsonObject.put("cid", cateId);
            BstRequestClient.getInstance().postNoFilt(this, url, jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        response = StringEscapeUtils.unescapeJava(response);
                        BaseBean<CommissionInfoBean> jsonData = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<CommissionInfoBean>>() {
                        }.getType());
                        if (jsonData.getCode() == 0) {
                            info = jsonData.getInfo();
                            cv_share.setExposureHints(info.getPeer_exposure_fee());
                            cv_share.setExposureRate(info.getExposure_fee());
                            cv_share.setVipPrice(info.getVip_price()); //VIP价格
                            cv_share.setShowVip("1".equals(HUtils.getIs_Vip())); //是否显示VIP
                            // The premium exposure selector is shown only when
                            // premium_open_exposure is "1". Otherwise it is hidden and reset to
                            // its default data.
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
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 【内容信息置顶费（除会员外发布信息）】
     *
     * @param categoryId
     */
    private void getReleaseInfoFee(String categoryId, String areaCode) {
        try {
            String url = "information/getRealInfoAmount";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cate_id", categoryId);
            if ("100000".equals(this.areaCode)) {
                jsonObject.put("area_code", this.areaCode);
            } else {
                jsonObject.put("area_code", areaCode);
            }
            BstRequestClient.getInstance().postNoFilt(this, url, jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        Gson gson = new Gson();
                        RequestBean bean = gson.fromJson(response, RequestBean.class);
                        if (bean.getCode() == 0) {
                            JsonVipData jsonData = gson.fromJson(response, JsonVipData.class);
                            if (jsonData.getInfo() != null && jsonData.getInfo().size() > 0) {
                                List<Integer> prices = jsonData.getInfo();
                                top_view.setTopData(prices.get(0), prices.get(1), prices.get(2), prices.get(3), -1);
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
     * Counts successful photo uploads for the current submit only; releaseInfoData resets it.
     */
    private int uploadedCount = 0;
    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };
    /**
     * Image urls sent with the update: remote images kept by upLoad followed by newly uploaded
     * ones.
     */
    private List<String> urlList = new ArrayList<>();
    /**
     * A success counts only when the body's code is 200. Once a photo fails, uploadedCount can no
     * longer reach locData.size(), so the update is not sent in that attempt. The user must press
     * release again, which resets the counters.
     */
    private UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            try {
                if (isSuccess) {
                    YouPaiYunBean paiYunBean = new Gson().fromJson(result, YouPaiYunBean.class);
                    if (paiYunBean.getCode() == 200) {
                        uploadedCount++;
                        urlList.add(paiYunBean.getUrl());
                        if (uploadedCount == locData.size()) {
                            upLoadNoPiac();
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
    /**
     * Handles the cover frame upload. On success it keeps the cover url and starts the video
     * upload itself; on any failure it closes the progress dialog and the video is not uploaded.
     */
    private UpCompleteListener videoUrlCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            Gson gson = new Gson();
            if (isSuccess) {
                YouPaiYunBean paiYunBean = gson.fromJson(result, YouPaiYunBean.class);
                if (paiYunBean.getCode() == 200) {
                    thumbUrl = paiYunBean.getUrl();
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
     * Last step of the video chain. Only here does video_success_url receive the uploaded url, and
     * the progress dialog is closed whatever the outcome.
     */
    private UpCompleteListener videoCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            Gson gson = new Gson();
            if (isSuccess) {
                YouPaiYunBean paiYunBean = gson.fromJson(result, YouPaiYunBean.class);
                if (paiYunBean.getCode() == 200) {
                    video_success_url = paiYunBean.getUrl();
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
    private UpProgressListener progressVidoListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
            // Logs a rough percentage using integer division. For example, 500 bytes written of
            // 1000 gives 100 - 2 = 98.
            long value = 100 - (contentLength / bytesWrite);
            Log.e("videogo", "上传中" + value + "%");
        }
    };
    /**
     * Local photo paths in this submit; uploadedCount is compared with its size.
     */
    private List<String> locData = new ArrayList<>(); //需要上传的照片
    /**
     * Cover url sent as video_cover. It is set from the detail, from the cover upload, or cleared
     * when the video is deleted.
     */
    private String thumbUrl;

    /**
     * 上传没有照片
     */
    private void upLoadNoPiac() {
        // Builds and posts the full update. images is a JSON array string of urlList, or "" when
        // empty. Share fields are sent only when commission is open, and vip_fee only when VIP is
        // open. The four tag fields are the types "1" to "4" from getHouseCateIds, and rent_type
        // is "1" for whole and "2" otherwise.
        try {
            String url = "v1/house/update";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("info_id", info_id);
            jsonObject.put("title", edtTitle.getText().toString());
            jsonObject.put("is_top", isTop);
            jsonObject.put("amount", top_view.getTopMoney());
            jsonObject.put("top_time", top_view.getTopCount());
            jsonObject.put("images", urlList.size() > 0 ? new Gson().toJson(urlList) : "");
            jsonObject.put("cate_id", cateId);
            // The original areaCode is sent when it is "100000" or when no area change was
            // accepted; otherwise the accepted area_code is sent. For example, "100000" stays even
            // after a change.
            jsonObject.put("area", "100000".equals(areaCode) || !differencePrice ? areaCode : area_code);  //当用户不切换地址时，传原有的地址编码
            jsonObject.put("description", edt_introduce.getText().toString());
            jsonObject.put("mobile", edtPhone.getText().toString());
            jsonObject.put("address", tv_address.getText().toString());
            jsonObject.put("contacts", edtName.getText().toString());
            // Sends the accepted coordinates, not the pending Common* ones.
            jsonObject.put("lat", lat);
            jsonObject.put("lng", lon);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("address_detail", edt_address_info.getText().toString());
            jsonObject.put("video_cover", thumbUrl);
            jsonObject.put("video", video_success_url);

            CommissionData commissionData = cv_share.getCommissionData();
            jsonObject.put("open_commission", commissionData.isIs_open_commission() ? "1" : "0");
            jsonObject.put("commands", pv.getPassword());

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

            if (commissionData.isIs_open_vip()) {
                jsonObject.put("vip_fee", commissionData.getVip_price());
            }
            jsonObject.put("types", type);
            jsonObject.put("rent_type", rbWhole.isChecked() ? "1" : "2");
            jsonObject.put("decoration", getHouseCateIds("1"));
            jsonObject.put("features", getHouseCateIds("2"));
            jsonObject.put("configuration", getHouseCateIds("3"));
            jsonObject.put("rental_requirements", getHouseCateIds("4"));
            jsonObject.put("space", rh_iv.getSpace());
            jsonObject.put("room_number", StringUtil.getNumFromString(mRoom));
            jsonObject.put("hall_number", StringUtil.getNumFromString(mHall));
            jsonObject.put("toilet_number", StringUtil.getNumFromString(mToilet));
            jsonObject.put("face", rh_iv.getFace());
            jsonObject.put("floor", StringUtil.getNumFromString(rh_iv.getHouseFloor()));
            jsonObject.put("all_floor", StringUtil.getNumFromString(rh_iv.getHouseTotalFloor()));
            jsonObject.put("panorama", rh_iv.getPanorama());
            jsonObject.put("price", rh_iv.getPrice());
            jsonObject.put("max_price", rh_iv.getMaxPrice());
            jsonObject.put("rental_mode", rh_iv.getRental_model()); //设置出租方式
            jsonObject.put("yz_exposure_type", es_v.getSelectType());
            BstRequestClient.getInstance().postNoFilt(this, url, jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (bean.getCode() == 0) {
                            BaseBean<ReleaseInfoBean> jsonData = BstRequestClient.getInstance().getGson().fromJson(response,
                                    new TypeToken<BaseBean<ReleaseInfoBean>>() {
                                    }.getType());
                            ReleaseInfoBean releaseInfoBean = jsonData.getInfo();
                            // Both ids 0 means no payment is due. The posted EventBean also
                            // reaches this screen's own EventBean handler, which finishes it too.
                            if (releaseInfoBean.getOid() == 0 && releaseInfoBean.getOrder_id() == 0) {
                                //无需支付，直接发布成功
                                EventBus.getDefault().post(new EventBean(0));
                                Intent intent = new Intent(HouseReleaseEditActivity.this, ReleaseSuccessActivity.class);
                                intent.putExtra("id", "" + releaseInfoBean.getInfo_id());
                                intent.putExtra("tool", "tool");
                                startActivity(intent);
                                HouseReleaseEditActivity.this.finish();
                            } else {
                                //跳支付
                                String order_id = "" + releaseInfoBean.getOrder_id();
                                String title = "" + releaseInfoBean.getTitle();
                                Intent intent = new Intent(HouseReleaseEditActivity.this,
                                        PayOrderActivity.class);
                                intent.putExtra("orderId", "" + order_id);
                                intent.putExtra("amount", "" + releaseInfoBean.getAmount());
                                intent.putExtra("title", "" + title);
                                intent.putExtra("info_id", "" + releaseInfoBean.getInfo_id());

                                intent.putExtra("type", "1");

                                startActivity(intent);
                            }
                        } else {
                            ToastUtil.showToast(bean.getMessage());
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
                    // The progress dialog from releaseInfoData is closed here, whatever the
                    // outcome of the update.
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***************************************initViewData***************************************/

    private void getInfoData() {
        // Loads the listing detail. A non-zero code shows the message and closes the screen;
        // success fills the form through initHouseInfoData.
        try {
            showProgress();
            String url = "v1/house/detail";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("info_id", info_id);
            BstRequestClient.getInstance().postNoFilt(this, url, jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (bean.getCode() == 0) {
                            BaseBean<HouseInfoBean> jsonData = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<HouseInfoBean>>() {
                            }.getType());
                            HouseInfoBean houseInfoBean = jsonData.getInfo();
                            initHouseInfoData(houseInfoBean);
                        } else {
                            ToastUtil.showToast(bean.getMessage());
                            HouseReleaseEditActivity.this.finish();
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
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The detail's tag tree: parents with their son lists. It is null until loaded, and fl_more
     * clicks do nothing until then.
     */
    private ArrayList<HouseReleaseTagBean> tagList;

    /**
     * cateId and areaCode are set before the fee, commission and area requests that read them. If
     * the lat or lng text does not parse, the exception ends this method inside the caller's
     * catch, and the rest of the form stays empty.
     */
    private void initHouseInfoData(HouseInfoBean houseInfoBean) {
        HouseInfoDetailBean houseInfoDetailBean = houseInfoBean.getInfo_detail();
        cateId = houseInfoDetailBean.getCate_id();
        HouseInfoInfoHouseBean house = houseInfoDetailBean.getHouse();
        type = house.getTypes();
        areaCode = houseInfoDetailBean.getArea();
        lat = Double.parseDouble(houseInfoDetailBean.getLat());
        lon = Double.parseDouble(houseInfoDetailBean.getLng());
        top_view.setInfoTop("续费置顶");
        top_view.setTop(houseInfoDetailBean.getLeft());
        initType(type);
        getReleaseInfoFee(cateId, areaCode);
        getCommissionData(areaCode);
        getAreaInfo(areaCode);

        // Any rent_type other than "1" is shown as single. upLoadNoPiac maps the radio buttons back
        // to "1" or "2".
        if ("1".equals(house.getRent_type())) {
            rbWhole.setChecked(true);
        } else {
            rbSingle.setChecked(true);
        }
        edt_introduce.setText(houseInfoDetailBean.getDescription());
        rh_iv.setSpace(house.getSpace());
        if (TextUtils.isEmpty(house.getRoom_number())) {
            rh_iv.setHouseType("");
        } else {
            // The type label is rebuilt from raw numbers; for example, 3, 2 and 1 show as 3室2厅1卫.
            // The raw numbers are kept in mRoom, mHall and mToilet.
            rh_iv.setHouseType(house.getRoom_number() + "室" + house.getHall_number() + "厅" + house.getToilet_number() + "卫");
            mRoom = house.getRoom_number();
            mHall = house.getHall_number();
            mToilet = house.getToilet_number();
        }
        rh_iv.setFace(house.getFace());
        // Floor values get their unit text added for display, for example 5 becomes 5层 and a total
        // of 18 becomes 共18层. upLoadNoPiac reads them back through StringUtil.getNumFromString.
        rh_iv.setHouseFloor(TextUtils.isEmpty(house.getFloor()) ? "" : house.getFloor() + "层");
        rh_iv.setHouseTotalFloor(TextUtils.isEmpty(house.getAll_floor()) ? "" : "共" + house.getAll_floor() + "层");
        rh_iv.setPanorama(house.getPanorama());
        rh_iv.setPrice(house.getPrice(), house.getMax_price());
        rh_iv.setPayType(house.getRental_mode());

        // Server images are added to both parallel lists, so the picker preselects them and the
        // strip shows them. The ones that start with http are kept as they are by upLoad instead
        // of being uploaded again.
        if (houseInfoDetailBean.getImages() != null && houseInfoDetailBean.getImages().size() > 0) {
            for (String url : houseInfoDetailBean.getImages()) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(url);
                localMedia.setMimeType(PictureMimeType.TYPE_IMAGE);
                selectList.add(localMedia);
            }
            selStringImageList.addAll(houseInfoDetailBean.getImages());
            photoAdapter.notifyDataSetChanged();
        }

        // An existing video is recognised by a non-empty cover. Presetting thumbUrl and
        // video_success_url means an unchanged video is resent as it was.
        if (!TextUtils.isEmpty(houseInfoDetailBean.getVideo_cover())) {
            ImageUtil.loadImageMemory(this, houseInfoDetailBean.getVideo_cover(), iv_video);
            fl_video_del.setVisibility(View.VISIBLE);
            thumbUrl = houseInfoDetailBean.getVideo_cover();
            video_success_url = houseInfoDetailBean.getVideo();
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(video_success_url);
            localMedia.setMimeType(PictureMimeType.TYPE_VIDEO);
            selectVideoList.add(localMedia);
        }

        edtTitle.setText(houseInfoDetailBean.getTitle());
        edtName.setText(houseInfoDetailBean.getContacts());
        edtPhone.setText(houseInfoDetailBean.getMobile());
        tv_address.setText(houseInfoDetailBean.getAddress());
        FirstAddress = houseInfoDetailBean.getAddress();
        edt_address_info.setText(houseInfoDetailBean.getAddress_detail());
        pv.setPassword(houseInfoDetailBean.getCommands());

        setArea(houseInfoDetailBean);
        tagList = houseInfoDetailBean.getAttr();
        // Must come after tagList is set, since fl_more and getSelectData read the same list.
        dealWithTag(tagList);
    }

    /**
     * Splits each parent's sons. Default tags (is_default "1") are flattened into tagBeans for the
     * flow layout; the rest are kept only as selected son indices per parent id in tag_un_default
     * and selected ids per type in unDefaultId. For example, a parent with id 9 and type 2 and
     * sons [A default, B non-default selected, C non-default] adds A to tagBeans, {9: [1]} to
     * tag_un_default and {2: [B's id]} to unDefaultId.
     */
    private void dealWithTag(ArrayList<HouseReleaseTagBean> tagList) {
        if (tagList != null) {
            tagBeans.clear();
            if (tag_un_default == null) {
                tag_un_default = new HashMap<>();
            }
            tag_un_default.clear();
            if (unDefaultId == null) {
                unDefaultId = new HashMap<>();
            }
            unDefaultId.clear();
            for (int i = 0; i < tagList.size(); i++) {
                HouseReleaseTagBean bean = tagList.get(i);
                List<HouseReleaseTagBean> houseSonTagBeans = bean.getSon();
                for (int j = 0; j < houseSonTagBeans.size(); j++) {
                    if ("1".equals(houseSonTagBeans.get(j).getIs_default())) {
                        tagBeans.add(houseSonTagBeans.get(j));
                    } else {
                        ArrayList<Integer> integers = tag_un_default.get(bean.getId());
                        if (integers == null) {
                            integers = new ArrayList<>();
                        }
                        ArrayList<String> unDefaultIds = unDefaultId.get(bean.getType());
                        if (unDefaultIds == null) {
                            unDefaultIds = new ArrayList<>();
                        }
                        if ("1".equals(houseSonTagBeans.get(j).getSelected())) {
                            integers.add(j);
                            unDefaultIds.add(houseSonTagBeans.get(j).getId());
                        }
                        // An entry is written for every non-default son, even an unselected one,
                        // so a parent with non-default sons always has a list, possibly empty.
                        tag_un_default.put(bean.getId(), integers);
                        unDefaultId.put(bean.getType(), unDefaultIds);
                    }
                }
            }
            // Default tags marked selected become the initial flow-layout selection.
            // notifyDataChanged runs first so the positions refer to the refilled tagBeans.
            Set<Integer> integerSet = new HashSet<>();
            for (int i = 0; i < tagBeans.size(); i++) {
                if ("1".equals(tagBeans.get(i).getSelected())) {
                    integerSet.add(i);
                }
            }
            tagAdapter.notifyDataChanged();
            tagAdapter.setSelectedList(integerSet);
        }
    }

    /**
     * Reads the province, city and district names from the first three entries of the response. A
     * shorter list throws inside the try, and the names keep their earlier values.
     */
    private void getAreaInfo(String areaCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("area_code", areaCode);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "areas/pca", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (bean.getCode() == 0) {
                            BaseBean<List<AreaInfoBean>> jsonData = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<AreaInfoBean>>>() {
                            }.getType());
                            List<AreaInfoBean> list = jsonData.getInfo();
                            province = list.get(0).getArea_name();
                            city = list.get(1).getArea_name();
                            district = list.get(2).getArea_name();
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

    private void setArea(HouseInfoDetailBean houseInfoDetailBean) {
        // The saved share area is restored only when commission was open and a share province code
        // exists.
        if ("1".equals(houseInfoDetailBean.getOpen_commission()) && !TextUtils.isEmpty(houseInfoDetailBean.getShare_prov_code())) {
            cv_share.setAreaName(houseInfoDetailBean.getShare_prov_name(), houseInfoDetailBean.getShare_city_name(), houseInfoDetailBean.getShare_area_name());
            cv_share.setAreaCode(houseInfoDetailBean.getShare_prov_code(), houseInfoDetailBean.getShare_city_code(), houseInfoDetailBean.getShare_area_code());
            cv_share.setExposureAmount(houseInfoDetailBean.getPeer_exposure_fee(), houseInfoDetailBean.getOpen_commission());
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_house_release_edit;
    }


    /**
     * Types "1" (rent out) and "2" (seeking rent) show the rent-type radios and tags with matching
     * labels. Types "3" and "4" hide them. Any other value leaves visibility and title unchanged
     * and passes "" to rh_iv.setType.
     */
    private void initType(String type) {
        String rhType = "";
        if ("1".equals(type)) {
            llType.setVisibility(View.VISIBLE);
            rgType.setVisibility(View.VISIBLE);
            rbSingle.setText("单间出租");
            rbWhole.setText("整套出租");
            ll_tag.setVisibility(View.VISIBLE);
            tfl_tag.setVisibility(View.VISIBLE);
            tvTitle.setText(String.format("%s发布", rhType = "出租"));
        } else if ("2".equals(type)) {
            llType.setVisibility(View.VISIBLE);
            rgType.setVisibility(View.VISIBLE);
            rbSingle.setText("求租单间");
            rbWhole.setText("求租整套");
            ll_tag.setVisibility(View.VISIBLE);
            tfl_tag.setVisibility(View.VISIBLE);
            tvTitle.setText(String.format("%s发布", rhType = "求租"));
        } else if ("4".equals(type)) {
            llType.setVisibility(View.GONE);
            rgType.setVisibility(View.GONE);
            ll_tag.setVisibility(View.GONE);
            tfl_tag.setVisibility(View.GONE);
            tvTitle.setText(String.format("我要%s", rhType = "买房"));
        } else if ("3".equals(type)) {
            llType.setVisibility(View.GONE);
            rgType.setVisibility(View.GONE);
            ll_tag.setVisibility(View.GONE);
            tfl_tag.setVisibility(View.GONE);
            tvTitle.setText(String.format("我要%s", rhType = "卖房"));
        }
        rh_iv.setType(rhType);
    }

    /**
     * 通用金额变化
     */
    private void changeButtonText() {

    }

    /*************************************************事件*************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventBean bean) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus so no further events are delivered to this finished activity.
        // The location dialog reference is then dropped.
        EventBus.getDefault().unregister(this);
        if (selectLocDialog != null) {
            selectLocDialog = null;
        }
    }
}

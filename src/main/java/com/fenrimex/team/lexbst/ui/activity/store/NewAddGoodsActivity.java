/*
 * Builds and submits a goods listing in one of two modes held in goods_release_type: "1" for an
 * ordinary product and "2" for a timed flash sale. beforeSetView binds the views and loads units,
 * categories, activity types, commission settings and the default area from the server. When the
 * "edit" extra is present, it also loads the goods detail into the form and fetches the shop
 * verification status. On submit, hasMissingField and is_continue gate the flow. Local image paths
 * are then uploaded through UploadEngine, and the image completion listeners count successes; once
 * every upload is in, the insert or update request is posted, after a video cover and video upload
 * for flash sales that have a video.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.BstStoreAuthActivity;
import com.fenrimex.team.lexbst.ui.activity.VipComboActivity;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleasePhotoAdapter;
import com.fenrimex.team.lexbst.ui.activity.store.model.GoodIntroBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AddGoodsOrderBean;
import com.fenrimex.team.lexbst.ui.bean.AreaInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CommissionData;
import com.fenrimex.team.lexbst.ui.bean.CommissionInfoBean;
import com.fenrimex.team.lexbst.ui.bean.EventBean;
import com.fenrimex.team.lexbst.ui.bean.UnitDataBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.FileUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.PopUtil;
import com.fenrimex.team.lexbst.utils.baidumap.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.progressutil.KProgressHUD;
import com.fenrimex.team.lexbst.widge.CommissionView;
import com.fenrimex.team.lexbst.widge.DistributionView;
import com.fenrimex.team.lexbst.widge.ForwardCommissionView;
import com.fenrimex.team.lexbst.widge.GoodsAddSuccessDialog;
import com.fenrimex.team.lexbst.widge.MoneyTextWatcher;
import com.fenrimex.team.lexbst.widge.PasswordView;
import com.fenrimex.team.lexbst.widge.SelectConponActivieView;
import com.fenrimex.team.lexbst.widge.SelectGoodsTypeView;
import com.fenrimex.team.lexbst.widge.SurePayView;
import com.fenrimex.team.lexbst.widge.TempletView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.lexbst.widge.citypicker.citywheel.CityConfig;
import com.fenrimex.team.lexbst.widge.citypicker.style.citypickerview.CityPickerView;
import com.fenrimex.team.lexbst.widge.compresshelper.CompressHelper;
import com.fenrimex.team.lexbst.widge.datapickview.builder.TimePickerBuilder;
import com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.frank.ffmpeg.FFmpegCmd;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAddGoodsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values stored in mType so onActivityResult can tell which picker produced a result. All
     * three pickers return the same request code 188, so the request code alone cannot tell them
     * apart.
     */
    public static final int REQUEST_BANNER_SELECT = 102;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_VIDEO_SELECT = 101;

    /**
     * Stock row and its divider, shown only in ordinary mode by cutVisble.
     */
    private View rela_common_goods_account;
    private View tv_common_goods_count_view;


    /**
     * Current mode: "1" is ordinary goods and "2" is a flash sale. A "type" intent extra or
     * SelectGoodsTypeView sets it. It decides which fields hasMissingField checks, which rows
     * cutVisble shows, and whether release_goods takes the ordinary upload path or the flash-sale
     * one.
     */
    private String goods_release_type = "1";
    private RecyclerView recycler_view_goods;
    private View temleate_view;
    private EditText edit_goods_describle;
    /**
     * Flash-sale image paths, used directly as photoAdepter's data. Entries starting with "http"
     * are sent as they are. Other entries are local files that upLoad sends to the upload engine
     * first.
     */
    private ArrayList<String> selStringImageList = new ArrayList<>();
    private View choice_music_rela;
    private View v_choose_music;
    private TextView tv_choice_music;
    private View common_goods_commit_ll;
    private View fl_commission_directly;
    private ImageView iv_commission_directly;


    // 商品类型
    private List<UnitDataBean.CateListBean> cateListBeans = new ArrayList<>();
    // 商品单位
    private List<String> unitList = new ArrayList<>();
    // 选择活动类型
    private List<UnitDataBean.TypeListBean> typeListBeans = new ArrayList<>();
    // 特殊分类
    private List<UnitDataBean.SpecicatialProductDataBean> specicatialProductDataBeanList = new ArrayList<>();


    // 商品标题
    private EditText edit_goods_name;

    // 商品单价
    private EditText edit_goods_price;

    private View goods_snap_view;
    private EditText edit_goods_snap_price;
    private View goods_count_rela;
    private View goods_snap_rela;
    private View goods_count_view;

    // 分类分享比例
    private EditText common_edit_cent_commission_mode;
    /**
     * Toggle image for flash-sale commission. Its on/off value lives in state, not in the image.
     */
    private ImageView iv_rush_help;
    private View mode_line;


    private View goods_limit_count_rela;
    private ImageView iv_common_help;
    private View snap_goods_ll;
    private View mode_common_line;
    private EditText edit_common_goods_acount;
    /**
     * Share-commission, exposure and VIP widget, visible only in flash-sale mode. releaseSnapGoods
     * reads its CommissionData, and hasMissingField asks it to check itself.
     */
    private CommissionView cvShare;


    private EditText edit_cent_commission_mode;

    private RecyclerView recycler_view_commond_goods;
    /**
     * Adapter for the flash-sale image row, bound to selStringImageList in initWidget.
     */
    private HouseReleasePhotoAdapter photoAdepter;

    /**
     * Freight template id and name, defaulting to "0" and 包邮. cutVisble and clearData restore
     * these defaults, showView and get_edit replace them, and the id is sent as templet_id only
     * when showsTemplate is true.
     */
    private String template_text_id = "0";
    private String template_text_name = "包邮";
    /**
     * Start and end of a flash sale as zero-padded seconds since the epoch, written by the time
     * picker and sent as start_time and end_time. The visible text fields hold a formatted copy
     * for display only.
     */
    private String beginTime = "";
    private String endTime = "";
    /**
     * Form-upload parameters built once by initYouPaiYun and passed to every upload. content-md5
     * is overwritten with each file's hash immediately before that file's upload call.
     */
    private final Map<String, Object> paramsMap = new HashMap<>();
    /**
     * Id of the goods being edited, copied from the detail response in get_edit and sent as id by
     * the update requests.
     */
    private String edit_id = "";
    /**
     * Delivery type code. "2" (the default) means in-store only and hides the freight template
     * row. "1", "4" and "5" show the row and send templet_id, as decided by showsTemplate.
     */
    private String deliver = "2";
    /**
     * Flash-sale commission switch, 0 or 1. At 1, the ratio in edit_cent_commission_mode is
     * required and must parse to an integer of at least 1. It is then sent together with
     * commission_method.
     */
    private int state = 0;
    /**
     * Ordinary-goods commission switch, 0 or 1. At 1, common_edit_cent_commission_mode is required
     * and sent as commission_ratio; at 0, start_commission is "0" and the ratio is sent empty.
     */
    private int common_state = 0;
    /**
     * Direct-commission flag, 0 or 1, flipped by iv_commission_directly. It is sent as
     * commission_method only when state is 1.
     */
    private int commission_directly = 0;
    private ImageView iv_discount_more;
    private ImageView iv_freight_type;
    private TextView tv_freight_type;
    private TextView tv_discount_star;


    private TextView tv_goods_unit;
    private TextView tv_choice_active;
    private TextView tv_distribution_content;
    private TextView tv_goods_classfication;
    private TextView  tv_goods_type;
    private View snap_rela;
    private EditText edit_snap_goods_title;
    private View edit_snap_goods_title_view;
    private EditText edit_goods_count;
    private EditText edit_goods_limit_count;
    private TextView brgin_time;
    private TextView end_time;


    /**
     * One picker shared by both time fields. timePickerTarget records which field opened it, so
     * the result lands in the right one.
     */
    private TimePickerView pvTime;
    private EditText edit_goods_common_describle;
    private KProgressHUD hudProgress;
    /**
     * Remote URL of the uploaded video cover. It is empty until videoUrlCompleteListener succeeds,
     * and release_goods, clearVideo and clearData clear it.
     */
    private String thumbUrl = "";

    /**
     * Becomes 1 once a specialty category is picked or loaded from the detail. Only then is
     * specialty_common_cid sent; otherwise specialty_cid goes out empty.
     */
    private int special_product_state = 0;
    /**
     * Shop verification status text from shop/verify. In edit mode, a submit proceeds only when it
     * is "1"; any other non-empty value opens the verification screen, and an empty value ignores
     * the tap.
     */
    private String athor_verfy = "";
    private String specialty_common_cid = "";
    //商品特长介绍
    private TextView tv_common_special_product_name;
    /**
     * Adapter for the ordinary-goods image row, created in newAddAlbumData and bound to
     * bannerList.
     */
    private HouseReleasePhotoAdapter photoBannerAdepter = null;
    /**
     * Ordinary-goods image paths. They are filled by the picker or by setAlbumData when editing,
     * and uploadCommonGoodsPic splits them into remote and local entries.
     */
    private ArrayList<String> bannerList = new ArrayList<>();

    /**
     * Picker selection for the video, holding at most one item. It is handed back to the picker so
     * the current choice appears selected. uploadVideo uploads its first item, and
     * completeListener and upLoad check it to decide whether a video upload is needed.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Picker selections for ordinary and flash-sale images. They are handed back to the picker as
     * preselected media and trimmed alongside the path lists when an image is deleted.
     */
    private List<LocalMedia> selectNormalPhotoList = new ArrayList<>();
    private List<LocalMedia> selectGrabPhotoList = new ArrayList<>();

    private View template_rela;
    /**
     * Activity type code for ordinary goods, defaulting to "1". It is sent as type, and get_edit
     * sets it to "" when the detail carries no type list.
     */
    private String active_type = "1";
    private String cate_id = "";
    /**
     * Publish-time commission settings from getCommissionData. They stay null until that call
     * succeeds, which the help dialogs in initDialog check for.
     */
    private CommissionInfoBean info;
    private ForwardCommissionView commissionView;
    private CityPickerView mCityPickerView;
    /**
     * Names of the default province, city and district from getAreaInfo. They preset the city
     * picker's wheels in showArea.
     */
    private String province;
    private String city;
    private String district;
    private PasswordView passwordView;
    private View ll_special_product;
    private View ll_start_time;
    private View v_start_time;
    private View ll_end_time;
    private View v_end_time;

    /**
     * Layout inflated by BaseActivity for this screen.
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_new;
    }


    /**
     * Shared watcher added to most inputs by addEditClick. After any change, it clears the
     * empty-field background that hasMissingField put on every listed field that now has text,
     * checking only the fields of the current mode. A highlighted field therefore loses its mark
     * once it is filled, whichever field the user typed in.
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
            if (edit_goods_name.length() > 0) {
                edit_goods_name.setBackgroundResource(0);
            }
            if (edit_goods_price.length() > 0) {
                edit_goods_price.setBackgroundResource(0);
            }

            if (tv_goods_classfication.length() > 0) {
                tv_goods_classfication.setBackgroundResource(0);
            }

            if (tv_goods_unit.length() > 0) {
                tv_goods_unit.setBackgroundResource(0);
            }

            if ("2".equals(goods_release_type)) {

                if (edit_snap_goods_title.length() > 0) {
                    edit_snap_goods_title.setBackgroundResource(0);
                }

                if (edit_goods_snap_price.length() > 0) {
                    edit_goods_snap_price.setBackgroundResource(0);
                }

                if (edit_goods_count.length() > 0) {
                    edit_goods_count.setBackgroundResource(0);
                }

                if (brgin_time.length() > 0) {
                    brgin_time.setBackgroundResource(0);
                }

                if (end_time.length() > 0) {
                    end_time.setBackgroundResource(0);
                }

                if (edit_goods_describle.length() > 0) {
                    edit_goods_describle.setBackgroundResource(0);
                }

                if (common_state == 1) {
                    if (common_edit_cent_commission_mode.length() > 0) {
                        common_edit_cent_commission_mode.setBackgroundResource(0);
                    }
                }
            }

            if ("1".equals(goods_release_type)) {

                if (edit_goods_common_describle.length() > 0) {
                    edit_goods_common_describle.setBackgroundResource(0);
                }

                if (state == 1) {
                    if (edit_cent_commission_mode.length() > 0) {
                        edit_cent_commission_mode.setBackgroundResource(0);
                    }
                }
            }
        }
    };
    /**
     * Video preview image and its delete overlay. fl_del is visible only while a video is chosen.
     */
    private RoundImageView iv_video;
    private View fl_del;

    /**
     * Tells whether the text can scroll. scrollRange is the laid-out text height and scrollExtent
     * is the visible height without compound padding. With text 600 px tall in a 400 px box the
     * difference is 200, so scrollY 0 gives true (0 < 199) and scrollY 200 gives true (200 > 0).
     * When the text is shorter than the box the difference is negative, and scrollY 0 gives false.
     * getLayout() must be non-null, so the view needs to have been laid out.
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
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Order matters here. initView binds every view the later steps use. newAddAlbumData creates
     * the banner adapter that a goods-detail response fills through setAlbumData. cutVisble runs
     * after the intent extras so the visible rows match the mode they chose. initDialog needs
     * cvShare, which initView binds.
     */
    @Override
    protected void beforeSetView() {
        // Registered here and unregistered in onDestroy. onMoonEvent uses it to recheck the
        // verification status.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Caller-supplied id sent as live_mid on new listings. It is null when the extra is
        // absent.
        mid = getIntent().getStringExtra("mid");
        initView();
        newAddAlbumData();
        // Only the presence of the "edit" extra matters, not its value. Elsewhere it switches
        // every request to the update endpoints and makes submits wait on the verification status.
        if (getIntent().getStringExtra("edit") != null) {
            checkAuthor();
            String goods_id = getIntent().getStringExtra("id");
            getGoodsDetail(goods_id);

        }

        // Any "type" extra fixes the form in flash-sale mode. Clicks on type_choose_ll are ignored
        // from then on.
        if (getIntent().getStringExtra("type") != null) {
            goods_release_type = "2";
            tv_goods_type.setText("抢购商品");

        }

        // Preselects a category given by the caller: cate_id is the value sent, the name is only
        // shown.
        if (getIntent().getStringExtra("type_goods") != null) {
            cate_id = getIntent().getStringExtra("cate_id");
            tv_goods_classfication.setText(getIntent().getStringExtra("cate_name"));
        }

        addEditClick();
        initWidget();
        cutVisble();
        obtainUnitData();
        initTimePicker();
        initYouPaiYun();
        initDialog();
        getCommissionData();
        // Presets the share area in cvShare from the user's stored area code.
        getAreaInfo(HUtils.getLocAreacodeSelect());
    }


    /**
     * Creates the commission help dialog and the city picker once and hooks cvShare's callbacks to
     * them. It must run after initView, which binds cvShare.
     */
    private void initDialog() {
        commissionView = new ForwardCommissionView(this);
        mCityPickerView = new CityPickerView();
        mCityPickerView.init(this,true);
        cvShare.setICommissionListener(new CommissionView.ICommissionListener() {
            @Override
            public void showShare() {
                // info is set only after getCommissionData succeeds. Until then, or if it fails,
                // info is null and these help dialogs do nothing.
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

            // Opens a province-city-district wheel preset to the names from getAreaInfo. These are
            // null until that request succeeds. A pick writes both the names and the ids into
            // cvShare.
            @Override
            public void showArea() {
                CityConfig cityConfig =
                        new CityConfig.Builder().
                                setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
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

                        cvShare.setAreaName(province.getName(), city.getName(), district.getName());
                        cvShare.setAreaCode(province.getId(), city.getId(), district.getId());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mCityPickerView.showCityPicker();
            }
        });
    }

    /**
     * Binds the views and registers this activity as click listener. cvShare is assigned near the
     * end, after passwordView's listener is registered; that listener reads cvShare only when the
     * user toggles, by which time cvShare is set.
     */
    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("商品添加");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);

        // 普通商品
        common_goods_commit_ll = findViewById(R.id.common_goods_commit_ll);
        // 抢购商品
        snap_goods_ll = findViewById(R.id.snap_goods_ll);
        // 轮播图片
        recycler_view_goods = (RecyclerView) findViewById(R.id.recycler_view_goods);
        // 选择类型
        View type_choose_ll = findViewById(R.id.type_choose_ll);
        // 抢购商品所在区域
        goods_snap_rela = findViewById(R.id.goods_snap_rela);
        // 抢购商品库存
        goods_count_rela = findViewById(R.id.goods_count_rela);
        //抢购商品限购数量
        edit_goods_limit_count = (EditText) findViewById(R.id.edit_goods_limit_count);
        iv_common_help = (ImageView) findViewById(R.id.iv_common_help);
        iv_common_help.setOnClickListener(this);
        goods_snap_view = findViewById(R.id.goods_snap_view);
        // 选择类型
        tv_goods_type = (TextView) findViewById(R.id.tv_goods_type);

        //运输方式
        temleate_view = findViewById(R.id.temleate_view);
        // 音乐
        choice_music_rela = findViewById(R.id.choice_music_rela);
        // 音乐
        v_choose_music = findViewById(R.id.v_choose_music);

        // 活动
        View tv_choice_active_ll = findViewById(R.id.tv_choice_active_ll);
        // 获得活动类型
        tv_choice_active = (TextView) findViewById(R.id.tv_choice_active);
        // 限购数量
        goods_limit_count_rela = findViewById(R.id.goods_limit_count_rela);
        // 普通商品轮播
        recycler_view_commond_goods = (RecyclerView) findViewById(R.id.recycler_view_commond_goods);
        // 常规商品介绍
        edit_goods_common_describle = (EditText) findViewById(R.id.edit_goods_common_describle);
        // Lets the description box scroll its own text inside the scrolling page. While the text
        // can scroll, the parent is asked not to steal the gesture, and that request is released
        // on ACTION_UP. Returning false keeps the normal EditText touch handling.
        edit_goods_common_describle.setOnTouchListener((v, event) -> {
            if ((v.getId() == R.id.edit_goods_common_describle && canVerticalScroll(edit_goods_common_describle))) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });
        // 商品分类
        View choice_goods_type_ll = findViewById(R.id.choice_goods_type_ll);
        // 商品信息单位
        View choice_goods_unit_ll = findViewById(R.id.choice_goods_unit_ll);
        // 商品名称
        edit_goods_name = (EditText) findViewById(R.id.edit_goods_name);
        goods_count_view = findViewById(R.id.goods_count_view);
        // 常规商品价格
        edit_goods_price = (EditText) findViewById(R.id.edit_goods_price);
        // 抢购商品价格
        edit_goods_snap_price = (EditText) findViewById(R.id.edit_goods_snap_price);
        // 常规商品分类
        tv_goods_classfication = (TextView) findViewById(R.id.tv_goods_classfication);
        // 常规商品单位
        tv_goods_unit = (TextView) findViewById(R.id.tv_goods_unit);
        // 抢购商品数量
        edit_goods_count = (EditText) findViewById(R.id.edit_goods_count);
        tv_freight_type = (TextView) findViewById(R.id.tv_freight_type);
        // 开始时间
        brgin_time = (TextView) findViewById(R.id.brgin_time);
        // 结束时间
        end_time = (TextView) findViewById(R.id.end_time);
        // 编辑商品介绍
        edit_goods_describle = (EditText) findViewById(R.id.edit_goods_describle);
        // Same nested-scroll handling for the flash-sale description.
        edit_goods_describle.setOnTouchListener((v, event) -> {
            if ((v.getId() == R.id.edit_goods_describle && canVerticalScroll(edit_goods_describle))) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });


        template_rela = findViewById(R.id.template_rela);
        tv_choice_music = (TextView) findViewById(R.id.tv_choice_music);

        View tv_confirm_goods_add = findViewById(R.id.tv_confirm_goods_add);

        // 选择配送方式
        tv_distribution_content = (TextView) findViewById(R.id.tv_distribution_content);
        LinearLayout tv_distribution_ll = (LinearLayout) findViewById(R.id.tv_distribution_ll);

        common_edit_cent_commission_mode = (EditText) findViewById(R.id.common_edit_cent_commission_mode);
        iv_discount_more = (ImageView) findViewById(R.id.iv_discount_more);
        iv_freight_type = (ImageView) findViewById(R.id.iv_freight_type);
        tv_discount_star = (TextView) findViewById(R.id.tv_discount_star);
        snap_rela = findViewById(R.id.snap_rela);
        edit_snap_goods_title = (EditText) findViewById(R.id.edit_snap_goods_title);
        edit_snap_goods_title_view = findViewById(R.id.edit_snap_goods_title_view);

        edit_cent_commission_mode = (EditText) findViewById(R.id.edit_cent_commission_mode);
        // 闪购分享线条
        mode_line = findViewById(R.id.mode_line);
        // 普通商品分享线条
        mode_common_line = findViewById(R.id.mode_common_line);

        tv_distribution_content = (TextView) findViewById(R.id.tv_distribution_content);

        // 编辑库存

        rela_common_goods_account = findViewById(R.id.rela_common_goods_account);
        edit_common_goods_acount = (EditText) findViewById(R.id.edit_common_goods_acount);
        tv_common_goods_count_view = findViewById(R.id.tv_common_goods_count);
        tv_common_special_product_name = (TextView) findViewById(R.id.tv_common_special_product_name);

        type_choose_ll.setOnClickListener(this);

        template_rela.setOnClickListener(this);

        tv_choice_active_ll.setOnClickListener(this);
        // 音乐
        choice_music_rela.setOnClickListener(this);
        choice_goods_type_ll.setOnClickListener(this);
        choice_goods_unit_ll.setOnClickListener(this);

        tv_confirm_goods_add.setOnClickListener(this);

        brgin_time.setOnClickListener(this);
        tv_distribution_ll.setOnClickListener(this);
        end_time.setOnClickListener(this);

        // The name field takes focus first, so the keyboard targets the first required input.
        edit_goods_name.requestFocus();
        passwordView = (PasswordView) findViewById(R.id.pv);

        // Starts in the on position when the stored user flag from HUtils.getIs_Vip() is "1".
        passwordView.setStatus("1".equals(HUtils.getIs_Vip()));
        passwordView.setOnIPasswordListener(new PasswordView.IPasswordListener() {
            // The switch state is copied to cvShare. Turning it on also opens the VIP purchase
            // screen with tid "4".
            @Override
            public void onOpen(boolean isvip) {
                    cvShare.setOpenVip(isvip);
                    if (isvip){
                        Intent intent = new Intent(NewAddGoodsActivity.this, VipComboActivity.class);
                        intent.putExtra("tid", "4");
                        startActivity(intent);
                    }
            }
        });

        cvShare = (CommissionView) findViewById(R.id.cv_share);
        ll_special_product = findViewById(R.id.ll_special_product);
        ll_special_product.setOnClickListener(this);
        ll_start_time = findViewById(R.id.ll_start_time);
        v_start_time = findViewById(R.id.v_start_time);
        ll_end_time = findViewById(R.id.ll_end_time);
        v_end_time = findViewById(R.id.v_end_time);


        iv_video = (RoundImageView) findViewById(R.id.iv_video);
        iv_video.setOnClickListener(this);
        fl_del = findViewById(R.id.fl_del);
        fl_del.setOnClickListener(this);

        fl_commission_directly = findViewById(R.id.fl_commission_directly);
        iv_rush_help = (ImageView) findViewById(R.id.iv_rush_help);
        iv_rush_help.setOnClickListener(this);

        // An "isRush" extra of "1" starts with flash-sale commission on. state becomes 1 and the
        // ratio row and direct-commission toggle are shown, as a tap on iv_rush_help would do.
        if ("1".equals(getIntent().getStringExtra("isRush"))) {
            iv_rush_help.setImageResource(R.drawable.icon_commission_on);
            fl_commission_directly.setVisibility(View.VISIBLE);
            state = 1;
            mode_line.setVisibility(View.VISIBLE);
        }
        iv_commission_directly = (ImageView) findViewById(R.id.iv_commission_directly);
        iv_commission_directly.setOnClickListener(this);


    }


    /**
     * Sets up the horizontal flash-sale image row. The adapter uses selStringImageList itself as
     * its data, so any later change to that list only needs notifyDataSetChanged, as
     * onActivityResult and clearData do.
     */
    private void initWidget() {
        photoAdepter = new HouseReleasePhotoAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recycler_view_goods.setLayoutManager(layoutManager);
        recycler_view_goods.setHasFixedSize(true);
        photoAdepter.bindToRecyclerView(recycler_view_goods);
        photoAdepter.setNewData(selStringImageList);
        findViewById(R.id.tv_rush_photo).setOnClickListener(this);
        //item为view的点击事件
        photoAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectGrabPhotoList.size() > position) {
                    selectGrabPhotoList.remove(position);
                }
                selStringImageList.remove(position);
                photoAdepter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Which picker was opened last, read by onActivityResult to route the shared result code 188.
     */
    private int mType;

    /**
     * Handles every click registered in initView, initWidget and newAddAlbumData. Several branches
     * call hideSoftInput first so the keyboard does not cover the wheel or dialog that opens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Back reports RESULT_OK to the caller even when nothing was saved.
                setResult(Activity.RESULT_OK);
                finish();
                break;

            case R.id.tv_confirm_goods_add:
                // Nothing is submitted while a required field is missing.
                if (hasMissingField()) return;
                // In edit mode, the submit depends on athor_verfy from checkAuthor. "1" submits,
                // any other value opens the verification screen with that status and the shop id,
                // and an empty value ignores the tap.
                if (getIntent().getStringExtra("edit") != null) {
                    if (!TextUtils.isEmpty(athor_verfy)) {
                        if ("1".equals(athor_verfy)) {
                            release_goods();
                        } else {
                            Intent intent = new Intent(NewAddGoodsActivity.this, BstStoreAuthActivity.class);
                            intent.putExtra("status", athor_verfy);
                            intent.putExtra("shopId", HUtils.getShop_id());
                            startActivity(intent);
                        }
                    }

                } else {
                    release_goods();
                }

                break;
            // Toggles commission for ordinary goods. The ratio row appears with it, and
            // common_state decides whether the ratio is required and sent.
            case R.id.iv_common_help:

                if (common_state == 0) {
                    common_state = 1;
                    mode_common_line.setVisibility(View.VISIBLE);
                } else {
                    common_state = 0;
                    mode_common_line.setVisibility(View.GONE);
                }
                iv_common_help.setImageResource(common_state == 0 ? R.drawable.icon_commission_off : R.drawable.icon_commission_on);
                break;
            case R.id.tv_choice_active_ll:
                // Activity types exist only for ordinary goods. cutVisble shows 暂不参与 in flash-sale
                // mode and taps are ignored.
                if ("2".equals(goods_release_type)) {
                    return;
                }
                hideSoftInput();
                if (typeListBeans.size() > 0) {
                    // 活动
                    showGoodsActiveType(typeListBeans);
                } else {
                    toast("暂无其它活动");
                }
                break;
            case R.id.fl_del:
                clearVideo();
                break;
            case R.id.choice_music_rela:
                skip_music();
                break;
            // Opens the video picker for a single clip of 1 to 60 seconds. The current selectList
            // is passed in so an earlier choice shows as selected, and onActivityResult picks up
            // the result through mType.
            case R.id.iv_video:
                mType=REQUEST_VIDEO_SELECT;
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofVideo())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .selectionMode(1)
                        .previewVideo(false)
                        .isCamera(false)
                        .isZoomAnim(true)
                        .enableCrop(true)// 是否裁剪
                        .compress(true)// 是否压缩
                        .synOrAsy(false)//同步true或异步false 压缩 默认同步
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .openClickSound(false)// 是否开启点击声音
                        .selectionMedia(selectList)// 是否传入已选图片
                        .videoMaxSecond(60)
                        .videoMinSecond(1)
                        .cropCompressQuality(50)
                        .minimumCompressSize(100)
                        .videoQuality(1)
                        .forResult(188);
                break;

            // Opens the specialty category wheel, or nothing when no specialty categories were
            // loaded.
            case R.id.ll_special_product:
                hideSoftInput();
                initSpecicalListData();
                break;

            // Ordinary goods take up to 3 images and flash sales up to 6. Each passes its own
            // earlier selection to the picker.
            case R.id.tv_release_photo:
                mType=REQUEST_BANNER_SELECT;
                choosePhoto(selectNormalPhotoList, 3);
                break;
            case R.id.tv_rush_photo:
                mType=REQUEST_CODE_SELECT;
                choosePhoto(selectGrabPhotoList, 6);
                break;

            // The mode cannot be changed when the caller fixed it with the "type" extra.
            case R.id.type_choose_ll:
                if (getIntent().getStringExtra("type") != null) {
                    return;
                }
                hideSoftInput();
                showGoodsType();
                break;

            // The freight template cannot be chosen in flash-sale mode, where cutVisble sets it to
            // "0"/包邮.
            case R.id.template_rela:
                if ("2".equals(goods_release_type)) {
                    return;
                }
                showView();
                break;

            case R.id.choice_goods_type_ll:
                hideSoftInput();
                // The names are built in the order of cateListBeans, so the wheel position picked
                // in showGoodsTypePop indexes straight back into cateListBeans for the id.
                if (cateListBeans.size() > 0) {
                    ArrayList<String> cate_names = new ArrayList<>();
                    for (int i = 0; i < cateListBeans.size(); i++) {
                        cate_names.add(cateListBeans.get(i).getCate_name());
                    }
                    // 选择商品类型
                    showGoodsTypePop("", cate_names);
                } else {
                    toast("没有类型数据");
                }
                break;
            // Toggles flash-sale commission. The ratio row and the direct-commission toggle appear
            // and disappear together with state.
            case R.id.iv_rush_help:

                if (state == 0) {
                    state = 1;
                    mode_line.setVisibility(View.VISIBLE);
                    fl_commission_directly.setVisibility(View.VISIBLE);
                } else {
                    state = 0;
                    mode_line.setVisibility(View.GONE);
                    fl_commission_directly.setVisibility(View.GONE);
                }
                iv_rush_help.setImageResource(state == 0 ? R.drawable.icon_commission_off : R.drawable.icon_commission_on);
                break;

            case R.id.choice_goods_unit_ll:
                hideSoftInput();
                if (unitList.size() > 0) {
                    // The cast holds because unitList is created as an ArrayList.
                    showGoodsClassficationPop("管理", (ArrayList<String>) unitList);
                } else {
                    toast("没有单位数据");
                }
                break;
            // timePickerTarget 0 sends the picked time to the start field. The field's hint is
            // reused as the picker's title.
            case R.id.brgin_time:
                hideSoftInput();
                timePickerTarget = 0;
                pvTime.setTitleText(brgin_time.getHint().toString());
                pvTime.show();
                break;
            case R.id.end_time:
                hideSoftInput();
                timePickerTarget = 1;
                pvTime.setTitleText(end_time.getHint().toString());
                pvTime.show();
                break;
            // Flips the direct-commission flag. It is sent as commission_method only while state
            // is 1.
            case R.id.iv_commission_directly:
                if (commission_directly == 0) {
                    commission_directly = 1;
                } else {
                    commission_directly = 0;
                }
                iv_commission_directly.setImageResource(commission_directly == 0 ? R.drawable.icon_commission_off : R.drawable.icon_commission_on);
                break;

            case R.id.tv_distribution_ll:
                showDiliver();
                break;
            default:
                break;
        }
    }

    /**
     * Resolves an area code through areas/pca and presets cvShare with the province, city and
     * district names and codes. The response list is read by position: 0 province, 1 city, 2
     * district. A shorter list throws inside the try and leaves the area unset. Network failures
     * are ignored.
     */
    private void getAreaInfo(String area_code) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("area_code", area_code);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "areas/pca", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String str) {
                    try {
                        // The body is parsed twice: first raw to read code, then with the generic
                        // TypeToken to get the typed list in info.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(str, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<List<AreaInfoBean>> baseBeanBaseBean = (BaseBean<List<AreaInfoBean>>) BstRequestClient.getInstance().getGson().fromJson(str,
                                    new TypeToken<BaseBean<List<AreaInfoBean>>>() {
                                    }.getType());
                            List<AreaInfoBean> areaInfoBeanList = baseBeanBaseBean.getInfo();
                            province = areaInfoBeanList.get(0).getArea_name();
                            city = areaInfoBeanList.get(1).getArea_name();
                            district = areaInfoBeanList.get(2).getArea_name();
                            cvShare.setAreaName(province, city, district);
                            cvShare.setAreaCode(areaInfoBeanList.get(0).getArea_code(),areaInfoBeanList.get(1).getArea_code(),areaInfoBeanList.get(2).getArea_code());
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
     * Loads the commission settings into info and cvShare. The whole response body is first
     * unescaped from Java escape sequences by StringEscapeUtils, then parsed. Until this succeeds,
     * info stays null and the help dialogs show nothing.
     */
    private void getCommissionData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "ShareCommisson/publishConfig", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String str) {
                    try {
                        String data = StringEscapeUtils.unescapeJava(str);
                        BaseBean<CommissionInfoBean> baseBeanBaseBean = BstRequestClient.getInstance().getGson().fromJson(data, new TypeToken<BaseBean<CommissionInfoBean>>() {
                        }.getType());
                        if (baseBeanBaseBean.getCode() == 0) {
                            info = baseBeanBaseBean.getInfo();
                            cvShare.setExposureHints(info.getPeer_exposure_fee());
                            cvShare.setExposureRate(info.getExposure_fee());
                            cvShare.setVipPrice(info.getVip_price());
                            // The VIP price row reflects the stored flag from HUtils.getIs_Vip().
                            cvShare.setShowVip("1".equals(HUtils.getIs_Vip()));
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
     * Builds the name list in the order of specicatialProductDataBeanList, so the wheel position
     * in showSpecialGoodsPop indexes back into it. With an empty list nothing opens.
     */
    private void initSpecicalListData() {
        if (specicatialProductDataBeanList.size() > 0) {
            ArrayList<String> cate_names = new ArrayList<>();
            for (int i = 0; i < specicatialProductDataBeanList.size(); i++) {
                cate_names.add(specicatialProductDataBeanList.get(i).getName());
            }
            showSpecialGoodsPop("", cate_names);
        }
    }

    // 销售商品
    private void release_goods() {

        // is_continue rejects prices typed exactly as "0" or "0.".
        if (!is_continue()) {
            return;
        }


        if ("1".equals(goods_release_type)) {
            uploadCommonCount = 0;
            locCommonData.clear();
            upLoadCommonDatas.clear();
            locUploadCommonDatas.clear();
            // The progress shown here is closed by a failing upload listener or by the request's
            // finish callback.
            this.showProgress();
            uploadCommonGoodsPic();
        } else {
            // Cleared so an earlier submit's cover and video URLs are not sent. uploadFirdtPhoto
            // and uploadVideo fill them again when a video is chosen.
            video_success_url = "";
            thumbUrl = "";
            if (state == 1) {
                // hasMissingField has already required the field to be non-empty when state is 1; a value
                // like "1.5" is refused with a message.
                try {
                    // hasMissingField has already required a non-empty ratio when state is 1, so
                    // only parse and range remain. "0" is refused as below 1; "1.5" throws and is
                    // refused with a message.
                    if (Integer.parseInt(edit_cent_commission_mode.getText().toString()) < 1) {
                        toast("分佣比例不得小于1");
                        return;
                    }
                } catch (NumberFormatException e) {
                    toast("请输入正确的分佣比例");
                    return;
                }
            }
            locUploadDatas.clear();
            upLoadDatas.clear();
            locData.clear();
            uploadCount = 0;
            this.showProgress();
            upLoad();
        }
    }

    /**
     * Which time field opened the picker: -1 before any tap, 0 for the start field and 1 for the
     * end field.
     */
    private int timePickerTarget = -1;

    /*选择完图片*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // The music screen is started with REQUEST_RESULTC0DE, and its choice is read when it
        // returns RESULT_CANCELED with data. audio_id is kept for the flash-sale request and the
        // name is shown.
        if (requestCode == REQUEST_RESULTC0DE && resultCode == RESULT_CANCELED) {
            if (resultData == null) {
                return;
            }
            audio_id = resultData.getStringExtra("audio_id");
            String audio_name = resultData.getStringExtra("audio_name");
            tv_choice_music.setText(audio_name);
        }
        // All pickers return 188 and mType says which one did. For every item, the compressed path
        // is taken when the picker compressed it, otherwise the original path.
        if (resultCode == RESULT_OK && requestCode == 188) {
            // 图片选择结果回调
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(resultData);
            if (list.size() > 0) {
                // Only the first item is used. Its path goes to selVideoPath before toCatchImg
                // builds the cover from it.
                if (mType==REQUEST_VIDEO_SELECT) {
                    selectList = list;
                    LocalMedia localMedia = selectList.get(0);
                    if (localMedia.isCompressed()) {
                        selVideoPath = localMedia.getCompressPath();
                    } else {
                        selVideoPath = localMedia.getPath();
                    }
                    toCatchImg(selVideoPath);
                } else if (mType==REQUEST_CODE_SELECT) {
                    // The new selection replaces the list contents rather than adding to them,
                    // then the adapter is refreshed.
                    selectGrabPhotoList = list;
                    selStringImageList.clear();
                    for (LocalMedia media : selectGrabPhotoList) {
                        if (media.isCompressed()) {
                            selStringImageList.add(media.getCompressPath());
                        } else {
                            selStringImageList.add(media.getPath());
                        }
                    }
                    photoAdepter.notifyDataSetChanged();
                }else if (mType==REQUEST_BANNER_SELECT) {
                    selectNormalPhotoList = list;
                    bannerList.clear();
                    for (LocalMedia media : selectNormalPhotoList) {
                        if (media.isCompressed()) {
                            bannerList.add(media.getCompressPath());
                        } else {
                            bannerList.add(media.getPath());
                        }
                    }

                    photoBannerAdepter.notifyDataSetChanged();
                }


            }
        }

    }

    /**
     * Shows the activity types. The callback stores the chosen type code in active_type and shows
     * its text.
     */
    private void showGoodsActiveType(List<UnitDataBean.TypeListBean> arrangeType) {
        SelectConponActivieView selectConponActivieView = new SelectConponActivieView(this, arrangeType);
        selectConponActivieView.setCallBack(new SelectConponActivieView.CallBack() {

            @Override
            public void requestCallBackData(String content, String type) {
                active_type = type;
                tv_choice_active.setText(content);
            }
        });
        selectConponActivieView.show();
    }

    /**
     * Switches between ordinary and flash-sale mode. cutVisble then swaps the visible rows for the
     * new mode.
     */
    private void showGoodsType() {
        SelectGoodsTypeView selectGoodsTypeView = new SelectGoodsTypeView(this);
        selectGoodsTypeView.setCallBack(new SelectGoodsTypeView.CallBack() {

            @Override
            public void callBackContent(String content, String type) {
                goods_release_type = type;
                tv_goods_type.setText(content);
                cutVisble();
            }
        });
        selectGoodsTypeView.show();
    }


    /**
     * Shows the rows of the current mode and hides the other mode's rows. jussageDeliver runs
     * first to refresh the delivery text and template row. Switching to flash sale also resets the
     * freight template to "0"/包邮 and the activity to type "1"/暂不参与. Switching back to ordinary
     * does not restore earlier choices.
     */
    private void cutVisble() {
        jussageDeliver();
        if ("1".equals(goods_release_type)) {
            goods_snap_rela.setVisibility(View.GONE);
            goods_count_rela.setVisibility(View.GONE);
            goods_snap_view.setVisibility(View.GONE);
            goods_count_view.setVisibility(View.GONE);
            rela_common_goods_account.setVisibility(View.VISIBLE);
            tv_common_goods_count_view.setVisibility(View.VISIBLE);
            common_goods_commit_ll.setVisibility(View.VISIBLE);
            ll_special_product.setVisibility(View.VISIBLE);
            snap_goods_ll.setVisibility(View.GONE);
            tv_discount_star.setVisibility(View.VISIBLE);
            iv_discount_more.setVisibility(View.VISIBLE);
            iv_freight_type.setVisibility(View.VISIBLE);
            snap_rela.setVisibility(View.GONE);
            edit_snap_goods_title_view.setVisibility(View.GONE);
            goods_limit_count_rela.setVisibility(View.GONE);
            cvShare.setVisibility(View.GONE);
            choice_music_rela.setVisibility(View.GONE);
            v_choose_music.setVisibility(View.GONE);
            ll_start_time.setVisibility(View.GONE);
            v_start_time.setVisibility(View.GONE);
            ll_end_time.setVisibility(View.GONE);
            v_end_time.setVisibility(View.GONE);
        } else {

            goods_snap_rela.setVisibility(View.VISIBLE);
            goods_count_rela.setVisibility(View.VISIBLE);
            goods_snap_view.setVisibility(View.VISIBLE);
            goods_limit_count_rela.setVisibility(View.VISIBLE);
            goods_count_view.setVisibility(View.VISIBLE);
            common_goods_commit_ll.setVisibility(View.GONE);
            snap_goods_ll.setVisibility(View.VISIBLE);
            tv_discount_star.setVisibility(View.GONE);
            iv_discount_more.setVisibility(View.GONE);
            snap_rela.setVisibility(View.VISIBLE);
            iv_freight_type.setVisibility(View.GONE);
            edit_snap_goods_title_view.setVisibility(View.VISIBLE);
            rela_common_goods_account.setVisibility(View.GONE);
            tv_common_goods_count_view.setVisibility(View.GONE);
            template_text_id = "0";
            template_text_name = "包邮";
            active_type = "1";
            tv_choice_active.setText("暂不参与");
            tv_freight_type.setText("包邮");

            cvShare.setVisibility(View.VISIBLE);
            ll_special_product.setVisibility(View.GONE);
            choice_music_rela.setVisibility(View.VISIBLE);
            v_choose_music.setVisibility(View.VISIBLE);
            ll_start_time.setVisibility(View.VISIBLE);
            v_start_time.setVisibility(View.VISIBLE);
            ll_end_time.setVisibility(View.VISIBLE);
            v_end_time.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Touches that reach the activity, because no child view consumed them, close the keyboard on
     * ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideSoftInput();
                break;
        }
        return super.onTouchEvent(event);

    }

    /**
     * 隐藏输入法
     */
    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null) {
            return;
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Fetches units, categories, activity types and specialty categories from
     * /mall/template/lists. The token goes in the body. An MD5 string built by JsonEncryption from
     * a sorted TreeMap of the same parameters goes in the fourth argument. Failures are ignored,
     * so the wheels later report no data.
     */
    private void obtainUnitData() {
        try {
            JSONObject jsonObject = new JSONObject();
            TreeMap<String, String> treeMap = new TreeMap<>();
            jsonObject.put("token", HUtils.getToken());
            treeMap.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "/mall/template/lists", jsonObject.toString(), JsonEncryption.getMd5Str(treeMap),
                    new RequestCallBack() {

                        @Override
                        public void onResponse(String str) {

                            setUnitData(str);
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
     * Appends each non-empty list from the response to its field. Lists are added to, not
     * replaced, so a second call would duplicate entries. A non-zero code shows the server
     * message, and parse errors are only logged.
     */
    private void setUnitData(String data) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(data, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<UnitDataBean> dataBeanBaseBean = (BaseBean<UnitDataBean>) BstRequestClient.getInstance().getGson().fromJson(data, new TypeToken<BaseBean<UnitDataBean>>() {
                }.getType());
                UnitDataBean unitDataBean = dataBeanBaseBean.getInfo();
                if (unitDataBean.getUnit_list() != null && unitDataBean.getUnit_list().size() > 0) {
                    unitList.addAll(unitDataBean.getUnit_list());
                }
                if (unitDataBean.getCate_list() != null && unitDataBean.getCate_list().size() > 0) {
                    cateListBeans.addAll(unitDataBean.getCate_list());
                }
                if (unitDataBean.getType_list() != null && unitDataBean.getType_list().size() > 0) {
                    typeListBeans.addAll(unitDataBean.getType_list());
                }

                if (unitDataBean.getSpecialty_cate_list() != null && unitDataBean.getSpecialty_cate_list().size() > 0) {
                    specicatialProductDataBeanList.addAll(unitDataBean.getSpecialty_cate_list());
                }
            } else {
                toast(baseBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows the unit wheel. The picked position indexes the given list, whose text becomes the
     * unit.
     */
    private void showGoodsClassficationPop(String title, ArrayList<String> list) {
        PopUtil.alertBottomWheelOption(this, list, title, new PopUtil.OnWheelViewClick() {

            @Override
            public void onClick(View view, int postion) {
                tv_goods_unit.setText(list.get(postion) + "");
            }
        });
    }

    /**
     * The position indexes both the shown names and cateListBeans, which matches because onClick
     * built the names from cateListBeans in order. cate_id becomes the chosen bean's id as text.
     */
    private void showGoodsTypePop(String title, ArrayList<String> list) {
        PopUtil.alertBottomWheelTypeOption(this, list, title, new PopUtil.OnWheelViewClick() {

            @Override
            public void onClick(View view, int postion) {
                tv_goods_classfication.setText(list.get(postion) + "");
                cate_id = cateListBeans.get(postion).getId() + "";
            }
        });
    }

    /**
     * Picking a specialty sets special_product_state to 1 so its id is sent. In the shown code
     * only clearData sets the state back to 0.
     */
    private void showSpecialGoodsPop(String title, ArrayList<String> list) {
        PopUtil.alertBottomWheelTypeOption(this, list, title, new PopUtil.OnWheelViewClick() {

            @Override
            public void onClick(View view, int postion) {
                // 特产选择分类数据展示
                tv_common_special_product_name.setText(specicatialProductDataBeanList.get(postion).getName());
                specialty_common_cid = specicatialProductDataBeanList.get(postion).getId() + "";
                special_product_state = 1;
            }
        });
    }

    /**
     * Opens the freight template chooser. The text is shown, and content is kept as
     * template_text_id for templet_id.
     */
    private void showView() {
        TempletView templetView = new TempletView(this);
        templetView.setCallBack(new TempletView.CallBack() {
            @Override
            public void ObtainTemplateText(String text, String content) {
                // 模版id
                template_text_id = content;
                template_text_name = text;
                tv_freight_type.setText(text);
            }
        });
        templetView.show();
    }

    /**
     * Opens the delivery chooser, told the current mode. The chosen code replaces deliver, and
     * jussageDeliver then replaces the shown text with its own label for that code and updates the
     * template row.
     */
    private void showDiliver() {
        DistributionView distributionView = new DistributionView(this);
        distributionView.setType(goods_release_type);
        distributionView.setCallBack(new DistributionView.CallBack() {
            @Override
            public void CallBrackDeliveryStyle(String text, String value) {
                deliver = value;
                tv_distribution_content.setText(text);
                jussageDeliver();
            }
        });
        distributionView.show();
    }

    /** The delivery types that deliver, and so show and send a freight template: 1, 4 and 5. */
    private boolean showsTemplate() {
        return "1".equals(deliver) || "4".equals(deliver) || "5".equals(deliver);
    }

    /**
     * Maps deliver to the delivery label and the template row. "2" hides the template and reads
     * in-store only. "1" reads delivery only, "4" delivery first with in-store allowed, and "5"
     * in-store first with delivery allowed. Any other code leaves the views as they were.
     */
    private void jussageDeliver() {
        if ("2".equals(deliver)) {
            template_rela.setVisibility(View.GONE);
            temleate_view.setVisibility(View.GONE);
            tv_distribution_content.setText("仅支持到店使用");
        } else if (showsTemplate()) {
            template_rela.setVisibility(View.VISIBLE);
            temleate_view.setVisibility(View.VISIBLE);
            if ("2".equals(goods_release_type)) {
                if ("1".equals(deliver)) {
                    tv_distribution_content.setText("仅支持配送");
                } else {
                    tv_distribution_content.setText("仅支持配送");
                }
            } else {
                tv_distribution_content.setText("仅支持配送");
            }
            if ("4".equals(deliver)) {
                tv_distribution_content.setText("优先配送也可到店使用");
            }

            if ("5".equals(deliver)) {
                tv_distribution_content.setText("优先到店使用也可配送");
            }
        }
    }


    /**
     * Checks the required inputs in a fixed order and stops at the first gap. The gap is marked
     * with bg_edt_empty, focused, and its hint is shown as a toast. Shared fields come first, then
     * the current mode's own. Returns true when something is missing; the widgets' checkEmpty
     * returns the opposite, false for a gap.
     */
    private boolean hasMissingField() {

        if (TextUtils.isEmpty(edit_goods_name.getText().toString())) {
            edit_goods_name.setBackgroundResource(R.drawable.bg_edt_empty);
            edit_goods_name.requestFocus();
            ToastUtil.showLongToast(edit_goods_name.getHint().toString());
            return true;
        }

        if (TextUtils.isEmpty(edit_goods_price.getText().toString())) {
            edit_goods_price.setBackgroundResource(R.drawable.bg_edt_empty);
            edit_goods_price.requestFocus();
            ToastUtil.showLongToast(edit_goods_price.getHint().toString());
            return true;
        }

        if (TextUtils.isEmpty(tv_goods_classfication.getText().toString())) {
            tv_goods_classfication.setBackgroundResource(R.drawable.bg_edt_empty);
            tv_goods_classfication.requestFocus();
            ToastUtil.showLongToast(tv_goods_classfication.getHint().toString());
            return true;
        }

        if (TextUtils.isEmpty(tv_goods_unit.getText().toString())) {
            tv_goods_unit.setBackgroundResource(R.drawable.bg_edt_empty);
            tv_goods_unit.requestFocus();
            ToastUtil.showLongToast(tv_goods_unit.getHint().toString());
            return true;
        }
        if ("2".equals(goods_release_type)) {

            if (TextUtils.isEmpty(edit_goods_count.getText().toString())) {
                edit_goods_count.setBackgroundResource(R.drawable.bg_edt_empty);
                edit_goods_count.requestFocus();
                ToastUtil.showLongToast(edit_goods_count.getHint().toString());
                return true;
            }

            if (TextUtils.isEmpty(edit_snap_goods_title.getText().toString())) {
                edit_snap_goods_title.setBackgroundResource(R.drawable.bg_edt_empty);
                edit_snap_goods_title.requestFocus();
                ToastUtil.showLongToast(edit_snap_goods_title.getHint().toString());
                return true;
            }

            if (TextUtils.isEmpty(edit_goods_snap_price.getText().toString())) {
                edit_goods_snap_price.setBackgroundResource(R.drawable.bg_edt_empty);
                edit_goods_snap_price.requestFocus();
                ToastUtil.showLongToast(edit_goods_snap_price.getHint().toString());
                return true;
            }

            if (TextUtils.isEmpty(brgin_time.getText().toString())) {
                brgin_time.setBackgroundResource(R.drawable.bg_edt_empty);
                brgin_time.requestFocus();
                ToastUtil.showLongToast(brgin_time.getHint().toString());
                return true;
            }

            if (TextUtils.isEmpty(end_time.getText().toString())) {
                end_time.setBackgroundResource(R.drawable.bg_edt_empty);
                end_time.requestFocus();
                ToastUtil.showLongToast(end_time.getHint().toString());
                return true;
            }

            // Images have no field to highlight, so only a toast is shown.
            if (selStringImageList.size() < 1) {
                ToastUtil.showLongToast("请上传图片");
                return true;
            }

            if (TextUtils.isEmpty(edit_goods_describle.getText().toString())) {
                edit_goods_describle.setBackgroundResource(R.drawable.bg_edt_empty);
                edit_goods_describle.requestFocus();
                ToastUtil.showLongToast(edit_goods_describle.getHint().toString());
                return true;
            }

            // The ratio is required only while flash-sale commission is on.
            if (state == 1) {
                if (TextUtils.isEmpty(edit_cent_commission_mode.getText().toString())) {
                    edit_cent_commission_mode.setBackgroundResource(R.drawable.bg_edt_empty);
                    edit_cent_commission_mode.requestFocus();
                    ToastUtil.showLongToast(edit_cent_commission_mode.getHint().toString());
                    return true;
                }
            }

            // The command widget and the share widget decide for themselves what counts as
            // complete.
            if (!passwordView.checkEmpty()){
                return true;
            }

            if (!cvShare.checkEmpty()){
                return true;
            }

        }
        if ("1".equals(goods_release_type)) {

            if (bannerList.size() < 1) {
                ToastUtil.showLongToast("请上传图片");
                return true;
            }

            if (TextUtils.isEmpty(edit_goods_common_describle.getText().toString())) {
                edit_goods_common_describle.setBackgroundResource(R.drawable.bg_edt_empty);
                edit_goods_common_describle.requestFocus();
                ToastUtil.showLongToast(edit_goods_common_describle.getHint().toString());
                return true;
            }
            // The ordinary-goods ratio is required only while its commission toggle is on.
            if (common_state == 1) {
                if (TextUtils.isEmpty(common_edit_cent_commission_mode.getText().toString())) {
                    common_edit_cent_commission_mode.setBackgroundResource(R.drawable.bg_edt_empty);
                    common_edit_cent_commission_mode.requestFocus();
                    ToastUtil.showLongToast(common_edit_cent_commission_mode.getHint().toString());
                    return true;
                }
            }

            if (!passwordView.checkEmpty()){
                return true;
            }
        }

        return false;
    }

    /**
     * Attaches the shared textWatcher to the inputs that hasMissingField can highlight, plus a few
     * display fields. Both price fields also get MoneyTextWatcher, added after textWatcher, to
     * shape money input.
     */
    private void addEditClick() {
        edit_goods_name.addTextChangedListener(textWatcher);
        tv_goods_type.addTextChangedListener(textWatcher);
        edit_goods_price.addTextChangedListener(textWatcher);
        edit_goods_snap_price.addTextChangedListener(textWatcher);
        tv_goods_classfication.addTextChangedListener(textWatcher);
        tv_goods_unit.addTextChangedListener(textWatcher);
        edit_goods_count.addTextChangedListener(textWatcher);
        tv_choice_active.addTextChangedListener(textWatcher);
        tv_freight_type.addTextChangedListener(textWatcher);
        brgin_time.addTextChangedListener(textWatcher);
        edit_snap_goods_title.addTextChangedListener(textWatcher);
        end_time.addTextChangedListener(textWatcher);
        edit_goods_describle.addTextChangedListener(textWatcher);
        common_edit_cent_commission_mode.addTextChangedListener(textWatcher);
        edit_goods_common_describle.addTextChangedListener(textWatcher);
        edit_cent_commission_mode.addTextChangedListener(textWatcher);

        edit_goods_price.addTextChangedListener(new MoneyTextWatcher(edit_goods_price));
        edit_goods_snap_price.addTextChangedListener(new MoneyTextWatcher(edit_goods_snap_price));
    }


    /**
     * Builds the date-time picker shared by the start and end fields. The year to second wheels
     * are all on, the earliest selectable time is the moment this runs, and the picker appears as
     * a dialog sliding in from the bottom.
     */
    private void initTimePicker() {// 初始化时间选择器
        Calendar selectedDate = Calendar.getInstance();// 系统当前时间
        selectedDate.setTime(new Date());// 要设置初始时间，必须先用setTime()设置一个date对象
        //时间选择器
        pvTime = new TimePickerBuilder(this, (date, v) -> {
            // The picked Date is stored as whole seconds since the epoch, zero-padded to 10
            // digits. 86400000 ms becomes "0000086400".
            long seconds = date.getTime() / 1000;
            String timestamp = String.format("%010d", seconds);
            // timePickerTarget is set by whichever time field opened the picker: 0 for the start time, any
            // other value for the end time.
            if (timePickerTarget == 0) {
                beginTime = timestamp;
                brgin_time.setText(getTime(date));
            } else {
                endTime = timestamp;
                end_time.setText(getTime(date));
            }
        }).setTimeSelectChangeListener(date -> {
        }).setType(new boolean[]{true, true, true, true, true, true})
                .isDialog(true)// 是否显示为对话框样式
                .setTitleText("选择发布时间")
                .setCancelColor(Color.parseColor("#333333"))
                .setSubmitColor(Color.parseColor("#333333"))
                .setRangDate(selectedDate, null).build();
        // Dialog mode gives the picker a dialog. Its container is stretched to full width with no
        // side margins, and the window is pinned to the bottom with a slide animation.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示

            }
        }
    }

    /**
     * Display form of the picked time, in the device's default time zone, down to the minute; the
     * stored timestamp keeps the seconds.
     */
    private String getTime(Date date) {
        String format = "yyyy-MM-dd HH:mm";
        DateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * Fills paramsMap with the fixed upload parameters: the bucket, a save-key pattern and one
     * thumbnail app entry. The pattern has the server name each file by upload date plus a
     * 32-character random part, keeping the original suffix. Only content-md5 changes per file,
     * set just before each upload call.
     */
    private void initYouPaiYun() {
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");
        final JSONArray paramsArray = new JSONArray();
        //apps
        final JSONObject appsx = new JSONObject();
        try {
            appsx.put("name", "thumb");
            appsx.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            appsx.put("save_as", "/path/to/wm_102.jpg");
            appsx.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paramsArray.put(appsx);
        paramsMap.put("apps", paramsArray);
    }


    /**
     * Chosen music id from the music screen. It is empty when none is chosen and sent as audio_id
     * for flash sales.
     */
    private String audio_id = "";

    /**
     * Posts a new ordinary product to /mall/goods/insert once every image is remote. images holds
     * the URL list as a JSON string produced by Gson, not as a nested array. is_active is "0" for
     * this mode. The progress started by release_goods is closed in finish, or directly if
     * building the JSON fails.
     */
    private void releaseCommonGoods() {
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", edit_goods_name.getText().toString());
            jsonObject.put("price", edit_goods_price.getText().toString());
            jsonObject.put("images", gson.toJson(upLoadCommonDatas));
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("description", edit_goods_common_describle.getText().toString());
            jsonObject.put("cate_id", cate_id);
            jsonObject.put("unit", tv_goods_unit.getText().toString());
            jsonObject.put("is_active", "0");
            jsonObject.put("type", active_type);
            jsonObject.put("delivery_type", deliver);
            jsonObject.put("stock", edit_common_goods_acount.getText().toString());
            jsonObject.put("live_mid", mid);

            // templet_id is sent for the delivery types that show the template row.
            if (showsTemplate()) {
                jsonObject.put("templet_id", template_text_id);
            }

            // With commission off the ratio is still sent, as an empty string.
            if (common_state == 1) {
                jsonObject.put("start_commission", "1");
                jsonObject.put("commission_ratio", common_edit_cent_commission_mode.getText().toString());
            } else {
                jsonObject.put("start_commission", "0");
                jsonObject.put("commission_ratio", "");
            }

            // specialty_cid is sent empty unless a specialty was picked or loaded.
            if (special_product_state == 0) {
                jsonObject.put("specialty_cid", "");
            } else {
                jsonObject.put("specialty_cid", specialty_common_cid);
            }
            jsonObject.put("commands", passwordView.getPassword());
            jsonObject.put("douyin_sell_status", "0");
            BstRequestClient.getInstance().postNoFilt(this, "/mall/goods/insert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String str) {
                    setData(str);
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {
                }
            });
        } catch (JSONException e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * 发布商品回调
     *
     * @param str
     */
    private void setData(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // Code 0 leads to addSuccess; any other code shows the server's message. A JSON error
            // is only logged.
            if (Integer.parseInt(jsonObject.getString("code")) == 0) {
                addSuccess();
            } else {
                toast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown after a successful add. "Add" clears the form for another product in the same mode;
     * cancel finishes with RESULT_OK.
     */
    private void showAddGoodsDialog() {
        GoodsAddSuccessDialog goodsAddSuccessDialog = new GoodsAddSuccessDialog(this);
        goodsAddSuccessDialog.setAddCallBack(new GoodsAddSuccessDialog.AddCallBack() {
            @Override
            public void addGoods() {
                clearData();
            }

            @Override
            public void canceGoods() {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        goodsAddSuccessDialog.show();
    }

    /**
     * Resets inputs, lists, toggles and the video to their start values while keeping the current
     * mode. deliver goes back to "2" before cutVisble so the template row hides again. The
     * adapters are notified after their backing lists are cleared, so the image rows empty too.
     */
    private void clearData() {
        deliver = "2";
        cutVisble();
        template_text_id = "0";
        template_text_name = "包邮";
        active_type = "1";
        cate_id = "";
        tv_choice_active.setText("暂不参与");
        tv_freight_type.setText("包邮");
        tv_goods_unit.setText("");
        tv_goods_classfication.setText("");
        edit_goods_name.setText("");
        edit_goods_price.setText("");
        edit_goods_describle.setText("");
        edit_snap_goods_title.setText("");
        edit_goods_common_describle.setText("");
        edit_goods_snap_price.setText("");
        edit_goods_count.setText("");
        brgin_time.setText("");
        end_time.setText("");

        locUploadDatas.clear();
        upLoadDatas.clear();
        locData.clear();


        // photoAdepter shows selStringImageList itself, so clearing it and notifying empties the
        // row.
        selStringImageList.clear();
        photoAdepter.notifyDataSetChanged();

        locCommonData.clear();
        upLoadCommonDatas.clear();
        locUploadCommonDatas.clear();
        bannerList.clear();
        photoBannerAdepter.notifyDataSetChanged();

        audio_id = "";
        tv_choice_music.setText("");
        state = 0;
        common_state = 0;

        edit_goods_limit_count.setText("");
        common_edit_cent_commission_mode.setText("");

        mode_line.setVisibility(View.GONE);
        mode_common_line.setVisibility(View.GONE);

        edit_cent_commission_mode.setText("");

        iv_rush_help.setImageResource(R.drawable.icon_commission_off);
        iv_common_help.setImageResource(R.drawable.icon_commission_off);
        iv_commission_directly.setImageResource(R.drawable.icon_commission_off);
        commission_directly = 0;
        common_state = 0;
        mode_common_line.setVisibility(View.GONE);

        video_success_url = "";
        thumbUrl = "";
        selectList.clear();
        special_product_state = 0;

        tv_common_special_product_name.setText("");
        specialty_common_cid = "";

        edit_common_goods_acount.setText("");

        iv_video.setImageResource(R.drawable.icon_release_video_not_required);
        selVideoPath = "";
        fl_del.setVisibility(View.GONE);
    }

    /**
     * Sets RESULT_OK with data "1" without finishing. addSuccess and setEditData call it before
     * showing the dialog or finishing.
     */
    private void refresh() {
        Intent intent = new Intent();
        intent.putExtra("data", "1");
        setResult(RESULT_OK, intent);
    }


    /**
     * Final remote image URLs for ordinary goods: already-remote entries first, in list order,
     * then uploaded ones in completion order.
     */
    private List<String> upLoadCommonDatas = new ArrayList<>();
    /**
     * Local image paths still to upload, and the URLs returned for them. uploadCommonCount counts
     * successful uploads.
     */
    private List<String> locCommonData = new ArrayList<>();
    private List<String> locUploadCommonDatas = new ArrayList<>();
    int uploadCommonCount = 0;

    /**
     * Runs once per ordinary-goods image upload. A failure or a non-200 code closes the progress
     * and shows a toast, and no request is sent. Each success stores the URL and counts it. When
     * the count equals locCommonData.size(), the insert or update is posted. With 3 local images
     * and one failure, the count stays at most 2 and nothing is sent.
     */
    private UpCompleteListener commonCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                NewAddGoodsActivity.this.toast("上传失败, 请稍后再试");
                return;
            }

            Gson gson = new Gson();
            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                uploadCommonCount++;
                locUploadCommonDatas.add(bean.getUrl());
                if (uploadCommonCount == locCommonData.size()) {
                    upLoadCommonDatas.addAll(locUploadCommonDatas);
                    if (getIntent().getStringExtra("edit") != null) {
                        addGoodsEdit();
                    } else {
                        releaseCommonGoods();
                    }
                }
            } else {
                closeProgress();
                NewAddGoodsActivity.this.toast("上传失败, 请稍后再试");
            }
        }
    };

    /**
     * Upload progress is not shown.
     */
    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long current, long total) {

        }
    };


    /**
     * Splits bannerList into remote URLs, kept as they are, and local paths. Each local path is
     * handed to UploadEngine without waiting for the one before. With no local paths, the insert
     * or update is posted at once instead of waiting on commonCompleteListener.
     */
    private void uploadCommonGoodsPic() {
        for (String path : bannerList) {

            if (!path.startsWith("http")) {
                locCommonData.add(path);
            } else {
                upLoadCommonDatas.add(path);
            }
        }

        if (locCommonData != null && locCommonData.size() > 0) {
            for (int i = 0; i < locCommonData.size(); i++) {
                String path = locCommonData.get(i);
                File tmpFile = new File(path);
                if (tmpFile.exists()) {
                    // The hash of this file is written into the shared paramsMap just before its
                    // own upload call.
                    paramsMap.put("content-md5", UpYunUtils.md5Hex(tmpFile));
                    UploadEngine.getInstance().formUpload(tmpFile, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), commonCompleteListener, progressListener);
                }
            }
        }

        if (locCommonData != null && locCommonData.size() == 0) {
            if (getIntent().getStringExtra("edit") != null) {
                addGoodsEdit();
            } else {
                releaseCommonGoods();
            }
        }
    }

    /**
     * Posts a new flash sale to /mall/goods/addActGoods once images and any video are uploaded.
     * Parameters are gathered in a map and turned into JSON, so the String array in images goes
     * out as a JSON array. Share-commission fields are added only when cvShare has commission on,
     * and vip_fee only when VIP is on.
     */
    private void releaseSnapGoods() {
        String[] array = new String[upLoadDatas.size()];
        try {
            Map<String, Object> treeMap = new HashMap<>();
            treeMap.put("name", edit_goods_name.getText().toString());
            treeMap.put("price", edit_goods_price.getText().toString());
            treeMap.put("images", upLoadDatas.toArray(array));
            treeMap.put("token", HUtils.getToken());
            treeMap.put("description", edit_goods_describle.getText().toString());
            treeMap.put("cate_id", cate_id);
            treeMap.put("unit", tv_goods_unit.getText().toString());
            treeMap.put("is_active", "1");
            treeMap.put("activity_num", edit_goods_count.getText().toString());
            treeMap.put("activity_price", edit_goods_snap_price.getText().toString());
            treeMap.put("activity_name", edit_snap_goods_title.getText().toString());
            treeMap.put("start_time", beginTime);
            treeMap.put("end_time", endTime);
            treeMap.put("audio_id", audio_id);
            treeMap.put("video_cover", thumbUrl);
            treeMap.put("video", video_success_url);
            // With commission off, commission_method is sent as "0" and the ratio as an empty
            // string.
            if (state == 1) {
                treeMap.put("start_commission", "1");
                treeMap.put("commission_ratio", edit_cent_commission_mode.getText().toString());
                treeMap.put("commission_method", commission_directly);
            } else {
                treeMap.put("start_commission", "0");
                treeMap.put("commission_ratio", "");
                treeMap.put("commission_method", "0");
            }
            treeMap.put("delivery_type", deliver);
            // templet_id is sent only for the delivery types that show the template row.
            if (showsTemplate()) {
                treeMap.put("templet_id", template_text_id);
            }
            treeMap.put("buy_num", edit_goods_limit_count.getText().toString());
            CommissionData commissionData = cvShare.getCommissionData();

            treeMap.put("open_commission", commissionData.isIs_open_commission() ? "1" : "0");
            if (commissionData.isIs_open_commission()) {
                treeMap.put("share_number", commissionData.getExposure_counts());
                treeMap.put("share_prov_code", commissionData.getProvince_code());
                treeMap.put("share_city_code", commissionData.getCity_code());
                treeMap.put("share_area_code", commissionData.getDistrict_code());
                treeMap.put("share_prov_name", commissionData.getShare_prov_name());
                treeMap.put("share_city_name", commissionData.getShare_city_name());
                treeMap.put("share_area_name", commissionData.getShare_area_name());
                treeMap.put("peer_exposure_fee", commissionData.getPeer_exposure_fee());
            }

            if (commissionData.isIs_open_vip()) {
                treeMap.put("vip_fee", commissionData.getVip_price());
            }

            treeMap.put("commands", passwordView.getPassword());
            treeMap.put("live_mid",mid);
            treeMap.put("douyin_sell_status","0");

            JSONObject jsonObject = new JSONObject(treeMap);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/goods/addActGoods", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String str) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(str, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<AddGoodsOrderBean> addGoodsOrderBean = (BaseBean<AddGoodsOrderBean>) BstRequestClient.getInstance().getGson().fromJson(str, new TypeToken<BaseBean<AddGoodsOrderBean>>() {
                            }.getType());
                            AddGoodsOrderBean addGoodsOrder = addGoodsOrderBean.getInfo();
                            // An order_id of 0 finishes the add at once. Any other id opens
                            // SurePayView with that order's title and amount.
                            if (addGoodsOrder.getOrder_id() == 0) {
                                addSuccess();
                            } else {
                                showSurePayView(addGoodsOrder);
                            }
                        } else {
                            toast(baseBean.getMessage());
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


    /**
     * Common end of a successful add. EventBean(0) is posted only when the caller passed
     * "add_new_goods", then the result is set and the success dialog shown.
     */
    private void addSuccess() {
        if (getIntent().getStringExtra("add_new_goods") != null) {
            EventBus.getDefault().post(new EventBean(0));
        }
        refresh();
        showAddGoodsDialog();
    }

    /**
     * Both a successful and a failed payment lead to addSuccess.
     */
    private void showSurePayView(AddGoodsOrderBean addGoodsOrderBean) {
        SurePayView surePayView = new SurePayView(this, addGoodsOrderBean.getOrder_id() + "", addGoodsOrderBean.getTitle(), addGoodsOrderBean.getAmount() + "", false);
        surePayView.setPaySucListner(new SurePayView.PaySucListner() {
            @Override
            public void paySuc() {
                addSuccess();
            }
        });
        surePayView.setPayPayFailListener(new SurePayView.PayFailListener() {
            @Override
            public void payFail() {
                addSuccess();
            }
        });
        surePayView.show();
    }


    /**
     * Flash-sale counterpart of commonCompleteListener. Once every local image is uploaded, it
     * continues with the video cover upload when a video was chosen. Otherwise it posts the update
     * when editing, or the new flash sale.
     */
    private UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                NewAddGoodsActivity.this.toast("上传失败, 请稍后再试");
                return;
            }

            Gson gson = new Gson();
            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                uploadCount++;
                locUploadDatas.add(bean.getUrl());
                if (uploadCount == locData.size()) {
                    //商品轮播照片
                    upLoadDatas.addAll(locUploadDatas);
                    if (getIntent().getStringExtra("edit") != null) {
                        if (selectList.size() > 0) {
                            uploadFirdtPhoto();
                        } else {
                            editCommonToSnap();
                        }
                    } else {
                        if (selectList.size() > 0) {
                            uploadFirdtPhoto();
                        } else {
                            releaseSnapGoods();
                        }
                    }


                }
            } else {
                closeProgress();
                NewAddGoodsActivity.this.toast("上传失败, 请稍后再试");
            }
        }
    };


    /**
     * Flash-sale image lists and counter, kept like their ordinary-goods counterparts above.
     * upLoadDatas ends with remote entries first, then uploads in completion order.
     */
    private List<String> upLoadDatas = new ArrayList<>();
    private List<String> locData = new ArrayList<>();
    private List<String> locUploadDatas = new ArrayList<>();
    private int uploadCount = 0;

    /**
     * Splits selStringImageList into remote URLs, kept as they are, and local paths, each handed
     * to UploadEngine with its own content-md5. With no local paths it goes straight to the video
     * step or the request, as completeListener would after the last upload.
     */
    private void upLoad() {
        for (String path : selStringImageList) {

            if (!path.startsWith("http")) {
                locData.add(path);
            } else {
                upLoadDatas.add(path);
            }
        }

        if (locData != null && locData.size() > 0) {
            for (int i = 0; i < locData.size(); i++) {

                String path = locData.get(i);
                File tmpFile = new File(path);
                paramsMap.put("content-md5", UpYunUtils.md5Hex(tmpFile));
                UploadEngine.getInstance().formUpload(tmpFile, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD),
                        completeListener, progressListener);
            }
        }

        if (locData != null && locData.size() == 0) {
            if (getIntent().getStringExtra("edit") != null) {
                if (selectList.size() > 0) {
                    uploadFirdtPhoto();
                } else {
                    editCommonToSnap();
                }
            } else {
                if (selectList.size() > 0) {
                    uploadFirdtPhoto();
                } else {
                    releaseSnapGoods();
                }
            }
        }
    }

    /**
     * 获取商品详情
     */
    private void getGoodsDetail(String goods_id) {
        // Loads the goods being edited from /mall/goods/detail, with the same MD5 argument built
        // as in obtainUnitData. get_edit fills the form, and finish closes the progress shown
        // here.
        try {
            this.showProgress();
            JSONObject jsonObject = new JSONObject();
            TreeMap<String, String> treeMap = new TreeMap<>();
            jsonObject.put("id", goods_id);
            jsonObject.put("token", HUtils.getToken());
            treeMap.put("id", goods_id);
            treeMap.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "/mall/goods/detail", jsonObject.toString(), JsonEncryption.getMd5Str(treeMap),
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String str) {

                            get_edit(str);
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

            closeProgress();
            e.printStackTrace();

        }

    }

    /**
     * Fills the form from the detail response. The command password is set for any goods, but the
     * other fields only when is_active is 0, an ordinary product. Remote image URLs are added to
     * selectNormalPhotoList, as LocalMedia so the picker shows them, and to bannerList. There
     * uploadCommonGoodsPic keeps entries starting with "http" as they are.
     */
    private void get_edit(String data) {
        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(data, BaseBean.class);
        if (baseBean.getCode() == 0) {

            BaseBean<GoodIntroBean> goodIntroBeanBaseBean = (BaseBean<GoodIntroBean>) BstRequestClient.getInstance().getGson().fromJson(data, new TypeToken<BaseBean<GoodIntroBean>>() {
            }.getType());


            GoodIntroBean goodIntroBean = goodIntroBeanBaseBean.getInfo();
            //设置密码
            passwordView.setPassword(goodIntroBean.getCommands());

            if (goodIntroBean.getIs_active() == 0) {
                // 获取商品的名称
                edit_goods_name.setText(goodIntroBean.getName());
                // 活动的类型
                active_type = goodIntroBean.getType();
                // 快递的类型
                deliver = goodIntroBean.getDelivery_type();
                // 类型的编号
                cate_id = goodIntroBean.getCate_id();
                // 编辑id
                edit_id = goodIntroBean.getId();
                // 商品模版
                template_text_id = goodIntroBean.getTemplet_id();
                //模版名称
                template_text_name = goodIntroBean.getTemplet_name();

                //是否需要库存
                if ("1".equals(goodIntroBean.getIs_limit())) {
                    edit_common_goods_acount.setText(goodIntroBean.getStock());
                } else {
                    edit_common_goods_acount.setText("");
                }
                tv_freight_type.setText(template_text_name);

                //商品信息单位
                tv_goods_unit.setText(goodIntroBean.getUnit());
                // 商品类型名称
                tv_goods_classfication.setText(goodIntroBean.getCate_name());

                edit_goods_price.setText(goodIntroBean.getPrice());


                if (goodIntroBean.getImages() != null && goodIntroBean.getImages().size() > 0) {
                    for (String path : goodIntroBean.getImages()) {
                        LocalMedia media = new LocalMedia();
                        media.setPath(path);
                        media.setMimeType(PictureMimeType.TYPE_IMAGE);
                        selectNormalPhotoList.add(media);
                    }
                    setAlbumData(goodIntroBean.getImages());
                }


                edit_goods_common_describle.setText(goodIntroBean.getDescription());

                // start_commission "0" or "1" restores common_state together with the matching
                // toggle image and ratio row.
                if ("0".equals(goodIntroBean.getStart_commission())) {
                    iv_common_help.setImageResource(R.drawable.icon_commission_off);
                    common_state = 0;
                    mode_common_line.setVisibility(View.GONE);
                } else if ("1".equals(goodIntroBean.getStart_commission())) {
                    common_state = 1;
                    mode_common_line.setVisibility(View.VISIBLE);
                    iv_common_help.setImageResource(R.drawable.icon_commission_on);
                    common_edit_cent_commission_mode.setText(goodIntroBean.getCommission_ratio());
                }

                // 判断商品的属性
                if (goodIntroBean.getType_list() != null && goodIntroBean.getType_list().size() > 0) {

                    for (int p = 0; p < goodIntroBean.getType_list().size(); p++) {
                        String typeId = goodIntroBean.getType_list().get(p).getId();
                        if (active_type.equals(typeId)) {
                            tv_choice_active.setText(goodIntroBean.getType_list().get(p).getType_text());
                        }
                    }
                } else {
                    active_type = "";
                    tv_choice_active.setText("");
                }

                // A specialty id above 0 restores the specialty choice so it is sent again on
                // update.
                if (Integer.parseInt(goodIntroBean.getSpecialty_cid()) > 0) {
                    special_product_state = 1;
                    specialty_common_cid = goodIntroBean.getSpecialty_cid();
                    tv_common_special_product_name.setText(goodIntroBean.getSpecialty_name());
                }
            }
            // Refreshes the delivery label and template row for the loaded deliver, for every
            // detail with code 0.
            jussageDeliver();

        } else {
            toast(baseBean.getMessage());
        }
    }

    /**
     * Update counterpart of releaseCommonGoods, posting to /mall/goods/update with edit_id from
     * get_edit. setEditData finishes the screen on success, and finish closes the progress.
     */
    private void addGoodsEdit() {

        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject();

            TreeMap<String, String> treeMap = new TreeMap<>();

            jsonObject.put("id", edit_id);

            jsonObject.put("name", edit_goods_name.getText().toString());

            jsonObject.put("price", edit_goods_price.getText().toString());

            jsonObject.put("images", gson.toJson(upLoadCommonDatas));

            jsonObject.put("token", HUtils.getToken());

            jsonObject.put("description", edit_goods_common_describle.getText().toString());

            jsonObject.put("stock", edit_common_goods_acount.getText().toString());

            jsonObject.put("cate_id", cate_id);

            jsonObject.put("unit", tv_goods_unit.getText().toString());

            jsonObject.put("is_active", "0");

            jsonObject.put("type", active_type);

            jsonObject.put("type", active_type);
            jsonObject.put("delivery_type", deliver);


            if (showsTemplate()) {
                jsonObject.put("templet_id", template_text_id);
            }

            if (common_state == 1) {

                jsonObject.put("start_commission", "1");

                jsonObject.put("commission_ratio", common_edit_cent_commission_mode.getText().toString());

            } else {

                jsonObject.put("start_commission", "0");

                jsonObject.put("commission_ratio", "");
            }
            if (special_product_state == 0) {
                jsonObject.put("specialty_cid", "");
            } else {
                jsonObject.put("specialty_cid", specialty_common_cid);
            }

            jsonObject.put("commands", passwordView.getPassword());

            jsonObject.put("douyin_sell_status", "0");

            BstRequestClient.getInstance().postNoFilt(this, "/mall/goods/update", jsonObject.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String str) {
                            setEditData(str);
                        }

                        @Override
                        public void finish() {
                            closeProgress();
                        }

                        @Override
                        public void failed(Exception e) {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();
        }

    }

    /**
     * Code 0 marks the result and finishes the screen directly, with no success dialog. Any other
     * code shows the server message.
     */
    private void setEditData(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            String code = jsonObject.getString("code");
            if (Integer.parseInt(code) == 0) {
                refresh();
                finish();
            } else {
                toast(jsonObject.getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the flash-sale form with edit_id to /mall/goods/updateActGoods. It is used in place of
     * releaseSnapGoods when the "edit" extra is present. Unlike releaseSnapGoods it sends no
     * share-commission, VIP or live_mid fields, and setEditData handles the reply.
     */
    private void editCommonToSnap() {
        String[] array = new String[upLoadDatas.size()];
        try {
            Map<String, Object> treeMap = new HashMap<>();
            treeMap.put("name", edit_goods_name.getText().toString());
            treeMap.put("price", edit_goods_price.getText().toString());
            treeMap.put("images", upLoadDatas.toArray(array));
            treeMap.put("token", HUtils.getToken());
            treeMap.put("description", edit_goods_describle.getText().toString());
            treeMap.put("cate_id", cate_id);
            treeMap.put("id", edit_id);
            treeMap.put("unit", tv_goods_unit.getText().toString());
            treeMap.put("is_active", "1");
            treeMap.put("activity_num", edit_goods_count.getText().toString());
            treeMap.put("activity_price", edit_goods_snap_price.getText().toString());
            treeMap.put("activity_name", edit_snap_goods_title.getText().toString());
            treeMap.put("start_time", beginTime);
            treeMap.put("end_time", endTime);
            treeMap.put("audio_id", audio_id);
            treeMap.put("video_cover", thumbUrl);
            treeMap.put("video", video_success_url);
            if (state == 1) {
                treeMap.put("start_commission", "1");
                treeMap.put("commission_ratio", edit_cent_commission_mode.getText().toString());
                treeMap.put("commission_method", commission_directly);
            } else {
                treeMap.put("start_commission", "0");
                treeMap.put("commission_ratio", "");
                treeMap.put("commission_method", "0");
            }
            treeMap.put("delivery_type", deliver);
            if (showsTemplate()) {
                treeMap.put("templet_id", template_text_id);
            }
            treeMap.put("buy_num", edit_goods_limit_count.getText().toString());
            treeMap.put("commands", passwordView.getPassword());
            treeMap.put("douyin_sell_status", "0");

            JSONObject jsonObject = new JSONObject(treeMap);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/goods/updateActGoods", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String str) {
                    setEditData(str);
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

    /**
     * Rejects prices typed exactly as "0" or "0.". Other zero forms such as "0.00" pass. An empty
     * flash-sale price in ordinary mode passes too, since it matches neither check.
     */
    private boolean is_continue() {
        if ("0".equals(edit_goods_price.getText().toString())) {
            toast("输入的商品金额不能为0");
            return false;
        } else if ("0.".equals(edit_goods_price.getText().toString())) {
            toast("输入的商品金额不规范");
            return false;
        }
        if ("0".equals(edit_goods_snap_price.getText().toString())) {
            toast("输入的抢购金额不能为0");
            return false;
        } else if ("0.".equals(edit_goods_snap_price.getText().toString())) {
            toast("输入的抢购金额不规范");
            return false;
        }
        return true;
    }

    /*选择音乐*/
    private void skip_music() {
        // Opens the music list. onActivityResult reads audio_id and audio_name when it comes back.
        Intent intent = new Intent(this, AddMusicActivity.class);
        startActivityForResult(intent, REQUEST_RESULTC0DE);
    }


    /**
     * Local path of the chosen video, the compressed one when the picker compressed it. It is used
     * to grab the cover frame and to show the preview.
     */
    private String selVideoPath = "";
    /**
     * Cover image file written by compressImage and uploaded by uploadFirdtPhoto.
     */
    private File thumbFile;
    private final int REQUEST_RESULTC0DE = 100;

    /**
     * Removes the chosen video and its uploaded URLs and restores the placeholder image, so no
     * video fields are filled on the next submit.
     */
    private void clearVideo() {
        iv_video.setImageResource(R.drawable.icon_release_video_not_required);
        selVideoPath = "";
        thumbUrl = "";
        selectList.clear();
        video_success_url = "";
        fl_del.setVisibility(View.GONE);
    }

    /**
     * Builds the cover from the chosen video. It grabs a frame, writes it through compressImage
     * into thumbFile, and shows the video in iv_video through Glide with centre crop and full disk
     * caching.
     */
    private void notifyVideo() {
        // getLocalVideoBitmap returns null when the video cannot be decoded. The selection is
        // then cleared instead of building a cover.
        Bitmap bitmap = getLocalVideoBitmap(selVideoPath);
        // getLocalVideoBitmap returns null when the video can't be decoded, and then the selection
        // is cleared instead of building a cover.
        if (bitmap == null) {
            clearVideo();
            toast("视频无法读取");
            return;
        }
        thumbFile = compressImage(bitmap);
        RequestOptions myOptions = new RequestOptions().
                centerCrop().
                placeholder(R.color.color_f6).
                diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this).load(selVideoPath).apply(myOptions).into(iv_video);
        fl_del.setVisibility(View.VISIBLE);
    }

    /**
     * Encodes the bitmap as JPEG at quality 100, then lowers the quality by 10 per pass until the
     * bytes, in whole KB, are at most 500. At 900 KB for quality 100 and 480 KB for 90, it stops
     * at 90. The bytes go to a file named after the current time, and the bitmap is recycled, so
     * callers must not use it afterwards.
     */
    public File compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        // The division is integer, so up to 500 × 1024 + 1023 bytes still counts as 500 KB and
        // ends the loop.
        while (baos.toByteArray().length / 1024 > 500) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        }
        //以当前系统时间为图片命名
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String file_name = format.format(new Date(System.currentTimeMillis()));
        // The name has one-second resolution, so two covers made in the same second share one
        // file.
        File file = new File(FileUtils.getExternalPublicDirectory(), file_name + ".png");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(baos.toByteArray());
                fileOutputStream.flush();
                fileOutputStream.close();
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
     * 释放Bitmap
     *
     * @param bitmaps
     */
    public static void recycleBitmap(Bitmap... bitmaps) {
        if (bitmaps == null) {
            return;
        }
        // Null entries and already recycled bitmaps are skipped, so repeated calls do no harm.
        for (Bitmap bm : bitmaps) {
            if (null != bm && !bm.isRecycled()) {
                bm.recycle();
            }
        }
    }

    /**
     * 获取本地视频某一帧的Bitmap
     *
     * @param url
     * @return
     */
    public static Bitmap getLocalVideoBitmap(String url) {
        Bitmap bitmap = null;
        // getFrameAtTime() with no argument picks a representative frame. A bad path throws
        // IllegalArgumentException, which is caught, so the method returns null. The retriever is
        // released in every case.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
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

    private void toCatchImg(String file) {
        // Delegates to notifyVideo, which works from selVideoPath, set by onActivityResult just
        // before this call.
        notifyVideo();
    }

    /**
     * Runs an FFmpeg command list and reports its start and end through mHandler. This moves the
     * progress HUD and cover refresh onto the handler's thread. A null command list does nothing.
     */
    private void executeFFmpegCmd(String[] commands) {
        if (commands == null) {
            return;
        }
        FFmpegCmd.execute(commands, new FFmpegCmd.OnHandleListener() {
            @Override
            public void onBegin() {
                mHandler.obtainMessage(MSG_BEGIN).sendToTarget();
            }

            @Override
            public void onEnd(int resultCode) {
                mHandler.obtainMessage(MSG_FINISH).sendToTarget();
            }
        });
    }


    private final int MSG_BEGIN = 101;
    private final int MSG_FINISH = 102;
    /**
     * A Handler made without a Looper argument binds to the thread that creates the activity, so
     * the HUD and cover work from FFmpeg callbacks run there. MSG_FINISH rebuilds the cover before
     * hiding the HUD.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_BEGIN:
                    showVideoProgress("视频正在处理中,请稍后...");
                    break;
                case MSG_FINISH:
                    notifyVideo();
                    closeProgressHud();
                    break;
            }
        }
    };

    /**
     * Shows a non-cancellable spinner over a dimmed screen and keeps it in hudProgress so
     * closeProgressHud can dismiss it.
     */
    public void showVideoProgress(String msg) {
        hudProgress = KProgressHUD.create(this);
        hudProgress.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(msg)
                .setCancellable(false).show();
    }

    public void closeProgressHud() {

        if (hudProgress != null && hudProgress.isShowing()) {
            hudProgress.dismiss();
        }
    }

    /**
     * First step of the video chain. It uploads a compressed copy of thumbFile as the cover, after
     * which videoUrlCompleteListener uploads the video and videoCompleteListener posts the
     * request.
     */
    private void uploadFirdtPhoto() {
        if (thumbFile != null) {
            File tmpFile = new File(CompressHelper.getDefault(getApplicationContext()).compressToFile(thumbFile).getAbsolutePath());
            paramsMap.put("content-md5", UpYunUtils.md5Hex(tmpFile));
            UploadEngine.getInstance().formUpload(tmpFile,
                    paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD),
                    videoUrlCompleteListener, progressVidoListener);
        }


    }

    /**
     * On code 200 the cover URL is built by prefixing the returned path with a fixed image host,
     * and the video upload starts. A failure closes the progress and stops the chain, so no
     * request is sent.
     */
    private UpCompleteListener videoUrlCompleteListener = new UpCompleteListener() {

        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            Gson gson = new Gson();
            if (!isSuccess) {
                closeProgress();
                NewAddGoodsActivity.this.toast("视频上传失败, 请稍后再试");
                return;
            }

            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                thumbUrl = "http://images.cdn.example/" + bean.getUrl();
                uploadVideo();
            } else {
                closeProgress();
                NewAddGoodsActivity.this.toast("视频上传失败, 请稍后再试");
            }

        }
    };

    private UpProgressListener progressVidoListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long current, long total) {

        }
    };

    /**
     * Returned path of the uploaded video. Unlike the cover, it is stored without a host prefix.
     */
    private String video_success_url = "";

    /**
     * Uploads the first selected video by its getPath(), with its own content-md5 written into
     * paramsMap first.
     */
    private void uploadVideo() {
        File tmpFile = new File(selectList.get(0).getPath());
        paramsMap.put("content-md5", UpYunUtils.md5Hex(tmpFile));
        UploadEngine.getInstance().formUpload(tmpFile,
                paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD),
                videoCompleteListener, progressVidoListener);

    }

    /**
     * Last upload of the flash-sale chain. It stores the video path and then posts the update when
     * editing, or the new flash sale otherwise. A failure closes the progress and shows a toast.
     */
    private UpCompleteListener videoCompleteListener = new UpCompleteListener() {

        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            Gson gson = new Gson();
            if (!isSuccess) {
                closeProgress();
                NewAddGoodsActivity.this.toast("视频上传失败, 请稍后再试");
                return;
            }

            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                video_success_url = "" + bean.getUrl();
                if (getIntent().getStringExtra("edit") != null) {
                    editCommonToSnap();
                } else {
                    releaseSnapGoods();
                }
            } else {
                closeProgress();
                NewAddGoodsActivity.this.toast("视频上传失败, 请稍后再试");
            }

        }
    };


    /**
     * Fetches the shop's verification status from shop/verify into athor_verfy. The info field is
     * read as text and parsed again as an object. It is called when editing starts and again on
     * RRESH_GOODS_MANAGER_STATE.
     */
    private void checkAuthor() {
        try {
            HashMap<String, Object> dataBeanHashMap = new HashMap<>();
            dataBeanHashMap.put("shop_id", HUtils.getShop_id());
            JSONObject jsonObject = new JSONObject(dataBeanHashMap);
            BstRequestClient.getInstance().postNoFilt(this, "shop/verify", jsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String str) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        if (Integer.parseInt(jsonObject.getString("code")) == 0) {
                            JSONObject infoObject = new JSONObject(jsonObject.getString("info"));
                            athor_verfy = infoObject.getString("status");
                        } else {
                            toast(jsonObject.getString("message"));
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


    @Override
    protected void onDestroy() {
        // Pairs with the register call in beforeSetView. Without it, EventBus would keep a
        // reference to the finished activity and go on delivering events to it.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case RRESH_GOODS_MANAGER_STATE:
                checkAuthor();
                break;
        }
    }


    /*设置相册数据*/
    private void newAddAlbumData() {
        // Sets up the horizontal ordinary-goods image row, bound to bannerList, with delete
        // handling and the add button. It runs before getGoodsDetail so that setAlbumData finds an
        // adapter.
        photoBannerAdepter = new HouseReleasePhotoAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recycler_view_commond_goods.setLayoutManager(layoutManager);
        recycler_view_commond_goods.setHasFixedSize(true);
        photoBannerAdepter.bindToRecyclerView(recycler_view_commond_goods);
        photoBannerAdepter.setNewData(bannerList);
        //item为view的点击事件
        photoBannerAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Deleting an image removes it from the path list and, when the picker list has an
                // entry at that position, from the picker selection too.
                if (selectNormalPhotoList.size() > position) {
                    selectNormalPhotoList.remove(position);
                }
                bannerList.remove(position);
                photoBannerAdepter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.tv_release_photo).setOnClickListener(this);

    }

    private void choosePhoto(List<LocalMedia> photoList, int maxNum) {
        // Opens the multi-image picker with up to maxNum images, the current selection preselected
        // and GIFs allowed. The result comes back with request code 188, and mType says which list
        // receives it.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(maxNum)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(2)
                .isCamera(false)
                .isZoomAnim(true)
                .compress(true)
                .synOrAsy(false)
                .glideOverride(160, 160)
                .isGif(true)
                .selectionMedia(photoList)
                .cropCompressQuality(50)
                .minimumCompressSize(600)
                .forResult(188);
    }

    /**
     * Appends rather than replaces, so the loaded URLs join whatever bannerList already holds.
     */
    private void setAlbumData(List<String> images) {
        bannerList.addAll(images);
        photoBannerAdepter.notifyDataSetChanged();
    }


    /**
     * Id from the "mid" extra, sent as live_mid on new listings.
     */
    private String mid;
}

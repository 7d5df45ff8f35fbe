/*
 * Collects a merchant's store details, photos, optional video and promotion settings on one
 * screen, uploads each local file through the upload engine, then posts the whole form to the
 * server as a new store. beforeSetView binds the views and adapters, then fires separate requests
 * that fill the categories, VIP cards, business circles, commission settings and default share
 * area. The submit button starts a strict callback chain: up to four QR codes one after another,
 * then the logo, the banners in parallel, the album in parallel, the optional video cover and
 * video, and finally release. Each stage stores its resulting URL in a field that release reads
 * later, and a failed stage closes the progress dialog so the chain goes no further. Every picker
 * result comes back with request code 188, so mType records which field the next result belongs
 * to.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.fenrimex.team.lexbst.ui.activity.job.bean.LatLngDataBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleasePhotoAdapter;
import com.fenrimex.team.lexbst.ui.adepter.ReleaseColumnAdapter;
import com.fenrimex.team.lexbst.ui.adepter.VipPackageCardAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AreaInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.ChildCateBean;
import com.fenrimex.team.lexbst.ui.bean.ChildCateItemBean;
import com.fenrimex.team.lexbst.ui.bean.CommissionData;
import com.fenrimex.team.lexbst.ui.bean.CommissionInfoBean;
import com.fenrimex.team.lexbst.ui.bean.EventBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandCircleBean;
import com.fenrimex.team.lexbst.ui.bean.JsonBrandVipData;
import com.fenrimex.team.lexbst.ui.bean.ReleaseTopBean;
import com.fenrimex.team.lexbst.ui.bean.VipPackageCardBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.ui.upload.MerchantsInUpload;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.FileUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.PictureUtil;
import com.fenrimex.team.lexbst.utils.SelectLocDialog;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.baidumap.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CommissionView;
import com.fenrimex.team.lexbst.widge.ForwardCommissionView;
import com.fenrimex.team.lexbst.widge.PasswordView;
import com.fenrimex.team.lexbst.widge.StoreSETimeDialog;
import com.fenrimex.team.lexbst.widge.StoreSelMallDialog;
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
 * The activity is its own click listener for every view wired in initView and initRv. It is also
 * the location dialog's listener, so current_location_rela and select_map_rela can move the
 * store's position.
 */
public class MerchantsInActivity extends BaseActivity implements SelectLocDialog.MapChoiceListener, View.OnClickListener {

    private RecyclerView storeCateRv;
    private EditText editStoreName;
    private TextView tvStoreBeginTime;
    private TextView tvStoreAddress;
    private EditText editAssociateTelephone;
    private RoundImageView imgStoreLogo;
    private EditText editStoreIntroduce;
    private LinearLayout imgStoreLogoLlDelete;
    private EditText edit_detail_address;
    private RecyclerView storeBannerRv;
    private RecyclerView storeImgRv,vip_recycle;

    /**
     * Used to parse each upload response into YouPaiYunBean and to turn the banner and album URL
     * lists into JSON array strings for release.
     */
    private Gson gson = new Gson();
    /**
     * Form fields shared by every upload call. initYouPaiYun fills the fixed entries once. Each
     * upload method then overwrites "content-md5" with the checksum of the file it is about to
     * send.
     */
    final Map<String, Object> paramsMap = new HashMap<>();

    private ReleaseColumnAdapter titleAdepter;
    private HouseReleasePhotoAdapter photoBannerAdepter,photoAlbumAdepter;
    /**
     * Category sent with the store and with the VIP price request. It holds the first child
     * category after getClassficition, the tapped child after a grid click, or the parent id when
     * the parent has no children.
     */
    private String cate_id;
    /**
     * Parent category id read from the launching intent's "id" extra; getClassficition lists its
     * children.
     */
    private String cateId_province;
    /**
     * Area code of the store's location. The price lookup, the circle list and the submitted
     * "area" all read it, so every place that changes it also refetches the price and the circles.
     */
    private String area_code;
    /**
     * Local file path, not a URL; an empty value means no logo is picked, and canClick rejects
     * that.
     */
    private String storeMainLogo = "";//商户主图
    /**
     * Both this and storeSuccessMainPic receive the same uploaded logo URL in logoCompleteListener
     * and go out as "logo" and "thumb". The submit handler clears them before each attempt.
     */
    private String storeSuccessMainLogo = "";//商户Logo
    private String storeSuccessMainPic = "";//商户Pic

    private SelectLocDialog selectLocDialog = null;

    private StoreSETimeDialog storeSETimeDialog;
    /**
     * Default opening hours of 9:00 to 22:00. begin_time, close_time and the time label are all
     * rebuilt from these four parts.
     */
    private String mStartH = "9", mStartF= "00", mEndH= "22", mEndF= "00";
    /**
     * Local paths shown by photoBannerAdepter, which holds this same list through setNewData. The
     * list is cleared and refilled in place rather than replaced, so the adapter stays bound to
     * it. Its size is the target count for banner uploads.
     */
    private final ArrayList<String> bannerList = new ArrayList<>();
    /**
     * Local album paths, shared with photoAlbumAdepter the same way bannerList is; its size is the
     * target count for album uploads.
     */
    private final ArrayList<String> AlbumList = new ArrayList<>();
    /**
     * These REQUEST_ constants are never passed to the picker as request codes; every picker call
     * uses 188. They are stored in mType, which onActivityResult switches on to route the result.
     */
    public final int REQUEST_BANNER_SELECT = 100;
    public final int REQUEST_ALMUM_SELECT = 101;

    public final int REQUEST_SELECT_MAIN = 99;

    private RoundImageView wechat_qrcode_iv,gongzhonghao_iv,douyin_iv,weibo_iv;
    public final int REQUEST_SELECT_WX = 98;//微信
    public final int REQUEST_SELECT_GZH = 97;//公众号
    public final int REQUEST_SELECT_DY = 96;//抖音
    public final int REQUEST_SELECT_WB = 95;//微博
    public final int REQUEST_SELECT_VIDEO = 94;//视频
    /**
     * Password input whose value is sent as "commands". Its checkEmpty result is one of the submit
     * checks.
     */
    private PasswordView pv;

    /**
     * Id of the chosen business circle, sent as "circle_id". It stays empty when none is picked.
     */
    private String tradId = "";
    private StoreSelMallDialog storeSelMallDialog;
    private TextView storeMallTv;
    private EditText wechat_et,gongzhonghao_et,douyin_et,weibo_et;
    /**
     * Local paths of the four picked QR images. An empty path tells the matching upload step to
     * skip that image.
     */
    private String wxQrcode_local = "",gzhQrcode_local = "",dyQrcode_local = "",wbQrcode_local = "";
    /**
     * Uploaded URLs of the four QR images. The submit handler clears them, and the QR upload
     * listeners fill them before release reads them.
     */
    private String wx_qrcode = "",gzh_qrcode = "",dy_qrcode = "",wb_qrcode = "";
    private TopView top_view;
    /**
     * Grid position of the selected category. It starts at 0 to match the first item, which
     * getClassficition marks selected.
     */
    private int beforePosition = 0;

    /**
     * The picked video; at most one item. A non-empty list makes the album listener continue into
     * the cover and video uploads instead of calling release directly.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Each of these selection lists is passed to the picker through selectionMedia so the current
     * picks show as already selected. Each is replaced by the picker's result list.
     */
    private List<LocalMedia> selectLogoList = new ArrayList<>();
    private List<LocalMedia> selectBannerList = new ArrayList<>();
    private List<LocalMedia> selectAlbumList = new ArrayList<>();

    private List<LocalMedia> selectWXList = new ArrayList<>();
    private List<LocalMedia> selectGZHList = new ArrayList<>();
    private List<LocalMedia> selectDYList = new ArrayList<>();
    private List<LocalMedia> selectWBList = new ArrayList<>();
    /**
     * Position of the last chosen circle, passed back to the circle dialog so it reopens on that
     * item.
     */
    private int trad_curpos = 0;
    private List<HomeBrandCircleBean> circleBeanList;
    private int mType;
    /**
     * True when the intent's "settle" extra is set. It unlocks the phone field, adds "area_code"
     * to the request, selects the preset insert endpoint and pays through a dialog instead of
     * PayOrderActivity.
     */
    private boolean help_settle;
    private View tv_note_phone;
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Registered so that any EventBean posted on the default bus reaches onMoonEvent and
        // closes this screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        help_settle = getIntent().getBooleanExtra("settle",false);
        initView();
        setAreaData();
        initRv();
        initDialog();
        initYouPaiYun();
        getClassficition();
        getVipDataList();
        getTradList();
        getCommissionData();
        getAreaInfo(HUtils.getLocAreacodeSelect());
    }

    /**
     * Seeds the address label, coordinates and area code from the location chosen elsewhere in the
     * app. When the current area code differs from the selected one, only the selected city name
     * is shown. When they match, the full current address is shown.
     */
    private void setAreaData() {
        if (!HUtils.getCurAreaCode().equals(HUtils.getLocAreacodeSelect())) {
            tvStoreAddress.setText(HUtils.getLocCitySelect());
        } else {
            tvStoreAddress.setText(HUtils.getCurrentAddress());
        }
        lat = Double.parseDouble(HUtils.getLatSelect());
        lon = Double.parseDouble(HUtils.getLngSelect());
        area_code = HUtils.getLocAreacodeSelect();
        // In the normal flow the phone number comes from the signed-in user (see initView) and
        // cannot be edited, and a note explains this. In the assisted flow the phone field is
        // editable and the note is hidden.
        if (!help_settle){
            editAssociateTelephone.setEnabled(false);
            tv_note_phone.setVisibility(View.VISIBLE);
        }else {
            editAssociateTelephone.setEnabled(true);
            tv_note_phone.setVisibility(View.GONE);
        }
    }

    private LinearLayout wechat_qrcode_del,gongzhonghao_del,douyin_del,weibo_del;
    /**
     * Binds every view and registers this activity as their click listener. It reads the intent's
     * "id" and "title" extras and fills in defaults: the user's phone number and the 9:00-22:00
     * opening hours.
     */
    private void initView() {
        storeCateRv = findViewById(R.id.store_cate_rv);
        editStoreName = findViewById(R.id.edit_store_name);
        tvStoreBeginTime = findViewById(R.id.tv_store_begin_time);
        tvStoreBeginTime.setOnClickListener(this);
        tvStoreAddress = findViewById(R.id.tv_store_address);
        tvStoreAddress.setOnClickListener(this);
        editAssociateTelephone = findViewById(R.id.store_phone_et);
        imgStoreLogo = findViewById(R.id.img_store_logo);
        imgStoreLogo.setOnClickListener(this);
        editStoreIntroduce = findViewById(R.id.edit_store_introduce);
        TextView btnIn = findViewById(R.id.btn_in);
        btnIn.setOnClickListener(this);
        tv_note_phone = findViewById(R.id.tv_note_phone);
        TextView titleText = findViewById(R.id.title_text);
        ImageView btnRight = findViewById(R.id.btn_right);
        imgStoreLogoLlDelete = findViewById(R.id.img_store_logo_llDelete);
        imgStoreLogoLlDelete.setOnClickListener(this);
        edit_detail_address = findViewById(R.id.edit_detail_address);
        storeBannerRv = findViewById(R.id.store_banner_rv);
        storeImgRv = findViewById(R.id.store_img_rv);
        vip_recycle = findViewById(R.id.vip_recycle);
        agree_cb = findViewById(R.id.agree_cb);
        findViewById(R.id.ll_agreement).setOnClickListener(this);
        storeMallTv = findViewById(R.id.store_mall_tv);
        storeMallTv.setOnClickListener(this);
        wechat_et = findViewById(R.id.wechat_et);
        gongzhonghao_et = findViewById(R.id.gongzhonghao_et);
        douyin_et = findViewById(R.id.douyin_et);
        weibo_et = findViewById(R.id.weibo_et);

        wechat_qrcode_iv = findViewById(R.id.wechat_qrcode_iv);
        wechat_qrcode_iv.setOnClickListener(this);
        wechat_qrcode_del = findViewById(R.id.wechat_qrcode_del);
        wechat_qrcode_del.setOnClickListener(this);
        gongzhonghao_iv = findViewById(R.id.gongzhonghao_iv);
        gongzhonghao_iv.setOnClickListener(this);
        gongzhonghao_del = findViewById(R.id.gongzhonghao_del);
        gongzhonghao_del.setOnClickListener(this);
        douyin_iv = findViewById(R.id.douyin_iv);
        douyin_iv.setOnClickListener(this);
        douyin_del = findViewById(R.id.douyin_del);
        douyin_del.setOnClickListener(this);
        weibo_iv = findViewById(R.id.weibo_iv);
        weibo_iv.setOnClickListener(this);
        weibo_del = findViewById(R.id.weibo_del);
        weibo_del.setOnClickListener(this);
        pv = findViewById(R.id.pv);
        cv_share = findViewById(R.id.cv_share);
        ll_more_info = findViewById(R.id.ll_more_info);
        findViewById(R.id.ll_open_more).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        top_view = findViewById(R.id.top_view);
        // Read here, before getClassficition runs in beforeSetView, because that request sends
        // this value as "pid".
        cateId_province = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");

        top_view.setInfoTop("店铺置顶");
        // The page title is the intent's "title" extra followed by a fixed suffix; if the extra is
        // missing, string concatenation turns the null into "null".
        titleText.setText(title + "入驻");
        btnRight.setVisibility(View.GONE);
        imgStoreLogoLlDelete.setVisibility(View.GONE);
        editAssociateTelephone.setText(HUtils.getUserPhone());
        // begin_time and close_time have to be set here because release sends them even when the
        // time dialog is never opened.
        begin_time = mStartH + ":" + mStartF;
        close_time = mEndH + ":" + mEndF;
        tvStoreBeginTime.setText(mStartH + ":" + mStartF + "-" + mEndH + ":" + mEndF);

        /**
         * 店铺名称
         * */
        editStoreName.addTextChangedListener(textWatcher);
        /**
         * 营业时间
         * */
        tvStoreBeginTime.addTextChangedListener(textWatcher);
        /**
         * 联系人电话
         * */
        editAssociateTelephone.addTextChangedListener(textWatcher);
        /**
         * 店铺地址
         * */
        tvStoreAddress.addTextChangedListener(textWatcher);
        /**
         * 店铺简介
         * */
        editStoreIntroduce.addTextChangedListener(textWatcher);
        //事件监听
        editStoreIntroduce.setOnTouchListener((view, event) -> {
            // While the intro box can still scroll, its parent is told not to intercept touches,
            // so a drag scrolls the text instead of the page. The flag is released on ACTION_UP.
            // Returning false lets the EditText handle the event normally.
            if (view.getId() == R.id.edit_store_introduce) {
                if (canVerticalScroll(editStoreIntroduce)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        });
        // Video picker tile and its delete button; the delete button shows only after notifyVideo
        // has produced a preview.
        iv_video = findViewById(R.id.iv_video);
        iv_video.setOnClickListener(this);
        fl_video_del = findViewById(R.id.fl_video_del);
        fl_video_del.setOnClickListener(this);
        // 补充信息
        iv_optional_information = findViewById(R.id.iv_optional_information);
    }

    /**
     * Compares the text layout's height with the visible area inside the compound padding to
     * decide whether the box has content to scroll.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight()
                - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        // Example: layout height 600 and view height 300 with padding 20 and 20 give an extent of
        // 260 and a difference of 340, so scrollY 0 returns true. If the text is shorter, say a
        // difference of -100, scrollY 0 fails both tests and the result is false.
        return scrollDifference != 0 && (scrollY > 0 || scrollY < scrollDifference - 1);
    }

    /**
     * Sets up the four-column category grid, the horizontal banner and album strips, and the
     * vertical VIP card list, together with their click handlers.
     */
    private void initRv() {
        titleAdepter = new ReleaseColumnAdapter();
        storeCateRv.setLayoutManager(new GridLayoutManager(this, 4));
        // Fixed size and disabled nested scrolling let these lists sit inside the page's own
        // scroll view and scroll with it.
        storeCateRv.setHasFixedSize(true);
        storeCateRv.setNestedScrollingEnabled(false);
        storeCateRv.setAdapter(titleAdepter);
        titleAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChildCateItemBean bean = (ChildCateItemBean) adapter.getData().get(position);
                if (null != bean) {
                    // Tapping the category that is already selected changes nothing. A new tap
                    // updates cate_id, refetches the VIP price for it, marks the new item and
                    // clears the old one, so only one category is highlighted.
                    if (beforePosition != position) {
                        cate_id = bean.getId();
                        getBrandVipPrice();
                        bean.setSel(true);
                        adapter.notifyItemChanged(position);
                        //position是当前准备选中的位置
                        ChildCateItemBean item = (ChildCateItemBean) adapter.getItem(beforePosition);

                        if (null != item) {
                            item.setSel(false);
                            adapter.notifyItemChanged(beforePosition);
                        }
                    }
                    // Runs even when nothing changed, so the next tap compares against the latest
                    // position.
                    beforePosition = position;
                }
            }
        });

        photoBannerAdepter = new HouseReleasePhotoAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        storeBannerRv.setLayoutManager(layoutManager);
        storeBannerRv.setHasFixedSize(true);
        storeBannerRv.setNestedScrollingEnabled(false);
        photoBannerAdepter.bindToRecyclerView(storeBannerRv);
        // The adapter gets bannerList itself. This is why onActivityResult clears and refills that
        // list instead of assigning a new one.
        photoBannerAdepter.setNewData(bannerList);
        photoBannerAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on an item's child view removes that photo. The two lists are built in the
                // same order in onActivityResult, so one index removes the same photo from both;
                // the size check avoids an out-of-range removal from selectBannerList.
                if (selectBannerList.size() > position){
                    selectBannerList.remove(position);
                }
                bannerList.remove(position);
                photoBannerAdepter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.fl_banner).setOnClickListener(this);

        photoAlbumAdepter = new HouseReleasePhotoAdapter();
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        storeImgRv.setLayoutManager(layoutManager1);
        storeImgRv.setHasFixedSize(true);
        storeImgRv.setNestedScrollingEnabled(false);
        photoAlbumAdepter.bindToRecyclerView(storeImgRv);
        photoAlbumAdepter.setNewData(AlbumList);
        photoAlbumAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectAlbumList.size() > position){
                    selectAlbumList.remove(position);
                }
                AlbumList.remove(position);
                photoAlbumAdepter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.fl_album).setOnClickListener(this);

        // VIP package cards. The click handler keeps at most one card selected, and jussageCount
        // passes the result on to the top and commission views.
        vipAdepter = new VipPackageCardAdapter(true);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        vip_recycle.setLayoutManager(layoutManager2);
        vipAdepter.bindToRecyclerView(vip_recycle);
        vipAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VipPackageCardBean vipbean = (VipPackageCardBean) adapter.getData().get(position);
                // Single choice that can be undone. For example, with cards A, B and C and B
                // selected, tapping C clears B and selects C. Tapping C again clears it, leaving
                // nothing selected.
                for (int i = 0; i < vipAdepter.getData().size(); i++) {
                    VipPackageCardBean vipitem = vipAdepter.getData().get(i);
                    if (i == position) {
                        if (vipbean.isIs_select()) {
                            vipbean.setIs_select(false);
                        } else {
                            vipbean.setIs_select(true);
                        }
                    } else {
                        if (vipitem.isIs_select()) {
                            vipitem.setIs_select(false);
                        }
                    }
                }
                vipAdepter.notifyDataSetChanged();
                // The selection has just changed, so the top view and share view are told whether
                // any card is now selected.
                jussageCount();
            }
        });
    }

    private String begin_time;
    private VipPackageCardAdapter vipAdepter;
    private CommissionInfoBean info;
    private LinearLayout ll_more_info;
    private CommissionView cv_share;
    private ForwardCommissionView commissionView;

    private String district;
    private CheckBox agree_cb;
    /**
     * Builds the password toggle, the commission views, the shared city picker, the opening-hours
     * dialog and the circle dialog. These depend on views bound in initView.
     */
    private void initDialog() {
        // The password view starts in the state given by the user's VIP flag, compared with the
        // string "1".
        pv.setStatus("1".equals(HUtils.getIs_Vip()));
        pv.setOnIPasswordListener(new PasswordView.IPasswordListener() {
            @Override
            public void onOpen(boolean open) {
                // Opening or closing the password view toggles the first VIP card. Nothing happens
                // if the card list has not loaded yet or is empty.
                if (vipAdepter.getData().isEmpty()) {
                    return;
                }
                VipPackageCardBean bean = vipAdepter.getData().get(0);
                if (bean != null) {
                    bean.setIs_select(open);
                    vipAdepter.notifyDataSetChanged();
                    jussageCount();
                }
            }
        });
        // One explanation dialog serves both share and VIP help; each call sets its title and
        // content before show.
        commissionView = new ForwardCommissionView(this);
        mCityPickerView = new CityPickerView();
        // One picker instance serves both the share area (showArea) and the store address
        // (showAddress_city). Each use replaces its config and listener first, so neither use
        // leaves behind a listener the other would trigger.
        mCityPickerView.init(this, true);
        cv_share.setICommissionListener(new CommissionView.ICommissionListener() {
            @Override
            public void showShare() {
                // The title is set before the null check. Until getCommissionData has stored info,
                // the tap does nothing visible.
                commissionView.setTitle("分享佣金说明");
                if (info == null) {
                    return;
                }
                commissionView.setContent(info.getPublish_share_commission_desc());
                commissionView.show();
            }

            @Override
            public void showVip() {
                commissionView.setTitle("vip说明");
                if (info == null) {
                    return;
                }
                commissionView.setContent(info.getVip_desc());
                commissionView.show();
            }

            @Override
            public void showArea() {
                // The wheel opens on the province, city and district that getAreaInfo loaded. If
                // that request has not returned yet, these are still null.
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
                        //省份
                        String provinceName = province.getName();
                        //城市
                        String cityName = city.getName();
                        //区县
                        String districtName = district.getName();

                        // Only the commission share area changes here. The store's own area_code
                        // and address are not touched.
                        cv_share.setAreaName(provinceName, cityName, districtName);
                        cv_share.setAreaCode(province.getId(), city.getId(), district.getId());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mCityPickerView.showCityPicker();
            }
        });

        //营业时间
        storeSETimeDialog = new StoreSETimeDialog(this, new StoreSETimeDialog.PickCallBack() {
            @Override
            public void sure(String sh, String eh, String sf, String ef) {
                storeSETimeDialog.dismiss();
                mStartH = sh;
                mStartF = sf;
                mEndH = eh;
                mEndF = ef;
                begin_time = mStartH + ":" + mStartF;
                close_time = mEndH + ":" + mEndF;
                tvStoreBeginTime.setText(mStartH + ":" + mStartF + "-" + mEndH + ":" + mEndF);
            }

            @Override
            public void cancle() {
                storeSETimeDialog.dismiss();
            }
        });
        //商圈选择
        storeSelMallDialog = new StoreSelMallDialog(MerchantsInActivity.this);
        // Selecting a circle in the dialog reaches onItemClickListner below.
        storeSelMallDialog.setmOnItemClickListner(onItemClickListner);
    }

    /**
     * Maps a chosen dialog position back to circleBeanList. showSelMallView builds the dialog's
     * names from that list in the same order, so positions line up.
     */
    private StoreSelMallDialog.OnItemClickListner onItemClickListner = new StoreSelMallDialog.OnItemClickListner() {
        @Override
        public void onItemSelect(int position) {
            // The catch turns a missing or changed circle list, or an out-of-range position, into
            // a toast instead of a crash.
            try {
                trad_curpos = position;
                HomeBrandCircleBean brandCircleBean = circleBeanList.get(position);
                String tradName = brandCircleBean.getName();
                tradId = brandCircleBean.getId();
                storeMallTv.setText(tradName);
            } catch (Exception e) {
                toast("数据异常");
                e.printStackTrace();
            }
        }
    };

    /**
     * Path of the picked video: the compressed path when the picker produced one, otherwise the
     * original. An empty value means no video.
     */
    private String selVideoPath = "";

    /**
     * Fills the parts of paramsMap that every upload shares. These are the storage bucket from
     * Consts, the save path template, the return address and a one-task "apps" array. Per-file
     * data is added later by each upload method.
     */
    private void initYouPaiYun() {
        paramsMap.put("bucket", Consts.SPACE);//这里 Consts.SPACE 在 Consts.java中
        // A path template whose brace placeholders are filled in on the storage side when the file
        // is saved.
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");

        JSONArray apps = new JSONArray();
        JSONObject thumbTask = new JSONObject();
        try {
            thumbTask.put("name", "thumb");
            thumbTask.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            thumbTask.put("save_as", "/path/to/wm_102.jpg");
            thumbTask.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apps.put(thumbTask);
        paramsMap.put("apps", apps);
    }

    /**
     * Expanding the optional section toggles is_open, which picks both the arrow image and the
     * section's visibility.
     */
    private RoundImageView iv_video;
    private View fl_video_del;

    /**
     * 开启补充信息窗口
     */
    private boolean is_open;
    private ImageView iv_optional_information;

    private CityPickerView mCityPickerView;
    @Override
    public void onClick(View v) {
        // Each delete case clears the local path and the picker's selection list, then restores
        // the placeholder image. A cleared path makes the matching upload step skip that item on
        // the next submit.
        switch (v.getId()) {
            case R.id.img_store_logo_llDelete: {
                //删除logo
                storeMainLogo = "";
                selectLogoList.clear();
                imgStoreLogoLlDelete.setVisibility(View.GONE);
                imgStoreLogo.setImageResource(R.drawable.icon_merchant_logo);
            }
            break;
            case R.id.img_store_logo: {
                //商户logo设置
                setLogo();
            }
            break;
            case R.id.tv_store_begin_time: {
                //营业时间
                storeSETimeDialog.show();
            }
            break;
            case R.id.tv_store_address: {
                //地址
                showAddress_city();
            }
            break;
            case R.id.store_mall_tv: {
                //商圈
                showSelMallView();
            }
            break;
            // Opens the merchant agreement page in PanoramicActivity, passing the page address as
            // the "webUrl" extra.
            case R.id.tv_agreement:
                Intent intent = new Intent(this, PanoramicActivity.class);
                intent.putExtra("webUrl", "https://web.merchant-app.example/EnterAgreement");
                startActivity(intent);
                break;
            case R.id.wechat_qrcode_del:{
                wxQrcode_local = "";
                selectWXList.clear();
                wechat_qrcode_del.setVisibility(View.GONE);
                wechat_qrcode_iv.setImageResource(R.drawable.icon_merchant_logo);
            }
            break;
            // setQrcode takes 1 to 4 for the wx, gzh, dy and wb QR codes in that order; it sets
            // mType and opens a one-image picker.
            case R.id.wechat_qrcode_iv:{
                setQrcode(1);
            }
            break;
            case R.id.gongzhonghao_del:{
                gzhQrcode_local = "";
                selectGZHList.clear();
                gongzhonghao_del.setVisibility(View.GONE);
                gongzhonghao_iv.setImageResource(R.drawable.icon_merchant_logo);
            }
            break;
            case R.id.gongzhonghao_iv:{
                setQrcode(2);
            }
            break;
            case R.id.douyin_del:{
                dyQrcode_local = "";
                selectDYList.clear();
                douyin_del.setVisibility(View.GONE);
                douyin_iv.setImageResource(R.drawable.icon_merchant_logo);
            }
            break;
            case R.id.douyin_iv:{
                setQrcode(3);
            }
            break;
            case R.id.weibo_del:{
                wbQrcode_local = "";
                selectWBList.clear();
                weibo_del.setVisibility(View.GONE);
                weibo_iv.setImageResource(R.drawable.icon_merchant_logo);
            }
            break;
            case R.id.weibo_iv:{
                setQrcode(4);
            }
            break;
            // Clearing selectList makes the album listener skip the cover and video uploads.
            // Resetting thumbFile and thumbUrl stops an old cover from being sent with a later
            // video.
            case R.id.fl_video_del:{
                iv_video.setImageResource(R.drawable.icon_release_video_not_required);
                selVideoPath = "";
                selectList.clear();
                thumbUrl = "";
                thumbFile = null;
                fl_video_del.setVisibility(View.GONE);
            }
            break;
            case R.id.fl_banner:
                setBanner();
                break;
            case R.id.fl_album:
                setAlbum();
                break;
            case R.id.ll_agreement:
                // The whole agreement row toggles the checkbox, so the user does not need to hit
                // the box itself.
                agree_cb.setChecked(!agree_cb.isChecked());
                break;
            case R.id.ll_open_more: {
                is_open = !is_open;
                iv_optional_information.setImageResource(is_open ? R.drawable.icon_release_house_up : R.drawable.icon_release_house_down);
                ll_more_info.setVisibility(is_open ? View.VISIBLE : View.GONE);
            }
            break;
            case R.id.btn_in://入驻
                // canClick returns true when a check fails, having already shown the reason, so
                // the submit stops here.
                if (canClick()) {
                    return;
                }
                //开始发布
                imgUrls.clear();
                imgAlbumUrls.clear();
                bannerUploadCount = 0;
                albumUploadCount = 0;
                storeSuccessMainLogo = "";
                storeSuccessMainPic = "";

                wx_qrcode = "";
                gzh_qrcode = "";
                dy_qrcode = "";
                wb_qrcode = "";
                // The progress dialog stays up through the whole upload chain. It is closed by any
                // failed stage or by the finish callback of the release request.
                showProgress();
                // Starts the chain. Each QR step either uploads its image or skips straight to the
                // next one, and the last step continues to the logo.
                upLoadWechatQrcode();
                break;
            case R.id.iv_video: {//视频上传
                this.mType = REQUEST_SELECT_VIDEO;
                // Picks exactly one video of 1 to 60 seconds. It uses the shared request code 188;
                // mType tells onActivityResult that this result is the video.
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
                        .enableCrop(true)
                        .compress(true)
                        .synOrAsy(false)
                        .glideOverride(160, 160)
                        .openClickSound(false)
                        .selectionMedia(selectList)
                        .videoMaxSecond(60)
                        .videoMinSecond(1)
                        .cropCompressQuality(50)
                        .minimumCompressSize(100)
                        .videoQuality(1)
                        .forResult(188);
            }
            break;
            case R.id.ll_back: {
                finish();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog's names in list order so the returned position indexes circleBeanList
     * directly. With no circles loaded for the area it shows a toast instead.
     */
    private void showSelMallView() {
        if (circleBeanList != null && circleBeanList.size() > 0) {
            List<String> names = new ArrayList<>();
            for (HomeBrandCircleBean circleBean : circleBeanList) {
                names.add(circleBean.getName());
            }
            if (storeSelMallDialog != null) {
                storeSelMallDialog.show(names, trad_curpos);
            }
        } else {
            toast("该地区暂无商圈");
        }
    }

    /**
     * 获取分类----省份
     */
    private void getClassficition() {
        try {
            JSONObject jobject = new JSONObject();
            jobject.put("pid", cateId_province);
            BstRequestClient.getInstance().postNoFilt(MerchantsInActivity.this, "industry/lists", jobject.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                BaseBean baseBeans = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                                // Parsed a first time as a raw BaseBean only to read the code; the
                                // typed parse runs only on success, so an error body with another
                                // info shape is never parsed as ChildCateBean.
                                if (baseBeans.getCode() == 0) {
                                    BaseBean<ChildCateBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(response,
                                            new TypeToken<BaseBean<ChildCateBean>>() {
                                            }.getType());
                                    ChildCateBean childCateBean = baseBean.getInfo();
                                    List<ChildCateItemBean> mList = childCateBean.getList();
                                    if (mList != null) {
                                        if (mList.size() > 0) {
                                            // Marking the first item matches beforePosition's
                                            // starting value of 0, so the first tap elsewhere
                                            // clears this item correctly.
                                            mList.get(0).setSel(true);
                                            titleAdepter.setNewData(mList);
                                            cate_id = mList.get(0).getId();
                                        } else {
                                            cate_id = "" + cateId_province;
                                        }
                                    } else {
                                        cate_id = "" + cateId_province;
                                    }
                                    // Runs on both paths, so the price always matches the cate_id
                                    // just chosen.
                                    getBrandVipPrice();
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

    private void setLogo() {
        mType = REQUEST_SELECT_MAIN;
        // Logo and QR images allow one pick, banners up to 3 and album up to 6. Each setter stores
        // mType first, because the result arrives on the shared request code.
        choosePhoto(selectLogoList, 1);
    }

    private void setBanner() {
        mType = REQUEST_BANNER_SELECT;
        choosePhoto(selectBannerList, 3);
    }

    private void setAlbum() {
        mType = REQUEST_ALMUM_SELECT;
        choosePhoto(selectAlbumList, 6);
    }

    /**
     * Opens a multi-select image picker with compression, preselecting mList. The result arrives
     * in onActivityResult with request code 188.
     */
    private void choosePhoto(List<LocalMedia> mList, int maxCount){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(maxCount)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(2)
                .isCamera(false)
                .isZoomAnim(true)
                .compress(true)
                .synOrAsy(false)
                .glideOverride(160, 160)
                .isGif(true)
                .selectionMedia(mList)
                .cropCompressQuality(50)
                .minimumCompressSize(600)
                .forResult(188);
    }

    private void setQrcode(int type) {
        if (type == 1) {//微信
            mType = REQUEST_SELECT_WX;
            choosePhoto(selectWXList, 1);
        } else if (type == 2) {//公众号
            mType = REQUEST_SELECT_GZH;
            choosePhoto(selectGZHList, 1);
        } else if (type == 3) {//抖音
            mType = REQUEST_SELECT_DY;
            choosePhoto(selectDYList, 1);
        } else if (type == 4) {//微博
            mType = REQUEST_SELECT_WB;
            choosePhoto(selectWBList, 1);
        }
    }

    /**
     * 店铺LOGO
     */
    private void upLoadLogo(String imgPath) {
        File file = new File(imgPath);
        // The file's checksum is written into the shared paramsMap just before the upload that
        // uses it.
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), logoCompleteListener, progressListener);
    }

    /**
     * On a response code of 200 this listener stores the URL as both logo and thumb and moves on
     * to the banners. Anything else closes the progress dialog and ends the chain with a toast.
     */
    private UpCompleteListener logoCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (isSuccess) {
                YouPaiYunBean youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    storeSuccessMainLogo = youPaiYunBean.getUrl();
                    storeSuccessMainPic = youPaiYunBean.getUrl();
                    upLoadBanner();
                } else {
                    closeProgress();
                    toast("logo上传失败, 请稍后再试");
                }
            } else {
                closeProgress();
                toast("logo上传失败, 请稍后再试");
            }
        }
    };

    /**
     * 店铺轮播图
     */
    private List<String> imgUrls = new ArrayList<>();
    private int bannerUploadCount = 0;
    /**
     * Counts successful banner uploads and starts the album only when the count reaches the number
     * of banners.
     */
    private UpCompleteListener completeListener_banner = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (isSuccess) {
                YouPaiYunBean youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    bannerUploadCount++;
                    imgUrls.add(youPaiYunBean.getUrl());
                    // Example: with three banners, the first two successes raise the count to 1
                    // and 2, and the third reaches 3, equal to bannerList.size(). That starts
                    // upLoadAlbum once.
                    if (bannerUploadCount == bannerList.size()) {
                        upLoadAlbum();
                        // Reset after the album starts, so a later submit counts from zero again.
                        bannerUploadCount = 0;
                    }
                } else {
                    closeProgress();
                    toast("轮播图上传失败, 请稍后再试");
                }
            } else {
                closeProgress();
                toast("轮播图上传失败,请稍后再试");
            }

        }
    };

    /**
     * Starts one upload per banner path back to back without waiting; completeListener_banner
     * works out when they have all finished.
     */
    private void upLoadBanner() {
        for (String path : bannerList) {
            File file = new File(path);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener_banner, progressListener);
        }
    }

    /**
     * 店铺图集
     */
    private int fee = 1;
    private int albumUploadCount = 0;
    /**
     * Album URLs returned by the server, sent as a JSON array string in "images".
     */
    private List<String> imgAlbumUrls = new ArrayList<>();
    /**
     * Counts album successes the same way the banner listener does. When every album image is in,
     * it either continues to the video stage or calls release directly.
     */
    private UpCompleteListener completeListener_album = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (isSuccess) {
                YouPaiYunBean youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    albumUploadCount++;
                    imgAlbumUrls.add(youPaiYunBean.getUrl());

                    if (albumUploadCount == AlbumList.size()) {
                        // With a video picked, the cover and video uploads run next and release is
                        // called from their listeners. Without one, release is called here with
                        // empty video and cover.
                        if (selectList.size()>0){
                            uploadFirdtPhoto();
                        }else {
                            release("" + fee, area_code, "" + lat, "" + lon, tvStoreAddress.getText().toString(), cate_id,
                                    close_time, editStoreIntroduce.getText().toString(), SharedPrefHelper.getString(ApplicationUtil.getContext(), "mid_user"),
                                    editAssociateTelephone.getText().toString(), editStoreName.getText().toString(), begin_time,
                                    "", edit_detail_address.getText().toString(), "", "");
                        }
                        // Reset so the next submit starts counting from zero.
                        albumUploadCount = 0;
                    }
                } else {
                    closeProgress();
                    toast("店铺图集上传失败, 请稍后再试");
                }
            } else {
                closeProgress();
                toast("店铺图集上传失败, 请稍后再试");
            }
        }
    };

    /**
     * Starts one upload per album path back to back; completeListener_album counts the results.
     */
    private void upLoadAlbum() {
        for (String path : AlbumList) {
            File file = new File(path);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            //第三个参数在 Consts.java中
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener_album, progressListener);
        }
    }

    /*******************************************************************上传文件***********************************************************/

    private File thumbFile;
    /**
     * Full address of the uploaded cover. The uploaded path is joined to a fixed host prefix, and
     * the result is sent as "cover".
     */
    private String thumbUrl = "";
    /**
     * Uploads the cover when one was extracted from the video. If thumbFile is null, the video is
     * uploaded without a cover.
     */
    private void uploadFirdtPhoto() {
        // thumbFile is the first frame saved by notifyVideo. Before upload it is compressed again,
        // and the upload uses the compressed copy's path.
        if (null != thumbFile) {
            File file = new File(CompressHelper.getDefault(getApplicationContext()).compressToFile(thumbFile).getAbsolutePath());
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), videoUrlCompleteListener, progressVidoListener);
        } else {
            uploadVideo();
        }
    }

    private UpProgressListener progressVidoListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long l, long l1) {

        }
    };

    /**
     * Stores the cover URL, then uploads the video itself. It checks selectList again before doing
     * so and calls release without a video when the list is empty.
     */
    private UpCompleteListener videoUrlCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (isSuccess) {
                YouPaiYunBean youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    thumbUrl = "http://images.merchant-app.example/" + youPaiYunBean.getUrl();
                    if (selectList.size()>0){
                        uploadVideo();
                    }else {
                        release("" + fee, area_code, "" + lat, "" + lon, tvStoreAddress.getText().toString(), cate_id,
                                close_time, editStoreIntroduce.getText().toString(), SharedPrefHelper.getString(ApplicationUtil.getContext(), "mid_user"),
                                editAssociateTelephone.getText().toString(), editStoreName.getText().toString(), begin_time,
                                "", edit_detail_address.getText().toString(), "", "");
                    }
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
     * Last upload stage. The video's uploaded path gets the same host prefix as the cover, and
     * both go to release.
     */
    private UpCompleteListener videoCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (isSuccess) {
                YouPaiYunBean youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    String video = "http://images.merchant-app.example/" + youPaiYunBean.getUrl();
                    release("" + fee, area_code, "" + lat, "" + lon, tvStoreAddress.getText().toString(), cate_id,
                            close_time, editStoreIntroduce.getText().toString(), SharedPrefHelper.getString(ApplicationUtil.getContext(), "mid_user"),
                            editAssociateTelephone.getText().toString(), editStoreName.getText().toString(), begin_time,
                            "", edit_detail_address.getText().toString(), video, thumbUrl);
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
     * Reads the first item's path in selectList and uploads it with the shared form fields.
     */
    private void uploadVideo() {
        File file = new File(selectList.get(0).getPath());
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), videoCompleteListener, progressVidoListener);
    }

    /**
     * QR chain step one. An empty local path skips directly to the next step. Otherwise the upload
     * listener moves on after a success.
     */
    private void upLoadWechatQrcode() {
        if (TextUtils.isEmpty(wxQrcode_local)) {
            upLoadGzhQrcode();
        } else {
            File file = new File(wxQrcode_local);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), CompleteListenerWxQr, progressListener);
        }
    }

    private void upLoadGzhQrcode() {
        if (TextUtils.isEmpty(gzhQrcode_local)) {
            upLoadDyQrcode();
        } else {
            File file = new File(gzhQrcode_local);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), CompleteListenerGzhQr, progressListener);
        }
    }

    private void upLoadDyQrcode() {
        if (TextUtils.isEmpty(dyQrcode_local)) {
            upLoadWbQrcode();
        } else {
            File file = new File(dyQrcode_local);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), CompleteListenerDyQr, progressListener);
        }
    }

    /**
     * Last QR step. Whether it uploads or skips, it leads to uploadAllPhoto, so the logo starts
     * only after all four QR steps are done.
     */
    private void upLoadWbQrcode() {
        if (TextUtils.isEmpty(wbQrcode_local)) {
            uploadAllPhoto();
        } else {
            File file = new File(wbQrcode_local);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), CompleteListenerWbQr, progressListener);
        }
    }

    /**
     * The four QR listeners share one pattern. A response code of 200 stores the URL and calls the
     * next step. Any other result closes the progress dialog and stops the chain.
     */
    private UpCompleteListener CompleteListenerWxQr = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (isSuccess) {
                YouPaiYunBean youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    wx_qrcode = youPaiYunBean.getUrl();
                    upLoadGzhQrcode();
                } else {
                    closeProgress();
                    toast("微信二维码上传失败, 请稍后再试");
                }
            } else {
                closeProgress();
                toast("微信二维码上传失败, 请稍后再试");
            }
        }
    };

    private UpCompleteListener CompleteListenerGzhQr = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (isSuccess) {
                YouPaiYunBean youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    gzh_qrcode = youPaiYunBean.getUrl();
                    upLoadDyQrcode();
                } else {
                    closeProgress();
                    toast("微信二维码上传失败, 请稍后再试");
                }
            } else {
                closeProgress();
                toast("微信二维码上传失败, 请稍后再试");
            }

        }
    };

    private UpCompleteListener CompleteListenerDyQr = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (isSuccess) {
                YouPaiYunBean youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    dy_qrcode = youPaiYunBean.getUrl();
                    upLoadWbQrcode();
                } else {
                    closeProgress();
                    toast("微信二维码上传失败, 请稍后再试");
                }
            } else {
                closeProgress();
                toast("微信二维码上传失败, 请稍后再试");
            }

        }
    };


    private UpCompleteListener CompleteListenerWbQr = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (isSuccess) {
                YouPaiYunBean youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    wb_qrcode = youPaiYunBean.getUrl();
                    uploadAllPhoto();
                } else {
                    closeProgress();
                    toast("微信二维码上传失败, 请稍后再试");
                }
            } else {
                closeProgress();
                toast("微信二维码上传失败, 请稍后再试");
            }

        }
    };

    /**
     * Progress updates from the image uploads are received but not shown.
     */
    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long l, long l1) {

        }
    };

    /**
     * 上传所有图片
     */
    private void uploadAllPhoto() {
        upLoadLogo(storeMainLogo);
    }

    /**
     * 发布接口
     */
    private String close_time;
    /**
     * Builds the request body from the form and the uploaded URLs and posts it to the insert
     * endpoint. It then routes the user to payment, the new store's page, or back. Several fields
     * come from parameters and others straight from fields and views, so every upload stage has to
     * finish before this runs.
     */
    private void release(String fee, String area_code, String lat, String lon, String address,
                         String cate_id, String close_time, String description,
                         String mid, String mobile, String name, String open_time, String special,
                         String address_detail, String video, String cover) {
        try {
            MerchantsInUpload merchantsIn = new MerchantsInUpload();
            // A VIP tool id is attached only when the store is not being pinned to the top.
            // getToolsStr returns the selected card's id or an empty string.
            if (top_view.getIsTop() == 0) {
                merchantsIn.setVip_tool_type(getToolsStr());
            }
            // The top-pin choice, its duration and its price all come from top_view and are sent
            // as strings.
            merchantsIn.setIs_top(top_view.getIsTop() + "");
            merchantsIn.setTop_time(top_view.getTopCount() + "");
            merchantsIn.setAmount(top_view.getTopMoney() + "");
            merchantsIn.setToken(HUtils.getToken());
            merchantsIn.setLat(lat);
            merchantsIn.setLng(lon);
            merchantsIn.setCover(cover);
            merchantsIn.setAddress_detail(address_detail);
            merchantsIn.setVideo(video);

            merchantsIn.setArea(area_code);
            merchantsIn.setAddress(address);
            merchantsIn.setCate_id(cate_id);
            merchantsIn.setClose_time(close_time);
            merchantsIn.setDescription(description);
            merchantsIn.setFee(fee);
            // Banner and album URLs go out as JSON array strings inside the body, not as nested
            // arrays.
            merchantsIn.setImages(gson.toJson(imgAlbumUrls));
            merchantsIn.setLogo(storeSuccessMainLogo);
            merchantsIn.setMid(mid);
            merchantsIn.setMobile(mobile);
            merchantsIn.setName(name);
            merchantsIn.setOpen_time(open_time);
            merchantsIn.setShop_banner(gson.toJson(imgUrls));
            merchantsIn.setShop_wx("");
            merchantsIn.setSpecial(special);
            merchantsIn.setThumb(storeSuccessMainPic);

            JSONObject object = new JSONObject();
            object.put("mid", merchantsIn.getMid());
            object.put("name", merchantsIn.getName());
            object.put("fee", merchantsIn.getFee());
            object.put("cate_id", merchantsIn.getCate_id());
            object.put("special", merchantsIn.getSpecial());
            object.put("description", merchantsIn.getDescription());
            object.put("mobile", merchantsIn.getMobile());
            object.put("address", merchantsIn.getAddress());
            object.put("open_time", merchantsIn.getOpen_time());
            object.put("close_time", merchantsIn.getClose_time());
            object.put("shop_wx", merchantsIn.getShop_wx());
            object.put("logo", merchantsIn.getLogo());
            object.put("shop_banner", merchantsIn.getShop_banner());
            object.put("images", merchantsIn.getImages());
            object.put("thumb", merchantsIn.getThumb());
            object.put("area", merchantsIn.getArea());
            // "area_code" is only added for the assisted flow; both flows send "area".
            if (help_settle){
                object.put("area_code", merchantsIn.getArea());
            }
            object.put("lat", merchantsIn.getLat());
            object.put("lng", merchantsIn.getLng());
            object.put("token", merchantsIn.getToken());
            object.put("is_top", merchantsIn.getIs_top());
            object.put("amount", merchantsIn.getAmount());
            object.put("top_time", merchantsIn.getTop_time());

            object.put("address_detail", merchantsIn.getAddress_detail());
            object.put("video", merchantsIn.getVideo());
            object.put("cover", merchantsIn.getCover());

            object.put("vip_tool_type", merchantsIn.getVip_tool_type());
            object.put("circle_id", tradId);

            // Account names are trimmed; the QR fields hold uploaded URLs or stay empty when no
            // image was picked.
            object.put("wx_account", wechat_et.getText().toString().trim());
            object.put("wx_qrcode", wx_qrcode);
            object.put("gzh_account", gongzhonghao_et.getText().toString().trim());
            object.put("gzh_qrcode", gzh_qrcode);
            object.put("dy_account", douyin_et.getText().toString().trim());
            object.put("dy_qrcode", dy_qrcode);
            object.put("wb_account", weibo_et.getText().toString().trim());
            object.put("wb_qrcode", wb_qrcode);

            object.put("commands", pv.getPassword());

            CommissionData data = cv_share.getCommissionData();
            // The share fields are added only when commission is turned on; otherwise the server
            // receives open_commission "0" alone.
            object.put("open_commission", data.isIs_open_commission() ? "1" : "0");
            if (data.isIs_open_commission()) {
                object.put("share_number", data.getExposure_counts());
                object.put("share_prov_code", data.getProvince_code());
                object.put("share_city_code", data.getCity_code());
                object.put("share_area_code", data.getDistrict_code());
                object.put("share_prov_name", data.getShare_prov_name());
                object.put("share_city_name", data.getShare_city_name());
                object.put("share_area_name", data.getShare_area_name());
                object.put("peer_exposure_fee", data.getPeer_exposure_fee());
            }
            // help_settle selects between the preset insert endpoint and the normal shop insert
            // endpoint.
            BstRequestClient.getInstance().postNoFilt(this, help_settle?"v1/ShopPreset/insert":"v1/shop/insert", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            ReleaseTopBean releaseX = BstRequestClient.getInstance().getGson().fromJson(response, ReleaseTopBean.class);
                            // A non-zero order id means payment is required. Zero means the store
                            // was created without a charge.
                            if (releaseX.getInfo().getOrder_id() != 0) {
                                String orderId = releaseX.getInfo().getOrder_id() + "";
                                String title = releaseX.getInfo().getTitle() + "";
                                String amount = releaseX.getInfo().getAmount();
                                String shopId = releaseX.getInfo().getShop_id();
                                // The assisted flow pays through an in-page dialog. After payment
                                // succeeds it posts EventBean(0), which makes onMoonEvent close
                                // this screen.
                                if (help_settle){
                                    SurePayView surePayView = new SurePayView(MerchantsInActivity.this, orderId,title,amount,false);
                                    surePayView.setPaySucListner(new SurePayView.PaySucListner() {
                                        @Override
                                        public void paySuc() {
                                            EventBus.getDefault().post(new EventBean(0));
                                        }
                                    });
                                    surePayView.show();
                                }else {
                                    // The normal flow opens PayOrderActivity with the order,
                                    // title, amount and shop id, and type "2".
                                    Intent intent = new Intent(MerchantsInActivity.this, PayOrderActivity.class);
                                    intent.putExtra("orderId", orderId);
                                    intent.putExtra("title", title);
                                    intent.putExtra("amount", amount);
                                    intent.putExtra("shop_id", shopId);
                                    intent.putExtra("type", "2");
                                    startActivity(intent);
                                }
                            } else {
                                // On a free creation in the normal flow, the new shop id is saved
                                // in preferences, TASKGET_SUC is posted and the store detail page
                                // opens. The EventBean posted below then closes this screen in
                                // both flows.
                                if (!help_settle) {
                                    SharedPrefHelper.putString(ApplicationUtil.getContext(), "shop_id_user", releaseX.getInfo().getShop_id());
                                    Intent intent = new Intent(MerchantsInActivity.this, HomeStoreDetailActivity_New.class);
                                    EventBus.getDefault().post(EventConfig.TASKGET_SUC);
                                    intent.putExtra("shop_id", releaseX.getInfo().getShop_id());
                                    intent.putExtra("type", "2");
                                    intent.putExtra("tool", "tool");
                                    startActivity(intent);
                                }
                                EventBus.getDefault().post(new EventBean(0));
                            }
                        } else {
                            // A server error shows the server's message. The progress dialog is
                            // still closed, in finish.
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
                    // Closes the dialog shown when submit was pressed, whatever the result.
                    closeProgress();
                }
            });
        } catch (Exception e) {
            // Any exception while building the body ends the chain here with a toast.
            closeProgress();
            toast("数据异常,请退出重试");
            e.printStackTrace();
        }

    }

    /**
     * Returns true when something is missing or unchecked, so the submit stops. Checks run in
     * order: name, hours, address, phone, logo, intro, banners, album, password, commission,
     * agreement. Only the first problem found is reported.
     */
    private boolean canClick() {
        if (TextUtils.isEmpty(editStoreName.getText().toString().trim())) {
            ToastUtil.showLongToast(editStoreName.getHint().toString());
            // Text fields that fail get an error background and focus. textWatcher removes the
            // background once the field has text again.
            editStoreName.setBackgroundResource(R.drawable.bg_edt_empty);
            editStoreName.requestFocus();
            return true;
        }
        if (TextUtils.isEmpty(tvStoreBeginTime.getText().toString().trim())) {
            ToastUtil.showLongToast(tvStoreBeginTime.getHint().toString());
            tvStoreBeginTime.setBackgroundResource(R.drawable.bg_edt_empty);
            tvStoreBeginTime.requestFocus();
            return true;
        }
        if (TextUtils.isEmpty(tvStoreAddress.getText().toString().trim())) {
            ToastUtil.showLongToast(tvStoreAddress.getHint().toString());
            tvStoreAddress.setBackgroundResource(R.drawable.bg_edt_empty);
            tvStoreAddress.requestFocus();
            return true;
        }
        if (TextUtils.isEmpty(editAssociateTelephone.getText().toString().trim())) {
            ToastUtil.showLongToast(editAssociateTelephone.getHint().toString());
            editAssociateTelephone.setBackgroundResource(R.drawable.bg_edt_empty);
            editAssociateTelephone.requestFocus();
            return true;
        }
        if (TextUtils.isEmpty(storeMainLogo)) {
            ToastUtil.showLongToast("请选择商户LOGO");
            return true;
        }
        if (TextUtils.isEmpty(editStoreIntroduce.getText().toString().trim())) {
            ToastUtil.showLongToast(editStoreIntroduce.getHint().toString());
            editStoreIntroduce.setBackgroundResource(R.drawable.bg_edt_empty);
            editStoreIntroduce.requestFocus();
            return true;
        }
        if (bannerList.size()<1){
            ToastUtil.showLongToast("请上传店铺轮播图");
            return true;
        }
        if (AlbumList.size()<1){
            ToastUtil.showLongToast("请上传店铺轮图集");
            return true;
        }
        // The password and commission views decide for themselves what counts as complete; a false
        // from either stops the submit without a toast here.
        if (!pv.checkEmpty()){
            return true;
        }
        if (!cv_share.checkEmpty()) {
            return true;
        }
        if (!agree_cb.isChecked()){
            ToastUtil.showLongToast("未勾选百事通商户入驻协议");
            return true;
        }
        return false;
    }

    /**
     * Ignores its argument and works from selVideoPath, which onActivityResult sets to the same
     * value just before calling it.
     */
    private void toCatchImg(String videoPath) {
        notifyVideo();
    }

    /**
     * Takes a frame from the picked video, saves it as a compressed file for the cover upload, and
     * shows the video in the tile. If no frame can be read, the tile, the delete button and
     * thumbFile stay as they were.
     */
    private void notifyVideo() {
        Bitmap bitmap = getLocalVideoBitmap(selVideoPath);
        if (bitmap != null) {
            thumbFile = compressImage(bitmap);

            // Glide reads the local video path and draws it cropped into the tile, with a color
            // placeholder while it loads.
            RequestOptions options = new RequestOptions().centerCrop().placeholder((R.color.color_f6)).diskCacheStrategy(DiskCacheStrategy.ALL);//缓存全尺寸
            Glide.with(this)
                    .load(selVideoPath)
                    .apply(options)
                    .into(iv_video);
            fl_video_del.setVisibility(View.VISIBLE);
        }
    }

    //压缩图片（质量压缩）
    public File compressImage(Bitmap image) {
        // Re-encodes the bitmap as JPEG, lowering the quality step by step until the data is no
        // larger than 500 KB. It then writes the bytes to a file named from the current time.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // The size is bytes / 1024 with integer division. For example, 900 KB at quality 100 and
        // 600 KB at 90 both loop, while 450 KB at 80 stops, so quality 80 is kept.
        while (baos.toByteArray().length / 1024 > 500) {  //循环判断如果压缩后图片是否大于500kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            quality -= 10;//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
        }
        // The name has one-second resolution, so two frames saved within the same second resolve
        // to the same file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = sdf.format(new Date(System.currentTimeMillis()));
        File subFile = new File(FileUtils.getExternalPublicDirectory(), filename + ".png");
        try {
            FileOutputStream subFileForFos = new FileOutputStream(subFile);
            try {
                subFileForFos.write(baos.toByteArray());
                subFileForFos.flush();
                subFileForFos.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The bitmap is recycled here, so the caller must not draw it after this call.
        recycleBitmap(image);
        return subFile;
    }

    /**
     * 回收 bitmap
     *
     * @param bitmap bitmap
     */
    public static void recycleBitmap(Bitmap... bitmap) {
        // Skips null arrays and null or already recycled entries, so passing the same bitmap twice
        // is harmless.
        if (bitmap == null) {
            return;
        }
        for (Bitmap b : bitmap) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
    }

    /**
     * 获取本地视频第一帧
     *
     * @param filePath path
     * @return bitmap
     */
    public static Bitmap getLocalVideoBitmap(String filePath) {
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
     * Names of the starting province and city; together with district they preselect both city
     * pickers.
     */
    private String province, city;

    /**
     * Looks up the province, city and district for an area code and fills the share area's names
     * and codes. Entries are read by index 0, 1 and 2. With fewer than three, the index error is
     * caught, logged, and the share area stays unset.
     */
    private void getAreaInfo(String areaCode) {
        try {
            JSONObject object = new JSONObject();
            object.put("area_code", areaCode);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "areas/pca", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<List<AreaInfoBean>> baseBean1 = BstRequestClient.getInstance().getGson().fromJson(response,
                                    new TypeToken<BaseBean<List<AreaInfoBean>>>() {
                                    }.getType());
                            List<AreaInfoBean> areaInfoBeans = baseBean1.getInfo();
                            province = areaInfoBeans.get(0).getArea_name();
                            city = areaInfoBeans.get(1).getArea_name();
                            district = areaInfoBeans.get(2).getArea_name();
                            cv_share.setAreaName(province, city, district);
                            cv_share.setAreaCode(areaInfoBeans.get(0).getArea_code(), areaInfoBeans.get(1).getArea_code(), areaInfoBeans.get(2).getArea_code());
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

    private boolean isVip=false;
    /**
     * Counts the selected VIP cards. Any count above zero switches the top view into VIP mode and
     * marks commission sharing as free. Because the card click handler keeps at most one card
     * selected, the count is 0 or 1 in practice.
     */
    private void jussageCount() {
        int size = 0;
        for (int i = 0; i < vipAdepter.getData().size(); i++) {
            VipPackageCardBean vipitem = vipAdepter.getData().get(i);
            if (vipitem.isIs_select()) {
                size++;
            }
        }
        if (size>0){
            isVip=true;
        }else {
            isVip=false;
        }
        top_view.setVip(isVip);
        cv_share.setFree(isVip);
    }


    /**
     * Returns the id of the first selected card, or an empty string when none is selected.
     */
    private String getToolsStr() {
        for (int i = 0; i < vipAdepter.getData().size(); i++) {
            VipPackageCardBean vipPackageCardBean = vipAdepter.getData().get(i);
            if (vipPackageCardBean.isIs_select()) {
                return vipPackageCardBean.getId();
            }
        }
        return "";
    }


    /**
     * Loads the top-pin prices for the current cate_id and area_code. It runs again whenever
     * either value changes.
     */
    private void getBrandVipPrice() {
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("cate_id", cate_id);
            mJsonObject.put("area_code", area_code);
            BstRequestClient.getInstance().postNoFilt(this, "information/getRealShopAmount", mJsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JsonBrandVipData data = BstRequestClient.getInstance().getGson().fromJson(response, JsonBrandVipData.class);
                        if (data.getCode() == 0) {
                            isVip = false;
                            if (data.getInfo().getShop() != null && data.getInfo().getShop().size()>0) {
                                List<Integer> topList = data.getInfo().getShop();
                                // The first four entries of the shop list fill the top view, and
                                // -1 is passed as the fifth value. A list shorter than four throws
                                // inside the try and is logged.
                                top_view.setTopData(topList.get(0), topList.get(1), topList.get(2), topList.get(3), -1);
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
     * Loads the VIP package cards for the selected area and shows the progress dialog until the
     * request finishes.
     */
    private void getVipDataList() {
        showProgress();
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("tid", "4");
            mJsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "tool/childCards", mJsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBeans = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBeans.getCode() == 0) {
                            BaseBean<List<VipPackageCardBean>> allVipPackageBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<VipPackageCardBean>>>() {
                            }.getType());
                            List<VipPackageCardBean> allDataList = allVipPackageBean.getInfo();
                            // An empty or missing list leaves the adapter's current cards in
                            // place.
                            if (null != allDataList && allDataList.size() > 0) {
                               vipAdepter.setNewData(allDataList);
                            }
                        } else {
                            ToastUtil.showToast(baseBeans.getMessage());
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
                    // Closes the dialog opened at the start of this method, whatever the result.
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * Loads the commission configuration. The result is stored in info for the help dialogs and
     * passed to the share view as exposure hints, rate and VIP price.
     */
    private void getCommissionData() {
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "ShareCommisson/publishConfig", mJsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Java escape sequences in the raw response are decoded before parsing, so
                        // the escaped text is read as plain characters.
                        String escape = StringEscapeUtils.unescapeJava(response);
                        BaseBean baseBeans = BstRequestClient.getInstance().getGson().fromJson(escape, new TypeToken<BaseBean<CommissionInfoBean>>() {
                        }.getType());
                        if (baseBeans.getCode() == 0) {
                            info = (CommissionInfoBean) baseBeans.getInfo();
                            cv_share.setExposureHints(info.getPeer_exposure_fee());
                            cv_share.setExposureRate(info.getExposure_fee());
                            cv_share.setVipPrice(info.getVip_price());

                            // The share view's VIP section is shown only when the user's VIP flag
                            // equals "1".
                            cv_share.setShowVip("1".equals(HUtils.getIs_Vip()));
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
     * Reloads the business circles for area_code. Each change of area replaces circleBeanList,
     * which showSelMallView and onItemSelect read.
     */
    private void getTradList() {
        try {
            JSONObject object = new JSONObject();
            object.put("area_code", area_code);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "circle/circle/cityCircle", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<List<HomeBrandCircleBean>> bean = BstRequestClient.getInstance().getGson().fromJson(response,
                                    new TypeToken<BaseBean<List<HomeBrandCircleBean>>>() {
                                    }.getType());
                            // Only a success response replaces the list, so a failed reload keeps
                            // the previous area's circles.
                            circleBeanList = bean.getInfo();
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
    protected int getContentViewLayoutID() {
        return R.layout.activity_merchants_in;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base class tears down, matching the registration in
        // beforeSetView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any EventBean posted on the default bus closes this screen, whatever its value. release
     * posts EventBean(0) after a free creation or a paid one in the assisted flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventBean eventBean) {
        finish();
    }

    /**
     * Creates the location dialog on first use and reuses it after that. After each show it moves
     * the window to the bottom, removes the decor padding and sets full width with wrapping
     * height, so it opens as a bottom sheet.
     */
    private void showLocMap() {
        if (selectLocDialog == null) {
            selectLocDialog = new SelectLocDialog(this, R.style.Dialog);
            selectLocDialog.setMapChoiceListener(this);
            selectLocDialog.getWindow().setGravity(Gravity.CENTER);
            selectLocDialog.show();
        } else {
            selectLocDialog.show();
        }

        Window window = selectLocDialog.getWindow();
        if (window != null) {
            //设置Window出现动画
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            //去除Dialog默认Padding,保证实现全屏宽度
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Resets the store's position to the app's selected location, refetches the price and circles
     * for the new area code, then closes the dialog.
     */
    @Override
    public void current_location_rela() {
        lat = Double.parseDouble(HUtils.getLatSelect());
        lon = Double.parseDouble(HUtils.getLngSelect());
        area_code = HUtils.getLocAreacodeSelect();
        tvStoreAddress.setText(HUtils.getCurrentAddress());
        getBrandVipPrice();
        getTradList();
        selectLocDialog.dismiss();
    }

    /**
     * Opens MapActivity with request code 1005; onActivityResult reads the chosen position from
     * its "lat", "lon", "area_code" and "addr" extras.
     */
    @Override
    public void select_map_rela() {
        Intent intent = new Intent(this, MapActivity.class);
        startActivityForResult(intent, 1005);
        selectLocDialog.dismiss();
    }

    /**
     * Removes the error background that canClick put on a field once it has text again. The intro
     * box gets its normal drawable back instead of none. One watcher serves all five fields and
     * checks each of them on any change.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editStoreName.length() > 0) {
                editStoreName.setBackgroundResource(0);
            }
            if (tvStoreBeginTime.length() > 0) {
                tvStoreBeginTime.setBackgroundResource(0);
            }
            if (tvStoreAddress.length() > 0) {
                tvStoreAddress.setBackgroundResource(0);
            }
            if (editAssociateTelephone.length() > 0) {
                editAssociateTelephone.setBackgroundResource(0);
            }
            if (editStoreIntroduce.length() > 0) {
                editStoreIntroduce.setBackgroundResource(R.drawable.edit_draw_bg);
            }
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a cancelled picker, changes nothing.
        if (data==null){return;}
        // Map result: the new position and area replace the old ones, and the price and circles
        // are refetched because both depend on area_code.
        if (requestCode == 1005) {
            lat = data.getDoubleExtra("lat", 0);
            lon = data.getDoubleExtra("lon", 0);
            area_code = data.getStringExtra("area_code");
            tvStoreAddress.setText(data.getStringExtra("addr"));
            getBrandVipPrice();
            getTradList();
        } else if (requestCode == 188) {
            if (RESULT_OK == resultCode) {
                final List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
                // All picker launches share request code 188, so the mType stored just before the
                // launch decides which field this result fills.
                switch (mType) {
                    case REQUEST_SELECT_VIDEO:
                        selectList = mediaList;
                        LocalMedia localM = mediaList.get(0);
                        if (localM.isCompressed()) {
                            selVideoPath = localM.getCompressPath();
                        } else {
                            selVideoPath = localM.getPath();
                        }
                        // A video pick extracts the cover frame and shows the preview right away;
                        // uploading waits until submit.
                        toCatchImg(selVideoPath);
                        break;
                    case REQUEST_SELECT_MAIN: {// 商户主图
                        selectLogoList = mediaList;
                        LocalMedia localMedia = mediaList.get(0);
                        if (localMedia.isCompressed()) {
                            storeMainLogo = localMedia.getCompressPath();
                        } else {
                            storeMainLogo = localMedia.getPath();
                        }
                        imgStoreLogoLlDelete.setVisibility(View.VISIBLE);
                        // Single-image results keep the compressed path when there is one and show
                        // the delete button alongside the preview.
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), storeMainLogo, imgStoreLogo);
                    }
                    break;
                    case REQUEST_BANNER_SELECT://轮播图
                        selectBannerList = mediaList;
                        // The previous banners are replaced by the new selection in place, since
                        // the picker returns the full set, including photos that were preselected.
                        bannerList.clear();
                        for (LocalMedia localMedia : selectBannerList) {
                            if (localMedia.isCompressed()) {
                                bannerList.add(localMedia.getCompressPath());
                            }else {
                                bannerList.add(localMedia.getPath());
                            }
                        }
                        photoBannerAdepter.notifyDataSetChanged();
                        break;
                    case REQUEST_ALMUM_SELECT://店铺图集
                        selectAlbumList = mediaList;
                        AlbumList.clear();
                        for (LocalMedia localMedia : selectAlbumList) {
                            if (localMedia.isCompressed()) {
                                AlbumList.add(localMedia.getCompressPath());
                            }else {
                                AlbumList.add(localMedia.getPath());
                            }
                        }
                        photoAlbumAdepter.notifyDataSetChanged();
                        break;
                    case REQUEST_SELECT_WX:{
                        selectWXList = mediaList;
                        LocalMedia localMedia = mediaList.get(0);
                        if (localMedia.isCompressed()) {
                            wxQrcode_local = localMedia.getCompressPath();
                        } else {
                            wxQrcode_local = localMedia.getPath();
                        }
                        wechat_qrcode_del.setVisibility(View.VISIBLE);
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), wxQrcode_local, wechat_qrcode_iv);
                    }
                    break;
                    case REQUEST_SELECT_GZH:{
                        selectGZHList = mediaList;
                        LocalMedia localMedia = mediaList.get(0);
                        if (localMedia.isCompressed()) {
                            gzhQrcode_local = localMedia.getCompressPath();
                        } else {
                            gzhQrcode_local = localMedia.getPath();
                        }
                        gongzhonghao_del.setVisibility(View.VISIBLE);
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), gzhQrcode_local, gongzhonghao_iv);
                    }
                    break;
                    case REQUEST_SELECT_DY:{
                        selectDYList = mediaList;
                        LocalMedia localMedia = mediaList.get(0);
                        if (localMedia.isCompressed()) {
                            dyQrcode_local = localMedia.getCompressPath();
                        } else {
                            dyQrcode_local = localMedia.getPath();
                        }
                        douyin_del.setVisibility(View.VISIBLE);
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), dyQrcode_local, douyin_iv);
                    }
                    break;
                    case REQUEST_SELECT_WB:{
                        selectWBList = mediaList;
                        LocalMedia localMedia = mediaList.get(0);
                        if (localMedia.isCompressed()) {
                            wbQrcode_local = localMedia.getCompressPath();
                        } else {
                            wbQrcode_local = localMedia.getPath();
                        }
                        weibo_del.setVisibility(View.VISIBLE);
                        PictureUtil.LoadImage11(ApplicationUtil.getContext(), wbQrcode_local, weibo_iv);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Lets the user pick a province, city and district for the store address, starting from the
     * values getAreaInfo loaded.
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

                //去除不具有参考价值的‘市辖区’
                if ("市辖区".contains(district.getName())){
                    // Rejects a district whose name is contained in the literal above, so the
                    // store area is left unchanged.
                    toast("该地区不支持选择");
                }else {
                    // The district id becomes area_code. The label shows the three names joined
                    // together, and the price, circles and coordinates are reloaded for the new
                    // area.
                    area_code = district.getId();
                    tvStoreAddress.setText(province.getName() +
                            city.getName() +
                            district.getName());
                    getBrandVipPrice();
                    getTradList();
                    // Coordinates arrive asynchronously; until the response returns, lat and lon
                    // still hold the previous position.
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
     * Store coordinates sent as "lat" and "lng". They are set by setAreaData, the location dialog,
     * the map result and getLatLng.
     */
    private double lat, lon;
    /**
     * Fetches the coordinates for an area code and stores them in lat and lon. A server error
     * shows its message, and the old coordinates stay in place.
     */
    private void getLatLng(String area_code) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("token", HUtils.getToken());
            map.put("area_code", area_code);
            JSONObject object = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "employment/employ/lngLat", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<LatLngDataBean> baseBean1 = BstRequestClient.getInstance().getGson().fromJson(response,
                                    new TypeToken<BaseBean<LatLngDataBean>>() {
                                    }.getType());
                            LatLngDataBean latLngDataBean = baseBean1.getInfo();
                            // Each value is turned into a string before parsing, so it is read the
                            // same way whatever type the bean holds; a value that does not parse
                            // is caught below and the old coordinates stay.
                            lat = Double.parseDouble(latLngDataBean.getLat() + "");
                            lon = Double.parseDouble(latLngDataBean.getLng() + "");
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
}

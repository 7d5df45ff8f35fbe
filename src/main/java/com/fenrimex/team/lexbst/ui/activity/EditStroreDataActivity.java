/*
 * Android screen for editing an existing shop. It loads the shop's saved details into a form, lets
 * the user change the text fields, opening hours, area, business circle, logo, banner and album
 * images, four QR-code images, a video and the commission and VIP options, and then submits an
 * update. Submission is a chain of asynchronous steps through shared fields: the wx, gzh, dy and
 * wb QR codes, then the logo, banners, album, video cover and video. Each step uploads through
 * UploadEngine only when it holds a local path rather than an http URL, and the last step calls
 * release, which posts v1/shop/update. An area change is held in the Common* fields and becomes
 * the committed area_code, lat and lon only once the server reports no price difference, or an
 * EventBus DIFFERENCE_PRICE event arrives after payment.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.fenrimex.team.lexbst.ui.adepter.VipPackageCardAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AreaInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CommissionData;
import com.fenrimex.team.lexbst.ui.bean.CommissionInfoBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandCircleBean;
import com.fenrimex.team.lexbst.ui.bean.JsonBrandVipData;
import com.fenrimex.team.lexbst.ui.bean.MyStoreEventBean;
import com.fenrimex.team.lexbst.ui.bean.ReleaseTopBean;
import com.fenrimex.team.lexbst.ui.bean.StoreMainPageBean;
import com.fenrimex.team.lexbst.ui.bean.VipPackageCardBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.ui.upload.MerchantsInEditUpload;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.FileUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.PictureUtil;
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
import com.fenrimex.team.lexbst.widge.StoreSETimeDialog;
import com.fenrimex.team.lexbst.widge.StoreSelMallDialog;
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

//编辑我的店铺
public class EditStroreDataActivity extends BaseActivity implements SelectLocDialog.MapChoiceListener, View.OnClickListener {

    private EditText editStoreName;//商户名
    private TextView tvStoreBeginTime;//营业时间
    private TextView tvStoreAddress;//商户地址
    private EditText editAssociateTelephone;//联系电话
    private RoundImageView imgStoreLogo;//商户图片
    private EditText editStoreIntroduce;//商户介绍
    private TopView top_view;//置顶
    private LinearLayout imgStoreLogoLlDelete;//商户图片删除
    private EditText edit_detail_address;//详细地址
    private EditText gongzhonghao_et;
    private RecyclerView recycler_view_banner;
    private RecyclerView recycler_view_album;
    private RecyclerView vip_recycle;
    private CheckBox agree_cb;
    private TextView storeMallTv;
    /**
     * Business circles for the current area, filled by getTradList. Positions in
     * StoreSelMallDialog index straight into this list.
     */
    private List<HomeBrandCircleBean> circleBeanList;
    private LinearLayout ll_more_info;
    private VipPackageCardAdapter cardAdapter;
    private ImageView iv_optional_information;//选填信息箭头
    private EditText wechat_et;
    /**
     * Commission configuration from getCommissionData. It stays null until that request succeeds,
     * so the explanation dialogs in initDialog do nothing before then.
     */
    private CommissionInfoBean info;

    private PasswordView pv;
    private CommissionView cv_share;
    private LinearLayout wechat_qrcode_del;
    private RoundImageView wechat_qrcode_iv;
    private LinearLayout gongzhonghao_del;
    private RoundImageView gongzhonghao_iv;
    private LinearLayout douyin_del;
    private RoundImageView douyin_iv;
    private EditText douyin_et;
    private LinearLayout weibo_del;
    private RoundImageView weibo_iv;
    private EditText weibo_et;
    private ForwardCommissionView commissionView;
    /**
     * One picker instance serves both the shop address and the commission share area. Each use
     * installs its own config and listener before showing, so the last caller decides where the
     * result goes.
     */
    private CityPickerView mCityPickerView;

    private ImageView iv_video;
    /**
     * Visible whenever selectList holds a video, whether it came from the server in setVideoData
     * or from the gallery in notifyVideo.
     */
    private View fl_video_del;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_edit_strore_data;
    }

    private Gson gson = new Gson();
    /**
     * A single watcher shared by the five required fields. initTextListen attaches it from
     * setData, so it is active only after the shop details have loaded.
     */
    private TextChange textChange = new TextChange();
    private boolean is_open;
    /**
     * Read from the launching intent in initView. The same id is used to fetch details, to check
     * area price differences and as the id in the update request.
     */
    private String shop_id;

    /**
     * UploadEngine form parameters, filled once by initYouPaiYun. Every upload in this class
     * passes this same map, and each one overwrites "content-md5" with the hash of its own file
     * just before calling formUpload.
     */
    private final Map<String, Object> paramsMap = new HashMap<>();
    /**
     * The committed location sent with the update. Only setData and callBackSuccess write
     * area_code, lat and lon. A location picked but not yet accepted lives in the Common* fields.
     */
    private String area_code;
    private double lat;
    private double lon;
    /**
     * Created lazily by showLocMap and dismissed by either location choice in the
     * MapChoiceListener callbacks.
     */
    private SelectLocDialog selectLocDialog = null;
    private String begin_time;
    private String close_time;
    /**
     * Days of pinning the shop still has, taken from the server's getLeft in setData. release adds
     * it to the newly bought days to form top_time.
     */
    private int placed_at_the_top = -1;
    /**
     * Video review status from the server. When it is "1", tapping the video slot only shows a
     * toast and the gallery does not open.
     */
    private String verify = "";

    /**
     * These values are never sent to the picker as request codes: every gallery opens with 188.
     * They are stored in mType before opening, so onActivityResult can tell which slot the
     * returned media belongs to.
     */
    public final int REQUEST_BANNER_SELECT = 100;
    public final int REQUEST_ALMUM_SELECT = 101;
    public final int REQUEST_SELECT = 99;
    private HouseReleasePhotoAdapter photoAlbumAdepter = null;
    private HouseReleasePhotoAdapter photoBannerAdepter = null;
    /**
     * Entries shown by the banner and album adapters. Each entry is either an http URL loaded from
     * the server or a local file path. The upload steps split on the "http" prefix to decide what
     * still needs uploading.
     */
    private final ArrayList<String> bannerList = new ArrayList<>();
    private final ArrayList<String> AlbumList = new ArrayList<>();
    private String cate_id = "";
    /**
     * Start and end hour and minute from the time dialog. The defaults only matter until the
     * dialog's sure callback replaces them.
     */
    private String mStartH = "24";//开始时间-时
    private String mStartF = "59";//开始时间-分
    private String mEndH = "24";//结束时间-时
    private String mEndF = "59";//结束时间-分
    /**
     * Id of the chosen business circle. It comes from the server's circle_info or from the mall
     * dialog, and is sent as circle_id.
     */
    private String tradId = "";

    /**
     * Local paths of newly picked QR images. An empty string means no new pick was made for that
     * slot, or the pick was deleted.
     */
    private String wxQrcode_local = "";
    private String gzhQrcode_local = "";
    private String dyQrcode_local = "";
    private String wbQrcode_local = "";

    /**
     * Remote QR URLs, loaded from the server in setData or set by the upload listeners. Their
     * values are sent as wx_qrcode, gzh_qrcode, dy_qrcode and wb_qrcode.
     */
    private String wx_qrcode = "";
    private String gzh_qrcode = "";
    private String dy_qrcode = "";
    private String wb_qrcode = "";

    public final int REQUEST_SELECT_WX = 98;
    public final int REQUEST_SELECT_GZH = 97;
    public final int REQUEST_SELECT_DY = 96;
    public final int REQUEST_SELECT_WB = 95;

    public final int REQUEST_SELECT_VIDEO = 94;

    /**
     * Current selections for each picker slot. Each list is passed back to the picker through
     * selectionMedia so existing items appear preselected. Server images are wrapped as LocalMedia
     * in setData, setBannerData and setAlbumData for this purpose.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private List<LocalMedia> selectLogoList = new ArrayList<>();
    private List<LocalMedia> selectBannerList = new ArrayList<>();
    private List<LocalMedia> selectAlbumList = new ArrayList<>();
    private List<LocalMedia> selectWXList = new ArrayList<>();
    private List<LocalMedia> selectGZHList = new ArrayList<>();
    private List<LocalMedia> selectDYList = new ArrayList<>();
    private List<LocalMedia> selectWBList = new ArrayList<>();

    /**
     * First link of the submit chain. The result JSON is parsed as YouPaiYunBean, and only code
     * 200 counts as success: it stores the URL and moves on to the gzh QR step. Any failure closes
     * the progress dialog and ends the chain with a toast.
     */
    private UpCompleteListener CompleteListenerWxQr = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                toast("微信二维码上传失败, 请稍后再试");
                return;
            }
            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                wx_qrcode = bean.getUrl();
                upLoadGzhQrcode();
            } else {
                closeProgress();
                toast("微信二维码上传失败, 请稍后再试");
            }
        }
    };
    /**
     * Second link: on success it stores gzh_qrcode and continues with the dy QR step. Failures
     * stop the chain the same way as the first link.
     */
    private UpCompleteListener CompleteListenerGzhQr = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                toast("微信二维码上传失败, 请稍后再试");
                return;
            }
            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                gzh_qrcode = bean.getUrl();
                upLoadDyQrcode();
            } else {
                closeProgress();
                toast("微信二维码上传失败, 请稍后再试");
            }
        }
    };
    /**
     * Third link: on success it stores dy_qrcode and continues with the wb QR step.
     */
    private UpCompleteListener CompleteListenerDyQr = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                toast("微信二维码上传失败, 请稍后再试");
                return;
            }
            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                dy_qrcode = bean.getUrl();
                upLoadWbQrcode();
            } else {
                closeProgress();
                toast("微信二维码上传失败, 请稍后再试");
            }
        }
    };
    /**
     * Last QR link: on success it stores wb_qrcode and hands over to the logo step with the
     * current storeNewMainLogo.
     */
    private UpCompleteListener CompleteListenerWbQr = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                toast("微信二维码上传失败, 请稍后再试");
                return;
            }
            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                wb_qrcode = bean.getUrl();
                upLoadLogo(storeNewMainLogo);
            } else {
                closeProgress();
                toast("微信二维码上传失败, 请稍后再试");
            }
        }
    };
    /**
     * Local path of the video picked in the gallery. notifyVideo reads it to build the thumbnail
     * and the preview.
     */
    private String path = "";
    /**
     * Upload progress is ignored; the empty listener only fills the progress argument of
     * formUpload.
     */
    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };
    /**
     * Index of the last chosen circle, passed to the mall dialog so it opens on that entry.
     * getTradList does not reset it when the list is replaced.
     */
    private int trad_curpos = 0;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        EventBus.getDefault().register(this);

        initView();
        initVipAdepter();
        initYouPaiYun();
        initDialog();
        getShopDetial(shop_id);
        getVipDataList();
        getCommissionData();
    }

    private void initView() {
        // Binds the form views and routes most taps to onClick. It also reads shop_id from the
        // intent, so it has to run before getShopDetial.
        editStoreName = findViewById(R.id.edit_store_name);
        tvStoreBeginTime = findViewById(R.id.tv_store_begin_time);
        tvStoreBeginTime.setOnClickListener(this);//click
        tvStoreAddress = findViewById(R.id.tv_store_address);
        tvStoreAddress.setOnClickListener(this);//click
        editAssociateTelephone = findViewById(R.id.edit_associate_telephone);
        imgStoreLogo = findViewById(R.id.img_store_logo);
        imgStoreLogo.setOnClickListener(this);//click

        editStoreIntroduce = findViewById(R.id.edit_store_introduce);
        findViewById(R.id.btn_in).setOnClickListener(this);


        TextView title_text = findViewById(R.id.title_text);
        ImageView btn_right = findViewById(R.id.btn_right);
        imgStoreLogoLlDelete = findViewById(R.id.img_store_logo_llDelete);
        imgStoreLogoLlDelete.setOnClickListener(this);
        edit_detail_address = findViewById(R.id.edit_detail_address);
        recycler_view_banner = findViewById(R.id.recycler_view_banner);
        recycler_view_album = findViewById(R.id.recycler_view_album);
        vip_recycle = findViewById(R.id.vip_recycle);
        TextView tv_agreement = findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        agree_cb = findViewById(R.id.agree_cb);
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
        pv = (PasswordView) findViewById(R.id.pv);
        cv_share = (CommissionView) findViewById(R.id.cv_share);
        ll_more_info = (LinearLayout) findViewById(R.id.ll_more_info);
        findViewById(R.id.ll_open_more).setOnClickListener(this);

        findViewById(R.id.ll_back).setOnClickListener(this);

        // Can be null if the launching intent has no "shop_id" extra; it is then passed on as-is
        // to the detail and update requests.
        shop_id = getIntent().getStringExtra("shop_id");
        title_text.setText("编辑我的商户");
        top_view = findViewById(R.id.top_view);
        top_view.setInfoTop("续费置顶");
        btn_right.setVisibility(View.GONE);
        // The logo delete button starts hidden. setData shows it once the server logo is loaded.
        imgStoreLogoLlDelete.setVisibility(View.GONE);

        // When the introduction text is long enough to scroll, the field asks its parent not to
        // intercept touches while the finger is down, and gives that back on ACTION_UP. Returning
        // false still lets the EditText handle the event itself.
        editStoreIntroduce.setOnTouchListener((v, event) -> {
            // 请求父布局禁止拦截触摸事件，点击事件会被正常拦截，
            if (v.getId() == R.id.edit_store_introduce) {
                if (canVerticalScroll(editStoreIntroduce)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        });
        findViewById(R.id.ll_agreement).setOnClickListener(this);
        iv_video = findViewById(R.id.iv_video);
        iv_video.setOnClickListener(this);
        fl_video_del = findViewById(R.id.fl_video_del);
        fl_video_del.setOnClickListener(this);
        iv_optional_information = findViewById(R.id.iv_optional_information);
    }

    /**
     * edittext 解决滑动冲突
     * 如果控件可以进行上下滚动的情况
     * @param editText editText
     * @return boolean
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

        // A difference of zero means the text fits exactly, so there is nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }

        // For example, a layout height of 600 and a visible height of 400 give a difference of
        // 200, so any scrollY from 0 to 199 returns true. If the text is shorter than the view,
        // for example a difference of -100, scrollY 0 fails both tests and the method returns
        // false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    private void initVipAdepter() {
        // Sets up the VIP card list and also both horizontal image lists for banners and album.
        cardAdapter = new VipPackageCardAdapter(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        vip_recycle.setLayoutManager(manager);
        cardAdapter.bindToRecyclerView(vip_recycle);
        vip_recycle.setHasFixedSize(true);
        vip_recycle.setNestedScrollingEnabled(false);
        cardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a card flips its own selection and clears every other card, so at most
                // one card is selected. jussageCount then recomputes the VIP flag from that state.
                VipPackageCardBean bean = (VipPackageCardBean) adapter.getData().get(position);
                for (int i = 0; i < cardAdapter.getData().size(); i++) {
                    VipPackageCardBean bean1 = cardAdapter.getData().get(i);
                    if (i == position) {
                        if (bean.isIs_select()) {
                            bean.setIs_select(false);
                        } else {
                            bean.setIs_select(true);
                        }
                    } else {
                        if (bean1.isIs_select()) {
                            bean1.setIs_select(false);
                        }
                    }
                }
                cardAdapter.notifyDataSetChanged();
                jussageCount();
            }
        });

        photoBannerAdepter = new HouseReleasePhotoAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_view_banner.setLayoutManager(linearLayoutManager);
        recycler_view_banner.setHasFixedSize(true);
        recycler_view_banner.setNestedScrollingEnabled(false);
        photoBannerAdepter.bindToRecyclerView(recycler_view_banner);
        photoBannerAdepter.setNewData(bannerList);
        // The child click is the delete button on a thumbnail. It removes the same position from
        // the picker selection, where the size check guards a shorter list, and from the displayed
        // list.
        photoBannerAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectBannerList.size() > position) {
                    selectBannerList.remove(position);
                }
                bannerList.remove(position);
                photoBannerAdepter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.fl_banner).setOnClickListener(this);

        photoAlbumAdepter = new HouseReleasePhotoAdapter();
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_view_album.setLayoutManager(linearLayoutManager1);
        recycler_view_album.setHasFixedSize(true);
        recycler_view_album.setNestedScrollingEnabled(false);
        photoAlbumAdepter.bindToRecyclerView(recycler_view_album);
        photoAlbumAdepter.setNewData(AlbumList);
        // Same delete handling as the banners, applied to the album lists.
        photoAlbumAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectAlbumList.size() > position) {
                    selectAlbumList.remove(position);
                }
                AlbumList.remove(position);
                photoAlbumAdepter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.fl_album).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The video slot. mType has to be set before the gallery opens, because the shared request
        // code 188 carries no slot information.
        if (id == R.id.iv_video) {//选择视频
            if (verify.equals("1")) {
                ToastUtil.showToast("视频正在审核中,不可操作");
                return;
            }
            mType = REQUEST_SELECT_VIDEO;
            // Single selection of one video between 1 and 60 seconds, with the current selectList
            // preselected.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofVideo())
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(1)//单选
                    .previewVideo(false)//是否可预览视频
                    .isCamera(false)
                    .isZoomAnim(true)
                    .enableCrop(true)
                    .compress(true)
                    .glideOverride(160, 160)
                    .selectionMedia(selectList)
                    .videoMaxSecond(60)//显示多少秒以内的视频or音频也可适用
                    .videoMinSecond(1)//显示多少秒以内的视频or音频也可适用
                    .cropCompressQuality(50)
                    .minimumCompressSize(100)//小于100kb的图片不压缩
                    .videoQuality(1)//视频录制质量 0 or 1
                    .forResult(188);
        } else if (id == R.id.fl_video_del) {
            // Removing the video clears the path, the selection, the cover URL and the thumbnail
            // file. With selectList empty, the submit chain then sends an empty video and cover.
            iv_video.setImageResource(R.drawable.icon_release_video_not_required);
            path = "";
            selectList.clear();
            thumbel = "";
            thumbFile = null;
            fl_video_del.setVisibility(View.GONE);
        } else if (id == R.id.wechat_qrcode_iv) {
            setQrcode(1);
        } else if (id == R.id.wechat_qrcode_del) {
            // Deleting a QR clears both the local pick and the remote URL, so the update sends an
            // empty wx_qrcode. The gzh, dy and wb branches below do the same for their slots.
            wxQrcode_local = "";
            wx_qrcode = "";
            selectWXList.clear();
            wechat_qrcode_del.setVisibility(View.GONE);
            wechat_qrcode_iv.setImageResource(R.drawable.icon_merchant_logo);
        } else if (id == R.id.gongzhonghao_iv) {
            setQrcode(2);
        } else if (id == R.id.gongzhonghao_del) {
            gzhQrcode_local = "";
            gzh_qrcode = "";
            selectGZHList.clear();
            gongzhonghao_del.setVisibility(View.GONE);
            gongzhonghao_iv.setImageResource(R.drawable.icon_merchant_logo);
        } else if (id == R.id.douyin_iv) {
            setQrcode(3);
        } else if (id == R.id.douyin_del) {
            dyQrcode_local = "";
            dy_qrcode = "";
            selectDYList.clear();
            douyin_del.setVisibility(View.GONE);
            douyin_iv.setImageResource(R.drawable.icon_merchant_logo);
        } else if (id == R.id.weibo_iv) {
            setQrcode(4);
        } else if (id == R.id.weibo_del) {
            wbQrcode_local = "";
            wb_qrcode = "";
            selectWBList.clear();
            weibo_del.setVisibility(View.GONE);
            weibo_iv.setImageResource(R.drawable.icon_merchant_logo);
        } else if (id == R.id.store_mall_tv) {
            showSelMallView();
        } else if (id == R.id.ll_agreement) {
            // Tapping anywhere on the agreement row toggles the checkbox.
            agree_cb.setChecked(!agree_cb.isChecked());
        } else if (id == R.id.tv_agreement) {//商户入驻协议
            // Opens the shop agreement page in PanoramicActivity through the "webUrl" extra.
            Intent intent = new Intent(EditStroreDataActivity.this, PanoramicActivity.class);
            intent.putExtra("webUrl", "https://wechat.storeapp.example/EnterAgreement");
            startActivity(intent);
        } else if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.btn_in) {//申请上传
            // canClick returns true when a check fails, so submission stops here and the failed
            // field is marked.
            if (canClick()) return;
            beginUpload();
        } else if (id == R.id.tv_store_begin_time) {//营业时间
            // storeSETimeDialog is created in initDialog, which beforeSetView calls before any
            // click can arrive.
            storeSETimeDialog.show();
        } else if (id == R.id.tv_store_address) {//商户地址
            showAddress_city();
        } else if (id == R.id.img_store_logo) {//商户图片填充
            setLogo();
        } else if (id == R.id.img_store_logo_llDelete) {//商户图片删除
            // Clearing storeNewMainLogo makes canClick block submission until a new logo is
            // picked.
            storeNewMainLogo = "";
            selectLogoList.clear();
            imgStoreLogoLlDelete.setVisibility(View.GONE);
            imgStoreLogo.setImageResource(R.drawable.icon_merchant_logo);
        } else if (id == R.id.fl_banner) {//轮播图填充
            setBanner();
        } else if (id == R.id.fl_album) {//相册填充
            setAlbum();
        } else if (id == R.id.ll_open_more) {//展开更多
            // Expands or collapses the optional section and flips the arrow icon to match.
            is_open = !is_open;
            iv_optional_information.setImageResource(is_open ? R.drawable.icon_release_house_up : R.drawable.icon_release_house_down);
            ll_more_info.setVisibility(is_open ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The logo slot allows one image.
     */
    private void setLogo() {
        mType = REQUEST_SELECT;
        choosePhoto(selectLogoList, 1);
    }

    /**
     * Banners allow up to 3 images. The returned selection replaces bannerList entirely in
     * onActivityResult.
     */
    private void setBanner() {
        mType = REQUEST_BANNER_SELECT;
        choosePhoto(selectBannerList, 3);
    }

    /**
     * The album allows up to 6 images. Like banners, it is replaced by the returned selection.
     */
    private void setAlbum() {
        mType = REQUEST_ALMUM_SELECT;
        choosePhoto(selectAlbumList, 6);
    }

    /**
     * Shared image picker for the logo, banners, album and the four QR slots. Multi-select mode is
     * used even when maxCount is 1. The current list is preselected, and the result comes back
     * under request code 188.
     */
    private void choosePhoto(List<LocalMedia> imageList, int maxCount) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(maxCount)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(2)//多选
                .isCamera(false)
                .isZoomAnim(true)
                .compress(true)
                .synOrAsy(false)
                .glideOverride(160, 160)
                .isGif(true)
                .selectionMedia(imageList)
                .cropCompressQuality(50)
                .minimumCompressSize(600) //小于600kb的图片不压缩
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * Maps 1 to wx, 2 to gzh, 3 to dy and 4 to wb. Each one records its slot in mType and opens a
     * one-image picker. Any other value does nothing.
     */
    private void setQrcode(int position) {
        if (position == 1) {
            mType = REQUEST_SELECT_WX;
            choosePhoto(selectWXList, 1);
        } else if (position == 2) {
            mType = REQUEST_SELECT_GZH;
            choosePhoto(selectGZHList, 1);
        } else if (position == 3) {
            mType = REQUEST_SELECT_DY;
            choosePhoto(selectDYList, 1);
        } else if (position == 4) {
            mType = REQUEST_SELECT_WB;
            choosePhoto(selectWBList, 1);
        }
    }

    /**
     * Start of the QR stage. The upload is skipped when wx_qrcode already holds an http URL, or
     * when no local file is set. Otherwise wxQrcode_local is uploaded and CompleteListenerWxQr
     * continues the chain.
     */
    private void upLoadWechatQrcode() {
        if (!TextUtils.isEmpty(wx_qrcode) && wx_qrcode.startsWith("http")) {
            upLoadGzhQrcode();
        } else if (TextUtils.isEmpty(wxQrcode_local)) {
            upLoadGzhQrcode();
        } else {
            File wxFile = new File(wxQrcode_local);
            // The hash of this file replaces whatever content-md5 the previous upload left in the
            // shared map.
            paramsMap.put("content-md5", UpYunUtils.md5Hex(wxFile));
            UploadEngine.getInstance().formUpload(wxFile, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), CompleteListenerWxQr, progressListener);
        }
    }

    /**
     * Same rule for the gzh slot. Skipping goes directly to the dy step, and an upload continues
     * through CompleteListenerGzhQr.
     */
    private void upLoadGzhQrcode() {
        if (!TextUtils.isEmpty(gzh_qrcode) && gzh_qrcode.startsWith("http")) {
            upLoadDyQrcode();
        } else if (TextUtils.isEmpty(gzhQrcode_local)) {
            upLoadDyQrcode();
        } else {
            File gzhFile = new File(gzhQrcode_local);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(gzhFile));
            UploadEngine.getInstance().formUpload(gzhFile, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), CompleteListenerGzhQr, progressListener);
        }
    }

    /**
     * Same rule for the dy slot. Skipping goes on to the wb step.
     */
    private void upLoadDyQrcode() {
        if (!TextUtils.isEmpty(dy_qrcode) && dy_qrcode.startsWith("http")) {
            upLoadWbQrcode();
        } else if (TextUtils.isEmpty(dyQrcode_local)) {
            upLoadWbQrcode();
        } else {
            File dyFile = new File(dyQrcode_local);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(dyFile));
            UploadEngine.getInstance().formUpload(dyFile, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), CompleteListenerDyQr, progressListener);
        }
    }

    /**
     * Last QR step. Whether it uploads or skips, the chain continues with
     * upLoadLogo(storeNewMainLogo).
     */
    private void upLoadWbQrcode() {
        if (!TextUtils.isEmpty(wb_qrcode) && wb_qrcode.startsWith("http")) {
            upLoadLogo(storeNewMainLogo);
        } else if (TextUtils.isEmpty(wbQrcode_local)) {
            upLoadLogo(storeNewMainLogo);
        } else {
            File wbFile = new File(wbQrcode_local);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(wbFile));
            UploadEngine.getInstance().formUpload(wbFile, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), CompleteListenerWbQr, progressListener);
        }
    }


    @Override
    public void current_location_rela() {
        CommonLat = Double.parseDouble(HUtils.getLatSelect());
        CommonLng = Double.parseDouble(HUtils.getLngSelect());
        CommonAreaCode = HUtils.getLocAreacodeSelect();
        Commonaddress = HUtils.getCurrentAddress();
        tvStoreAddress.setText(Commonaddress);
        releaseBrandDifferencePrice(shop_id, CommonAreaCode, CommonLat, CommonLng, Commonaddress);
        getTradList();
        selectLocDialog.dismiss();
    }

    @Override
    public void select_map_rela() {
        Intent intent = new Intent(EditStroreDataActivity.this, MapActivity.class);
        startActivityForResult(intent, 0);
        selectLocDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The map screen's answer is accepted only with request code 0 and result code 0. It
        // carries area_code, lat, lon and addr extras, which become the pending location before
        // the same price-difference check.
        if (requestCode == 0 && resultCode == 0) {
            if (data == null) return;
            CommonAreaCode = data.getStringExtra("area_code");
            CommonLat = data.getDoubleExtra("lat", 0);
            CommonLng = data.getDoubleExtra("lon", 0);
            Commonaddress = data.getStringExtra("addr");
            releaseBrandDifferencePrice(shop_id, CommonAreaCode, CommonLat, CommonLng, Commonaddress);
            getTradList();
        }
        // Every gallery returns under 188. mType, set when the gallery opened, picks the slot in
        // the switch below.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            // 图片选择结果回调：压缩过的取压缩路径，否则取原图路径
            List<LocalMedia> selectList_temp = PictureSelector.obtainMultipleResult(data);
            switch (mType) {
                case REQUEST_SELECT_VIDEO:
                    // The returned list replaces selectList. The single entry's compressed or
                    // original path becomes path, and toCatchImg builds the cover thumbnail from
                    // it.
                    selectList = selectList_temp;
                    LocalMedia localMedia_video = selectList.get(0);
                    if (localMedia_video.isCompressed()) {
                        path = localMedia_video.getCompressPath();
                    } else {
                        path = localMedia_video.getPath();
                    }
                    toCatchImg(path);
                    break;
                case REQUEST_SELECT_WB:
                    // A new pick sets only the local path and shows the delete button and preview.
                    // The remote wb_qrcode loaded from the server is not touched here.
                    selectWBList = selectList_temp;
                    LocalMedia localMedia_weibo = selectWBList.get(0);
                    if (localMedia_weibo.isCompressed()) {
                        wbQrcode_local = localMedia_weibo.getCompressPath();
                    } else {
                        wbQrcode_local = localMedia_weibo.getPath();
                    }
                    weibo_del.setVisibility(View.VISIBLE);
                    PictureUtil.LoadImage11(ApplicationUtil.getContext(), wbQrcode_local, weibo_iv);
                    break;
                case REQUEST_SELECT_DY:
                    selectDYList = selectList_temp;
                    LocalMedia localMedia_douyin = selectDYList.get(0);
                    if (localMedia_douyin.isCompressed()) {
                        dyQrcode_local = localMedia_douyin.getCompressPath();
                    } else {
                        dyQrcode_local = localMedia_douyin.getPath();
                    }
                    douyin_del.setVisibility(View.VISIBLE);
                    PictureUtil.LoadImage11(ApplicationUtil.getContext(), dyQrcode_local, douyin_iv);
                    break;
                case REQUEST_SELECT_GZH:
                    selectGZHList = selectList_temp;
                    LocalMedia localMedia_gongzh = selectGZHList.get(0);
                    if (localMedia_gongzh.isCompressed()) {
                        gzhQrcode_local = localMedia_gongzh.getCompressPath();
                    } else {
                        gzhQrcode_local = localMedia_gongzh.getPath();
                    }
                    gongzhonghao_del.setVisibility(View.VISIBLE);
                    PictureUtil.LoadImage11(ApplicationUtil.getContext(), gzhQrcode_local, gongzhonghao_iv);
                    break;
                case REQUEST_SELECT_WX:
                    selectWXList = selectList_temp;
                    LocalMedia localMedia_wechat = selectWXList.get(0);
                    if (localMedia_wechat.isCompressed()) {
                        wxQrcode_local = localMedia_wechat.getCompressPath();
                    } else {
                        wxQrcode_local = localMedia_wechat.getPath();
                    }
                    wechat_qrcode_del.setVisibility(View.VISIBLE);
                    PictureUtil.LoadImage11(ApplicationUtil.getContext(), wxQrcode_local, wechat_qrcode_iv);
                    break;
                case REQUEST_SELECT:
                    // The chosen image becomes storeNewMainLogo. Because this is a local path,
                    // upLoadLogo will upload it on submit.
                    selectLogoList = selectList_temp;
                    LocalMedia localMedia = selectLogoList.get(0);
                    if (localMedia.isCompressed()) {
                        storeNewMainLogo = localMedia.getCompressPath();
                    } else {
                        storeNewMainLogo = localMedia.getPath();
                    }
                    imgStoreLogoLlDelete.setVisibility(View.VISIBLE);
                    PictureUtil.LoadImage11(ApplicationUtil.getContext(), storeNewMainLogo, imgStoreLogo);
                    break;
                case REQUEST_BANNER_SELECT:
                    // bannerList is rebuilt from the returned selection, so any earlier entry that
                    // is not in it is dropped. That includes server URLs that are no longer
                    // selected.
                    selectBannerList = selectList_temp;
                    bannerList.clear();
                    for (LocalMedia media : selectBannerList) {
                        if (media.isCompressed()) {
                            bannerList.add(media.getCompressPath());
                        } else {
                            bannerList.add(media.getPath());
                        }
                    }
                    photoBannerAdepter.notifyDataSetChanged();
                    break;
                case REQUEST_ALMUM_SELECT:
                    // Same rebuild for the album list from the returned selection.
                    selectAlbumList = selectList_temp;
                    AlbumList.clear();
                    for (LocalMedia media : selectAlbumList) {
                        if (media.isCompressed()) {
                            AlbumList.add(media.getCompressPath());
                        } else {
                            AlbumList.add(media.getPath());
                        }
                    }
                    photoAlbumAdepter.notifyDataSetChanged();
                    break;
            }

        }
    }


    private void initYouPaiYun() {
        // Fills the fixed upload parameters once: the bucket from Consts, a save-key pattern made
        // of date and random placeholders, a return URL, and an "apps" array holding one task
        // object named thumb.
        paramsMap.put("bucket", Consts.SPACE); //您的空间名
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post"); //异步返回服务器的地址
        JSONArray arr = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("name", "thumb");
            json.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center"); //处理参数不可空
            json.put("save_as", "/path/to/wm_102.jpg");
            json.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        arr.put(json);
        paramsMap.put("apps", arr);
    }

    /**
     * Final step of the chain. It copies the form values and the URLs collected by the earlier
     * steps into MerchantsInEditUpload, turns them into one JSON object, and posts it to
     * v1/shop/update. Both the success and failure paths close the progress dialog.
     */
    private void release(final String area_code, final String lat, final String lon, final String shop_id, final String address, final String category_id, final String close_time, final String description, final String mid, final String mobile, final String name, final String open_time, final String address_detail, final String video, final String cover) {
        try {

            MerchantsInEditUpload model = new MerchantsInEditUpload();
            // vip_tool_type is set only when getIsTop() is 0. It is the id of the first selected
            // VIP card, or "" if none is selected.
            if (top_view.getIsTop() == 0) {
                model.setVip_tool_type(getToolsStr());
            }
            model.setIs_top("" + top_view.getIsTop());//是否置顶（1-置顶。0-不置顶）
            // The total pinned days are the newly chosen count plus the days left. For example, 7
            // new days with 3 days left sends "10".
            model.setTop_time("" + (top_view.getTopCount() + placed_at_the_top));//总置顶时间（天）
            model.setAmount("" + top_view.getTopMoney());//金额
            model.setAddress(address);//地址
            model.setAddress_detail(address_detail);//详细地址
            model.setClose_time(close_time);//关闭时间
            model.setDescription(description);//介绍
            model.setImages(gson.toJson(upLoadAlbumDatas));//相册
            // The logo and the thumb get the same URL, because upLoadLogo and logoCompleteListener
            // always set both fields together.
            model.setLogo(storeSuccessMainLogo);
            model.setMid(mid);
            model.setMobile(mobile);
            model.setId(shop_id);
            model.setName(name);//名称
            model.setCover(cover);//视频封面
            model.setVideo(video);//视频
            model.setOpen_time(open_time);//开启时间
            model.setShop_banner(gson.toJson(upLoadDatas));
            model.setToken(SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));//token
            model.setSpecial("");//服务亮点
            model.setThumb(storeSuccessMainPic);//封面
            model.setArea(area_code);
            model.setLat(lat);//纬度
            model.setLng(lon);//经度


            JSONObject jsonObj = new JSONObject();//定义json对象
            jsonObj.put("is_top", model.getIs_top());//是否置顶（1-置顶。0-不置顶）
            jsonObj.put("amount", model.getAmount());//金额
            jsonObj.put("top_time", model.getTop_time());//总置顶时间
            jsonObj.put("address", model.getAddress());//地址
            jsonObj.put("mid", model.getMid());//用户Mid
            jsonObj.put("name", model.getName());//商户名称
            jsonObj.put("id", model.getId());//商户id
            jsonObj.put("special", model.getSpecial());//服务亮点
            jsonObj.put("description", model.getDescription());//商户介绍
            jsonObj.put("mobile", model.getMobile());//商户电话
            jsonObj.put("open_time", model.getOpen_time());//开启时间
            jsonObj.put("close_time", model.getClose_time());//关闭时间
            jsonObj.put("logo", model.getLogo());//商户logo
            jsonObj.put("shop_banner", model.getShop_banner());//轮播图
            jsonObj.put("images", model.getImages());//相册
            jsonObj.put("thumb", model.getThumb());//封面
            jsonObj.put("area", model.getArea());//地区
            jsonObj.put("lat", model.getLat());//纬度
            jsonObj.put("lng", model.getLng());//经度
            jsonObj.put("token", model.getToken());//token
            jsonObj.put("address_detail", model.getAddress_detail());//详细地址
            jsonObj.put("video", model.getVideo());
            jsonObj.put("cover", model.getCover());
            jsonObj.put("vip_tool_type", model.getVip_tool_type());
            jsonObj.put("circle_id", tradId);
            // The account texts are trimmed before sending. The QR fields hold whatever URL the
            // chain left, or "" for a deleted slot.
            jsonObj.put("wx_account", wechat_et.getText().toString().trim());
            jsonObj.put("wx_qrcode", wx_qrcode);
            jsonObj.put("gzh_account", gongzhonghao_et.getText().toString().trim());
            jsonObj.put("gzh_qrcode", gzh_qrcode);
            jsonObj.put("dy_account", douyin_et.getText().toString().trim());
            jsonObj.put("dy_qrcode", dy_qrcode);
            jsonObj.put("wb_account", weibo_et.getText().toString().trim());
            jsonObj.put("wb_qrcode", wb_qrcode);

            String password = pv.getPassword();
            jsonObj.put("commands", password);
            CommissionData shareData = cv_share.getCommissionData();
            // open_commission is always sent. The share area, count and fee fields are added only
            // when commission is switched on.
            jsonObj.put("open_commission", shareData.isIs_open_commission() ? "1" : "0");
            if (shareData.isIs_open_commission()) {
                jsonObj.put("share_number", shareData.getExposure_counts());
                jsonObj.put("share_prov_code", shareData.getProvince_code());
                jsonObj.put("share_city_code", shareData.getCity_code());
                jsonObj.put("share_area_code", shareData.getDistrict_code());
                jsonObj.put("share_prov_name", shareData.getShare_prov_name());
                jsonObj.put("share_city_name", shareData.getShare_city_name());
                jsonObj.put("share_area_name", shareData.getShare_area_name());
                jsonObj.put("peer_exposure_fee", shareData.getPeer_exposure_fee());
            }

            BstRequestClient.getInstance().postNoFilt(this, "v1/shop/update", jsonObj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                        // code 0 means the update was accepted. The body is then read again as
                        // ReleaseTopBean for the order information.
                        if (baseBean.getCode() == 0) {
                            ReleaseTopBean bean = BstRequestClient.getInstance().getGson().fromJson(s, ReleaseTopBean.class);
                            // A non-zero order_id means the change has to be paid for.
                            // PayOrderActivity opens with type "3", and this screen stays open.
                            if (bean.getInfo().getOrder_id() != 0) {
                                String order_id = "" + bean.getInfo().getOrder_id();
                                String amount = "" + bean.getInfo().getAmount();
                                String shop_id = "" + bean.getInfo().getShop_id();

                                Intent intent = new Intent(EditStroreDataActivity.this, PayOrderActivity.class);
                                intent.putExtra("orderId", order_id);
                                intent.putExtra("amount", amount);
                                intent.putExtra("shop_id", shop_id);
                                intent.putExtra("title", "" + bean.getInfo().getTitle());
                                intent.putExtra("type", "3");
                                startActivity(intent);
                            } else {
                                toast("编辑成功");

                                Intent intent = new Intent(EditStroreDataActivity.this, HomeStoreDetailActivity_New.class);
                                intent.putExtra("tool", "tool");
                                // Compares the stored shop_id_user with the shop id in the
                                // response. A match opens the detail page with type "2" and the
                                // stored id; otherwise it opens with type "1" and the response id.
                                if (SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user").equals(bean.getInfo().getShop_id())) {
                                    intent.putExtra("type", "2");
                                    intent.putExtra("shop_id", SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user"));
                                } else {
                                    intent.putExtra("shop_id", bean.getInfo().getShop_id());
                                    intent.putExtra("type", "1");
                                }

                                startActivity(intent);
                                // Any subscriber to MyStoreEventBean gets this event, including
                                // this activity's own onMoonEvent, which also finishes it.
                                EventBus.getDefault().post(new MyStoreEventBean(0));
                                EditStroreDataActivity.this.finish();
                            }
                        } else {
                            toast(baseBean.getMessage());
                        }
                        closeProgress();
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
            // An exception while building the request still closes the progress dialog, so the
            // screen does not stay blocked.
            closeProgress();
            e.printStackTrace();
        }
    }

    private void getShopDetial(String shop_id) {
        // Loads the shop being edited. The banner and album lists are filled only when the server
        // returns non-empty lists, and setData then fills everything else. The progress dialog
        // opened here closes in finish.
        try {
            showProgress();
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "shop/details_v1", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            // A second parse with a TypeToken is needed so the generic info field
                            // comes back as StoreMainPageBean rather than a raw map.
                            Type type = new TypeToken<BaseBean<StoreMainPageBean>>() {
                            }.getType();
                            BaseBean<StoreMainPageBean> bean = BstRequestClient.getInstance().getGson().fromJson(s, type);
                            StoreMainPageBean baseBeanInfo = bean.getInfo();
                            if (baseBeanInfo.getInfo_detail().getImages() != null && baseBeanInfo.getInfo_detail().getImages().size() > 0) {
                                setAlbumData(baseBeanInfo.getInfo_detail().getImages());
                            }
                            if (baseBeanInfo.getInfo_detail().getShop_banner() != null && baseBeanInfo.getInfo_detail().getShop_banner().size() > 0) {
                                setBannerData(baseBeanInfo.getInfo_detail().getShop_banner());
                            }
                            setData(baseBeanInfo);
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
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pending location chosen in a picker, the map or the current-location option.
     * callBackSuccess copies it into the committed fields once no price difference is owed.
     */
    private String Commonaddress = "";
    private String FirstAddress = "";
    private double CommonLat, CommonLng;
    private String CommonAreaCode = "";
    /**
     * Names used to preselect the city pickers. They stay null until getAreaInfo fills them.
     */
    private String province;
    private String city;
    private String district;

    private void showAddress_city() {
        // Address picker with province, city and district wheels. It opens on the names
        // getAreaInfo last stored.
        CityConfig cityConfig = new CityConfig.Builder().setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .title("选择地址")
                .confirTextColor("#333333")
                .cancelTextColor("#333333")
                .titleTextColor("#333333")
                .province(province)
                .city(city).district(district)
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .build();
        mCityPickerView.setConfig(cityConfig);
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Rejects a district whose name is a substring of that fixed label, which includes
                // the label itself and an empty name. The pending location stays unchanged in that
                // case.
                if (("市辖区").contains(district.getName())) {
                    toast("该地区不支持选择");
                    return;
                }
                // The district id becomes the pending area code and the three names form the
                // address text. The circles are then reloaded, and getLatLng fetches coordinates,
                // which leads into the price-difference check.
                CommonAreaCode = district.getId();
                Commonaddress = province.getName() + city.getName() + district.getName();
                tvStoreAddress.setText(Commonaddress);

                getTradList();
                getLatLng(CommonAreaCode);
            }

            @Override
            public void onCancel() {

            }
        });
        mCityPickerView.showCityPicker();
    }

    private void getLatLng(String area_code) {
        // Looks up coordinates for an area code and stores them as the pending CommonLat and
        // CommonLng. Only after that does it run the price-difference check with the full pending
        // location.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("token", HUtils.getToken());
            map.put("area_code", area_code);
            JSONObject jsonObject = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "employment/employ/lngLat", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            Type type = new TypeToken<BaseBean<LatLngDataBean>>() {
                            }.getType();
                            BaseBean<LatLngDataBean> bean = BstRequestClient.getInstance().getGson().fromJson(s, type);
                            // Coordinates are parsed from their string form. A value that is not
                            // numeric throws, and the catch below skips the price check.
                            CommonLat = Double.parseDouble("" + bean.getInfo().getLat());
                            CommonLng = Double.parseDouble("" + bean.getInfo().getLng());

                            releaseBrandDifferencePrice(shop_id, CommonAreaCode, CommonLat, CommonLng, Commonaddress);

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
        // The dialog is built once and reused. Its width is set to the display width after show,
        // on every call.
        if (selectLocDialog == null) {
            selectLocDialog = new SelectLocDialog(EditStroreDataActivity.this, R.style.Dialog);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (selectLocDialog != null) {
            selectLocDialog = null;
        }
    }

    /**
     * Removes the empty-field highlight that canClick sets, as soon as a required field has text
     * again. The introduction gets its normal edit background back instead of none. Emptying a
     * field again does not restore the highlight.
     */
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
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
    }

    private StoreSETimeDialog storeSETimeDialog;
    private StoreSelMallDialog storeSelMallDialog;

    private void initDialog() {
        // The password switch starts in the user's VIP state, where "1" means VIP.
        pv.setStatus("1".equals(HUtils.getIs_Vip()));
        pv.setOnIPasswordListener(new PasswordView.IPasswordListener() {
            @Override
            public void onOpen(boolean open) {
                // The password switch drives the first VIP card. It does nothing while the card
                // list is still empty.
                if (cardAdapter.getData().isEmpty()) return;
                VipPackageCardBean bean = cardAdapter.getData().get(0);
                if (bean != null) {
                    bean.setIs_select(open);
                    cardAdapter.notifyDataSetChanged();
                    jussageCount();
                }
            }
        });
        // One commission explanation view is reused by showShare and showVip, which only change
        // its title and content.
        commissionView = new ForwardCommissionView(this);
        mCityPickerView = new CityPickerView();
        mCityPickerView.init(this, true);
        // The commission widget's callbacks. showShare and showVip need info from
        // getCommissionData, and showArea borrows the shared city picker.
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
                CityConfig cityConfig = new CityConfig.Builder().setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                        .title("选择城市")
                        .confirTextColor("#333333")
                        .cancelTextColor("#333333")
                        .titleTextColor("#333333")
                        .province(province)
                        .city(city).district(district)
                        .provinceCyclic(false)
                        .cityCyclic(false)
                        .districtCyclic(false)
                        .build();
                mCityPickerView.setConfig(cityConfig);
                // This listener writes the chosen names and ids into the commission widget.
                // showAddress_city installs its own listener each time, so the two uses do not
                // overwrite each other's results.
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


        storeSETimeDialog = new StoreSETimeDialog(EditStroreDataActivity.this, new StoreSETimeDialog.PickCallBack() {
            @Override
            public void sure(String startHour, String endHour, String startMinute, String endMinute) {
                storeSETimeDialog.dismiss();
                mStartH = startHour;
                mStartF = startMinute;
                mEndH = endHour;
                mEndF = endMinute;
                begin_time = mStartH + ":" + mStartF;
                close_time = mEndH + ":" + mEndF;
                tvStoreBeginTime.setText(mStartH + ":" + mStartF + "-" + mEndH + ":" + mEndF);
            }

            @Override
            public void cancle() {
                storeSETimeDialog.dismiss();
            }
        });

        storeSelMallDialog = new StoreSelMallDialog(EditStroreDataActivity.this);
        // The mall dialog reports the chosen position to onItemClickListner below.
        storeSelMallDialog.setmOnItemClickListner(onItemClickListner);
    }

    private StoreSelMallDialog.OnItemClickListner onItemClickListner = new StoreSelMallDialog.OnItemClickListner() {
        @Override
        public void onItemSelect(int position) {
            try {
                trad_curpos = position;
                HomeBrandCircleBean circleBean = circleBeanList.get(position);
                String name = circleBean.getName();
                tradId = circleBean.getId();
                storeMallTv.setText(name);
            } catch (Exception e) {
                toast("数据异常");
                e.printStackTrace();
            }
        }

    };

    /**
     * Cover and video URLs sent by release. Both are reset at the start of each submit and filled
     * by the video steps.
     */
    private String thumbel = "", video = "";
    /**
     * The logo as either a server URL or a local path. canClick requires it to be non-empty.
     * storeSuccessMainLogo and storeSuccessMainPic receive the final URL.
     */
    private String storeNewMainLogo = "";
    private String storeSuccessMainLogo = "";
    private String storeSuccessMainPic = "";

    private void upLoadLogo(String path) {
        // The parameter shadows the video path field and holds the logo value here. An http logo
        // is reused as-is; anything else is read as a local file and uploaded.
        if (path.startsWith("http")) {
            storeSuccessMainLogo = path;
            storeSuccessMainPic = path;
            upLoadBanner();
        } else {
            File LogoData = new File(path);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(LogoData));
            UploadEngine.getInstance().formUpload(LogoData, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), logoCompleteListener, progressListener);
        }
    }

    /**
     * On success, both the logo and the thumb URL take the uploaded URL and the banner step
     * starts.
     */
    UpCompleteListener logoCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            // A failed logo upload, or a non-200 result, only closes the progress dialog and shows
            // no message, and the chain stops.
            if (!isSuccess) {
                closeProgress();
                return;
            }
            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                storeSuccessMainLogo = bean.getUrl();
                storeSuccessMainPic = bean.getUrl();
                upLoadBanner();
            } else {
                closeProgress();
            }
        }
    };

    /**
     * Banner state for one submit attempt. upLoadDatas ends up holding the server URLs first, then
     * the newly uploaded ones. locData holds the local paths still to upload, locUploadDatas their
     * resulting URLs, and bannerUploadCount the uploads that succeeded. beginUpload clears all of
     * them.
     */
    private List<String> upLoadDatas = new ArrayList<>();
    private List<String> locData = new ArrayList<>();
    private List<String> locUploadDatas = new ArrayList<>();
    private int bannerUploadCount = 0;

    private void upLoadBanner() {
        // For example, [http a, /sdcard/b, /sdcard/c] gives upLoadDatas [a] and locData [b, c].
        // After both uploads succeed, upLoadDatas becomes [a, b', c'] or [a, c', b'], depending on
        // which upload finishes first.
        for (int i = 0; i < bannerList.size(); i++) {
            String item = bannerList.get(i);
            if (!item.startsWith("http")) {
                locData.add(item);
            } else {
                upLoadDatas.add(item);
            }
        }
        // Every local banner is uploaded at once rather than one after another.
        // completeListener_banner counts the finished uploads in bannerUploadCount and moves on only when all of
        // them are done, so the order of locUploadDatas follows completion order, not selection
        // order.
        if (locData != null && locData.size() > 0) {
            for (int i = 0; i < locData.size(); i++) {
                File bannerFile = new File(locData.get(i));
                paramsMap.put("content-md5", UpYunUtils.md5Hex(bannerFile));
                UploadEngine.getInstance().formUpload(bannerFile, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener_banner, progressListener);
            }
        }

        // With no local banners nothing is uploaded, so the album step has to be started here
        // directly.
        if (locData != null && locData.size() == 0) {
            upLoadAlbum();
        }
    }

    /**
     * A failed or non-200 banner upload only closes the progress dialog, with no toast.
     */
    UpCompleteListener completeListener_banner = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                return;
            }
            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                // bannerUploadCount counts successful banner uploads for this attempt. When it equals
                // locData.size(), every local banner has a remote URL and the album step starts
                // exactly once. A failed or non-200 upload leaves bannerUploadCount short, and the chain stops
                // there.
                bannerUploadCount++;
                locUploadDatas.add(bean.getUrl());
                if (bannerUploadCount == locData.size()) {
                    upLoadDatas.addAll(locUploadDatas);
                    upLoadAlbum();
                }
            } else {
                closeProgress();
            }
        }
    };
    /**
     * Album state for one submit attempt, mirroring the banner fields. beginUpload resets all of
     * them.
     */
    private int albumUploadCount = 0;
    private List<String> upLoadAlbumDatas = new ArrayList<>();
    private List<String> locAlbumData = new ArrayList<>();
    private List<String> locUploadAlbumDatas = new ArrayList<>();

    /**
     * Same split-and-count scheme as the banners, using albumUploadCount and the album lists. The step after the
     * album depends on whether a video is present: with one, the cover is uploaded next; without
     * one, the form is sent with an empty video and cover.
     */
    private void upLoadAlbum() {
        // Album entries are split the same way as banners. Server URLs go straight into
        // upLoadAlbumDatas and local paths wait for upload.
        for (String item : AlbumList) {
            if (!item.startsWith("http")) {
                locAlbumData.add(item);
            } else {
                upLoadAlbumDatas.add(item);
            }
        }
        if (locAlbumData != null && locAlbumData.size() > 0) {
            for (int i = 0; i < locAlbumData.size(); i++) {
                File albumFile = new File(locAlbumData.get(i));
                paramsMap.put("content-md5", UpYunUtils.md5Hex(albumFile));
                UploadEngine.getInstance().formUpload(albumFile, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener_album, progressListener);
            }
        }
        // Only reached when no album file has to be uploaded. Otherwise completeListener_album
        // takes the same branch once albumUploadCount reaches locAlbumData.size().
        if (locAlbumData != null && locAlbumData.size() == 0) {
            if (selectList.size() > 0) {
                // A server video carries its cover URL as the cut path, set in setVideoData, so
                // uploadFirstThumb reuses it. A newly picked video has an empty cut path, set in
                // notifyVideo, which sends uploadFirstThumb to the thumbnail-file branch.
                uploadFirstThumb(selectList.get(0).getCutPath());//上传视频封面
            } else {
                // With no video, empty strings are sent as video and cover.
                thumbel = "";
                video = "";
                // lat and lon are the committed values, joined as strings, for example 30.5
                // becomes "30.5". The address comes from the address text view and the mid from
                // the stored "mid_user".
                release(area_code, lat + "", lon + "", shop_id, tvStoreAddress.getText().toString(), cate_id, close_time, editStoreIntroduce.getText().toString(),
                        SharedPrefHelper.getString(ApplicationUtil.getContext(), "mid_user"), editAssociateTelephone.getText().toString(), editStoreName.getText().toString(),
                        begin_time, edit_detail_address.getText().toString(), video, thumbel);
            }
        }
    }

    UpCompleteListener completeListener_album = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                return;
            }
            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                // Same counting as for banners. When albumUploadCount reaches locAlbumData.size(),
                // the uploaded URLs are added and the video branch runs once.
                albumUploadCount++;
                locUploadAlbumDatas.add(bean.getUrl());
                if (albumUploadCount == locAlbumData.size()) {
                    upLoadAlbumDatas.addAll(locUploadAlbumDatas);
                    if (selectList.size() > 0) {
                        uploadFirstThumb(selectList.get(0).getCutPath());//上传视频封面
                    } else {
                        thumbel = "";
                        video = "";
                        release(area_code, lat + "", lon + "", shop_id, tvStoreAddress.getText().toString(), cate_id, close_time, editStoreIntroduce.getText().toString(),
                                SharedPrefHelper.getString(ApplicationUtil.getContext(), "mid_user"), editAssociateTelephone.getText().toString(), editStoreName.getText().toString(),
                                begin_time, edit_detail_address.getText().toString(), video, thumbel);
                    }
                }
            } else {
                closeProgress();
            }
        }
    };
    /**
     * Compressed JPEG frame from the chosen video, written by notifyVideo. It is null when no
     * frame could be read or the video was removed.
     */
    private File thumbFile;

    private void uploadFirstThumb(String thumbPath) {
        // An http cover means the video came from the server. Both URLs are reused and the form is
        // sent without any upload.
        if (thumbPath.startsWith("http")) {
            thumbel = thumbPath;
            video = selectList.get(0).getPath();
            release(area_code, lat + "", lon + "", shop_id, tvStoreAddress.getText().toString(), cate_id, close_time, editStoreIntroduce.getText().toString(),
                    SharedPrefHelper.getString(ApplicationUtil.getContext(), "mid_user"), editAssociateTelephone.getText().toString(), editStoreName.getText().toString(),
                    begin_time, edit_detail_address.getText().toString(), video, thumbel);
        } else {
            // The local thumbnail is compressed again with CompressHelper before upload. When
            // thumbFile is null, nothing is uploaded and the chain does not go on from here.
            if (thumbFile != null) {
                File thumbs = CompressHelper.getDefault(getApplicationContext()).compressToFile(thumbFile);
                File ThumbFile = new File(thumbs.getAbsolutePath());
                paramsMap.put("content-md5", UpYunUtils.md5Hex(ThumbFile));
                UploadEngine.getInstance().formUpload(ThumbFile, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), storeThumbCompleteListener, progressListener);
            }
        }
    }

    UpCompleteListener storeThumbCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                return;
            }
            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                // The returned path gets a fixed image-host prefix to form the full cover URL. The
                // video upload comes after the cover.
                thumbel = "http://images.storeapp.example/" + bean.getUrl();
                UploadVideo();
            } else {
                closeProgress();
            }
        }
    };

    private void UploadVideo() {
        // A video path starting with http is a server video and is sent as-is. A local path is
        // uploaded first.
        if (selectList.get(0).getPath().startsWith("http")) {
            video = selectList.get(0).getPath();
            release(area_code, lat + "", lon + "", shop_id, tvStoreAddress.getText().toString(), cate_id, close_time, editStoreIntroduce.getText().toString(),
                    SharedPrefHelper.getString(ApplicationUtil.getContext(), "mid_user"), editAssociateTelephone.getText().toString(), editStoreName.getText().toString(),
                    begin_time, edit_detail_address.getText().toString(), video, thumbel);
        } else {
            File videoFile = new File(selectList.get(0).getPath());
            paramsMap.put("content-md5", UpYunUtils.md5Hex(videoFile));
            UploadEngine.getInstance().formUpload(videoFile, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener_video, progressListener);
        }
    }

    UpCompleteListener completeListener_video = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                toast("上传视频失败");
                closeProgress();
                return;
            }
            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                // The same host prefix turns the returned path into the video URL sent by release.
                video = "http://images.storeapp.example/" + bean.getUrl();
                release(area_code, lat + "", lon + "", shop_id, tvStoreAddress.getText().toString(), cate_id, close_time, editStoreIntroduce.getText().toString(),
                        SharedPrefHelper.getString(ApplicationUtil.getContext(), "mid_user"), editAssociateTelephone.getText().toString(), editStoreName.getText().toString(),
                        begin_time, edit_detail_address.getText().toString(), video, thumbel);
            } else {
                toast("上传视频失败");
                closeProgress();
            }
        }
    };

    private void beginUpload() {
        // Clears every per-attempt result and list and zeroes both counters. A retry after a
        // failed attempt then starts from scratch instead of adding to the old lists. The chain
        // then starts at the wx QR step.
        showProgress();
        storeSuccessMainLogo = "";
        storeSuccessMainPic = "";
        video = "";
        thumbel = "";

        locUploadDatas.clear();
        upLoadDatas.clear();
        locData.clear();

        locUploadAlbumDatas.clear();
        locAlbumData.clear();
        upLoadAlbumDatas.clear();
        albumUploadCount = 0;
        bannerUploadCount = 0;
        upLoadWechatQrcode();
    }

    private boolean canClick() {
        // Checks run in form order, and the first failure wins: it shows the field's hint as a
        // long toast, highlights the field and focuses it. Returns true when submission must stop,
        // and false when every check passes.
        if (TextUtils.isEmpty(editStoreName.getText().toString().trim())) {
            ToastUtil.showLongToast(editStoreName.getHint().toString());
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
        // The logo, banner and album checks have no field to highlight, so they only show a toast.
        if (TextUtils.isEmpty(storeNewMainLogo)) {
            ToastUtil.showLongToast("请选择商户LOGO");
            return true;
        }

        if (TextUtils.isEmpty(editStoreIntroduce.getText().toString().trim())) {
            ToastUtil.showLongToast(editStoreIntroduce.getHint().toString());
            editStoreIntroduce.setBackgroundResource(R.drawable.bg_edt_empty);
            editStoreIntroduce.requestFocus();
            return true;
        }

        if (bannerList.size() < 1) {
            ToastUtil.showLongToast("请上传店铺轮播图");
            return true;
        }
        if (AlbumList.size() < 1) {
            ToastUtil.showLongToast("请上传店铺轮图集");
            return true;
        }
        // The password and commission widgets return false from checkEmpty when their own input is
        // incomplete.
        if (!pv.checkEmpty()) {
            return true;
        }
        if (!cv_share.checkEmpty()) {
            return true;
        }
        if (!agree_cb.isChecked()) {
            ToastUtil.showLongToast("未勾选百事通商户入驻协议");
            return true;
        }

        return false;
    }


    private void initTextListen() {
        // Called at the start of setData, so the watcher already runs for the text setData fills
        // in.
        editStoreName.addTextChangedListener(textChange);
        tvStoreBeginTime.addTextChangedListener(textChange);
        tvStoreAddress.addTextChangedListener(textChange);
        editAssociateTelephone.addTextChangedListener(textChange);
        editStoreIntroduce.addTextChangedListener(textChange);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MyStoreEventBean messageEvent) {
        finish();
    }


    private void setAlbumData(List<String> StoreMainAlbumListTag) {
        // Each server URL is wrapped as an image LocalMedia so the picker shows it as already
        // chosen. The URLs are then appended to the displayed album list.
        for (String mTag : StoreMainAlbumListTag) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(mTag);
            localMedia.setMimeType(PictureMimeType.TYPE_IMAGE);//图片
            selectAlbumList.add(localMedia);
        }
        AlbumList.addAll(StoreMainAlbumListTag);
        photoAlbumAdepter.notifyDataSetChanged();
    }

    private void setBannerData(List<String> StoreMainBannerListTag) {
        // Same wrapping and appending for the banner images.
        for (String mTag : StoreMainBannerListTag) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(mTag);
            localMedia.setMimeType(PictureMimeType.TYPE_IMAGE);//图片
            selectBannerList.add(localMedia);
        }
        bannerList.addAll(StoreMainBannerListTag);
        photoBannerAdepter.notifyDataSetChanged();
    }

    private void setData(StoreMainPageBean infoBean) {
        // Fills the whole form from the server record. It sets the committed location, the pending
        // area code, the logo, hours, contacts, QR images and video. It then starts three more
        // requests: the top price, the circles for the area, and the area names for the pickers.
        initTextListen();
        pv.setPassword(infoBean.getInfo_detail().getCommands());
        setArea(infoBean.getInfo_detail());

        storeNewMainLogo = infoBean.getInfo_detail().getLogo();

        top_view.setTop("" + infoBean.getInfo_detail().getLeft());
        // The remaining pinned days are kept for release, where they are added to the new pin
        // count.
        placed_at_the_top = infoBean.getInfo_detail().getLeft();

        // The pending area code starts at the saved area, so getTradList asks for circles of the
        // shop's own area.
        CommonAreaCode = infoBean.getInfo_detail().getArea();
        if (infoBean.getInfo_detail().getCircle_info() != null) {
            tradId = infoBean.getInfo_detail().getCircle_info().getId();
            storeMallTv.setText(infoBean.getInfo_detail().getCircle_info().getName());
        }
        edit_detail_address.setText(infoBean.getInfo_detail().getAddress_detail());
        // Double.parseDouble throws on a missing or non-numeric value. The exception goes to the
        // catch in getShopDetial's callback, and the rest of setData is skipped.
        lat = Double.parseDouble(infoBean.getInfo_detail().getLat());
        lon = Double.parseDouble(infoBean.getInfo_detail().getLng());
        // The server logo is wrapped for picker preselection, and its delete button is shown.
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(storeNewMainLogo);
        localMedia.setMimeType(PictureMimeType.TYPE_IMAGE);
        selectLogoList.add(localMedia);
        imgStoreLogoLlDelete.setVisibility(View.VISIBLE);
        PictureUtil.LoadImage1(ApplicationUtil.getContext(), storeNewMainLogo, imgStoreLogo);
        editStoreName.setText(infoBean.getInfo_detail().getName());
        // The label is built as open-close, matching the format of the time dialog.
        tvStoreBeginTime.setText(infoBean.getInfo_detail().getOpen_time() + "-" + infoBean.getInfo_detail().getClose_time());
        tvStoreAddress.setText(infoBean.getInfo_detail().getAddress());
        FirstAddress = infoBean.getInfo_detail().getAddress();
        begin_time = infoBean.getInfo_detail().getOpen_time();
        close_time = infoBean.getInfo_detail().getClose_time();
        editAssociateTelephone.setText(infoBean.getInfo_detail().getMobile());
        editStoreIntroduce.setText(infoBean.getInfo_detail().getDescription());
        area_code = infoBean.getInfo_detail().getArea();
        cate_id = infoBean.getInfo_detail().getCate_id();
        // Remote QR URLs from the server. Any of them that is non-empty gets a preview, a delete
        // button and a preselected LocalMedia below.
        wx_qrcode = infoBean.getInfo_detail().getWx_qrcode();
        gzh_qrcode = infoBean.getInfo_detail().getGzh_qrcode();
        dy_qrcode = infoBean.getInfo_detail().getDy_qrcode();
        wb_qrcode = infoBean.getInfo_detail().getWb_qrcode();

        wechat_et.setText(infoBean.getInfo_detail().getWx_account());
        gongzhonghao_et.setText(infoBean.getInfo_detail().getGzh_account());
        douyin_et.setText(infoBean.getInfo_detail().getDy_account());
        weibo_et.setText(infoBean.getInfo_detail().getWb_account());

        if (!TextUtils.isEmpty(wx_qrcode)) {
            LocalMedia localMedia_wx = new LocalMedia();
            localMedia_wx.setPath(wx_qrcode);
            localMedia_wx.setMimeType(PictureMimeType.TYPE_IMAGE);
            selectWXList.add(localMedia_wx);
            wechat_qrcode_del.setVisibility(View.VISIBLE);
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), wx_qrcode, wechat_qrcode_iv);
        }
        if (!TextUtils.isEmpty(gzh_qrcode)) {
            LocalMedia localMedia_gz = new LocalMedia();
            localMedia_gz.setPath(gzh_qrcode);
            localMedia_gz.setMimeType(PictureMimeType.TYPE_IMAGE);
            selectGZHList.add(localMedia_gz);
            gongzhonghao_del.setVisibility(View.VISIBLE);
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), gzh_qrcode, gongzhonghao_iv);
        }
        if (!TextUtils.isEmpty(dy_qrcode)) {
            LocalMedia localMedia_dy = new LocalMedia();
            localMedia_dy.setPath(dy_qrcode);
            localMedia_dy.setMimeType(PictureMimeType.TYPE_IMAGE);
            selectDYList.add(localMedia_dy);
            douyin_del.setVisibility(View.VISIBLE);
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), dy_qrcode, douyin_iv);
        }
        if (!TextUtils.isEmpty(wb_qrcode)) {
            LocalMedia localMedia_wb = new LocalMedia();
            localMedia_wb.setPath(wb_qrcode);
            localMedia_wb.setMimeType(PictureMimeType.TYPE_IMAGE);
            selectWBList.add(localMedia_wb);
            weibo_del.setVisibility(View.VISIBLE);
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), wb_qrcode, weibo_iv);
        }

        // Fetches the pin prices for the saved category and area into top_view.
        getBrandVipPrice(cate_id, area_code);

        verify = infoBean.getInfo_detail().getVerify();//视频审核状态

        // A server video is shown only when both the video and the cover URL are present.
        if (!TextUtils.isEmpty(infoBean.getInfo_detail().getVideo()) && !TextUtils.isEmpty(infoBean.getInfo_detail().getCover())) {
            setVideoData(infoBean.getInfo_detail().getVideo(), infoBean.getInfo_detail().getCover());
        }
        getTradList();
        getAreaInfo(area_code);
    }


    private void getAreaInfo(String area_code) {
        // Resolves an area code into province, city and district names for the pickers. The code
        // reads exactly the first three entries in that order. A shorter list throws into the
        // catch and leaves the old names.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("area_code", area_code);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "areas/pca", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            Type type = new TypeToken<BaseBean<List<AreaInfoBean>>>() {
                            }.getType();
                            BaseBean<List<AreaInfoBean>> bean = BstRequestClient.getInstance().getGson().fromJson(s, type);
                            List<AreaInfoBean> list = bean.getInfo();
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

    private void setArea(StoreMainPageBean.InfoDetailBean info) {
        //开启分享才需设置区域和佣金
        if ("1".equals(info.getOpen_commission())) {
            if (!TextUtils.isEmpty(info.getShare_prov_code())) {
                cv_share.setAreaName(info.getShare_prov_name(), info.getShare_city_name(), info.getShare_area_name());
                cv_share.setAreaCode(info.getShare_prov_code(), info.getShare_city_code(), info.getShare_area_code());
                cv_share.setExposureAmount(info.getPeer_exposure_fee(), info.getOpen_commission());
            }
        }

    }

    private void getTradList() {
        // Uses the pending area code, or the app's selected location area when none is set yet. A
        // successful response replaces circleBeanList.
        try {
            JSONObject jsonObject = new JSONObject();
            if (TextUtils.isEmpty(CommonAreaCode)) {
                jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            } else {
                jsonObject.put("area_code", CommonAreaCode);
            }
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "circle/circle/cityCircle", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            Type type = new TypeToken<BaseBean<List<HomeBrandCircleBean>>>() {
                            }.getType();
                            BaseBean<List<HomeBrandCircleBean>> bean = BstRequestClient.getInstance().getGson().fromJson(s, type);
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

    private void showSelMallView() {
        // The names are built in the same order as circleBeanList, so a position chosen in the
        // dialog maps back to the same bean.
        if (circleBeanList != null && circleBeanList.size() > 0) {
            List<String> nameList = new ArrayList<>();
            for (HomeBrandCircleBean bean : circleBeanList) {
                nameList.add(bean.getName());
            }
            if (storeSelMallDialog != null) {
                storeSelMallDialog.show(nameList, trad_curpos);
            }
        } else {
            toast("该地区暂无商圈");
        }
    }

    private void setVideoData(String videoUrl, String coverUrl) {
        // Marks the server video as compressed and stores its cover URL as the cut path.
        // uploadFirstThumb reads the cut path to reuse the cover without uploading.
        LocalMedia media = new LocalMedia();
        media.setPath(videoUrl);//videoUrl
        media.setCompressed(true);
        media.setMimeType(PictureMimeType.TYPE_VIDEO);//视频
        media.setCutPath(coverUrl);//imgUrl
        selectList.add(media);
        ImageUtil.loadImageMemory(EditStroreDataActivity.this, coverUrl, iv_video);
        fl_video_del.setVisibility(View.VISIBLE);
    }

    public File compressImage(Bitmap bm) {
        // Re-encodes the bitmap as JPEG, lowering the quality by 10 until the result is 500 KB or
        // less. For example, 513,024 bytes count as 501 KB and trigger another pass, while 512,000
        // bytes count as exactly 500 and stop. The bytes go to a timestamp-named file in the
        // public directory, and the bitmap is recycled, so callers must not use it afterwards.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 100;
        bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        while (bos.toByteArray().length / 1024 > 500) {     //循环判断如果压缩后图片是否大于500kb,大于继续压缩
            // 重置baos即
            bos.reset();
            //这里压缩quality%，把压缩后的数据存放到baos中
            quality -= 10;
            bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String date = formatter.format(new Date(System.currentTimeMillis()));
        // The file is returned even if writing failed; the write errors are only printed.
        File photoFile = new File(FileUtils.getExternalPublicDirectory() + File.separator + date + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(photoFile);
            try {
                fos.write(bos.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException x) {
            x.printStackTrace();
        }
        recycleBitmap(bm);
        return photoFile;
    }

    public static void recycleBitmap(Bitmap... bitmaps) {
        // Accepts any number of bitmaps. It skips null entries and ones already recycled, so it
        // can be called more than once on the same bitmap.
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
     * The picker slot of the most recent gallery open, read by onActivityResult.
     */
    private int mType;
    private boolean isVip = false;

    private void jussageCount() {
        // isVip becomes true when at least one card is selected. It is pushed to the pin view and
        // the commission widget, which use it to change their own pricing display.
        int counts = 0;
        for (int i = 0; i < cardAdapter.getData().size(); i++) {
            VipPackageCardBean bean = cardAdapter.getData().get(i);
            if (bean.isIs_select()) {
                counts++;
            }
        }
        if (counts > 0) {
            isVip = true;
        } else {
            isVip = false;
        }
        top_view.setVip(isVip);
        cv_share.setFree(isVip);
    }

    private String getToolsStr() {
        // Returns the id of the first selected card, or "" when none is selected. The click
        // handler keeps at most one card selected.
        for (int i = 0; i < cardAdapter.getData().size(); i++) {
            VipPackageCardBean vipPackageCardBean = cardAdapter.getData().get(i);
            if (vipPackageCardBean.isIs_select()) {
                return vipPackageCardBean.getId();
            }
        }
        return "";
    }

    public static Bitmap getLocalVideoBitmap(String videoPath) {
        // Reads a frame from a local video with MediaMetadataRetriever. It returns null when the
        // path is rejected. The retriever is released in finally in every case.
        Bitmap bitmap = null;
        // 获取视频的缩略图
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

    private void toCatchImg(String url) {
        // The url argument is not read; notifyVideo works from the path field.
        notifyVideo();
    }

    private void notifyVideo() {
        // The cover thumbnail is built from the video's frame. Setting the cut path to "" makes
        // uploadFirstThumb upload thumbFile instead of treating the cover as a URL.
        Bitmap bitmap = getLocalVideoBitmap(path);
        thumbFile = bitmap != null ? compressImage(bitmap) : null;
        selectList.get(0).setCutPath("");
        fl_video_del.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.color.color_f6).diskCacheStrategy(DiskCacheStrategy.ALL);
        // The preview is loaded from the local video path and cropped to the slot.
        Glide.with(this).load(path).apply(options).into(iv_video);
    }

    private void getBrandVipPrice(String id, String area_code) {
        // Asks the server for pin prices by category and area. When the shop price list is
        // non-empty, its first four values and -1 go to top_view, so the list must then hold at
        // least four entries.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cate_id", id);
            jsonObject.put("area_code", area_code);
            BstRequestClient.getInstance().postNoFilt(this, "information/getRealShopAmount", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        JsonBrandVipData data = BstRequestClient.getInstance().getGson().fromJson(s, JsonBrandVipData.class);
                        if (data.getCode() == 0) {
                            isVip = false;
                            if (data.getInfo().getShop() != null && data.getInfo().getShop().size() > 0) {
                                List<Integer> prices = data.getInfo().getShop();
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

    private void releaseBrandDifferencePrice(String shopId, String area_code, double lat, double lng, String address) {
        // Reports the pending location to the server for this shop. A positive amount means a
        // price difference is due and the pay dialog opens. Otherwise the pending location is
        // committed at once. Either way the pin prices are then reloaded.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shop_id", shopId);
            jsonObject.put("area_code", area_code);
            jsonObject.put("lat", lat + "");
            jsonObject.put("lng", lng + "");
            jsonObject.put("address", address);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "user/personal/ChangeShopArea", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(s);
                        if (jsonObject1.getInt("code") == 0) {
                            JSONObject info = jsonObject1.getJSONObject("info");
                            if (info.getInt("amount") > 0) {
                                String order_id = info.getString("order_id");
                                String unit = info.getString("unit");
                                String amount = info.getString("amount");
                                String title = info.getString("title");
                                showDifferencePriceView(order_id, unit, amount, title);
                            } else {
                                callBackSuccess();
                            }
                            // The area_code parameter shadows the field, so the explicit outer
                            // reference picks the committed area. If a payment is still pending,
                            // that is the old area.
                            getBrandVipPrice(cate_id, EditStroreDataActivity.this.area_code);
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

    private void callBackSuccess() {
        // Commits the pending location as the one release will send, and shows the accepted
        // address.
        lat = CommonLat;
        lon = CommonLng;
        area_code = CommonAreaCode;
        FirstAddress = Commonaddress;
        tvStoreAddress.setText(FirstAddress);
    }

    private void showDifferencePriceView(String order_id, String unit, String amount, String title) {
        // A new view is built for each difference. Its title shows the daily price and the amount
        // owed, and pay opens PayOrderActivity with type "100" for that order.
        diffenercePriceView = new DiffenercePriceView(this);
        diffenercePriceView.setTitle("该区域置顶价格为" + unit + "元/天,修改区域需补差价" + amount + "元!");
        diffenercePriceView.setCallBackPay(new DiffenercePriceView.CallBackPay() {//支付差价
            @Override
            public void pay() {
                Intent intent = new Intent(EditStroreDataActivity.this, PayOrderActivity.class);
                intent.putExtra("orderId", order_id);
                intent.putExtra("amount", amount);
                intent.putExtra("title", title);
                intent.putExtra("type", "100");
                startActivity(intent);
            }
        });
        diffenercePriceView.show();
    }

    private DiffenercePriceView diffenercePriceView;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig bean) {
        // Only DIFFERENCE_PRICE is handled; it means the difference was paid. The open pay dialog
        // is closed, the pending location is committed and the prices are reloaded.
        switch (bean) {
            case DIFFERENCE_PRICE:
                //关闭商铺补差价弹窗
                if (diffenercePriceView != null && diffenercePriceView.dialog.isShowing()) {
                    diffenercePriceView.dialog.dismiss();
                }
                callBackSuccess();
                getBrandVipPrice(cate_id, area_code);
                break;
        }
    }

    private void getCommissionData() {
        // Loads the commission configuration. Java escape sequences in the response are turned
        // back into characters with StringEscapeUtils before parsing. A success stores info and
        // fills the commission widget's hints, rates and VIP price.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "ShareCommisson/publishConfig", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        String json = StringEscapeUtils.unescapeJava(s);
                        Type type = new TypeToken<BaseBean<CommissionInfoBean>>() {
                        }.getType();
                        BaseBean<CommissionInfoBean> bean = BstRequestClient.getInstance().getGson().fromJson(json, type);
                        if (bean.getCode() == 0) {
                            info = bean.getInfo();
                            cv_share.setExposureHints(info.getPeer_exposure_fee());
                            cv_share.setExposureRate(info.getExposure_fee());
                            cv_share.setVipPrice(info.getVip_price());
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

    private void getVipDataList() {
        // Loads the VIP cards, with tid "4", for the app's selected location area. An empty or
        // missing list leaves the adapter unchanged, and the progress dialog closes in finish.
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tid", "4");
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "tool/childCards", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            Type type = new TypeToken<BaseBean<List<VipPackageCardBean>>>() {
                            }.getType();
                            BaseBean<List<VipPackageCardBean>> bean = BstRequestClient.getInstance().getGson().fromJson(s, type);
                            List<VipPackageCardBean> vipCardList = bean.getInfo();
                            if (vipCardList != null && vipCardList.size() > 0) {
                                cardAdapter.setNewData(vipCardList);
                            }
                        } else {
                            com.fenrimex.team.lexbst.utils.ToastUtil.showShortToast(baseBean.getMessage());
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
}

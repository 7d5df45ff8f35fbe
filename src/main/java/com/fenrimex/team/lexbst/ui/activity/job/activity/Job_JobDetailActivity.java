/*
 * Shows one recruiting or job-seeking post, identified by the "info_id" intent extra, with its
 * comments, recommended posts, a banner, customer-service contact, and share, follow and report
 * actions. beforeSetView finds the views and builds the adapters, indicator and dialogs, then
 * starts three independent requests (post details, comments, service contact), and each callback
 * fills its own part of the screen. setData stores the post in infoData and only then starts the
 * recommendation and banner requests, because both need the post's cate_id. Many handlers return
 * early while infoData is null, since it stays null until the detail request succeeds with code 0.
 * Comment actions either change the adapter in place or reload the whole list through
 * getCommentData, and EventBus events from other screens can trigger that same reload or close the
 * page.
 */
package com.fenrimex.team.lexbst.ui.activity.job.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.PersonCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.job.adapter.JobAdapter;
import com.fenrimex.team.lexbst.ui.activity.job.bean.HotDataBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.JobBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.JobInfoBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.JobInfoDetailBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ConfirmDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ScreenShotListenManager;
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleaseAddressAdapter;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostCommentInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostCommentEvent;
import com.fenrimex.team.lexbst.ui.activity.vote.model.CustomerServerData;
import com.fenrimex.team.lexbst.ui.adepter.CommentAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBannerImageBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBannerInfoBean;
import com.fenrimex.team.lexbst.ui.bean.InfoCommentBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.UserLevelBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.BaiBuSkipUtils;
import com.fenrimex.team.lexbst.utils.BstUnifyReq;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.ClipboardUtils;
import com.fenrimex.team.lexbst.utils.CommonDialog;
import com.fenrimex.team.lexbst.utils.CommonUtils;
import com.fenrimex.team.lexbst.utils.CoreUtil.KeyboardUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.BstAdvertiseLinkUtils;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.ForwardCommissionView;
import com.fenrimex.team.lexbst.widge.InfoPostDialog;
import com.fenrimex.team.lexbst.widge.ScreenShareDialog;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.BottomMenuFragment;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.MenuItem;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.MenuItemOnClickListener;
import com.fenrimex.team.lexbst.widge.flowlayout.FlowLayout;
import com.fenrimex.team.lexbst.widge.flowlayout.TagAdapter;
import com.fenrimex.team.lexbst.widge.flowlayout.TagFlowLayout;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.mybanner.Banner;
import com.fenrimex.team.lexbst.widge.mybanner.GlideImageHomeLoader;
import com.fenrimex.team.lexbst.widge.mybanner.listener.OnBannerListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sch.share.WXShareMultiImageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Listens for clicks on its own views through onClick and for taps inside comment rows through
 * onItemChildClick. Both are registered in initView and initAdapter.
 */
public class Job_JobDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private TagFlowLayout weal_tag;
    /**
     * initAdapter builds wealTagAdapter over this same list. setData clears and refills it in
     * place and then notifies the adapter.
     */
    private List<String> mWealData = new ArrayList<>();
    private WealTagAdapter wealTagAdapter;
    private TextView tv_job_name, tv_mobile_phone, tv_user_name, tv_job_address, tv_job_des, tv_title, tv_education, tv_work_time, tv_commission_left;
    private ImageView iv_job_edit, collect_iv, iv_service_code;
    private View tv_enter_shop, tv_guide, v_shop, tv_rule, jubao_ll, tv_like, tv_exposure;
    private RecyclerView rv_comment;
    private CircleImageView civ_avatar, civ_shop;
    /**
     * Read from the intent in initView. It is sent with the detail, comment, share-count, follow
     * and post-report requests, and it is passed on to the edit and comment-detail screens. It is
     * null when the extra is missing.
     */
    private String info_id;
    /**
     * Set in beforeSetView before any dialog is built. showCommentView uses its widthPixels to
     * make the comment input dialog as wide as the screen.
     */
    private DisplayMetrics mDisplayMetrics;
    private CommentAdapter commentAdepter;
    private ShareView shareView;
    private List<String> addressList = new ArrayList<>();
    /**
     * The five nearby-category tab titles, filled by initIndicator. setData reads index 0, so the
     * list must exist before a detail response arrives; beforeSetView calls initIndicator before
     * getData for that reason.
     */
    private List<String> mVpTitle;
    private TextView tv_view_num, tv_store_name, tv_salary;
    /**
     * Null until the detail request returns code 0; setData then assigns it. In the shown code it
     * changes afterwards only when collect flips its follow flag. Click handlers, the screenshot
     * listener and the poster callback read it.
     */
    private JobInfoDetailBean infoData;
    private TextView tv_publish_time, tv_service_phone, tv_left_time;
    private TextView tv_address_title;

    public boolean isShowFloatImage = true;
    private ForwardCommissionView commissionView;
    private FrameLayout fl_map;
    /**
     * Service phone number from share/getkefu_1. It stays null until that response succeeds, and
     * tapping tv_service_phone does nothing while it is empty.
     */
    private String tel_kefu;
    private MagicIndicator mic_around;
    private RecyclerView rv_around;
    private Banner detail_banner;
    private HouseReleaseAddressAdapter addressAdapter;
    private JobAdapter recommendAdapter;
    private InfoPostDialog postDialog;
    /**
     * The last category title passed to searchAround. It is set from a tab tap, or to the first
     * title after each successful detail load.
     */
    private String mSearchKey;
    /**
     * The screenshot watcher created in initScreenShot. onResume starts it and onStop stops it, so
     * screenshots are only handled between those two calls.
     */
    private ScreenShotListenManager manager;


    //分享回调
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int type) {
            ToastUtil.showShortToast("分享成功");

        }

        @Override
        public void shareFailed(int type) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int type) {
            ToastUtil.showShortToast("分享取消");
        }
    };
    /**
     * Registered on shareView in initDialog. It reads infoData.getShare() without checks; that
     * holds because the share sheet is only opened from the share_ll branch of onClick, after that
     * branch has checked infoData and its share data.
     */
    private ShareView.PosterClick posterClick = new ShareView.PosterClick() {
        @Override
        public void posterClickListner() {
            // The poster contents are only refreshed when postDialog reports isPosterEmpty(). Either way,
            // show() is then called on the dialog.
            if (postDialog.isPosterEmpty()) {
                List<String> postimg = new ArrayList<>();
                postimg.add(infoData.getShare().getImage());
                // Category id "2" labels the poster 招聘 (recruiting) and any other id labels it 求职
                // (job seeking). setData uses the same split for the address label and the
                // navigation button.
                postDialog.setData("2".equals(infoData.getCate_id())?"招聘":"求职",
                        infoData.getAvatar(),
                        infoData.getUsername(),
                        infoData.getDescription(),
                        infoData.getShare().getLink(),
                        postimg
                );
            }
            postDialog.show();
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_jobdetail;
    }

    @Override
    protected void beforeSetView() {
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        mDisplayMetrics = getResources().getDisplayMetrics();
        initView();
        initMap();
        initAdapter();
        initSearch();
        initIndicator();
        initDialog();
        // getData, getCommentData and getServiceData run independently, and their callbacks can
        // arrive in any order. Only the recommendation and banner requests wait for the details.
        getData();
        getCommentData();
        getServiceData();
        // Runs last, but must run before onResume, which calls manager.startListen().
        initScreenShot();
    }

    /**
     * Works in two stages. manager reports a new screenshot, and onShot fills shareDialog with the
     * post's share link and a capture of the window's decor view, then shows it. When the dialog
     * later hands back an image Uri, that single Uri is shared as a one-item list. The screenshot
     * path reported by manager is not used; the image comes from the decor view.
     */
    private void initScreenShot() {
        manager = ScreenShotListenManager.newInstance(this);

        ScreenShareDialog shareDialog = new ScreenShareDialog(this);
        shareDialog.setOnGetShotFileListener(new ScreenShareDialog.onGetShotFileListener() {
            @Override
            public void onGetFile(Uri file) {
                // Posting through tv_job_name runs the share on the main thread 200 ms later,
                // rather than inside the dialog's own callback.
                tv_job_name.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Uri> list = new ArrayList<>();
                        list.add(file);
                        WXShareMultiImageHelper.shareToSession(Job_JobDetailActivity.this, list, "");
                    }
                }, 200);
            }
        });
        manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                // Screenshots taken before the detail request has succeeded are ignored. "&jump=1"
                // is appended to the share link as a query parameter, so the link is assumed to
                // already contain a "?".
                if (infoData == null || infoData.getShare() == null) return;
                shareDialog.setCode(infoData.getShare().getLink() + "&jump=1");
                shareDialog.setImage(getWindow().getDecorView());
                shareDialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.startListen();
    }

    /**
     * Finds every view used later and sets this activity as their click listener, so those taps
     * all go to onClick. info_id is read here first, before any request that sends it.
     */
    private void initView() {
        info_id = getIntent().getStringExtra("info_id");
        tv_job_name = findViewById(R.id.tv_job_name);
        iv_job_edit = findViewById(R.id.iv_job_edit);
        tv_salary = findViewById(R.id.tv_salary);
        civ_avatar = findViewById(R.id.civ_avatar);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_mobile_phone = findViewById(R.id.tv_mobile_phone);
        // This view shares its onClick branch with tv_mobile_phone. Both require login and then
        // offer to call the post's raw mobile number.
        findViewById(R.id.tv_phone_contact).setOnClickListener(this);
        tv_job_address = findViewById(R.id.tv_job_address);
        tv_job_des = findViewById(R.id.tv_job_des);
        weal_tag = findViewById(R.id.weal_tag);
        rv_comment = findViewById(R.id.rv_comment);
        collect_iv = findViewById(R.id.img_collect);
        tv_title = findViewById(R.id.tv_title);
        tv_education = findViewById(R.id.tv_education);
        tv_work_time = findViewById(R.id.tv_work_time);
        jubao_ll = findViewById(R.id.jubao_ll);
        tv_publish_time = (TextView) findViewById(R.id.tv_publish_time);
        tv_address_title = (TextView) findViewById(R.id.tv_address_title);
        tv_left_time = (TextView) findViewById(R.id.tv_left_time);
        detail_banner = findViewById(R.id.detail_banner);
        tv_view_num = findViewById(R.id.tv_view_num);
        civ_shop = findViewById(R.id.civ_shop);
        tv_store_name = findViewById(R.id.tv_store_name);
        v_shop = findViewById(R.id.v_shop);
        tv_enter_shop = findViewById(R.id.tv_enter_shop);

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_contact).setOnClickListener(this);
        findViewById(R.id.fl_comment).setOnClickListener(this);
        findViewById(R.id.fl_collection).setOnClickListener(this);

        v_shop.setOnClickListener(this);
        findViewById(R.id.share_ll).setOnClickListener(this);
        tv_guide = findViewById(R.id.tv_guide);
        tv_guide.setOnClickListener(this);
        jubao_ll.setOnClickListener(this);
        civ_avatar.setOnClickListener(this);
        tv_mobile_phone.setOnClickListener(this);
        iv_job_edit.setOnClickListener(this);
        tv_commission_left = findViewById(R.id.tv_commission_left);
        tv_commission_left.setOnClickListener(this);
        tv_rule = findViewById(R.id.tv_rule);
        fl_map = (FrameLayout) findViewById(R.id.fl_map);
        // The map container starts empty, and onDestroy removes any children again.
        fl_map.removeAllViews();
        mic_around = findViewById(R.id.mic_around);

        rv_around = findViewById(R.id.rv_around);
        // The list sits inside the scrolling page, so nested scrolling is turned off and the list
        // cannot take focus. The outer page then does the scrolling and does not jump to this
        // list.
        rv_around.setNestedScrollingEnabled(false);
        rv_around.setHasFixedSize(false);
        rv_around.setFocusable(false);

        tv_service_phone = findViewById(R.id.tv_service_phone);
        tv_service_phone.setOnClickListener(this);
        iv_service_code = findViewById(R.id.iv_service_code);

        tv_like = findViewById(R.id.tv_like);
        tv_exposure = findViewById(R.id.tv_exposure);


    }

    /**
     * Builds a five-tab indicator for nearby categories. Adjust mode, together with a weight of 1
     * for every title, splits the width equally. No pager is attached, so a tap moves the
     * indicator itself by calling onPageSelected and then onPageScrolled with offset 0, and then
     * records the title through searchAround.
     */
    private void initIndicator() {
        mVpTitle = new ArrayList<>();
        mVpTitle.add("公交");
        mVpTitle.add("地铁");
        mVpTitle.add("教育");
        mVpTitle.add("购物");
        mVpTitle.add("医院");

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against the list being null, although initIndicator assigns it before the
                // navigator is set.
                return mVpTitle == null ? 0 : mVpTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mVpTitle.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setTypeFace(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mic_around.onPageSelected(index);
                        mic_around.onPageScrolled(index, 0, 0);
                        searchAround(mVpTitle.get(index));
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY uses the 25 dp line width below, so the underline has a fixed width
                // and does not stretch to the title. It is 3 dp tall with 2 dp rounded ends.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 25));
                indicator.setColors(Color.parseColor("#4470E4"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        mic_around.setNavigator(commonNavigator);
    }

    /**
     * 周边搜索
     */
    public void searchAround(String content) {
        this.mSearchKey = content;
    }


    /**
     * Asks for banner images for the selected area code, the fixed argument "3" and the post's
     * category. It dereferences infoData, so it is only called from the end of setData. An
     * exception is printed and the banner stays empty.
     */
    private void getBannerData() {
        try {
            new BstUnifyReq().getBanner(HUtils.getLocAreacodeSelect(), "3", infoData.getCate_id(), new BstUnifyReq.BstGetUnifyOnresponse() {
                @Override
                public void success(String json) {
                    setStoreCateBanner(json);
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
     * Parses the JSON twice. The first pass reads it as a raw BaseBean to check code; the second
     * uses a TypeToken for BaseBean<HomeBannerInfoBean> to reach info.data.images. The banner is
     * built only when code is 0 and at least one image is present. Parse errors are printed and
     * leave the banner untouched.
     */
    private void setStoreCateBanner(String json) {
        try {
            Gson gson = BstRequestClient.getInstance().getGson();
            BaseBean baseBean = gson.fromJson(json, BaseBean.class);
            if (baseBean.getCode() == 0) {
                Type jsonType = new TypeToken<BaseBean<HomeBannerInfoBean>>() {
                }.getType();
                BaseBean<HomeBannerInfoBean> stringBaseBean = gson.fromJson(json, jsonType);
                List<HomeBannerImageBean> images = stringBaseBean.getInfo().getData().getImages();
                if (images != null && images.size() > 0) {
                    ArrayList<String> data = new ArrayList<>();
                    // The URL list and the bean list keep the same order, so a banner position
                    // indexes both. For example, position 2 shows data[2] and routes through
                    // images[2].
                    for (HomeBannerImageBean datum : images) {
                        data.add(datum.getImg());
                    }
                    initStoreCateBanner(data, images);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the banner with round images, Glide loading and the shared delay, then starts it.
     * The click listener captures images, so each click uses the same list that produced the URLs.
     */
    private void initStoreCateBanner(ArrayList<String> data, List<HomeBannerImageBean> images) {
        detail_banner
                .setImages(data)
                .setImageRound(true)
                .setImageLoader(new GlideImageHomeLoader())
                .setDelayTime(Consts.bannerDelayTime)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Each image's type and info strings go to BstAdvertiseLinkUtils, which
                        // decides where the click leads.
                        String linkType = images.get(position).getType();
                        String linkUrl = images.get(position).getInfo();
                        BstAdvertiseLinkUtils.getInstance().skipAdvertise(Job_JobDetailActivity.this, linkType, linkUrl);
                    }
                })
                .start();
    }

    /**
     * Sets up four lists: welfare tags, comments, nearby addresses and recommended posts. The
     * comment list's layout manager has scrolling turned off, so the list grows inside the page.
     * Taps inside a comment row go to onItemChildClick; a tap on the row itself opens the comment
     * detail screen.
     */
    private void initAdapter() {
        wealTagAdapter = new WealTagAdapter(mWealData);
        weal_tag.setAdapter(wealTagAdapter);

        commentAdepter = new CommentAdapter();
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this);
        linearLayoutManager.setScrollEnabled(false);
        rv_comment.setLayoutManager(linearLayoutManager);
        rv_comment.setHasFixedSize(false);
        commentAdepter.bindToRecyclerView(rv_comment);
        commentAdepter.setOnItemChildClickListener(this);
        commentAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped comment bean as "infodetaildata" and the post id as "infoid",
                // the same extras the lookallrecomment branch sends.
                InfoCommentBean infoCommentBean = commentAdepter.getData().get(position);
                Intent intent = new Intent(Job_JobDetailActivity.this, PostCommentInfoActivity.class);
                intent.putExtra("infodetaildata", infoCommentBean);
                intent.putExtra("infoid", info_id);
                startActivity(intent);
            }
        });


        addressAdapter = new HouseReleaseAddressAdapter();
        rv_around.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter.bindToRecyclerView(rv_around);

        RecyclerView rv_like = findViewById(R.id.rv_like);
        recommendAdapter = new JobAdapter();
        rv_like.setLayoutManager(new LinearLayoutManager(this));
        rv_like.setHasFixedSize(true);
        rv_like.setNestedScrollingEnabled(false);
        recommendAdapter.bindToRecyclerView(rv_like);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens another instance of this activity for the recommended post. The current
                // page stays on the back stack.
                JobBean bean = (JobBean) adapter.getData().get(position);
                Intent intent = new Intent(Job_JobDetailActivity.this, Job_JobDetailActivity.class);
                intent.putExtra("info_id", bean.getId());
                startActivity(intent);
            }
        });

    }

    /**
     * Creates the share sheet, the commission popup and the poster dialog once. setData and
     * onClick reuse them. The share sheet gets posterClick, which fills postDialog on first use.
     */
    private void initDialog() {
        shareView = new ShareView(this, shareBack);
        shareView.setPosterClickListner(posterClick);
        commissionView = new ForwardCommissionView(this);
        postDialog = new InfoPostDialog(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        InfoCommentBean infoCommentBean = commentAdepter.getData().get(position);
        switch (view.getId()) {
            case R.id.comment_head:
                // The profile opens only when getMs() is above 0. Type "1" is sent when the
                // comment's mid equals the current user's mid, and "0" otherwise.
                if (infoCommentBean.getMs() > 0) {
                    Intent intent = new Intent(this, PersonCenterActivity.class);
                    if (infoCommentBean.getMid().equals(HUtils.getUserMid())) {
                        intent.putExtra("mid", infoCommentBean.getMid() + "");
                        intent.putExtra("type", "1");
                    } else {
                        intent.putExtra("mid", infoCommentBean.getMid() + "");
                        intent.putExtra("type", "0");
                    }
                    startActivity(intent);
                }

                break;
            case R.id.ll_zan:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                String id = infoCommentBean.getId();
                String isPraise = infoCommentBean.getIsPraise();
                // The like type is 1 when isPraise is "0" and 2 otherwise, and the current count
                // is parsed here. For example, praise "5" with isPraise "0" sends type 1, and on
                // success commentZan stores "6".
                commentZan(id, position, Integer.parseInt(infoCommentBean.getPraise()), isPraise.equals("0") ? 1 : 2);
                break;
            case R.id.tv_content:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                if (!CTools.isBindPhone(this)) {
                    return;
                }
                // This is a reply. The same comment id fills both id and to_mid, which comment()
                // sends as pid and origin_id. position lets comment() attach the reply under this
                // row.
                showCommentView(true, infoCommentBean.getCommentator(), infoCommentBean.getId(), infoCommentBean.getId(), position);
                break;
            case R.id.lookallrecomment:
                Intent intent = new Intent(this, PostCommentInfoActivity.class);
                intent.putExtra("infodetaildata", infoCommentBean);
                intent.putExtra("infoid", info_id);
                startActivity(intent);
                break;
            case R.id.tv_delete:
                // Deletion waits for confirmation in showDeleteDialog.
                showDeleteDialog(infoCommentBean.getId(), position);
                break;
            case R.id.lv_report:
                // A non-empty comment id makes jubao send a comment report (type "4") instead of a
                // post report.
                showCommonDialog(infoCommentBean.getId());
                break;

            default:
                break;
        }
    }

    /**
     * Cancel only dismisses the dialog. Confirm dismisses it and then sends the delete. position
     * is passed through, but deleteComment reloads the whole list on success rather than removing
     * one row.
     */
    private void showDeleteDialog(String id, int position) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("确认删除？");
        confirmDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                deleteComment(id, position);
            }
        });
        confirmDialog.show();
    }

    /**
     * On code 0 the whole comment list is fetched again. The server message is toasted after any
     * response that parses, success or not, and failures of the request itself are silent.
     */
    private void deleteComment(String id, int position) {
        try {
            JSONObject jb = new JSONObject();
            jb.put("id", id);
            jb.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "comment/delete", jb.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        Gson gson = BstRequestClient.getInstance().getGson();
                        BaseBean baseBean = gson.fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            getCommentData();
                        }
                        ToastUtil.showShortToast(baseBean.getMessage());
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_job_edit:  //编辑
                // setData only makes iv_job_edit visible when the post's mid equals the current
                // user's mid.
                Intent intent1 = new Intent(this, ReleaseJobEditActivity.class);
                intent1.putExtra("info_id", info_id);
                startActivity(intent1);
                break;
            case R.id.civ_avatar:  //个人
                if (infoData == null) return;
                Intent intent = new Intent(this, PersonCenterActivity.class);
                // Type "1" marks the current user's own profile and "0" marks someone else's; this
                // mirrors the comment-head branch.
                if (infoData.getMid().equals(HUtils.getUserMid())) {
                    intent.putExtra("mid", infoData.getMid() + "");
                    intent.putExtra("type", "1");
                } else {
                    intent.putExtra("mid", infoData.getMid() + "");
                    intent.putExtra("type", "0");
                }
                startActivity(intent);
                break;
            case R.id.jubao_ll://举报
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                // An empty comment id makes jubao report the post itself, with type "1".
                showCommonDialog("");

                break;
            case R.id.ll_back:  //返回
                finish();
                break;
            case R.id.fl_collection: //收藏
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                // collect reads infoData.getIsFollow() to choose between the add and cancel
                // endpoints.
                collect();
                break;
            case R.id.fl_comment:  //评论
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                if (!CTools.isBindPhone(this)) {
                    return;
                }
                // This is a top-level comment: no commentator, no parent id and position -1.
                showCommentView(false, "", "", "", -1);
                break;
            case R.id.tv_commission_left: //forwardcommission
                if (commissionView != null) {
                    // Shows the popup whose text setData set from share_commission_desc.
                    commissionView.show();
                }
                break;
            case R.id.tv_phone_contact:  //电话
            case R.id.tv_mobile_phone:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                if (infoData == null) return;
                // tv_mobile_phone shows the value CommonUtils.set_phone returns, while the dialog
                // receives the unformatted getMobile() value.
                requestPhone(infoData.getMobile());
                break;
            case R.id.tv_guide:  //导航到这儿去
                if (infoData == null) return;
                // Navigation is only offered for category "2", the same case in which setData
                // shows tv_guide.
                if ("2".equals(infoData.getCate_id()))
                    showDaoHangBotommMenu();
                break;
            case R.id.v_shop: //进店
                if (infoData == null || infoData.getShop() == null)
                    return;
                Intent intent2 = new Intent(this, HomeStoreDetailActivity_New.class);
                // Type "2" is sent when the post's shop id equals the current user's shop id, and
                // "1" otherwise. The shop id is passed in both cases.
                if (HUtils.getShop_id().equals(infoData.getShop().getId())) {
                    intent2.putExtra("type", "2");
                } else {
                    intent2.putExtra("type", "1");
                }
                intent2.putExtra("shop_id", infoData.getShop().getId());
                startActivity(intent2);
                break;
            case R.id.tv_contact: //私信
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                if (infoData == null) return;
                // Starts a private message with the poster through CTools.verifySig, passing the
                // poster's mid, contact name and avatar.
                CTools.verifySig(this, infoData.getMid(), infoData.getContacts(), infoData.getAvatar());
                break;
            case R.id.share_ll:
                // Sharing needs share data with a non-empty link. The sheet gets the link, title,
                // description and image, plus a one-image list for poster use.
                if (infoData == null || infoData.getShare() == null || TextUtils.isEmpty(infoData.getShare().getLink()))
                    return;
                List<String> postimg = new ArrayList<>();
                postimg.add(infoData.getShare().getImage());
                if (shareView == null) {
                    shareView = new ShareView(this, shareBack);
                }
                shareView.showDouyin(infoData.getShare().getLink(), infoData.getShare().getTitle(),
                        infoData.getShare().getDescription(), infoData.getShare().getImage(), postimg,
                        shareView.SHARE_URL_IMG, true);
                // Reports the share to the server as soon as the sheet opens, before the user has
                // picked a target or finished.
                getShareData();
                break;
            case R.id.tv_service_phone:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                // Does nothing until getServiceData has stored a number.
                if (!TextUtils.isEmpty(tel_kefu)) {
                    requestPhone(tel_kefu);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the token and post id to PremiumExposure/setTransmit. The response and any failure are
     * ignored, and JSON building errors are only printed.
     */
    private void getShareData() {
        try {
            JSONObject jb = new JSONObject();
            jb.put("token", HUtils.getToken());
            jb.put("info_id", info_id);
            BstRequestClient.getInstance().postNoFilt(this, "PremiumExposure/setTransmit", jb.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {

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
     * Loads the post details with the token, the post id and the selected area code. The progress
     * indicator shown here is closed in the finish callback, and setData handles the response.
     */
    private void getData() {
        try {
            showProgress();
            JSONObject jb = new JSONObject();
            jb.put("info_id", info_id);
            jb.put("token", HUtils.getToken());
            jb.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "employment/employ/details", jb.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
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
     * Fills the whole page from one detail response, using the two-pass BaseBean parse. A non-zero
     * code shows the server message and leaves infoData as it was. Everything runs inside one try,
     * so an exception part-way stops the remaining view updates and also the recommendation and
     * banner requests that come last.
     */
    private void setData(String response) {
        try {
            Gson gson = BstRequestClient.getInstance().getGson();
            BaseBean baseBean = gson.fromJson(response, BaseBean.class);
            if (baseBean.getCode() == 0) {
                Type jsonType = new TypeToken<BaseBean<JobInfoBean>>() {
                }.getType();
                BaseBean<JobInfoBean> recruitBean = gson.fromJson(response, jsonType);
                infoData = recruitBean.getInfo().getData();

                // The share note is visible only when the current user owns the post.
                shareView.setShareNoteVisible(HUtils.getUserMid().equals(infoData.getMid()));

                String open_commission = infoData.getOpen_commission();
                String share_left_number = infoData.getShare_left_number();
                String share_commission_desc = infoData.getShare_commission_desc();
                //商品信息快捷口令功能
                ClipboardUtils.clearClipboard(infoData.getCommands());
                // open_commission "1" shows the rule link and the remaining-count label, and opens
                // the commission popup at once. For example, share_left_number "12" gives
                // "佣金仅剩余：12份". Any other value hides both views.
                if ("1".equals(open_commission)) {
                    tv_rule.setVisibility(View.VISIBLE);
                    tv_commission_left.setVisibility(View.VISIBLE);
                    tv_commission_left.setText("佣金仅剩余：" + share_left_number + "份");
                    commissionView.setContent(share_commission_desc);
                    commissionView.show();
                } else {
                    tv_rule.setVisibility(View.GONE);
                    tv_commission_left.setVisibility(View.GONE);
                }
                // The exposure badge shows only when yz_exposure_status is "1".
                if ("1".equals(infoData.getYz_exposure_status())) {
                    tv_exposure.setVisibility(View.VISIBLE);
                } else {
                    tv_exposure.setVisibility(View.GONE);
                }

                ImageUtil.loadHeadImage(ApplicationUtil.getContext(), infoData.getAvatar(), civ_avatar);
                tv_job_name.setText(infoData.getName());

                // Pay type "0" gets the full layout: salary value, education, experience, welfare
                // tags and view count. Any other type hides those four and appends " (兼职)" to the
                // title.
                if ("0".equals(infoData.getPay_type())) {
                    tv_title.setText(infoData.getTitle());
                    tv_salary.setText(infoData.getSalary_value());
                    tv_education.setVisibility(View.VISIBLE);//学历  工作经验
                    tv_work_time.setVisibility(View.VISIBLE);
                    weal_tag.setVisibility(View.VISIBLE);
                    tv_view_num.setVisibility(View.VISIBLE);//浏览量
                } else {
                    weal_tag.setVisibility(View.GONE);
                    tv_education.setVisibility(View.GONE);
                    tv_work_time.setVisibility(View.GONE);
                    tv_title.setText(infoData.getTitle() + " (兼职)");
                    tv_view_num.setVisibility(View.GONE);//浏览量
                    // Type "1" shows pay_type_value alone. Other types join it with the salary;
                    // for example, pay_type_value "A" and salary_value "200" give "A: 200".
                    if ("1".equals(infoData.getPay_type())) {
                        tv_salary.setText(infoData.getPay_type_value());
                    } else {
                        tv_salary.setText(infoData.getPay_type_value() + ": " + infoData.getSalary_value());
                    }
                }

                // Set in every case; for pay types other than "0" the view is simply hidden.
                tv_work_time.setText(infoData.getWork_experience_value());//工作经验

                // The shop block is hidden when the shop id is "0" or empty. The logo and name
                // below are loaded in either case, because visibility alone decides whether they
                // show.
                if ("0".equals(infoData.getShop().getId()) || TextUtils.isEmpty(infoData.getShop().getId())) {
                    v_shop.setVisibility(View.GONE);
                    tv_enter_shop.setVisibility(View.GONE);
                    civ_shop.setVisibility(View.GONE);
                    tv_store_name.setVisibility(View.GONE);
                } else {
                    v_shop.setVisibility(View.VISIBLE);
                    civ_shop.setVisibility(View.VISIBLE);
                    tv_store_name.setVisibility(View.VISIBLE);
                    tv_enter_shop.setVisibility(View.VISIBLE);
                }
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), infoData.getShop().getLogo(), civ_shop);
                tv_store_name.setText(infoData.getShop().getName());
                tv_publish_time.setText(infoData.getAgo());//发布时间
                tv_education.setText(infoData.getEducation_value());//学历
                tv_user_name.setText(infoData.getContacts());
                tv_mobile_phone.setText(CommonUtils.set_phone(infoData.getMobile()));
                tv_job_des.setText(infoData.getDescription());
                tv_view_num.setText(infoData.getViews());

                // Refills the list wealTagAdapter was built over, then notifies it, so the tags
                // follow the latest response.
                mWealData.clear();
                mWealData.addAll(infoData.getWelfare_value());
                wealTagAdapter.notifyDataChanged();

                // Draws the collect icon from the isFollow value just loaded.
                setCollectData();//收藏
                // The owner sees the edit button and no report entry. Everyone else, including
                // viewers of a post with an empty mid, sees the report entry and no edit button.
                if (!TextUtils.isEmpty(infoData.getMid())) {
                    if (infoData.getMid().equals(HUtils.getUserMid())) {
                        iv_job_edit.setVisibility(View.VISIBLE);
                        jubao_ll.setVisibility(View.GONE);
                    } else {
                        iv_job_edit.setVisibility(View.GONE);
                        jubao_ll.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_job_edit.setVisibility(View.GONE);
                    jubao_ll.setVisibility(View.VISIBLE);
                }

                // Category "2" shows the address plus its detail, labelled 地址, along with the
                // navigation button. Other categories show only the address, labelled as the
                // expected work location, with no navigation.
                if ("2".equals(infoData.getCate_id())) {
                    tv_job_address.setText(infoData.getAddress() + infoData.getAddress_detail());
                    tv_guide.setVisibility(View.VISIBLE);
                    tv_address_title.setText("地址");
                } else {
                    tv_job_address.setText(infoData.getAddress());
                    tv_address_title.setText("期望工作地点");
                    tv_guide.setVisibility(View.GONE);
                }

                /**
                 * 自己的信息
                 * 0:不显示
                 * >0:显示 剩余天数
                 * */
                if (!"0".equals(infoData.getLeft()) && infoData.getMid().equals(HUtils.getUserMid())) {
                    // For example, left "3" on the viewer's own post shows "置顶剩余天数3天".
                    tv_left_time.setVisibility(View.VISIBLE);
                    tv_left_time.setText("置顶剩余天数" + infoData.getLeft() + "天");
                } else {
                    tv_left_time.setVisibility(View.GONE);
                }

                // Resets the nearby category to the first tab on every successful load.
                searchAround(mVpTitle.get(0));

                // The recommendations and the banner both need cate_id, so they are requested only
                // here, after infoData is set.
                getRecommendData(infoData.getCate_id());

                getBannerData();
            } else {
                toast(baseBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests recommended posts for the post's category in the selected area. Unlike the other
     * responses here, info is itself the HotDataBean and not info.data. A non-zero code toasts the
     * server message.
     */
    private void getRecommendData(String cate_id) {
        try {
            JSONObject jb = new JSONObject();
            jb.put("area_code", HUtils.getLocAreacodeSelect());
            jb.put("cate_id", cate_id);
            jb.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "employment/employ/recommendJob", jb.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        Gson gson = BstRequestClient.getInstance().getGson();
                        BaseBean baseBean = gson.fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            Type jsonType = new TypeToken<BaseBean<HotDataBean>>() {
                            }.getType();
                            BaseBean<HotDataBean> recruitBean = gson.fromJson(response, jsonType);
                            HotDataBean data = recruitBean.getInfo();
                            List<JobBean> job = data.getJob();
                            // A missing or empty job list hides the tv_like heading and leaves the
                            // adapter as it is.
                            if (job != null && job.size() > 0) {
                                tv_like.setVisibility(View.VISIBLE);
                                recommendAdapter.setNewData(job);
                            } else {
                                tv_like.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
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
     * isFollow "0" shows the not-collected icon. Any other value, null included, shows the
     * collected icon. infoData must already be set.
     */
    private void setCollectData() {
        if ("0".equals(infoData.getIsFollow())) {
            collect_iv.setImageResource(R.drawable.icon_info_collect);
        } else {
            collect_iv.setImageResource(R.drawable.icon_info_collected);
        }
    }

    /**
     * Gets the customer-service contact for the selected area. The QR image is loaded into
     * iv_service_code, the phone number is stored in tel_kefu and shown, and the account string is
     * kept for the long-press handler. A non-zero code changes nothing.
     */
    private void getServiceData() {
        try {
            JSONObject jb = new JSONObject();
            jb.put("token", HUtils.getToken());
            jb.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "share/getkefu_1", jb.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        Gson gson = BstRequestClient.getInstance().getGson();
                        CustomerServerData customerServerData = gson.fromJson(response, CustomerServerData.class);
                        if (customerServerData.getCode() == 0) {
                            String qrcode = customerServerData.getInfo().getData().getQrcode();
                            tel_kefu = customerServerData.getInfo().getData().getTel();
                            String wx_account = customerServerData.getInfo().getData().getWx_account();
                            // A SimpleTarget delivers the Drawable itself, so it can be displayed
                            // and also converted to a Bitmap for saving. The long-press handler is
                            // only set once the image has loaded.
                            Glide.with(Job_JobDetailActivity.this).load(qrcode).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    iv_service_code.setImageDrawable(resource);
                                    setEvent(drawableToBitmap(resource), wx_account);
                                }
                            });

                            tv_service_phone.setText(String.format("电话：%s", tel_kefu));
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
     * On a long press the account is copied and the bitmap saved. Returning false reports the long
     * press as not consumed.
     */
    private void setEvent(final Bitmap bitmap, String wx_account) {
        iv_service_code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                savaIvToXc(bitmap, wx_account);
                return false;
            }
        });

    }

    /**
     * Draws the drawable onto a new bitmap of its intrinsic size. Drawables that are not opaque
     * get ARGB_8888 so transparency is kept; opaque ones get the smaller RGB_565.
     * Bitmap.createBitmap throws for a width or height of 0 or less, and that is what a drawable
     * without an intrinsic size reports (-1).
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();//获得drawable的宽
        int height = drawable.getIntrinsicHeight();//获得drawable的高
        //创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);// 将 drawable 内容画到画布中
        return bitmap;
    }

    /**
     * First copies the account to the clipboard if it is non-empty. Then it saves the bitmap as a
     * full-quality JPEG in a bstimg folder and broadcasts a media-scan intent so gallery apps
     * index the file. A null bitmap or any write error shows the save-failed toast and returns
     * before the scan.
     */
    private void savaIvToXc(Bitmap bitmap, String wx_account) {
        if (!TextUtils.isEmpty(wx_account)) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("simple text copy", wx_account);
            if (cmb != null) {
                cmb.setPrimaryClip(clipData);
                ToastUtil.showShortToast("微信号已复制到剪切板");
            }
        }

        if (bitmap == null) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        String appDir;
        String state = Environment.getExternalStorageState();
        // With external storage mounted, the app's first external media directory is the base.
        // Otherwise a fixed path built from the package name is used.
        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            appDir = ApplicationUtil.getContext().getExternalMediaDirs()[0].getPath();
        } else {
            appDir = "/mnt/sdcard/" + "Android/media" + ApplicationUtil.getContext().getPackageName();
        }
        File file = new File(appDir + "/bstimg/");
        if (!file.exists()) {
            // mkdir creates only the bstimg level itself, so its parent directory must already
            // exist.
            file.mkdir();
        }
        //设置图像名称
        String fileName = System.currentTimeMillis() + ".jpg";
        //创建imageFile对象
        File imageFile = new File(file, fileName);
        try {
            //判断imageFile文件是否存在
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            //创建文件输出流对象outputStream来指向imageFile
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            //调用bitmap.compress（）方法进行压缩，它的三个参数，第一个是存储格式，第二个是存储质量，第三个是管道流
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            //刷新流和关闭流
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        Uri uri = Uri.fromFile(imageFile);
        //通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        Toast.makeText(this, "二维码已保存到本地相册", Toast.LENGTH_LONG).show();
    }

    /**
     * Reloads the full comment list. It is called at start, after a successful delete, and on the
     * EventBus events handled below. Failures are silent.
     */
    private void getCommentData() {
        try {
            JSONObject jb = new JSONObject();
            jb.put("token", HUtils.getToken());
            jb.put("info_id", info_id);

            BstRequestClient.getInstance().postNoFilt(this, "comment/getInfoComment", jb.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setCommentData(response);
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
     * Here info is the comment list itself. A missing or empty list installs the empty-comment
     * layout before setNewData, so the placeholder shows instead of rows. A non-zero code is
     * ignored.
     */
    private void setCommentData(String response) {
        try {
            Gson gson = BstRequestClient.getInstance().getGson();
            BaseBean baseBean = gson.fromJson(response, BaseBean.class);
            if (baseBean.getCode() == 0) {
                Type jsonType = new TypeToken<BaseBean<List<InfoCommentBean>>>() {
                }.getType();
                BaseBean<List<InfoCommentBean>> commentBean = gson.fromJson(response, jsonType);
                List<InfoCommentBean> data = commentBean.getInfo();
                if (data == null || data.size() <= 0) {
                    commentAdepter.setEmptyView(R.layout.layout_empty_comment);
                }
                commentAdepter.setNewData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a bottom-anchored, screen-wide input dialog. A reply shows the replied-to name as the
     * hint and forwards id, to_mid, commentator and position. A top-level comment forwards empty
     * strings with position. Empty text keeps the dialog open and shows a toast.
     */
    private void showCommentView(boolean isHuiFu, String commentator, String id, String to_mid, int position) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.comment_popupwindow);
        TextView tv_ok = (TextView) dialog.findViewById(R.id.text_ok);
        final EditText edit_content = (EditText) dialog.findViewById(R.id.edit_content);
        edit_content.requestFocus();
        if (isHuiFu) {
            edit_content.setHint("回复:  " + commentator);
        }
        // The EditText is stored as the tag, and the click handler reads the text back from the
        // clicked view.
        tv_ok.setTag(edit_content);
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v1) {

                final String content = ((EditText) (v1.getTag())).getText().toString();
                if (TextUtils.isEmpty(content)) {
                    toast("请先填写内容!");
                } else {
                    dialog.dismiss();
                    if (isHuiFu) {
                        comment(content, true, id, to_mid, commentator, position);
                    } else {
                        comment(content, false, "", "", "", position);
                    }
                }

            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = mDisplayMetrics.widthPixels;
            attributes.gravity = Gravity.BOTTOM;
        }
        dialog.show();
        // The keyboard is requested three ways: the soft-input mode set after show(), plus the two
        // InputMethodManager calls below.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        if (imm != null) {
            imm.showSoftInput(edit_content, 0);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Closing the dialog by any route hides the keyboard again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtils.hideSoftInput(Job_JobDetailActivity.this);
            }
        });
    }

    /**
     * Sends comment/insert. A reply carries the parent as pid and origin_id; a top-level comment
     * sends an empty pid and origin_id "0". The response code is not read. If info or comment_id
     * is missing, the JSON getters throw, the exception is caught and nothing is inserted.
     */
    private void comment(String content, boolean isHuiFu, String id, String to_mid, String commentator, int position) {
        try {
            showProgress();
            JSONObject jb = new JSONObject();
            jb.put("token", HUtils.getToken());
            jb.put("mid", HUtils.getUserMid());
            jb.put("content", content);
            jb.put("info_id", info_id);
            if (isHuiFu) {
                jb.put("pid", id);
                jb.put("origin_id", to_mid);
            } else {
                jb.put("pid", "");
                jb.put("origin_id", "0");
            }

            BstRequestClient.getInstance().postNoFilt(this, "comment/insert", jb.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (isHuiFu) {
                            // A reply without a row index is sent, but it is not added to the
                            // list.
                            if (position == -1) return;
                            // Builds the reply locally from the returned comment_id and the
                            // logged-in user's stored name, avatar and the current local time, so
                            // the list does not have to be fetched again.
                            InfoCommentBean child = new InfoCommentBean();
                            JSONObject info = jsonObject.getJSONObject("info");
                            child.setId(info.getString("comment_id"));
                            child.setInfo_id(info_id);
                            child.setShop_id("");
                            child.setMid(HUtils.getUserMid());
                            child.setPraise("0");
                            child.setPid("");
                            child.setContent(content);
                            child.setTo_mid("");
                            child.setCreate_time(Job_JobDetailActivity.localTimeNow());
                            child.setStatus("");
                            child.setType("");
                            child.setId_type("");
                            child.setIs_accusation("");
                            child.setOrigin_id(to_mid);
                            child.setIsPraise("0");
                            child.setCommentator(HUtils.getUserName());
                            child.setAvatar(HUtils.getUsetHead());
                            child.setFather_commentator(commentator);

                            // The parent is found by the position captured when the reply dialog
                            // opened. The reply goes to the front of its child list, and the list
                            // is created if it is null.
                            InfoCommentBean infoCommentBean = commentAdepter.getData().get(position);
                            if (infoCommentBean.getList() != null) {
                                infoCommentBean.getList().add(0, child);
                            } else {
                                List<InfoCommentBean> list = new ArrayList<>();
                                list.add(child);
                                infoCommentBean.setList(list);
                            }
                            commentAdepter.notifyDataSetChanged();
                        } else {
                            // A new top-level comment is built the same way and also carries the
                            // user's stored level data.
                            InfoCommentBean infoCommentBean = new InfoCommentBean();
                            infoCommentBean.setIsPraise("0");
                            infoCommentBean.setPraise("0");
                            infoCommentBean.setAvatar(HUtils.getUsetHead());
                            infoCommentBean.setCommentator(HUtils.getUserName());
                            infoCommentBean.setContent(content);
                            infoCommentBean.setCreate_time(Job_JobDetailActivity.localTimeNow());
                            infoCommentBean.setFather_commentator("");
                            JSONObject info = jsonObject.getJSONObject("info");
                            infoCommentBean.setId(info.getString("comment_id"));
                            infoCommentBean.setInfo_id(info_id);
                            infoCommentBean.setMid(HUtils.getUserMid());
                            infoCommentBean.setPid("");
                            infoCommentBean.setStatus("");
                            UserLevelBean userLevelBean = new UserLevelBean();
                            userLevelBean.setLevel(HUtils.getLevele());
                            userLevelBean.setName(HUtils.getLevelName());
                            userLevelBean.setPoint(HUtils.getLevelPoint());
                            infoCommentBean.setLevelName(userLevelBean);

                            // The adapter's own list is changed in place and passed back to
                            // setNewData, so the new comment appears at the top.
                            List<InfoCommentBean> data = commentAdepter.getData();
                            data.add(0, infoCommentBean);
                            commentAdepter.setNewData(data);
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
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * Toggles the follow state. isFollow "0" posts to user/follow/add and any other value to
     * user/follow/cancel, with type "1" in both cases.
     */
    private void collect() {
        try {
            JSONObject jb = new JSONObject();
            jb.put("token", HUtils.getToken());
            jb.put("info_id", info_id);
            jb.put("type", "1");
            String url;
            if ("0".equals(infoData.getIsFollow())) {
                url = "user/follow/add";
            } else {
                url = "user/follow/cancel";
            }
            BstRequestClient.getInstance().postNoFilt(this, url, jb.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        // getString turns a numeric code 0 into "0", so both forms match. Only
                        // then is isFollow flipped locally and the icon redrawn; the message is
                        // toasted after any response that parses.
                        if ("0".equals(jo.getString("code"))) {
                            if ("0".equals(infoData.getIsFollow())) {
                                infoData.setIsFollow("1");
                            } else {
                                infoData.setIsFollow("0");
                            }
                            setCollectData();
                        }
                        toast(jo.getString("message"));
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
     * The dialog closes after confirm even when the text is empty, and then only a toast asks for
     * content. A non-empty reason goes to jubao with commentId, where "" means the post itself.
     */
    private void showCommonDialog(String commentId) {
        CommonDialog commonDialog = new CommonDialog(Job_JobDetailActivity.this);
        commonDialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String content) {
                if (!TextUtils.isEmpty(content)) {
                    jubao(content, commentId);
                } else {
                    toast("请输入举报内容!");
                }
                commonDialog.dismiss();
            }

        });
        commonDialog.show();
    }

    /**
     * A post report sends info_id, the poster's mid from infoData and type "1". A comment report
     * sends comment_id and type "4". Both add the token and the reason. An exception while
     * building the request closes the progress indicator again.
     */
    private void jubao(String content, String commentId) {
        try {
            showProgress();
            JSONObject jb = new JSONObject();
            if (TextUtils.isEmpty(commentId)) {
                jb.put("info_id", info_id);
                jb.put("mid", infoData.getMid());
                jb.put("type", "1");

            } else {
                jb.put("comment_id", commentId);
                jb.put("type", "4");
            }
            jb.put("token", HUtils.getToken());
            jb.put("reason", content);
            BstRequestClient.getInstance().postNoFilt(this, "accusation/insert", jb.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        toast(jo.getString("message"));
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
            closeProgress();
            e.printStackTrace();
        }
    }

    //评论点赞
    private void commentZan(String comment_id, int position, int praise, int type) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", comment_id);
            jsonObject.put("mid", HUtils.getUserMid());
            jsonObject.put("type", type);

            BstRequestClient.getInstance().postNoFilt(this, "comment/praise", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        Gson gson = BstRequestClient.getInstance().getGson();
                        RequestBean requestBean = gson.fromJson(response, RequestBean.class);
                        if (requestBean.getCode() == 0) {
                            if (type == 1) {
                                commentAdepter.getData().get(position).setPraise((praise + 1) + "");
                                commentAdepter.getData().get(position).setIsPraise("1");
                            } else if (type == 2) {
                                commentAdepter.getData().get(position).setPraise((praise - 1) + "");
                                commentAdepter.getData().get(position).setIsPraise("0");
                            }
                            commentAdepter.notifyItemChanged(position);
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
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This formats the current time in the device's default time zone, as
     * "yyyy-MM-dd HH:mm:ss", and does no UTC conversion. It is used for the creation time of
     * locally inserted comments.
     */
    public static String localTimeNow() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return sdf.format(d);
    }

    /**
     * The post's lat and lng for the map apps, or null after the toast when its place is missing:
     * an empty address, or a lat or lng that is null or not numeric.
     */
    private double[] navigationSpot() {
        try {
            if (!TextUtils.isEmpty(infoData.getAddress())) {
                // Latitude comes first, matching the spot[0], spot[1] order the navigation menu
                // passes on.
                return new double[]{Double.valueOf(infoData.getLat()), Double.valueOf(infoData.getLng())};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "当前地点不能为空", Toast.LENGTH_SHORT).show();
        return null;
    }

    /**
     * A bottom sheet with two map-app entries. Each entry looks up the coordinates at tap time
     * through navigationSpot, stops when that returns null, and otherwise passes latitude,
     * longitude and the address to BaiBuSkipUtils.
     */
    private void showDaoHangBotommMenu() {
        BottomMenuFragment mBottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItemList = new ArrayList<>();
        MenuItem gaodeMap = new MenuItem();
        MenuItem baiduMap = new MenuItem();
        gaodeMap.setText("高德地图");
        baiduMap.setText("百度地图");
        gaodeMap.setStyle(MenuItem.MenuItemStyle.COMMON);
        baiduMap.setStyle(MenuItem.MenuItemStyle.COMMON);
        gaodeMap.setMenuItemOnClickListener(new MenuItemOnClickListener(mBottomMenuFragment, gaodeMap) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                double[] spot = navigationSpot();
                if (spot == null) {
                    return;
                }
                BaiBuSkipUtils.getInstance().SkipGaoDe(Job_JobDetailActivity.this, spot[0], spot[1], infoData.getAddress());
            }
        });
        baiduMap.setMenuItemOnClickListener(new MenuItemOnClickListener(mBottomMenuFragment, baiduMap) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                double[] spot = navigationSpot();
                if (spot == null) {
                    return;
                }
                BaiBuSkipUtils.getInstance().SkipBaidu(Job_JobDetailActivity.this, spot[0], spot[1], infoData.getAddress());
            }
        });
        menuItemList.add(gaodeMap);
        menuItemList.add(baiduMap);
        mBottomMenuFragment.setMenuItems(menuItemList);
        mBottomMenuFragment.show(getSupportFragmentManager(), "BottomMenuFragment");
    }

    /**
     * Inflates one item_job_weal_tag TextView per welfare string. The activity changes the shown
     * list in place, so setData only needs to notify.
     */
    private class WealTagAdapter extends TagAdapter<String> {

        WealTagAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String data) {
            TextView view = (TextView) LayoutInflater.from(Job_JobDetailActivity.this).inflate(R.layout.item_job_weal_tag, parent, false);
            view.setText(data);
            return view;
        }

        public void setData() {
            notifyDataChanged();
        }
    }

    /**
     * A null or empty number does nothing; any other number opens TelephoneDialog with it.
     */
    private void requestPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            showPhoneDialog(phone);
        }
    }

    private void showPhoneDialog(String phone) {
        new TelephoneDialog(this, phone).show();
    }

    /**
     * Delivered on the main thread while the registration from beforeSetView is active.
     * REFRESH_JOB_RELEASE_TOP_SUCCESS closes this page, INFO_COMMENT_ZAN_SUC reloads the comments,
     * and other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case REFRESH_JOB_RELEASE_TOP_SUCCESS:
                finish();
                break;
            case INFO_COMMENT_ZAN_SUC:
                getCommentData();
                break;
            default:
                break;
        }
    }

    /**
     * Any PostCommentEvent reloads the full comment list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(PostCommentEvent event) {
        getCommentData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banner autoplay runs only between onStart and onStop.
        detail_banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        detail_banner.stopAutoPlay();
        // Stops the screenshot listening started in onResume.
        manager.stopListen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in beforeSetView, so no events reach this page after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        if (fl_map != null) {
            if (fl_map.getChildCount() > 0) {
                fl_map.removeAllViews();
            }
        }
    }

    private void clearOverLay() {

    }

    private void initMap() {
    }

    private void initSearch() {
    }
}

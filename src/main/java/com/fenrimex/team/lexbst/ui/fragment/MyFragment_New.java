/*
 * Builds the account tab of the main screen: a header with avatar, name, level, VIP and league
 * badges, order-status counters and an unread-message count, plus a grid of entries that each open
 * another activity. init wires every tappable view to onClick and builds three dialogs. When the
 * user is logged in, it fetches the profile: getUserInfo writes the server's profile into shared
 * preferences, then refreshView redraws the header from the HUtils getters and requests order
 * counts through getOrderNum. The same refresh runs again from onResume, refreshAll, several
 * EventBus events, and the settings, phone-binding and promoter results handled in
 * onActivityResult. Membership codes come either from the clipboard in autoReceiveVip or from the
 * VipRecieveView dialog, and both go to the same bind-code endpoint before the profile is fetched
 * again. A floating side entry slides partly off screen and back through hideFloatImage and
 * showFloatImage, using a distance measured after the first layout.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.BindPhoneActivity;
import com.fenrimex.team.lexbst.ui.activity.BrowseHistoryActivity;
import com.fenrimex.team.lexbst.ui.activity.BstFranchiserActivity;
import com.fenrimex.team.lexbst.ui.activity.BstVipIntruActivity;
import com.fenrimex.team.lexbst.ui.activity.BstWebActivity;
import com.fenrimex.team.lexbst.ui.activity.BusinessLicenseActivity;
import com.fenrimex.team.lexbst.ui.activity.DaySignedActivity;
import com.fenrimex.team.lexbst.ui.activity.MerchantEntryActivity;
import com.fenrimex.team.lexbst.ui.activity.MyCollectActivity;
import com.fenrimex.team.lexbst.ui.activity.MyInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.MyNewsActivity;
import com.fenrimex.team.lexbst.ui.activity.MyOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.PanoramicActivity;
import com.fenrimex.team.lexbst.ui.activity.PartnerManagerActivity;
import com.fenrimex.team.lexbst.ui.activity.PersonCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.PersonSetActivity;
import com.fenrimex.team.lexbst.ui.activity.PromoterPlanActivity;
import com.fenrimex.team.lexbst.ui.activity.PropsShopsActivity;
import com.fenrimex.team.lexbst.ui.activity.SelectIndustryActivity;
import com.fenrimex.team.lexbst.ui.activity.TaskRankActivity;
import com.fenrimex.team.lexbst.ui.activity.VipComboActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.AdvertisingActivity;
import com.fenrimex.team.lexbst.ui.activity.commission.CashBackCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.modify.CouponActivitiesNewActivity;
import com.fenrimex.team.lexbst.ui.activity.store.BusinessManagerActivity;
import com.fenrimex.team.lexbst.ui.activity.store.MyPayOrderListActivity;
import com.fenrimex.team.lexbst.ui.activity.video.VideoTutorialActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.CustomerServerView;
import com.fenrimex.team.lexbst.ui.activity.vote.model.CustomerServerData;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.EventToolsBean;
import com.fenrimex.team.lexbst.ui.bean.MyOrderNumBean;
import com.fenrimex.team.lexbst.ui.bean.PersoncenterInfoBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.JpushManager;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.VipRecieveView;
import com.fenrimex.team.lexbst.widge.jpush.MyReceiver;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One OnClickListener serves every tappable view. The host must be MainActivity, because needLogin
 * casts mContext to it, and getScreenWidth and the vip-intro transition cast it to Activity.
 */
public class MyFragment_New extends BaseFragment implements View.OnClickListener {

    /**
     * Sign status from the last successful profile response, "0" until one arrives. It is handed
     * to DaySignedActivity as an extra and mirrored into JpushManager.signStatus.
     */
    private String signStatus = "0";
    /**
     * Request code for the daily sign screen, and for the news screen opened after a
     * partner-manager result. onActivityResult has no branch for it, so those results only reach
     * UMShareAPI.
     */
    private final int TASKCOMPLETEINGCODE = 898;//任务完成code
    /**
     * Request code for the phone-binding screen; a RESULT_OK for it makes onActivityResult fetch
     * the profile again.
     */
    private final int REQUEST_CODE_BINDPHONE = 877;

    /**
     * Creates a fresh instance with no arguments; all state is filled later by init and by the
     * network callbacks.
     */
    public static MyFragment_New getInstance() {
        return new MyFragment_New();
    }

    /**
     * Header views; refreshView decides which of them show, according to login state.
     */
    private CircleImageView civ_avatar;
    private TextView tvUserName,tv_user_level;
    private ImageView tv_vip_status;
    private View tv_click_login;
    /**
     * Badges on the five order-status entries; setorderNum shows each one only when its count is
     * positive.
     */
    private TextView tv_unpay_num, tv_unsend_num, tv_unreceive_num, tv_comment_num, tv_refund_num;
    private TextView tv_user_personal;
    /**
     * tv_member_num carries the unread-message count from setMessageUnread. iv_union_member is the
     * league badge, shown only when is_league is "1".
     */
    private TextView tv_member_num, iv_union_member;
    /**
     * Floating membership entry: animated by hideFloatImage and showFloatImage, opens the code
     * dialog when tapped, and is hidden once is_bind_code is "1".
     */
    private LinearLayout gg_gama_rl;
    /**
     * Pixels the floating entry slides right when hidden. It stays 0 until the first layout pass
     * measures it, so a hide before that only fades and does not move.
     */
    private int moveDistance;
    /**
     * AI share entry; setAiVisible decides whether it shows.
     */
    private View tv_ai;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_new;
    }

    /**
     * EventBus throws if the same subscriber registers twice, so registration is guarded. Views
     * and dialogs are created before getUserInfo, whose callback calls refreshView and may show
     * the dialog.
     */
    @Override
    public void init(View view) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
        initDialog();
        // Guests trigger no requests here; onResume draws their logged-out header through
        // refreshView.
        if (HUtils.isLogin()) {
            getUserInfo(false);
            getUserAvatar();
        }
    }

    /**
     * Looks up the header and counter views and makes this fragment the click listener for every
     * entry. Every id used here must exist in the layout, or setOnClickListener is called on null.
     */
    private void initView(View view) {
        civ_avatar = (CircleImageView) view.findViewById(R.id.civ_avatar);
        civ_avatar.setOnClickListener(this);
        tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        tv_click_login = view.findViewById(R.id.tv_click_login);
        tv_click_login.setOnClickListener(this);
        tvUserName.setOnClickListener(this);
        tv_user_level = (TextView) view.findViewById(R.id.tv_user_level);
        tv_vip_status = (ImageView) view.findViewById(R.id.tv_vip_status);

        tv_unpay_num = (TextView) view.findViewById(R.id.tv_unpay_num);
        tv_unsend_num = (TextView) view.findViewById(R.id.tv_unsend_num);
        tv_unreceive_num = (TextView) view.findViewById(R.id.tv_unreceive_num);
        tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
        tv_refund_num = (TextView) view.findViewById(R.id.tv_refund_num);
        tv_user_personal = (TextView) view.findViewById(R.id.tv_user_personal);
        tv_user_personal.setOnClickListener(this);
        iv_union_member = (TextView) view.findViewById(R.id.iv_union_member);
        iv_union_member.setOnClickListener(this);
        gg_gama_rl = (LinearLayout) view.findViewById(R.id.gg_gama_rl);
        tv_member_num = (TextView) view.findViewById(R.id.tv_member_num);

        view.findViewById(R.id.fl_collection).setOnClickListener(this);
        view.findViewById(R.id.tv_user_info).setOnClickListener(this);
        view.findViewById(R.id.tv_user_merchant).setOnClickListener(this);
        view.findViewById(R.id.tv_manager_center).setOnClickListener(this);
        view.findViewById(R.id.ll_more).setOnClickListener(this);
        view.findViewById(R.id.tv_prop_shop).setOnClickListener(this);
        view.findViewById(R.id.tv_user_level).setOnClickListener(this);
        view.findViewById(R.id.fl_vip_introduce).setOnClickListener(this);
        view.findViewById(R.id.fl_use_tutoral).setOnClickListener(this);
        view.findViewById(R.id.fl_contact_service).setOnClickListener(this);
        view.findViewById(R.id.fl_join_hotline).setOnClickListener(this);
        view.findViewById(R.id.tv_user_sign).setOnClickListener(this);
        view.findViewById(R.id.fl_union_member).setOnClickListener(this);
        view.findViewById(R.id.fl_consumption_record).setOnClickListener(this);
        view.findViewById(R.id.tv_all_order).setOnClickListener(this);
        view.findViewById(R.id.tv_unpay).setOnClickListener(this);
        view.findViewById(R.id.tv_unsend).setOnClickListener(this);
        view.findViewById(R.id.tv_unreceive).setOnClickListener(this);
        view.findViewById(R.id.tv_comment).setOnClickListener(this);
        view.findViewById(R.id.cl_refund).setOnClickListener(this);
        view.findViewById(R.id.tv_vip_status).setOnClickListener(this);
        view.findViewById(R.id.fl_browse_history).setOnClickListener(this);
        view.findViewById(R.id.gg_gama_rl).setOnClickListener(this);
        view.findViewById(R.id.fl_reappearance_center).setOnClickListener(this);
        view.findViewById(R.id.fl_use_coupon).setOnClickListener(this);
        view.findViewById(R.id.fl_advertising).setOnClickListener(this);
        view.findViewById(R.id.fl_enter_merchant).setOnClickListener(this);
        view.findViewById(R.id.tv_manager_center_bg).setOnClickListener(this);
        view.findViewById(R.id.fl_start_live).setOnClickListener(this);
        view.findViewById(R.id.fl_commodity_management).setOnClickListener(this);

        // Width and right edge are known only after layout, so the distance is computed in the
        // first global layout callback, and the listener removes itself so it runs once.
        gg_gama_rl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: screen 1080, right edge 1060, width 120 gives 1080 - 1060 + 60 = 80, so
                // after the slide the left edge sits at 1020 and half of the 120-pixel view stays
                // on screen.
                moveDistance = getScreenWidth() - gg_gama_rl.getRight() + gg_gama_rl.getWidth() / 2;
                gg_gama_rl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        tv_ai = view.findViewById(R.id.tv_ai);
        tv_ai.setOnClickListener(this);

        // Footer links for the legal and licensing pages; each is handled at the end of onClick.
        view.findViewById(R.id.tv_agreement).setOnClickListener(this);
        view.findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
        view.findViewById(R.id.tv_reporting_system).setOnClickListener(this);
        view.findViewById(R.id.tv_business_license).setOnClickListener(this);
        view.findViewById(R.id.tv_icp_certificate).setOnClickListener(this);
        view.findViewById(R.id.tv_icp_filing).setOnClickListener(this);
    }

    /**
     * Reads the display width in pixels through the host Activity's window manager; only the
     * moveDistance calculation uses it.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Shown by the floating entry, and by autoReceiveVip for non-numeric clipboard text. It is
     * dismissed on a successful bind, on APPLICATION_BINDCODE_SUC, or when scanning starts.
     */
    private VipRecieveView vipRecieveView; //账号Vip对话框

    /**
     * Built here, and rebuilt on demand if null before it shows contact data.
     */
    private CustomerServerView customerServerView;//客服弹出框
    private ShareView shareView;//分享视图

    //初始化对话框
    private void initDialog() {
        // Field initializers run at construction, before init, so receiveCodeListner and shareBack
        // are already set when these dialogs are built.
        vipRecieveView = new VipRecieveView(mContext, receiveCodeListner);
        customerServerView = new CustomerServerView(mContext);
        shareView = new ShareView(mContext, shareBack);
    }

    @Override
    public void onClick(View view) {
        // needLogin() returns true when the user is NOT logged in (it opens the login view), so
        // this guard blocks every case below for guests, including the avatar and login-prompt
        // taps. The repeated needLogin() checks inside individual cases can therefore never trigger
        // here.
        if (needLogin()) return;
        // Each case maps one view id to one screen. Ids that are registered but have an empty case
        // or no case only pass the login check.
        switch (view.getId()) {
            case R.id.civ_avatar:
                break;
            case R.id.tv_click_login:
                break;
            case R.id.iv_union_member:
                startActivity(new Intent(getContext(), LeagueVipHomeActivity.class));
                break;
            case R.id.fl_union_member:
                if(needLogin()) return;
                MyNewsActivity.getInstance(mContext);
                break;
            case R.id.fl_consumption_record:
                startActivity(new Intent(mContext, MyOrderActivity.class));
                break;
            case R.id.fl_collection:
                if (needLogin()) return;
                Intent collectIntent = new Intent(getActivity(), MyCollectActivity.class);
                // The collection and personal-center screens get the user's mid straight from
                // preferences under mid_user, not from HUtils.getUserMid.
                collectIntent.putExtra("mid", SharedPrefHelper.getString(ApplicationUtil.getContext(), "mid_user"));
                startActivity(collectIntent);
                break;
            case R.id.fl_browse_history:
                BrowseHistoryActivity.getInstance(getContext());
                break;
            case R.id.tv_user_personal:
                if (needLogin()) return;
                Intent personCenterIntent = new Intent(getActivity(), PersonCenterActivity.class);
                personCenterIntent.putExtra("mid", SharedPrefHelper.getString(ApplicationUtil.getContext(), "mid_user"));
                personCenterIntent.putExtra("type", "1");
                startActivity(personCenterIntent);
                break;
            case R.id.tv_user_info:
                if (needLogin()) return;
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
            case R.id.tv_user_merchant:
                if (needLogin()) return;
                // A cached shop id of "0" sends the user to industry selection; any other value
                // opens shop management. getShop_id must be non-null, since equals is called on
                // it.
                if (HUtils.getShop_id().equals("0")) {
                    startActivity(new Intent(getActivity(), SelectIndustryActivity.class));
                } else {
                    startActivity(new Intent(mContext, BusinessManagerActivity.class));
                }
                break;
            case R.id.tv_vip_status:
                Intent intent = new Intent(mContext, VipComboActivity.class);
                intent.putExtra("tid", "4");
                startActivity(intent);
                break;
            case R.id.tv_manager_center:
            case R.id.tv_manager_center_bg:
                if (needLogin()) return;
                // Partner codes "1" and "2" are both blocked when agent status is "2": a toast
                // says the promoter or partner is disabled, and no screen opens.
                String partner = HUtils.isPartner();
                if (("1".equals(partner) || "2".equals(partner)) && "2".equals(HUtils.getAgentStatus())) {
                    ToastUtil.showShortToast("推广员或者合伙人已被禁用");
                    return;
                }
                // Code "1" opens the manager as type "2" and code "2" as type "1". Everyone else
                // sees the promoter plan, whose RESULT_OK in onActivityResult can continue to the
                // manager as type "1".
                if ("1".equals(partner)) {
                    Intent intent1 = new Intent(mContext, PartnerManagerActivity.class);
                    intent1.putExtra("type", "2");
                    startActivityForResult(intent1, 10010);
                } else if ("2".equals(partner)) {
                    Intent intent2 = new Intent(mContext, PartnerManagerActivity.class);
                    intent2.putExtra("type", "1");
                    startActivityForResult(intent2, 10010);
                } else {
                    Intent intent6 = new Intent(mContext, PromoterPlanActivity.class);
                    intent6.putExtra("visible", true);
                    startActivityForResult(intent6, 10011);
                }
                break;
            case R.id.ll_more:
                if (needLogin()) return;
                // Settings opens for result 10086, so a RESULT_OK there fetches the profile again.
                startActivityForResult(new Intent(mContext, PersonSetActivity.class), 10086);
                break;
            case R.id.tv_prop_shop:
                if (needLogin()) return;
                startActivity(new Intent(mContext, PropsShopsActivity.class));
                // Clears this entry's red-dot flag after launching; the vip-intro and tutorial
                // cases do the same with their own keys.
                SharedPrefHelper.putBoolean(ApplicationUtil.getContext(), "red_p_home_my_tool_sotre", false);

                break;
            case R.id.tv_user_level:
                if (needLogin()) return;
                startActivity(new Intent(mContext, TaskRankActivity.class));
                break;
            case R.id.fl_vip_introduce:
                Intent intent1 = new Intent(mContext, BstVipIntruActivity.class);
                // The intro slides in from the bottom through overridePendingTransition, which
                // needs mContext to be an Activity.
                startActivity(intent1);
                ((Activity) mContext).overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.tt_stay);
                SharedPrefHelper.putBoolean(ApplicationUtil.getContext(), "red_p_home_my_vip_intru", false);
                break;
            case R.id.fl_enter_merchant:
                MerchantEntryActivity.getInstance(mContext);
                break;
            case R.id.fl_use_tutoral:
                if (needLogin()) return;
                startActivity(new Intent(mContext, VideoTutorialActivity.class));
                SharedPrefHelper.putBoolean(ApplicationUtil.getContext(), "red_p_home_my_use_edu", false);
                break;
            case R.id.fl_use_coupon:
                Intent couponIntent = new Intent(getActivity(), CouponActivitiesNewActivity.class);
                startActivity(couponIntent);
                break;
            case R.id.fl_reappearance_center:
                startActivity(new Intent(mContext, CashBackCenterActivity.class));
                break;
            case R.id.fl_contact_service:
                // Contact data is cached from an earlier getKefu. The QR code and phone must both
                // be non-empty to show it at once; otherwise it is fetched with isAfter true, and
                // the dialog opens when the response arrives. wx_account may still be empty.
                if (!TextUtils.isEmpty(qrcode_kefu) && !TextUtils.isEmpty(tel_kefu)) {
                    if (customerServerView == null)
                        customerServerView = new CustomerServerView(mContext);
                    customerServerView.show(qrcode_kefu, tel_kefu, wx_account);
                } else {
                    getKefu(true);
                }
                break;
            case R.id.fl_join_hotline:
                startActivity(new Intent(mContext, BstFranchiserActivity.class));
                break;
            case R.id.tv_user_sign:
                Intent intent2 = new Intent(mContext, DaySignedActivity.class);
                // Passes the last known sign status, which is "0" if no profile has loaded yet.
                intent2.putExtra("signStatus", signStatus);
                startActivityForResult(intent2, TASKCOMPLETEINGCODE);
                break;
            // All-orders and unpaid both open the order list at comePos 0; unsend, unreceive,
            // comment and refund use 1 to 4, in the same order as their badges.
            case R.id.tv_all_order:
            case R.id.tv_unpay:
                Intent intent3 = new Intent(mContext, MyPayOrderListActivity.class);
                intent3.putExtra("comePos", 0);
                startActivity(intent3);
                break;
            case R.id.tv_unsend:
                Intent intent4 = new Intent(mContext, MyPayOrderListActivity.class);
                intent4.putExtra("comePos", 1);
                startActivity(intent4);
                break;
            case R.id.tv_unreceive:
                Intent intent5 = new Intent(mContext, MyPayOrderListActivity.class);
                intent5.putExtra("comePos", 2);
                startActivity(intent5);
                break;
            case R.id.tv_comment:
                Intent intent6 = new Intent(mContext, MyPayOrderListActivity.class);
                intent6.putExtra("comePos", 3);
                startActivity(intent6);
                break;
            case R.id.cl_refund:
                Intent intent7 = new Intent(mContext, MyPayOrderListActivity.class);
                intent7.putExtra("comePos", 4);
                startActivity(intent7);
                break;
            case R.id.tv_agreement:
                // Agreement, privacy and reporting pages open in PanoramicActivity, with the page
                // address under the webUrl extra.
                Intent intent8 = new Intent(mContext, PanoramicActivity.class);
                intent8.putExtra("webUrl", "https://h5.app.example/Agreement");
                startActivity(intent8);
                break;
            case R.id.tv_privacy_policy:
                Intent intent9 = new Intent(mContext, PanoramicActivity.class);
                intent9.putExtra("webUrl", "https://h5.app.example/Covertagreement.html");
                startActivity(intent9);
                break;
            case R.id.tv_reporting_system:
                Intent intent10 = new Intent(mContext, PanoramicActivity.class);
                intent10.putExtra("webUrl", "https://h5.app.example/reporting.html");
                startActivity(intent10);
                break;
            case R.id.tv_business_license:
                // BusinessLicenseActivity receives index 0 from the business-license entry and 1
                // from the ICP-certificate entry.
                BusinessLicenseActivity.getInstance(mContext, 0);
                break;
            case R.id.tv_icp_certificate:
                BusinessLicenseActivity.getInstance(mContext, 1);
                break;
            case R.id.tv_icp_filing:
                // The filing lookup opens in BstWebActivity with its share action switched off
                // through the share extra.
                Intent icp = new Intent(mContext, BstWebActivity.class);
                icp.putExtra("webUrl", "https://beian.miit.gov.cn/#/home");
                icp.putExtra("share", false);
                startActivity(icp);
                break;
            case R.id.fl_advertising:
                // Advertising requires a bound phone. CTools.isBindPhone decides, and a false
                // result ends the tap here with no further action in this method.
                if (!CTools.isBindPhone(mContext)) return;
                AdvertisingActivity.getInstance(mContext);
                break;
            case R.id.gg_gama_rl://领取会员
                vipRecieveView.show();
                break;
            case R.id.fl_start_live:
            case R.id.fl_commodity_management:
                break;
            case R.id.tv_ai:
                // Shares a link with a title, a description and an image URL through ShareView in
                // SHARE_URL_IMG mode; shareBack reports the outcome as a toast.
                shareView.showUrl_Img("https://gpt.partner.example/h5/?bbhn", "百事通AI智能创作助手", "AI人工智能帮你答疑,写作,绘画,出方案等,是你工作生活的智能帮手",
                        "http://images.app.example/upYun/PushKind/2023/07/07/1688700297738_80582.jpg!/rotate/auto", shareView.SHARE_URL_IMG);
                break;
        }
    }

    /**
     * True when the user is not logged in: a guest gets the login view shown and the caller is
     * expected to return. The cast requires the hosting activity to be MainActivity;
     * any other host throws ClassCastException.
     */
    private boolean needLogin() {
        if (!HUtils.isLogin()) {
            ((MainActivity) mContext).showLoginView();
            return true;
        }
        return false;
    }

    /**
     * Public entry for the host to redraw everything. checkVip goes to getUserInfo, where true
     * also posts REFRESH_USER_INFO and tries the clipboard code after a successful load.
     */
    public void refreshAll(boolean checkVip) {
        getUserInfo(checkVip);
        getUserAvatar();
        setAiVisible();
    }

    /**
     * Hidden for guests and when the cached android release status is "1", visible otherwise. The
     * null check covers calls before initView has run.
     */
    public void setAiVisible() {
        if (tv_ai != null)
            tv_ai.setVisibility(!HUtils.isLogin()||"1".equals(HUtils.getAndroidReleaseStatus())?View.GONE:View.VISIBLE);
    }

    //检查用户头像
    private void getUserAvatar() {
        // Sends a token-only request with a null callback, so this fragment never reads a
        // response; a JSON build error is only printed.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "UserProfile/checkUserAvatar", jsonObject.toString(), "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取个人信息
    public void getUserInfo(boolean isLogin) {
        // isLogin does not test the login state. When true, a successful load also posts
        // REFRESH_USER_INFO and runs autoReceiveVip. The request carries the token and the mid.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("mid", HUtils.getUserMid());
            BstRequestClient.getInstance().postNoFilt(mContext, "user/personal/getinfo", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        // Any exception from this point on, such as a response with no info or
                        // sign block, is printed, and the remaining writes and the redraw are
                        // skipped.
                        PersoncenterInfoBean centerInfoBean = BstRequestClient.getInstance().getGson().fromJson(result, PersoncenterInfoBean.class);
                        // Only code "0" changes anything; any other code is dropped without a
                        // message.
                        if ("0".equals(centerInfoBean.getCode())) {
                            SharedPrefHelper.putString(mContext, "nickname_user", centerInfoBean.getInfo().getUsername());
                            SharedPrefHelper.putString(mContext, "sex_user", centerInfoBean.getInfo().getSex());
                            SharedPrefHelper.putString(mContext, "avater_user", centerInfoBean.getInfo().getAvatar());
                            SharedPrefHelper.putString(mContext, "city_code_user", centerInfoBean.getInfo().getCity_code());
                            SharedPrefHelper.putString(mContext, "province_code_user", centerInfoBean.getInfo().getProvince_code());
                            SharedPrefHelper.putString(mContext, "city_user", centerInfoBean.getInfo().getCity());
                            SharedPrefHelper.putString(mContext, "province_user", centerInfoBean.getInfo().getProvince());
                            // Numeric fields are stored as strings by appending empty text, so
                            // readers compare them against strings such as "0", "1" or "2".
                            SharedPrefHelper.putString(mContext, "is_partner_user", centerInfoBean.getInfo().getIs_partner() + "");
                            SharedPrefHelper.putString(mContext, "shop_id_user", centerInfoBean.getInfo().getShop_id() + "");
                            SharedPrefHelper.putString(mContext, "openid_user", centerInfoBean.getInfo().getOpenid());
                            SharedPrefHelper.putString(mContext, "is_bind_code_user", centerInfoBean.getInfo().getIs_bind_code());
                            SharedPrefHelper.putString(mContext, "user_is_bind_phone", centerInfoBean.getInfo().getIs_bind());
                            SharedPrefHelper.putString(mContext, "user_userphone", centerInfoBean.getInfo().getMobile());
                            SharedPrefHelper.putString(mContext, "is_on_alipay", centerInfoBean.getInfo().getIs_on_alipay() + "");
                            SharedPrefHelper.putString(mContext, "user_agent_status", centerInfoBean.getInfo().getAgent_status());
                            SharedPrefHelper.putString(mContext, "usersign_user", centerInfoBean.getSig());
                            SharedPrefHelper.putString(mContext, "user_level", centerInfoBean.getSign().getLevel());
                            SharedPrefHelper.putString(mContext, "user_level_name", centerInfoBean.getSign().getTitle());
                            SharedPrefHelper.putString(mContext, "user_level_point", centerInfoBean.getSign().getUpPoint());
                            SharedPrefHelper.putString(mContext, "is_bind_shop", centerInfoBean.getInfo().getIs_bind_shop());
                            SharedPrefHelper.putString(mContext, "is_league", centerInfoBean.getInfo().getIs_league());
                            SharedPrefHelper.putString(mContext, "is_vip", centerInfoBean.getInfo().getIs_vip());
                            SharedPrefHelper.putString(mContext, "reporter_type", centerInfoBean.getInfo().getReporter_type());
                            SharedPrefHelper.putString(mContext, "reporter_name", centerInfoBean.getInfo().getReporter_name());
                            SharedPrefHelper.putString(mContext, "team_name", centerInfoBean.getInfo().getTeam_name());
                            SharedPrefHelper.putString(mContext, "android_release_status", centerInfoBean.getInfo().getAndroid_release_status());
                            // The sign status is kept both in this fragment and in the static
                            // JpushManager field, so other code reading JpushManager sees the same
                            // value.
                            signStatus = centerInfoBean.getSign().getSignStatus();
                            JpushManager.signStatus = signStatus;

                            // The redraw comes after every preference write above.
                            refreshView();
                            if (isLogin) {
                                EventBus.getDefault().post(EventConfig.REFRESH_USER_INFO);
                                autoReceiveVip();
                            }
                            // Every successful load checks phone binding; when the phone is
                            // unbound, it opens BindPhoneActivity with compel false, and that
                            // screen's RESULT_OK triggers another getUserInfo.
                            if (!HUtils.isBindPhone()) {
                                Intent intent = new Intent(mContext, BindPhoneActivity.class);
                                intent.putExtra("compel", false);
                                startActivityForResult(intent, REQUEST_CODE_BINDPHONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed request leaves the cached profile and the header as they were.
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
     * Redraws the header from HUtils for the current login state and, only when logged in,
     * requests order counts. Because onResume and every successful profile load call it, each of
     * those also triggers an order-count request.
     */
    private void refreshView() {
        if (HUtils.isLogin()) {
            tv_user_level.setVisibility(View.VISIBLE);
            ImageUtil.loadHeadImage(mContext, HUtils.getUsetHead(), civ_avatar);
            tvUserName.setVisibility(View.VISIBLE);
            tvUserName.setText(HUtils.getUserName());
            // Shows the level as "LV." plus the cached level, e.g. "LV.3" for level 3.
            tv_user_level.setText("LV." + HUtils.getLevele());
            tv_vip_status.setVisibility(View.VISIBLE);
            tv_user_personal.setVisibility(View.VISIBLE);
            // The VIP icon is in colour for is_vip "1" and grey for any other value, including
            // null.
            if ("1".equals(HUtils.getIs_Vip())) {
                tv_vip_status.setImageResource(R.drawable.icon_my_fragment_vip);
            } else {
                tv_vip_status.setImageResource(R.drawable.icon_my_fragment_vip_gray);
            }
            if ("1".equals(HUtils.getIs_league())) {
                iv_union_member.setVisibility(View.VISIBLE);
            } else {
                iv_union_member.setVisibility(View.GONE);
            }
            tv_click_login.setVisibility(View.GONE);
            // The floating membership entry stays visible until the cached is_bind_code is "1".
            gg_gama_rl.setVisibility("1".equals(HUtils.getIsBindCode()) ? View.GONE : View.VISIBLE);

            getOrderNum();
        } else {
            // The guest branch hides every account-only view, including the counters and the
            // message badge, and loads an empty avatar path.
            gg_gama_rl.setVisibility(View.GONE);
            iv_union_member.setVisibility(View.GONE);
            tv_user_personal.setVisibility(View.GONE);
            tv_vip_status.setVisibility(View.GONE);
            tv_user_level.setVisibility(View.GONE);
            tvUserName.setVisibility(View.GONE);
            tv_click_login.setVisibility(View.VISIBLE);
            tv_member_num.setVisibility(View.GONE);
            ImageUtil.loadHeadImage(mContext, "", civ_avatar);
            tv_unpay_num.setVisibility(View.GONE);
            tv_unsend_num.setVisibility(View.GONE);
            tv_unreceive_num.setVisibility(View.GONE);
            tv_comment_num.setVisibility(View.GONE);
            tv_refund_num.setVisibility(View.GONE);
        }
    }

    //自动领取会员
    public void autoReceiveVip() {
        // Tries to bind a membership code taken from the clipboard. It runs only with a context
        // and a login, and only when is_bind_code is exactly "0".
        if (mContext == null) return;
        if (!HUtils.isLogin()) return;
        if (!"0".equals(HUtils.getIsBindCode())) return;
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != cm) {
            ClipData clip = cm.getPrimaryClip();
            // Takes the first clip item's text, or null when the clipboard is empty or that item
            // has no text. Trimming turns "  123 " into "123".
            CharSequence clipText = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
            String key = clipText != null ? clipText.toString().trim() : "";
            // Numeric text is sent as the code, other non-empty text opens the code dialog
            // instead, and an empty clipboard does nothing.
            if (!TextUtils.isEmpty(key) && CTools.isNumeric(key)) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("token", HUtils.getToken());
                    jsonObject.put("code", key);
                    BstRequestClient.getInstance().postNoFilt(mContext, "partner/bindCode_v5", jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                // On code "0" the profile is fetched again, which hides the
                                // floating entry if is_bind_code comes back "1". The server
                                // message is shown as a toast in both outcomes.
                                if ("0".equals(object.getString("code"))) {
                                    getUserInfo(false);
                                }
                                ToastUtil.showShortToast(object.getString("message"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
                            // When the request finishes, the clipboard is overwritten with empty
                            // text, so a later autoReceiveVip finds an empty key and returns
                            // without a request.
                            ClipData mClipData = ClipData.newPlainText("simple text copy", "");
                            cm.setPrimaryClip(mClipData);
                        }

                        @Override
                        public void failed(Exception e) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!TextUtils.isEmpty(key)) {
                if (vipRecieveView != null)
                    vipRecieveView.show();
            }
        }
    }

    /**
     * Callbacks from VipRecieveView: a typed code goes to receiveVip.
     */
    private VipRecieveView.ReceiveCodeListner receiveCodeListner = new VipRecieveView.ReceiveCodeListner() {
        @Override
        public void receive(String s) {
            receiveVip(s);
        }

        @Override
        public void onScan() {
            // Scanning closes the dialog first, then asks CTools for permissions with request code
            // 2018.
            vipRecieveView.dismiss();
            CTools.requestPermissions(mContext, 2018);
        }
    };

    /**
     * Posts a code typed in the dialog to the same bind endpoint as autoReceiveVip, behind a
     * progress indicator.
     */
    private void receiveVip(String s) {
        try {
            showProgress("正在领取中...");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("code", s);

            BstRequestClient.getInstance().postNoFilt(mContext, "partner/bindCode_v5", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // On code "0" the dialog closes, the profile is fetched again and a
                        // success toast shows. Otherwise the server message is shown and the
                        // dialog stays open for another try.
                        if ("0".equals(object.getString("code"))) {
                            vipRecieveView.dismiss();
                            getUserInfo(false);
                            Toast.makeText(mContext, "领取成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // Closes the progress indicator opened at the start of receiveVip.
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Contact details from the last successful getKefu; empty strings mean they have not loaded
     * yet, which makes onClick fetch them.
     */
    private String qrcode_kefu = "", tel_kefu = "", wx_account = "";

    //获取客服信息
    private void getKefu(final boolean isAfter) {
        // Fetches contact info for the selected area code. isAfter true also shows the dialog once
        // data arrives; otherwise the values are only cached.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "share/getkefu_1", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        CustomerServerData data = BstRequestClient.getInstance().getGson().fromJson(result, CustomerServerData.class);
                        // Only code 0 replaces the cached values, and with isAfter true opens the
                        // dialog.
                        if (data.getCode() == 0) {
                            qrcode_kefu = data.getInfo().getData().getQrcode();
                            tel_kefu = data.getInfo().getData().getTel();
                            wx_account = data.getInfo().getData().getWx_account();
                            if (isAfter) {
                                if (customerServerView == null)
                                    customerServerView = new CustomerServerView(mContext);
                                customerServerView.show(qrcode_kefu, tel_kefu, wx_account);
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
     * Shows a toast for share success, failure or cancellation; the position argument is not used.
     */
    private ShareBack shareBack = new ShareBack() {

        @Override
        public void shareSuccess(int position) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int position) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int position) {
            ToastUtil.showShortToast("分享取消");
        }

    };

    //获取订单 各种状态的数量
    private void getOrderNum() {
        // Posts the token and hands the raw response to setorderNum; failures keep the previous
        // badges.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "order/userOrderNumber", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setorderNum(result);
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
     * Parses the response twice: first as a raw BaseBean, only to read code, then with a TypeToken
     * to get a typed MyOrderNumBean from info. Non-zero codes leave the badges untouched.
     */
    private void setorderNum(String result) {
        try {
            if (BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class).getCode() == 0) {
                BaseBean<MyOrderNumBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<MyOrderNumBean>>() {
                }.getType());
                MyOrderNumBean numBean = baseBean.getInfo();
                // Each badge shows its count when positive (no_pay 3 shows "3") and hides at 0 or
                // below; unlike the message badge, these counts have no 99+ cap.
                if (numBean.getNo_pay() > 0) {
                    tv_unpay_num.setVisibility(View.VISIBLE);
                    tv_unpay_num.setText("" + numBean.getNo_pay());
                } else {
                    tv_unpay_num.setVisibility(View.GONE);
                }
                if (numBean.getWait_send() > 0) {
                    tv_unsend_num.setVisibility(View.VISIBLE);
                    tv_unsend_num.setText("" + numBean.getWait_send());
                } else {
                    tv_unsend_num.setVisibility(View.GONE);
                }
                if (numBean.getWait_get() > 0) {
                    tv_unreceive_num.setVisibility(View.VISIBLE);
                    tv_unreceive_num.setText("" + numBean.getWait_get());
                } else {
                    tv_unreceive_num.setVisibility(View.GONE);
                }
                if (numBean.getComment() > 0) {
                    tv_comment_num.setVisibility(View.VISIBLE);
                    tv_comment_num.setText("" + numBean.getComment());
                } else {
                    tv_comment_num.setVisibility(View.GONE);
                }
                if (numBean.getRefound() > 0) {
                    tv_refund_num.setVisibility(View.VISIBLE);
                    tv_refund_num.setText("" + numBean.getRefound());
                } else {
                    tv_refund_num.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every result, whatever its request code, goes to UMShareAPI before the RESULT_OK filter;
     * after that, only OK results continue.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 10010 comes back from PartnerManagerActivity and leads on to the news screen, opened for
        // TASKCOMPLETEINGCODE.
        if (requestCode == 10010) {
            Intent intent = new Intent(mContext, MyNewsActivity.class);
            startActivityForResult(intent, TASKCOMPLETEINGCODE);
        } else if (requestCode == 10086 || requestCode == REQUEST_CODE_BINDPHONE) {
            // Settings (10086) or phone binding succeeded, so the profile is fetched again.
            getUserInfo(false);
        } else if (requestCode == 10011) {
            // After the promoter plan, the profile is fetched again. Unless the agent status read
            // at this moment is "2", the manager then opens as type "1".
            getUserInfo(false);
            if ("2".equals(HUtils.getAgentStatus())) {
                ToastUtil.showShortToast("推广员或者合伙人已被禁用");
                return;
            }
            Intent intent = new Intent(mContext, PartnerManagerActivity.class);
            intent.putExtra("type", "1");
            startActivityForResult(intent, 10010);
        }
    }

    /**
     * EventBus delivers on the main thread, so the handlers can touch views. Any EventToolsBean
     * event fetches the profile again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventToolsBean bean) {
        getUserInfo(false);
    }

    /**
     * The three listed events fetch the profile again, and other EventConfig values are ignored. A
     * bind success reported elsewhere also closes the code dialog if it is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig config) {
        switch (config) {
            case TASKGET_SUC:
                getUserInfo(false);
                break;
            case LEAGUEVIP_APP_SUC:
                getUserInfo(false);
                break;
            case APPLICATION_BINDCODE_SUC:
                getUserInfo(false);
                if (vipRecieveView != null && vipRecieveView.isShown()) {
                    vipRecieveView.dismiss();
                }
                break;
        }
    }

    /**
     * The analytics pause here pairs with the resume call in onResume for the same activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Every resume redraws the header; for a logged-in user that also requests order counts again.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());

        refreshView();
    }

    /**
     * Shows the unread count on the message badge. Except on the one manufacturer excluded by the
     * check, it also pushes the count to the launcher badge and to MyReceiver.unReadNum.
     */
    public void setMessageUnread(long size) {
        try {
            // The manufacturer comparison ignores case, and size is narrowed to int for both the
            // static counter and the badge.
            if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                //角标先默认为 聊天消息的未读数
                MyReceiver.unReadNum = (int) size;
                ShortcutBadger.applyCount(ApplicationUtil.getContext(), (int) size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Badge text: 0 or less hides it, 1 to 99 shows the number, and e.g. 150 shows "99+".
        if (tv_member_num != null) {
            if (size > 0) {
                tv_member_num.setVisibility(View.VISIBLE);
                if (size > 99) {
                    tv_member_num.setText("99+");
                } else {
                    tv_member_num.setText("" + size);
                }
            } else {
                tv_member_num.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Records the last requested float state, even when the entry is not visible; public so that
     * callers can read it.
     */
    public boolean isShowFloatImage = true;

    //隐藏右侧活动浮标
    public void hideFloatImage() {
        // Slides the entry right by moveDistance and fades it to half opacity over 300 ms;
        // fillAfter keeps it there afterwards. The state is recorded before the visibility check,
        // so it changes even when no animation plays.
        if (gg_gama_rl == null) return;
        isShowFloatImage = false;
        if (gg_gama_rl.getVisibility() != View.VISIBLE)
            return;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, moveDistance, 0, 0);
        translateAnimation.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
        alphaAnimation.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        gg_gama_rl.startAnimation(animationSet);
    }

    //显示右侧活动浮标
    public void showFloatImage() {
        // Reverses hideFloatImage: slides from moveDistance back to 0 and fades from half to full
        // opacity over 300 ms. Called without a prior hide, it still plays the slide in from the
        // offset.
        if (gg_gama_rl == null) return;
        isShowFloatImage = true;
        if (gg_gama_rl.getVisibility() != View.VISIBLE)
            return;
        TranslateAnimation translateAnimation = new TranslateAnimation(moveDistance, 0, 0, 0);
        translateAnimation.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1);
        alphaAnimation.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        gg_gama_rl.startAnimation(animationSet);
    }
}

/*
 * Hosts four tab fragments in a pager with a custom bottom bar, and turns EventBus events into
 * refreshes, tab switches, login prompts and print jobs. beforeSetView sets up views, fragments,
 * dialogs, printer discovery, a server-driven bottom bar, an update check and screenshot sharing.
 * The Bluetooth callbacks from the base activity keep autoConnectAddress in step with the saved
 * printer. mHandler uses that field in a timed connect-then-verify loop. Print events fetch order
 * JSON, parse it with Gson and pass the beans to BtService. Touch dispatch hides and re-shows each
 * tab's floating image.
 */
package com.fenrimex.team.lexbst.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.BtService;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.BindPhoneActivity;
import com.fenrimex.team.lexbst.ui.activity.BstWebActivity;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.InfoDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.ReleaseActivity;
import com.fenrimex.team.lexbst.ui.activity.SelectIndustryActivity;
import com.fenrimex.team.lexbst.ui.activity.UpgradeActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.PersonCenter_LocalActivity;
import com.fenrimex.team.lexbst.ui.activity.commission.CommissionNetShopBuyActivity;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.IntegraMallDetailActivity_W;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.SpecialtyRecommendedActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.HomeLiveFragment;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ScreenShotListenManager;
import com.fenrimex.team.lexbst.ui.activity.store.PanicBuyDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.activity.VoteActActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.activity.VoteHomeHollActivity;
import com.fenrimex.team.lexbst.ui.base.BaseBluthActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.BottomBarBean;
import com.fenrimex.team.lexbst.ui.bean.BrandDeskDetailBean;
import com.fenrimex.team.lexbst.ui.bean.BrandOrderDetailBean;
import com.fenrimex.team.lexbst.ui.bean.EventBean;
import com.fenrimex.team.lexbst.ui.bean.PrintMessageBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.ui.event.EventLocation;
import com.fenrimex.team.lexbst.ui.event.TaskBean;
import com.fenrimex.team.lexbst.ui.fragment.BrandFragment_New;
import com.fenrimex.team.lexbst.ui.fragment.HomeFragment_New;
import com.fenrimex.team.lexbst.ui.fragment.MyFragment_New;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CustomViewPager;
import com.fenrimex.team.lexbst.widge.MainNaviView;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;
import com.fenrimex.team.lexbst.widge.OnHomeBackShowListener;
import com.fenrimex.team.lexbst.widge.ScreenShareDialog;
import com.fenrimex.team.lexbst.widge.SearchTsView;
import com.fenrimex.team.lexbst.widge.bluetooth.bt.BtUtil;
import com.fenrimex.team.lexbst.widge.bluetooth.print.PrintUtil;
import com.fenrimex.team.lexbst.widge.jpush.JPushManager;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.pgyer.pgyersdk.PgyerSDKManager;
import com.pgyer.pgyersdk.callback.CheckoutCallBack;
import com.pgyer.pgyersdk.model.CheckSoftModel;
import com.sch.share.WXShareMultiImageHelper;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 首页
 */

public class MainActivity extends BaseBluthActivity implements View.OnClickListener, OnPermissionCallback {
    public CustomViewPager viewPager;
    private MainNaviView bottomBar;
    private HomeFragment_New homeFragment;
    private BrandFragment_New brandFragment;
    private HomeLiveFragment homeLiveFragment;
    private MyFragment_New myFragment;
    private LoginView loginView;
    /**
     * Request code checked in onActivityResult; its result bundle carries result_type, and type 1
     * comes with the scanned text in result_string.
     */
    public final int REQUEST_CODE_SCAN = 2018;
    /**
     * Request code whose result must carry both area_code and area_name, or it is ignored.
     */
    public final int REQUEST_CODE_ADDRESS = 2020;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Devices reported by discovery. btFoundDevice checks this list before adding, so the connect
     * request fires only on the first sighting of the saved printer. btStatusChanged empties it
     * when the adapter is missing or off.
     */
    private ArrayList<BluetoothDevice> mDevices = new ArrayList<>();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Dropping the support library's saved fragment state stops recreation from restoring old
        // fragment copies. initVp then builds fresh instances, and the fields below point at the
        // fragments actually shown.
        outState.remove("android:support:fragments");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void beforeSetView() {
        // The order matters: initView must run before initDialog and initVp, because both touch
        // ll_location, and initVp must run before initBottomBar, which binds to the pager after it
        // has its adapter.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Paired with the unregister in onDestroy; every @Subscribe method below depends on this
        // registration.
        EventBus.getDefault().register(this);
        getIntentData();
        initView();
        initVp();
        initDialog();
        initBottomBar();
        initAutoBluetooth();
        // Asynchronous; the bar keeps its default look until setBottomBar parses the reply.
        getBottomBar();
        checkUpdate();
        // onResume and onStop dereference manager, so this setup has to have run before the
        // activity resumes.
        initScreenShot();
    }

    private void getIntentData() {
        // A launch intent may carry a jump request; with a missing or empty type nothing happens.
        String type = getIntent().getStringExtra("type");
        String info_id = getIntent().getStringExtra("info_id");
        if (!TextUtils.isEmpty(type)) {
            skipAdvertise(MainActivity.this, type, info_id);
        }
    }

    /**
     * Maps a string type code to a screen, and the meaning of info_id depends on the code: a web
     * address for 1, a phone number for 2, a job id for 3, a shop id for 4, a vote id for 6, and
     * so on. Codes 7, 13 and 18, and any unlisted code such as 16, do nothing.
     */
    public void skipAdvertise(Context ctx, String type, String info_id) {
        if ("1".equals(type)) {
            Intent intent = new Intent(ctx, BstWebActivity.class);
            intent.putExtra("webUrl", info_id);
            ctx.startActivity(intent);
        } else if ("2".equals(type)) {
            // The phone dialog opens only for a non-empty number.
            requestPhone(info_id, ctx);
        } else if ("3".equals(type)) {
            Intent intentJob = new Intent(ctx, Job_JobDetailActivity.class);
            intentJob.putExtra("info_id", info_id);
            ctx.startActivity(intentJob);
        } else if ("4".equals(type)) {
            Intent intent = new Intent(ctx, HomeStoreDetailActivity_New.class);
            // Example: with shop_id_user stored as 42 and info_id 42, the user's own shop opens
            // with type 2 and the stored id; with info_id 7 it opens as type 1 with id 7. The "" +
            // prefix turns a null info_id into the text null instead of throwing.
            if (SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user").equals("" + info_id)) {
                intent.putExtra("type", "2");
                intent.putExtra("shop_id", SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user"));
            } else {
                intent.putExtra("shop_id", "" + info_id);
                intent.putExtra("type", "1");
            }
            ctx.startActivity(intent);
        } else if ("5".equals(type)) {
            ctx.startActivity(new Intent(ctx, VoteActActivity.class));
        } else if ("6".equals(type)) {
            Intent intent = new Intent(ctx, VoteHomeHollActivity.class);
            intent.putExtra("vote_id", "" + info_id);
            ctx.startActivity(intent);
        } else if ("7".equals(type)) {
        } else if ("8".equals(type)) {
            Intent intent = new Intent(ctx, PanicBuyDetailActivity.class);
            intent.putExtra("id", info_id);
            ctx.startActivity(intent);
        } else if ("9".equals(type)) {
            ctx.startActivity(new Intent(ctx, SpecialtyRecommendedActivity.class));
        } else if ("10".equals(type)) {
            Intent intent = new Intent(ctx, IntegraMallDetailActivity_W.class);
            intent.putExtra("good_id", info_id);
            ctx.startActivity(intent);
        } else if ("11".equals(type)) {
            ctx.startActivity(new Intent(ctx, PersonCenter_LocalActivity.class));
        } else if ("12".equals(type)) {
            Intent intent = new Intent(ctx, InfoDetailActivity.class);
            intent.putExtra("id", info_id);
            ctx.startActivity(intent);
        } else if ("13".equals(type)) {
        } else if ("14".equals(type)) {
            ctx.startActivity(new Intent(ctx, LeagueVipHomeActivity.class));
        } else if ("15".equals(type)) {
            ctx.startActivity(new Intent(ctx, CommissionNetShopBuyActivity.class));
        } else if ("17".equals(type)) {
            ctx.startActivity(new Intent(ctx, ReleaseActivity.class));

        } else if ("18".equals(type)) {
        }
    }

    private void requestPhone(String phone, Context ctx) {
        if (!TextUtils.isEmpty(phone)) {
            showPhoneDialog(ctx, phone);
        }
    }

    private void showPhoneDialog(Context context, String phone) {
        TelephoneDialog dialog = new TelephoneDialog(context, phone);
        dialog.show();
    }

    private ScreenShotListenManager manager;

    /**
     * A detected screenshot opens the share dialog filled with a fixed code string and an image of
     * the current window. When the dialog hands back a file Uri, that single image goes to
     * WXShareMultiImageHelper.shareToSession.
     */
    private void initScreenShot() {
        //屏幕截屏监听
        manager = ScreenShotListenManager.newInstance(this);
        ScreenShareDialog shareDialog = new ScreenShareDialog(this);
        shareDialog.setOnGetShotFileListener(new ScreenShareDialog.onGetShotFileListener() {
            @Override
            public void onGetFile(Uri path) {
                // Posting on the decor view runs the share on the main thread, 200 ms after the
                // dialog returns the file.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Uri> list = new ArrayList<>();
                        list.add(path);
                        WXShareMultiImageHelper.shareToSession(MainActivity.this, list, "");
                    }
                }, 200);

            }
        });
        manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                shareDialog.setCode("https://share.app.example/?jump=0");
                shareDialog.setImage(getWindow().getDecorView());
                shareDialog.show();
            }
        });
    }

    /**
     * Records in new_version whether an update exists, and on a new build opens UpgradeActivity
     * with its download address, notes, name and version. A failed check leaves the stored flag as
     * it was.
     */
    private void checkUpdate() {
        //检查app更新
        PgyerSDKManager.checkVersionUpdate(new CheckoutCallBack() {
            @Override
            public void onNewVersionExist(CheckSoftModel model) {
                //有更新
                SharedPrefHelper.putBoolean(ApplicationUtil.getContext(), "new_version", true);
                Intent intent = new Intent(MainActivity.this, UpgradeActivity.class);
                intent.putExtra("url", model.getDownloadURL());
                intent.putExtra("note", model.getBuildUpdateDescription());
                intent.putExtra("buildName", model.getBuildName());
                intent.putExtra("buildVersion", model.getBuildVersion());
                startActivity(intent);
            }

            @Override
            public void onNonentityVersionExist(String errorMsg) {
                //没更新
                SharedPrefHelper.putBoolean(ApplicationUtil.getContext(), "new_version", false);
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    private void initView() {
        // These views must exist before initDialog and the page listener, which both change
        // ll_location.
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        bottomBar = (MainNaviView) findViewById(R.id.bottom_bar);
        ll_location = findViewById(R.id.ll_location);
        ll_address = findViewById(R.id.ll_address);
        findViewById(R.id.tv_open).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    private void initBottomBar() {
        // Runs after initVp, so the bar binds to a pager that already has its adapter.
        bottomBar.init(viewPager);
    }

    /**
     * The order in which fragments are added fixes the page indexes 0 to 3. setCurrentIndex,
     * onPageSelected, the EventBean handler, FloatTask and dispatchTouchEvent all rely on these
     * indexes.
     */
    private void initVp() {
        List<Fragment> list = new ArrayList<>();
        List<String> strList = new ArrayList<>();
        homeFragment = HomeFragment_New.getInstence();
        // The home fragment reports whether its back-to-top control should show, and the bottom
        // bar mirrors that.
        homeFragment.setOnHomeBackShowListener(new OnHomeBackShowListener() {
            @Override
            public void onBackShow(boolean show) {
                bottomBar.setBackTop(show);
            }
        });
        brandFragment = BrandFragment_New.getInstance();
        homeLiveFragment = HomeLiveFragment.getInstance();
        myFragment = MyFragment_New.getInstance();
        // A tap on the bar's back control scrolls home back and hides the control; the boolean
        // argument is ignored here.
        bottomBar.setOnHomeBackListener(new OnHomeBackShowListener() {
            @Override
            public void onBackShow(boolean show) {
                homeFragment.setHomeBack();
                bottomBar.setBackTop(false);
            }
        });
        list.add(homeFragment);
        list.add(brandFragment);
        list.add(homeLiveFragment);
        list.add(myFragment);
        viewPager.setSlide(false);
        strList.add("首页");
        strList.add("商户");
        strList.add("逛逛");
        strList.add("我的");
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), list, strList);
        viewPager.setAdapter(adapter);
        // A limit of 4 covers the three other pages, so once created all four fragments stay
        // attached while tabs switch.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int pos) {
                // The location banner can only appear on pages 0 and 1. Example: on page 1, with
                // HUtils.getIsFirstClose true and fine location not granted on API 23 or later, it
                // shows. On pages 2 and 3 it is hidden. On API 23+ with the permission granted,
                // its visibility is left as it was.
                if (pos == 1 || pos == 0) {
                    if (HUtils.getIsFirstClose()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int locationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                            if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                                ll_location.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ll_location.setVisibility(View.GONE);
                        }
                    } else {
                        ll_location.setVisibility(View.GONE);
                    }
                } else {
                    ll_location.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initDialog() {
        SearchTsView searchTsView = new SearchTsView(this);
        // Tapping the search tip reloads all home data.
        searchTsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (null != homeFragment) {
                    homeFragment.reFreshAllData();
                }
            }
        });
        // On the first run, the tip and the banner are shown and is_first_search is written false.
        // In that case initLocat is skipped, so push setup waits for a login event or a permission
        // result.
        if (HUtils.getIsFirst()) {
            searchTsView.show();
            ll_location.setVisibility(View.VISIBLE);
            SharedPrefHelper.putBoolean(this, "is_first_search", false);
        } else {
            if (HUtils.getIsFirstClose()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int locationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                    if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                        ll_location.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_location.setVisibility(View.GONE);
                }
            } else {
                ll_location.setVisibility(View.GONE);
            }
            initLocat();
        }
        loginView = new LoginView(this);
    }

    /**
     * Creates the login view lazily in case it was never built, then shows it.
     */
    public void showLoginView() {
        if (loginView == null) {
            loginView = new LoginView(this);
        }
        loginView.show();
    }

    /**
     * A successful login refreshes every view and push registration; a user-info change only
     * updates the per-fragment visibility set by refreshAi.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig eventBean) {
        switch (eventBean) {
            case ACCOUNTLOGINSUCC:
                refreshAllView();
                break;
            case REFRESH_USER_INFO:
                refreshAi();
                break;
            default:
                break;
        }
    }

    /**
     * Calls setAiVisible on each fragment that exists, in the order profile, merchants, home,
     * browse.
     */
    private void refreshAi() {
        if (null != myFragment) {
            myFragment.setAiVisible();
        }
        if (null != brandFragment) {
            brandFragment.setAiVisible();
        }
        if (null != homeFragment) {
            homeFragment.setAiVisible();
        }
        if (null != homeLiveFragment) {
            homeLiveFragment.setAiVisible();
        }
    }

    /**
     * Has the same effect as closing the banner: is_first_close becomes false and the banner is
     * hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventLocation eventBean) {
        SharedPrefHelper.putBoolean(this, "is_first_close", false);
        if (null != ll_location) {
            ll_location.setVisibility(View.GONE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventBean eventBean) {
        // Code 1 reloads only the page now shown (pages 0 to 2), then flags three fragments for a
        // code refresh; the profile fragment is not part of either step.
        if (1 == eventBean.getCode()) {
            //更新定位
            int pos = viewPager.getCurrentItem();
            if (pos == 0) {
                //刷新首页
                homeFragment.reFreshAllData();
            } else if (pos == 1) {
                //刷新品牌
                brandFragment.updateCity();
            } else if (pos == 2) {
                homeLiveFragment.setRefreshData();
            }
            brandFragment.setCodeRefresh();
            homeFragment.setCodeRefresh();
            homeLiveFragment.setCodeRefresh();
        }
    }

    /**
     * Closes the login dialog and refreshes the profile and home fragments. If a user is logged
     * in, it also registers push tags and an alias.
     */
    private void refreshAllView() {
        if (null != loginView) {
            loginView.dismissDialog();
        }
        if (null != myFragment) {
            myFragment.refreshAll(true);

        }
        if (null != homeFragment) {
            homeFragment.refreshHometownData();
        }
        if (HUtils.isLogin()) {
            // Province, city, area and sex go into a set, so equal values collapse into a single
            // tag.
            Set<String> set = new HashSet<>();
            set.add(HUtils.getLocPrivinceCurrent());
            set.add(HUtils.getLocCityCurrent());
            set.add(HUtils.getLocAreaCurrent());
            set.add(HUtils.getUserSex());
            JPushManager.getInstance().setTags(this, set);
            JPushManager.getInstance().setAlias(this, HUtils.getUserMid());
            JPushManager.getInstance().resumePush();
        }
    }

    /**
     * Push setup for a logged-in user with only the sex tag plus the user id alias, followed by
     * refreshAi, which runs even when nobody is logged in.
     */
    private void initLocat() {
        if (HUtils.isLogin()) {
            Set<String> set = new HashSet<>();
            set.add(HUtils.getUserSex());
            JPushManager.getInstance().setTags(this, set);
            JPushManager.getInstance().setAlias(this, HUtils.getUserMid());
            JPushManager.getInstance().resumePush();
        }
        refreshAi();
    }


    /**
     * ViewPager clamps an out-of-range index, and the bar reads the page back from the pager, so
     * it always matches the page shown. For example, index 7 ends on page 3 on both.
     */
    public void setCurrentIndex(int index) {
        viewPager.setCurrentItem(index);
        bottomBar.setCurrentItem(viewPager.getCurrentItem());
    }


    /**
     * Address of the saved printer once a callback has seen it bonded; empty means not confirmed.
     * Message 102 compares this with the saved address.
     */
    private String autoConnectAddress = "";
    private boolean isInit = true;

    private void initAutoBluetooth() {
        // Auto scanning starts only when auto print is on and the device supports BLE; otherwise
        // bluetoothAdapter stays null until a connection check or a print fetches it.
        if (HUtils.getBluthAuto() && CTools.isSupportBle(this)) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BtUtil.searchDevices(bluetoothAdapter);
        }
    }

    /**
     * Drives the auto-connect loop. Message 103 (from discovery) and 100 (a retry) call conectBlu
     * when auto print is on. conectBlu posts 102 after 5 s, and a failed check posts 100 after 8
     * s. Example: connect at 0 s, check at 5 s, retry at 13 s, check again at 18 s. The loop stops
     * when auto print is off, the address is empty or there is no adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                if (HUtils.getBluthAuto()) {
                    Log.e("bluconnect==auto", "自动打印已经打开,去连接...");
                    conectBlu();
                } else {
                    Log.e("bluconnect==auto", "关闭了自动打印...");
                }
            } else if (msg.what == 102) {
                //验证是不是真的连上了
                String address = HUtils.getBluthAutoAddress();
                // Fetched lazily because initAutoBluetooth only sets the adapter when auto print
                // and BLE are both on.
                if (bluetoothAdapter == null) {
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                }
                if (!TextUtils.isEmpty(address) && bluetoothAdapter != null) {
                    BluetoothDevice btDev = bluetoothAdapter.getRemoteDevice(address);
                    // Success needs two things: the saved device is bonded, and autoConnectAddress
                    // equals its address. A bond that no callback has confirmed counts as a
                    // failure and is retried.
                    if (btDev.getBondState() == BluetoothDevice.BOND_BONDED) {
                        if (!address.equals(autoConnectAddress)) {
                            Log.e("bluconnect==auto", "连接不成功..." + "===" + HUtils.getBluthAutoName());
                            this.sendEmptyMessageDelayed(100, 8000);
                        } else {
                            // Publishes the confirmed printer address for other code that reads
                            // BtUtil.connectedBluAddress.
                            BtUtil.connectedBluAddress = autoConnectAddress;
                            Log.e("bluconnect==auto", "连接成功了...恭喜恭喜===" + HUtils.getBluthAutoName());
                        }
                    } else {
                        Log.e("bluconnect==auto", "连接配对不成功..." + "===" + HUtils.getBluthAutoName());
                        this.sendEmptyMessageDelayed(100, 8000);
                    }
                }


            } else if (msg.what == 103) {
                //建议连接
                if (HUtils.getBluthAuto()) {
                    conectBlu();
                }
            }
        }
    };

    @Override
    public void btFoundDevice(Intent intent) {
        // Reacts only when auto print is on and the found device's address equals the saved one.
        // The contains check runs before the add, so 103 is sent only on the first sighting;
        // BluetoothDevice equality compares addresses.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) return;
        if (HUtils.getBluthAuto()) {
            if (!TextUtils.isEmpty(HUtils.getBluthAutoAddress()) && HUtils.getBluthAutoAddress().equals(device.getAddress()) && !mDevices.contains(device)) {
                //绑定地址的设备在搜索列表里面,就去直接连接
                mHandler.sendEmptyMessage(103);
            }
        }
        // Every found device is recorded, matched or not.
        mDevices.add(device);
    }

    @Override
    public void btStatusChanged(Intent intent) {
        // A missing adapter is handled like a switched-off one: the confirmed address and the
        // device list are reset.
        if (bluetoothAdapter == null || bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            //蓝牙关闭
            Log.e("bluconnect==auto", "btStatusChanged  ===   STATE_OFF");
            autoConnectAddress = "";
            mDevices.clear();
        }
        // When the adapter is on, BLE is supported and auto print is enabled, a fresh device
        // search starts.
        if (bluetoothAdapter != null && CTools.isSupportBle(this) && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON && HUtils.getBluthAuto()) {
            Log.e("bluconnect==auto", "btStatusChanged  ===   STATE_on  and  autoprint");
            //开启自动
            if (bluetoothAdapter == null) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            BtUtil.searchDevices(bluetoothAdapter);
        }
    }


    @Override
    public void btACLConnected(Intent intent) {
        // Only the saved printer's address is recorded on a bonded ACL connection. While bonding,
        // nothing changes.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) return;
        //连接成功

        switch (device.getBondState()) {
            case BluetoothDevice.BOND_NONE:
                //取消配对
                autoConnectAddress = "";
                break;
            case BluetoothDevice.BOND_BONDING:

                break;
            case BluetoothDevice.BOND_BONDED:
                Log.e("bluconnect==auto", "完成配对..." + device.getName());
                //完成配对
                if (device.getAddress().equals(HUtils.getBluthAutoAddress())) {
                    autoConnectAddress = device.getAddress();
                }
                break;
        }
    }


    @Override
    public void btACLDisConnected(Intent intent) {
        // Clears the confirmed address only when the disconnecting device is the saved printer.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) return;
        if (!TextUtils.isEmpty(HUtils.getBluthAutoAddress())) {
            if (HUtils.getBluthAutoAddress().equals(device.getAddress())) {
                autoConnectAddress = "";
            }
        }
    }

    @Override
    public void btBondStatusChange(Intent intent) {
        // Unlike the ACL path, any newly bonded device's address is stored here. Message 102 still
        // treats it as not connected unless it equals the saved address.
        super.btBondStatusChange(intent);
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_NONE:
                autoConnectAddress = "";
                Log.e("bluconnect==auto", "取消配对");
                break;
            case BluetoothDevice.BOND_BONDING:
                Log.e("bluconnect==auto", "正在配对......");
                break;
            case BluetoothDevice.BOND_BONDED:
                Log.e("bluconnect==auto", "完成配对");
                autoConnectAddress = device.getAddress();
                break;
        }
    }

    /**
     * Does nothing, and schedules no check, when no printer address is saved. Otherwise it stores
     * the default address and name for PrintUtil before BtService starts with
     * action_print_painting, then queues the 5 s check.
     */
    private void conectBlu() {
        String macaddress = HUtils.getBluthAutoAddress();
        String name = HUtils.getBluthAutoName();
        if (!TextUtils.isEmpty(macaddress)) {
            Log.e("bluconnect==auto", "准备连接了....");
            PrintUtil.setDefaultBluetoothDeviceAddress(getApplicationContext(), macaddress);
            PrintUtil.setDefaultBluetoothDeviceName(getApplicationContext(), name);
            Intent serviceIntent = new Intent(this, BtService.class);
            serviceIntent.setAction("action_print_painting");
            startService(serviceIntent);
            mHandler.sendEmptyMessageDelayed(102, 5000);
        }
    }

    /**
     * Type 1 prints a brand order by id, type 2 prints a cart by id, type 3 switches to the page
     * in getPos; any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(PrintMessageBean messageBean) {
        switch (messageBean.getType()) {
            case 1:
                //品牌订单打印
                getDedail(messageBean.getData());
                break;
            case 2:
                //购物车订单打印
                getBluPrintData(messageBean.getData());
                break;
            case 3:
                //切换到首页或者商户
                setCurrentIndex(messageBean.getPos());
                break;
        }
    }

    /**
     * Types 1 and 2 go to page 0 and types 3 and 4 go to page 1. Types 5 and 6 need a login and
     * show the login view instead. Type 7 opens phone binding. Any other type does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(TaskBean messageBean) {
        String type = messageBean.getType();
        if ("1".equals(type)) {
            setCurrentIndex(0);
        } else if ("2".equals(type)) {
            setCurrentIndex(0);
        } else if ("3".equals(type)) {
            setCurrentIndex(1);
        } else if ("4".equals(type)) {
            setCurrentIndex(1);

        } else if ("5".equals(type)) {
            //发布任务
            if (!HUtils.isLogin()) {
                showLoginView();
                return;
            }
            ReleaseActivity.getInstance(this);

        } else if ("6".equals(type)) {
            //商户入驻
            if (!HUtils.isLogin()) {
                showLoginView();
                return;
            }
            // Stops when CTools.isBindPhone returns false.
            if (!CTools.isBindPhone(this)) return;
            // A stored shop id of "0" means the user has no shop yet; any other value means the
            // user already joined and gets a toast.
            if (SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user").equals("0")) {
                Intent intent = new Intent(this, SelectIndustryActivity.class);
                startActivity(intent);
            } else {
                ToastUtil.showLongToast("当前用户已入驻");
            }

        } else if ("7".equals(type)) {
            //绑定手机
            startActivity(new Intent(this, BindPhoneActivity.class));
        }
    }

    /**
     * Fetches an order by id and prints it as a normal order. Failures are ignored, so nothing
     * prints.
     */
    private void getDedail(String id) {
        try {
            JSONObject md5obj = new JSONObject();
            // The TreeMap keeps the keys sorted (order_id before token), so getMd5Str always sees
            // the same order. md5obj carries the same two pairs as the request body.
            TreeMap<String, String> sortMap = new TreeMap<>();
            md5obj.put("order_id", id);
            md5obj.put("token", HUtils.getToken());
            sortMap.put("order_id", id);
            sortMap.put("token", HUtils.getToken());
            String md5key = JsonEncryption.getMd5Str(sortMap);

            BstRequestClient.getInstance().postNoFilt(this, "mall/morder/details",
                    md5obj.toString(), md5key, new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            autoPrintOrder(false, result);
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

    //打印购物车订单
    private void getBluPrintData(String cartid) {
        // Fetches a cart by id without a signature (empty key) and prints it as a cart order.
        try {
            Map<String, Object> maps = new HashMap<>();
            maps.put("token", HUtils.getToken());
            maps.put("cart_id", cartid);
            JSONObject object = new JSONObject(maps);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/ShoppingCart/detail", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    autoPrintOrder(true, result);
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
     * iscard selects the cart format; otherwise the normal order format is used. If no printer
     * address is saved, nothing is printed.
     */
    private void autoPrintOrder(boolean iscard, String result) {
        //蓝牙打印
        try {
            if (bluetoothAdapter == null) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            // Turns on an adapter that is off; the code does not wait for it to come up before
            // starting the service.
            if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                bluetoothAdapter.enable();
            }
            String adress = HUtils.getBluthAutoAddress();
            String name = HUtils.getBluthAutoName();
            if (!TextUtils.isEmpty(adress)) {
                Intent intent = null;
                Gson gson = BstRequestClient.getInstance().getGson();
                if (iscard) {
                    //购物车打印机
                    BrandDeskDetailBean brandDeskDetailBean = gson.fromJson(result, BrandDeskDetailBean.class);
                    // The cart reply maps straight onto BrandDeskDetailBean, and only code 0
                    // starts the action_print_test_two job.
                    if (0 == brandDeskDetailBean.getCode()) {
                        PrintUtil.setDefaultBluetoothDeviceAddress(getApplicationContext(), adress);
                        PrintUtil.setDefaultBluetoothDeviceName(getApplicationContext(), name);
                        intent = new Intent(this, BtService.class);
                        intent.putExtra("desk_data_bean", brandDeskDetailBean);
                        intent.setAction("action_print_test_two");
                        startService(intent);
                    }
                } else {
                    //普通订单打印
                    BaseBean resultBean = gson.fromJson(result, BaseBean.class);
                    // The reply is parsed twice. The raw BaseBean gives the code, then a TypeToken
                    // parse gives a typed info payload for the action_print_test job.
                    if (resultBean.getCode() == 0) {
                        BaseBean<BrandOrderDetailBean> baseBean = gson.fromJson(result,
                                new TypeToken<BaseBean<BrandOrderDetailBean>>() {
                                }.getType());
                        PrintUtil.setDefaultBluetoothDeviceAddress(getApplicationContext(), adress);
                        PrintUtil.setDefaultBluetoothDeviceName(getApplicationContext(), name);
                        intent = new Intent(getApplicationContext(), BtService.class);
                        intent.putExtra("brandOrderDetailBean", (Serializable) baseBean.getInfo());
                        intent.setAction("action_print_test");
                        startService(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the bottom bar setup with an empty JSON body; errors and failures leave the bar
     * unchanged.
     */
    private void getBottomBar() {
        try {
            JSONObject object = new JSONObject();
            BstRequestClient.getInstance().postNoFilt(this, "icon/footer", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setBottomBar(result);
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
     * Expects code 0 and at least five foot entries. Entries 0, 1, 3 and 4 set icons, name and
     * color for the info, brand, sel and person slots. Entry 2 sets only icons and name for
     * publish. Fewer entries throw IndexOutOfBoundsException; the catch absorbs it, and any slots
     * already set keep their new values.
     */
    private void setBottomBar(String result) {
        try {
            Gson gson = BstRequestClient.getInstance().getGson();
            BaseBean baseBean = gson.fromJson(result, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<BottomBarBean> baseBean1 = BstRequestClient.getInstance().getGson().fromJson(result,
                        new TypeToken<BaseBean<BottomBarBean>>() {
                        }.getType());
                BottomBarBean bottomBarBean = baseBean1.getInfo();
                bottomBar.setInfoV(bottomBarBean.getData().getFoot().get(0).getOn_icon(), bottomBarBean.getData().getFoot().get(0).getOff_icon(),
                        bottomBarBean.getData().getFoot().get(0).getName(), bottomBarBean.getData().getFoot().get(0).getColor());
                bottomBar.setBrandV(bottomBarBean.getData().getFoot().get(1).getOn_icon(), bottomBarBean.getData().getFoot().get(1).getOff_icon(),
                        bottomBarBean.getData().getFoot().get(1).getName(), bottomBarBean.getData().getFoot().get(1).getColor());
                bottomBar.setPublishV(bottomBarBean.getData().getFoot().get(2).getOn_icon(), bottomBarBean.getData().getFoot().get(2).getOff_icon(), bottomBarBean.getData().getFoot().get(2).getName());
                bottomBar.setSelV(bottomBarBean.getData().getFoot().get(3).getOn_icon(), bottomBarBean.getData().getFoot().get(3).getOff_icon(),
                        bottomBarBean.getData().getFoot().get(3).getName(), bottomBarBean.getData().getFoot().get(3).getColor());
                bottomBar.setPersonV(bottomBarBean.getData().getFoot().get(4).getOn_icon(), bottomBarBean.getData().getFoot().get(4).getOff_icon(),
                        bottomBarBean.getData().getFoot().get(4).getName(), bottomBarBean.getData().getFoot().get(4).getColor());
                // Re-applies the selection so the new icons show the current page's on state.
                bottomBar.setCurrentItem(viewPager.getCurrentItem());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms exit. Example: a press at 10000 ms stores that time; a
        // press at 11500 ms (diff 1500) calls exitApp, while one at 12500 ms (diff 2500) only
        // shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                toast("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                exitApp();
            }
            // Consuming the key stops the default back handling from closing the activity on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //退出应用
    public void exitApp() {
        try {
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts at 0, so the first back press always shows the toast.
     */
    private long mExitTime;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK first, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type 1 hands the scanned text to CTools.scanQRCode, 2 shows a parse failure,
            // and other values are ignored.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                CTools.scanQRCode(this, result);
            } else if (bundle.getInt("result_type") == 2) {
                toast("解析二维码失败");
            }
        } else if (requestCode == REQUEST_CODE_ADDRESS) {
            if (null == data) {
                return;
            }
            String area_code = data.getStringExtra("area_code");
            String city = data.getStringExtra("area_name");
            if (TextUtils.isEmpty(area_code) || TextUtils.isEmpty(city)) {
                return;
            }
            // Saves the chosen area under area_code_loc_select and city_loc_select. Then it
            // reloads only page 0 or 1 and flags three fragments for a code refresh.
            SharedPrefHelper.putString(ApplicationUtil.getContext(), "area_code_loc_select", area_code);
            SharedPrefHelper.putString(ApplicationUtil.getContext(), "city_loc_select", city);
            int pos = viewPager.getCurrentItem();
            if (pos == 0) {
                //刷新首页
                homeFragment.reFreshAllData();
            } else if (pos == 1) {
                //刷新品牌
                brandFragment.updateCity();
            }
            brandFragment.setCodeRefresh();
            homeFragment.setCodeRefresh();
            homeLiveFragment.setCodeRefresh();
        }
    }


    /**
     * Touch state shared by dispatchTouchEvent and FloatTask: last Y position, pending show timer
     * and time of the last lift.
     */
    private float rightiv_startY;
    private Timer rightiv_timer;
    private long rightiv_upTime;

    /**
     * Runs on the Timer's thread and hops to the UI thread. There it shows the floating image of
     * the current page, for the home page only while gameIsClose is false.
     */
    private class FloatTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (viewPager.getCurrentItem() == 0 && null != homeFragment && !homeFragment.gameIsClose) {
                        homeFragment.showFloatImage();
                    } else if (viewPager.getCurrentItem() == 1 && null != brandFragment) {
                        brandFragment.showFloatImage();
                    } else if (viewPager.getCurrentItem() == 2 && null != homeLiveFragment) {
                        homeLiveFragment.showFloatImage();
                    } else if (viewPager.getCurrentItem() == 3 && null != myFragment) {
                        myFragment.showFloatImage();
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (viewPager.getCurrentItem() == 0 && null != homeFragment && !homeFragment.gameIsClose) {
                    // A new touch within 1 s of the last lift cancels the pending 1500 ms show.
                    if ((System.currentTimeMillis() - rightiv_upTime) < 1000) {
                        rightiv_timer.cancel();
                    }
                    rightiv_startY = ev.getY();
                } else if (viewPager.getCurrentItem() == 1 && null != brandFragment) {
                    if ((System.currentTimeMillis() - rightiv_upTime) < 1000) {
                        rightiv_timer.cancel();
                    }
                    rightiv_startY = ev.getY();
                } else if (viewPager.getCurrentItem() == 3 && null != myFragment) {
                    if ((System.currentTimeMillis() - rightiv_upTime) < 1000) {
                        rightiv_timer.cancel();
                    }
                    rightiv_startY = ev.getY();
                } else if (viewPager.getCurrentItem() == 2 && null != homeLiveFragment) {
                    if ((System.currentTimeMillis() - rightiv_upTime) < 1000) {
                        rightiv_timer.cancel();
                    }
                    rightiv_startY = ev.getY();
                }
                break;
            // Lifting a finger schedules the floating image to show 1500 ms later, but only when
            // it is not already showing.
            case MotionEvent.ACTION_UP:
                if (viewPager.getCurrentItem() == 0 && null != homeFragment && !homeFragment.gameIsClose) {
                    if (!homeFragment.isShowFloatImage) {
                        rightiv_upTime = System.currentTimeMillis();
                        rightiv_timer = new Timer();
                        rightiv_timer.schedule(new FloatTask(), 1500);
                    }
                } else if (viewPager.getCurrentItem() == 1 && null != brandFragment) {
                    if (!brandFragment.isShowFloatImage) {
                        rightiv_upTime = System.currentTimeMillis();
                        rightiv_timer = new Timer();
                        rightiv_timer.schedule(new FloatTask(), 1500);
                    }
                } else if (viewPager.getCurrentItem() == 3 && null != myFragment) {
                    if (!myFragment.isShowFloatImage) {
                        rightiv_upTime = System.currentTimeMillis();
                        rightiv_timer = new Timer();
                        rightiv_timer.schedule(new FloatTask(), 1500);
                    }
                } else if (viewPager.getCurrentItem() == 2) {
                    if (null != homeLiveFragment && !homeLiveFragment.isShowFloatImage) {
                        rightiv_upTime = System.currentTimeMillis();
                        rightiv_timer = new Timer();
                        rightiv_timer.schedule(new FloatTask(), 1500);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //判断上下滑动
                if (viewPager.getCurrentItem() == 0 && null != homeFragment && !homeFragment.gameIsClose) {
                    // startY is updated on every move, so the 10 px test compares consecutive
                    // events. Example: 100 to 112 (12) hides the image, while 100 to 105 to 110
                    // never goes over 10.
                    if ((Math.abs(rightiv_startY - ev.getY())) > 10) {
                        //大于10即为滑动
                        if (homeFragment.isShowFloatImage) {
                            homeFragment.hideFloatImage();
                        }
                    }
                    rightiv_startY = ev.getY();
                } else if (viewPager.getCurrentItem() == 1 && null != brandFragment) {
                    if ((Math.abs(rightiv_startY - ev.getY())) > 10) {
                        //大于10即为滑动
                        if (brandFragment.isShowFloatImage) {
                            brandFragment.hideFloatImage();
                        }
                    }
                    rightiv_startY = ev.getY();
                } else if (viewPager.getCurrentItem() == 3 && null != myFragment) {
                    if ((Math.abs(rightiv_startY - ev.getY())) > 10) {
                        //大于10即为滑动
                        if (myFragment.isShowFloatImage) {
                            myFragment.hideFloatImage();
                        }
                    }
                    rightiv_startY = ev.getY();
                } else if (viewPager.getCurrentItem() == 2 && null != homeLiveFragment) {
                    if ((Math.abs(rightiv_startY - ev.getY())) > 10) {
                        //大于10即为滑动
                        if (homeLiveFragment.isShowFloatImage) {
                            homeLiveFragment.hideFloatImage();
                        }
                    }
                    rightiv_startY = ev.getY();
                }

                break;
        }
        // Always delegates, so this tracking never consumes or blocks touches.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * ll_location is the location prompt banner; ll_address shows while a location request is
     * pending without permission.
     */
    private View ll_location;
    private View ll_address;
    /**
     * Requested together; onDenied decides only on fine location.
     */
    private final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_open:
                ll_location.setVisibility(View.GONE);
                // Shows ll_address only if permission is still missing, then clears is_first_close
                // so the banner stays closed. The request reports back to onGranted or onDenied.
                if (!XXPermissions.isGranted(this, BASIC_PERMISSIONS)) {
                    ll_address.setVisibility(View.VISIBLE);
                } else {
                    ll_address.setVisibility(View.GONE);
                }
                SharedPrefHelper.putBoolean(this, "is_first_close", false);
                //申请权限
                XXPermissions.with(this)
                        .permission(BASIC_PERMISSIONS)
                        .request(this);
                break;
            case R.id.iv_close:
                // Closing only hides the banner and clears the flag; no permission is requested.
                ll_location.setVisibility(View.GONE);
                SharedPrefHelper.putBoolean(this, "is_first_close", false);
                break;
        }
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {


        SharedPrefHelper.putBoolean(this, "is_first_close", false);
        if (null != ll_location) {
            ll_location.setVisibility(View.GONE);
        }
        if (null != ll_address) {
            ll_address.setVisibility(View.GONE);
        }
        initLocat();
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        try {
            if (null != ll_address) {
                ll_address.setVisibility(View.GONE);
            }
            // Without fine location, a logged-in user still gets push registered with only the sex
            // tag, and home data is reloaded. Unlike onGranted, refreshAi is not called.
            int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                //注册推送
                if (HUtils.isLogin()) {
                    Set<String> set = new HashSet<>();
                    set.add(HUtils.getUserSex());
                    JPushManager.getInstance().setTags(this, set);
                    JPushManager.getInstance().setAlias(this, HUtils.getUserMid());
                    JPushManager.getInstance().resumePush();
                }
                if (null != homeFragment) {
                    homeFragment.reFreshAllData();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels any pending float timer, and removing every handler message stops queued 100,
        // 102 or 103 messages from running after destroy.
        if (null != rightiv_timer) {
            rightiv_timer.cancel();
            rightiv_timer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screenshots are watched only between resume and stop, so the share dialog cannot open
        // while the activity is in the background.
        manager.startListen();
    }

    @Override
    protected void onStop() {
        super.onStop();
        manager.stopListen();
    }
}

/*
 * Shows the detail page of one ride post, loaded by id from the server, along with a
 * customer-service phone number and QR code. beforeSetView binds the views and builds the share
 * and poster dialogs. It then fires two independent POST requests, whose callbacks fill the views
 * and the fields that later clicks read: share data, the poster's mid, name, avatar and mobile,
 * and the service phone. The chat, phone, service-phone and report handlers require login and do
 * little until those fields are set. A screenshot listener, started in onResume and stopped in
 * onStop, opens a share dialog for the captured screen, and long-pressing the QR image copies the
 * service WeChat account and saves the image as a JPEG to external media storage.
 */
package com.fenrimex.team.lexbst.ui.activity.citycar.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.BstWebActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.bean.CarUserDetailBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ScreenShotListenManager;
import com.fenrimex.team.lexbst.ui.activity.vote.model.CustomerServerData;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.CenteredImageSpan;
import com.fenrimex.team.lexbst.utils.ClipboardUtils;
import com.fenrimex.team.lexbst.utils.CommonDialog;
import com.fenrimex.team.lexbst.utils.CommonUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.IntercityRidePostDialog;
import com.fenrimex.team.lexbst.widge.ScreenShareDialog;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.expandabletextview.ExpandableTextView;
import com.fenrimex.team.lexbst.widge.expandabletextview.LinkType;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.sch.share.WXShareMultiImageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own OnClickListener, so every view registered in initView routes into the
 * single switch on view id in onClick.
 */
public class CarUserDetailActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_car_address;
    private TextView tv_watch_num;
    private CircleImageView civ_avatar;
    private TextView tv_user_name;
    private TextView tv_user_phone;
    private TextView tv_car_num;
    private TextView tv_start_time;
    private TextView tv_type_num;
    private TextView tv_mark;
    private TextView tv_type_title;
    /**
     * Only LinkType.SELF links are handled; the disclaimer produces one because initView calls
     * setNeedSelf(true), and any other link type is ignored.
     */
    private ExpandableTextView.OnLinkClickListener linkClickListener = new ExpandableTextView.OnLinkClickListener() {
        @Override
        public void onLinkClickListener(LinkType type, String content, String selfContent) {
            if (type.equals(LinkType.SELF)) {
                Intent intent = new Intent(CarUserDetailActivity.this, BstWebActivity.class);
                intent.putExtra("webUrl", "https://www.carpool-app.example/Disclaimer");
                startActivity(intent);
            }
        }
    };

    /**
     * Id taken from the "request_id" intent extra; it is sent as info_id or dc_id depending on
     * type, and as ride_id when reporting.
     */
    private String requestId;

    /**
     * Apart from type, which comes from the intent, these stay null until setDetailData parses a
     * code-0 response; the share, chat and phone handlers check them for emptiness before use.
     */
    private String shareURL, shareImage, shareTitle, shareDes, mobile, mid, username, avatar, type;
    private ShareView shareView;
    /**
     * Every callback is empty, so the outcome of a share has no effect on this screen.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int code) {

        }

        @Override
        public void shareCancle(int code) {

        }

        @Override
        public void shareFailed(int code) {

        }
    };
    private View fl_car_num;
    /**
     * Created in initScreenShot and only listening between onResume and onStop.
     */
    private ScreenShotListenManager manager;
    private IntercityRidePostDialog postDialog;
    /**
     * The poster data is read from the current text of the views, so it reflects whatever
     * setDetailData wrote, or the layout's initial text if the detail has not loaded.
     */
    private ShareView.PosterClick posterClick = new ShareView.PosterClick() {
        @Override
        public void posterClickListner() {
            // setData is called only when isPosterEmpty() returns true, and show() is called in every
            // case, so whether fresh data reaches the poster depends on what isPosterEmpty() reports for
            // this dialog.
            if (postDialog.isPosterEmpty()) {
                postDialog.setData(avatar, username, tv_car_address.getText().toString(), tv_start_time.getText().toString()
                        , tv_type_title.getText().toString(), tv_type_num.getText().toString(), tv_mark.getText().toString(), shareURL);
            }
            postDialog.show();
        }
    };
    private TextView tv_service_phone;
    private ImageView iv_service_code;
    /**
     * Set only by getServiceData on a code-0 response; until then the service-phone click does
     * nothing.
     */
    private String tel_kefu;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_car_user_detail;
    }

    /**
     * Order matters: initView finds the views that every later step and network callback writes
     * to, initDialog creates shareView before setDetailData calls it, and initScreenShot creates
     * manager, which onResume dereferences.
     */
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initDialog();
        getDetailData();
        getServiceData();
        initScreenShot();
    }

    /**
     * One ScreenShareDialog is built here and reused for every screenshot taken while the page is
     * visible.
     */
    private void initScreenShot() {
        manager = ScreenShotListenManager.newInstance(this);
        ScreenShareDialog shareDialog = new ScreenShareDialog(this);
        shareDialog.setOnGetShotFileListener(new ScreenShareDialog.onGetShotFileListener() {
            @Override
            public void onGetFile(Uri file) {
                // The URI is handed to the WeChat helper 200 ms later, posted through the decor
                // view so it runs on the UI thread, as a one-image list with empty text.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<Uri> uriList = new ArrayList<>();
                        uriList.add(file);
                        WXShareMultiImageHelper.shareToSession(CarUserDetailActivity.this, uriList, "");
                    }
                }, 200);
            }
        });
        manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                // The code string is rebuilt at each shot from the current shareURL with "&jump=5"
                // appended, so it picks up the share URL once the detail has loaded; the decor
                // view is passed as the image source.
                shareDialog.setCode(shareURL + "&jump=5");
                shareDialog.setImage(getWindow().getDecorView());
                shareDialog.show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopListen in onStop, so screenshots are only caught while the activity is
        // in the foreground.
        manager.startListen();
    }

    @Override
    protected void onStop() {
        super.onStop();
        manager.stopListen();
    }

    private void initView() {
        // A null or unrecognised type later selects the driver-car endpoint in getDetailData.
        requestId = getIntent().getStringExtra("request_id");
        type = getIntent().getStringExtra("type");
        tv_car_address = findViewById(R.id.tv_car_address);
        tv_watch_num = findViewById(R.id.tv_watch_num);
        civ_avatar = findViewById(R.id.civ_avatar);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_phone = findViewById(R.id.tv_user_phone);
        tv_car_num = findViewById(R.id.tv_car_num);
        fl_car_num = findViewById(R.id.fl_car_num);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_type_num = findViewById(R.id.tv_type_num);
        tv_mark = findViewById(R.id.tv_mark);
        tv_type_title = findViewById(R.id.tv_type_title);
        ExpandableTextView etv_disclaimers = findViewById(R.id.etv_disclaimers);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.share_ll).setOnClickListener(this);
        findViewById(R.id.tv_chat).setOnClickListener(this);
        findViewById(R.id.tv_phone).setOnClickListener(this);
        findViewById(R.id.jubao_ll).setOnClickListener(this);
        // The bracketed label followed by the parenthesised marker becomes a clickable self link
        // coloured with color_tab_select; clicks reach linkClickListener.
        etv_disclaimers.setContent("免责声明：本平台不对任何人提供任何形式的担保，所有信息仅供参考，不承担由此产生的任何民事及法律责任。[点此查看详细拼车说明](schema_jump_userinfo)用户使用本平台即视为同意该免责声明，有异议者或对本声明不认同者请勿使用本平台，谢谢。");
        etv_disclaimers.setSelfTextColor(ContextCompat.getColor(this, R.color.color_tab_select));
        etv_disclaimers.setLinkClickListener(linkClickListener);
        etv_disclaimers.setNeedSelf(true);
        tv_service_phone = findViewById(R.id.tv_service_phone);
        tv_service_phone.setOnClickListener(this);
        iv_service_code = findViewById(R.id.iv_service_code);

    }

    private void initDialog() {
        // shareView is created here once; onClick recreates it only if it is null.
        shareView = new ShareView(this, shareBack);
        shareView.setPosterClickListner(posterClick);
        postDialog = new IntercityRidePostDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.share_ll:
                // Nothing happens until setDetailData has stored a non-empty share URL; the image
                // list passed on holds the single shareImage value.
                if (TextUtils.isEmpty(shareURL)) {
                    return;
                }
                if (shareView == null) {
                    shareView = new ShareView(this, shareBack);
                }
                if (!TextUtils.isEmpty(shareURL)) {
                    List<String> imageList = new ArrayList<>();
                    imageList.add(shareImage);
                    shareView.showDouyin(shareURL, shareTitle, shareDes, shareImage, imageList, shareView.SHARE_URL_IMG, true);
                }
                break;
            case R.id.tv_chat:
                // Chat, phone, service phone and report each show the login view and stop when the
                // user is not logged in.
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                // mid, username and avatar are filled only by a successful setDetailData, so
                // tapping chat before the detail loads, or after it failed, shows this toast
                // instead.
                if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(username) || TextUtils.isEmpty(avatar)) {
                    toast("信息有误,请稍后再试!");
                    return;
                }
                CTools.verifySig(this, mid, username, avatar);
                break;
            case R.id.tv_phone:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                // If mobile is still null or empty, requestPhone returns without showing a dialog.
                requestPhone(mobile);
                break;
            case R.id.tv_service_phone:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                if (!TextUtils.isEmpty(tel_kefu)) {
                    requestPhone(tel_kefu);
                }
                break;
            case R.id.jubao_ll:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                showCommonDialog();
                break;
        }
    }

    private void getServiceData() {
        try {
            JSONObject body = new JSONObject();
            // The request carries the token and the selected area code.
            body.put("token", HUtils.getToken());
            body.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(CarUserDetailActivity.this, "share/getkefu_1"
                    , body.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                CustomerServerData customerServerData = BstRequestClient.getInstance().getGson().fromJson(response, CustomerServerData.class);
                                // Only code 0 updates the page; any other code is ignored
                                // silently, and parse errors are printed by the catch below.
                                if (customerServerData.getCode() == 0) {
                                    String qrcode = customerServerData.getInfo().getData().getQrcode();
                                    tel_kefu = customerServerData.getInfo().getData().getTel();
                                    final String wx_account = customerServerData.getInfo().getData().getWx_account();
                                    // The long-press handler is installed only once Glide delivers
                                    // the image, so a long press before the QR code has loaded
                                    // does nothing.
                                    Glide.with(CarUserDetailActivity.this).load(qrcode).into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                            iv_service_code.setImageDrawable(drawable);
                                            // The drawable is rasterised once here, and that
                                            // bitmap is what a later long press saves.
                                            setEvent(drawableToBitmap(drawable), wx_account);
                                        }
                                    });
                                    tv_service_phone.setText(String.format("电话：%s", tel_kefu));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception error) {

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
     * The bitmap and account are captured when the QR image loads; a second call replaces the
     * previous listener.
     */
    private void setEvent(final Bitmap bitmap, final String wx_account) {
        //长按保存
        iv_service_code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                savaIvToXc(bitmap, wx_account);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    /**
     * Rasterises at the drawable's intrinsic size, and Bitmap.createBitmap needs both dimensions
     * to be positive. Opaque drawables use RGB_565 (2 bytes per pixel) instead of ARGB_8888 (4
     * bytes); for example, a 300x300 image takes 180,000 bytes instead of 360,000.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   // 取 drawable 的长宽
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);    // 建立对应 bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应 bitmap 的画布
        // Without these bounds the drawable would draw into whatever bounds it had before, not
        // across the whole bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把 drawable 内容画到画布中
        return bitmap;
    }


    /**
     * The account is copied to the clipboard before the save is attempted, so the copy happens
     * even when the save fails.
     */
    private void savaIvToXc(Bitmap finalBitmap, String wx_account) {
        //先复制微信号
        if (!TextUtils.isEmpty(wx_account)) {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("simple text copy", wx_account);
            if (cm != null) {
                cm.setPrimaryClip(mClipData);
                ToastUtil.showShortToast("微信号已复制到剪切板");
            }
        }
        // A null bitmap shows the failure toast and skips writing any file.
        if (finalBitmap == null) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        //图片路径
        String imgPath = "";
        String state = Environment.getExternalStorageState();
        // When storage is mounted, the first entry of getExternalMediaDirs (the primary volume) is
        // used; otherwise a fixed path built from the package name is used.
        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            imgPath = ApplicationUtil.getContext().getExternalMediaDirs()[0].getPath();
        } else {
            imgPath = "/mnt/sdcard/Android/media" + ApplicationUtil.getContext().getPackageName();
        }

        // mkdir creates only the last directory level, so the parent path must already exist for
        // the folder to be made.
        File notesDir = new File(imgPath + "/bstimg/");
        if (!notesDir.exists()) {
            notesDir.mkdir();
        }
        // Naming by current milliseconds gives each save its own file; if a name already exists,
        // the stream below overwrites it.
        String photoName = System.currentTimeMillis() + ".jpg";
        File file = new File(notesDir, photoName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the maximum for JPEG, and any transparency from an ARGB_8888 bitmap
            // is lost because JPEG has no alpha channel.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        //通知媒体库扫描该文件
        Uri uri = Uri.fromFile(file);
        // Asks the media scanner to index the new file so it appears in the gallery.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        Toast.makeText(this, "二维码已保存到本地相册", Toast.LENGTH_LONG).show();
    }


    /**
     * Shows progress, posts one detail request, and hands the raw response to setDetailData.
     * finish() closes the progress whatever the outcome, while failed() is empty, so a network
     * error leaves the page unfilled without any message.
     */
    private void getDetailData() {
        try {
            showProgress();
            JSONObject body = new JSONObject();
            String url;
            // Only the exact value "info" uses info_id and lift/detail; anything else, including
            // null, sends dc_id to lift/driverCarDetail.
            if ("info".equals(type)) {
                body.put("info_id", requestId);
                url = "lift/detail";
            } else {
                body.put("dc_id", requestId);
                url = "lift/driverCarDetail";
            }
            body.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(CarUserDetailActivity.this, url
                    , body.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            setDetailData(response);
                        }

                        @Override
                        public void failed(Exception error) {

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

    private void setDetailData(String response) {
        try {
            CarUserDetailBean userDetailBean = BstRequestClient.getInstance().getGson().fromJson(response, CarUserDetailBean.class);
            // A non-zero code shows the server's message and leaves every view and field
            // unchanged.
            if (userDetailBean.getCode() == 0) {
                //是否可见分享备注
                shareView.setShareNoteVisible(HUtils.getUserMid().equals(userDetailBean.getInfo().getMid()));
                ImageUtil.loadHeadImage(ApplicationUtil.getContext(), userDetailBean.getInfo().getAvatar(), civ_avatar);
                tv_car_address.setText(userDetailBean.getInfo().getStart_area() + " - " + userDetailBean.getInfo().getEnd_area());
                tv_watch_num.setText(userDetailBean.getInfo().getViews());
                tv_user_phone.setText("电话：" + CommonUtils.set_phone(userDetailBean.getInfo().getMobile()));
                tv_car_num.setText(userDetailBean.getInfo().getLicence_plate());
                // The licence-plate row is hidden when the plate is null or empty.
                fl_car_num.setVisibility(TextUtils.isEmpty(userDetailBean.getInfo().getLicence_plate()) ? View.GONE : View.VISIBLE);
                tv_start_time.setText(userDetailBean.getInfo().getStart_time());
                ClipboardUtils.clearClipboard(userDetailBean.getInfo().getCommands());
                String note;
                if (TextUtils.isEmpty(userDetailBean.getInfo().getNote())) {
                    note = "其他需求：暂无";
                } else {
                    note = "其他需求：" + userDetailBean.getInfo().getNote();
                }
                SpannableStringBuilder note_ssb = new SpannableStringBuilder(note);
                // Characters 0 to 5 cover the five-character prefix "其他需求：" used in both branches;
                // for "其他需求：暂无" (7 chars), characters 0–4 turn gray and the last two keep the
                // default colour.
                note_ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CarUserDetailActivity.this, R.color.color_text_gray)),
                        0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_mark.setText(note_ssb);

                // Type "1" shows remaining seats, "4" shows the number of riders (both in
                // persons), and "3" and every other value show load weight in tonnes.
                if ("1".equals(userDetailBean.getInfo().getType())) {
                    tv_type_num.setText(userDetailBean.getInfo().getCapacity() + "人");
                    tv_type_title.setText("剩余座位：");
                } else if ("3".equals(userDetailBean.getInfo().getType())) {
                    tv_type_num.setText(userDetailBean.getInfo().getCapacity() + "吨");
                    tv_type_title.setText("承载重量：");
                } else if ("4".equals(userDetailBean.getInfo().getType())) {
                    tv_type_num.setText(userDetailBean.getInfo().getCapacity() + "人");
                    tv_type_title.setText("搭车人数：");
                } else {
                    tv_type_num.setText(userDetailBean.getInfo().getCapacity() + "吨");
                    tv_type_title.setText("承载重量：");
                }

                // These fields are assigned after all the view updates, so an exception thrown
                // above leaves them null and the share, chat and phone actions stay inactive.
                shareURL = userDetailBean.getShare().getShareURL();
                shareTitle = userDetailBean.getShare().getShareTitle();
                shareDes = userDetailBean.getShare().getShareDes();
                shareImage = userDetailBean.getShare().getSharePic();
                mobile = userDetailBean.getInfo().getMobile();
                mid = userDetailBean.getInfo().getMid();
                username = userDetailBean.getInfo().getDriver_name();
                avatar = userDetailBean.getInfo().getAvatar();

                String driverName = userDetailBean.getInfo().getDriver_name();
                if ("2".equals(userDetailBean.getInfo().getIdentify())) {
                    CenteredImageSpan imageSpan = new CenteredImageSpan(CarUserDetailActivity.this, R.drawable.icon_car_certified);
                    // Three spaces are appended, and the badge image replaces the last one. For
                    // "Wang", the string "Wang   " has length 7, so the span covers index 6 to 7
                    // and two plain spaces remain as a gap. The badge appears only when identify
                    // is "2".
                    String tempDataBefore = driverName + "   ";
                    int length = tempDataBefore.length();
                    SpannableString ssb = new SpannableString(tempDataBefore);
                    ssb.setSpan(imageSpan, length - 1, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tv_user_name.setText(ssb);
                } else {
                    tv_user_name.setText(driverName);
                }
            } else {
                toast(userDetailBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 举报弹窗
     */
    private void showCommonDialog() {
        // doConfirm dismisses the dialog in both branches; empty input only shows a toast and
        // sends no report.
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String res) {
                if (!TextUtils.isEmpty(res)) {
                    report(res);
                } else {
                    toast("请输入举报内容!");
                }
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
        // Window settings are applied after show(); if the dialog has no window, they are skipped.
        Window window = commonDialog.getWindow();
        if (window == null) return;
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogOutAndInStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 70% of the screen, e.g. 1080 px gives 756 px, while height wraps the content.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.7);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }


    /**
     * Reports the poster (mid) for this ride with type "3" and the entered reason. If mid is still
     * null, JSONObject.put removes the key instead of sending a value.
     */
    private void report(String reason) {
        showProgress();
        try {
            JSONObject body = new JSONObject();
            body.put("token", HUtils.getToken());
            body.put("mid", mid);
            body.put("reason", reason);
            body.put("type", "3");
            body.put("ride_id", requestId);
            BstRequestClient.getInstance().postNoFilt(CarUserDetailActivity.this, "accusation/insert"
                    , body.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // The server's message is shown for success and failure alike; a
                                // response without "message" throws JSONException, which is
                                // printed.
                                toast(object.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception error) {

                        }

                        @Override
                        public void finish() {
                            closeProgress();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // If building the body throws, the request is never sent and finish() never runs, so
            // progress must be closed here.
            closeProgress();
        }
    }


    /**
     * A null or empty number shows nothing; otherwise a dialog is shown for it.
     */
    private void requestPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        showPhoneDialog(phone);
    }


    private void showPhoneDialog(String phone) {
        TelephoneDialog dialog = new TelephoneDialog(CarUserDetailActivity.this, phone);
        dialog.show();
    }
}

/*
 * Shows the shop's league payment QR code and lets the user save it as an image. On setup the
 * activity registers with EventBus, binds its views and requests the coupon list; the response
 * either builds a QR bitmap from the returned shop and agent ids or shows a placeholder. The same
 * request runs again when a "delete all coupons" event arrives or the coupon set screen returns
 * RESULT_OK. Saving renders the QR layout into a bitmap, writes it as a JPEG under the external
 * media directory and broadcasts a media scan. The EventBus registration made in beforeSetView is
 * released in onDestroy.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueCodeBean;
import com.fenrimex.team.lexbst.ui.activity.league.utils.QrCodeUtils;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LeagueQRCodeShowActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the coupon set screen; onActivityResult refetches only when this code comes
     * back with RESULT_OK.
     */
    private final int REQUEST_ADDCOPON = 100;
    private ImageView qrcode_iv;
    private LinearLayout qrcode_bt_ll;
    private FrameLayout v_noqrcode;
    private LinearLayout qrcode_ll;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Needed so onMoonEvent receives events; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        // initView must run first, because the response handler in getQRCode writes into the views
        // that initView binds.
        getQRCode();
    }

    private void initView() {
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText("联盟码");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        qrcode_iv = findViewById(R.id.qrcode_iv);
        qrcode_bt_ll = findViewById(R.id.qrcode_bt_ll);
        v_noqrcode = findViewById(R.id.v_noqrcode);
        qrcode_ll = findViewById(R.id.qrcode_ll);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.setcode_tv).setOnClickListener(this);
        findViewById(R.id.set_preference).setOnClickListener(this);
        findViewById(R.id.save_qrcode).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.setcode_tv:
                startActivityForResult(new Intent(this, LeagueVipCouponSetActivity.class), REQUEST_ADDCOPON);
                break;
            case R.id.set_preference:
                startActivity(new Intent(this, LeagueVipCoponSelActivity.class));
                break;
            case R.id.save_qrcode:
                // The button row is hidden before drawing so it does not appear in the saved
                // image, and it is shown again right after, because drawLayout captures the
                // layout's current state synchronously.
                qrcode_bt_ll.setVisibility(View.GONE);
                saveImageToGallery(drawLayout(qrcode_ll));
                qrcode_bt_ll.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Posts the token to league/coupon/lists with the progress dialog shown; finish closes the
     * dialog whatever the outcome, and a failed request changes nothing else.
     */
    private void getQRCode() {
        try {
            showProgress();
            JSONObject o = new JSONObject();
            o.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "league/coupon/lists", o.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void onResponse(String response) {
                    try {
                        LeagueCodeBean leagueCodeBean = BstRequestClient.getInstance().getGson().fromJson(response, LeagueCodeBean.class);
                        if (leagueCodeBean.getCode() == 0) {
                            // An is_set of 1 shows the QR image and the buttons; any other value
                            // hides both and shows the v_noqrcode placeholder instead.
                            if (leagueCodeBean.getInfo().getIs_set() == 1) {
                                qrcode_iv.setVisibility(View.VISIBLE);
                                qrcode_bt_ll.setVisibility(View.VISIBLE);
                                v_noqrcode.setVisibility(View.GONE);
                                String content = "https://wechat.shop.example/alliancePay?shop_id="+ leagueCodeBean.getInfo().getQr_data().getShop_id()+"&agent_id="+ leagueCodeBean.getInfo().getQr_data().getAgent_id();
                                // The 244dp side is converted to pixels for the current screen
                                // density, so the bitmap stays square at the same on-screen size,
                                // drawn black on white.
                                Bitmap qrCodeBitmap = QrCodeUtils.createQRCodeBitmap(content, UIUtil.dip2px(LeagueQRCodeShowActivity.this,244), UIUtil.dip2px(LeagueQRCodeShowActivity.this,244),
                                        "UTF-8", "H", "0", Color.BLACK, Color.WHITE);
                                qrcode_iv.setImageBitmap(qrCodeBitmap);
                            } else {
                                qrcode_iv.setVisibility(View.GONE);
                                qrcode_bt_ll.setVisibility(View.GONE);
                                v_noqrcode.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A non-zero response code only shows the server's message; the views
                            // keep their previous state.
                            toast(leagueCodeBean.getMessage());
                        }
                    } catch (Exception e) {
                        // Parsing errors, or a null info or qr_data, end up here and are only
                        // printed.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_league_code_show;
    }

    /**
     * The bitmap takes the layout's current measured size, so the layout must already be laid out,
     * because Bitmap.createBitmap throws for a width or height of 0. ARGB_4444 uses 16 bits per
     * pixel.
     */
    public static Bitmap drawLayout(LinearLayout layout) {
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bitmap);
        layout.draw(c);
        return bitmap;
    }

    /**
     * A null bitmap shows the failure toast and writes nothing.
     */
    public void saveImageToGallery(Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        File mediaStorageDir;
        // With external storage mounted, files go to a bstqrcode folder inside the first directory
        // from getExternalMediaDirs; otherwise a fixed path built from the package name is used.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = new File(ApplicationUtil.getContext().getExternalMediaDirs()[0].getPath() + "/bstqrcode/");
        } else {
            mediaStorageDir = new File("/mnt/sdcard/Android/media" + ApplicationUtil.getContext().getPackageName() + "/bstqrcode/");
        }
        if (!mediaStorageDir.exists()) {
            // mkdir creates only the last path level, so the parent must already exist.
            mediaStorageDir.mkdir();
        }
        // The current time in milliseconds names the file, so each save makes a new file unless
        // two saves fall in the same millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(mediaStorageDir, fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 100 has no alpha channel, so transparent areas of the drawn layout
            // are not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
            // Returning here skips the media scan and the success toast when writing fails.
            return;
        }
        // The media-scanner broadcast is what makes the new file show up in gallery apps.
        Uri uri = Uri.fromFile(file);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        Toast.makeText(this, "已保存到本地相册", Toast.LENGTH_LONG).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        // Only LEAGUEVIP_COPON_DELALL is handled; it reloads the QR state, since removing the
        // coupons can change is_set.
        switch (event) {
            case LEAGUEVIP_COPON_DELALL:
                getQRCode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return from the coupon screen leaves the current QR state as it
        // is.
        if(resultCode!=Activity.RESULT_OK){
            return;
        }
        if(requestCode==REQUEST_ADDCOPON){
            getQRCode();
        }
    }
}

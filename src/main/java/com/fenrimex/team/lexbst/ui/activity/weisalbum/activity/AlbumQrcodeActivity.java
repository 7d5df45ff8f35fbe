/*
 * Shows a QR code for the "mId" member, built on the device from a URL carrying that id, along
 * with the member's avatar and name loaded from album/follow/number. The code bitmap is kept in a
 * field so the share row can pass the same image to ShareView. The share row is shown only when
 * the profile response has a non-empty qrcode value. Both the back button and the system back key
 * close with the bottom-out animation.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.utils.QrCodeUtils;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.model.AlbumPersonInfoBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * 维斯微相册-二维码
 */
public class AlbumQrcodeActivity extends BaseActivity implements View.OnClickListener {

    private String mId;
    private View share_ll;
    private ImageView user_portrait;
    private TextView username;
    /**
     * The generated QR image, shared as it is when share_ll is tapped.
     */
    private Bitmap bitmap;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        getPersonInfo();
    }

    private void initView() {
        mId = getIntent().getStringExtra("mId");
        ImageView qrcode = findViewById(R.id.qrcode);
        user_portrait = findViewById(R.id.user_portrait);
        username = findViewById(R.id.username);
        share_ll = findViewById(R.id.share_ll);
        findViewById(R.id.ll_back).setOnClickListener(this);
        share_ll.setOnClickListener(this);
        int deviceW = getResources().getDisplayMetrics().widthPixels;
        // The square side is screen width minus 196 dp. On a 1080 px wide screen at density 3, 196
        // dp is 588 px, which gives a 492 px code.
        int deviceH = deviceW - UIUtil.dip2px(this, 196);
        // Uses only mId, so the image is ready before the profile request returns.
        bitmap = QrCodeUtils.createQRCodeBitmap("https://qr.example/shopPicture?mid=" + mId, deviceH, deviceH, "UTF-8", "H", "0", Color.BLACK, Color.WHITE);
        qrcode.setImageBitmap(bitmap);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_album_qrcode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                // Zero enter animation for the page below, and this page slides out downward.
                overridePendingTransition( 0, R.anim.anim_activity_bottom_out);
                break;
            case R.id.share_ll:
                ShareView shareView = new ShareView(this, null);
                // Shares the already generated bitmap, not the server's qrcode value.
                shareView.showBitmap(bitmap, shareView.SHARE_BITMAP);
                break;
        }
    }


    /**
     * 获取用户信息
     */
    private void getPersonInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("mid", mId);
            BstRequestClient.getInstance().postNoFilt(this, "album/follow/number", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String jsonString) {
                    setPersonInfo(jsonString);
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
     * 设置个人信息
     */
    private void setPersonInfo(String jsonString) {
        try {
            // 获取状态码，0-正常，其他的-异常
            int code = BstRequestClient.getInstance().getGson().fromJson(jsonString, BaseBean.class).getCode();
            if (code == 0) {
                BaseBean<AlbumPersonInfoBean> baseInfo = BstRequestClient.getInstance().getGson().fromJson(jsonString,
                        new TypeToken<BaseBean<AlbumPersonInfoBean>>() {
                        }.getType());
                AlbumPersonInfoBean personInfoBean = baseInfo.getInfo();
                ImageUtil.loadImage(ApplicationUtil.getContext(), personInfoBean.getUser().getAvatar(), user_portrait);
                username.setText(personInfoBean.getUser().getUsername());
                // Only the qrcode field decides whether sharing is offered, even though the shared
                // image is built on the device. Before a successful response, share_ll keeps its
                // layout default.
                if (TextUtils.isEmpty(personInfoBean.getQrcode())) {
                    share_ll.setVisibility(View.GONE);
                } else {
                    share_ll.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Matches the ll_back path so the system back key also slides the page out downward.
        overridePendingTransition(0, R.anim.anim_activity_bottom_out);
    }
}

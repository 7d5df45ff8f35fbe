/*
 * Shows the promoter plan page. On creation it requests the share data for the current token. It
 * then renders the returned QR code URL as a bitmap in the image view and keeps the share link,
 * title, content and image for the share menu. The "more" button opens ShareView with those stored
 * values, but does nothing while the stored link is empty, as it is until a successful response
 * fills it. Back closes the page, and an OK result for request code 10011 from a screen this page
 * launched is passed back to the caller before the page closes.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.utils.QrCodeUtils;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.PromoterPlanBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;

import org.json.JSONObject;

public class PromoterPlanActivity extends BaseActivity implements View.OnClickListener {

    private ImageView qrcode_iv;
    private ShareView shareView;
    /**
     * Set only by a response with code 0 in getData; an empty share_url is what keeps the share
     * button inert before then.
     */
    private String share_url, share_title, share_content, share_images;

    /**
     * Passed to every ShareView this page creates; each share outcome is ignored.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int shareType) {

        }

        @Override
        public void shareCancle(int shareType) {

        }

        @Override
        public void shareFailed(int shareType) {

        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_promoter_plan;
    }

    @Override
    protected void beforeSetView() {
        // Views are bound before the dialog and the request, so the response handler finds
        // qrcode_iv already assigned.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initDialog();
        getData();
    }

    private void initView() {
        qrcode_iv = findViewById(R.id.qrcode_iv);
        ((TextView) findViewById(R.id.title_text)).setText("推广员计划");

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
    }

    private void initDialog() {
        shareView = new ShareView(this, shareBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                // Still empty before the response arrives or after a non-zero code, so such taps
                // do nothing.
                if (TextUtils.isEmpty(share_url)) {
                    return;
                }
                // initDialog already builds the view in beforeSetView; this only rebuilds it if it
                // is missing.
                if (shareView == null) {
                    shareView = new ShareView(PromoterPlanActivity.this, shareBack);
                }
                shareView.showUrl_Img(share_url, share_title, share_content, share_images, shareView.SHARE_URL_IMG);
                break;
            default:
                break;
        }
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The body carries only the session token.
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "market/commission/commissionShare", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        // Code 0 means success, and any other code toasts the server message.
                        // Exceptions inside the handler are only printed, leaving the QR image
                        // blank and the share button inert.
                        PromoterPlanBean bean = BstRequestClient.getInstance().getGson().fromJson(result, PromoterPlanBean.class);
                        if (bean.getCode() == 0) {
                            // The bitmap is 125dp on each side, converted to pixels for this
                            // screen by UIUtil.dip2px, and drawn black on white.
                            Bitmap bitmap = QrCodeUtils.createQRCodeBitmap(bean.getInfo().getQrcode_url(),
                                    UIUtil.dip2px(PromoterPlanActivity.this, 125), UIUtil.dip2px(PromoterPlanActivity.this, 125), "UTF-8", "H", "3", Color.BLACK, Color.WHITE);
                            qrcode_iv.setImageBitmap(bitmap);
                            // These four values are read back unchanged when the share button is
                            // tapped.
                            share_url = bean.getInfo().getShare_data().getShare_url();
                            share_title = bean.getInfo().getShare_data().getShare_title();
                            share_content = bean.getInfo().getShare_data().getShare_content();
                            share_images = bean.getInfo().getShare_data().getShare_images();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 10011:
                // Passes the success on to whoever started this page, then closes it.
                setResult(RESULT_OK);
                finish();

                break;
            default:
                break;
        }
    }

}

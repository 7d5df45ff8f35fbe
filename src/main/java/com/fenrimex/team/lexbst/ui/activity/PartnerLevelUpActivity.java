/*
 * Shows the promoter upgrade offer and starts its payment. When it opens, getData posts the user
 * token to partner/upgradeData, and setData shows the two yield percentages and the fee and keeps
 * the share fields. The share button hands those share fields to ShareView, so they stay null
 * until that first reply is parsed. The apply button calls levelUp, which posts to
 * partner/payforagent and, on code "0", opens PayOrderActivity with the order id and amount, then
 * closes this screen.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;

import org.json.JSONObject;

/**
 * One onClick handles the back, more and apply views, telling them apart by view id.
 */
public class PartnerLevelUpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The share fields are filled by setData and read by share.
     */
    private String share_url;
    private String share_text;
    private String share_title;
    private String share_img;
    private TextView new_promoter_tv;
    private TextView promoter_tv;
    private TextView apply_accept_tv;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_partnerlevelup;
    }


    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();

        initView();
        // Unlike levelUp, this load shows no progress dialog.
        getData();
    }

    private void initView() {
        new_promoter_tv = findViewById(R.id.new_promoter_tv);
        promoter_tv = findViewById(R.id.promoter_tv);
        apply_accept_tv = findViewById(R.id.apply_accept_tv);
        apply_accept_tv.setOnClickListener(this);

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                share();
                break;
            case R.id.apply_accept_tv:
                levelUp();
                break;
        }
    }

    private void share() {
        // Every ShareBack method is empty, so the outcome of a share is ignored.
        ShareView shareView = new ShareView(this, new ShareBack() {
            @Override
            public void shareSuccess(int type) {

            }

            @Override
            public void shareFailed(int type) {

            }

            @Override
            public void shareCancle(int type) {

            }
        });
        // The share is sent as a link with an image, using the SHARE_URL_IMG mode.
        shareView.showUrl_Img(share_url, share_title, share_text, share_img, shareView.SHARE_URL_IMG);
    }

    private void getData() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());

            // This request passes an empty string where the driver-detail request passes a
            // getMd5Str result.
            BstRequestClient.getInstance().postNoFilt(this, "partner/upgradeData",
                    obj.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            setData(response);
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

    private void setData(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // The code is compared as the string "0". "info" is then read as a nested object, not
            // re-parsed from a string.
            if ("0".equals(obj.getString("code"))) {
                obj = obj.getJSONObject("info");
                String novice_promoter_yield = obj.getString("novice_promoter_yield");
                String novice_promoter = obj.getString("novice_promoter");
                String upgrade_fee = obj.getString("upgrade_fee");
                share_url = obj.getString("share_url");
                share_text = obj.getString("share_text");
                share_title = obj.getString("share_title");
                share_img = obj.getString("share_img");



                // "%%" prints a literal percent sign, so a yield of "5" is shown as "5%".
                new_promoter_tv.setText(String.format("%s%%",novice_promoter_yield));
                promoter_tv.setText(String.format("%s%%",novice_promoter));
                // The fee goes into the button label, so "99" appears as ¥99 in brackets.
                apply_accept_tv.setText(String.format("立即升级 (¥%s)",upgrade_fee));

            } else {
                toast(obj.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void levelUp() {
        try {
            // The dialog opened here is closed only in the finish callback.
            showProgress();
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(this, "partner/payforagent",
                    obj.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // On success the payment screen gets the order id, the amount, the
                                // title and type "6".
                                if ("0".equals(obj.getString("code"))) {
                                    obj = obj.getJSONObject("info");
                                    String orderId = obj.getString("oid");
                                    String amount = obj.getString("amount");
                                    Intent intent = new Intent(PartnerLevelUpActivity.this, PayOrderActivity.class);
                                    intent.putExtra("amount", amount);
                                    intent.putExtra("orderId", orderId);
                                    intent.putExtra("title", "推广员升级");
                                    intent.putExtra("type", "6");
                                    startActivity(intent);
                                    // This screen is closed so going back from payment does not
                                    // return to the offer.
                                    PartnerLevelUpActivity.this.finish();
                                } else {
                                    // A non-zero code shows the server message, and the user stays
                                    // on the offer.
                                    toast(obj.getString("message"));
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

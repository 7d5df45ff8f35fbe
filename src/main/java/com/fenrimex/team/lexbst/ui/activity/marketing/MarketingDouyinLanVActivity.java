/*
 * Shows a paid marketing offer page, picking one of two variants from the "type" extra ("1" or
 * "2"). On start it fetches the fee, backdrop image and share data from "marketing/apply/fee", and
 * separately caches customer-service contacts. The fields those callbacks fill (fee, share_*, the
 * contact strings) are what the click handlers read. An empty field means the data has not
 * arrived, so a tap starts the request again instead of acting. The "open" button hands fee and
 * type to MarketingLanvOpenActivity.
 */
package com.fenrimex.team.lexbst.ui.activity.marketing;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.marketing.bean.MarketingDouyinLanvBean;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.CustomerServerView;
import com.fenrimex.team.lexbst.ui.activity.vote.model.CustomerServerData;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.json.JSONObject;

public class MarketingDouyinLanVActivity extends BaseActivity implements View.OnClickListener {
    private TextView open;
    /**
     * Read from the intent in initView. "1" and "2" choose the button colour and which half of the
     * fee response is used. Any other value leaves the layout colours, fee and share data
     * untouched.
     */
    private String type;
    private ImageView lanv_bg;
    private CustomerServerView customerServerView;//客服
    private ShareView shareView;//分享出去
    /**
     * Starts empty so the open button fetches the price instead of navigating until setData stores
     * a fee.
     */
    private String fee = "";

    /**
     * These share fields stay null until a successful fee response for type "1" or "2" fills them.
     */
    private String share_url;
    private String share_title;
    private String share_text;
    private String share_image;

    /**
     * The contact fields start empty. The consult tap treats an empty qrcode or tel as not loaded;
     * wx_account is not checked.
     */
    private String qrcode_kefu = "";
    private String tel_kefu = "";
    private String wx_account = "";

    /**
     * All three callbacks are empty, so the outcome of a share does not change this screen.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int sharetag) {

        }

        @Override
        public void shareFailed(int sharetag) {

        }

        @Override
        public void shareCancle(int sharetag) {

        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_marketing_douyin_lanv;
    }

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);//将状态栏背景设置为透明
        // initView runs first because setData reads type and writes into open and lanv_bg.
        // getKefu(false) only preloads the contacts without opening the dialog.
        initView();
        initDialog();
        getData();
        getKefu(false);
    }

    private void initView() {
        type = getIntent().getStringExtra("type");
        open = (TextView) findViewById(R.id.open);
        lanv_bg = (ImageView) findViewById(R.id.lanv_bg);
        TextView zixun = (TextView) findViewById(R.id.zixun);
        findViewById(R.id.zixun).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        open.setOnClickListener(this);

        // The existing shape backgrounds are recoloured in place, and both buttons get the same
        // colour for a given type.
        GradientDrawable openBg = (GradientDrawable) open.getBackground();
        GradientDrawable zixunBg = (GradientDrawable) zixun.getBackground();
        if ("1".equals(type)) {
            openBg.setColor(Color.parseColor("#FF7629F0"));
            zixunBg.setColor(Color.parseColor("#FF7629F0"));
        } else if ("2".equals(type)) {
            openBg.setColor(Color.parseColor("#FFFEA754"));
            zixunBg.setColor(Color.parseColor("#FFFEA754"));
        }

    }

    private void initDialog() {
        customerServerView = new CustomerServerView(this);
        shareView = new ShareView(this, shareBack);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zixun://咨询
                // With contacts missing, this refetches with showKeFu true, so the dialog opens
                // when the response arrives. Otherwise the cached values are shown at once.
                if (TextUtils.isEmpty(qrcode_kefu) || TextUtils.isEmpty(tel_kefu)) {
                    getKefu(true);
                } else {
                    customerServerView.show(qrcode_kefu, tel_kefu, wx_account);
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                if (shareView == null) {
                    shareView = new ShareView(this, shareBack);
                }
                // Before share data is loaded, this tap does nothing.
                if (!TextUtils.isEmpty(share_url)) {
                    shareView.showUrl_Img(share_url, share_title, share_text, share_image, shareView.SHARE_URL_IMG);
                }
                break;
            case R.id.open:
                // An empty fee means the price has not loaded. The tap only re-requests it, and
                // the user must tap again to open the next screen.
                if (TextUtils.isEmpty(fee)) {
                    getData();
                } else {
                    Intent intent = new Intent(this, MarketingLanvOpenActivity.class);
                    intent.putExtra("fee", fee);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
                break;
        }
    }

    // 加V-价格
    private void getData() {
        try {
            JSONObject json = new JSONObject();
            // The body carries only the token. MarketingLanvOpenActivity.getPrice posts the same
            // request.
            json.put("token", HUtils.getToken());
            // 请求
            BstRequestClient.getInstance().postNoFilt(this, "marketing/apply/fee",
                    json.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {

                            setData(result);
                        }

                        // Failure is ignored, so fee stays empty and the next open tap retries.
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
     * Parses the response with Gson and applies it only when code is 0. For example, with type "1"
     * and a douyin fee of "300", the button reads "立即付费开通（300/年）". A missing nested object throws,
     * the exception is caught, and assignments made before it remain.
     */
    private void setData(String result) {
        try {
            MarketingDouyinLanvBean marketingDouyinLanvBean = BstRequestClient.getInstance().getGson().fromJson(result, MarketingDouyinLanvBean.class);
            if (marketingDouyinLanvBean.getCode() == 0) {
                if ("1".equals(type)) {
                    ImageUtil.loadImage(ApplicationUtil.getContext(), marketingDouyinLanvBean.getInfo().getDouyin_bg(), lanv_bg);
                    fee = marketingDouyinLanvBean.getInfo().getData().getDouyin_fee();
                    open.setText("立即付费开通（" + fee + "/年）");
                    share_url = marketingDouyinLanvBean.getInfo().getDouyin().getShare_url();
                    share_title = marketingDouyinLanvBean.getInfo().getDouyin().getShare_title();
                    share_text = marketingDouyinLanvBean.getInfo().getDouyin().getShare_text();
                    share_image = marketingDouyinLanvBean.getInfo().getDouyin().getShare_image();
                } else if ("2".equals(type)) {
                    ImageUtil.loadImage(ApplicationUtil.getContext(), marketingDouyinLanvBean.getInfo().getCailing_bg(), lanv_bg);
                    fee = marketingDouyinLanvBean.getInfo().getData().getCailing_fee();
                    open.setText("立即付费开通（" + fee + "/首）");
                    share_url = marketingDouyinLanvBean.getInfo().getCailing().getShare_url();
                    share_title = marketingDouyinLanvBean.getInfo().getCailing().getShare_title();
                    share_text = marketingDouyinLanvBean.getInfo().getCailing().getShare_text();
                    share_image = marketingDouyinLanvBean.getInfo().getCailing().getShare_image();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 网络-客服
    private void getKefu(boolean showKeFu) {
        try {
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            // The contact lookup depends on the selected location's area code as well as the
            // token.
            json.put("area_code", HUtils.getLocAreacodeSelect());
            //请求
            BstRequestClient.getInstance().postNoFilt(this, "share/getkefu_1",
                    json.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                CustomerServerData customerServerData = BstRequestClient.getInstance().getGson().fromJson(result, CustomerServerData.class);
                                if (customerServerData.getCode() == 0) {
                                    qrcode_kefu = customerServerData.getInfo().getData().getQrcode();
                                    tel_kefu = customerServerData.getInfo().getData().getTel();
                                    wx_account = customerServerData.getInfo().getData().getWx_account();
                                    // Only consult taps pass true. The startup call just fills the
                                    // cache.
                                    if (showKeFu) {
                                        customerServerView.show(qrcode_kefu, tel_kefu, wx_account);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Failure is silent, so the contact fields stay empty and the next consult
                        // tap fetches again.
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

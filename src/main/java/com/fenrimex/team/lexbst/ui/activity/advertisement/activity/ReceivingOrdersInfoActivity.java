/*
 * Shows the detail of one received advertisement order, chosen by the "order_id" extra.
 * beforeSetView binds the views, creates the QR-code dialog, then posts
 * advertisement/pushOrderInfo; the response goes to setData, which fills the screen. setData also
 * stores content, video, video_cover and qrcode, which the click handlers read later. push_status
 * sets the mode: "0" shows the confirm button, and "1" with a QR list shows the group code.
 * Confirming posts advertisement/pushOrderSubmit; on success it shows the code, reloads the
 * details and posts OrderRefreshEvent(3).
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.ReceivingOrdersInfoPhotoAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.ReceivingOrdersInfoBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.event.OrderRefreshEvent;
import com.fenrimex.team.lexbst.ui.activity.advertisement.widget.GroupQRCodeDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.HorizontalRecycleView;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumVideoPlayActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.ClickUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReceivingOrdersInfoActivity extends BaseActivity implements View.OnClickListener {
    private String order_id;
    private CircleImageView civ_avatar;
    private TextView tv_user_name;
    private TextView tv_ad_content;
    private HorizontalRecycleView hrv_photo;
    private TextView tv_area;
    private TextView tv_price;
    private TextView tv_customer;
    private TextView tv_remarks_content;
    private TextView tv_total_price;
    private TextView tv_discount_content;
    private TextView tv_payment;
    private View tv_confirm_order;
    private CircleImageView civ_pay_user_avatar;
    private TextView tv_pay_user_name;
    private View tv_pay_user_identity;
    /**
     * The photo adapter's data list is also handed to ImageZoom, so taps open the same images the
     * strip shows.
     */
    private ReceivingOrdersInfoPhotoAdapter photoAdapter;
    /**
     * This holds the raw ad text, without the "复制" suffix shown on screen. A tap on tv_ad_content
     * copies it to the clipboard.
     */
    private String content;
    private View fl_video;
    private ImageView iv_video;
    /**
     * setData sets video and video_cover on each load, and the fl_video click hands them to the
     * player screen.
     */
    private String video;
    private String video_cover;
    private View tv_code;
    private ImageView iv_code;
    /**
     * This holds the QR-code list from the latest setData, and confirmOrder reuses it before the
     * reload returns.
     */
    private List<String> qrcode;
    private GroupQRCodeDialog qrCodeDialog;
    private TextView tv_area_discount;
    private TextView tv_customer_identity;
    private TextView tv_customer_title;
    private TextView tv_customer_name;
    private CircleImageView civ_customer_avatar;
    private View ll_more;
    private TextView tv_phone;

    public static void getInstance(Context context,String order_id){
        Intent intent = new Intent(context, ReceivingOrdersInfoActivity.class);
        intent.putExtra("order_id", order_id);
        context.startActivity(intent);
    }
    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        order_id = getIntent().getStringExtra("order_id");
        initView();
        // The dialog is created before the request so that setData and confirmOrder can call
        // setCode on it.
        initDialog();
        getInfoData();
    }

    private void initDialog() {
        qrCodeDialog = new GroupQRCodeDialog(this);
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("接单详情");
        findViewById(R.id.ll_back).setOnClickListener(this);
        ll_more = findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);

        civ_avatar = findViewById(R.id.civ_avatar);
        tv_user_name = findViewById(R.id.tv_user_name);
        civ_customer_avatar = findViewById(R.id.civ_customer_avatar);
        tv_customer_name = findViewById(R.id.tv_customer_name);
        tv_customer_identity = findViewById(R.id.tv_customer_identity);
        tv_ad_content = findViewById(R.id.tv_ad_content);
        tv_ad_content.setOnClickListener(this);
        hrv_photo = findViewById(R.id.hrv_photo);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        hrv_photo.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoAdapter = new ReceivingOrdersInfoPhotoAdapter();
        photoAdapter.bindToRecyclerView(hrv_photo);
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // ImageZoom receives the tapped position and the full list, so it opens on the
                // tapped photo.
                ImageZoom.show(ApplicationUtil.getContext(),position,photoAdapter.getData() );
            }
        });
        tv_area = findViewById(R.id.tv_area);
        tv_price = findViewById(R.id.tv_price);
        tv_customer_title = findViewById(R.id.tv_customer_title);
        tv_customer = findViewById(R.id.tv_customer);
        tv_code = findViewById(R.id.tv_code);
        iv_code = findViewById(R.id.iv_code);
        iv_code.setOnClickListener(this);
        tv_remarks_content = findViewById(R.id.tv_remarks_content);
        tv_total_price = findViewById(R.id.tv_total_price);
        tv_discount_content = findViewById(R.id.tv_discount_content);
        tv_payment = findViewById(R.id.tv_payment);
        tv_confirm_order = findViewById(R.id.tv_confirm_order);
        tv_confirm_order.setOnClickListener(this);
        fl_video = findViewById(R.id.fl_video);
        fl_video.setOnClickListener(this);
        iv_video = findViewById(R.id.iv_video);
        tv_area_discount = findViewById(R.id.tv_area_discount);
        civ_pay_user_avatar = findViewById(R.id.civ_pay_user_avatar);
        tv_pay_user_name = findViewById(R.id.tv_pay_user_name);
        tv_pay_user_identity = findViewById(R.id.tv_pay_user_identity);
        tv_phone = findViewById(R.id.tv_phone);
        tv_phone.setOnClickListener(this);
    }

    private void getInfoData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", order_id);
            // The finish and failed callbacks are empty. On a network failure the screen keeps the
            // defaults from its layout.
            BstRequestClient.getInstance().postNoFilt(this, "advertisement/pushOrderInfo", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void finish() {

                }

                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData(String result) {
        try {
            // The response is parsed twice. The first, untyped pass only reads the code. Only when
            // the code is 0 is it parsed again with a TypeToken, so that getInfo() yields a
            // ReceivingOrdersInfoBean. An exception at any step, such as a null info, jumps to the
            // outer catch and leaves the remaining views unfilled.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (baseBean.getCode() == 0) {
                Type type = new TypeToken<BaseBean<ReceivingOrdersInfoBean>>() {
                }.getType();
                baseBean = BstRequestClient.getInstance().getGson().fromJson(result, type);
                ReceivingOrdersInfoBean info = (ReceivingOrdersInfoBean) baseBean.getInfo();
                ImageUtil.loadHeadImage(this, info.getCustomer_avatar(), civ_avatar);
                tv_user_name.setText(info.getCustomer_name());
                // The service row is only ever made visible here; when no service avatar comes
                // back, its visibility is whatever the layout sets.
                if (!TextUtils.isEmpty(info.getService_avatar())) {
                    civ_customer_avatar.setVisibility(View.VISIBLE);
                    tv_customer_name.setVisibility(View.VISIBLE);
                    tv_customer_identity.setVisibility(View.VISIBLE);
                    ImageUtil.loadHeadImage(this, info.getService_avatar(), civ_customer_avatar);
                    tv_customer_name.setText(info.getService_name());
                }
                // When is_evaluate_available is "1", the pay-user row repeats the customer's
                // avatar and name. Otherwise it shows the payer if there is a payer avatar, and
                // hides the row if not.
                if ("1".equals(info.getIs_evaluate_available())) {
                    civ_pay_user_avatar.setVisibility(View.VISIBLE);
                    tv_pay_user_name.setVisibility(View.VISIBLE);
                    tv_pay_user_identity.setVisibility(View.VISIBLE);
                    ImageUtil.loadHeadImage(this, info.getCustomer_avatar(), civ_pay_user_avatar);
                    tv_pay_user_name.setText(info.getCustomer_name());
                }else {
                    if (!TextUtils.isEmpty(info.getPay_user_avatar())) {
                        civ_pay_user_avatar.setVisibility(View.VISIBLE);
                        tv_pay_user_name.setVisibility(View.VISIBLE);
                        tv_pay_user_identity.setVisibility(View.VISIBLE);
                        ImageUtil.loadHeadImage(this, info.getPay_user_avatar(), civ_pay_user_avatar);
                        tv_pay_user_name.setText(info.getPay_user_username());
                    }else {
                        civ_pay_user_avatar.setVisibility(View.GONE);
                        tv_pay_user_name.setVisibility(View.GONE);
                        tv_pay_user_identity.setVisibility(View.GONE);
                    }
                }

                content = info.getContent();
                // "复制" is appended after the content. The span from content.length() to
                // content.length()+2 covers exactly those two characters and colors them
                // withdrawal_color. A null content throws at content.length(), and the outer catch
                // swallows it.
                SpannableStringBuilder spanText = new SpannableStringBuilder(content + "复制");
                spanText.setSpan(new CharacterStyle() {
                    @Override
                    public void updateDrawState(TextPaint tp) {
                        tp.setColor(ContextCompat.getColor(ReceivingOrdersInfoActivity.this,R.color.withdrawal_color));
                    }
                }, content.length(),content.length()+2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_ad_content.setText(spanText);

                video_cover = info.getVideo_cover();
                video = info.getVideo();
                List<String> image = info.getImage();
                // Images take priority. A non-empty image list shows the photo strip and hides the
                // video frame. Otherwise the video frame shows with its cover, even when video is
                // empty, and then a tap on it does nothing.
                if (image != null && image.size() > 0) {
                    hrv_photo.setVisibility(View.VISIBLE);
                    fl_video.setVisibility(View.GONE);
                    photoAdapter.setNewData(image);
                } else {
                    hrv_photo.setVisibility(View.GONE);
                    fl_video.setVisibility(View.VISIBLE);
                    ImageUtil.loadImageMemory(this, video_cover, iv_video);
                }
                tv_area.setText(info.getTeam_name());
                // Only an is_customize of "0" shows the price as sent; any other value appends
                // "元", so "100" shows as "100元".
                if ("0".equals(info.getIs_customize())) {
                    tv_price.setText(info.getPrice());
                } else {
                    tv_price.setText(String.format("%s元", info.getPrice()));
                }
                if (!TextUtils.isEmpty(info.getCustomer_service_name())) {
                    tv_customer_title.setVisibility(View.VISIBLE);
                    tv_customer.setVisibility(View.VISIBLE);
                    tv_customer.setText(info.getCustomer_service_name());
                }
                String push_status = info.getPush_status();
                qrcode = info.getQrcode();
                // The code is shown only when the list is non-empty and push_status is "1". Only
                // the first entry is used, both for the thumbnail and for the dialog.
                if (qrcode != null && qrcode.size() > 0 && "1".equals(push_status)) {
                    iv_code.setVisibility(View.VISIBLE);
                    tv_code.setVisibility(View.VISIBLE);
                    ImageUtil.loadImageMemory(this, qrcode.get(0), iv_code);
                    qrCodeDialog.setCode(qrcode.get(0));
                }
                // A push_status of "0" shows the confirm button and hides the more-menu. Any other
                // value, including null, does the reverse.
                tv_confirm_order.setVisibility("0".equals(push_status) ? View.VISIBLE : View.GONE);
                ll_more.setVisibility("0".equals(push_status) ? View.GONE : View.VISIBLE);
                tv_remarks_content.setText(info.getRemark());
                // Posting waits until the new text has been laid out, so that getLineCount
                // reflects it. Multi-line remarks align to the start, and a single line aligns to
                // the end.
                tv_remarks_content.post(new Runnable() {
                    @Override
                    public void run() {
                        int lineCount = tv_remarks_content.getLineCount();
                        if (lineCount>1){
                            tv_remarks_content.setGravity(Gravity.START);
                        }else {
                            tv_remarks_content.setGravity(Gravity.END);
                        }
                    }
                });
                tv_total_price.setText(String.format("¥%s", info.getTotal_price()));
                tv_discount_content.setText(info.getGive_info());
                tv_payment.setText(String.format("¥%s", info.getActual_price()));
                String discount_proportion = info.getDiscount_proportion();
                // A proportion of "8" shows as "8折". The value "10" hides the label.
                tv_area_discount.setText(String.format("%s折", discount_proportion));
                tv_area_discount.setVisibility("10".equals(discount_proportion) ? View.GONE : View.VISIBLE);
                // The phone click handler dials whatever text this sets.
                tv_phone.setText(info.getContact_phone());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_receiving_orders_info;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.tv_confirm_order) {
            // Ignores a tap that comes within ClickUtils' interval of the last one; confirmOrder
            // also disables the button while its request runs.
            if (!ClickUtils.isFastClick()) {
                return;
            }
            confirmOrder();
        } else if (v.getId() == R.id.tv_ad_content) {
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the raw content is copied, not the "复制" suffix.
            ClipData mClipData = ClipData.newPlainText("simple text copy", content);
            if (clip != null) {
                clip.setPrimaryClip(mClipData);
                // The toast appears only when the clipboard service was found.
                toast("已复制到剪切板！");
            }
        } else if (v.getId() == R.id.iv_code) {
            if (qrCodeDialog != null) {
                qrCodeDialog.show();
            }
        } else if (v.getId() == R.id.fl_video) {
            if (!TextUtils.isEmpty(video)) {
                Intent intent = new Intent(this, AlbumVideoPlayActivity.class);
                intent.putExtra("videoUrl", video);
                intent.putExtra("cover", video_cover);
                startActivity(intent);
                // Videos are released and saved progress is cleared after starting
                // AlbumVideoPlayActivity, so playback does not carry over into the player screen.
                JzvdStdVideo.releaseAllVideos();
                Jzvd.clearSavedProgress(this,null);
            }
        }else if (v.getId() == R.id.ll_more){
            startActivity(new Intent(this, AlbumHomeActivity.class));
        }else if (v.getId() == R.id.tv_phone){
            // The number comes from the view text, so an empty contact phone opens no dialog.
            requestPhone(tv_phone.getText().toString());
        }
    }

    private void requestPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            showPhoneDialog(phone);
        }
    }

    private void showPhoneDialog(String phone) {
        TelephoneDialog telephoneDialog = new TelephoneDialog(this, phone);
        telephoneDialog.show();
    }

    private void confirmOrder() {
        try {
            tv_confirm_order.setEnabled(false);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", order_id);
            BstRequestClient.getInstance().postNoFilt(this, "advertisement/pushOrderSubmit", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void finish() {
                    // finish() turns the button back on after every request, whatever its result.
                    tv_confirm_order.setEnabled(true);
                }

                @Override
                public void onResponse(String result) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                        // On code 0 the code is shown at once from the qrcode kept by the last
                        // setData. Then the button is hidden, the details are reloaded so that the
                        // push_status-driven views match the server, and OrderRefreshEvent(3) is
                        // posted.
                        if (baseBean.getCode() == 0) {
                            // Before confirming, setData skipped showing this code because
                            // push_status was not "1".
                            if (qrcode != null && qrcode.size() > 0) {
                                iv_code.setVisibility(View.VISIBLE);
                                tv_code.setVisibility(View.VISIBLE);
                                ImageUtil.loadImageMemory(ReceivingOrdersInfoActivity.this, qrcode.get(0), iv_code);
                                qrCodeDialog.setCode(qrcode.get(0));
                                qrCodeDialog.show();
                            }
                            tv_confirm_order.setVisibility(View.GONE);
                            // The reload runs setData again, which replaces qrcode and resets the
                            // visibility of the confirm button and the more-menu.
                            getInfoData();
                            EventBus.getDefault().post(new OrderRefreshEvent(3));
                        }
                        // The server message is toasted for success and failure codes alike.
                        ToastUtil.showShortToast(baseBean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

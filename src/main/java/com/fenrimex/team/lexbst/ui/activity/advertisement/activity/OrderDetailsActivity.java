/*
 * Shows one advertising order by id and lets the user share a payment request for it or pay it.
 * beforeSetView reads order_id from the intent, builds the views and the share dialog, then
 * requests "advertisement/orderInfo". The response fills the cover image, the delivery areas
 * (collapsible beyond three), the prices, the QR code, the phone number and the remark. It also
 * stores area_list and actual_price, which the expand toggle and the share message read later. The
 * confirm button requests "advertisement/pay" and opens a SurePayView. A successful payment closes
 * this screen, posts an OrderRefreshEvent and opens PaymentSucceedActivity.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.DeliveryAreaAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.AdvertisingOrderInfoBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.AdvertisingPayInfoBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeliveryAreaBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.event.OrderRefreshEvent;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.ShareBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.SurePayView;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @Description: 订单详情
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RoundImageView riv_bg;
    private TextView tv_info_name;
    private TextView tv_photo_num;
    /**
     * Set only by the detail response and read by the expand toggle. The adapter shows either all
     * of it or its first three entries.
     */
    private List<DeliveryAreaBean> area_list;
    private DeliveryAreaAdapter areaAdapter;
    private View ll_open_more;
    private ImageView tv_open_more;
    /**
     * True while the area list is collapsed to its first three entries with the down arrow
     * showing. False while every area is shown.
     */
    private boolean down;
    private TextView tv_total_price;
    private TextView tv_discount_content;
    private TextView tv_payment;
    private ImageView iv_code;
    private TextView tv_phone_num;
    private TextView tv_remarks_content;
    private View iv_video;
    /**
     * Taken from the intent extra, with 0 if missing. Sent as id to orderInfo and pay, and as
     * target_id to the share request.
     */
    private int order_id;
    private ShareView shareView;
    /**
     * The payable amount string from the detail response, inserted into the share message. It
     * stays null until that response arrives.
     */
    private String actual_price;

    public static void getInstance(Context context, int order_id) {
        Intent toAty = new Intent(context, OrderDetailsActivity.class);
        toAty.putExtra("order_id", order_id);
        context.startActivity(toAty);
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // A caller that skips getInstance leaves the extra missing, and the id falls back to 0.
        order_id = getIntent().getIntExtra("order_id", 0);
        initView();
        // The share dialog is created up front, so the share response can show it directly.
        initDialog();
        getOrderDetail();
    }

    private void initDialog() {
        shareView = new ShareView(this, shareBack);
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("订单详情");

        findViewById(R.id.ll_more).setVisibility(View.GONE);

        riv_bg = findViewById(R.id.riv_bg);
        tv_info_name = findViewById(R.id.tv_info_name);
        tv_photo_num = findViewById(R.id.tv_photo_num);

        RecyclerView rv_delivery_area = findViewById(R.id.rv_delivery_area);
        rv_delivery_area.setLayoutManager(new LinearLayoutManager(this));
        areaAdapter = new DeliveryAreaAdapter();
        areaAdapter.bindToRecyclerView(rv_delivery_area);

        ll_open_more = findViewById(R.id.ll_open_more);
        ll_open_more.setOnClickListener(this);
        tv_open_more = findViewById(R.id.tv_open_more);

        tv_total_price = findViewById(R.id.tv_total_price);
        tv_discount_content = findViewById(R.id.tv_discount_content);
        tv_payment = findViewById(R.id.tv_payment);
        iv_code = findViewById(R.id.iv_code);
        tv_phone_num = findViewById(R.id.tv_phone_num);
        tv_remarks_content = findViewById(R.id.tv_remarks_content);
        iv_video = findViewById(R.id.iv_video);

        findViewById(R.id.tv_clear).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_details;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.ll_open_more) {
            // The toggle does something only when there are more than three areas. With 5 areas,
            // the first tap shows all 5 with the up arrow, and the next tap returns to the first 3
            // with the down arrow.
            if (area_list.size() > 3) {
                if (down) {
                    down = false;
                    areaAdapter.setNewData(area_list);
                    tv_open_more.setImageResource(R.drawable.icon_open_more_up);
                } else {
                    down = true;
                    // subList is a view backed by area_list, so it shows the same objects without
                    // copying them.
                    areaAdapter.setNewData(area_list.subList(0, 3));
                    tv_open_more.setImageResource(R.drawable.icon_open_more_down);
                }
            }
        } else if (v.getId() == R.id.tv_clear) {
            getShareData();
        } else if (v.getId() == R.id.tv_confirm) {
            payOrder();
        }
    }

    /**
     * 获取分享数据
     */
    private void getShareData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "4");
            jsonObject.put("id", "170");
            jsonObject.put("target_id", order_id); // 报单 ID
            jsonObject.put("token", HUtils.getToken());
            // The response supplies the image and link for the share sheet.
            BstRequestClient.getInstance().postNoFilt(OrderDetailsActivity.this, "share/shares", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        ShareBean shareBean = BstRequestClient.getInstance().getGson().fromJson(response, ShareBean.class);
                        if (shareBean.getCode() == 0) {
                            String img = shareBean.getInfo().getImg();
                            String href = shareBean.getInfo().getHref();
                            // The sheet opens only when an image is returned. Its message is the
                            // user name, then "希望您支付", the actual price and "元", and its title is
                            // the order content currently on screen.
                            if (!TextUtils.isEmpty(img)) {
                                shareView.showUrl_Img(href, HUtils.getUserName() + "希望您支付" + actual_price + "元", tv_info_name.getText().toString(), img, shareView.SHARE_URL_IMG);
                            }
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
     * 支付
     */
    private void payOrder() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", order_id);
            BstRequestClient.getInstance().postNoFilt(OrderDetailsActivity.this, "advertisement/pay", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        // On success the typed payment info opens the pay dialog. Otherwise the
                        // server's message is shown as a toast.
                        if (baseBean.getCode() == 0) {
                            BaseBean<AdvertisingPayInfoBean> info = BstRequestClient.getInstance().getGson().fromJson(response,
                                    new TypeToken<BaseBean<AdvertisingPayInfoBean>>() {
                                    }.getType());
                            showPayView(info.getInfo());
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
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
                    // The progress indicator is closed here after success or failure.
                    closeProgress();
                }
            });
        } catch (Exception e) {
            // If building the JSON throws, no request is sent and finish never runs, so the
            // progress indicator is closed here instead.
            closeProgress();
        }
    }

    /**
     * 支付弹框
     */
    private void showPayView(AdvertisingPayInfoBean info) {
        // The order id, title and amount come from the pay response.
        SurePayView surePayView = new SurePayView(this, info.getOrder_id(), info.getTitle(), info.getAmount(),false);
        surePayView.setPaySucListner(new SurePayView.PaySucListner() {
            @Override
            public void paySuc() {
                // finish() only schedules the close, so this activity is still a valid context for
                // the event post and the launch that follow.
                finish();
                // Subscribers receive a refresh event with the value 4 after a payment succeeds.
                EventBus.getDefault().post(new OrderRefreshEvent(4));
                PaymentSucceedActivity.getInstance(OrderDetailsActivity.this, info.getAmount());
            }
        });
        surePayView.show();
    }

    /**
     * 获取订单详情
     */
    private void getOrderDetail() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", order_id);
            BstRequestClient.getInstance().postNoFilt(OrderDetailsActivity.this, "advertisement/orderInfo", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<AdvertisingOrderInfoBean> info = BstRequestClient.getInstance().getGson().fromJson(response,
                                    new TypeToken<BaseBean<AdvertisingOrderInfoBean>>() {
                                    }.getType());
                            AdvertisingOrderInfoBean orderInfoBean = info.getInfo();

                            String video_cover = orderInfoBean.getVideo_cover();
                            List<String> imgs = orderInfoBean.getImage();
                            // An order with images shows its first image and their count, so 3
                            // images gives "共3张" and the video marker is hidden. An order without
                            // images shows the video cover with a count of 1 and shows the marker.
                            if (imgs != null && imgs.size() > 0) {
                                ImageUtil.loadImageMemory(OrderDetailsActivity.this, imgs.get(0), riv_bg);
                                tv_photo_num.setText(String.format(Locale.CHINA, "共%d张", imgs.size()));
                                iv_video.setVisibility(View.GONE);
                            } else {
                                ImageUtil.loadImageMemory(OrderDetailsActivity.this, video_cover, riv_bg);
                                tv_photo_num.setText(String.format(Locale.CHINA, "共%d张", 1));
                                iv_video.setVisibility(View.VISIBLE);
                            }
                            tv_info_name.setText(orderInfoBean.getContent());

                            // 配送区域
                            area_list = orderInfoBean.getArea_list();
                            // More than three areas shows the toggle and starts collapsed. With 2
                            // areas the toggle is hidden and both are listed.
                            if (area_list.size() > 3) {
                                ll_open_more.setVisibility(View.VISIBLE);
                                down = true;
                                areaAdapter.setNewData(area_list.subList(0, 3));
                            } else {
                                ll_open_more.setVisibility(View.GONE);
                                areaAdapter.setNewData(area_list);
                            }

                            // Prices are the server's strings with "¥" in front, and no number
                            // formatting is applied.
                            tv_total_price.setText(String.format("¥%s", orderInfoBean.getTotal_price()));

                            actual_price = orderInfoBean.getActual_price();
                            tv_payment.setText(String.format("¥%s", orderInfoBean.getActual_price()));

                            List<String> qrcodes = orderInfoBean.getQrcode();
                            if (qrcodes != null && qrcodes.size() > 0) {
                                // The QR image is loaded only when the list has an entry.
                                // Otherwise iv_code keeps whatever its layout gives it.
                                ImageUtil.loadImageMemory(OrderDetailsActivity.this, qrcodes.get(0), iv_code);
                            }

                            tv_phone_num.setText(orderInfoBean.getContact_phone());
                            tv_remarks_content.setText(orderInfoBean.getRemark());

                            // The line count is only known after the new text is laid out, so the
                            // check is queued on the view. A remark that wraps aligns to the
                            // start, and a one-line remark aligns to the end.
                            tv_remarks_content.post(new Runnable() {     // 我们通过上面的结果将刚刚 textView 的 post 到队列尾部
                                @Override
                                public void run() {
                                    // 这个地方来检查 textView 的行数，有结果来判断如何显示
                                    if (tv_remarks_content.getLineCount() > 1) {
                                        tv_remarks_content.setGravity(Gravity.START);
                                    } else {
                                        tv_remarks_content.setGravity(Gravity.END);
                                    }
                                }
                            });
                            tv_discount_content.setText(orderInfoBean.getGive_info());
                        } else {
                            // A non-zero code leaves the screen unfilled and shows the server's
                            // message as a toast.
                            ToastUtil.showShortToast(baseBean.getMessage());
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
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
        }
    }

    /**
     * Shows a toast for each share outcome: success, failure or cancel. The int argument is not
     * used.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int t) {//分享成功
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int t) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int t) {
            ToastUtil.showShortToast("分享取消");
        }
    };
}

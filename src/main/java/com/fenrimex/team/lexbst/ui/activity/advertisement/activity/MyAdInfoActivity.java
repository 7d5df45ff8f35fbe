/*
 * Shows the details of one advertising order, looked up by id, and offers the actions that fit the
 * order's status string. getInstance passes the id as an extra. beforeSetView reads the id,
 * registers on the default EventBus, builds the views and the share dialog, then calls getData,
 * which posts to the order-info endpoint and fills every view from the reply. Clicks lead to pay,
 * cancel, ask-a-friend-to-pay and take-order share requests. A successful payment or cancellation
 * finishes the screen and posts an OrderRefreshEvent. A received OrderRefreshEvent with status 0
 * also closes it, and onDestroy unregisters from the bus.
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

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.DeliveryAreaAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.ReceivingOrdersInfoPhotoAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.AdvertisingOrderInfoBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.AdvertisingPayInfoBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeliveryAreaBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.event.OrderRefreshEvent;
import com.fenrimex.team.lexbst.ui.activity.live.widget.HorizontalRecycleView;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumVideoPlayActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.ShareBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.SurePayView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so every clickable view found in initView routes through
 * the single onClick dispatcher by view id.
 */
public class MyAdInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_evaluation;
    private ImageView iv_status;
    private TextView tv_status;
    private TextView tv_to_paid;
    private HorizontalRecycleView hrv_photo;
    private ReceivingOrdersInfoPhotoAdapter photoAdapter;
    private DeliveryAreaAdapter areaAdapter;
    private TextView tv_ad_content;
    private View ll_open_more;
    private ImageView tv_open_more;
    private TextView tv_total_price;
    private TextView tv_discount_content;
    private TextView tv_paid;
    private TextView tv_remarks_content;
    private TextView tv_complaints_phone;
    private View cl_bottom;
    private View tv_take_order;
    private View tv_continue_pay;
    private View tv_find_friend_pay;
    private View tv_cancel_order;
    private String order_id;
    /**
     * Holds the full area list from the last getData reply. The adapter may show only its first
     * three rows, so the open-more toggle rebuilds the shown list from this field.
     */
    private List<DeliveryAreaBean> area_list;
    private String video_cover;
    private String video;
    private View fl_video;
    private ImageView iv_video;
    private TextView tv_phone;
    private CircleImageView civ_avatar;
    private TextView tv_user_name;
    private CircleImageView civ_pay_user_avatar;
    private TextView tv_pay_user_name;
    private View tv_pay_user_identity;
    /**
     * True while the area list is collapsed to three rows. It starts false and is set true in
     * getData only when there are more than three areas, then flips on each open-more click.
     */
    private boolean down;
    /**
     * Saved from the order reply so findFriendPay can put the amount in its share title. It stays
     * null until getData has succeeded.
     */
    private String actual_price;


    /**
     * Starts this screen rather than returning an instance. The order id travels under the
     * "order_id" extra, which beforeSetView reads back with the same key.
     */
    public static void getInstance(Context activity, String orderId) {
        Intent intent = new Intent(activity, MyAdInfoActivity.class);
        intent.putExtra("order_id", orderId);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_ad_info;

    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        QMUIStatusBarHelper.translucent(this);
        // The id must be read before getData runs, because both the info request and the later
        // pay, cancel and share requests send this field.
        order_id = getIntent().getStringExtra("order_id");
        // Registration is paired with the unregister in onDestroy. Without it the @Subscribe
        // method below would never receive events.
        EventBus.getDefault().register(this);
        initView();
        // shareView must exist before takeOrder or findFriendPay can show it. shareBack is a field
        // initializer, so it is already assigned when it is passed in here.
        initDialog();
        // Runs after initView because the response callback writes straight into the views that
        // initView looks up.
        getData();
    }

    private void initDialog() {
        shareView = new ShareView(this, shareBack);
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        TextView title = findViewById(R.id.title_text);
        title.setText("订单详情");

        tv_evaluation = (TextView) findViewById(R.id.tv_evaluation);
        tv_evaluation.setOnClickListener(this);
        iv_status = (ImageView) findViewById(R.id.iv_status);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_to_paid = (TextView) findViewById(R.id.tv_to_paid);
        tv_ad_content = (TextView) findViewById(R.id.tv_ad_content);
        hrv_photo = findViewById(R.id.hrv_photo);
        // The photo strip scrolls sideways, so its manager is switched to horizontal before the
        // adapter is bound.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hrv_photo.setLayoutManager(manager);
        photoAdapter = new ReceivingOrdersInfoPhotoAdapter();
        photoAdapter.bindToRecyclerView(hrv_photo);
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the zoom viewer at the tapped index over the adapter's whole photo list,
                // so the user can swipe through the other photos.
                ImageZoom.show(ApplicationUtil.getContext(), position, photoAdapter.getData());
            }
        });
        RecyclerView recyclerArea = findViewById(R.id.rv_area);
        recyclerArea.setLayoutManager(new LinearLayoutManager(this));
        // The area list is given a fixed size and has its own nested scrolling disabled, so its
        // rows move with the surrounding page.
        recyclerArea.setHasFixedSize(true);
        recyclerArea.setNestedScrollingEnabled(false);
        areaAdapter = new DeliveryAreaAdapter();
        areaAdapter.bindToRecyclerView(recyclerArea);
        areaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DeliveryAreaBean item = (DeliveryAreaBean) adapter.getItem(position);
                // A comment screen opens only for an area whose is_evaluate is "0", and only while
                // the adapter's comment flag is on. getData sets that flag from the order status,
                // so tapping an area does nothing on orders that are waiting for payment or being
                // taken.
                if (item != null &&
                        "0".equals(item.getIs_evaluate())
                        && areaAdapter.isCommentShow()

                ) {
                    CommentActivity.getInstance(MyAdInfoActivity.this, item);
                }
            }
        });
        ll_open_more = findViewById(R.id.ll_open_more);
        ll_open_more.setOnClickListener(this);
        tv_open_more = (ImageView) findViewById(R.id.tv_open_more);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_discount_content = (TextView) findViewById(R.id.tv_discount_content);
        tv_paid = (TextView) findViewById(R.id.tv_paid);
        tv_remarks_content = (TextView) findViewById(R.id.tv_remarks_content);
        tv_complaints_phone = (TextView) findViewById(R.id.tv_complaints_phone);

        cl_bottom = findViewById(R.id.cl_bottom);
        tv_take_order = findViewById(R.id.tv_take_order);
        tv_take_order.setOnClickListener(this);
        tv_continue_pay = findViewById(R.id.tv_continue_pay);
        tv_continue_pay.setOnClickListener(this);
        tv_find_friend_pay = findViewById(R.id.tv_find_friend_pay);
        tv_find_friend_pay.setOnClickListener(this);
        tv_cancel_order = findViewById(R.id.tv_cancel_order);
        tv_cancel_order.setOnClickListener(this);

        fl_video = findViewById(R.id.fl_video);
        fl_video.setOnClickListener(this);
        iv_video = (ImageView) findViewById(R.id.iv_video);

        tv_phone = (TextView) findViewById(R.id.tv_phone);

        civ_avatar = (CircleImageView) findViewById(R.id.civ_avatar);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);

        civ_pay_user_avatar = (CircleImageView) findViewById(R.id.civ_pay_user_avatar);
        tv_pay_user_name = (TextView) findViewById(R.id.tv_pay_user_name);
        tv_pay_user_identity = findViewById(R.id.tv_pay_user_identity);
    }

    /**
     * Fetches the order by order_id and fills the page. Each status branch also decides which
     * bottom buttons exist, and those buttons decide which of the request methods below the user
     * can reach.
     */
    private void getData() {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", order_id);
            // The reply arrives through the callback. finish() always closes the progress
            // indicator, and failed() is empty, so a network error leaves the page as it was laid
            // out.
            BstRequestClient.getInstance().postNoFilt(this, "advertisement/orderInfo", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String str) {

                    try {
                        // The reply is parsed twice. The first, untyped parse only reads the code.
                        // Only when the code is 0 is it parsed again with a TypeToken, so that
                        // getInfo returns a typed AdvertisingOrderInfoBean.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(str, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<AdvertisingOrderInfoBean> beanBaseBean = BstRequestClient.getInstance().getGson().fromJson(str, new TypeToken<BaseBean<AdvertisingOrderInfoBean>>() {
                            }.getType());
                            AdvertisingOrderInfoBean info = beanBaseBean.getInfo();
                            String status_name = info.getStatus_name();
                            String status = info.getStatus();
                            tv_status.setText(status_name);

                            // The banner line appears only for status "1", where it shows the
                            // amount due, and for "3", where it shows a prompt to rate the
                            // service. For example, status "1" with actual price 120 shows
                            // "需付款：¥120".
                            if ("1".equals(status) || "3".equals(status)) {
                                tv_to_paid.setVisibility(View.VISIBLE);
                                if ("1".equals(status)) {
                                    tv_to_paid.setText(String.format("需付款：¥%s", info.getActual_price()));
                                } else {

                                    tv_to_paid.setText("您对客服人员的评价，将使我们提供更加优质的服务！");
                                }
                            } else {
                                tv_to_paid.setVisibility(View.GONE);

                            }

                            // The link to the user's own comments is shown for statuses "3" and
                            // "4" and hidden for all others.
                            tv_evaluation.setVisibility(("3".equals(status) || "4".equals(status)) ? View.VISIBLE : View.GONE);

                            // Status "1" shows the pay, friend-pay and cancel buttons. Status "2"
                            // shows only the take-order button. Statuses "3" and "4" hide the
                            // whole bottom bar. Any other status leaves the icon, the bar and the
                            // comment flag as they already were.
                            if ("1".equals(status)) {
                                iv_status.setImageResource(R.drawable.icon_order_detail_wait_pay);
                                cl_bottom.setVisibility(View.VISIBLE);
                                tv_continue_pay.setVisibility(View.VISIBLE);
                                tv_find_friend_pay.setVisibility(View.VISIBLE);
                                tv_cancel_order.setVisibility(View.VISIBLE);
                                tv_take_order.setVisibility(View.GONE);
                                // Per-area comments are disabled until the order reaches "3" or
                                // "4". After that the server's is_evaluate_available flag decides,
                                // and the area click listener also checks it through isCommentShow().
                                areaAdapter.setCommentShow(false);

                            } else if ("2".equals(status)) {
                                iv_status.setImageResource(R.drawable.icon_order_detail_receiving_orders);
                                cl_bottom.setVisibility(View.VISIBLE);
                                tv_continue_pay.setVisibility(View.GONE);
                                tv_find_friend_pay.setVisibility(View.GONE);
                                tv_cancel_order.setVisibility(View.GONE);
                                tv_take_order.setVisibility(View.VISIBLE);
                                areaAdapter.setCommentShow(false);
                            } else if ("3".equals(status)) {
                                iv_status.setImageResource(R.drawable.icon_order_detail_wait_comment);
                                cl_bottom.setVisibility(View.GONE);
                                // Here the per-area comment flag follows the server's
                                // is_evaluate_available value. Only "1" turns it on, and null or
                                // any other value leaves it off.
                                areaAdapter.setCommentShow("1".equals(info.getIs_evaluate_available()));

                            } else if ("4".equals(status)) {
                                iv_status.setImageResource(R.drawable.icon_order_detail_complete);
                                cl_bottom.setVisibility(View.GONE);

                                areaAdapter.setCommentShow("1".equals(info.getIs_evaluate_available()));

                            }

                            video_cover = info.getVideo_cover();
                            video = info.getVideo();
                            List<String> images = info.getImage();
                            // Photos win over video. A non-empty image list shows the strip and
                            // hides the video frame. Otherwise the frame shows the cover even when
                            // there is no video URL, and in that case tapping the frame does
                            // nothing.
                            if (images != null && images.size() > 0) {
                                hrv_photo.setVisibility(View.VISIBLE);
                                fl_video.setVisibility(View.GONE);
                                photoAdapter.setNewData(images);

                            } else {

                                hrv_photo.setVisibility(View.GONE);
                                fl_video.setVisibility(View.VISIBLE);
                                ImageUtil.loadImageMemory(MyAdInfoActivity.this, video_cover, iv_video);
                            }
                            tv_ad_content.setText(info.getContent());

                            area_list = info.getArea_list();
                            // For example, 5 areas show the first 3 rows, reveal the open-more
                            // toggle and set down to true. Exactly 3 areas show all rows and hide
                            // the toggle.
                            if (area_list.size() > 3) {
                                ll_open_more.setVisibility(View.VISIBLE);
                                down = true;
                                // subList returns a view backed by area_list, not a copy, so it
                                // reflects the same items that the toggle later shows in full.
                                areaAdapter.setNewData(area_list.subList(0, 3));
                            } else {
                                ll_open_more.setVisibility(View.GONE);
                                areaAdapter.setNewData(area_list);
                            }
                            tv_total_price.setText(String.format("¥%s", info.getTotal_price()));
                            actual_price = info.getActual_price();
                            tv_paid.setText(String.format("¥%s", info.getActual_price()));

                            tv_discount_content.setText(info.getGive_info());
                            tv_remarks_content.setText(info.getRemark());
                            // Posted so that the line count is read after the text has been laid
                            // out; before layout getLineCount can report 0. Remarks that wrap onto
                            // several lines are aligned to the start, and a single line is pushed
                            // to the end.
                            tv_remarks_content.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (tv_remarks_content.getLineCount() > 1) {
                                        tv_remarks_content.setGravity(Gravity.START);

                                    } else {
                                        tv_remarks_content.setGravity(Gravity.END);

                                    }
                                }
                            });
                            // The complaints line is fixed text and is not taken from the reply.
                            tv_complaints_phone.setText("投诉电话：4000000000");


                            tv_phone.setText(info.getContact_phone());

                            // Avatars go through ImageUtil with this activity as the context. The
                            // order owner's avatar and name are always filled in, while the
                            // payer's are filled in but may be hidden just below.
                            ImageUtil.loadImageMemory(MyAdInfoActivity.this, info.getOrder_user_avatar(), civ_avatar);

                            tv_user_name.setText(info.getOrder_user_username());
                            ImageUtil.loadImageMemory(MyAdInfoActivity.this, info.getPay_user_avatar(), civ_pay_user_avatar);

                            tv_pay_user_name.setText(info.getPay_user_username());

                            // The payer's avatar, name and identity tag are hidden while the order
                            // is in status "1" and shown for every other status.
                            if ("1".equals(status)) {
                                civ_pay_user_avatar.setVisibility(View.GONE);
                                tv_pay_user_name.setVisibility(View.GONE);
                                tv_pay_user_identity.setVisibility(View.GONE);
                            } else {
                                civ_pay_user_avatar.setVisibility(View.VISIBLE);
                                tv_pay_user_name.setVisibility(View.VISIBLE);
                                tv_pay_user_identity.setVisibility(View.VISIBLE);

                            }


                        } else {
                            // A non-zero code shows the server's message as a toast and leaves
                            // every view unchanged.
                            ToastUtil.showShortToast(baseBean.getMessage());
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
            // This catch covers errors thrown while building the request body. It closes the
            // progress indicator the same way the callback's finish() does.
            closeProgress();
        }
    }


    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id with one of the ids registered in initView.
        // Clicks on any other view fall through without doing anything.
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.tv_take_order) {//接单
            takeOrder();
        } else if (v.getId() == R.id.tv_continue_pay) {
            payOrder(order_id);
        } else if (v.getId() == R.id.tv_find_friend_pay) {
            findFriendPay();
        } else if (v.getId() == R.id.tv_cancel_order) {
            cancerId(order_id);
        } else if (v.getId() == R.id.ll_open_more) {
            // The toggle acts only when there are more than three areas. For example, with down
            // true a click shows all areas and turns the arrow up; the next click shows three rows
            // again and turns it down.
            if (area_list.size() > 3) {
                if (down) {
                    down = false;
                    areaAdapter.setNewData(area_list);
                    tv_open_more.setImageResource(R.drawable.icon_open_more_up);

                } else {
                    down = true;
                    areaAdapter.setNewData(area_list.subList(0, 3));
                    tv_open_more.setImageResource(R.drawable.icon_open_more_down);

                }
            }
        } else if (v.getId() == R.id.tv_evaluation) {
            MyCommentActivity.getInstance(this);
        } else if (v.getId() == R.id.fl_video) {
            // The player screen opens only when the order has a video URL. Any inline players are
            // released and their saved progress is cleared after the new screen is started.
            if (!TextUtils.isEmpty(video)) {
                Intent intent = new Intent(MyAdInfoActivity.this, AlbumVideoPlayActivity.class);
                intent.putExtra("videoUrl", video);
                intent.putExtra("cover", video_cover);
                startActivity(intent);
                JzvdStdVideo.releaseAllVideos();
                Jzvd.clearSavedProgress(MyAdInfoActivity.this, null);
            }
        }

    }

    /// 接单
    private void takeOrder() {
        try {


            JSONObject jsonObject = new JSONObject();
            // The take-order share request sends type "4", a fixed id, the order as target_id, and
            // the token. The reply supplies the image and link for the share sheet.
            jsonObject.put("type", "4");
            jsonObject.put("id", "172");//接单
            jsonObject.put("target_id", order_id);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "share/shares", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String str) {

                    try {
                        ShareBean shareBean = BstRequestClient.getInstance().getGson().fromJson(str, ShareBean.class);
                        if (shareBean.getCode() == 0) {
                            String img = shareBean.getInfo().getImg();
                            String href = shareBean.getInfo().getHref();
                            String title;

                            // The share sheet opens only when the reply has a non-empty image.
                            // Otherwise, like a non-zero code, nothing is shown to the user.
                            if (!TextUtils.isEmpty(img)) {
                                title = HUtils.getUserName() + "邀请您接单";
                                shareView.showUrl_Img(href, title, "接单后，系统自动报单", img, shareView.SHARE_URL_IMG);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                // Neither share request touches the progress indicator, so its failed() and
                // finish() callbacks are left empty.
                @Override
                public void finish() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //让好友代付
    private void findFriendPay() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "4");
            jsonObject.put("id", "170");
            jsonObject.put("target_id", order_id);

            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "share/shares", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String str) {

                    try {
                        ShareBean shareBean = BstRequestClient.getInstance().getGson().fromJson(str, ShareBean.class);
                        if (shareBean.getCode() == 0) {
                            String img = shareBean.getInfo().getImg();
                            String href = shareBean.getInfo().getHref();
                            String title;

                            if (!TextUtils.isEmpty(img)) {
                                // The title uses actual_price saved by getData, and the
                                // description is the ad text already shown on the page. For
                                // example, a user named A with a price of 120 produces
                                // "A希望您支付120元".
                                title = HUtils.getUserName() + "希望您支付" + actual_price + "元";
                                shareView.showUrl_Img(href, title, tv_ad_content.getText().toString(), img, shareView.SHARE_URL_IMG);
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

    ///待付款
    private void payOrder(String orderId) {
        try {

            // Uses fastjson's JSONObject for the body, while getData uses org.json. Both are sent
            // as the string returned by toString().
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", orderId);

            BstRequestClient.getInstance().postNoFilt(this, "advertisement/pay", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String str) {

                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(str, BaseBean.class);
                        // Same two-step parse as in getData. The second, typed parse yields the
                        // pay info that is passed to the pay dialog.
                        if (baseBean.getCode() == 0) {
                            BaseBean<AdvertisingPayInfoBean> beanBaseBean = BstRequestClient.getInstance().getGson().fromJson(str, new TypeToken<BaseBean<AdvertisingPayInfoBean>>() {
                            }.getType());
                            AdvertisingPayInfoBean info = beanBaseBean.getInfo();
                            showPayView(info);
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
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
            closeProgress();
        }
    }

    private void showPayView(AdvertisingPayInfoBean info) {

        // Builds the payment dialog from the pay reply's order id, title and amount, not from the
        // values on this page.
        SurePayView payView = new SurePayView(this, info.getOrder_id(),
                info.getTitle(), info.getAmount(), false);
        payView.setPaySucListner(new SurePayView.PaySucListner() {
            @Override
            public void paySuc() {
                // After payment succeeds, the screen is finished, refresh status 4 is posted, and
                // the success screen is opened with the paid amount.
                MyAdInfoActivity.this.finish();
                EventBus.getDefault().post(new OrderRefreshEvent(4));
                PaymentSucceedActivity.getInstance(MyAdInfoActivity.this, info.getAmount());
            }
        });
        payView.show();


    }


    // 取消订单
    private void cancerId(String orderId) {
        try {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", orderId);

            // Sends the same token and id body as payOrder, but to the cancel endpoint.
            BstRequestClient.getInstance().postNoFilt(this, "advertisement/advertisementCancel", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String str) {

                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(str, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            // On success the screen closes and refresh status 6 is posted. On
                            // failure the server's message is shown and the screen stays open.
                            MyAdInfoActivity.this.finish();
                            EventBus.getDefault().post(new OrderRefreshEvent(6));
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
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
            closeProgress();
        }
    }


    /**
     * Created in initDialog. It is null until beforeSetView has run, and the two share methods
     * rely on it being set.
     */
    private ShareView shareView;
    /**
     * Each share outcome only shows a toast. The flag argument is ignored in all three callbacks.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int flag) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int flag) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int flag) {
            ToastUtil.showShortToast("分享取消");
        }
    };


    /**
     * Runs on the main thread, so calling finish() here is allowed. Only status 0 closes the
     * screen. The statuses 4 and 6 that this screen posts itself do not match, so they never
     * trigger this branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(OrderRefreshEvent event) {
        if (event.getStatus() == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register call in beforeSetView, so the bus stops delivering
        // events to this destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Builds the anchor's screen for setting up a broadcast before it starts. The host activity
 * supplies the camera pusher and navigation. The fragment gathers a title, cover image, category,
 * carried goods and a playback switch, then asks the server to start a phone broadcast, a
 * computer-pushed broadcast or a scheduled one. init runs a fixed sequence: it binds views,
 * prefills from the room passed to getInstance, wires dialogs, pickers and upload parameters, and
 * fires two list requests whose callbacks fill the category and goods views. Picked images return
 * in onActivityResult, are compressed when large and uploaded through one shared UpYun parameter
 * map. Successful starts or bookings swap in the next fragment through toInfoView.
 */
package com.fenrimex.team.lexbst.ui.activity.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.util.TimeUtil;
import com.fenrimex.team.lexbst.ui.activity.PanoramicActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.widget.ColonySelectView;
import com.fenrimex.team.lexbst.ui.activity.colony.widget.LiveAnchorView;
import com.fenrimex.team.lexbst.ui.activity.live.activity.ComputerLivingActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.LiveManagerListActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.LotteryRecordActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.RedEnvelopeRecordActivity;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveMyCarryGoods;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveOrderBackBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveStartBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveStatusBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.OrderLiveEvent;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ConfirmDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveGoodsSelectView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveWxDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LuckDrawSetView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RedEnvelopeSetView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.beauty.BeautyPanel;
import com.fenrimex.team.lexbst.ui.activity.live.widget.beauty.LiveRoomBeautyKit;
import com.fenrimex.team.lexbst.ui.activity.live.widget.like.RedEnvelopeRuleDialog;
import com.fenrimex.team.lexbst.ui.activity.video.ReleaseVideoChoiceActivity;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.IndustryInBean;
import com.fenrimex.team.lexbst.ui.bean.IndustryOutBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.imagepicker.ImagePicker;
import com.fenrimex.team.lexbst.utils.imagepicker.bean.ImageItem;
import com.fenrimex.team.lexbst.utils.imagepicker.ui.ImageGridActivity;
import com.fenrimex.team.lexbst.utils.imgloder.GlideImageLoader;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.RoundImageView;
import com.fenrimex.team.lexbst.widge.compresshelper.CompressHelper;
import com.fenrimex.team.lexbst.widge.compresshelper.FileUtil;
import com.fenrimex.team.lexbst.widge.datapickview.builder.TimePickerBuilder;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectChangeListener;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectListener;
import com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView;
import com.fenrimex.team.lexbst.widge.smartrefresh.util.DensityUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.rtmp.TXLivePusher;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播-主播开播入口
 */
public class AnchorLaunchLiveFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity cast in onAttach; used to finish the screen and to reach the fragment manager
     * in toInfoView.
     */
    private FragmentActivity activity;
    private RoundImageView rivBg;
    private BeautyPanel bpLive;
    private EditText edtTitle;
    private TextView tv_agreement;//开播协议
    /**
     * Pusher taken from the host in initView; it is shared by the beauty kit and the camera-switch
     * button, and onClick checks it for null before switching.
     */
    private TXLivePusher pusher;
    /**
     * Request codes that tell onActivityResult which picker launch a result belongs to: cover,
     * prize picture or WeChat QR code.
     */
    private int REQUEST_CODE_SELECT = 1009;
    private int REQUEST_GOODS_SELECT = 1010;
    private int REQUEST_WX_SELECT = 1011;
    /**
     * Category picker built in initSort; its selection drives selectTypeId.
     */
    private ColonySelectView selectView;
    private RedEnvelopeRuleDialog ruleDialog;
    private RedEnvelopeSetView redEnvelopeSetView;
    private LuckDrawSetView drawSetView;
    private LiveWxDialog wxDialog;
    /**
     * Local path of the last picked cover after optional compression; upLoadImage() sends this
     * file.
     */
    private String currentImg = "";
    /**
     * Cover as sent to the server: prefilled from the room's cover or replaced by the URL from a
     * successful upload. The start and booking buttons refuse to proceed while it is empty.
     */
    private String currentImgUp = "";
    /**
     * Form fields for every UpYun upload, filled once by initYouPaiYun; each upload overwrites
     * only content-md5 before sending.
     */
    final Map<String, Object> paramsMap = new HashMap<>();
    /**
     * Carried-goods dialog; orderLive reads its data, and initCarryGoodsData and deleteGoods
     * refresh it.
     */
    private LiveGoodsSelectView goodsSelectView;
    private TextView tvCarryGoodsNum;
    /**
     * Booking time picker built by initTimePicker and shown by the tv_order_live click.
     */
    private TimePickerView pvTime;
    private View tvStartLive, tvStartComputerLive, tvOrderLive, llStartPlayback, vStartPlayback;
    private TextView tvStartPlayback;
    /**
     * roomId comes either from the room passed in or from a successful booking response.
     */
    private String roomId, liveStatus;
    /**
     * Category id sent as cid; it defaults to the first server category in initGroupData and
     * changes when an item is picked in selectView.
     */
    private String selectTypeId;
    /**
     * The host seen as LiveAnchorView; used only to fetch the pusher in initView.
     */
    private LiveAnchorView mLiveAnchorView;
    /**
     * Playback switch sent as is_open, "0" for off and "1" for on, toggled by the
     * ll_start_playback click.
     */
    private String isOpen = "0";
    /**
     * Agreement page URL, opened by the link in tv_agreement.
     */
    private String protocol_url;

    /**
     * Sets the room, status and agreement URL directly on fields rather than in an arguments
     * Bundle; init reads mRoom, so the room must be set before the view is created.
     */
    public static AnchorLaunchLiveFragment getInstance(LiveStatusBean.InfoBean.RoomBean room, String liveStatus, String protocol_url) {
        AnchorLaunchLiveFragment launchLiveFragment = new AnchorLaunchLiveFragment();
        launchLiveFragment.mRoom = room;
        launchLiveFragment.liveStatus = liveStatus;
        launchLiveFragment.protocol_url = protocol_url;
        return launchLiveFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads cast the host to FragmentActivity and LiveAnchorView, so a host
        // that is not both throws ClassCastException here.
        activity = (FragmentActivity) context;
        mLiveAnchorView = (LiveAnchorView) context;
    }

    /**
     * Room handed in through getInstance; initHeadData prefills from it and showLivingDialog reads
     * its status and fields.
     */
    private LiveStatusBean.InfoBean.RoomBean mRoom;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
        mLiveAnchorView = (LiveAnchorView) activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_before_live;
    }

    @Override
    public void init(View view) {
        // Order matters: initView must bind rivBg, edtTitle and tvCarryGoodsNum before
        // initHeadData writes to them, and the views built by initSort and initCarryGoods must
        // exist before the category and goods responses fill them.
        initView(view);
        initHeadData();
        initListener(view);
        initImagePicker();
        initTimePicker();
        // Must run before any upload, since each upload reuses the map filled here.
        initYouPaiYun();
        initGroupData();
        initSort();
        initCarryGoods();
        initCarryGoodsData();
        setAgreeContent();
        // Runs last, so a resume confirmed in the dialog starts with everything above already set
        // up.
        showLivingDialog();
    }

    private void showLivingDialog() {
        // Offers to resume when the room status is "1" or "4"; it reads mRoom directly, so this
        // relies on a room having been passed to getInstance.
        if ("1".equals(mRoom.getStatus()) || "4".equals(mRoom.getStatus())) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("直播间异常退出");
            dialog.setConfirmText("继续直播");
            dialog.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Resumes with the room's own category, title and cover; the empty isOpen
                    // makes startLive leave is_open out of the request.
                    startLive(mRoom.getCid(), mRoom.getTitle(), mRoom.getCover(), "");
                }
            });
            dialog.show();
        }
    }


    private void initView(View view) {
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        tv_agreement = view.findViewById(R.id.tv_agreement);
        rivBg = view.findViewById(R.id.riv_bg);
        // initHeadData later loads the room's cover into this same view when a room exists.
        ImageUtil.loadImageMemory(getContext(), "", rivBg);
        edtTitle = view.findViewById(R.id.edt_title);
        // The beauty panel is built once, and its proxy is a LiveRoomBeautyKit wrapped around the
        // host's pusher.
        if (bpLive == null) {
            bpLive = new BeautyPanel(getContext());
        }
        pusher = mLiveAnchorView.getPusher();
        LiveRoomBeautyKit proxy = new LiveRoomBeautyKit(pusher);
        bpLive.setProxy(proxy);
        tvCarryGoodsNum = view.findViewById(R.id.tv_carry_goods_num);
        tvStartLive = view.findViewById(R.id.tv_start_live);
        tvStartLive.setOnClickListener(this);

        tvStartComputerLive = view.findViewById(R.id.tv_start_computer_live);
        tvStartComputerLive.setOnClickListener(this);

        tvOrderLive = view.findViewById(R.id.tv_order_live);
        tvOrderLive.setOnClickListener(this);

        llStartPlayback = view.findViewById(R.id.ll_start_playback);
        llStartPlayback.setOnClickListener(this);
        vStartPlayback = view.findViewById(R.id.v_start_playback);
        tvStartPlayback = view.findViewById(R.id.tv_start_playback);
    }

    /**
     * 协议设置点击
     */
    private void setAgreeContent() {
        //关键代码:取消点击选中背景色
        tv_agreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
        //把控件内容设置成SpannableString类型
        SpannableString spannableString = new SpannableString("《百事通直播协议》");
        // The span covers indices 0 to 9, the whole nine-character title including both book-title
        // brackets, so a tap anywhere on the text opens the agreement.
        spannableString.setSpan(new Clickable(clickListener), 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //关键代码:把控件设置成能点击，否则点击无效
        tv_agreement.setText(spannableString);
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Link span that forwards taps to the given listener and paints the text blue. Because it does
     * not call super.updateDrawState, no underline or default link color is applied.
     */
    private class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        Clickable(View.OnClickListener l) {
            mListener = l;
        }

        /**
         * 重写父类点击事件
         */
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * 重写父类updateDrawState方法，设置链接字体颜色
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#3C7EE4"));
        }
    }

    /**
     * Opens PanoramicActivity with the agreement URL from getInstance, passed under the extra key
     * webUrl.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, PanoramicActivity.class);
            intent.putExtra("webUrl", protocol_url);
            startActivity(intent);
        }
    };

    private void initTimePicker() {
        // The picker's range starts at the current moment and its end is left null; the type array
        // shows year, month, day, hour and minute but hides seconds.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date());
        Calendar endDate = null;
        pvTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The request wants appoint_time in seconds, so the picked millisecond time is
                // divided by 1000; for example, 1,700,000,060,000 ms becomes 1,700,000,060.
                orderLive(date.getTime() / 1000);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // Keeps the title in step with the wheels, showing the current choice as
                        // yyyy-MM-dd HH:mm while the user scrolls.
                        pvTime.setTitleText(TimeUtil.timeStamp2Date(date.getTime(), "yyyy-MM-dd HH:mm"));
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, false})
                .isDialog(true)
                .setTitleText("请选择开播时间")
                .setTitleColor(Color.parseColor("#FFB200"))
                .setTitleSize(16)
                .setCancelColor(Color.parseColor("#333333"))
                .setSubmitColor(Color.parseColor("#FFB200"))
                .setRangDate(selectedDate, endDate)
                .build();
        // When the picker is built as a dialog, its content is pinned to the bottom with 20dp side
        // margins, and the window is centered with a custom animation.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = DensityUtil.dp2px(20);
            params.rightMargin = DensityUtil.dp2px(20);
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle1);//修改动画样式
                dialogWindow.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * 预约
     */
    private void orderLive(long time) {
        try {

            // Books a broadcast at the given second timestamp with the current title, category,
            // cover and location; the goods array is added only when at least one good is carried.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("appoint_time", time);
            jsonObject.put("cid", selectTypeId);
            jsonObject.put("title", edtTitle.getText().toString());
            jsonObject.put("cover", currentImgUp);
            // goodsSelectView is created by initCarryGoods during init, so it exists by the time
            // the picker can fire.
            List<LiveMyCarryGoods.InfoBean.ListBean> data = goodsSelectView.getData();
            if (data.size() > 0) {
                JSONArray array = new JSONArray();
                for (LiveMyCarryGoods.InfoBean.ListBean listBean : data) {
                    array.put(listBean.getId());
                }
                jsonObject.put("goods", array);
            }
            jsonObject.put("area", HUtils.getLocAreacodeSelect());
            jsonObject.put("lat", HUtils.getLat());
            jsonObject.put("lng", HUtils.getLng());
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/room/appoint_v1", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        LiveOrderBackBean backBean = BstRequestClient.getInstance().getGson().fromJson(response, LiveOrderBackBean.class);
                        if (backBean.getCode() == 0) {
                            // On code 0 the new room id is kept, an OrderLiveEvent is posted on
                            // the default EventBus, and the booking-info fragment replaces this
                            // one.
                            roomId = String.valueOf(backBean.getInfo().getId());
                            EventBus.getDefault().post(new OrderLiveEvent(0));
                            // A cover that already contains "http" is passed through unchanged;
                            // otherwise it is prefixed with a fixed image host, so the next screen
                            // receives a full URL.
                            toInfoView(AnchorOrderInfoFragment.getInstance(roomId, currentImgUp.contains("http") ? currentImgUp : "http://images.sample-host.example/" + currentImgUp));
                        } else {
                            ToastUtil.showShortToast(backBean.getMessage());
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

    /**
     * Prefills the title and cover from the room and keeps its id; setting currentImgUp lets the
     * start checks pass without a fresh upload.
     */
    private void initHeadData() {
        if (mRoom != null) {
            ImageUtil.loadImageMemory(getContext(), mRoom.getCover(), rivBg);
            currentImgUp = mRoom.getCover();
            if (!TextUtils.isEmpty(mRoom.getTitle())) {
                edtTitle.setText(mRoom.getTitle());
            }
            roomId = mRoom.getId();
        }
    }

    /**
     * 初始化携带商品
     */
    private void initCarryGoods() {
        // Created once. Adding goods opens ReleaseVideoChoiceActivity for the current user, and
        // deleting goes through deleteGoods so the server is asked first.
        if (goodsSelectView == null) {
            goodsSelectView = new LiveGoodsSelectView(getContext(), true);
            goodsSelectView.setOnAddGoodsListener(new LiveGoodsSelectView.OnAddAndDelGoodsListener() {
                @Override
                public void addGoods() {
                    ReleaseVideoChoiceActivity.getInstance(getContext(), 1,HUtils.getUserMid());
                }

                @Override
                public void delGoods(String id, int position) {
                    deleteGoods(id, position);
                }
            });
        }
    }

    /**
     * 携带商品删除
     */
    private void deleteGoods(String id, int position) {
        // Removes the item at position from the view only when the server answers code 0, then
        // refreshes the count label and shows the empty state once no items remain.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_id", id);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("live_mid", HUtils.getUserMid());
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/Commission/delete", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            goodsSelectView.delGoods(position);
                            ToastUtil.showShortToast(baseBean.getMessage());
                            tvCarryGoodsNum.setText(String.valueOf(goodsSelectView.getData().size()));
                            if (goodsSelectView.isEmpty()) {
                                goodsSelectView.setEmptyView();
                            }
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

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSort() {
        // Builds the category picker, the red-envelope and luck-draw setup views and the WeChat
        // dialog once. The rule dialog is shared, and each caller sets its own text (rules or
        // explanation) just before showing it.
        selectView = new ColonySelectView(getContext());
        selectView.setOnItemSelectListener(new ColonySelectView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position, IndustryInBean bean) {
                // The picked category's id replaces the default chosen in initGroupData.
                selectTypeId = bean.getId();
            }
        });
        ruleDialog = new RedEnvelopeRuleDialog(getContext());
        redEnvelopeSetView = new RedEnvelopeSetView(getContext());
        redEnvelopeSetView.setOnIRedEnvelopeSetViewListener(new RedEnvelopeSetView.IRedEnvelopeSetViewListener() {
            @Override
            public void onRule() {
                ruleDialog.setRuleMessage();
                ruleDialog.show();
            }

            @Override
            public void onRecord() {
                RedEnvelopeRecordActivity.getInstance(getContext(),HUtils.getUserMid());
            }

            @Override
            public void onConfirm(String countPrice, String count, String message, String time) {
                createRedEnvelope(countPrice, count, message, time);
            }
        });

        drawSetView = new LuckDrawSetView(getContext());
        drawSetView.setOnIRedEnvelopeSetViewListener(new LuckDrawSetView.IRedEnvelopeSetViewListener() {
            @Override
            public void onRule() {
                ruleDialog.setExplainMessage();
                ruleDialog.show();
            }

            @Override
            public void onRecord() {
                LotteryRecordActivity.getInstance(getContext(),HUtils.getUserMid());
            }

            @Override
            public void onConfirm(String picture, String personCount, String goodsName, String goodsCount, String time) {
                sendLuckDraw(picture, personCount, goodsName, goodsCount, time);
            }


            @Override
            public void upLoadGoodsImage() {
                // The picker is a shared instance, so the limit is set to one image again; the
                // distinct request code lets onActivityResult route the result to the prize
                // picture.
                ImagePicker.getInstance().setSelectLimit(1);
                Intent intent = new Intent(getContext(), ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_GOODS_SELECT);
            }
        });

        wxDialog = new LiveWxDialog(getContext());
        wxDialog.setOnLiveWxListener(new LiveWxDialog.OnLiveWxListener() {
            @Override
            public void onAdd() {
                // Same single-image launch, with the code that routes the result to the QR-code
                // upload.
                ImagePicker.getInstance().setSelectLimit(1);
                Intent intent = new Intent(getContext(), ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_WX_SELECT);
            }

            @Override
            public void onConfirm(String imgUrl, String wxCount) {
                setWxCount(imgUrl, wxCount);
            }
        });
    }

    /**
     * 设置主播微信
     */
    private void setWxCount(String imgUrl, String wxCount) {
        // Sends the WeChat account and the uploaded QR image URL; the progress shown here is
        // closed by whichever callback runs, and the server message is toasted whatever the code.
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("wechat_account", wxCount);
            jsonObject.put("wechat_qrcode", imgUrl);
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/wechat/set", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    closeProgress();
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        ToastUtil.showShortToast(baseBean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    closeProgress();
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * 抽奖设置
     */
    private void sendLuckDraw(String picture, String personCount, String goodsName, String goodsCount, String time) {
        // Sends the prize settings for the current user's room; the setup view is dismissed once
        // any response arrives, whatever its code.
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("min_count", personCount);
            jsonObject.put("number", goodsCount);
            jsonObject.put("keep_time", time);
            jsonObject.put("prize_name", goodsName);
            jsonObject.put("prize_thumb", picture);
            jsonObject.put("live_mid", HUtils.getUserMid());
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/Prize/insert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    closeProgress();
                    drawSetView.dismiss();
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    closeProgress();
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * 创建红包
     */
    private void createRedEnvelope(String countPrice, String count, String message, String time) {
        // Sends the total amount, count, duration and message along with the user's phone and
        // member id; progress closes in finish or when building the request throws.
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("amount", countPrice);
            jsonObject.put("number", count);
            jsonObject.put("keep_time", time);
            jsonObject.put("description", message);
            jsonObject.put("mobile", HUtils.getUserPhone());
            jsonObject.put("live_mid", HUtils.getUserMid());

            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/Packet/insert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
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
            e.printStackTrace();
        }
    }

    /**
     * 上传初始化
     */
    private void initImagePicker() {
        // Configures the shared picker for Glide loading, a camera entry, no cropping and single
        // selection; each launcher in this class sets the limit to one again before starting.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //不裁剪
        imagePicker.setSelectLimit(1);
    }


    private void initYouPaiYun() {
        // Fixed fields for every upload: the bucket from Consts, a save-key template that UpYun
        // expands into a dated folder and a random name with the original suffix, and a return
        // URL.
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");
        // Adds one "thumb" processing task with a watermark setting, a save path and a notify URL;
        // a JSONException only skips the remaining keys, and the object is still added.
        JSONArray apps = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("name", "thumb");
            json.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            json.put("save_as", "/path/to/wm_102.jpg");
            json.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apps.put(json);
        paramsMap.put("apps", apps);
    }

    private void initListener(View view) {
        rivBg.setOnClickListener(this);
        view.findViewById(R.id.iv_camera_switch).setOnClickListener(this);
        view.findViewById(R.id.tv_beauty).setOnClickListener(this);
        view.findViewById(R.id.tv_sort).setOnClickListener(this);
        view.findViewById(R.id.ll_carry_goods).setOnClickListener(this);
        view.findViewById(R.id.tv_manager).setOnClickListener(this);
        view.findViewById(R.id.tv_red_envelope).setOnClickListener(this);
        view.findViewById(R.id.tv_luck_draw).setOnClickListener(this);
        view.findViewById(R.id.tv_wx).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.finish();
                break;
            case R.id.riv_bg:
                addMessPic();
                break;
            case R.id.tv_sort:
                showWindow();
                break;
            case R.id.tv_beauty:
                if (bpLive != null) {
                    bpLive.show();
                }
                break;
            case R.id.iv_camera_switch:
                if (pusher != null) {
                    pusher.switchCamera();
                }
                break;
            case R.id.ll_carry_goods:
                if (goodsSelectView != null) {
                    goodsSelectView.show();
                }
                break;
            case R.id.tv_red_envelope:
                if (redEnvelopeSetView != null) {
                    redEnvelopeSetView.show();
                }
                break;
            case R.id.tv_luck_draw:
                if (drawSetView != null) {
                    drawSetView.show();
                }
                break;
            case R.id.tv_wx:
                if (wxDialog != null) {
                    wxDialog.show();
                }
                break;
            case R.id.tv_manager:
                LiveManagerListActivity.getInstance(getContext());
                break;
            case R.id.tv_start_live:
                // The three start buttons share one highlight: the tapped one gets bg_live_start
                // and the other two are cleared. This happens before validation, so a failed check
                // still leaves the button highlighted.
                tvStartLive.setBackgroundResource(R.drawable.bg_live_start);
                tvOrderLive.setBackgroundResource(0);
                tvStartComputerLive.setBackgroundResource(0);
                // The title is checked after trimming, and its hint becomes the toast text, but
                // the untrimmed text is what gets sent.
                if (TextUtils.isEmpty(edtTitle.getText().toString().trim())) {
                    ToastUtil.showShortToast(edtTitle.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(currentImgUp)) {
                    ToastUtil.showShortToast("请上传直播间封面");
                    return;
                }
                // Sends the picked category, the uploaded or prefilled cover, and the playback
                // switch.
                startLive(selectTypeId, edtTitle.getText().toString(), currentImgUp, isOpen);
                break;
            case R.id.tv_start_computer_live:
                tvStartComputerLive.setBackgroundResource(R.drawable.bg_live_start);
                tvOrderLive.setBackgroundResource(0);
                tvStartLive.setBackgroundResource(0);
                if (TextUtils.isEmpty(edtTitle.getText().toString().trim())) {
                    ToastUtil.showShortToast(edtTitle.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(currentImgUp)) {
                    ToastUtil.showShortToast("请上传直播间封面");
                    return;
                }
                // Same checks as a phone start, but requests a computer-pushed broadcast.
                startComputerLive(selectTypeId, edtTitle.getText().toString(), currentImgUp, isOpen);
                break;
            case R.id.tv_order_live:
                tvStartLive.setBackgroundResource(0);
                tvStartComputerLive.setBackgroundResource(0);
                tvOrderLive.setBackgroundResource(R.drawable.bg_live_start);
                if (TextUtils.isEmpty(edtTitle.getText().toString().trim())) {
                    ToastUtil.showShortToast(edtTitle.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(currentImgUp)) {
                    ToastUtil.showShortToast("请上传直播间封面");
                    return;
                }
                // Only opens the time picker; the booking request is sent later from its select
                // callback through orderLive.
                pvTime.show();
                break;
            case R.id.ll_start_playback:
                // Toggles between the lit and gray looks and flips isOpen, which the next start
                // request sends as is_open.
                if ("0".equals(isOpen)) {
                    llStartPlayback.setBackgroundResource(R.drawable.icon_start_playback_light);
                    vStartPlayback.setBackgroundResource(R.drawable.bg_start_playback_light);
                    tvStartPlayback.setText("已开启直播回放");
                    isOpen = "1";
                } else {
                    llStartPlayback.setBackgroundResource(R.drawable.icon_start_playback_gray);
                    vStartPlayback.setBackgroundResource(R.drawable.bg_start_playback_gray);
                    tvStartPlayback.setText("开启直播回放");
                    isOpen = "0";
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开启电脑推流
     */
    private void startComputerLive(String classId, String title, final String cover, String isOpen) {
        // Sends the same request as startLive to the same endpoint, plus pc set to "1". On code 0
        // it opens ComputerLivingActivity with the returned start data instead of swapping
        // fragments; other codes show nothing.
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("cid", classId);
            jsonObject.put("title", title);
            jsonObject.put("cover", cover);
            jsonObject.put("area", HUtils.getLocAreacodeSelect());
            jsonObject.put("lat", HUtils.getLat());
            jsonObject.put("lng", HUtils.getLng());
            jsonObject.put("pc", "1");
            // is_open is sent only when non-empty, so the resume path from showLivingDialog leaves
            // it out.
            if (!TextUtils.isEmpty(isOpen)) {
                jsonObject.put("is_open", isOpen);
            }
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/room/start", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    closeProgress();
                    try {
                        BaseBean<LiveStartBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<LiveStartBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            ComputerLivingActivity.getInstance(mContext, baseBean.getInfo());
                        }
                    } catch (Exception e) {
                        closeProgress();
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    closeProgress();
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * 开启直播
     */
    private void startLive(String classId, String title, final String cover, String isOpen) {
        // On code 0 the returned start data goes to AnchorLiveFragment, which replaces this
        // fragment; other codes toast the server message. Progress is closed on response, failure,
        // finish and request-building errors.
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("cid", classId);
            jsonObject.put("title", title);
            jsonObject.put("cover", cover);
            jsonObject.put("area", HUtils.getLocAreacodeSelect());
            jsonObject.put("lat", HUtils.getLat());
            jsonObject.put("lng", HUtils.getLng());
            if (!TextUtils.isEmpty(isOpen)) {
                jsonObject.put("is_open", isOpen);
            }
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/room/start", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    closeProgress();
                    try {
                        BaseBean<LiveStartBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<LiveStartBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            toInfoView(AnchorLiveFragment.getInstance(baseBean.getInfo()));
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        closeProgress();
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    closeProgress();
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    private void showWindow() {
        // selectView normally already exists from initSort, so the branch only creates one if it
        // is missing.
        if (selectView == null) {
            selectView = new ColonySelectView(getContext());
        }
        selectView.show();
    }

    /**
     * Entry point for picking a cover, reached by tapping the cover view; the result comes back
     * under REQUEST_CODE_SELECT.
     */
    public void addMessPic() {
        ImagePicker.getInstance().setSelectLimit(1);
        Intent intent = new Intent(getContext(), ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    private void upLoadImage() {
        // Uploads the last cover file with the shared fields after setting content-md5 from the
        // file; it is signed with the operator and the MD5 of the password held in Consts, and
        // unlike the two-argument upload it shows no progress of its own.
        if (currentImg != null) {
            File file = new File(currentImg);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener, progressListener);
        }
    }

    /**
     * 获取直播分类集合
     */
    private void initGroupData() {
        // Loads the category list. On code 0 it drops the first entry named 全部, defaults
        // selectTypeId to the first remaining entry, and hands the list to selectView.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pid", "0");
            jsonObject.put("own", "1");
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(getContext(), "Industry/lists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean<IndustryOutBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<IndustryOutBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            if (baseBean.getInfo().getList() != null && baseBean.getInfo().getList().size() > 0) {
                                for (IndustryInBean industry : baseBean.getInfo().getList()) {
                                    if (industry.getName().equals("全部")) {
                                        // The loop breaks right after removing, so the for-each
                                        // never advances over the changed list and cannot throw
                                        // ConcurrentModificationException; for example, [全部, A, B]
                                        // becomes [A, B] and A's id becomes the default.
                                        baseBean.getInfo().getList().remove(industry);
                                        break;
                                    }
                                }
                                // If the list held only 全部, get(0) throws
                                // IndexOutOfBoundsException, and the catch below leaves
                                // selectTypeId unset.
                                selectTypeId = baseBean.getInfo().getList().get(0).getId();
                                selectView.setData(baseBean.getInfo().getList());
                            }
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

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取携带商品
     */
    public void initCarryGoodsData() {
        // Fetches the goods this user carries. A non-empty list fills goodsSelectView and sets the
        // count label to its size; an empty or missing list shows the empty state and 0.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("mid", HUtils.getUserMid());
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/Commission/mine", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        LiveMyCarryGoods myCarryGoods = BstRequestClient.getInstance().getGson().fromJson(response, LiveMyCarryGoods.class);
                        if (myCarryGoods.getCode() == 0) {
                            if (myCarryGoods.getInfo().getList() != null && myCarryGoods.getInfo().getList().size() > 0) {
                                goodsSelectView.setData(myCarryGoods.getInfo().getList());
                                tvCarryGoodsNum.setText(String.valueOf((myCarryGoods.getInfo().getList().size())));
                            } else {
                                goodsSelectView.setEmptyView();
                                tvCarryGoodsNum.setText(String.valueOf(0));
                            }
                        } else {
                            ToastUtil.showShortToast(myCarryGoods.getMessage());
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

    /**
     * Required by formUpload; upload progress is not displayed.
     */
    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };

    /**
     * Cover upload result. Any outcome closes progress. On success, a body code of 200 stores the
     * returned URL in currentImgUp; any other code, or a parse error, toasts a failure and keeps
     * the previous value.
     */
    private UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            closeProgress();
            if (!isSuccess) {
                ToastUtil.showShortToast("上传图片失败, 请稍后再试");
            } else {
                try {
                    YouPaiYunBean youPaiYunBean = new Gson().fromJson(result, YouPaiYunBean.class);
                    if (youPaiYunBean.getCode() == 200) {
                        currentImgUp = youPaiYunBean.getUrl();
                    } else {
                        ToastUtil.showShortToast("上传图片失败,稍后再试!");
                    }
                } catch (Exception e) {
                    ToastUtil.showShortToast("上传图片失败,稍后再试!");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Same handling for the QR code, except the URL is handed to wxDialog for its later confirm.
     */
    private UpCompleteListener wxCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            closeProgress();
            if (!isSuccess) {
                ToastUtil.showShortToast("上传图片失败, 请稍后再试");
            } else {
                try {
                    YouPaiYunBean youPaiYunBean = new Gson().fromJson(result, YouPaiYunBean.class);
                    if (youPaiYunBean.getCode() == 200) {
                        wxDialog.setUpUrl(youPaiYunBean.getUrl());
                    } else {
                        ToastUtil.showShortToast("上传图片失败,稍后再试!");
                    }
                } catch (Exception e) {
                    ToastUtil.showShortToast("上传图片失败,稍后再试!");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Same handling for the prize picture, except the URL is handed to drawSetView.
     */
    private UpCompleteListener goodsCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            closeProgress();
            if (!isSuccess) {
                ToastUtil.showShortToast("上传图片失败, 请稍后再试");
            } else {
                try {
                    YouPaiYunBean youPaiYunBean = new Gson().fromJson(result, YouPaiYunBean.class);
                    if (youPaiYunBean.getCode() == 200) {
                        drawSetView.setImageUrl(youPaiYunBean.getUrl());
                    } else {
                        ToastUtil.showShortToast("上传图片失败,稍后再试!");
                    }
                } catch (Exception e) {
                    ToastUtil.showShortToast("上传图片失败,稍后再试!");
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A result counts when data is non-null and holds at least one
        // item under extra_result_items, and only the first item is used.
        if (requestCode == REQUEST_CODE_SELECT && data != null) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (images.size() > 0) {
                currentImg = "";
                // Files whose FileUtil.getFileSize value is below 500 are used as they are; larger
                // ones go through CompressHelper, and the compressed file's path is used instead.
                if (FileUtil.getFileSize(images.get(0).path) < 500L) {
                    currentImg = images.get(0).path;
                } else {
                    currentImg = CompressHelper.getDefault(getContext().getApplicationContext()).compressToFile(new File(images.get(0).path)).getAbsolutePath();
                }
                // The local file is previewed at once, while currentImgUp changes only after the
                // upload succeeds.
                ImageUtil.loadLocalImage(ApplicationUtil.getContext(), currentImg, rivBg);
                upLoadImage();
            }
        } else if (requestCode == REQUEST_GOODS_SELECT && data != null) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (images.size() > 0) {
                String path;
                if (FileUtil.getFileSize(images.get(0).path) < 500L) {
                    path = images.get(0).path;
                } else {
                    path = CompressHelper.getDefault(getContext().getApplicationContext()).compressToFile(new File(images.get(0).path)).getAbsolutePath();
                }
                // The prize preview shows the local file; the uploaded URL reaches drawSetView
                // later through goodsCompleteListener.
                drawSetView.setImage(path);
                upLoadImage(path, goodsCompleteListener);
            }
        } else if (requestCode == REQUEST_WX_SELECT && data != null) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (images.size() > 0) {
                String path;
                if (FileUtil.getFileSize(images.get(0).path) < 500L) {
                    path = images.get(0).path;
                } else {
                    path = CompressHelper.getDefault(getContext().getApplicationContext()).compressToFile(new File(images.get(0).path)).getAbsolutePath();
                }
                // The QR preview is likewise local, and wxCompleteListener supplies the uploaded
                // URL.
                wxDialog.setLocalUrl(path);
                upLoadImage(path, wxCompleteListener);
            }
        }
    }

    /**
     * Shows the uploading progress, which the given listener closes, and sends the file with the
     * shared fields after updating content-md5 for this file.
     */
    private void upLoadImage(String path, UpCompleteListener listener) {
        if (path != null) {
            showProgress("正在上传...");
            File file = new File(path);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), listener, progressListener);
        }
    }


    /**
     * 跳转下一页
     */
    public void toInfoView(Fragment fragment) {
        // Replaces the content of fl_container using slide animations for enter, exit, pop-enter
        // and pop-exit; addToBackStack lets Back return to this fragment.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim
                        .slide_left_in,
                R.anim.slide_right_out);
        transaction.replace(R.id.fl_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

}

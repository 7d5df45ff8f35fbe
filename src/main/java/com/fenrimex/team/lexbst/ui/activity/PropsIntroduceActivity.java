/*
 * Shows the detail page of one prop and drives buying or using it. The intent's "type" picks shop
 * mode ("0") or owned mode ("1"), and "tid" picks the prop. jussage reads both, then
 * getToolDetails posts a signed request whose response fills the view and decides which button
 * appears. Buying posts /tool/addTool and opens CustomerChoiceActivity with the returned order.
 * Using branches on tid: a panoramic card call, ChoiceAreaActivity for member cards, or an area
 * popup that leads to ChoiceActivity. Each request signs its fields through a TreeMap passed to
 * JsonEncryption.getMd5Str, and any EventToolsBean posted on EventBus closes the page.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AddTools;
import com.fenrimex.team.lexbst.ui.bean.AddToolsSuccess;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.EventToolsBean;
import com.fenrimex.team.lexbst.ui.bean.InterruptCardBean;
import com.fenrimex.team.lexbst.ui.bean.PanoramicCardBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.ToolDescrible;
import com.fenrimex.team.lexbst.ui.bean.UseToolDetail;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.PictureUtil;
import com.fenrimex.team.lexbst.utils.SelectToolPopup;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.amount.AmountView;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.ShowIntroduceView;
import com.fenrimex.team.lexbst.widge.UseToolView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 道具介绍
 */

public class PropsIntroduceActivity extends BaseActivity implements View.OnClickListener, SelectToolPopup.SendAreaDataCallBack {

    private TextView tv_describle;
    private RatingBar rb_props;
    private ImageView image_icon;
    private TextView tv_money;
    private View iv_introduce;
    private TextView tv_card_name;
    private TextView tv_use;
    private TextView title_text;
    private TextView tv_introduce;
    //          * 0商城 1我的
    private String type;
    /**
     * Replaced in jussage by the intent's "tid". It is compared with "1", "2" and "3" to choose
     * the intro image and the use action; any other value gets no image, and tv_use does nothing.
     */
    private String tid = "";
    // 选择当前推广的层级的弹框
    private SelectToolPopup scalePopup;
    /**
     * Builds every request body and parses responses here, except in goBuy, which uses the
     * client's own Gson.
     */
    private Gson gson = new Gson();
    //   数量
    private int count = 1;
    /**
     * Quantity selector; jussage sets its cap, and countViewListen copies its value into count.
     */
    private AmountView amount_view;
    //  单价
    private Double money = 0.0;
    //    获取老会员的标识
    private String vip;
    /**
     * Read from the intent only in owned mode, otherwise it stays empty. It is sent as the detail
     * request's type field and forwarded to ChoiceAreaActivity and ChoiceActivity.
     */
    private String add = "";
    /**
     * Purchase block, made visible only in shop mode for visitors without vip.
     */
    private View cl_buy;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_props_introduce;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Registered before any request so an EventToolsBean can close the page; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // A non-empty vip switches the shop page to the old-member flow, in which tv_use buys
        // rather than uses.
        vip = this.getIntent().getStringExtra("vip");
        // Order matters: init binds title_text and amount_view, which jussage writes to, and
        // jussage assigns type and tid, which getToolDetails reads.
        init();
        jussage();
        getToolDetails(tid);
    }

    /**
     * Binds the views and click listeners; the back and buy buttons are kept only as locals
     * because nothing else touches them.
     */
    private void init() {
        title_text = findViewById(R.id.title_text);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        amount_view = findViewById(R.id.amount_view);
        tv_introduce = findViewById(R.id.tv_introduce);
        iv_introduce = findViewById(R.id.iv_introduce);
        TextView tv_immediately_buy = findViewById(R.id.tv_immediately_buy);
        tv_card_name = findViewById(R.id.tv_card_name);
        tv_money = findViewById(R.id.tv_money);
        tv_describle = findViewById(R.id.tv_describle);
        LinearLayout ll_back = findViewById(R.id.ll_back);
        tv_use = findViewById(R.id.tv_use);
        image_icon = findViewById(R.id.image_icon);
        rb_props = findViewById(R.id.rb_props);
        tv_immediately_buy.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tv_use.setOnClickListener(this);
        cl_buy = findViewById(R.id.cl_buy);
        countViewListen();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_immediately_buy:
                addTool();
                break;
            case R.id.tv_use:
                // With vip set, tv_use is the old-member purchase button, so it goes through
                // addTool.
                if (!TextUtils.isEmpty(vip)) {
                    addTool();
                } else {
                    // Panoramic and member cards both refuse use while the stored shop_id_user is
                    // "0", showing a toast and sending nothing.
                    if ("1".equals(tid)) {
                        // 全景卡
                        if (SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user").equals("0")) {
                            ToastUtil.showLongToast("当前还未有入驻商户");
                            return;
                        }
                        // The panoramic card is used only after the PromptView confirmation fires.
                        showPrompt();
                    } else if (tid.equals("2")) {
                        // 会员卡
                        if (SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user").equals("0")) {
                            ToastUtil.showLongToast("当前还未有入驻商户");
                            return;
                        }
                        // Member cards continue on ChoiceAreaActivity, which receives tid, the
                        // chosen count and add as strings.
                        Intent intent = new Intent(this,ChoiceAreaActivity.class);
                        intent.putExtra("tid",tid);
                        intent.putExtra("count",count+"");
                        intent.putExtra("add",add+"");
                        startActivity(intent);
                    } else if (tid.equals("3")) {
                        // Area scan points first pick an area in the popup, then continue in
                        // sendArea.
                        show();
                    }
                }
                break;
        }
    }

    //    监听自定义数量控件
    private void countViewListen() {
        // Keeps count in step with the selector; addTool, useInterruptCard and the launched
        // screens all read that field.
        amount_view.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                count = amount;
                // Only shop mode reprices. For example, amount 3 with money 9.9 gives
                // 29.700000000000003, which the "0.00" pattern shows as "¥29.70".
                if (type.equals("0")) {
                    tv_money.setText(String.format("¥%s", new DecimalFormat("0.00").format(count * money)));
                }
            }
        });

    }

    //    显示弹出框的
    private void show() {
        // Created once and reused, with this activity as its callback, so each selection arrives
        // in sendArea.
        if (scalePopup == null) {
            scalePopup = new SelectToolPopup(this);
            scalePopup.setSendAreaDataCallBack(this);
        }
        scalePopup.show();
    }

    @Override
    public void sendArea(String szIndustry, String areaCode) {
        // For tid "2" the chosen area goes straight to useInterruptCard. For "3" the popup closes
        // and ChoiceActivity gets the quantity, the area code and add.
        if (tid.equals("2")) {
            //     会员卡使用
            useInterruptCard(tid, areaCode);
        } else if (tid.equals("3")) {
            //       地域使用
            scalePopup.dismiss();
            Intent intent = new Intent(this, ChoiceActivity.class);
            intent.putExtra("number", count + "");
            intent.putExtra("area_code", areaCode);
            intent.putExtra("add", add);
            startActivity(intent);
        }
    }

    //    使用成功
    private void showUseSuccess() {
        UseToolView useToolView = new UseToolView(this);
        useToolView.setSuccessCallBack(new UseToolView.SuccessCallBack() {
            @Override
            public void wakeSuccess() {
                // The posted EventToolsBean reaches onMoonEvent of every registered subscriber,
                // this page included, before MyPropsActivity opens.
                EventBus.getDefault().post(new EventToolsBean(0));
                Intent intent = new Intent(PropsIntroduceActivity.this, MyPropsActivity.class);
                startActivity(intent);
                finish();
            }
        });
        useToolView.show();
    }

    // 获取道具详情    tid 道具ID  type  0商城道具 1我的道具
    private void getToolDetails(String tid) {
        // The progress indicator is closed in the finish callback, which runs after the response
        // or the failure.
        showProgress();
        UseToolDetail useToolDetail = new UseToolDetail();
        String md5;
//            生成Md5的信息
        final TreeMap<String, String> treeMap = new TreeMap<>();


        // The request shape depends on mode. Owned panoramic cards send tid, type, use "1" and
        // token, and other owned props leave out use. Shop props send only tid and token. Owned
        // requests put add in the type field, not this page's own type.
        if (type.equals("1")) {
            if (tid.equals("1")) {
//                我的全景卡跟外部跳进来传参不一样
                useToolDetail.setTid(tid);
                useToolDetail.setType(add);
                useToolDetail.setUse("1");
                useToolDetail.setToken(HUtils.getToken());

                // TreeMap keeps its keys sorted, so the signature input is ordered tid, token,
                // type, use whatever the insertion order.
                treeMap.put("tid", useToolDetail.getTid());
                treeMap.put("type", useToolDetail.getType());
                treeMap.put("use", useToolDetail.getUse());
                treeMap.put("token", useToolDetail.getToken());
            } else {
//            我的
                useToolDetail.setTid(tid);
                useToolDetail.setType(add);
                useToolDetail.setToken(HUtils.getToken());

                treeMap.put("tid", useToolDetail.getTid());
                treeMap.put("type", useToolDetail.getType());
                treeMap.put("token", useToolDetail.getToken());
            }
        } else {
//            商城
            useToolDetail.setTid(tid);
            useToolDetail.setToken(HUtils.getToken());

            treeMap.put("tid", useToolDetail.getTid());
            treeMap.put("token", useToolDetail.getToken());
        }
        // The MD5 of the sorted map travels with the JSON body, and the map mirrors every field
        // set on the body.
        md5 = JsonEncryption.getMd5Str(treeMap);
        BstRequestClient.getInstance().postNoFilt(this, "/tool/detail", gson.toJson(useToolDetail), md5, new RequestCallBack() {
            @Override
            public void onResponse(String result) {
                setToolDetailData(result);
            }

            @Override
            public void failed(Exception e) {

            }

            @Override
            public void finish() {
                closeProgress();
            }
        });

    }


    /**
     * Parses the response twice: first as RequestBean to read the code, then as ToolDescrible for
     * the info block.
     */
    private void setToolDetailData(String result) {
        RequestBean requestBean = gson.fromJson(result, RequestBean.class);
        if (requestBean.getCode() == 0) {
            ToolDescrible toolDescrible = gson.fromJson(result, ToolDescrible.class);
            tv_describle.setText(toolDescrible.getInfo().getDescription());
            PictureUtil.LoadImage(ApplicationUtil.getContext(), toolDescrible.getInfo().getImages(), image_icon);
            if (type.equals("0")) {
                tv_money.setText(String.format("¥%s", toolDescrible.getInfo().getPrice()));
                // Becomes the unit price for addTool and for repricing in the selector; it stays
                // 0.0 until this response arrives.
                money = Double.parseDouble(toolDescrible.getInfo().getPrice() + "");
                // Old members see only tv_use, relabelled, with the intro text and image, the
                // quantity selector and the buy block hidden.
                if (!TextUtils.isEmpty(vip)) {
//                    老会员的立即办理
                    tv_introduce.setVisibility(View.GONE);
                    iv_introduce.setVisibility(View.GONE);
                    tv_use.setText("立即办理");
                    tv_use.setVisibility(View.VISIBLE);
                    amount_view.setVisibility(View.GONE);
                    cl_buy.setVisibility(View.GONE);
                } else {
                    cl_buy.setVisibility(View.VISIBLE);
                    tv_use.setVisibility(View.GONE);

                }
                tv_introduce.setText(String.format("%s效果展示", toolDescrible.getInfo().getName()));

                // The intro image is chosen by tid; any other tid leaves it unset.
                switch (tid) {
                    case "1":
//                        全景卡
                        iv_introduce.setBackgroundResource(R.drawable.icon_props_panorama);
                        break;
                    case "2":
//                        全阴卡
                        iv_introduce.setBackgroundResource(R.drawable.icon_props_plug_card);
                        break;
                    case "3":
//                        地域扫描点
                        iv_introduce.setBackgroundResource(R.drawable.icon_props_station);
                        break;
                }

            } else if (type.equals("1")) {
//            我的
                if (tid.equals("1") && toolDescrible.getInfo().getQj().equals("1")) {
//                全景卡   且QJ 字段为1的时候，启动
                    goShow();
                }
                cl_buy.setVisibility(View.GONE);
                tv_use.setVisibility(View.VISIBLE);
                tv_use.setText("立即使用");
            }

            tv_card_name.setText(toolDescrible.getInfo().getName());
            // getStar must be an integer string, because Integer.parseInt throws otherwise; it
            // sets how many stars the bar draws.
            rb_props.setNumStars(Integer.parseInt(toolDescrible.getInfo().getStar()));

        } else {
            // A non-zero code only toasts the server message and leaves the views unfilled.
            toast(requestBean.getMessage());
        }
    }

    //    购买道具
    private void addTool() {
        // amount is the quantity times the unit price, sent as decimal text, e.g. 2 × 9.9 gives
        // "19.8".
        BigDecimal amount = BigDecimal.valueOf(this.money).multiply(BigDecimal.valueOf(this.count));
        showProgress();
        AddTools addTools = new AddTools();
        // BigDecimal.valueOf goes through Double.toString, so 9.9 stays 9.9 rather than its binary
        // expansion, and the amount text has no float noise.
        addTools.setAmount("" + amount);
        addTools.setCount(count + "");
        addTools.setTid(tid);
        // The area code is the app's current one, not one picked on this page.
        addTools.setArea_code(HUtils.getCurAreaCode());
        addTools.setToken(SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
        String md5;
//            生成Md5的信息
        final TreeMap<String, String> treeMap = new TreeMap<>();

        // Sorted signature keys: amount, area_code, count, tid, token.
        treeMap.put("amount", addTools.getAmount());
        treeMap.put("count", addTools.getCount());
        treeMap.put("tid", addTools.getTid());
        treeMap.put("token", addTools.getToken());
        treeMap.put("area_code", addTools.getArea_code());
        md5 = JsonEncryption.getMd5Str(treeMap);
        BstRequestClient.getInstance().postNoFilt(this, "/tool/addTool", gson.toJson(addTools), md5, new RequestCallBack() {
            @Override
            public void onResponse(String result) {
                // goBuy handles both the success code and error codes.
                goBuy(result);
            }

            @Override
            public void failed(Exception e) {

            }

            @Override
            public void finish() {
                closeProgress();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in beforeSetView, so a closed page no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any EventToolsBean, whatever its value, closes this page on the main thread, including the
     * one showUseSuccess posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventToolsBean bean) {
//      刷新页面关闭当前页面
        finish();
    }

    //    全景卡使用
    private void usePanoramicCard(String tid) {
        // Reached from the PromptView confirmation and from goShow. It signs only tid and token;
        // code 0 leads to showUseSuccess, and anything else toasts the server message.
        showProgress();
        PanoramicCardBean panoramicCardBean = new PanoramicCardBean();
        panoramicCardBean.setTid(tid);
        panoramicCardBean.setToken(SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
        String md5;
//            生成Md5的信息
        final TreeMap<String, String> treeMap = new TreeMap<>();

        treeMap.put("tid", panoramicCardBean.getTid());
        treeMap.put("token", panoramicCardBean.getToken());
        md5 = JsonEncryption.getMd5Str(treeMap);
        BstRequestClient.getInstance().postNoFilt(this, "/tool/usePanoramicCard", gson.toJson(panoramicCardBean), md5, new RequestCallBack() {
            @Override
            public void onResponse(String result) {
                RequestBean requestBean = gson.fromJson(result, RequestBean.class);
                if (requestBean.getCode() == 0) {
                    showUseSuccess();
                } else {
                    toast(requestBean.getMessage());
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
    }

    //    使用会员卡
    private void useInterruptCard(String tid, String area_code) {
        // num carries the chosen count and area_code the area picked in the popup; all four fields
        // are signed.
        showProgress();
        InterruptCardBean interruptCardBean = new InterruptCardBean();
        interruptCardBean.setNum(count + "");
        interruptCardBean.setTid(tid);
        interruptCardBean.setArea_code(area_code);
        interruptCardBean.setToken(SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
        String md5;
//            生成Md5的信息
        final TreeMap<String, String> treeMap = new TreeMap<>();

        treeMap.put("tid", interruptCardBean.getTid());
        treeMap.put("token", interruptCardBean.getToken());
        treeMap.put("num", interruptCardBean.getNum());
        treeMap.put("area_code", interruptCardBean.getArea_code());
        md5 = JsonEncryption.getMd5Str(treeMap);
        BstRequestClient.getInstance().postNoFilt(this, "/tool/useInterruptCard", gson.toJson(interruptCardBean), md5, new RequestCallBack() {
            @Override
            public void onResponse(String result) {
                RequestBean requestBean = gson.fromJson(result, RequestBean.class);
                if (requestBean.getCode() == 0) {
                    showUseSuccess();
                } else {
                    toast(requestBean.getMessage());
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
    }

    /**
     * Reads the mode and prop id. The intent must supply type, because this method and later ones
     * call type.equals on it directly.
     */
    private void jussage() {
        title_text.setText("道具介绍");
        type = getIntent().getStringExtra("type");
        tid = getIntent().getStringExtra("tid");
        if (type.equals("0")) {
//            商城物品
            amount_view.setGoods_storage(99);
        } else if (type.equals("1")) {
            add = getIntent().getStringExtra("add");
            // This local count is only the cap, the number owned, and must be a numeric string.
            // The field count stays 1 until the selector changes.
            String count = getIntent().getStringExtra("count");
            amount_view.setGoods_storage(Integer.parseInt(count));
        }

    }

    //    使用全景卡的显示弹出框
    private void showPrompt() {

        // usePanoramicCard runs only if the dialog's use callback fires.
        PromptView promptView = new PromptView(this);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                usePanoramicCard(tid);
            }
        });
        promptView.show();
    }

    //  订单详情
    private void goBuy(String result) {

        // The raw BaseBean is read only for the code. The second parse uses a TypeToken to keep
        // the generic type, so getInfo returns AddToolsSuccess.
        BaseBean requestBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
        if (requestBean.getCode() == 0) {
            BaseBean<AddToolsSuccess> bean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<AddToolsSuccess>>() {
            }.getType());
            AddToolsSuccess addToolsSuccess = bean.getInfo();
            // String concatenation turns a null order id or amount into the text "null".
            String order_id = addToolsSuccess.getOrder_id() + "";
            String amount = addToolsSuccess.getAmount() + "";
            Intent intent = new Intent(this, CustomerChoiceActivity.class);
            intent.putExtra("order_id", order_id);
            intent.putExtra("amount", amount);
            intent.putExtra("prop", true);
            startActivity(intent);
        } else {
            toast(requestBean.getMessage());
        }
    }

    /**
     * 根据EditView的焦点状况来隐藏键盘
     */
    public Boolean hideInputMethod(Context context, View v) {
        // Returns what hideSoftInputFromWindow reports, so the result is false both when no
        // keyboard was hidden and when the service is missing.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * 判断当前点击位置
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // True only for a focused EditText touched outside its bounds, which come from
        // getLocationInWindow. The comparisons are strict, so a touch exactly on an edge counts as
        // outside. For example, left 100 and width 200 give right 300, and a touch at x 50 returns
        // true.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger down outside the focused EditText, a successful keyboard hide consumes the
        // event, so that tap never reaches the view beneath. Otherwise dispatch continues
        // normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(this, v)) {
                    return true;

                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //    当前道具为全景卡使用的详情页面展示
    private void goShow() {
        // use applies the panoramic card through usePanoramicCard; cance closes the page without
        // using it.
        ShowIntroduceView showIntroduceView = new ShowIntroduceView(this);
        showIntroduceView.setUseTool(new ShowIntroduceView.useTool() {
            @Override
            public void use() {
                usePanoramicCard(tid);
            }

            @Override
            public void cance() {
                finish();
            }
        });
        showIntroduceView.setMessage("    此微信入驻的商户已经包含全景，是否替换全景");
        showIntroduceView.show();
    }





}

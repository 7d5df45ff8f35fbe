/*
 * Lets a league member pay an entered amount at the shop given by the "shopId" extra, optionally
 * lowering it with a coupon. A text watcher normalises the input to at most two decimals and
 * recomputes the amounts, and a server call fills the coupon list. In ladder mode (has_decrease
 * "1"), the first entry is applied automatically on every amount change. Otherwise, the coupons
 * whose threshold the amount meets become usable, and the user taps one to apply it. The amount
 * strings and the selected coupon id are shared by the watcher, userCopon, resetSelStatus and pay.
 * Confirming posts an order, and the returned order is paid through SurePayView.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueVipCoponSelBean;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueVipCouponBean;
import com.fenrimex.team.lexbst.ui.activity.league.view.adapter.LeagueVipCouponAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.CommonUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.SurePayView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LeagueVipPayActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener {
    private EditText edt_pay_num;
    private RecyclerView rv_coupon;
    private TextView tv_amount, tv_discount_amount, tv_real_amount, tv_sure_pay;

    /**
     * The "this payment" ladder entry, kept so the watcher can reapply it to each new amount; it
     * stays null until the coupon list loads in ladder mode.
     */
    private LeagueVipCouponBean couponsBean_decrease;
    private LeagueVipCouponAdapter coponAdapter;

    private String shopId;
    /**
     * The three amounts are held as two-decimal strings; once a coupon is applied, amount_real
     * equals amount_input minus amount_dis. pay sends them unchanged.
     */
    private String amount_input = "0.00";
    private String amount_dis = "0.00";
    private String amount_real = "0.00";
    /**
     * Id of the applied coupon: null before any choice, and "" after a reset.
     */
    private String useCId;

    private View ll_more_right;
    //    是否存在阶梯配置
    private String has_decrease;
    private String discount_this;
    private String discount_next;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_leaguevip_pay;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();

        initView();
        initAdapter();
        // The coupon request is asynchronous, so setAmount first shows the initial 0.00 values.
        getCopons();
        setAmount();
    }

    //页面初始化
    private void initView() {
        shopId = getIntent().getStringExtra("shopId");
        edt_pay_num = findViewById(R.id.edt_pay_num);
        rv_coupon = findViewById(R.id.rv_coupon);
        tv_amount = findViewById(R.id.tv_amount);
        tv_discount_amount = findViewById(R.id.tv_discount_amount);
        tv_real_amount = findViewById(R.id.tv_real_amount);
        tv_sure_pay = findViewById(R.id.tv_sure_pay);

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        ll_more_right = findViewById(R.id.ll_more_right);
        ll_more_right.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_right)).setText("消费记录");
        ((TextView) findViewById(R.id.title_text)).setText("支付页面");

        tv_sure_pay.setOnClickListener(this);
        edt_pay_num.addTextChangedListener(textWatcher);

        // Pay stays disabled until the watcher parses an amount greater than zero.
        tv_sure_pay.setEnabled(false);
    }

    //列表初始化
    private void initAdapter() {
        coponAdapter = new LeagueVipCouponAdapter();
        rv_coupon.setLayoutManager(new LinearLayoutManager(this));
        rv_coupon.setNestedScrollingEnabled(false);
        coponAdapter.bindToRecyclerView(rv_coupon);
        coponAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.ll_more_right:
                // Opens the payment record list for this shop.
                Intent intent = new Intent(this, LeaguePayRecordActivity.class);
                intent.putExtra("shopId", shopId);
                intent.putExtra("discount_next", discount_this);
                startActivity(intent);
                break;

            case R.id.tv_sure_pay: //确认支付
                pay();
                break;
        }
    }

    //列表条目点击事件
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LeagueVipCouponBean coupon = coponAdapter.getData().get(position);
        // Type "3" ladder entries are displayed but are never applied by a tap; only the watcher
        // applies them.
        if ("3".equals(coupon.getType())) //如果为阶梯优惠券，显示而不可选择
            return;

        // Tapping the selected coupon deselects it: the reset clears all flags, then filtCopon
        // re-marks the coupons the current amount qualifies for.
        if (coupon.isSelect()) { //如果当前卡券时选择状态，清除选择数据
            //重置数据
            resetSelStatus();
            filtCopon();
            coponAdapter.notifyDataSetChanged();

        } else
            //使用优惠券
            if (coupon.isUseable()) {
                // All selection flags are cleared first so that only the coupon userCopon marks
                // ends up selected.
                for (LeagueVipCouponBean couponsBean : coponAdapter.getData()) {
                    couponsBean.setSelect(false);
                }
                userCopon(coupon);
            }
    }

    //监听输入框改变
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                //判断小数点后是否大于两位数，对多出的小数位做裁剪
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    edt_pay_num.setText(s);
                    edt_pay_num.setSelection(s.length());
                }

                // A lone "." becomes "0." with the cursor after the dot.
                if (".".equals(s.toString().trim().substring(0))) {
                    s = "0" + s;
                    edt_pay_num.setText(s);
                    edt_pay_num.setSelection(2);
                }

                //判断输入的第一个为除点以外的数字，对多余的0进行裁剪
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        edt_pay_num.setText(s.subSequence(0, 1));
                        edt_pay_num.setSelection(1);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Normalises a local copy of the text again, the same way onTextChanged does, so
                // the computed amount never has more than two decimals.
                String content = s.toString().trim();
                //判断小数点后是否大于两位数，对多出的小数位做裁剪
                if (content.contains(".") && content.length() - 1 - content.indexOf(".") > 2) {
                    content = content.substring(0, content.indexOf(".") + 3);
                }
                //当获取为点时，对数据做处理
                if (".".equals(content.substring(0))) {
                    content = "0" + content;
                }
                //将输入字段转换为float类型
                float amout = Float.parseFloat(TextUtils.isEmpty(content) ? "0.00" : content);
                if (amout > 0) {
                    tv_sure_pay.setEnabled(true);
                } else {
                    tv_sure_pay.setEnabled(false);
                }

                //对获取的数值进行运算
                BigDecimal decimal = getDoubleDecimal("" + amout);
                //字段重新赋值
                amount_input = decimal.toString();
                // With no coupon applied yet, the real amount equals the input.
                amount_real = amount_input;

                //处理卡券数据，判断当前订单是否可用该卡券，加入阶梯字段判断
                if("1".equals(has_decrease)){ //阶梯型直接使用本次支付享的优惠
                    // Ladder mode reapplies the "this payment" discount to the new amount without
                    // any threshold check.
                    userCopon(couponsBean_decrease);
                }else { //非阶梯型重置选择并重新筛选可用卡券
                    // A new amount can invalidate thresholds, so any chosen coupon is dropped and
                    // usability is recomputed before redisplaying.
                    resetSelStatus();
                    filtCopon();
                    setAmount();
                    coponAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Any failure while parsing or computing disables the pay button.
                tv_sure_pay.setEnabled(false);
                e.printStackTrace();
            }
        }
    };

    //        发送支付请求
    private void pay() {
        try {
            showProgress_Net();
            JSONObject data = new JSONObject();
            data.put("token", HUtils.getToken());
            data.put("shop_id", shopId);
            data.put("goodAmount", amount_input);
            data.put("amount", amount_real);
            data.put("coupon_amount", amount_dis);
            // useCId may be null or "" when no coupon is applied.
            data.put("use_coupon_id", useCId);

            BstRequestClient.getInstance().postNoFilt(this, "league/lorder/addorder", data.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject info = new JSONObject(result);
                        // Code "0" means the order was created; its order_id, title and amount are
                        // handed to the pay dialog.
                        if ("0".equals(info.getString("code"))) {
                            String order_id = info.getJSONObject("info").getString("order_id");
                            String title = info.getJSONObject("info").getString("title");
                            String amount = info.getJSONObject("info").getString("amount");
                            showSurePayView(order_id, title, amount);
                        } else {
                            toast(info.getString("message"));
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
                    // Hides the progress indicator opened at the start of pay.
                    closeProgress_Net();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取优惠券信息
    private void getCopons() {
        try {
            JSONObject data = new JSONObject();
            data.put("token", HUtils.getToken());
            data.put("shop_id", shopId);

            BstRequestClient.getInstance().postNoFilt(this, "league/lorder/couponLists", data.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setCopons(result);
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

    //    处理优惠券信息 加入阶梯型判断
    private void setCopons(String result) {
        try {
            // The response is parsed twice: first untyped to read the code, then with a TypeToken
            // to get the typed info.
            BaseBean bBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if(bBean.getCode() == 0){
                BaseBean<LeagueVipCoponSelBean> dataBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<LeagueVipCoponSelBean>>(){}.getType());
                LeagueVipCoponSelBean dataInfo = dataBean.getInfo();
                has_decrease = dataInfo.getHas_decrease(); //有无阶梯型配置
                List<LeagueVipCouponBean> coupons = dataInfo.getCoupons(); //根据阶梯配置安排优惠券数据

                //如果当前联盟支持阶梯型优惠券，对数据进行处理
                if ("1".equals(has_decrease)) {
                    ll_more_right.setVisibility(View.VISIBLE);//显示右上角消费记录
                    //遵循本次支付享、下次支付享、商家最终折扣的格式进行调整
                    LeagueVipCouponBean couponsBean_data0 = coupons.get(0); //本次支付享
                    couponsBean_data0.setTitle("本次支付享");
                    coupons.set(0, couponsBean_data0);
                    LeagueVipCouponBean couponsBean_data1 = coupons.get(1); //下次支付享
                    couponsBean_data1.setTitle("下次支付享");
                    coupons.set(1, couponsBean_data1);
                    LeagueVipCouponBean couponsBean_data2 = coupons.get(2); //商家最终折扣
                    couponsBean_data2.setTitle("商家最终折扣");
                    coupons.set(2,couponsBean_data2);

                    coponAdapter.setNewData(coupons);

                    couponsBean_decrease = couponsBean_data0;

                    //实现的本次折扣率，下次折扣率，从第一组和第二组数据获得
                    discount_this = couponsBean_data0.getDiscount();
                    discount_next = couponsBean_data1.getDiscount();

                }else {
//                非阶梯型优惠券 右上角消费记录隐藏
                    ll_more_right.setVisibility(View.GONE);
//                    根据数据个数活得特定的优惠券数据填充
                    if (dataInfo.getCoupons().size() > 0) {
                        // A non-empty list is shown as received; an empty one shows the small
                        // empty-view layout.
                        coponAdapter.setNewData(dataInfo.getCoupons());
                    } else {
                        coponAdapter.setNewData(new ArrayList<>());
                        coponAdapter.setEmptyView(R.layout.layout_emptry_small_view);
                    }
                }

            }else {
                // A non-zero code shows the server's message and leaves the list unchanged.
                toast(bBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    筛选优惠券中配置数据（非阶梯型配置）
    private void filtCopon() {
        try {
            for (LeagueVipCouponBean couponsBean : coponAdapter.getData()) {
                // A coupon is usable when the amount reaches its threshold: with an input of
                // 50.00, a 30 threshold qualifies and a 60 one does not. An unparsable threshold
                // throws out of the loop, so later coupons keep their previous flags.
                if (Float.parseFloat(amount_input) >= Float.parseFloat(couponsBean.getAmount())) {
                    couponsBean.setUseable(true);
                } else {
                    couponsBean.setUseable(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //使用优惠券 加入阶梯配置判断
    private void userCopon(LeagueVipCouponBean couponsBean) {
        try {
            //阶梯型配置不校验使用门槛
            if("1".equals(has_decrease)){

            }else{
//                非阶梯型配置
                if (couponsBean == null || Float.parseFloat(amount_input) < Float.parseFloat(couponsBean.getAmount())) {
                    toast("此优惠券不可用!");
                    return;
                }
            }

            // Example with an input of 20.00: a discount of 5 gives a real amount of 15.00, while
            // a discount of 25 is capped to 20.00, giving 0.00.
            if ("1".equals(couponsBean.getType())) {            //减免优惠
                BigDecimal discountDecimal = getDoubleDecimal(couponsBean.getDiscount());
                BigDecimal inDecimal = getDoubleDecimal("" + amount_input);
                // A fixed reduction larger than the input amount is limited to the input amount,
                // so the real amount does not go below zero.
                if (discountDecimal.compareTo(inDecimal) > 0)
                    discountDecimal = inDecimal;
                BigDecimal realDecimal = inDecimal.subtract(discountDecimal);

                amount_input = inDecimal.toString();
                amount_dis = discountDecimal.toString();
                amount_real = realDecimal.toString();
            } else
                //折扣优惠和阶梯优惠处理相同
                if ("2".equals(couponsBean.getType()) || "3".equals(couponsBean.getType())) {           //折扣优惠
                    // The discount is expressed in tenths: "8" becomes 0.8, which rounds to 0.80,
                    // so an input of 100.00 gives 80.00 real and 20.00 off, both rounded half up
                    // to two places.
                    double discountDecimal = Float.parseFloat(couponsBean.getDiscount()) * 0.1;

                    BigDecimal inDecimal = getDoubleDecimal("" + amount_input);
                    BigDecimal realDecimal = getDoubleDecimal("" + discountDecimal);
                    realDecimal = inDecimal.multiply(realDecimal);
                    realDecimal = getDoubleDecimal(realDecimal.toString()); //实付款

                    inDecimal = getDoubleDecimal("" + amount_input);
                    amount_dis = inDecimal.subtract(realDecimal).toString();                    //优惠金额
                    amount_real = realDecimal.toString();
                }

            // The coupon is recorded and marked selected only after its amounts are computed; an
            // unknown type leaves the amounts unchanged but still selects it.
            useCId = couponsBean.getId();   //使用的优惠券Id
            setAmount();
            couponsBean.setSelect(true);    //选中使用的优惠券
            coponAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    金额展示
    private void setAmount() {
        tv_amount.setText("¥" + amount_input);
        tv_discount_amount.setText("- ¥" + amount_dis);
        tv_real_amount.setText("¥" + amount_real);
    }

    //重置数据
    private void resetSelStatus() {
        // Clears the coupon id and the discount and resets the real amount to the input. It also
        // clears the usable flags, so callers run filtCopon afterwards to restore them.
        useCId = "";
        amount_dis = "0.00";
        amount_real = amount_input;
        for (LeagueVipCouponBean couponsBean : coponAdapter.getData()) {
            if (couponsBean == null)
                continue;

            couponsBean.setSelect(false);
            couponsBean.setUseable(false);
        }

        setAmount();
    }

    // 显示确认支付窗口
    private void showSurePayView(String order_id, String title, String amount) {
        // SurePayView carries out payment of the created order; its success callback decides where
        // to go next.
        SurePayView surePayView = new SurePayView(this, order_id, title, amount, false);

        surePayView.setPaySucListner(new SurePayView.PaySucListner() {
            @Override
            public void paySuc() {
                // Ladder mode opens the payment records with the next-payment rate; otherwise it
                // opens the league member home. In both cases this screen then closes.
                if("1".equals(has_decrease)) { //如果为阶梯型优惠券，跳转消费记录界面
                    Intent intent = new Intent(LeagueVipPayActivity.this, LeaguePayRecordActivity.class);
                    intent.putExtra("shopId", shopId);
                    intent.putExtra("discount_next",discount_next);
                    startActivity(intent);
                }else{ //如果非阶梯型优惠券，直接跳转联盟会员界面
                    startActivity(new Intent(LeagueVipPayActivity.this, LeagueVipHomeActivity.class));
                }
                finish();
            }
        });

        surePayView.show();
    }

    //对取得输入金额做裁剪
    private BigDecimal getDoubleDecimal(String dou_num) {
        // The BigDecimal string constructor throws on non-numeric text. Rounding is half up, so
        // "12.345" becomes 12.35.
        BigDecimal num = new BigDecimal(dou_num);
        num = num.setScale(2, BigDecimal.ROUND_HALF_UP);
        return num;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity itself, not consumed by a child view, hides the soft
        // keyboard on press.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CommonUtils.hideKeyboard(this);
        }
        return super.onTouchEvent(event);
    }
}

/*
 * Shows a three-column grid of recharge amounts beside a free-entry amount field, and turns the
 * chosen amount into a recharge order. Tapping a grid cell checks it and unchecks the previous
 * one. Typing in the field clears any checked cell. Both paths then recompute whether the submit
 * button is enabled. Submitting posts the amount to TXLive/gift/recharge, and a successful order
 * opens a SurePayView; when that reports payment success, the list is reloaded and a
 * BalanceRefreshEvent is posted on the default EventBus. beforePosition is the state that ties the
 * grid, the field and the request together.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.PanoramicActivity;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.RechargeCenterAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.BalanceRefreshEvent;
import com.fenrimex.team.lexbst.ui.activity.live.bean.RechargeCenterBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.RechargeCenterOrderBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.RechargeItem;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.SurePayView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 充值中心
 */
public class RechargeCenterActivity extends BaseActivity implements View.OnClickListener {
    private RechargeCenterAdapter adapter;
    private TextView tv_agreement;
    private TextView tvSub;
    private TextView tvLeft;
    private EditText edtNum;

    /**
     * Starts the screen with no extras; it returns nothing and keeps no instance.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, RechargeCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_recharge_center;
    }

    @Override
    protected void beforeSetView() {
        // Makes the status bar translucent before the views are looked up and filled.
        QMUIStatusBarHelper.translucent(this);
        //初始化设置
        initView();
        //设置同意协议文字
        setAgreeContent();
        //获取充值数据
        getRechargeData();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("充值中心");
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);

        tvSub =  (TextView) findViewById(R.id.tv_sub);
        tvSub.setOnClickListener(this);
        tvLeft =  (TextView) findViewById(R.id.tv_left);
        edtNum =  (EditText) findViewById(R.id.edt_num);
        edtNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the typed amount drops the grid selection so that recharge() reads
                // the field instead: with cell 2 checked, typing "50" unchecks cell 2, redraws
                // only that cell and sets beforePosition back to -1.
                if(beforePosition != -1) {
                    RechargeItem beforeItem = adapter.getItem(beforePosition);
                    if(beforeItem != null) {
                        beforeItem.setCheck(false);
                        adapter.notifyItemChanged(beforePosition);
                    }
                    beforePosition = -1;
                }
                // Runs on every edit, including deletions, so clearing the last digit while no
                // cell is checked disables submit again.
                resetUploadStatus();
            }
        });

        RecyclerView rvRecharge =  (RecyclerView) findViewById(R.id.rv_recharge);
        // Three amount cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        rvRecharge.setLayoutManager(layoutManager);
        adapter = new RechargeCenterAdapter();
        adapter.bindToRecyclerView(rvRecharge);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RechargeItem item = (RechargeItem) adapter.getItem(position);
                if(item != null) {
                    // Unchecks the previously selected cell before checking the new one, so at
                    // most one cell shows as checked; the null check covers the case where no
                    // earlier item is returned.
                    RechargeItem beforeItem = (RechargeItem) adapter.getItem(beforePosition);
                    if(beforeItem != null) {
                        beforeItem.setCheck(false);
                        adapter.notifyItemChanged(beforePosition);
                    }
                    item.setCheck(true);
                    adapter.notifyItemChanged(position);
                    // Selecting a cell does not clear typed text; the recorded position alone
                    // makes recharge() prefer the cell's amount.
                    beforePosition = position;
                    resetUploadStatus();
                }
            }
        });
    }

    /**
     * 设置同意协议文字
     */
    private void setAgreeContent() {
        // A transparent highlight keeps a tap on the agreement link from leaving a colored box
        // behind the text.
        tv_agreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableString splAgree = new SpannableString("《用户充值协议》");
        splAgree.setSpan(new Clickable(clickListener), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_agreement.setText(splAgree);
        // LinkMovementMethod routes touches to the ClickableSpan; without it the span is drawn but
        // never receives clicks.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置协议点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        /**
         * 设置点击事件
         */
        @Override
        public void onClick(View view) {
            // Opens the recharge agreement page in PanoramicActivity, passing its address in the
            // "webUrl" extra.
            Intent intent = new Intent(RechargeCenterActivity.this, PanoramicActivity.class);
            intent.putExtra("webUrl", "https://app.recharge-site.example/live_recharge_protocol.html");
            RechargeCenterActivity.this.startActivity(intent);
        }
    };

    /**
     * Adapts a View.OnClickListener to a ClickableSpan. updateDrawState does not call super, so
     * the default link color and underline are not applied, only the fixed yellow text color.
     */
    private class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        /**
         * 构造方法
         */
        Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * 设置字体颜色
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FFC11B"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_sub:
                recharge();
                break;
        }
    }

    /**
     * 上传按钮状态
     */
    private void resetUploadStatus() {
        // Submit is enabled when either a cell is checked or the field holds any text; the text is
        // not checked to be a number here.
        if (canClick()) {
            tvSub.setBackgroundResource(R.drawable.btn_bg_false);
            tvSub.setEnabled(true);
        } else {
            tvSub.setBackgroundResource(R.drawable.btn_bg);
            tvSub.setEnabled(false);
        }
    }

    /**
     * 是否可点击
     */
    private boolean canClick() {
        return beforePosition != -1 || !TextUtils.isEmpty(edtNum.getText().toString());
    }
    
    private void recharge() {
        try {
            // amount keeps "0" only when a position is recorded but the adapter returns no item
            // for it. Otherwise a checked cell wins over the field: with a cell of "30" checked
            // and "50" typed, "30" is sent.
            String amount = "0";
            if(beforePosition != -1) {
                RechargeItem item = adapter.getItem(beforePosition);
                if(item != null) {
                    amount = item.getAmount();
                }
            } else {
                amount = edtNum.getText().toString();
            }
            // The request body is a JSON object carrying the login token and the amount as a
            // string.
            JSONObject jobj = new JSONObject();
            jobj.put("token", HUtils.getToken());
            jobj.put("amount", amount);

            BstRequestClient.getInstance().postNoFilt(this, "TXLive/gift/recharge", jobj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean<RechargeCenterOrderBean> bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<RechargeCenterOrderBean>>() {
                        }.getType());
                        // Code 0 means an order was created, and its info goes to payment(); any
                        // other code shows the server's message as a toast.
                        if (bean.getCode() == 0) {
                            payment(bean.getInfo());
                        } else {
                            ToastUtil.showShortToast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        // Parse errors are only printed, and failed() and finish() are empty, so a
                        // network failure leaves the screen unchanged with no message.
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
     * 支付
     */
    private void payment(RechargeCenterOrderBean data) {
        // The numeric order id is turned into a string by concatenating it with "".
        SurePayView surePayView = new SurePayView(this, data.getOrder_id() + "", data.getTitle(), data.getAmount(), false);
        surePayView.setPaySucListner(new SurePayView.PaySucListner() {
            @Override
            public void paySuc() {
                //获取充值数据
                getRechargeData();
                //刷新余额
                EventBus.getDefault().post(new BalanceRefreshEvent(0));
            }
        });
        surePayView.show();
    }

    /**
     * Adapter index of the checked recharge cell, or -1 when none is checked or the user has typed
     * since. Both listeners write it, and canClick() and recharge() read it.
     */
    private int beforePosition = -1;

    /**
     * 获取充值数据
     */
    private void getRechargeData() {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("token", HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(this, "TXLive/gift/moneyList", jobj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean<RechargeCenterBean> bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<RechargeCenterBean>>() {
                        }.getType());
                        if (bean.getCode() == 0) {
                            // Only a non-empty list replaces the grid and updates the tvLeft text;
                            // an empty or null list sets the empty layout and leaves tvLeft as it
                            // was.
                            if(bean.getInfo().getList() != null && bean.getInfo().getList().size() > 0) {
                                adapter.setNewData(bean.getInfo().getList());
                                tvLeft.setText(bean.getInfo().getLeft());
                            } else {
                                adapter.setEmptyView(R.layout.bst_empty_view);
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
}

/*
 * Shows the user's red-packet receipt records under a header with the total received, the
 * withdrawable balance and the amount under review; the records come page by page from
 * /AdvRedPacket/userPacket. beforeSetView builds the list first, then the header that needs the
 * list's adapter, then starts a refresh. Each successful response updates the header fields, plus
 * the balance and withdraw status that the withdraw button checks. The withdraw button opens
 * EnvelopeWithdrawActivity for a result, and a RESULT_OK return reloads from page 1.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.envelope.adapter.EnvelopRecordAdapter;
import com.fenrimex.team.lexbst.ui.activity.envelope.bean.EnvelopeWithdrawBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**领取记录页面*/
public class EnvelopeReceiveRecordActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SmartRefreshLayout refreshLayout;
    private EnvelopRecordAdapter recordAdapter;
    private TextView tv_can_withdraw_amount, tv_examine_amount, tvAmount;
    /**
     * Request code for the withdraw screen, matched again in onActivityResult.
     */
    private final int REQUESTCODE_TX = 100;
    /**
     * The last withdraw_status from the server; only "0" lets the withdraw screen open, and any
     * other value shows the once-a-day message.
     */
    private String withdraw_status = "0";
    private int page = 1;
    /**
     * The last balance text from the server, parsed as a float by the withdraw button; its start
     * value "0.00" makes a press before the first response report a balance under 15.
     */
    private String withdraw = "0.00";

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, EnvelopeReceiveRecordActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initView must run first, because initHeadView attaches the header to the adapter that
        // initView creates.
        initView();
        initHeadView();
        refreshLayout.autoRefresh();
    }

    /*设置列表头部*/
    private void initHeadView() {
        // Inflated without a parent view; the adapter places it as the list header.
        View vHead = LayoutInflater.from(this).inflate(R.layout.layout_envelope_record_head, null);
        tvAmount = vHead.findViewById(R.id.tv_amount);
        tv_can_withdraw_amount = vHead.findViewById(R.id.tv_can_withdraw_amount);
        tv_examine_amount = vHead.findViewById(R.id.tv_examine_amount);
        vHead.findViewById(R.id.tv_withdrawal).setOnClickListener(this);

        recordAdapter.setHeaderView(vHead);
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("领取记录");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView record = findViewById(R.id.rv_record);
        record.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new EnvelopRecordAdapter();
        recordAdapter.setHeaderAndEmpty(true);
        recordAdapter.bindToRecyclerView(record);
        recordAdapter.setOnLoadMoreListener(this, record);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // The balance is compared as a float: "15.00" and "20.5" pass, while "14.99" gets the
            // low-balance toast. A balance that is not a number makes parseFloat throw
            // NumberFormatException.
            case R.id.tv_withdrawal:
                // 余额不少于15元才可提现
                if (Float.parseFloat("15.00") <= Float.parseFloat(withdraw)) {
                    if ("0".equals(withdraw_status)) {
                        Intent intent = new Intent(EnvelopeReceiveRecordActivity.this, EnvelopeWithdrawActivity.class);
                        // The extra is always the fixed text "15.00", not the current balance.
                        intent.putExtra("totalmoney", "15.00");
                        // The result comes back in onActivityResult under REQUESTCODE_TX.
                        startActivityForResult(intent, REQUESTCODE_TX);
                    } else {
                        toast("一天只能提一次!");
                    }
                } else {
                    toast("当前余额小于15元，不能提现");
                }
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request and decremented back on failure, an error code or a
        // parse error.
        page++;
        getData();
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page", page);
            BstRequestClient.getInstance().postNoFilt(this, "/AdvRedPacket/userPacket", jsonObject.toString()
                    , "", new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            refreshLayout.finishRefresh();
                            setRecordData(result);
                        }

                        @Override
                        public void failed(Exception exception) {
                            refreshLayout.finishRefresh();
                            // failed lowers page and marks load-more as failed, while finish only
                            // stops the spinner.
                            page--;
                            if (recordAdapter != null) {
                                recordAdapter.loadMoreFail();
                            }
                        }

                        @Override
                        public void finish() {
                            refreshLayout.finishRefresh();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            refreshLayout.finishRefresh();
        }
    }

    private void setRecordData(String result) {
        try {
            TypeToken typeToken = new TypeToken<BaseBean<EnvelopeWithdrawBean>>() {
            };
            BaseBean<EnvelopeWithdrawBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(result, typeToken.getType());
            if (baseBean.getCode() == 0) {
                EnvelopeWithdrawBean bean = baseBean.getInfo();
                // The header and the button state are refreshed on every successful page, not only
                // the first.
                withdraw_status = bean.getWithdraw_status();
                tvAmount.setText(bean.getHistory());
                tv_can_withdraw_amount.setText(bean.getBalance());
                tv_examine_amount.setText(bean.getApplying());
                // withdraw takes the same balance text that is shown as withdrawable, so the
                // button checks exactly what the user sees.
                withdraw = bean.getBalance();

                // Page 1 with rows replaces the list, and fewer than 10 rows ends paging; an empty
                // page 1 shows the empty layout. Later pages append their rows, or end paging when
                // none come back.
                if (page == 1) {
                    if (bean.getList().size() > 0) {
                        recordAdapter.setNewData(bean.getList());

                        if (bean.getList().size() < 10) {
                            recordAdapter.loadMoreEnd();
                        }
                    } else {
                        recordAdapter.setEmptyView(R.layout.bst_empty_view);
                        recordAdapter.setNewData(bean.getList());
                    }
                } else {
                    if (bean.getList().size() <= 0) {
                        recordAdapter.loadMoreEnd(false);
                    } else {
                        recordAdapter.addData(bean.getList());
                        recordAdapter.loadMoreComplete();
                    }
                }
            } else {
                // page is lowered only when it is above 1, so an error code on a refresh leaves it
                // at 1, while a failing page 3 goes back to 2.
                if (page > 1) {
                    page--;
                }
                recordAdapter.loadMoreFail();
            }
        } catch (Exception e) {
            // Any exception while parsing or reading the response lowers page and marks load-more
            // as failed.
            page--;
            e.printStackTrace();
            recordAdapter.loadMoreFail();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the withdraw screen reloads, starting from the first
        // page.
        if (resultCode != Activity.RESULT_OK) return;
        // page is reset before getData, so the reload replaces the list and refreshes the header
        // balance and withdraw status.
        if (requestCode == REQUESTCODE_TX) {
            page = 1;
            getData();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_envelope_receive_record;
    }
}

/*
 * Shows the details of one record whose id arrives in the intent extra "id". initView binds the
 * views and reads the id, then getHistoryDl_ posts that id and the login token to
 * "JH/record/detail", so the two must run in that order. The callback parses the reply into
 * HistoryDlBean and, when its code is 0, fills the icon and text views from its info; any other
 * code shows the server message as a toast. A progress indicator is shown before the request and
 * closed in each callback.
 */
package com.fenrimex.team.lexbst.ui.activity.life;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.life.bean.HistoryDlBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;

import java.math.BigDecimal;

import org.json.JSONObject;

public class RgDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView type_tv;
    private TextView  rd_money_tv, rd_type_tv, rd_ordensn_tv, rd_pay_time_tv, rd_pay_style_tv,t_num_account;
    private ImageView history_img;
    /**
     * Record id sent to the detail endpoint; initView replaces it with the intent extra.
     */
    private String historyID_ = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_rg_detail;
    }

    @Override
    protected void beforeSetView() {
        initView();
        getHistoryDl_();
    }

    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        // RgRdListActivity puts the tapped record's id under this key.
        historyID_ = getIntent().getStringExtra("id");
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("充值详情");
        findViewById(R.id.ll_back).setOnClickListener(this);
        type_tv = (TextView) findViewById(R.id.type_tv);
        rd_money_tv = (TextView) findViewById(R.id.rd_money_tv);
        rd_type_tv = (TextView) findViewById(R.id.rd_type_tv);
        rd_ordensn_tv = (TextView) findViewById(R.id.rd_ordensn_tv);
        rd_pay_time_tv = (TextView) findViewById(R.id.rd_pay_time_tv);
        rd_pay_style_tv = (TextView) findViewById(R.id.rd_pay_style_tv);
        history_img = (ImageView) findViewById(R.id.history_img);
        t_num_account = (TextView) findViewById(R.id.t_num_account);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_back) {
            finish();
        }
    }

    /**
     * Fetches one record's details asynchronously; every view the callback writes must already be
     * bound by initView.
     */
    private void getHistoryDl_() {

        try {
            showProgress();
            JSONObject json = new JSONObject();
            json.put("id", historyID_);
            json.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "JH/record/detail", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String string) {
                    closeProgress();
                    try {
                        HistoryDlBean historyListBean = BstRequestClient.getInstance().getGson().fromJson(string, HistoryDlBean.class);
                        // A code of 0 means success; a null info here throws and is caught below,
                        // so no field is filled.
                        if (historyListBean.getCode() == 0) {
                            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), historyListBean.getInfo().getIcon(), history_img);
                            type_tv.setText(historyListBean.getInfo().getTitle());
                            // An empty amount becomes "0.00"; otherwise it is rounded half up to
                            // two places, e.g. "12.345" gives "¥12.35". A non-numeric amount
                            // throws here, so the fields on the following lines stay unset.
                            rd_money_tv.setText(String.format("¥%s", new BigDecimal(TextUtils.isEmpty(historyListBean.getInfo().getAmount()) ? "0.00" : historyListBean.getInfo().getAmount()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));    //金额
                            rd_type_tv.setText(historyListBean.getInfo().getTitle());  //名称
                            rd_ordensn_tv.setText(historyListBean.getInfo().getOrder_sn());
                            rd_pay_time_tv.setText(historyListBean.getInfo().getCreate_time());
                            rd_pay_style_tv.setText(historyListBean.getInfo().getPay_type());// 支付方式
                            t_num_account.setText(historyListBean.getInfo().getAccount());
                        } else {
                            toast(historyListBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // Progress is closed on failure too, so the indicator does not stay up when
                    // the request fails.
                    closeProgress();
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}

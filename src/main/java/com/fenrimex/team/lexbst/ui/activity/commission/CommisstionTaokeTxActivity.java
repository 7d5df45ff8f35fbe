/*
 * Lets the user withdraw part of a balance. initView shows the "totalmoney" extra and attaches a
 * watcher that enables the withdraw button only when the entered text parses to at least 1. The
 * "tx_all" button copies the balance into the field, which re-runs that watcher. A click on the
 * button rejects blank input; otherwise goTx posts the token and amount as JSON to
 * "taoke/index/withdraw", and setData parses the reply, on code 0 posting COMMISSION_TX_SUC
 * through EventBus and closing the screen, and toasting the server's message whenever the reply
 * parses.
 */
package com.fenrimex.team.lexbst.ui.activity.commission;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Withdrawal screen: shows the balance passed as intent extra "totalmoney" and posts the amount
 * the user enters to the server.
 */
public class CommisstionTaokeTxActivity extends BaseActivity implements View.OnClickListener{

    private TextView tx_bt;
    private EditText et_txmoney;
    /**
     * Null when the intent lacks the extra; "tx_all" then empties the field and the button stays
     * disabled.
     */
    private  String totalmoney;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_tx;
     }

    @Override
    protected void beforeSetView() {
        initView();
    }

    private void initView() {
        totalmoney=getIntent().getStringExtra("totalmoney");
        ((TextView) findViewById(R.id.title_text)).setText("提现");
        findViewById(R.id.ll_back).setOnClickListener(this);
        tx_bt=findViewById(R.id.tx);
        TextView totalmoneyText=findViewById(R.id.totalmoney);
        et_txmoney=findViewById(R.id.et_txmoney);
        findViewById(R.id.tx_all).setOnClickListener(this);
        tx_bt.setOnClickListener(this);
        et_txmoney.addTextChangedListener(tx);
        // Starts disabled because the watcher only runs on later edits.
        tx_bt.setEnabled(false);
        totalmoneyText.setText(totalmoney);
        }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tx_all:
                et_txmoney.setText(totalmoney);
                break;
            case R.id.tx:
              // Checked on trimmed text, so input made only of spaces also gets this toast.
              if(TextUtils.isEmpty(et_txmoney.getText().toString().trim())){
                  toast("请输入需要提现的金额");
                    return;
                }
                goTx();
                break;
            default:
                break;
        }
    }

    private void goTx(){
       try {
           showProgress();
           JSONObject jsonObject = new JSONObject();
           jsonObject.put("token", HUtils.getToken());
           // The trimmed text is sent as typed, not as the parsed double, so "12.50" reaches the
           // server as "12.50" rather than 12.5.
           jsonObject.put("amount",et_txmoney.getText().toString().trim());
           BstRequestClient.getInstance().postNoFilt(CommisstionTaokeTxActivity.this, "taoke/index/withdraw",
                   jsonObject.toString(), "", new RequestCallBack() {

               @Override
               public void onResponse(String response) {
                   setData(response);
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
          e.printStackTrace();
      }

   }

   public void setData(String response){
       try {

           RequestBean requestBean= BstRequestClient.getInstance().getGson().fromJson(response,RequestBean.class);
            // Code 0 means success; finish does not return from this method, so the message toast
            // below still shows.
            if(requestBean.getCode()==0){
                EventBus.getDefault().post(EventConfig.COMMISSION_TX_SUC);
                finish();
            }
          toast(requestBean.getMessage());
      } catch (Exception e) {
          e.printStackTrace();
      }

   }
    private TextWatcher tx=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String tem=s.toString().trim();
            if(tem.length()>0){
                double money;
                try {
                    money=Double.parseDouble(tem);
                } catch (NumberFormatException e) {
                    // 输入不是有效金额(如只有".")时按不可提现处理
                    money=0;
                }
                // For example "0.99" and "." (parsed as 0) keep the button gray and disabled,
                // while "1" or "1.5" enable it.
                if(money>=1){
                    tx_bt.setBackgroundResource(R.drawable.bg_radius_8_tab_select);
                    tx_bt.setEnabled(true);
                }else{
                    tx_bt.setBackgroundResource(R.drawable.bg_radius_8_tab_select_gray);
                    tx_bt.setEnabled(false);
                }
            }else{
                tx_bt.setBackgroundResource(R.drawable.bg_radius_8_tab_select_gray);
                tx_bt.setEnabled(false);
            }


        }
    };
}

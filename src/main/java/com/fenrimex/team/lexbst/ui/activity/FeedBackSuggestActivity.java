/*
 * Collects feedback text, a nickname and a phone number, and posts them to the feedback endpoint.
 * A single TextWatcher on all three fields checks after each edit whether every trimmed field is
 * non-empty, and enables and restyles the submit button to match, so it starts disabled.
 * Submitting shows progress and sends the form together with an ext object built from the user
 * profile and location values stored in HUtils. A zero reply code closes the screen, and the
 * server's message is toasted whatever the code.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;

import org.json.JSONObject;

/**
 * app用户反馈（意见，建议）
 */
public class FeedBackSuggestActivity extends BaseActivity implements View.OnClickListener {

    private EditText edit_suggest_introduce;
    private EditText edit_nick_name;
    private EditText edit_phone;
    private Button btn_up_suggest;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_feed_back_suggest;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        (( TextView) findViewById(R.id.title_text)).setText("用户反馈");
        edit_suggest_introduce = findViewById(R.id.edit_suggest_introduce);
        edit_nick_name = findViewById(R.id.edit_nick_name);
        edit_phone = findViewById(R.id.edit_phone);
        btn_up_suggest = findViewById(R.id.btn_up_suggest);

        btn_up_suggest.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);

        // Starts disabled because the fields start empty and the watcher only runs after an edit.
        btn_up_suggest.setEnabled(false);
        edit_suggest_introduce.addTextChangedListener(textWatcher);
        edit_nick_name.addTextChangedListener(textWatcher);
        edit_phone.addTextChangedListener(textWatcher);
    }



    /**
     * One watcher instance shared by all three fields; only afterTextChanged does work, so each
     * change re-checks the whole form.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            jussage();

        }
    };

    /**
     * Background and enabled state are changed together so the button looks disabled exactly when
     * it is.
     */
    private void jussage() {
        if (canClick()) {
            btn_up_suggest.setBackgroundResource(R.drawable.vote_comit_shap);
            btn_up_suggest.setEnabled(true);
        } else {
            btn_up_suggest.setBackgroundResource(R.drawable.btn_bg);
            btn_up_suggest.setEnabled(false);
        }

    }

    /**
     * Values are trimmed, so a field of only spaces counts as empty: a nickname of "  " keeps the
     * button disabled even when the other two are filled.
     */
    private boolean canClick() {
        String nickName = edit_nick_name.getText().toString().trim();
        String phone = edit_phone.getText().toString().trim();
        String suggest = edit_suggest_introduce.getText().toString().trim();

        if (nickName.isEmpty()) {
            return false;
        } else if (phone.isEmpty()) {
            return false;
        } else if (suggest.isEmpty()) {
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_up_suggest:
                upSuggest();
                break;
            default:
                break;
        }
    }

    private void upSuggest() {

        try {
            showProgress();
            // Nested under the key "ext"; token and mid are sent both here and at the top level of
            // the request.
            JSONObject ext = new JSONObject();//扩展字段
            ext.put("user_head", HUtils.getUsetHead());
            ext.put("user_sign",HUtils.getUserSign());
            ext.put("user_sex",HUtils.getUserSex());
            ext.put("user_name",HUtils.getUserName());
            ext.put("mid", HUtils.getUserMid());
            ext.put("token", HUtils.getToken());
            ext.put("lat", HUtils.getLat());
            ext.put("lng", HUtils.getLng());
            ext.put("shop_id", HUtils.getShop_id());
            ext.put("user_is_partner", HUtils.isPartner());
            ext.put("user_userphone", HUtils.getUserPhone());

            JSONObject jo = new JSONObject();

            jo.put("token",HUtils.getToken());
            jo.put("mobile",edit_phone.getText().toString().trim());
            jo.put("mid",HUtils.getUserMid());
            jo.put("username",edit_nick_name.getText().toString().trim());
            jo.put("dsc",edit_suggest_introduce.getText().toString().trim());
            jo.put("ext",ext);

            // The fourth argument is empty here, unlike the token-derived value the driver list
            // fetch passes.
            BstRequestClient.getInstance().postNoFilt(this, "feedback/insert",
                    jo.toString(), "", new RequestCallBack() {
                        @Override
                        public void failed(Exception e) {
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                RequestBean rb = BstRequestClient.getInstance().getGson().fromJson(response,RequestBean.class);
                                // finish() does not stop this method, so the server message is
                                // toasted after success as well as after failure.
                                if(rb.getCode() == 0){
                                    FeedBackSuggestActivity.this.finish();
                                }
                                toast(rb.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
                            closeProgress();
                        }
                    });
        } catch (Exception e) {
            // An exception while building or sending closes the progress shown at the start of the
            // method.
            e.printStackTrace();
            closeProgress();
        }
    }
}

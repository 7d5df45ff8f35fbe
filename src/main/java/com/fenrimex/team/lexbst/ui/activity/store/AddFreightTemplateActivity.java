/*
 * Creates or edits a shipping-fee template made of a name and five amount or count fields. View
 * setup and the text watchers run first, then setEditData fills the fields when the launching
 * intent carries an "edit" extra. The same extra later sends the confirm tap to the update request
 * instead of the insert request. Every text change re-checks that all six fields are non-blank,
 * and the confirm button is enabled only then. Both requests send the fields as JSON together with
 * a sorted string map passed through JsonEncryption.getMd5Str. A zero response code sets a result
 * and closes the screen.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFreightTemplateActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_confirm;
    private EditText edit_template_name;//模板名称
    private EditText edit_no_mail_money;//包邮金额
    private EditText edit_number;//默认数量
    private EditText edit_freight;//默认数量运费
    private EditText edit_add_count;//增加件数
    private EditText edit_add_freight_money;//增加件数运费
    /**
     * Template id, read from the intent only in edit mode. It stays null when adding, and
     * editTemplate sends it in both the JSON and the map.
     */
    private String id;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_freight_template;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initView must run before addEditClick and setEditData, because both use the view fields
        // it assigns.
        initView();
        // Watchers are attached before setEditData fills the fields, so prefilled text also passes
        // through jussage.
        addEditClick();

        setEditData();
    }

    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("添加运费模板");
        findViewById(R.id.ll_back).setOnClickListener(this);
        edit_template_name = findViewById(R.id.edit_template_name);
        edit_no_mail_money = findViewById(R.id.edit_no_mail_money);
        edit_number = findViewById(R.id.edit_number);
        edit_freight = findViewById(R.id.edit_freight);
        edit_add_count = findViewById(R.id.edit_add_count);
        edit_add_freight_money = findViewById(R.id.edit_add_freight_money);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_confirm:
                // The progress indicator shown here is closed either by the request callback's
                // finish or by the catch block when building the request throws.
                showProgress();
                // The mode depends only on whether an "edit" string extra is present, the same
                // check that setEditData makes.
                if (this.getIntent().getStringExtra("edit") != null) {
                    editTemplate();
                } else {
                    addTemplate();
                }

                break;
        }
    }

    private void addEditClick() {
        // The button starts disabled, and only jussage turns it on, once all six fields hold
        // non-blank text.
        tv_confirm.setEnabled(false);
        edit_template_name.addTextChangedListener(textWatcher);
        edit_no_mail_money.addTextChangedListener(textWatcher);
        edit_number.addTextChangedListener(textWatcher);
        edit_freight.addTextChangedListener(textWatcher);
        edit_add_count.addTextChangedListener(textWatcher);
        edit_add_freight_money.addTextChangedListener(textWatcher);

    }

    /**
     * Keeps the confirm button's enabled state and background in step with canClick. It runs after
     * every text change and once more after the edit-mode prefill.
     */
    private void jussage() {
        if (canClick()) {
            tv_confirm.setBackgroundResource(R.drawable.bg_radius_8_tab_select);
            tv_confirm.setEnabled(true);
        } else {
            tv_confirm.setBackgroundResource(R.drawable.bg_radius_8_tab_select_gray);
            tv_confirm.setEnabled(false);
        }
    }

    /**
     * All six fields share this one watcher, so a change in any field re-checks every field.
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

    private boolean canClick() {
        // Because of trim, a field holding only spaces counts as empty. For example, "  " blocks
        // confirm, while "0" allows it.
        if (edit_template_name.getText().toString().trim().isEmpty() || edit_no_mail_money.getText().toString().trim().isEmpty()
                || edit_number.getText().toString().trim().isEmpty() || edit_freight.getText().toString().trim().isEmpty()
                || edit_add_count.getText().toString().trim().isEmpty() || edit_add_freight_money.getText().toString().trim().isEmpty()) {
            return false;
        }
        return true;
    }


    /**
     * 添加模板
     */
    private void addTemplate() {

        try {
            JSONObject jsonObject = new JSONObject();
            // A TreeMap keeps its keys sorted, so the map handed to getMd5Str has the same key
            // order whatever order the puts run in.
            TreeMap<String, String> treeMap = new TreeMap<>();

            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("name", edit_template_name.getText().toString());
            jsonObject.put("free_amount", edit_no_mail_money.getText().toString());
            // Count fields go to the server as JSON integers, while amounts stay strings. parseInt
            // throws NumberFormatException on text such as "1.5" or " 2", which is caught below
            // together with JSONException.
            jsonObject.put("default_number", Integer.parseInt(edit_number.getText().toString()));
            jsonObject.put("default_amount", edit_freight.getText().toString());
            jsonObject.put("peer_number", Integer.parseInt(edit_add_count.getText().toString()));
            jsonObject.put("peer_number_amount", edit_add_freight_money.getText().toString());


            // The map repeats the JSON fields but keeps the counts as raw text, while the JSON
            // carries them as integers.
            treeMap.put("token", HUtils.getToken());
            treeMap.put("name", edit_template_name.getText().toString());
            treeMap.put("free_amount", edit_no_mail_money.getText().toString());
            treeMap.put("default_number", edit_number.getText().toString());
            treeMap.put("default_amount", edit_freight.getText().toString());
            treeMap.put("peer_number", edit_add_count.getText().toString());
            treeMap.put("peer_number_amount", edit_add_freight_money.getText().toString());

            // The JSON body and the getMd5Str result of the map are sent together. The response
            // goes to setData, and the finish callback closes the progress indicator.
            BstRequestClient.getInstance().postNoFilt(this, "/mall/template/insert", jsonObject.toString(), JsonEncryption.getMd5Str(treeMap), new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            // No request went out, so the progress indicator shown in onClick has to be closed
            // here.
            closeProgress();
        }
    }

    private void setData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The code is read with getString, which also accepts a numeric JSON value, and is
            // then parsed to int. A value of 0 refreshes the caller, and any other value shows the
            // server's message.
            if (Integer.parseInt(jsonObject.getString("code")) == 0) {
                refresh();
            } else {
                toast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refresh() {
        Intent intent = new Intent();
        // The back button finishes without a result intent, so this "data" extra of "1" with
        // result code 0 is what marks a saved template.
        intent.putExtra("data", "1");
        setResult(0, intent);
        finish();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumes reach the activity, so a tap on empty space hides the
        // keyboard as soon as the finger goes down.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏软键盘
     */
    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // getCurrentFocus is null when no view holds focus, and a view without a window has no
            // token. In both cases hiding is skipped.
            if (getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

        }
    }

    private void setEditData() {
        // Without an "edit" extra the screen stays in add mode, with empty fields and id left
        // null.
        if (this.getIntent().getStringExtra("edit") != null) {
            TextView title_text = findViewById(R.id.title_text);
            title_text.setText("编辑运费模板");
            tv_confirm.setText("确认编辑");

            // Each value comes from a string extra. A missing extra gives null, and setText with
            // null leaves that field empty.
            String obj_name = this.getIntent().getStringExtra("name");
            String free_amount = this.getIntent().getStringExtra("free_amount");
            String obj_default_number = this.getIntent().getStringExtra("default_number");
            String obj_default_amount = this.getIntent().getStringExtra("default_amount");
            String obj_peer_number = this.getIntent().getStringExtra("peer_number");
            String obj_peer_number_amount = this.getIntent().getStringExtra("peer_number_amount");
            id = this.getIntent().getStringExtra("id");

            edit_template_name.setText(obj_name);
            edit_no_mail_money.setText(free_amount);
            edit_number.setText(obj_default_number);
            edit_freight.setText(obj_default_amount);
            edit_add_count.setText(obj_peer_number);
            edit_add_freight_money.setText(obj_peer_number_amount);

            // Re-evaluates the confirm button after the prefill, so a complete template opens with
            // confirm already enabled.
            jussage();
        }
    }


    /**
     * 编辑模板
     */
    private void editTemplate() {

        try {
            JSONObject jsonObject = new JSONObject();
            TreeMap<String, String> treeMap = new TreeMap<>();

            // Same payload as addTemplate plus the id captured in setEditData, posted to the
            // update path instead of insert.
            jsonObject.put("id", id);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("name", edit_template_name.getText().toString());
            jsonObject.put("free_amount", edit_no_mail_money.getText().toString());
            jsonObject.put("default_number", Integer.parseInt(edit_number.getText().toString()));
            jsonObject.put("default_amount", edit_freight.getText().toString());
            jsonObject.put("peer_number", Integer.parseInt(edit_add_count.getText().toString()));
            jsonObject.put("peer_number_amount", edit_add_freight_money.getText().toString());


            treeMap.put("id", id);
            treeMap.put("token", HUtils.getToken());
            treeMap.put("name", edit_template_name.getText().toString());
            treeMap.put("free_amount", edit_no_mail_money.getText().toString());
            treeMap.put("default_number", edit_number.getText().toString());
            treeMap.put("default_amount", edit_freight.getText().toString());
            treeMap.put("peer_number", edit_add_count.getText().toString());
            treeMap.put("peer_number_amount", edit_add_freight_money.getText().toString());

            BstRequestClient.getInstance().postNoFilt(this, "/mall/template/update", jsonObject.toString(), JsonEncryption.getMd5Str(treeMap), new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            closeProgress();
        }
    }
}

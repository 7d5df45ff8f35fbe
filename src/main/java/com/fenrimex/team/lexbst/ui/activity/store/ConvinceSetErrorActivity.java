/*
 * Lets the user correct a listing's phone number and address and submit the correction for review.
 * initView fills the screen from Intent extras (name, id, phone, address, coordinates, list
 * position), and one shared TextWatcher re-checks the submit button whenever any of the three
 * texts change. Tapping the address row opens MapActivity, whose result replaces the coordinates
 * and address text. Submitting posts a JSON body to "/live/adjust"; on code 0 a dialog is shown,
 * and confirming it returns the edited values and the original position to the caller and closes
 * the screen.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.MapActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.AddressSetView;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvinceSetErrorActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_convince_name;
    private EditText edit_link_man;
    private TextView tv_choice_stroe_address;
    private TextView tv_confirm_add;
    private RelativeLayout address_rela;

    /**
     * Start as empty strings, but initView overwrites them with getStringExtra, which yields null
     * for any extra the caller did not put.
     */
    private String name = "", id = "", position = "";
    private LinearLayout root;


    /**
     * One instance is attached to all three text views; only afterTextChanged acts, so the button
     * state is rechecked once per edit.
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
     * Kept as text because they arrive as string extras "lat"/"lng", while MapActivity returns
     * doubles that onActivityResult appends to "", e.g. 31.25 becomes "31.25".
     */
    private String lat = "";
    private String lon = "";


    @Override
    protected void beforeSetView() {
        // initView must run first, since addEditClick uses the view fields that initView assigns.
        initView();
        addEditClick();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_convince_set_error;
    }


    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        TextView tv_title = (TextView) findViewById(R.id.title_text);
        tv_title.setText("纠错");
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_convince_name = (TextView) findViewById(R.id.tv_convince_name);
        name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        String address = getIntent().getStringExtra("address");
        String phone = getIntent().getStringExtra("phone1");
        lat = getIntent().getStringExtra("lat");
        lon = getIntent().getStringExtra("lng");
        position = getIntent().getStringExtra("position");
        tv_convince_name.setText(name);
        edit_link_man = (EditText) findViewById(R.id.edit_link_man);
        tv_choice_stroe_address = (TextView) findViewById(R.id.tv_choice_stroe_address);
        address_rela = (RelativeLayout) findViewById(R.id.address_rela);
        tv_confirm_add = (TextView) findViewById(R.id.tv_confirm_add);
        edit_link_man.setText(phone);
        tv_choice_stroe_address.setText(address);
        root = (LinearLayout) findViewById(R.id.root);
        address_rela.setOnClickListener(this);
        tv_confirm_add.setOnClickListener(this);
        // Returning false leaves the touch unconsumed, so it still reaches other handlers after
        // the keyboard is hidden.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });

        // Sets the first button state from the prefilled texts, because the setText calls above
        // ran before any watcher was attached.
        jussage();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.address_rela:

                // Request code 0 is the only one onActivityResult handles.
                startActivityForResult(new Intent(this, MapActivity.class), 0);
                break;
            case R.id.tv_confirm_add:
                commit_set_data();
                break;
        }
    }

    /**
     * 点击空白位置 隐藏软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent only receives touches that no child view consumed, so this covers taps on
        // empty space.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏输入法软键盘
     */
    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // With no focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() != null)
            if (getCurrentFocus().getWindowToken() != null && imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
    }

    /**
     * Green-lights or greys out the submit button: canClick decides, and both the background
     * drawable and the enabled flag follow it.
     */
    private void jussage() {
        if (canClick()) {
            tv_confirm_add.setBackgroundResource(R.drawable.co_comit_shap);
            tv_confirm_add.setEnabled(true);
        } else {
            tv_confirm_add.setBackgroundResource(R.drawable.btn_bg);
            tv_confirm_add.setEnabled(false);
        }
    }


    private boolean canClick() {
        // All three texts must be non-blank after trimming; the name is never editable here, so a
        // missing name extra keeps the button off.
        return !tv_convince_name.getText().toString().trim().isEmpty()
                && !edit_link_man.getText().toString().trim().isEmpty()
                && !tv_choice_stroe_address.getText().toString().trim().isEmpty();
    }

    /**
     * 添加输入监听事件
     */
    private void addEditClick() {
        // Runs after initView's jussage call, so the button starts disabled whatever that call
        // chose, until a text changes.
        tv_confirm_add.setEnabled(false);
        edit_link_man.addTextChangedListener(textWatcher);
        tv_choice_stroe_address.addTextChangedListener(textWatcher);
        tv_convince_name.addTextChangedListener(textWatcher);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request 0 with result code 0 is handled; result code 0 is the value of
        // Activity.RESULT_CANCELED, and a null intent is ignored so the previous address and
        // coordinates stay.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case 0:
                        if (intent == null) return;
                        // A missing extra falls back to 0, giving "0.0".
                        lat = intent.getDoubleExtra("lat", 0) + "";
                        lon = intent.getDoubleExtra("lon", 0) + "";
                        tv_choice_stroe_address.setText(intent.getStringExtra("addr"));
                        break;
                }
                break;
        }
    }

    /**
     * 提交纠错信息
     */
    private void commit_set_data() {
        // The progress indicator is closed in the callback's finish, or in the catch below if
        // building the JSON fails.
        showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            // The name is not sent; the listing is identified only by id, and "type" is fixed at
            // "2".
            jsonObject.put("info_id", id);
            jsonObject.put("address", tv_choice_stroe_address.getText().toString());
            jsonObject.put("tel", edit_link_man.getText().toString());
            jsonObject.put("lat", lat);
            jsonObject.put("lng", lon);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("type", "2");

            BstRequestClient.getInstance().postNoFilt(this, "/live/adjust", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void onResponse(String rep) {
                    setData(rep);
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();
        }

    }

    private void setData(String rep) {
        try {
            JSONObject jsonObject = new JSONObject(rep);
            // Success means the code field parses to 0; any other code toasts the server's message
            // and leaves the screen open for another try.
            if (Integer.parseInt(jsonObject.getString("code")) == 0) {
                show_set_success_view();
            } else {
                toast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 返回修改后的参数
     */
    private void intent_transform_param() {
        // Echoes the received position with the new address, coordinates and phone, and uses
        // result code 0.
        Intent intent = new Intent();
        intent.putExtra("address", tv_choice_stroe_address.getText().toString());
        intent.putExtra("lng", lon);
        intent.putExtra("lat", lat);
        intent.putExtra("position", position);
        intent.putExtra("tel", edit_link_man.getText().toString());
        setResult(0, intent);
        finish();
    }

    /**
     * 提交成功提示
     */
    private void show_set_success_view() {
        AddressSetView addressSetView = new AddressSetView(this);
        // The dialog's use callback is the only path that returns the result and finishes.
        addressSetView.setUseTool(new AddressSetView.useTool() {
            @Override
            public void use() {
                intent_transform_param();
            }
        });
        addressSetView.setMessage("提交成功,请耐心等待工作人员审核...");
        addressSetView.show();
    }
}

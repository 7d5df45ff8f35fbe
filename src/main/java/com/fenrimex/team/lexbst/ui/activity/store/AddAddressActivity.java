/*
 * Lets the user add or edit an address made of a contact name, a phone number, a
 * province/city/district chosen from a wheel picker and a street detail. The address can instead
 * be marked as a visit address, which needs only a name and a phone. beforeSetView finds the views
 * and attaches a shared TextWatcher; when the "edit" extra is "2" it fills the fields from intent
 * extras. It then preloads city data and asynchronously looks up the names for the currently
 * selected area code to preset the picker. The submit button is enabled only when canClick passes;
 * addAddress posts a signed request, and setData returns either a plain "data" flag after an add
 * or the edited values after an edit.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AreaInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.lexbst.widge.citypicker.citywheel.CityConfig;
import com.fenrimex.team.lexbst.widge.citypicker.style.citypickerview.CityPickerView;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @explain：地址添加页面
 */

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    private CityPickerView mCityPickerView;
    /**
     * Names of the current province, city and district, preset by getAreaInfo or by a picker
     * selection; they are passed back into the picker config so it opens on them.
     */
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private EditText edit_phone;
    private EditText edit_detail_address;
    private EditText edit_name;
    private TextView tv_address;
    /**
     * Server ids of the chosen region, set from the edit extras or by onSelected; the body carries
     * each one only when it is non-empty.
     */
    private String province_id = "";
    private String city_id = "";
    private String area_id = "";
    private TextView address_add_data;
    private String edit = "";//状态是添加还是编辑
    private ImageView iv_visit_address;
    /**
     * True marks a visit address, sent as type 2 (otherwise 1), and it lets canClick pass with the
     * region and detail left empty.
     */
    private boolean isVisit;

    private String id = "";
    /**
     * List position passed in for edit mode and handed back unchanged by refreshEdit.
     */
    private String position = "";

    /**
     * Hidden with INVISIBLE while isVisit is true, so it keeps its layout space.
     */
    private View tv2;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void beforeSetView() {

        // initView must run first, because it reads edit and assigns every view field the later
        // steps use.
        initView();
        // The watchers go on before initData, so its setText calls already re-evaluate the button.
        addEditClick();
        // 初始化数据
        initData();
        // 城市选择器
        cityChoice();
        // 根据当前选择地址的area_code获取省市区名称
        getAreaInfo(HUtils.getLocAreacodeSelect());

    }

    private void initData() {
        // Only "2" means edit: ids, position and field values come from extras, and a type extra
        // of 2 restores the visit switch.
        if (edit.equals("2")) {
            province_id = getIntent().getStringExtra("province_id");
            city_id = getIntent().getStringExtra("city_id");
            id = getIntent().getStringExtra("id");
            position = getIntent().getStringExtra("position");
            area_id = getIntent().getStringExtra("area_id");
            province_id = getIntent().getStringExtra("province_id");
            tv_address.setText(getIntent().getStringExtra("place"));
            edit_detail_address.setText(getIntent().getStringExtra("address"));
            edit_name.setText(getIntent().getStringExtra("name"));
            edit_phone.setText(getIntent().getStringExtra("mobile"));
            isVisit = getIntent().getIntExtra("type", 0) == 2;
            iv_visit_address.setImageResource(isVisit ?
                    R.drawable.icon_set_switch_light : R.drawable.icon_set_switch_gray);
            tv2.setVisibility(isVisit ? View.INVISIBLE : View.VISIBLE);
            // Setting the visit switch fires no watcher, so the button is re-evaluated here.
            jussage();
        }
    }

    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        edit = getIntent().getStringExtra("edit");
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("添加地址");

        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_detail_address = (EditText) findViewById(R.id.edit_detail_address);
        edit_name = (EditText) findViewById(R.id.edit_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        address_add_data = (TextView) findViewById(R.id.address_add_data);

        tv_address.setOnClickListener(this);
        address_add_data.setOnClickListener(this);
        findViewById(R.id.fl_push).setOnClickListener(this);
        iv_visit_address = (ImageView) findViewById(R.id.iv_visit_address);
        tv2 = findViewById(R.id.tv2);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_address:
                hideSoftInput();
                showAddress_city();
                break;
            case R.id.address_add_data: // 地址添加
                addAddress();
                break;
            case R.id.fl_push:
                // Toggling changes which fields canClick requires, so the button state is
                // recomputed directly.
                isVisit = !isVisit;
                iv_visit_address.setImageResource(isVisit ?
                        R.drawable.icon_set_switch_light : R.drawable.icon_set_switch_gray);
                tv2.setVisibility(isVisit ? View.INVISIBLE : View.VISIBLE);
                jussage();
                break;
        }
    }

    private void cityChoice() {
        mCityPickerView = new CityPickerView();
        // 预先加载城市数据
        mCityPickerView.init(this);
    }


    private void showAddress_city() {

        // The config is rebuilt on every open so the wheels start at the latest mProvince, mCity
        // and mDistrict.
        CityConfig cityConfig = new CityConfig.Builder()
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .title("选择城市")
                .confirTextColor("#333333")
                .cancelTextColor("#333333")
                .titleTextColor("#333333")
                .province(mProvince)
                .city(mCity)
                .district(mDistrict)
                .build();
        mCityPickerView.setConfig(cityConfig);
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // For example, choosing province P, city C and district D stores their three ids
                // and names and shows "PCD" in tv_address, which also fires the watcher.
                province_id = province.getId();
                city_id = city.getId();
                area_id = district.getId();
                mProvince = province.getName();
                mCity = city.getName();
                mDistrict = district.getName();
                tv_address.setText(String.format("%s%s%s", province.getName(), city.getName(), district.getName()));
                jussage();
            }

            @Override
            public void onCancel() {
            }
        });

        //显示
        mCityPickerView.showCityPicker();
    }


    private void addEditClick() {
        // Disabled until a re-evaluation finds the required fields filled.
        address_add_data.setEnabled(false);
        edit_name.addTextChangedListener(textWatcher);
        edit_phone.addTextChangedListener(textWatcher);
        tv_address.addTextChangedListener(textWatcher);
        edit_detail_address.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            jussage();
        }
    };

    /**
     * @explain ：当前按钮自身判断  做事和 不做的事
     */
    private void jussage() {
        if (canClick()) {
            address_add_data.setBackgroundResource(R.drawable.co_comit_shap);
            address_add_data.setEnabled(true);
        } else {
            address_add_data.setBackgroundResource(R.drawable.btn_bg);
            address_add_data.setEnabled(false);
        }
    }

    private boolean canClick() {
        // Name and phone are always required. For a visit address the check stops there; otherwise
        // the region text and the detail address must also be non-blank, so filled name and phone
        // with an empty region and isVisit false gives false.
        if (edit_name.getText().toString().trim().isEmpty())
            return false;
        if (edit_phone.getText().toString().trim().isEmpty())
            return false;
        if (isVisit) return true;
        if (tv_address.getText().toString().trim().isEmpty())
            return false;
        if (edit_detail_address.getText().toString().trim().isEmpty())
            return false;
        return true;
    }

    /**
     * 根据area_code获取省市区名称
     */

    private void getAreaInfo(String code) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("area_code", code);
            jsonObject.put("token", HUtils.getToken());
            // This lookup is sent with an empty signature, unlike the save request.
            BstRequestClient.getInstance().postNoFilt(AddAddressActivity.this, "areas/pca", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        // The response is parsed twice: first loosely to read code, then with a
                        // TypeToken to get the typed list in info.
                        BaseBean<String> baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<List<AreaInfoBean>> listBaseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<List<AreaInfoBean>>>() {
                            }.getType());
                            List<AreaInfoBean> listData = listBaseBean.getInfo();
                            // Entries 0, 1 and 2 are taken as the province, city and district
                            // names; a shorter list throws, and the catch leaves the names
                            // unchanged.
                            mProvince = listData.get(0).getArea_name();
                            mCity = listData.get(1).getArea_name();
                            mDistrict = listData.get(2).getArea_name();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void failed(Exception error) {
                }
                @Override
                public void finish() {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 添加地址
     */

    private void addAddress() {
        try {
            JSONObject jsonObject = new JSONObject();
            TreeMap<String, String> treeMap = new TreeMap<>();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("name", edit_name.getText().toString());
            jsonObject.put("mobile", edit_phone.getText().toString());
            // Address, place and the three ids go into the body only when non-empty;
            // TextUtils.isEmpty also treats a null id from a missing extra as empty.
            if (!TextUtils.isEmpty(edit_detail_address.getText().toString())) {
                jsonObject.put("address", edit_detail_address.getText().toString());
            }
            if (!TextUtils.isEmpty(tv_address.getText().toString())) {
                jsonObject.put("place", tv_address.getText().toString());
            }
            if (!TextUtils.isEmpty(province_id))
                jsonObject.put("province_id", province_id);
            if (!TextUtils.isEmpty(city_id))
                jsonObject.put("city_id", city_id);
            if (!TextUtils.isEmpty(area_id))
                jsonObject.put("area_id", area_id);
            jsonObject.put("type", isVisit ? 2 : 1);
            if (edit.equals("2")) {
                jsonObject.put("id", id);
            }

            // 加密key
            treeMap.put("token", HUtils.getToken());
            treeMap.put("name", edit_name.getText().toString());
            treeMap.put("mobile", edit_phone.getText().toString());
            treeMap.put("address", edit_detail_address.getText().toString());
            treeMap.put("place", tv_address.getText().toString());
            treeMap.put("province_id", province_id);
            treeMap.put("city_id", city_id);
            treeMap.put("area_id", area_id);
            treeMap.put("type", isVisit ? "2" : "1");
            if (edit.equals("2")) {
                treeMap.put("id", id);
            }

            // Failures are ignored, so the screen simply stays open.
            BstRequestClient.getInstance().postNoFilt(this, "/mall/address/addOrEditMemberAddress", jsonObject.toString(), JsonEncryption.getMd5Str(treeMap), new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void failed(Exception error) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 添加地址
     *
     * @param result
     */
    private void setData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Code 0 is success, and the next branch depends on edit; any edit value other than
            // "1" or "2" does nothing further.
            if (Integer.parseInt(jsonObject.getString("code")) == 0) {

                if (edit.equals("1")) {
                    refresh();
                    finish();
                } else if (edit.equals("2")) {
                    refreshEdit();
                }
            } else {
                toast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refresh() {
        Intent mIntent = new Intent();
        mIntent.putExtra("data", "1");
        // Result code 0, the value of Activity.RESULT_CANCELED, together with "data" set to "1"
        // marks a newly added address.
        setResult(0, mIntent);
    }

    private void refreshEdit() {
        Intent mIntent = new Intent();
        mIntent.putExtra("data", "1");
        mIntent.putExtra("name", edit_name.getText().toString());
        mIntent.putExtra("mobile", edit_phone.getText().toString());
        mIntent.putExtra("address", edit_detail_address.getText().toString());
        mIntent.putExtra("province_id", province_id);
        mIntent.putExtra("city_id", city_id);
        mIntent.putExtra("area_id", area_id);
        mIntent.putExtra("place", tv_address.getText().toString());
        // String concatenation turns a null position into the text "null".
        mIntent.putExtra("position", "" + position);
        // Result code 1 separates an edit from an add, which returns 0.
        setResult(1, mIntent);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches that no child view consumed arrive here, and a press on blank space hides the
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
        // There is nothing to hide without a focused view, its window token and the input service.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && manager != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

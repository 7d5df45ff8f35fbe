/*
 * Lets the user create a new delivery address or edit an existing one, depending on whether an
 * AddressBean arrived in the launching intent. During setup it binds the views, builds the city
 * picker, fills the form when editing, and asks the areas/pca endpoint for a province, city and
 * district. Those names set the picker's starting wheels. Picking a region writes the joined name
 * into tv_address. Save checks the form in a fixed order and then posts it to either the add or
 * the edit endpoint. Success returns RESULT_OK to the caller and closes the screen.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.AddressBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AreaInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.lexbst.widge.citypicker.citywheel.CityConfig;
import com.fenrimex.team.lexbst.widge.citypicker.style.citypickerview.CityPickerView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class AddressAddActivity extends BaseActivity implements View.OnClickListener {
    private EditText edt_user_name, edt_phone, edt_address;
    private CityPickerView mCityPickerView;
    private TextView tv_address;
    /**
     * Null in create mode and non-null in edit mode; this decides the title, the prefilled fields,
     * whether address_id is sent and which endpoint commitData posts to.
     */
    private AddressBean address;
    /**
     * Sent as 1 or 0 in is_default; starts false in create mode and comes from the saved address
     * in edit mode.
     */
    private boolean isDefault;
    private ImageView iv_default_address;
    /**
     * Starting selection for the picker wheels, filled only by a successful areas/pca response;
     * they stay null until then, and the picker gets null values if it opens first.
     */
    private String province, city, district;
    private String provinceId, cityId, districtId;

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, AddressAddActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the address under the "address" key, which beforeSetView reads back with
     * getSerializableExtra, so this screen opens in edit mode.
     */
    public static void getInstance(Context context, AddressBean address) {
        Intent intent = new Intent(context, AddressAddActivity.class);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_adress_add;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Must be read before iniAddressData runs, because that method decides between create and
        // edit mode on this field.
        address = (AddressBean) getIntent().getSerializableExtra("address");
        // initView has to come first because it finds the views that iniAddressData fills; it also
        // sets the create title and phone, which edit mode then overwrites.
        initView();
        initDialog();
        iniAddressData();
        // Starts an asynchronous lookup, so the picker's starting wheels depend on whether the
        // response arrives before the user opens it.
        getAreaInfo(HUtils.getLocAreacodeSelect());

    }

    /**
     * Runs only in edit mode: it replaces the title, the phone prefilled by initView and the other
     * fields with the saved values, and it syncs the switch icon with the stored flag.
     */
    private void iniAddressData() {
        if (address != null) {
            TextView title = findViewById(R.id.title_text);
            title.setText("编辑地址");
            edt_user_name.setText(address.getName());
            edt_phone.setText(address.getPhone());
            tv_address.setText(address.getAddress());
            edt_address.setText(address.getDetail());
            // The server flag counts as default only when it equals 1; any other value reads as
            // not default.
            isDefault = address.getIs_default() == 1;
            iv_default_address.setImageResource(isDefault ? R.drawable.icon_set_switch_light : R.drawable.icon_set_switch_gray);
        }
    }


    private void initDialog() {
        mCityPickerView = new CityPickerView();
        mCityPickerView.init(this);
    }

    private void initView() {
        TextView title = findViewById(R.id.title_text);
        title.setText("添加地址");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.fl_address).setOnClickListener(this);
        tv_address = findViewById(R.id.tv_address);
        findViewById(R.id.tv_save).setOnClickListener(this);
        edt_user_name = findViewById(R.id.edt_user_name);
        edt_phone = findViewById(R.id.edt_phone);
        edt_address = findViewById(R.id.edt_address);
        // Prefills the stored user phone for new addresses.
        edt_phone.setText(HUtils.getUserPhone());
        findViewById(R.id.tv_address).setOnClickListener(this);
        findViewById(R.id.fl_push).setOnClickListener(this);
        iv_default_address = findViewById(R.id.iv_default_address);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.fl_address://区域
            case R.id.tv_address:
                hideSoftInput();
                showCitySelect();
                break;
            case R.id.tv_save:
                // Checks in order: name, phone, exactly 11 phone characters, picked region, then
                // detail; the first failure shows a toast and stops, so commitData runs only when
                // all checks pass.
                if (TextUtils.isEmpty(edt_user_name.getText().toString())) {
                    ToastUtil.showShortToast(edt_user_name.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(edt_phone.getText().toString())) {
                    ToastUtil.showShortToast(edt_phone.getHint().toString());
                    return;
                }
                // Only the length is checked, not the content: a 10-character entry such as
                // 1380013800 is rejected, but any 11 characters pass.
                if (edt_phone.getText().toString().length() != 11) {
                    ToastUtil.showShortToast("请输入11位手机号码");
                    return;
                }
                if (TextUtils.isEmpty(tv_address.getText().toString())) {
                    ToastUtil.showShortToast(tv_address.getText().toString());
                    return;
                }
                if (TextUtils.isEmpty(edt_address.getText().toString())) {
                    ToastUtil.showShortToast(edt_address.getHint().toString());
                    return;
                }
                commitData();
                break;
            case R.id.fl_push:
                // Flips the local flag and its icon only; nothing reaches the server until save.
                isDefault = !isDefault;
                iv_default_address.setImageResource(isDefault ? R.drawable.icon_set_switch_light : R.drawable.icon_set_switch_gray);
                break;
        }
    }

    /**
     * Posts the area code with the token; on code 0 the info list is read positionally as
     * province, city, district.
     */
    private void getAreaInfo(String area_code) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("area_code", area_code);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "areas/pca", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            Type type = new TypeToken<BaseBean<List<AreaInfoBean>>>() {
                            }.getType();
                            BaseBean<List<AreaInfoBean>> result = BstRequestClient.getInstance().getGson().fromJson(response, type);
                            List<AreaInfoBean> areaInfoBeans = result.getInfo();
                            // Expects at least three entries; a shorter list throws an index
                            // exception that the surrounding catch swallows, leaving the fields as
                            // they were.
                            province = areaInfoBeans.get(0).getArea_name();
                            city = areaInfoBeans.get(1).getArea_name();
                            district = areaInfoBeans.get(2).getArea_name();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showCitySelect() {
        // Builds a new three-wheel config on every open and seeds it with the names from
        // getAreaInfo, so the wheels start on that location.
        CityConfig cityConfig = new CityConfig.Builder()
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .title("请选择所在地区")
                .confirTextColor("#FFC429")
                .cancelTextColor("#969799")
                .titleTextColor("#323233")
                .province(province)
                .city(city)
                .district(district)
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .build();
        mCityPickerView.setConfig(cityConfig);
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                provinceId = province.getId();
                cityId = city.getId();
                districtId = district.getId();
                tv_address.setText(String.format("%s%s%s", province.getName(), city.getName(), district.getName()));
            }

            @Override
            public void onCancel() {

            }
        });
        mCityPickerView.showCityPicker();
    }

    /**
     * Builds the request body from the current form; address_id is added only in edit mode, which
     * together with the endpoint choice tells the server to update rather than insert.
     */
    private void commitData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            if (address != null) {
                jsonObject.put("address_id", address.getId());
            }
            jsonObject.put("name", edt_user_name.getText().toString());
            jsonObject.put("phone", edt_phone.getText().toString());
            jsonObject.put("is_default", isDefault ? 1 : 0);
            jsonObject.put("address", tv_address.getText().toString());
            jsonObject.put("detail", edt_address.getText().toString());
            // A null address selects the save endpoint and a non-null one selects the edit
            // endpoint.
            BstRequestClient.getInstance().postNoFilt(this, address == null ? "/PointMall/addressSave" : "/PointMall/addressEdit", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            // Sets RESULT_OK before finishing so AddressListActivity reloads its
                            // list; when the code is not 0 the screen stays open with no message.
                            setResult(RESULT_OK);
                            AddressAddActivity.this.finish();
                            ToastUtil.showShortToast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void finish() {
                    // The request callback's finish hook, kept apart from the Activity's finish;
                    // it only closes the progress display.
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

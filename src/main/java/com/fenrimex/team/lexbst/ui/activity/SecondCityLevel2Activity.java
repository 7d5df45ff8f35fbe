/*
 * Lets the user pick a district within a city passed in by Intent, with the extra "id" used as the
 * area code and "city" as the display name. On start it posts the code to "user/city/getRegion"
 * and fills a three-column grid with the returned districts. Tapping a district saves its latitude
 * and longitude to shared preferences under both a select key and a current key. It then returns
 * the area code, area name and a combined address to the caller and finishes.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.adepter.SecondCityAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseResBean;
import com.fenrimex.team.lexbst.ui.bean.CityItemBean;
import com.fenrimex.team.lexbst.ui.bean.CitySearchData;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.json.JSONObject;

public class SecondCityLevel2Activity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private SecondCityAdapter secondAdapter;
    /**
     * Area code of the parent city, sent as area_code when requesting its districts.
     */
    private String id;
    /**
     * Parent city name, shown as the title and used as the prefix of the returned address.
     */
    private String city;

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        initIntent();
        initView();
        // This runs after initIntent so id is filled, and after initView so secondAdapter exists
        // when the callback uses it.
        getCityArea(id);
    }

    private void initIntent() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        city = intent.getStringExtra("city");
    }

    private void initView() {
        RecyclerView rvAddress = findViewById(R.id.rv_address);
        rvAddress.setLayoutManager(new GridLayoutManager(this, 3));
        secondAdapter = new SecondCityAdapter();
        secondAdapter.bindToRecyclerView(rvAddress);

        LinearLayout llBack = findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);
        TextView title_text = findViewById(R.id.title_text);
        ImageView btn_right = findViewById(R.id.btn_right);
        title_text.setText(city);
        btn_right.setVisibility(View.GONE);
        secondAdapter.setOnItemClickListener(this);
    }

    /**
     * 根据城市编号搜索区域信息
     * <p>
     * area_code
     */
    private void getCityArea(String code) {
        try {
            // The progress shown here is closed in the callback's finish(), which is the only
            // place it is hidden.
            showProgress();
            JSONObject object = new JSONObject();
            object.put("area_code", code);
            BstRequestClient.getInstance().postNoFilt(this, "user/city/getRegion", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        // The first parse reads only the code and message without knowing the
                        // payload type. Only on code 0 is the body parsed again with a TypeToken
                        // to get the typed CitySearchData.
                        BaseResBean bean = BstRequestClient.getInstance().getGson().fromJson(s, BaseResBean.class);
                        if (bean.getCode() == 0) {
                            BaseResBean<CitySearchData> bean1 = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseResBean<CitySearchData>>() {
                            }.getType());
                            CitySearchData res = bean1.getRes();
                            // The empty view is set before setNewData, so a null or empty list
                            // shows the placeholder layout.
                            if (res.getList() == null || res.getList().size() <= 0) {
                                secondAdapter.setEmptyView(R.layout.layout_empty_view);
                            }

                            secondAdapter.setNewData(res.getList());

                        } else {
                            toast(bean.getMessage());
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
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_second_city_level3;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CityItemBean item = (CityItemBean) adapter.getItem(position);

        // getItem can yield null, for example when the position is outside the adapter's data, so
        // the tap is refused with a toast.
        if (null == item) {
            toast("数据异常");
            return;
        }
        String area_name = item.getArea_name();     //选中的区
        // The literal text "null" is rejected alongside empty values, so neither a missing city
        // nor a missing district produces an address.
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(area_name) || "null".equals(city) || "null".equals(area_name)) {
            toast("百事通后台暂时没有录入此地区,请联系百事通工作人员添加,谢谢您的合作!");
            return;
        }
        // This avoids repeating the name when the district is the city itself. For example, city
        // "X" with area "Y" gives "XY", while city "X" with area "X" gives just "X".
        String address = city.equals(area_name) ? area_name : city + area_name;   //选中的地址

        // The same value is written under both the select key and the current key, so readers of
        // either key see the chosen district.
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "lat_loc_select", item.getLat());
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "lat_loc_current", item.getLat());

        SharedPrefHelper.putString(ApplicationUtil.getContext(), "lng_loc_select", item.getLng());
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "lng_loc_current", item.getLng());

        Intent intent = new Intent();
        intent.putExtra("area_code", item.getArea_code());
        intent.putExtra("area_name", area_name);
        intent.putExtra("address", address);

        // The caller reads area_code, area_name and address from this Intent, which is returned
        // with result code 0.
        setResult(0, intent);
        finish();
    }
}

/*
 * Loads the area tree once from a raw JSON resource, can put "不限" and "全国" entries first, and
 * shows the tree as a bottom pop-up with three NumberPicker wheels. The province wheel drives the
 * city wheel and the city wheel drives the district wheel: changing one refills the wheels below
 * it, starting them at their first item. Call an init method first, then setConfig and the
 * listeners, then showCityPicker. "确定" maps the current wheel positions back to beans and reports
 * them; "取消" reports a cancel, and every close reaches the dismiss listener.
 */
package com.fenrimex.team.lexbst.widge.citypicker.style.citypickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnPopWindowDismissListener;
import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.lexbst.widge.citypicker.citywheel.CityConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A bottom pop-up with province, city and district wheels over the areas of res/raw/city_data.json.
 * The config says which wheels show and where they start; "确定" reports the pick to the listener.
 */
public class CityPickerView {

    /**
     * Label for the "whole area" entries that init(Context, true) and initAll add.
     */
    private static final String ALL = "不限";

    private Context mContext;
    /**
     * Held for the life of this object; the init methods change these beans in place.
     */
    private List<ProvinceBean> mProvinces = new ArrayList<>();
    private CityConfig mConfig = new CityConfig.Builder().build();
    private OnCityItemClickListener mListener;
    private OnPopWindowDismissListener mDismissListener;
    private PopupWindow mPopupWindow;
    private NumberPicker mProvinceWheel;
    private NumberPicker mCityWheel;
    private NumberPicker mDistrictWheel;

    public void init(Context context) {
        mContext = context;
        // Reads the resource only while the list is empty. Later init calls reuse the loaded list,
        // including any entries earlier calls added.
        if (mProvinces.isEmpty()) {
            try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.city_data), StandardCharsets.UTF_8)) {
                List<ProvinceBean> provinces = new Gson().fromJson(reader, new TypeToken<List<ProvinceBean>>() {
                }.getType());
                // Gson returns null for empty input, and the list then stays as it was.
                if (provinces != null) {
                    mProvinces = provinces;
                }
            } catch (java.io.IOException e) {
                // A failed read leaves no provinces, and showCityPicker then shows nothing.
                mProvinces = new ArrayList<>();
            }
        }
    }

    /**
     * @param hasAll whether each city's districts start with "不限" (the whole city, with its id)
     */
    public void init(Context context, boolean hasAll) {
        init(context);
        if (hasAll) {
            for (ProvinceBean province : mProvinces) {
                for (CityBean city : province.getCityList()) {
                    // Each city's "不限" district takes the city's own id, so picking it reports the
                    // whole city.
                    city.getCityList().add(0, new DistrictBean(city.getId(), ALL));
                }
            }
        }
    }

    /**
     * Like {@link #init(Context, boolean)} with "不限" districts, and also "不限" (the whole
     * province) first among each province's cities, and "全国" (id "0") first among the provinces.
     */
    public void initAll(Context context) {
        init(context, true);
        for (ProvinceBean province : mProvinces) {
            // The province's "不限" city carries the province's id and one "不限" district with the
            // same id, so its district wheel always has an entry.
            CityBean wholeProvince = new CityBean(province.getId(), ALL);
            wholeProvince.getCityList().add(new DistrictBean(province.getId(), ALL));
            province.getCityList().add(0, wholeProvince);
        }
        // "全国" goes first with id "0", so the province wheel starts there unless a default name
        // matches another province.
        ProvinceBean country = new ProvinceBean("0", "全国");
        CityBean allCities = new CityBean("0", ALL);
        allCities.getCityList().add(new DistrictBean("0", ALL));
        country.getCityList().add(allCities);
        mProvinces.add(0, country);
    }

    public void setConfig(CityConfig config) {
        mConfig = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    public void setOnPopWindowDismissListener(OnPopWindowDismissListener listener) {
        mDismissListener = listener;
    }

    public void showCityPicker() {
        // Casts the context to Activity, so init must have been given an activity; the pop-up is
        // anchored to its decor view.
        showCityPicker(((Activity) mContext).getWindow().getDecorView());
    }

    public void showCityPicker(View parent) {
        // With nothing loaded, no pop-up appears and no listener is called.
        if (mProvinces.isEmpty()) {
            return;
        }
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(mContext);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = titleButton("取消", mConfig.getCancelTextColorStr());
        TextView title = titleButton(mConfig.getTitle(), mConfig.getTitleTextColorStr());
        title.setGravity(Gravity.CENTER);
        TextView confirm = titleButton("确定", mConfig.getConfirmTextColorStr());
        titleBar.addView(cancel);
        // Zero width with weight 1 lets the title take all space between the two buttons.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(confirm);
        root.addView(titleBar);

        LinearLayout wheels = new LinearLayout(mContext);
        // All three wheels are always built, and the ones the wheel type hides are GONE, so the
        // index code below works the same for every type.
        mProvinceWheel = addWheel(wheels, mConfig.isProvinceCyclic(), true);
        mCityWheel = addWheel(wheels, mConfig.isCityCyclic(), mConfig.getWheelType() != CityConfig.WheelType.PRO);
        mDistrictWheel = addWheel(wheels, mConfig.isDistrictCyclic(), mConfig.getWheelType() == CityConfig.WheelType.PRO_CITY_DIS);
        root.addView(wheels);

        // The order matters: each lower wheel reads the current position of the one above. The
        // configured names apply only to this first fill; the change listeners pass null, so a
        // refilled wheel starts at index 0.
        setWheelValues(mProvinceWheel, mProvinces, mConfig.getDefaultProvinceName());
        updateCities(mConfig.getDefaultCityName(), mConfig.getDefaultDistrict());
        mProvinceWheel.setOnValueChangedListener((picker, oldVal, newVal) -> updateCities(null, null));
        mCityWheel.setOnValueChangedListener((picker, oldVal, newVal) -> updateDistricts(null));

        // Passing true makes the pop-up focusable, so it takes touches and the back key. Together
        // with the background and outside touch, a tap outside closes it.
        mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOutsideTouchable(true);
        // Also runs when cancel or confirm close the pop-up.
        mPopupWindow.setOnDismissListener(() -> {
            if (mDismissListener != null) {
                mDismissListener.onDismiss();
            }
        });
        cancel.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            if (mListener != null) {
                mListener.onCancel();
            }
        });
        confirm.setOnClickListener(v -> {
            // Wheel values are list indexes, since setWheelValues puts item i at value i. An empty
            // city or district list only has a blank placeholder row, so null is reported instead
            // of indexing into it.
            ProvinceBean province = mProvinces.get(mProvinceWheel.getValue());
            CityBean city = province.getCityList().isEmpty() ? null : province.getCityList().get(mCityWheel.getValue());
            DistrictBean district = city == null || city.getCityList().isEmpty() ? null : city.getCityList().get(mDistrictWheel.getValue());
            mPopupWindow.dismiss();
            if (mListener != null) {
                mListener.onSelected(province, city, district);
            }
        });
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private TextView titleButton(String text, String color) {
        TextView view = new TextView(mContext);
        // Converts 12 dp to pixels; at density 2.0 that is 24 px on every side.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        return view;
    }

    private NumberPicker addWheel(LinearLayout parent, boolean cyclic, boolean shown) {
        NumberPicker wheel = new NumberPicker(mContext);
        // Blocks focus on the wheel's inner text field, so values are picked by scrolling, not by
        // typing.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The tag holds the cyclic flag for setWheelValues, which sets wrapping again after every
        // refill.
        wheel.setTag(cyclic);
        wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void updateCities(String cityName, String districtName) {
        setWheelValues(mCityWheel, mProvinces.get(mProvinceWheel.getValue()).getCityList(), cityName);
        updateDistricts(districtName);
    }

    private void updateDistricts(String districtName) {
        List<CityBean> cities = mProvinces.get(mProvinceWheel.getValue()).getCityList();
        // A province with no cities gives the district wheel an empty list, which shows as one
        // blank row.
        List<DistrictBean> districts = cities.isEmpty() ? new ArrayList<DistrictBean>() : cities.get(mCityWheel.getValue()).getCityList();
        setWheelValues(mDistrictWheel, districts, districtName);
    }

    /**
     * Shows the items' names on the wheel, starting at the item named {@code selectedName} if any.
     */
    private void setWheelValues(NumberPicker wheel, List<?> items, String selectedName) {
        // Keeps at least one slot because the wheel needs a value to show. With no items, names is
        // {""} and the range is 0..0.
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        int selected = 0;
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).toString();
            // With duplicate names the last match wins; a null name never matches.
            if (names[i].equals(selectedName)) {
                selected = i;
            }
        }
        // The old labels are cleared before the range changes, so the wheel never has a label
        // array shorter than its range, for example when going from 3 cities to 20.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        // Set after the range, because the range setters change wrapping.
        wheel.setWrapSelectorWheel((Boolean) wheel.getTag());
        // Set last so the index is within the new range.
        wheel.setValue(selected);
    }
}

/*
 * Two tests of CityPickerView. One configures the picker by hand with a default province, city and
 * district on a three-wheel type. The other goes through the address row of
 * CityF_EditPersonPageActivity. Both show the picker as a popup window, walk the popup's views
 * with findByText to reach the "确定" button, click it, and read the text the selection listener
 * wrote.
 */
package com.fenrimex.team.lexbst.widge.citypicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_EditPersonPageActivity;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.lexbst.widge.citypicker.citywheel.CityConfig;
import com.fenrimex.team.lexbst.widge.citypicker.style.citypickerview.CityPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The address picker of the posting screens: the area picked reaches the screen's listener. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerViewTest {

    @Test
    public void pickedAreaReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView address = new TextView(activity);
        CityPickerView mCityPickerView = new CityPickerView();
        // init comes before setConfig and showCityPicker and hands the picker the activity it is
        // shown from.
        mCityPickerView.init(activity, true);
        mCityPickerView.setConfig(new CityConfig.Builder().title("选择地址").province("浙江省").city("宁波市")
                .district("鄞州区").setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS).provinceCyclic(false).build());
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                address.setText(province.getName() + city.getName() + district.getName() + ":" + district.getId());
            }
        });
        mCityPickerView.showCityPicker();

        // Confirming without turning any wheel passes the configured defaults to the listener,
        // together with the district's id.
        findByText(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), "确定").performClick();

        assertEquals("浙江省宁波市鄞州区:330212", address.getText().toString());
    }

    @Test
    public void theAreaPickedOnAProfileFormFillsItsAddress() {
        // the city-friends profile form: its picker offers "不限" (any) first in each list
        CityF_EditPersonPageActivity form = Robolectric.buildActivity(CityF_EditPersonPageActivity.class).setup().get();
        // Tapping the form's address row opens the form's own picker, which becomes the latest
        // popup window.
        form.findViewById(R.id.address_fl).performClick();
        findByText(shadowOf(form.getApplication()).getLatestPopupWindow().getContentView(), "确定").performClick();
        // Confirming the form's picker at its first entries gives "北京市" for province and city,
        // then the form's "不限" entry for the district.
        assertEquals("北京市北京市不限", ((TextView) form.findViewById(R.id.address_tv)).getText().toString());
    }

    /**
     * Depth-first search for the first TextView whose text equals the label. Buttons are
     * TextViews, so they match too. It returns null if nothing matches, and the caller's click
     * would then throw.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

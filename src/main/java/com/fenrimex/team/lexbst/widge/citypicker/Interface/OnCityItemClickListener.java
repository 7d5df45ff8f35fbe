package com.fenrimex.team.lexbst.widge.citypicker.Interface;

import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;

public abstract class OnCityItemClickListener {

    /**
     * The picked province, city and district: the city and district are the ones shown on their
     * wheels, whichever wheels the picker's type shows.
     */
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }

    public void onCancel() {
    }
}

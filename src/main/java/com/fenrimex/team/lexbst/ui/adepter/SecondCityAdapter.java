/*
 * Lists second-level cities by area name and colors each one by whether it has companies.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.CityItemBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 二级城市列表适配器
 */
public class SecondCityAdapter extends BaseQuickAdapter<CityItemBean, BaseViewHolder> {

    public SecondCityAdapter () {
        super(R.layout.item_gridview_cyb_change_city);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityItemBean item) {

        // A null or empty name becomes "", so a recycled cell never keeps the previous city's
        // text.
        helper.setText(R.id.tv_address,TextUtils.isEmpty(item.getArea_name())?"":item.getArea_name());
        // Only has_company "0" gives black text; any other value, including null, gives the
        // tab-select color.
        helper.setTextColor(R.id.tv_address, ContextCompat.getColor(mContext
                ,"0".equals(item.getHas_company())?R.color.color_text_black:R.color.color_tab_select));

    }
}

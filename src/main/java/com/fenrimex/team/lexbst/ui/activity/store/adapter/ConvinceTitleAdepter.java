/*
 * Renders category tabs from ConvinceDataBean.InfoBean items, showing each category name and
 * styling the tab by the item's select flag.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import android.graphics.Color;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.ConvinceDataBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ConvinceTitleAdepter extends BaseQuickAdapter<ConvinceDataBean.InfoBean, BaseViewHolder> {
    public ConvinceTitleAdepter() {
        super(R.layout.tab_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConvinceDataBean.InfoBean item) {
        helper.setText(R.id.tab_tv, item.getCate_name());
        // A selected tab gets a white background and blue text, and passes true to setInVisible
        // for the line view. Other tabs get a light gray background, gray text and false. The
        // adapter only reads the flag, so callers must change it on the items and refresh the
        // list.
        if (item.isSelect()){
            helper.setBackgroundColor(R.id.tab_item, Color.parseColor("#ffffff"));
            helper.setInVisible(R.id.line_view, true);
            helper.setTextColor(R.id.tab_tv,Color.parseColor("#416ce3"));
        }else{
            helper.setBackgroundColor(R.id.tab_item, Color.parseColor("#f7f7f7"));
            helper.setInVisible(R.id.line_view, false);
            helper.setTextColor(R.id.tab_tv,Color.parseColor("#999999"));
        }

    }
}

/*
 * Binds each ConvinceListDataBean to the compact phone row, setting only its telephone number and
 * name. Unlike ConvenienceAdapter it loads no image and registers no child click targets.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.ConvinceListDataBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class Convenience_Phone_Adapter extends BaseQuickAdapter<ConvinceListDataBean, BaseViewHolder> {
    public Convenience_Phone_Adapter() {
        super(R.layout.item_conveniece_phone);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConvinceListDataBean item) {
        helper.setText(R.id.tv_phone, item.getTel());
        helper.setText(R.id.tv_name, item.getName());
    }
}

/*
 * Lists category attribute names as title buttons and registers btn_title as a child click so the
 * host can react to the chosen attribute. setDefSelect and both onBindViewHolder overrides only
 * delegate: the first redraws every row and the others pass straight to the base binding.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.InfoDetailData;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.List;

public class ClassifiedAdepter extends BaseQuickAdapter<InfoDetailData.InfoDetailBean.CateAttrBean, BaseViewHolder> {
    public ClassifiedAdepter() {
        super(R.layout.item_title_layout);
    }

    public void setDefSelect() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoDetailData.InfoDetailBean.CateAttrBean item) {
        helper.setText(R.id.btn_title, item.getName())
                .addOnClickListener(R.id.btn_title);
    }
}

/*
 * Lists child categories as item_house_release_cate rows. Each row shows the category's name, and
 * for four specific names it also puts a matching background icon on tv_type.
 */
package com.fenrimex.team.lexbst.ui.activity.release.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.ChildCateItemBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class HouseReleaseCateAdapter extends BaseQuickAdapter<ChildCateItemBean, BaseViewHolder>{

    public HouseReleaseCateAdapter() {
        super(R.layout.item_house_release_cate);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChildCateItemBean item) {
        helper.setText(R.id.tv_name, item.getName());

        // The name is matched against four fixed literals, and any other name sets no background
        // here. The literal is the receiver of equals, so a null name matches none of them and
        // throws nothing.
        if ("买房".equals(item.getName())) {
            helper.setBackgroundRes(R.id.tv_type, R.drawable.icon_house_buy);
        } else if ("卖房".equals(item.getName())) {
            helper.setBackgroundRes(R.id.tv_type, R.drawable.icon_house_sell);
        } else if ("出租".equals(item.getName())) {
            helper.setBackgroundRes(R.id.tv_type, R.drawable.icon_house_hire);
        } else if ("求租".equals(item.getName())) {
            helper.setBackgroundRes(R.id.tv_type, R.drawable.icon_house_rent);
        }
    }

}

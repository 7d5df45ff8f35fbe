/*
 * Shows house types as selectable cells. Each cell shows the type's name, a selected or unselected
 * icon chosen by the item's isSelect flag, and content aligned by its column.
 */
package com.fenrimex.team.lexbst.ui.activity.release.adapter;

import android.view.Gravity;
import android.widget.LinearLayout;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.release.bean.HouseInfoTypeBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class HouseReleaseTypeAdapter extends BaseQuickAdapter<HouseInfoTypeBean, BaseViewHolder> {
    public HouseReleaseTypeAdapter() {
        super(R.layout.item_house_release_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseInfoTypeBean item) {
        helper.setText(R.id.tv_type, item.getName());

        LinearLayout linearLayout = helper.getView(R.id.cl_content);
        // Header rows are subtracted so that the first data item counts as position 0. With one
        // header, layout position 5 gives 4, and 4 % 3 = 1 selects CENTER.
        int layoutPosition = helper.getLayoutPosition() - getHeaderLayoutCount();
        int i = layoutPosition % 3;
        if (i == 0) {//左
            linearLayout.setGravity(Gravity.START);
        } else if (i == 1) {//中
            linearLayout.setGravity(Gravity.CENTER);
        } else {//右
            linearLayout.setGravity(Gravity.END);
        }

        // The icon follows item.isSelect() alone, so changing a selection means updating the bean
        // and rebinding the row.
        if (item.isSelect()) {
            helper.setImageResource(R.id.iv_select, R.drawable.icon_release_type_selected);
        } else {
            helper.setImageResource(R.id.iv_select, R.drawable.icon_release_type_un_select);
        }
    }
}

/*
 * Renders one tag group per row: the group's name as a title, and its child tags in a
 * TagFlowLayout that is single-choice when the group's type is "1". Selections handed in through
 * setSelectData, keyed by group id, are reapplied as each row binds. Call setSelectData before the
 * rows bind, or refresh the adapter afterwards.
 */
package com.fenrimex.team.lexbst.ui.activity.release.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.release.bean.HouseReleaseTagBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class HouseReleaseTagItemAdapter extends BaseQuickAdapter<HouseReleaseTagBean, BaseViewHolder>{

    private HashMap<String,ArrayList<Integer>> mList;

    public HouseReleaseTagItemAdapter() {
        super(R.layout.item_house_release_tag_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseReleaseTagBean item) {
        helper.setText(R.id.tv_tag_name, item.getName());
        TagFlowLayout flowLayout = helper.getView(R.id.tfl_tag);
        // Type "1" limits the layout to one choice, and any other type, null included, gets -1.
        if ("1".equals(item.getType())) {
            flowLayout.setMaxSelectCount(1);
        } else {
            flowLayout.setMaxSelectCount(-1);
        }
        HouseReleaseTagAdapter adapter = new HouseReleaseTagAdapter(item.getSon());
        flowLayout.setAdapter(adapter);

        if (mList != null) {
            ArrayList<Integer> integers = mList.get(item.getId());
            if (integers != null && integers.size() > 0) {
                // Copying into a HashSet drops repeats, so [0, 2, 2] becomes {0, 2}. A missing id
                // or an empty list sets nothing.
                adapter.setSelectedList(new HashSet<>(integers));
            }
        }

    }

    public void setSelectData(HashMap<String, ArrayList<Integer>> list) {
        // Keeps the caller's map itself rather than a copy, and triggers no redraw.
        mList = list;
    }
}

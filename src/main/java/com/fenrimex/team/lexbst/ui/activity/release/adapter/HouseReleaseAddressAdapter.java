/*
 * Binds each address string in the list as the text of tv_address in its own
 * item_house_release_address row.
 */
package com.fenrimex.team.lexbst.ui.activity.release.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class HouseReleaseAddressAdapter extends BaseQuickAdapter<String, BaseViewHolder>{

    public HouseReleaseAddressAdapter() {
        super(R.layout.item_house_release_address);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The string is shown exactly as given, with no trimming or formatting.
        helper.setText(R.id.tv_address, item);
    }

}

/*
 * Builds one tag view per HouseReleaseTagBean for a FlowLayout, inflating the same
 * item_house_release_tag layout and filling tv_tag with the bean's name, just as
 * HouseReleaseTagAdapter does.
 */
package com.fenrimex.team.lexbst.ui.activity.release.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.release.bean.HouseReleaseTagBean;
import com.fenrimex.team.lexbst.widge.flowlayout.FlowLayout;
import com.fenrimex.team.lexbst.widge.flowlayout.TagAdapter;

import java.util.List;

public class HouseReleaseTagMoreAdapter extends TagAdapter<HouseReleaseTagBean> {

    public HouseReleaseTagMoreAdapter(List<HouseReleaseTagBean> datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, HouseReleaseTagBean bean) {
        // Each call inflates a new view that is not attached to the parent, and the position
        // argument is not used.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_house_release_tag, parent, false);
        TextView textView = view.findViewById(R.id.tv_tag);
        textView.setText(bean.getName());
        return view;
    }
}

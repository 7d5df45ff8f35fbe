/*
 * Supplies tag views to a FlowLayout. For each HouseReleaseTagBean it inflates
 * item_house_release_tag and writes the bean's name into tv_tag.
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

public class HouseReleaseTagAdapter extends TagAdapter<HouseReleaseTagBean> {

    public HouseReleaseTagAdapter(List<HouseReleaseTagBean> datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, HouseReleaseTagBean bean) {
        // A fresh view is inflated on every call with attachToRoot false, which leaves adding it
        // to the FlowLayout itself, and no view is reused.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_house_release_tag, parent, false);
        TextView textView = view.findViewById(R.id.tv_tag);
        textView.setText(bean.getName());
        return view;
    }
}

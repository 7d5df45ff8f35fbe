/*
 * Feeds welfare strings into a FlowLayout, inflating one job_blue_tv_item label per tag and
 * reporting at most five tags.
 */
package com.fenrimex.team.lexbst.ui.activity.job.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.widge.flowlayout.FlowLayout;
import com.fenrimex.team.lexbst.widge.flowlayout.TagAdapter;

import java.util.List;

public class WelfareTagAdapter extends TagAdapter<String> {
    /**
     * Held here so getCount can read the list's size.
     */
    private final List<String> data;

    public WelfareTagAdapter(List<String> data) {
        super(data);
        this.data = data;
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.job_blue_tv_item, parent, false);
        TextView tvTitle = inflate.findViewById(R.id.tv_title);
        tvTitle.setText(s);
        return inflate;
    }

    @Override
    public int getCount() {

        if (data.size() > 0) {
            // Reports at most five tags: a list of 7 gives 5 and a list of 2 gives 2. An empty
            // list takes the else branch and gives 0.
            return Math.min(data.size(), 5);
        } else {
            return 0;
        }
    }
}

/*
 * Supplies one view per AlbumTagBean to a FlowLayout. Each view shows the tag name and has a
 * delete button. Pressing the button passes the tag's id and its position to the listener
 * registered through setOnDeleteTagListener.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.model.AlbumTagBean;
import com.fenrimex.team.lexbst.widge.flowlayout.FlowLayout;
import com.fenrimex.team.lexbst.widge.flowlayout.TagAdapter;

import java.util.List;

public class AlbumTagAdapter extends TagAdapter<AlbumTagBean> {

    /**
     * Null until setOnDeleteTagListener is called; while it is null, delete taps do nothing.
     */
    private onDeleteTagListener mListener;

    public AlbumTagAdapter(List<AlbumTagBean> datas) {
        super(datas);

    }

    @Override
    public View getView(FlowLayout parent, int position, AlbumTagBean model) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_addtag, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.tag_name);
        textView.setText(model.getName());
        view.findViewById(R.id.ll_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The position is the one this view was built with, so the listener receives
                    // the index at inflation time.
                    mListener.onDelete(model.getId(), position);
                }
            }
        });
        return view;
    }

    public void setOnDeleteTagListener(onDeleteTagListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The implementer decides what deleting means; the adapter only reports the id and position.
     */
    public interface onDeleteTagListener {
        void onDelete(String id, int position);
    }
}

/*
 * Binds a barrage data item to its view. The constructor looks up the avatar and content views
 * once. Each onBind call then loads the user head image as a circle and sets the content text.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.model.BarrageData;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.danmu.adapter.BarrageAdapter;

public class ViewHolder extends BarrageAdapter.BarrageViewHolder<BarrageData> {

    /**
     * Found once per holder so that repeated binds reuse them.
     */
    private ImageView mHeadView;
    private TextView mContent;

    public ViewHolder(View itemView) {
        super(itemView);
        mHeadView = (ImageView) itemView.findViewById(R.id.user_portrait);
        mContent = (TextView) itemView.findViewById(R.id.content);
    }

    @Override
    protected void onBind(BarrageData data) {
        ImageUtil.loadCircleImage(ApplicationUtil.getContext(), data.getUserHead(), mHeadView);
        mContent.setText(data.getContent());
    }

}

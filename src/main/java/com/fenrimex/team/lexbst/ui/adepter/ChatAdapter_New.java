/*
 * Binds conversations for rows that have delete and content areas. Each row loads the avatar
 * through ImageUtil.loadHeadImage and shows the name. Taps on delete and content are registered as
 * child clicks, so the host reacts to them by position through the base adapter's child-click
 * callback.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.chatmodel.Conversation;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ChatAdapter_New extends BaseQuickAdapter<Conversation, BaseViewHolder> {

    public ChatAdapter_New() {
        super(R.layout.item_message_chat);
    }

    @Override
    protected void convert(BaseViewHolder helper, Conversation item) {
        ImageUtil.loadHeadImage(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.img_assistant));
        helper.setText(R.id.tv_assistant_name, item.getName());
        helper.addOnClickListener(R.id.delete);
        helper.addOnClickListener(R.id.content);
    }

}

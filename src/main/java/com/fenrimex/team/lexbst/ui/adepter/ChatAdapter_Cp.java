/*
 * Fills a swipeable conversation list in which each row shows the avatar, the name and, when
 * present, a user level badge. Views are created once with a ChatHolder kept in the view tag. The
 * holder wires its delete button a single time and reads the row's position from its own position
 * field, which getView refreshes on every bind. Delete requests go to a DeleteConverSationListner,
 * which must be set before a delete is tapped, and avatar taps go to an optional
 * AvaterClickListner.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.chatmodel.Conversation;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.swipeitem.BaseSwipeAdapter;
import com.fenrimex.team.lexbst.widge.swipeitem.SwipeLayout;

import java.util.List;

/**
 * 消息列表页adepter
 */

public class ChatAdapter_Cp extends BaseSwipeAdapter {
    private Context mContext;
    /**
     * Holds the constructor's list by reference, so getCount and getView see the caller's changes,
     * which appear on screen only after the adapter is told to redraw.
     */
    private List<Conversation> mData;
    private DeleteConverSationListner mDeleteConverSationListner;
    private AvaterClickListner avaterClickListner;

    public ChatAdapter_Cp(Context context, List<Conversation> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row returns the same swipe container id, whatever its position.
        return R.id.message_center_item_swipe;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final  Conversation conversation = mData.get(position);
        ChatHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_list_item, parent, false);
            holder = new ChatHolder(convertView,position);
            // New views are registered with the inherited item manager and reused ones are moved
            // to the new position, keeping swipe state tied to positions.
            mItemManger.initialize(convertView, position);
            convertView.setTag(holder);
        } else {
            mItemManger.updateConvertView(convertView, position);
            holder = (ChatHolder) convertView.getTag();
        }
        // recycled views must delete the item they currently show
        holder.position = position;
        ImageUtil.loadHeadImage(mContext, conversation.getAvatar(), holder.img_assistant);
        holder.tv_assistant_name.setText(conversation.getName());

        // The literal string "null" counts as no level, so it hides the badge just as an empty
        // value does.
        if(!TextUtils.isEmpty(conversation.getUserLevelN())&&!"null".equals(conversation.getUserLevelN())){
            holder.userlevel_ll.setVisibility(View.VISIBLE);
            holder.userlevel.setText(conversation.getUserLevelN());
        }else {
            holder.userlevel_ll.setVisibility(View.GONE);
        }

        // Set again on each bind so the tap reports the current position; the tap does nothing
        // while no listener is set.
        holder.img_assistant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(avaterClickListner != null){
                    avaterClickListner.avaterClick(position);
                }
            }
        });

        return convertView;
    }

    public class ChatHolder {
        public ImageView img_assistant;
        public TextView tv_assistant_name;
        public TextView lastmessage;
        public TextView messagetime;
        public TextView message_count;
        public TextView tv_delete;
        public SwipeLayout message_center_item_swipe;
        public TextView userlevel;
        public LinearLayout userlevel_ll;
        /**
         * Written by getView on every bind and read by the delete listener only at tap time.
         */
        int position;

        ChatHolder(View convertView, final int position) {
            this.position = position;
            img_assistant = convertView.findViewById(R.id.img_assistant);
            tv_assistant_name = convertView.findViewById(R.id.tv_assistant_name);
            lastmessage = convertView.findViewById(R.id.lastmessage);
            messagetime = convertView.findViewById(R.id.messagetime);
            message_count = convertView.findViewById(R.id.message_count);
            tv_delete = convertView.findViewById(R.id.tv_delete);
            message_center_item_swipe=convertView.findViewById(R.id.message_center_item_swipe);
            userlevel = convertView.findViewById(R.id.userlevel);
            userlevel_ll = convertView.findViewById(R.id.userlevel_ll);
            // Wired once per view in the constructor, so it reads ChatHolder.this.position rather
            // than the constructor argument, which would go stale after the view is reused.
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDeleteConverSationListner.deleteConverSation(ChatHolder.this.position);
                    closeAllItems();
                }
            });

        }

    }

    public interface DeleteConverSationListner {
        void deleteConverSation(int mPosition);
    }

    public void setDeleteConverSationListner(DeleteConverSationListner deleteConverSationListner) {
        mDeleteConverSationListner = deleteConverSationListner;
    }
    public interface AvaterClickListner{
        void avaterClick(int mPosition);
    }

    public void setAvaterClickListner(AvaterClickListner avaterClickListner){
        this.avaterClickListner = avaterClickListner;
    }
}

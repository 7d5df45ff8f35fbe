/*
 * Binds a list of CommentReadUpload.ListBean notifications to swipeable list rows inflated from
 * message_item. getView reuses rows through a MessageNotifyHolder stored as the view tag, and
 * registers every row with the inherited mItemManger so swipe state follows the position being
 * shown. Each row's text, images and visibility are then set from the entry's type, is_praise and
 * status strings. Taps on the read and delete buttons go to the SwipeClickListner and then close
 * all open rows. Taps on the avatar and on the three action bars go to the optional
 * OnItemChildClickListner with the row position, and setNewData swaps the backing list and
 * redraws.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.upload.CommentReadUpload;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.swipeitem.BaseSwipeAdapter;

import java.util.List;

public class MessageNotifyAdepter  extends BaseSwipeAdapter {
    /**
     * Backing list; it is read directly by getCount, getItem and getView, so it must not be null
     * once the adapter is attached.
     */
    private List<CommentReadUpload.ListBean> mDatas;
    private Context mContext;
    private OnItemChildClickListner onItemChildClickListner;

    public MessageNotifyAdepter(Context context,List<CommentReadUpload.ListBean> list) {
        this.mContext=context;
        this.mDatas=list;
    }
    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setNewData or removals.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells BaseSwipeAdapter which child of the row layout is the swipe container; every row
        // uses the same one.
        return R.id.message_center_item_swipe;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

            MessageNotifyHolder holder=null;
            // A fresh row gets a holder and is registered with mItemManger, while a recycled row
            // is rebound to its new position so an old open or closed swipe state is not shown on
            // another entry.
            if(convertView==null){
                convertView=LayoutInflater.from(mContext).inflate(R.layout.message_item,parent,false);
                holder=new MessageNotifyHolder(convertView);
                mItemManger.initialize(convertView, position);
                convertView.setTag(holder);
            }else{
                mItemManger.updateConvertView(convertView,position);
                holder=(MessageNotifyHolder)convertView.getTag();
            }
        CommentReadUpload.ListBean msgEntity=mDatas.get(position);
        // The sender's avatar is drawn as a circle; img_duifang_icon gets the HUtils.getUsetHead()
        // value, which is the same for every row.
        ImageUtil.loadCircleImage(ApplicationUtil.getContext(),msgEntity.getAvatar(),holder.message_head_icon);
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(),HUtils.getUsetHead(),holder.img_duifang_icon);
        holder.tv_comment_info.setText(msgEntity.getContent());
        /**
         *type 1回复了你的信息 2评论了你的信息 3推送了一条信息 4评论了你的视频
         */
        if("1".equals(msgEntity.getType())){
            holder.tv_comment_time.setText(String.format("回复了你的信息%s",msgEntity.getCreate_time()));
            // Types 1 and 2 show the three action bars. Types 3 and 4 hide them with INVISIBLE
            // rather than GONE, so they still take up space and the row keeps its height.
            holder.comment_ll.setVisibility(View.VISIBLE);
            holder.zan_ll.setVisibility(View.VISIBLE);
            holder.jubao_ll.setVisibility(View.VISIBLE);

        }else  if("2".equals(msgEntity.getType())){
            holder.tv_comment_time.setText(String.format("评论了你的信息%s",msgEntity.getCreate_time()));
            holder.comment_ll.setVisibility(View.VISIBLE);
            holder.zan_ll.setVisibility(View.VISIBLE);
            holder.jubao_ll.setVisibility(View.VISIBLE);

        }else  if("3".equals(msgEntity.getType())){
            holder.tv_comment_time.setText(String.format("向你推送了一条信息%s",msgEntity.getCreate_time()));
            holder.comment_ll.setVisibility(View.INVISIBLE);
            holder.zan_ll.setVisibility(View.INVISIBLE);
            holder.jubao_ll.setVisibility(View.INVISIBLE);

        }else  if("4".equals(msgEntity.getType())){
            holder.tv_comment_time.setText(String.format("评论了你的视频%s",msgEntity.getCreate_time()));
            holder.comment_ll.setVisibility(View.INVISIBLE);
            holder.zan_ll.setVisibility(View.INVISIBLE);
            holder.jubao_ll.setVisibility(View.INVISIBLE);

        }
        holder.tv_user_name.setText(msgEntity.getUsername());
        // is_praise equal to "1" selects the light icon; any other value, including null, gives
        // the gray one, because equals is called on the literal.
        if("1".equals(msgEntity.getIs_praise())){
            holder.zan_iv.setImageResource(R.drawable.icon_info_praise_light);
        }else{
            holder.zan_iv.setImageResource(R.drawable.icon_info_praise_gray);
        }
        // Status "0" shows both the unread marker and the read button. Any other value removes
        // them with GONE, so a read row offers only delete when swiped.
        if ("0".equals(msgEntity.getStatus())){
            //未读
            holder.browse_img.setVisibility(View.VISIBLE);
            holder.tv_read.setVisibility(View.VISIBLE);
        }else{
            holder.browse_img.setVisibility(View.GONE);
            holder.tv_read.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind, so a recycled row always reports its current
        // position rather than the one it was created for.
        holder.tv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // swipeClickListner is called without a null check, so setSwipeClickListner must
                 // be called before a user can tap read or delete.
                 swipeClickListner.read(position);
                 // Closing every open row after the callback keeps a swiped row from staying open
                 // once the list changes under it.
                 closeAllItems();
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeClickListner.delete(position);
                closeAllItems();
            }
        });

        holder.comment_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The child listener is optional; with none set, taps on these views do nothing.
                if(onItemChildClickListner!=null){
                    // The same callback serves all four child views, so the receiver tells them
                    // apart through view.getId().
                    onItemChildClickListner.itemChildClickListner(view,position);
                }
            }
        });
        holder.zan_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemChildClickListner!=null){
                    onItemChildClickListner.itemChildClickListner(view,position);
                }
            }
        });
        holder.jubao_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemChildClickListner!=null){
                    onItemChildClickListner.itemChildClickListner(view,position);
                }
            }
        });
        holder.message_head_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemChildClickListner!=null){
                    onItemChildClickListner.itemChildClickListner(view,position);
                }
            }
        });

        return convertView;
    }
    public void setNewData(List<CommentReadUpload.ListBean> list) {
        // Replaces the list reference instead of copying into it, so the caller's list becomes the
        // adapter's data.
        this.mDatas=list;
        notifyDataSetChanged();
    }
    private SwipeClickListner swipeClickListner;

    public void setSwipeClickListner(SwipeClickListner listner){
        this.swipeClickListner=listner;
    }
   /**
    * Callback for the two buttons revealed by swiping; position is the row index in the current
    * data.
    */
   public  interface SwipeClickListner{
       void delete(int position);
       void read(int position);
   }

    public void setOnItemChildClickListner(OnItemChildClickListner listner){
        this.onItemChildClickListner=listner;
    }
    public interface OnItemChildClickListner{
         void itemChildClickListner(View view, int position);
    }

    public List<CommentReadUpload.ListBean> getData() {
        // Returns the live backing list, so changes through it only appear after
        // notifyDataSetChanged.
        return mDatas;
    }

    /**
     * Caches the view lookups for one inflated row so findViewById runs once per row, not once per
     * bind.
     */
    private class  MessageNotifyHolder{
        private final CircleImageView message_head_icon;
        private final TextView tv_user_name;
        private final TextView tv_comment_info;
        private final TextView tv_comment_time;
        private final LinearLayout comment_ll;
        private final LinearLayout zan_ll;
        private final LinearLayout jubao_ll;
        private final RoundImageView img_duifang_icon;
        private final ImageView zan_iv;
        private final TextView tv_read;
        private final TextView tv_delete;
        private final ImageView browse_img;

        MessageNotifyHolder(View convertView) {
            message_head_icon = (CircleImageView) convertView.findViewById(R.id.message_head_icon);
            tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            tv_comment_info = (TextView) convertView.findViewById(R.id.tv_comment_info);
            tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
            comment_ll = (LinearLayout) convertView.findViewById(R.id.comment_ll);
            zan_ll = (LinearLayout) convertView.findViewById(R.id.zan_ll);
            jubao_ll = (LinearLayout) convertView.findViewById(R.id.jubao_ll);
            img_duifang_icon = (RoundImageView) convertView.findViewById(R.id.img_duifang_icon);
            zan_iv = (ImageView) convertView.findViewById(R.id.zan_iv);
            tv_read = (TextView) convertView.findViewById(R.id.tv_read);
            tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            browse_img = (ImageView) convertView.findViewById(R.id.browse_img);
        }
    }
}

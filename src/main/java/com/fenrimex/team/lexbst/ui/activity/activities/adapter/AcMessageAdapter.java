/*
 * Feeds a ListView of message notifications in which each row can be swiped to reveal read and
 * delete actions. getView reuses rows through a view holder stored in the row tag. It also passes
 * each row to the inherited swipe item manager, so the open or closed state follows the position
 * when a view is reused. Row contents come from mDatas: setNewData replaces that list and addData
 * appends to it, and each then calls notifyDataSetChanged. Read and delete taps go to the
 * SwipeClickListner, which must be set before those buttons are tapped, and avatar taps go to the
 * optional OnItemChildClickListner.
 */
package com.fenrimex.team.lexbst.ui.activity.activities.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.activities.model.AcMymessageBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.swipeitem.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

public class AcMessageAdapter extends BaseSwipeAdapter {
    /**
     * The list starts empty, so getCount returns 0 before any data arrives. setNewData stores the
     * caller's list object itself, so getData returns that same list and changes the caller makes
     * show up here.
     */
    private List<AcMymessageBean.ListBean> mDatas=new ArrayList<>();
    private Context mContext;

    public AcMessageAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Tells the swipe base class which view inside the row layout is the swipe layout; every
     * position uses the same id.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // 侧滑布局的id
        return R.id.message_center_item_swipe;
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
        // The position doubles as the id, so an item's id changes whenever setNewData or addData
        // shifts its position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageNotifyHolder holder = null;
        // A new row is inflated with attachToRoot false because the ListView attaches the row
        // itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ac_message,parent,false);
            holder = new MessageNotifyHolder(convertView);
            //把这个convertView和position，交给滑动管理器去管理（SwipeItemMangerImpl）
            mItemManger.initialize(convertView, position);
            //将holder保存到convertView中
            convertView.setTag(holder);
        } else {
            //跟据convertView和position，拿到响应的SwipeLayout，然后把它之前保存的开合状态给还原到之前的效果
            //，（之前状态保存到SwipeItemMangerImpl内部类中）
            mItemManger.updateConvertView(convertView, position);
            holder = (MessageNotifyHolder) convertView.getTag();
        }


        // Every text, visibility and listener is set again on each call, so a reused row is
        // overwritten with this position's item.
        final AcMymessageBean.ListBean item = mDatas.get(position);
        ImageUtil.loadCircleImage(ApplicationUtil.getContext(),item.getAvatar(),holder.message_head_icon);
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(),item.getImages(),holder.info_porait);
        holder.createtime.setText(item.getCreate_time());
        holder.tv_comment_info.setText(item.getContent());
        holder.info_title.setText(item.getTitle());
        holder.info_des.setText(item.getDescription());

        String tvString;
        // A pid of "0" selects the wording for a comment on the user's activity; any other value,
        // null included, selects the reply wording. The name and the action text are built as one
        // HTML string and passed through Html.fromHtml so they can have different font colors in a
        // single TextView.
        if("0".equals(item.getPid())){
            tvString="<font color='#416ce3'>" + item.getUsername() + "    </font>"
                    + "<font color='#333333' size='14px'>评论了你的活动</font>";
        }else {
            tvString="<font color='#416ce3'>" + item.getUsername() + "    </font>"
                    + "<font color='#333333' size='14px'>回复了你</font>";
        }
        holder.tv_user_name.setText(Html.fromHtml(tvString));

        // Only a status of exactly "0" shows the browse icon and the read action. Any other value
        // hides both with GONE, so they take up no space.
        if("0".equals(item.getStatus())){
            holder.browse_img.setVisibility(View.VISIBLE);
            holder.tv_read.setVisibility(View.VISIBLE);
        }else {
            holder.browse_img.setVisibility(View.GONE);
            holder.tv_read.setVisibility(View.GONE);
        }
        // Listeners are attached again on each bind because the final position captured by each
        // listener must match the item the row now shows. After the callback runs, closeAllItems
        // is called.
        holder.tv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeClickListner.read(position);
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
        holder.message_head_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar listener is optional and is called only when one has been set.
                if(onItemChildClickListner!=null){
                    onItemChildClickListner.itemChildClickListner(v,position);
                }
            }
        });
        return convertView;
    }

    /**
     * 缓存所有的item布局
     */
    private class MessageNotifyHolder {
        private final ImageView message_head_icon;
        private final TextView tv_user_name;
        private final TextView createtime;
        private final TextView tv_comment_info;
        private final TextView tv_read;
        private final TextView tv_delete;
        private final ImageView browse_img;
        private final ImageView info_porait;
        private final TextView info_title;
        private final TextView info_des;

        /**
         * Each child view is looked up once per inflated row, and reused rows get the holder back
         * from the tag.
         */
        MessageNotifyHolder(View view) {
            message_head_icon = view.findViewById(R.id.message_head_icon);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            createtime = (TextView) view.findViewById(R.id.createtime);
            tv_comment_info = (TextView) view.findViewById(R.id.tv_comment_info);
            tv_read = (TextView) view.findViewById(R.id.tv_read);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            browse_img = view.findViewById(R.id.browse_img);
            info_porait=view.findViewById(R.id.info_porait);
            info_title=view.findViewById(R.id.info_title);
            info_des=view.findViewById(R.id.info_des);
        }
    }

    /**
     * Receives the position of the row whose read or delete action was tapped; that position
     * indexes the current mDatas.
     */
    public interface SwipeClickListner{
        void read(int postion);
        void delete(int postion);
    }
    private SwipeClickListner swipeClickListner;


    public void setSwipeClickListner(SwipeClickListner swipeClickListner){
        this.swipeClickListner=swipeClickListner;

    }

    public void setNewData(List<AcMymessageBean.ListBean> data){
        mDatas=data;
        notifyDataSetChanged();
    }
    /**
     * Adds a page of items to the end of the current list and redraws. If mDatas is null, nothing
     * is added and no redraw happens.
     */
    public void addData(List<AcMymessageBean.ListBean> data){
        if(mDatas==null){
            return;
        }
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    private OnItemChildClickListner onItemChildClickListner;
    public void setOnItemChildClickListner( OnItemChildClickListner onItemChildClickListner){
        this.onItemChildClickListner = onItemChildClickListner;
    }
    public List<AcMymessageBean.ListBean> getData() {
        return mDatas;
    }
    /**
     * Callback for a tap on a row's avatar; it receives the tapped view and the row position.
     */
    public interface OnItemChildClickListner{
        void itemChildClickListner(View view,int postion);
    }
}

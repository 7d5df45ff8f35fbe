/*
 * Base holder for chat message rows: subclasses bind one message type in onBind, while the public
 * fields hold context, position, density, selection state and click listeners, all assigned from
 * outside after construction.
 */
package com.fenrimex.team.lexbst.immanager.imholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.immanager.adapters.MessageAdapterT;
import com.fenrimex.team.lexbst.immanager.model.Message;

/**
 * 适配器Holder的基类，由各消息类型的子类实现onBind。
 */
public  abstract  class    BaseMessageViewHolder<MESSAGE extends Message>    extends RecyclerView.ViewHolder{

    public boolean mIsSelected;
    /**
     * Subclasses pass this to image loading in onBind, so it must be assigned before binding.
     */
    public Context mContext;
    public int mPosition;
    public float mDensity;
    public MessageAdapterT.OnMsgClickListener<MESSAGE> mMsgClickListener;
    public MessageAdapterT.OnAvatarClickListener<MESSAGE> mAvatarClickListener;
    public MessageAdapterT.OnMsgLongClickListener<MESSAGE> mMsgLongClickListener;

    /**
     * Package-private, so only holders in this package can extend it.
     */
    BaseMessageViewHolder(View view){
        super(view);
    }

    public abstract void onBind(MESSAGE message);

    public boolean isSelected() {
        return mIsSelected;
    }
}

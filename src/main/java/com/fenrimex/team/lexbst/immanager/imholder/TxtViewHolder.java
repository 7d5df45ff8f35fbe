/*
 * Binds a text message row. The avatar comes from the current user when the holder is for sent
 * messages and from the message otherwise; the message content goes into the text view, and the
 * message is given the systemMessage view for its bubble state.
 */
package com.fenrimex.team.lexbst.immanager.imholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.TextViewFixTouchConsume;
import com.fenrimex.team.lexbst.immanager.model.Message;
import com.fenrimex.team.lexbst.immanager.model.TextMessage;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;

public class TxtViewHolder<MESSAGE extends Message> extends BaseMessageViewHolder<MESSAGE> {

    private final ImageView user_portrait;
    private final TextViewFixTouchConsume messageContent;
    private final ImageView message_state_failed;
    private final ProgressBar sendStatus;
    private final TextView systemMessage;
    private final TextView mDisplayNameTv;
    private final RelativeLayout rl_xuanze;
    private final ImageView iv_xuanze;
    /**
     * Fixed per holder, so one holder instance serves only one direction.
     */
    private boolean mIsSender;

    public TxtViewHolder(View view, boolean isSender) {
        super(view);
        mIsSender = isSender;
        rl_xuanze = view.findViewById(R.id.rl_xuanze);
        iv_xuanze = view.findViewById(R.id.iv_xuanze);
        user_portrait = view.findViewById(R.id.user_portrait);
        // These ids (sendError, sending) differ from the photo and video holders'
        // message_state_failed and progressBar1, so text layouts must define them.
        message_state_failed = view.findViewById(R.id.sendError);
        sendStatus = view.findViewById(R.id.sending);
        messageContent = view.findViewById(R.id.message_content);
        systemMessage = view.findViewById(R.id.systemMessage);
        mDisplayNameTv = view.findViewById(R.id.name);
    }

    @Override
    public void onBind(final MESSAGE msg) {
        // Only TextMessage instances may be bound here; other types throw ClassCastException.
        final TextMessage message = (TextMessage) msg;
        if(mIsSender){
            printSendStatus(message);
            //用户头像操作
            ImageUtil.loadCircleImage(mContext,HUtils.getUsetHead(),user_portrait);
        }else{
            //用户头像操作
            ImageUtil.loadCircleImage(mContext,message.getUserPhoto(),user_portrait);
        }
        messageContent.setText(message.getContent());
        //消息未读背景设置
        message.setBubbleView(systemMessage);

    }

    private void printSendStatus(TextMessage message) {
    }

}

/*
 * Binds an image message row: it picks the avatar source by direction, loads the original image,
 * sizes the image container to the picture's aspect ratio and hands the message a view for its
 * bubble. The size is computed once from the image file and cached on the message, so later binds
 * of the same message reuse it without reading the file again.
 */
package com.fenrimex.team.lexbst.immanager.imholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.model.ImageMessage;
import com.fenrimex.team.lexbst.immanager.model.Message;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;

public class PhotoViewHolder<MESSAGE extends Message> extends BaseMessageViewHolder<MESSAGE> {


    private final ImageView user_portrait;
    private final ImageView message_image_cur;
    private final TextView systemMessage;
    private final RelativeLayout rl_message_info;
    private final ProgressBar sendStatus;
    private final ImageView message_state_failed;
    /**
     * Fixed per holder; sender rows show the current user's avatar from HUtils, and other rows
     * show the message's own photo.
     */
    private boolean mIsSender;
    private final RelativeLayout rl_xuanze;
    private final ImageView iv_xuanze;

    public PhotoViewHolder(View view, boolean isSender){
        super(view);
        this.mIsSender = isSender;
        rl_xuanze = view.findViewById(R.id.rl_xuanze);
        iv_xuanze = view.findViewById(R.id.iv_xuanze);
        user_portrait = view.findViewById(R.id.user_portrait);
        message_state_failed = view.findViewById(R.id.message_state_failed);
        sendStatus = view.findViewById(R.id.progressBar1);
        message_image_cur = view.findViewById(R.id.message_image_cur);
        systemMessage = view.findViewById(R.id.systemMessage);
        rl_message_info = view.findViewById(R.id.rl_message_info);

    }

    @Override
    public void onBind(final MESSAGE msg) {

        // Only ImageMessage instances may be bound here; any other Message subtype throws
        // ClassCastException.
        final ImageMessage message = (ImageMessage) msg;
        if(mIsSender){
            ImageUtil.loadCircleImage(mContext,HUtils.getUsetHead(),user_portrait);
            setSendStatus(message);
        }else{
            ImageUtil.loadCircleImage(mContext,message.getUserPhoto(),user_portrait);
        }

        ImageUtil.loadImageMemory(mContext,message.getOrignalPath(),message_image_cur);
        resetImgParams(message);

        //消息未读背景设置
        message.setBubbleView(systemMessage);

    }

    private void setSendStatus(ImageMessage message) {
    }

    private void resetImgParams(final ImageMessage messageData) {

        if (messageData != null && messageData.getOrignalPath() != null && !messageData.getOrignalPath().isEmpty()) {
            // The container's parent must use FrameLayout params, or this cast throws; the params
            // object is changed in place.
            FrameLayout.LayoutParams image_set = (FrameLayout.LayoutParams) rl_message_info.getLayoutParams();
            image_set.width = 450;
            image_set.height = 450;
            // -1 in either cached field marks a message whose size has not been computed yet.
            if (messageData.paramsWidth != -1 && messageData.paramsHeight != -1) {
                image_set.width = messageData.paramsWidth;
                image_set.height = messageData.paramsHeight;
            }else  {//获取当前所选图片的长宽，来设置 当前显示布局的长宽
                String imageSize = CTools.imageSize(messageData.getOrignalPath());
                // The size string is parsed as "width,height"; a value without a comma or with
                // non-numeric parts throws here.
                String[] split = imageSize.split(",");
                int width = Integer.parseInt(split[0]);
                int hight = Integer.parseInt(split[1]);

                /**
                 * 当前 图片的宽度 和 所显示的宽度 比值， 目的按照 图片最大边，来显示最大值，其他 根据系数 来进行赋值。比例相同
                 * 先定宽度为 450 ，计算 所得比值
                 */
                float viewLen = 450;
                float imgWdith = width;
                float imgHight = hight;
                float ration = viewLen / imgWdith;
                // A 900x1800 image keeps height 450 and gets width 900 * 450 / 1800 = 225; a
                // 1600x900 image keeps width 450 and gets height 900 * 450 / 1600 = 253 after
                // truncation; square images take the else branch and stay 450x450.
                if (width < hight) {//图片高度大，以高度为准
                    image_set.width = (int) (imgWdith * ((float) image_set.height / hight));
                }

                else {
                    image_set.height = (int) (imgHight * ration);
                }
                // Caching the result on the message lets the next bind take the cached branch
                // above.
                messageData.paramsWidth = image_set.width;
                messageData.paramsHeight = image_set.height;
            }

        }

    }
}

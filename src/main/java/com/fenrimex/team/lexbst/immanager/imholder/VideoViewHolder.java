/*
 * Binds a video message row, showing a first-frame preview and an avatar chosen by direction. A
 * locally stored first frame is preferred; it also drives resizing of the preview container to the
 * frame's aspect ratio, and that size is cached on the message. When only the remote first-frame
 * path exists, the image is loaded but the container size is left as it is.
 */
package com.fenrimex.team.lexbst.immanager.imholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.model.Message;
import com.fenrimex.team.lexbst.immanager.model.VideoMessage;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.RoundAngleImageView;

/**
 * 视频消息----Holder
 * <p>
 */

public class VideoViewHolder<MESSAGE extends Message> extends BaseMessageViewHolder<MESSAGE> {
    private final ImageView user_portrait;
    private final RoundAngleImageView message_image_cur;
    private final TextView systemMessage;
    private final RelativeLayout rl_message_info;
    private final TextView duration;
    private final ProgressBar sendStatus;
    private final ImageView message_state_failed;
    private final RelativeLayout rl_xuanze;
    private final ImageView iv_xuanze;
    private boolean mIsSender;

    public VideoViewHolder(View view, boolean mIsSender) {
        super(view);
        // The parameter shadows the field, hence the explicit this.
        this.mIsSender = mIsSender;
        rl_xuanze = view.findViewById(R.id.rl_xuanze);
        iv_xuanze = view.findViewById(R.id.iv_xuanze);
        user_portrait = view.findViewById(R.id.user_portrait);
        message_state_failed = view.findViewById(R.id.message_state_failed);
        message_image_cur = view.findViewById(R.id.message_image_cur);

        sendStatus = view.findViewById(R.id.progressBar1);
        systemMessage = view.findViewById(R.id.systemMessage);
        rl_message_info = view.findViewById(R.id.rl_message_info);
        duration = view.findViewById(R.id.video_duration);
    }

    @Override
    public void onBind(final MESSAGE msg) {
        // Only VideoMessage instances may be bound here; others throw ClassCastException.
        final VideoMessage data = (VideoMessage) msg;
        if (mIsSender) {
            ImageUtil.loadCircleImage(mContext, HUtils.getUsetHead(), user_portrait);
            setSendStatus(data);
        } else {
            ImageUtil.loadCircleImage(mContext, data.getUserPhoto(), user_portrait);
        }


        // A null or empty local frame means the preview comes from getFirstFramePath and no
        // resizing happens.
        if (data.getLocalFirstFrame() == null || data.getLocalFirstFrame().isEmpty()) {
            ImageUtil.loadImageMemory(mContext, data.getFirstFramePath(), message_image_cur);

        } else {
            ImageUtil.loadImageMemory(mContext, data.getLocalFirstFrame(), message_image_cur);

            resetImgParams(data);
        }


        //消息未读背景设置
        data.setBubbleView(systemMessage);

    }

    private void resetImgParams(final VideoMessage messageData) {

        if (messageData != null && messageData.getLocalFirstFrame() != null && !messageData.getLocalFirstFrame().isEmpty()) {

            // Unlike the photo holder, this cast expects the container's parent to be a
            // LinearLayout.
            LinearLayout.LayoutParams image_set = (LinearLayout.LayoutParams) rl_message_info.getLayoutParams();
            image_set.width = 450;
            image_set.height = 450;

            // -1 in either cached field means the frame has not been measured yet; otherwise the
            // stored size is reused.
            if (messageData.paramsWidth != -1 && messageData.paramsHeight != -1) {
                image_set.width = messageData.paramsWidth;
                image_set.height = messageData.paramsHeight;
            } else {//获取当前所选图片的长宽，来设置 当前显示布局的长宽
                String imageSize = CTools.imageSize(messageData.getLocalFirstFrame());
                // The size string is split on a comma and both parts are parsed as ints, so a
                // malformed value throws NumberFormatException or ArrayIndexOutOfBoundsException.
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
                // Portrait frames keep height 450 and scale the width, e.g. 720x1280 gives 720 *
                // 450 / 1280 = 253. Landscape or square frames keep width 450 and scale the
                // height, e.g. 1280x720 gives 253.
                if (width < hight) {//图片高度大，以高度为准
                    image_set.width = (int) (imgWdith * ((float) image_set.height / hight));
                } else {
                    image_set.height = (int) (imgHight * ration);
                }
                // Stored on the message so the next bind skips reading the file.
                messageData.paramsWidth = image_set.width;
                messageData.paramsHeight = image_set.height;
            }
        }

    }

    private void setSendStatus(VideoMessage mesaage) {
    }
}

/*
 * Shows a centred card for a live host with avatar, name, a follow button and a chat button. The
 * host calls setHeadData to fill the card and store the data the chat button needs. Follow clicks
 * go to the registered OnLiveAnchorListener, while chat clicks call CTools.verifySig directly with
 * the stored bean's mid, name and avatar URL.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.live.bean.UseChatLevelBean;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.ImageUtil;

public class LiveAnchorDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private CircleImageView civHead;
    private String mid;
    private TextView tvName;
    private TextView tvAttention;

    private OnLiveAnchorListener mListener;

    public void setOnLiveAnchorListener(OnLiveAnchorListener listener) {
        mListener = listener;
    }

    public LiveAnchorDialog(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Views are inflated only once, in the constructor, so later calls from show and dismiss
        // do nothing. The context must be an Activity because its inflater is obtained through a
        // cast.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_live_anchor, null);
            civHead = (CircleImageView) mView.findViewById(R.id.civ_head);
            tvName = (TextView) mView.findViewById(R.id.tv_name);
            mView.findViewById(R.id.tv_chat).setOnClickListener(this);
            tvAttention = (TextView) mView.findViewById(R.id.tv_attention);
            tvAttention.setOnClickListener(this);
            mDialog.setContentView(mView);
        }
    }

    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // The card is 80% of the screen width, for example 864 px on a 1080 px screen.
            params.width = (int) (dm.widthPixels * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    private UseChatLevelBean mBean;
    private String mUrl;
    private String mName;

    /**
     * Must be called before the chat button is pressed, since that click reads mBean, mName and
     * mUrl stored here.
     */
    public void setHeadData(String avatarUrl, String name, String state, UseChatLevelBean bean) {
        mUrl = avatarUrl;
        mName = name;
        mBean = bean;
        tvName.setText(name);
        ImageUtil.loadImageMemory(mContext, avatarUrl, civHead);
        // Only the exact string "0" shows the follow prompt "+关注". Any other value, including
        // null, shows "已关注".
        if ("0".equals(state)) {
            tvAttention.setText("+关注");
        } else {
            tvAttention.setText("已关注");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_attention:
                if (mListener != null) {
                    mListener.onAttention();
                }
                break;
            case R.id.tv_chat:
                // mBean is only set by setHeadData, so a chat click before it has been called
                // would dereference a null bean.
                CTools.verifySig(mContext, mBean.getMid(), mName, mUrl);
                break;
        }
    }

    public interface OnLiveAnchorListener {
        void onAttention();
    }
}

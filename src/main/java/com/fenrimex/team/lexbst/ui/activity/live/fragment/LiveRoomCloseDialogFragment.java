/*
 * Full-screen dialog shown when a live room closes, with the host's avatar, name and a follow
 * toggle. The caller passes userName, userAvatar, status and mid as arguments and sets the
 * close-button listener before the dialog is created. onResume reads the arguments and fills the
 * views each time the fragment resumes. Tapping follow posts to the follow endpoint and relabels
 * the button from the status the server returns.
 */
package com.fenrimex.team.lexbst.ui.activity.live.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.live.bean.AudienceFollowBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * 直播间关闭提示框
 */

public class LiveRoomCloseDialogFragment extends DialogFragment implements View.OnClickListener{
    /**
     * Close-button handler from the host; onCreateDialog reads it once, so a listener set after
     * the dialog is created is not attached.
     */
    private View.OnClickListener mListener;
    /**
     * A status of "0" means not followed; mid is sent as "live_mid" to the follow endpoint.
     */
    private String userName,userAvatar,status,mid;
    private TextView tvFollow;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.dialog);
        dialog.setContentView(R.layout.dialog_live_room_close);
        View close = dialog.findViewById(R.id.tv_close);
        // The close button runs only the caller's listener, and the dialog cannot be cancelled, so
        // closing it is up to that listener.
        close.setOnClickListener(mListener);
        // 点击返回键不能dismiss Dialog
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // 动画
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            // 去除dialog内容布局四周的padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            // Width and height set to MATCH_PARENT, together with the zeroed decor padding, make
            // the dialog cover the whole window.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The arguments must have been set before the dialog is shown; they are read again and the
        // views rebound on every resume.
        Bundle bundle=getArguments();
        userName=bundle.getString("userName");
        userAvatar=bundle.getString("userAvatar");
        status=bundle.getString("status");
        mid=bundle.getString("mid");
        initView();
    }

    private void initView() {
        CircleImageView civAvatar=(CircleImageView) getDialog().findViewById(R.id.civ_avatar);
        TextView tvName=(TextView) getDialog().findViewById(R.id.tv_name);
        tvFollow=(TextView) getDialog().findViewById(R.id.tv_follow);
        tvFollow.setOnClickListener(this);
        ImageUtil.loadImageMemory(getContext(),userAvatar,civAvatar);
        tvName.setText(userName);
        // "0" shows 关注; any other status, including null, shows 已关注.
        if("0".equals(status)){
            tvFollow.setText("关注");
        }else{
            tvFollow.setText("已关注");
        }
    }

    /**
     * 点击事件
     *
     * @param listener
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }
    @Override
    public void onClick(View view) {
        // Only the follow button is handled here; the close button uses mListener instead.
        switch (view.getId()){
            case R.id.tv_follow:
                toFollow();
                break;
        }
    }

    /**
     * 关注/取关
     */
    private void toFollow() {
        try{
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("live_mid",mid);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/follow/follow", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean<AudienceFollowBean> bean=BstRequestClient.getInstance().getGson().fromJson(s,new TypeToken<BaseBean<AudienceFollowBean>>(){}.getType());
                        if(bean.getCode()==0){
                            // The label comes from the follow_status returned by the server rather
                            // than a local flip, so it matches the server's state.
                            status=bean.getInfo().getFollow_status();
                            if("0".equals(status)){
                                tvFollow.setText("关注");
                            }else{
                                tvFollow.setText("已关注");
                            }
                        }
                        // The server message is shown for both success and error codes.
                        ToastUtil.showShortToast(bean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Shows a full-screen, non-cancelable dialog with the statistics of a finished live session.
 * onCreateDialog builds the window and wires the close button to the listener given through
 * setOnClickListener, so that listener has to be set before the dialog is created. Each onResume
 * rebuilds the grid adapter and requests the live data. A code-0 response fills a time-range line
 * and six labelled counters in a three-column grid.
 */
package com.fenrimex.team.lexbst.ui.activity.live.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveResultAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveResultBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveResultItemBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 直播数据统计弹窗
 */
public class FinishDetailDialogFragment extends DialogFragment {

    /**
     * Read once in onCreateDialog; setting it later does not reach the close button, and a null
     * value leaves the button without a handler.
     */
    private View.OnClickListener mListener;
    private TextView tvTime;
    private LiveResultAdapter resultAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(
                getContext(), R.style.dialog);

        dialog.setContentView(R.layout.dialog_publish_detail);

        dialog.findViewById(R.id.iv_close).setOnClickListener(mListener);

        // Back and outside taps no longer dismiss, so closing depends on mListener or the caller.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            View decorView = window.getDecorView();
            // Zero decor padding plus MATCH_PARENT width and height makes the dialog cover the
            // whole window instead of the theme's inset size.
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        return dialog;
    }

    /**
     * Runs on every resume, so returning to the dialog creates a new adapter and requests the data
     * again. initView must come first because the response writes to tvTime and resultAdapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        initView();
        initLiveData();
    }

    private void initLiveData() {
        try {
            JSONObject jb = new JSONObject();
            jb.put("token", HUtils.getToken());
            BstRequestClient bstRequestClient = BstRequestClient.getInstance();
            bstRequestClient.postNoFilt(getContext(), "TXLive/room/livedata", jb.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    BaseBean<LiveResultBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<LiveResultBean>>() {
                    }.getType());

                    // A non-zero code leaves the time text and the grid as they were.
                    if (baseBean.getCode() == 0) {
                        LiveResultBean.DataBean data = baseBean.getInfo().getData();
                        // Values are inserted as received; e.g. start "20:00", end "22:00" and
                        // spend "2" give "20:00~22:00 共2个小时".
                        tvTime.setText(String.format("%s~%s 共%s个小时", data.getStart_time(), data.getEnd_time(), data.getSpend_time()));
                        // Six items in a fixed order; with three columns they fill two rows:
                        // viewers, coins and paying users, then new fans, commenters and likes.
                        List<LiveResultItemBean> listData = new ArrayList<>();
                        LiveResultItemBean btnBean1 = new LiveResultItemBean();
                        btnBean1.setType("观众总数");
                        btnBean1.setNum(data.getViewers());
                        listData.add(btnBean1);
                        LiveResultItemBean btnBean2 = new LiveResultItemBean();
                        btnBean2.setType("收获直播币");
                        btnBean2.setNum(data.getEarn_coin());
                        listData.add(btnBean2);
                        LiveResultItemBean btnBean3 = new LiveResultItemBean();
                        btnBean3.setType("付费人数");
                        btnBean3.setNum(data.getPay_users());
                        listData.add(btnBean3);
                        LiveResultItemBean btnBean4 = new LiveResultItemBean();
                        btnBean4.setType("新增粉丝数");
                        btnBean4.setNum(data.getFans());
                        listData.add(btnBean4);
                        LiveResultItemBean btnBean5 = new LiveResultItemBean();
                        btnBean5.setType("评论人数");
                        btnBean5.setNum(data.getComment_poeple());
                        listData.add(btnBean5);
                        LiveResultItemBean btnBean6 = new LiveResultItemBean();
                        btnBean6.setType("点赞次数");
                        btnBean6.setNum(data.getPraises());
                        listData.add(btnBean6);
                        resultAdapter.setNewData(listData);
                    }

                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // getDialog is set at this point because onCreateDialog runs before the first onResume.
        tvTime = getDialog().findViewById(R.id.tv_time);
        RecyclerView mRvContent = getDialog().findViewById(R.id.rv_result);
        mRvContent.setLayoutManager(new GridLayoutManager(getContext(), 3));
        resultAdapter = new LiveResultAdapter();
        resultAdapter.bindToRecyclerView(mRvContent);
    }

    /**
     * Must be called before the dialog is shown, because onCreateDialog reads this field only
     * once.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

}

/*
 * Shows a centred dialog in one of two modes: a coin-stake form filled by setLiveBean, or a prize
 * winner list filled by setPrizeList, where each setter resets the visibility of the views it
 * uses. In stake mode the del, add and max buttons change inputNum inside the range mMin..mLeft
 * and echo it in tv_num. The confirm button either reports the chosen stake through confirm(id,
 * coin) or asks for share(), depending on the label setLiveBean gave it. The host supplies an
 * OnInvestmentLiveListener that handles the rule, confirm and share actions, and this class only
 * calls it if it was set.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.PrizeUserListAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.UseLevelInfoBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;

import java.util.List;
import java.util.Locale;

public class InvestmentLiveBeanDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private View flList;//奖励列表
    private RecyclerView rvList;
    private PrizeUserListAdapter adapter;
    private View llInput;//投入数量输入
    private TextView tvTitle;
    private TextView tvTitleContinue;
    private CircleImageView civGoods;
    private TextView tvGoods;
    private TextView tvNum;
    /**
     * Stake shown in tv_num and passed to confirm; setLiveBean resets it to mMin, and the stepper
     * buttons then keep it between mMin and mLeft whenever mMin is not above mLeft.
     */
    private int inputNum;
    private TextView tvInput;
    private TextView tvExplain;
    private TextView tvConfirm;

    private OnInvestmentLiveListener mListener;

    public void setOnInvestmentLiveListener(OnInvestmentLiveListener listener) {
        mListener = listener;
    }

    public InvestmentLiveBeanDialog(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Views are inflated and looked up only once, in the constructor, so the later calls from
        // show and dismiss do nothing. The context is cast to Activity to get its inflater, so it
        // must be an Activity.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_investment_live_bean, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.iv_close).setOnClickListener(this);
            tvTitle = (TextView) mView.findViewById(R.id.tv_title);
            tvTitleContinue = (TextView) mView.findViewById(R.id.tv_title_continue);
            mView.findViewById(R.id.tv_rule).setOnClickListener(this);
            civGoods = (CircleImageView) mView.findViewById(R.id.civ_goods);
            tvGoods = (TextView) mView.findViewById(R.id.tv_goods);
            llInput = mView.findViewById(R.id.ll_input);
            mView.findViewById(R.id.tv_del).setOnClickListener(this);
            tvNum = (TextView) mView.findViewById(R.id.tv_num);
            mView.findViewById(R.id.tv_add).setOnClickListener(this);
            mView.findViewById(R.id.tv_max).setOnClickListener(this);
            tvInput = (TextView) mView.findViewById(R.id.tv_input);
            tvExplain = (TextView) mView.findViewById(R.id.tv_explain);
            flList = mView.findViewById(R.id.fl_list);
            rvList = (RecyclerView) mView.findViewById(R.id.rv_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            rvList.setLayoutManager(linearLayoutManager);
            tvConfirm = (TextView) mView.findViewById(R.id.tv_confirm);
            tvConfirm.setOnClickListener(this);
            adapter = new PrizeUserListAdapter();
            adapter.bindToRecyclerView(rvList);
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
            // The dialog is 90% of the screen width, for example 972 px on a 1080 px wide screen,
            // and as tall as its content.
            params.width = (int) (dm.widthPixels * 0.9);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_del:
                // The stake cannot go below the minimum. With mMin=10 and inputNum=10, a press
                // only shows the toast, and at 11 it drops to 10.
                if (inputNum <= mMin) {
                    ToastUtil.showShortToast("最低投入" + mMin + "个金币");
                    break;
                }
                inputNum--;
                tvNum.setText(String.format(Locale.CHINA, "%d", inputNum));
                break;
            case R.id.tv_add:
                // The stake cannot go above the remaining coins. With mLeft=30, a press at 30
                // re-pins the value to 30 and shows the toast, and at 29 it goes to 30.
                if (inputNum >= mLeft) {
                    inputNum = mLeft;
                    tvNum.setText(String.format(Locale.CHINA, "%d", mLeft));
                    ToastUtil.showShortToast("已投入全部金币");
                    break;
                }
                inputNum++;
                tvNum.setText(String.format(Locale.CHINA, "%d", inputNum));
                break;
            case R.id.tv_max:
                inputNum = mLeft;
                tvNum.setText(String.format(Locale.CHINA, "%d", mLeft));
                break;
            case R.id.tv_rule:
                if (mListener != null) {
                    mListener.onRule();
                }
                break;
            case R.id.tv_confirm:
                if (mListener == null) {
                    break;
                }
                // The button label is the mode flag. setLiveBean sets the text "确认" only in the
                // branch where a stake is possible, and every other label leads to share().
                // Changing that literal in one place without the other breaks the dispatch.
                if ("确认".equals(tvConfirm.getText().toString())) {
                    mListener.confirm(mId, inputNum);
                } else {
                    mListener.share();
                }
                break;
        }
    }

    /**
     * Prize id stored by setLiveBean and handed back unchanged in confirm.
     */
    private String mId;
    private int mMin;
    private int mLeft;

    /**
     * min is the minimum stake, left is the amount still available, and num is the amount already
     * committed. The visibility of every view is reset first, so a dialog that was used for the
     * prize list comes back correctly.
     */
    public void setLiveBean(String id, String avatarUrl, String goodsName, int min, int left, int num) {
        mId = id;
        mMin = min;//最低投入
        mLeft = left;//剩余待投入
        inputNum = mMin;
        ImageUtil.loadImageMemory(mContext, avatarUrl, civGoods);
        tvGoods.setText(String.format("本奖品名称：%s", goodsName));
        flList.setVisibility(View.GONE);
        llInput.setVisibility(View.VISIBLE);
        tvInput.setVisibility(View.VISIBLE);
        tvExplain.setVisibility(View.VISIBLE);
        tvConfirm.setVisibility(View.VISIBLE);
        tvTitleContinue.setVisibility(View.VISIBLE);
        // When the remaining amount is below the minimum, no valid stake is possible. The input
        // row is hidden and the button switches to share. For example, with min=10 and left=6, the
        // button shows "分享获取金币".
        if (mLeft < mMin) {
            llInput.setVisibility(View.GONE);
            tvInput.setVisibility(View.GONE);
            tvTitleContinue.setVisibility(View.GONE);
            tvExplain.setVisibility(View.VISIBLE);
            tvTitle.setText("继续投注中奖率翻倍");
            if (num > 0) {
                tvExplain.setText(String.format(Locale.CHINA, "已投入%d个金币", num));
            } else {
                tvExplain.setText("每日首次分享可获取5个金币");

            }
            tvConfirm.setText("分享获取金币");
        } else {
            llInput.setVisibility(View.VISIBLE);
            tvInput.setVisibility(View.VISIBLE);
            tvExplain.setVisibility(View.GONE);
            if (num <= 0) {
                tvTitle.setText("投入金币越多 中奖几率越大");
                tvTitleContinue.setVisibility(View.GONE);
            } else {
                tvTitle.setText(String.format(Locale.CHINA, "已投入%d个金币", num));
                tvTitleContinue.setVisibility(View.VISIBLE);
                tvTitleContinue.setText("继续投注中奖率翻倍");
            }
            tvNum.setText(String.format(Locale.CHINA, "%d", min));
            tvInput.setText(String.format(Locale.CHINA, "最低投入%d个金币，您还剩%d个金币", min, left));
            tvConfirm.setText("确认");
        }
    }

    public void setPrizeList(List<UseLevelInfoBean> list, String avatarUrl, String goodsName) {
        flList.setVisibility(View.VISIBLE);
        llInput.setVisibility(View.GONE);
        tvInput.setVisibility(View.GONE);
        tvExplain.setVisibility(View.GONE);
        tvConfirm.setVisibility(View.GONE);
        tvTitleContinue.setVisibility(View.GONE);
        ImageUtil.loadImageMemory(mContext, avatarUrl, civGoods);
        tvGoods.setText(String.format("本奖品名称：%s", goodsName));
        // Both branches hand the list to the adapter. Only the empty or null case also sets the
        // empty layout, so an empty result shows a placeholder instead of a blank list.
        if (list != null && list.size() > 0) {
            adapter.setNewData(list);
        } else {
            adapter.setNewData(list);
            adapter.setEmptyView(R.layout.bst_empty_view);
        }
    }

    public interface OnInvestmentLiveListener {
        void onRule();

        void confirm(String id, int coin);

        void share();
    }
}

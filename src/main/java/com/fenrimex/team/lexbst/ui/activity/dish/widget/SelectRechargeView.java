/*
 * Shows a bottom sheet, 80% of the screen tall, that lists shop cards with paged loading and
 * single selection. The confirmed card id goes to the OnSelectRechargeListener. Pages arrive
 * through setRechargeData. When the adapter asks for more, onLoadMoreRequested forwards the
 * request to the listener's onLoadMore. Item clicks move beforePosition, and the confirm button
 * reads it. An empty first page shows a placeholder whose buy button calls onToBuy. The Context
 * must be an Activity because the layout is inflated through it.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.SelectRechargeAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ShopCardBean;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.List;

public class SelectRechargeView implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    public Dialog dialog;

    private final Context mContext;

    private View mView;
    private OnSelectRechargeListener mListener;

    private SelectRechargeAdapter rechargeAdapter;

    /**
     * Index of the selected card, -1 when none; reset to -1 whenever page 1 arrives.
     */
    private int beforePosition = -1;

    public SelectRechargeView(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_select_recharge, null);
            dialog.setContentView(mView);

            mView.findViewById(R.id.iv_back).setOnClickListener(this);
            mView.findViewById(R.id.tv_confirm).setOnClickListener(this);

            RecyclerView rvCard = mView.findViewById(R.id.rv_card);
            rvCard.setLayoutManager(new LinearLayoutManager(mContext));
            rechargeAdapter = new SelectRechargeAdapter();
            rechargeAdapter.bindToRecyclerView(rvCard);
            // Load-more is bound to rvCard, so scrolling to its end triggers onLoadMoreRequested.
            rechargeAdapter.setOnLoadMoreListener(this, rvCard);
            rechargeAdapter.setOnItemClickListener(this);
        }
    }

    /**
     * Inflates a new placeholder on each call; its buy button is handled by the tv_to_buy branch
     * of onClick.
     */
    private View getEmptyLayout() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_card_empty_view, null);
        TextView tvEmptyName = view.findViewById(R.id.tv_empty_name);
        tvEmptyName.setText("暂时没有待使用的电子卡");

        View tvBuy = view.findViewById(R.id.tv_to_buy);
        tvBuy.setOnClickListener(this);

        return view;
    }


    public void show() {
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);  //设置dialog显示的位置为底部
            window.setWindowAnimations(R.style.DialogOutAndInStyle);  //添加动画
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Height is 80% of the screen: a 2000 px tall screen gives 1600 px.
            lp.height = (int) (metrics.heightPixels * 0.8);
            window.setAttributes(lp);

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            dismiss();
        } else if (v.getId() == R.id.tv_to_buy) {
            // With no listener the buy tap is ignored and the sheet stays open.
            if (mListener == null) {
                return;
            }
            dismiss();
            mListener.onToBuy();
        } else if (v.getId() == R.id.tv_confirm) {
            ShopCardBean cardBean = rechargeAdapter.getItem(beforePosition);
            // When no card has been picked, a toast asks for a denomination and the sheet stays
            // open.
            if (cardBean == null) {
                ToastUtil.showShortToast("请选择充值的面额");
                return;
            }

            // Without a listener the confirm tap returns before dismissing, so the sheet stays
            // open.
            if (mListener == null) {
                return;
            }
            dismiss();
            mListener.onConfirmRecharge(cardBean.getId());
        }
    }


    private void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public void setOnSelectRechargeListener(OnSelectRechargeListener listener) {
        this.mListener = listener;
    }

    /**
     * page 1 replaces the list and any other page appends. The selection index is reset only with
     * page 1, whose new beans are all unselected; an appended page keeps the selected card.
     */
    public void setRechargeData(List<ShopCardBean> dataBeans, int page) {
        if (page == 1) {
            beforePosition = -1;
            if (dataBeans == null || dataBeans.isEmpty()) {
                // A null or empty first page shows the placeholder and its buy button in place of
                // a list.
                rechargeAdapter.setEmptyView(getEmptyLayout());
                rechargeAdapter.setNewData(dataBeans);
            } else {
                rechargeAdapter.setNewData(dataBeans);
                // A first page with fewer than 10 cards ends load-more, so 7 cards bring no
                // further requests. A first page with 10 or more cards leaves load-more active.
                if (dataBeans.size() < 10) {
                    rechargeAdapter.loadMoreEnd();
                }
            }
        } else {
            // For later pages a null list would throw in addData; an empty page ends load-more.
            rechargeAdapter.addData(dataBeans);
            // On later pages, only an empty page stops loading. A page of 3 cards calls
            // loadMoreComplete, so the next scroll to the end requests another page.
            if (dataBeans.isEmpty()) {
                rechargeAdapter.loadMoreEnd();
            } else {
                rechargeAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page reaches this view only through setRechargeData with a page other than 1.
        if (null != mListener) {
            mListener.onLoadMore();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ShopCardBean cardBean = (ShopCardBean) adapter.getItem(position);
        if (cardBean == null) {
            return;
        }

        // The previous card is cleared and only the two affected rows are refreshed. For example,
        // with card 1 selected and card 3 tapped, row 1 turns off, row 3 turns on and
        // beforePosition becomes 3. Tapping the selected card clears it and then sets it again, so
        // it stays selected.
        ShopCardBean beforeCardBean = (ShopCardBean) adapter.getItem(beforePosition);
        if (beforeCardBean != null) {
            beforeCardBean.setSelect(false);
            adapter.notifyItemChanged(beforePosition);
        }

        cardBean.setSelect(true);
        adapter.notifyItemChanged(position);
        beforePosition = position;
    }
}

/*
 * Shows a full-width bottom sheet with a three-column grid of business circles and reports the id
 * of the chosen one to a listener. The dialog is built lazily on the first call to show or
 * dismiss. show then loads the list with its first entry left out. Item taps move a single
 * selection whose index is kept in beforePosition, and confirm reads the item at that index.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.adepter.JoinTradeAdapter;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandCircleBean;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class JoinTradSelView implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private TradSelectLister mTradSelectLister;

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private JoinTradeAdapter tradeAdapter;
    /**
     * This is the index of the selected item. It defaults to 0, so confirm picks the first item
     * even if the user taps nothing.
     */
    private int beforePosition;

    public JoinTradSelView(Context context) {
        mContext = context;
    }

    private void init() {
        // The constructor builds nothing, so the first call to show or dismiss creates the dialog,
        // grid and adapter.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = LayoutInflater.from(mContext).inflate(R.layout.view_join_trad, null);
            mDialog.setContentView(mView);
            RecyclerView rv_trade = mView.findViewById(R.id.rv_trade);
            rv_trade.setLayoutManager(new GridLayoutManager(mContext, 3));
            tradeAdapter = new JoinTradeAdapter();
            tradeAdapter.bindToRecyclerView(rv_trade);
            tradeAdapter.setOnItemClickListener(this);
            mView.findViewById(R.id.tv_confirm).setOnClickListener(this);
            mView.findViewById(R.id.iv_back).setOnClickListener(this);
        }
    }

    public void show(List<HomeBrandCircleBean> cityBrandArrays) {
        this.init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            // The window spans the full screen width and sits at the bottom.
            lp.width = width; //宽高可设置具体大小
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // Data is loaded after the dialog is shown, so the adapter already exists.
        initData(cityBrandArrays);
    }

    private void dismiss() {
        this.init();
        mDialog.dismiss();
    }

    private void initData(List<HomeBrandCircleBean> cityBrandArrays) {
        try {
            // A null or empty list leaves the adapter's current data unchanged.
            if (cityBrandArrays != null && cityBrandArrays.size() > 0) {
                List<HomeBrandCircleBean> cityBrandArraysNew = new ArrayList<>(cityBrandArrays);
                // The first entry is dropped from a copy, leaving the caller's list untouched, so
                // [A, B, C] shows as [B, C].
                cityBrandArraysNew.remove(0);
                tradeAdapter.setJoin(true);
                // The selection resets to 0 only when the new list differs from the one shown.
                // Reopening with the same data keeps the earlier choice.
                if (!cityBrandArraysNew.equals(tradeAdapter.getData())) {
                    beforePosition = 0;
                }
                tradeAdapter.setNewData(cityBrandArraysNew);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            dismiss();
        } else if (id == R.id.tv_confirm) {
            // Without a listener, confirm does nothing and the dialog stays open.
            if (null == mTradSelectLister) {
                return;
            }
            if (tradeAdapter.getData().size() <= 0) {
                ToastUtil.showShortToast("该地区暂无商圈");
                return;
            }
            // A null item at beforePosition shows the "choose a circle" toast instead of reporting
            // a selection.
            HomeBrandCircleBean circleBean = tradeAdapter.getItem(beforePosition);
            if (circleBean == null) {
                ToastUtil.showShortToast("请选择你要加入的商圈");
                return;
            }

            // The listener gets the id first, and only then is the dialog dismissed.
            mTradSelectLister.tradSelectListner(circleBean.getId());
            dismiss();
        }

    }

    public void setmTradSelectLister(TradSelectLister tradSelectLister) {
        mTradSelectLister = tradSelectLister;


    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The previous item is unselected before the tapped one is selected, so at most one item
        // carries the flag set here.
        HomeBrandCircleBean before = tradeAdapter.getItem(beforePosition);
        if (before != null) {
            before.setSelJoin(false);
        }
        HomeBrandCircleBean homeBrandCircleBean = tradeAdapter.getItem(position);
        if (homeBrandCircleBean != null) {
            homeBrandCircleBean.setSelJoin(true);
        }
        beforePosition = position;
        // The whole grid is refreshed because two items changed.
        tradeAdapter.notifyDataSetChanged();
    }

    public interface TradSelectLister {
        void tradSelectListner(String id);
    }


}

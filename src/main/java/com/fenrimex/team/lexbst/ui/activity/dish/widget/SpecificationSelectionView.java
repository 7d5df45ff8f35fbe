/*
 * Shows a bottom-sheet dialog where the user picks one specification of a dish and a quantity,
 * then passes the chosen item's id and the quantity to a registered listener. The dialog and its
 * views are built once in init and reused by show. setSpecificationData must run before any item
 * click or confirm, because it creates the adapter that both of them read. Item clicks keep one
 * selected position in beforePosition and refresh the picture and price from that item. The plus
 * and minus buttons keep the quantity only as the text of tv_goods_num.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.SpecificationDifferentPriceAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.SpecificationSamePriceAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.SpecificationBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Locale;

/**
 * 规格选择
 */
public class SpecificationSelectionView implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private final Context mContext;
    public Dialog dialog;
    private View mView;
    private TextView tv_goods_num, tv_price;
    private RoundImageView riv_bg;
    private RecyclerView rv_specification;
    private BaseQuickAdapter<SpecificationBean, BaseViewHolder> adapter;
    private OnSpecificationSelectionListener mListener;
    /**
     * Position of the last clicked item, -1 until a click happens; onItemClick clears the item at
     * this position before toggling the new one, and confirm reads the chosen item from it.
     */
    private int beforePosition = -1;

    public SpecificationSelectionView(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        // The constructor and show both call this, and dialog and mView are never reset to null,
        // so the dialog and its views are built only once.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The context must be an Activity, because the cast is needed to reach its layout
            // inflater.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_specification_selection, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.iv_back).setOnClickListener(this);
            mView.findViewById(R.id.iv_add).setOnClickListener(this);
            tv_goods_num = mView.findViewById(R.id.tv_goods_num);
            // The quantity starts at 1; the plus and minus handlers parse this text and write it
            // back.
            tv_goods_num.setText("1");
            mView.findViewById(R.id.iv_del).setOnClickListener(this);
            mView.findViewById(R.id.tv_add_shop_cart).setOnClickListener(this);
            riv_bg = mView.findViewById(R.id.riv_bg);
            TextView tv_goods_name = mView.findViewById(R.id.tv_goods_name);
            tv_price = mView.findViewById(R.id.tv_price);
            TextView tv_original_price = mView.findViewById(R.id.tv_original_price);
            tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            rv_specification = mView.findViewById(R.id.rv_specification);
        }
    }

    public void show() {
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The sheet fills the screen width and 70 percent of the screen height, e.g. 1400
            // pixels on a display 2000 pixels tall.
            lp.height = (int) (metrics.heightPixels * 0.7);
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            dismiss();
        } else if (v.getId() == R.id.iv_add) {
            // The quantity lives only in the text view, so each press parses it and writes it
            // back: 3 becomes 4.
            int num = Integer.parseInt(tv_goods_num.getText().toString());
            tv_goods_num.setText(String.format(Locale.CHINA, "%d", ++num));
        } else if (v.getId() == R.id.iv_del) {
            int num = Integer.parseInt(tv_goods_num.getText().toString());
            // Minus stops at 1: from 1 it returns with no change, and from 2 it writes 1.
            if (num <= 1) return;
            tv_goods_num.setText(String.format(Locale.CHINA, "%d", --num));
        } else if (v.getId() == R.id.tv_add_shop_cart) { // 确认
            if (mListener == null) return;
            // Confirm does nothing without a listener, or when getItem returns null for
            // beforePosition.
            SpecificationBean bean = adapter.getItem(beforePosition);
            if (bean == null) return;
            // If the item at that position is not flagged as selected, a toast asks for a choice
            // and nothing is passed on.
            if (!bean.isSelect()) {
                ToastUtil.showShortToast("请选择规格");
                return;
            }
            // Passes the item's id and the quantity as text, e.g. "3"; the dialog stays open after
            // the listener runs.
            mListener.onSpecification(bean.getId(), tv_goods_num.getText().toString());
        }
    }

    private void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * 设置规格参数
     *
     * @param specificationList 数据
     * @param mode              0-同价格 其他-不同价格
     */
    public void setSpecificationData(List<SpecificationBean> specificationList, int mode) {
        // Mode 0 lays the items out with FlowlayoutManager and uses the same-price adapter; any
        // other value uses a two-column grid with the different-price adapter.
        if (mode == 0) { // 同价
            rv_specification.setLayoutManager(new FlowlayoutManager());
            adapter = new SpecificationSamePriceAdapter();
        } else {
            rv_specification.setLayoutManager(new GridLayoutManager(mContext, 2));
            adapter = new SpecificationDifferentPriceAdapter();
        }
        // Each call builds and binds a new adapter, so later item clicks and confirm work on this
        // list.
        adapter.bindToRecyclerView(rv_specification);
        adapter.setOnItemClickListener(this);
        adapter.setNewData(specificationList);
        // The header starts from the first item, so the list must hold at least one entry, or
        // get(0) throws IndexOutOfBoundsException.
        setGoodsInfo(specificationList.get(0));
    }

    private void setGoodsInfo(SpecificationBean bean) {
        ImageUtil.loadImageMemory(mContext, bean.getPhoto(), riv_bg);
        // The price text is rounded to two decimal places before it is shown.
        tv_price.setText(String.format("%s", getDoubleDecimal(bean.getPrice()).toString()));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SpecificationBean bean = (SpecificationBean) adapter.getItem(position);
        if (bean == null) return;
        SpecificationBean beforeBean = (SpecificationBean) adapter.getItem(beforePosition);
        if (beforeBean != null) {
            beforeBean.setSelect(false);
            adapter.notifyItemChanged(beforePosition);
        }
        // Clicking the item that is already selected makes beforeBean and bean the same object: it
        // is cleared, then toggled back to selected. Clicking another item clears the old one and
        // flips the new one from unselected to selected, so at most one item is flagged at a time.
        bean.setSelect(!bean.isSelect());
        adapter.notifyItemChanged(position);
        beforePosition = position;
        setGoodsInfo(bean);
    }

    public void setOnSpecificationSelectionListener(OnSpecificationSelectionListener listener) {
        this.mListener = listener;
    }

    private BigDecimal getDoubleDecimal(String value) {
        // Rounds half up to two decimals: "12.345" gives 12.35 and "8" gives 8.00. A string that
        // is not a number makes BigDecimal throw NumberFormatException.
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
    }
}

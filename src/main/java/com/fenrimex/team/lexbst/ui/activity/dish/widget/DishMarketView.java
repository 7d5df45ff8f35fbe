/*
 * Shows the slide-up cart panel that lists the chosen market goods in a RecyclerView, with
 * select-all, clear-all and close controls. The panel does not change selection itself. Taps on
 * select-all, clear-all, the surrounding area and item children all go to
 * OnDishMarketViewListener. When the data changes, setMarketData or notifyItemChanged recompute
 * the select-all icon, its label and the selected count from each bean's isSelect flag. showView
 * toggles visibility and slides the panel in, while closeView hides it at once.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishMarketGoodsAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishMarketGoodBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.List;

public class DishMarketView extends FrameLayout implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private View tv_clear_all;
    private DishMarketGoodsAdapter catAdapter;
    /**
     * Mirrors whether every listed item is selected, as last computed by setSelectData; select-all
     * taps send its negation.
     */
    private boolean allSelect = false;
    private ImageView iv_select;
    private TextView tv_total_num;
    private TextView tv_all_select;
    private OnDishMarketViewListener mListener;
    private ConstraintLayout cl_bottom;

    public DishMarketView(Context context) {
        this(context, null);
    }

    public DishMarketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DishMarketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_dish_market_view, this);
        tv_clear_all = view.findViewById(R.id.tv_clear_all);
        tv_clear_all.setOnClickListener(this);
        RecyclerView rv_goods = view.findViewById(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(getContext()));

        catAdapter = new DishMarketGoodsAdapter();
        // Binding attaches the adapter to rv_goods so that setEmptyView and item click callbacks
        // have a RecyclerView to work with.
        catAdapter.bindToRecyclerView(rv_goods);
        catAdapter.setOnItemChildClickListener(this);

        iv_select = view.findViewById(R.id.iv_select);
        iv_select.setOnClickListener(this);

        tv_all_select = view.findViewById(R.id.tv_all_select);
        tv_all_select.setOnClickListener(this);
        catAdapter.setOnItemClickListener(this);

        tv_total_num = view.findViewById(R.id.tv_total_num);
        tv_total_num.setOnClickListener(this);

        cl_bottom = view.findViewById(R.id.cl_bottom);
        DisplayMetrics display = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = cl_bottom.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The panel is 70% of the screen height, e.g. 2400 px tall gives 1680 px.
        layoutParams.height = (int) (display.heightPixels * 0.7);
        cl_bottom.setLayoutParams(layoutParams);

        // fl_content is the area around the panel, and tapping it requests a close. Giving
        // cl_bottom its own listener makes taps inside the panel stop there, since its id matches
        // no branch in onClick.
        view.findViewById(R.id.fl_content).setOnClickListener(this);
        cl_bottom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_content) {
            if (mListener != null) {
                mListener.onClose();
            }
        } else if (v.getId() == R.id.tv_clear_all) {
            if (mListener != null) {
                mListener.onClearAll();
            }
        } else if (v.getId() == R.id.tv_all_select || v.getId() == R.id.iv_select || v.getId() == R.id.tv_total_num) {
            if (mListener != null) {
                // Only requests the opposite state; allSelect itself changes when the listener
                // refreshes the data.
                mListener.onAllSelect(!allSelect);
            }
        }
    }

    public void setOnDishMarketViewListener(OnDishMarketViewListener listener) {
        mListener = listener;
    }

    public void setMarketData(List<DishMarketGoodBean> marketGoodList) {
        // Empty lists are handled here rather than through setSelectData, which would report 0 of
        // 0 as all selected.
        if (marketGoodList == null || marketGoodList.isEmpty()) {
            iv_select.setImageResource(R.drawable.market_cat_select_normal);
            tv_all_select.setText("全选");
            tv_total_num.setText("（已选0件）");
            catAdapter.setNewData(marketGoodList);
            catAdapter.setEmptyView(R.layout.layout_empty_view);
            tv_clear_all.setVisibility(GONE);
        } else {
            tv_clear_all.setVisibility(VISIBLE);
            // The summary is computed from the list before the adapter takes it.
            setSelectData(marketGoodList);
            catAdapter.setNewData(marketGoodList);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (mListener != null) {
            mListener.onItemChildClick(adapter, view, position);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * Refreshes one row and then recounts the selection over all of the adapter's data.
     */
    public void notifyItemChanged(int position) {
        catAdapter.notifyItemChanged(position);
        setSelectData(catAdapter.getData());
    }

    private void setSelectData(List<DishMarketGoodBean> list) {
        int selectedCount = countSelected(list);
        // With 3 items, all 3 selected gives true and the cancel-select-all label; with only 2
        // selected it gives false.
        allSelect = list.size() == selectedCount;
        iv_select.setImageResource(allSelect ? R.drawable.market_cat_select_true : R.drawable.market_cat_select_normal);
        tv_all_select.setText(allSelect ? "取消全选" : "全选");
        tv_total_num.setText(String.format("（已选%s件）", selectedCount));
    }

    /**
     * Returns the number of selected items.
     */
    private int countSelected(List<DishMarketGoodBean> list) {
        int total = 0;
        for (DishMarketGoodBean bean : list) {
            if (bean.isSelect()) {
                ++total;
            }
        }
        return total;
    }

    public void showView() {
        // Calling this while visible closes the panel instead, so it acts as a toggle.
        if (getVisibility() == VISIBLE) {
            closeView();
        } else {
            setVisibility(VISIBLE);
            // The animation is set on the panel only, so the panel slides in while the rest of the
            // overlay appears at once.
            cl_bottom.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_market_slide_bottom_in));
        }
    }

    public void closeView() {
        // Hides the view at once, with no exit animation.
        setVisibility(GONE);
    }
}

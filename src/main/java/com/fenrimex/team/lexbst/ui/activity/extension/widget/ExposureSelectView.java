/*
 * Inflates a list of fee options into this FrameLayout and tracks at most one picked row by its
 * index. Clicks set or toggle the select flag on the rows, and getSelectType returns the picked
 * row's type, or "" when none is picked. setDefaultData clears the pick. The view also stores an
 * exposure on/off flag that callers set and read; the view does not act on it.
 */
package com.fenrimex.team.lexbst.ui.activity.extension.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.extension.adapter.ExposureAmountAdapter;
import com.fenrimex.team.lexbst.ui.bean.ExposureFeeBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.List;

/** 推广 支付费用 */
public class ExposureSelectView extends FrameLayout implements BaseQuickAdapter.OnItemClickListener {

    /** 是否开启推广 */
    private boolean mOpen;

    /**
     * Holds the fee rows; onItemClick changes their select flags in place.
     */
    private ExposureAmountAdapter amountAdapter;
    /**
     * Index of the last clicked row, or -1 when none has been clicked since creation or
     * setDefaultData.
     */
    private int selectPosition = -1;

    public ExposureSelectView(Context context) {
        this(context, null);
    }

    public ExposureSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExposureSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_exposure_select, this);
        RecyclerView rv_exposure = view.findViewById(R.id.rv_exposure);
        rv_exposure.setLayoutManager(new LinearLayoutManager(getContext()));
        amountAdapter = new ExposureAmountAdapter();
        amountAdapter.bindToRecyclerView(rv_exposure);
        amountAdapter.setOnItemClickListener(this);
    }

    public void setSelectData(List<ExposureFeeBean> dataList){
        // selectPosition is kept, so after new data it points to whatever row is at that index.
        amountAdapter.setNewData(dataList);
    }

    /**
     * Resets the index and clears the select flag of the picked row, and getSelectType
     * returns "" until a row is clicked again.
     */
    public void setDefaultData(){
        ExposureFeeBean unselect = amountAdapter.getItem(selectPosition);
        if (unselect != null) {
            unselect.setSelect(false);
        }
        selectPosition = -1;
        amountAdapter.notifyDataSetChanged();
    }

    public String getSelectType(){
        // An index alone is not enough: the row must still exist and be flagged as selected.
        if(selectPosition == -1) return "";
        ExposureFeeBean feeBean = amountAdapter.getItem(selectPosition);
        if(feeBean == null) {
            return "";
        }
        if(!feeBean.isSelect()) {
            return "";
        }
        return feeBean.getType();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Clicking a different row clears the old row's flag and sets the new one. Clicking the
        // same row toggles it, so clicking row 2 twice leaves row 2 unselected and getSelectType
        // returns "".
        if (position != selectPosition){
            ExposureFeeBean unselect = amountAdapter
                    .getItem(selectPosition);
            if (unselect != null) {
                unselect.setSelect(false);
            }
            ExposureFeeBean select = amountAdapter
                    .getItem(position);
            if(select != null){
                select.setSelect(true);
            }
        } else {
            ExposureFeeBean select = amountAdapter
                    .getItem(position);
            if(select != null){
                select.setSelect(!select.isSelect());
            }
        }
        // Stored even after a toggle off, which is why getSelectType also checks isSelect.
        selectPosition = position;
        amountAdapter.notifyDataSetChanged();
    }

    public void setOpenExposure(boolean open){
        this.mOpen = open;
    }

    public boolean isOpenExposure() {
        return mOpen;
    }
}

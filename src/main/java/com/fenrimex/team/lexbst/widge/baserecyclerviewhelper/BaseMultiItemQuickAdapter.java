package com.fenrimex.team.lexbst.widge.baserecyclerviewhelper;

import android.util.SparseIntArray;

import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.entity.MultiItemEntity;

import java.util.List;

/**
 * Adapter whose items name their own row type (MultiItemEntity.getItemType()); each type is shown
 * with the layout registered for it by addItemType.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private SparseIntArray layouts;

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    protected void addItemType(int type, int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }
}

/*
 * Generic RecyclerView holder whose subclasses render one DATA item in onBind.
 */
package com.fenrimex.team.lexbst.immanager.imholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 选择视图基类接口。可复写来实现多样化的选择视图。
 *
 */
public abstract class ViewHolder<DATA> extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }
    public abstract void onBind(DATA data);
}

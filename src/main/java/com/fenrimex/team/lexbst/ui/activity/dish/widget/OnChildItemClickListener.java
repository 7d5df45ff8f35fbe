/*
 * Declares two click callbacks, each receiving the adapter, the clicked view and the item
 * position.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

import android.view.View;

import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

public interface OnChildItemClickListener {
    void onChildItemClick(BaseQuickAdapter adapter, View view, int position);
    void onChildClick(BaseQuickAdapter adapter, View view, int position);
}

/*
 * Callback contract for a list view: relays an adapter's item child clicks, a select-all toggle, a
 * clear-all action and closing.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

import android.view.View;

import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

public interface OnDishMarketViewListener {

    void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    void onAllSelect(boolean isSelect);

    void onClearAll();

    void onClose();
}

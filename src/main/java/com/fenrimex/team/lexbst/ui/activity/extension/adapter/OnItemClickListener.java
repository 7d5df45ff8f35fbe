package com.fenrimex.team.lexbst.ui.activity.extension.adapter;

import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

/**
 * The item click listener the extension list's image grids take: the list adapter's own.
 */
public interface OnItemClickListener extends BaseQuickAdapter.OnItemClickListener {
}

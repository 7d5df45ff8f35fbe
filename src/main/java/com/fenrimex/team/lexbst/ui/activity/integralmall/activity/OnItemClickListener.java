package com.fenrimex.team.lexbst.ui.activity.integralmall.activity;

import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

/**
 * A tap on a row of the mall's lists.
 */
public interface OnItemClickListener extends BaseQuickAdapter.OnItemClickListener {
}

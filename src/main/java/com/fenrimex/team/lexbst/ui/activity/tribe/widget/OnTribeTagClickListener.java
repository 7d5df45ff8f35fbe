package com.fenrimex.team.lexbst.ui.activity.tribe.widget;

public interface OnTribeTagClickListener {
    /**
     * 点击标签时回调
     */
    void onTagClick(String text);
}

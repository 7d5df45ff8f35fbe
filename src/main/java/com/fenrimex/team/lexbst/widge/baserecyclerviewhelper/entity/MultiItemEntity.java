package com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.entity;

/**
 * An item of a BaseMultiItemQuickAdapter, telling which registered layout shows it.
 */
public interface MultiItemEntity {
    int getItemType();
}

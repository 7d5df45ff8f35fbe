/*
 * Single-method callback that reports the position of a deleted tag.
 */
package com.fenrimex.team.lexbst.utils;

/**
 * 标签删除回调
 */
public interface DeleteTagCallBack {

    void delete(int position);
}

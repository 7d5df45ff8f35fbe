/*
 * Single-value event announcing that an image finished loading.
 */
package com.fenrimex.team.lexbst.immanager.event;

//图片加载事件
public enum IMImageLoadSucc {
    LOAD_SUCC //图片加载成功
}

/*
 * Lists the positions a badge can be anchored to. BadgeRule pairs one of them with an integer
 * offset.
 */
package com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {

    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    // 内容左部
    CONTENT_LEFT,
    // 内容上部
    CONTENT_TOP,
    CONTENT_RIGHT,
    CONTENT_BOTTOM,
    // 内容X轴中部
    CENTER_X,
    // 内容Y轴中部
    CENTER_Y,
    // 内容左侧边X轴中部
    LEFT_EDGE_CENTER_X,
    TOP_EDGE_CENTER_Y,
    RIGHT_EDGE_CENTER_X,
    BOTTOM_EDGE_CENTER_Y

}

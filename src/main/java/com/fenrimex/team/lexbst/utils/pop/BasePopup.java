package com.fenrimex.team.lexbst.utils.pop;

import android.view.View;

/**
 * <b>描述：</b><br>
 * 弹出窗口接口类
 */
public interface BasePopup {

    /**
     * 动画View
     */
    View initAnimaView();

    /**
     * 创建弹出窗口View
     */
    View onCreatePopupView();
}

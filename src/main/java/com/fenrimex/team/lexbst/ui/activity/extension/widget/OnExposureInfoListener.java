/*
 * Declares a callback that receives an integer exposure value.
 */
package com.fenrimex.team.lexbst.ui.activity.extension.widget;

public interface OnExposureInfoListener {

    void onExposureInfo(int platform_expouse);
}

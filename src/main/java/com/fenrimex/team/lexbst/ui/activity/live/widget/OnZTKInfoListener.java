/*
 * Single-method callback that receives a String through onInfo.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

public interface OnZTKInfoListener {

    void onInfo(String why);
}

/*
 * Callback interface passing one boolean show flag to onShowBackTop.
 */
package com.fenrimex.team.lexbst.widge;

public interface OnShowBackTopListener {
    void onShowBackTop(boolean isShow);
}

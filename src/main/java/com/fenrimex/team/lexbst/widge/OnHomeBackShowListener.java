/*
 * Callback interface that passes a single boolean show flag to onBackShow.
 */
package com.fenrimex.team.lexbst.widge;

public interface OnHomeBackShowListener {
    void onBackShow(boolean isShow);
}

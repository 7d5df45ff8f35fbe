/*
 * Pair of callbacks asking the implementer to show or hide a progress indicator.
 */
package com.fenrimex.team.lexbst.ui.activity.search.widget;

/**
 * @ClassName: OnProgressShowListener
 */
public interface OnProgressShowListener {
    void onShowProgress();

    void onDismissProgress();
}

package com.fenrimex.team.lexbst.ui.activity.advertisement.widget;

/**
 * Receives the points value entered, as text.
 */
public interface OnSetPointsListener {
    void onSetPoints(String txt);
}

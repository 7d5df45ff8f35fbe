package com.fenrimex.team.lexbst.ui.activity.advertisement.widget;

/**
 * Receives the user's point balance, as text.
 */
public interface OnSetPointsListener {
    void onSetPoints(String txt);
}

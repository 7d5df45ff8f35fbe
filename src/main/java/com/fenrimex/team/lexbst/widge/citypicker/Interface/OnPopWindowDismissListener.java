/*
 * Callback that the city picker runs each time its pop-up closes.
 */
package com.fenrimex.team.lexbst.widge.citypicker.Interface;

public interface OnPopWindowDismissListener {
    void onDismiss();
}

/*
 * Receives the chosen option indexes when the picker is confirmed.
 */
package com.fenrimex.team.lexbst.widge.datapickview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}

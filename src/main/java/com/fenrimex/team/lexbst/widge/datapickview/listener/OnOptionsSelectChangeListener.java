/*
 * Hears the option wheels' indexes as they turn; -1 marks an absent wheel.
 */
package com.fenrimex.team.lexbst.widge.datapickview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}

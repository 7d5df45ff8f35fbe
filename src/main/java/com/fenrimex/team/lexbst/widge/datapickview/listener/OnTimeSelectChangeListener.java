/*
 * Hears the date the time wheels show each time they change.
 */
package com.fenrimex.team.lexbst.widge.datapickview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}

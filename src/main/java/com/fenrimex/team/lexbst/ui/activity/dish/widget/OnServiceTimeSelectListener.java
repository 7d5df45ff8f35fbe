/*
 * Receives SelectServiceTimeView's confirmed day as date, formatted date and week, plus the chosen
 * time-slot bean.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

import com.fenrimex.team.lexbst.ui.activity.dish.bean.ServiceTimeBean;

public interface OnServiceTimeSelectListener {
    void onSelect(String date, String format_date, String week, ServiceTimeBean bean);
}

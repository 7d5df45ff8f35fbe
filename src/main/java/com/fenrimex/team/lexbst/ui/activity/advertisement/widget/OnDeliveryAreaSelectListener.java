/*
 * Callback reporting whether a delivery area team was selected or deselected, with its bean.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.widget;

import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeliveryAreaTeamBean;

public interface OnDeliveryAreaSelectListener {
    void onSelect(boolean isSelect, DeliveryAreaTeamBean bean);
}

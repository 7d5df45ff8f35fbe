/*
 * Single callback that passes an id and a price string to the receiver.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

public interface OnSpecificationSelectionListener {

    void onSpecification(String id, String price);
}

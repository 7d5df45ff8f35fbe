/*
 * Receives the index of the item a LoopView wheel turned to.
 */
package com.fenrimex.team.lexbst.widge.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

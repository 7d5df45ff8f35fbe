package com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs;

/**
 * One tab title, told when it is selected, deselected, and how far it is left or entered during a
 * swipe.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}

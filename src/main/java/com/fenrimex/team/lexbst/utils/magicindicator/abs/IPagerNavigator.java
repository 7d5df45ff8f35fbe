package com.fenrimex.team.lexbst.utils.magicindicator.abs;

/**
 * What a MagicIndicator shows: it follows the pager's scroll and selection.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}

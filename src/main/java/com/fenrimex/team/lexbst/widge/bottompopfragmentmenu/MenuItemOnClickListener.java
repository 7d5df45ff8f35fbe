/*
 * Wraps a menu row's click so that the owning menu is closed first, if it is showing, and then the
 * subclass's handler runs with the item this listener was built for.
 */
package com.fenrimex.team.lexbst.widge.bottompopfragmentmenu;

import android.view.View;

/**
 * Hears a tap on a menu row: the menu closes, then {@link #onClickMenuItem} runs.
 */
public abstract class MenuItemOnClickListener implements View.OnClickListener {

    private final BottomMenuFragment bottomMenuFragment;
    private final MenuItem menuItem;

    public MenuItemOnClickListener(BottomMenuFragment bottomMenuFragment, MenuItem menuItem) {
        this.bottomMenuFragment = bottomMenuFragment;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View v) {
        // A null or already hidden menu is skipped, but the handler below still runs.
        if (bottomMenuFragment != null && bottomMenuFragment.isVisible()) {
            bottomMenuFragment.dismiss();
        }
        onClickMenuItem(v, menuItem);
    }

    public abstract void onClickMenuItem(View v, MenuItem menuItem);
}

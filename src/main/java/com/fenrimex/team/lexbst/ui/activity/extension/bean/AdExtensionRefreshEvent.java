/*
 * Event object carrying an int type; both share success callbacks post it with type 1.
 */
package com.fenrimex.team.lexbst.ui.activity.extension.bean;

public class AdExtensionRefreshEvent {

    private int type;

    public AdExtensionRefreshEvent(int type){
        this.type=type;
    }

    public int getType() {
        return type;
    }
}

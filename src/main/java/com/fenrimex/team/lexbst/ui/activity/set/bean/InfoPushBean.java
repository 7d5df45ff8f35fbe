/*
 * Holds one PushSetBean under the settings property; it stays null until setSettings is called.
 */
package com.fenrimex.team.lexbst.ui.activity.set.bean;

public class InfoPushBean {
    private PushSetBean settings ;

    public PushSetBean getSettings() {
        return settings;
    }

    public void setSettings(PushSetBean settings) {
        this.settings = settings;
    }
}

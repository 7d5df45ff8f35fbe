/*
 * Holds one link string, read-only and null until filled.
 */
package com.fenrimex.team.lexbst.ui.activity.extension.bean;

public class AdExtensionShareBean {
    private String link;

    public String getLink() {
        return link;
    }
}

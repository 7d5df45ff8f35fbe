/*
 * Mutable holder for three strings, an id, a type text and a type logo; each setter stores its
 * argument as given and each getter returns it, with null until set.
 */
package com.fenrimex.team.lexbst.ui.activity.store.model;

public class GoodIntroTypeBean {
    private String id;
    private String type_text;

    private String type_logo;

    public String getType_text() {
        return type_text;
    }

    public void setType_text(String type_text) {
        this.type_text = type_text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType_logo() {
        return type_logo;
    }

    public void setType_logo(String type_logo) {
        this.type_logo = type_logo;
    }
}

/*
 * Holds a tag's id and name, with setters on both so a tag can be built or edited on the client.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.model;

/**
 * A tag of the micro-album.
 */
public class AlbumTagBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

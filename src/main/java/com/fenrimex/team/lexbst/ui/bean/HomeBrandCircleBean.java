/*
 * A named item with an image and two boolean flags, sel and selJoin, which track two separate
 * selections and both start false.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 商圈
 */
public class HomeBrandCircleBean {

    private String id;
    private String name;
    private String image;
    private String images;
    private boolean sel;
    /**
     * selJoin is kept apart from sel, so one item can be marked in one selection and not the
     * other.
     */
    private boolean selJoin;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getImage() { return image; }

    public void setImage(String image) { this.image = image; }

    public void setImages(String images) { this.images = images; }

    public boolean isSel() { return sel; }

    public void setSel(boolean sel) { this.sel = sel; }

    public boolean isSelJoin() { return selJoin; }

    public void setSelJoin(boolean selJoin) { this.selJoin = selJoin; }
}

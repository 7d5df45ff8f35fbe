package com.fenrimex.team.lexbst.utils.imagepicker.bean;

import java.io.Serializable;

/**
 * One image of the device: its file path, name and MIME type.
 */
public class ImageItem implements Serializable {

    public String name;
    public String path;
    public String mimeType;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}

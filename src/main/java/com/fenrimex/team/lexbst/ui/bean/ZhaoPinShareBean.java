/*
 * Holds the title, description, link and picture for a share, all as text. It is Serializable, so
 * it can travel in an Intent extra or a Bundle.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.io.Serializable;

/**
 * What a shop's job list shares.
 */
public class ZhaoPinShareBean implements Serializable {
    private String shareTitle;
    private String shareDes;
    private String shareURL;
    private String sharePic;

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDes() {
        return shareDes;
    }

    public String getShareURL() {
        return shareURL;
    }

    public String getSharePic() {
        return sharePic;
    }
}

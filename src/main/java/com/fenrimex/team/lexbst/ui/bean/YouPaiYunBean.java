package com.fenrimex.team.lexbst.ui.bean;

/**
 * The reply to an upload: code 200 and the url of the stored file.
 */
public class YouPaiYunBean {
    private int code;
    private String url;

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}

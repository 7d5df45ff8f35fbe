// Stand-in for the multi-image WeChat share library (com.sch.share): what goes with images shared
// to the WeChat timeline.
package com.sch.share;

public class Options {
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}

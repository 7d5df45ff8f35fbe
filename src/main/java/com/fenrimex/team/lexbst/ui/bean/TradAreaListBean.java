/*
 * Pairs one ShareImageBean with a list of HomeBrandInfoItemBean, both stored and returned by
 * reference.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

public class TradAreaListBean {

    /**
     * Null until set. It is an object with its own accessors, not a flat set of fields.
     */
    private ShareImageBean share;
    private List<HomeBrandInfoItemBean> list ;

    public ShareImageBean getShare() {
        return share;
    }

    public void setShare(ShareImageBean share) {
        this.share = share;
    }

    public List<HomeBrandInfoItemBean> getList() {
        return list;
    }

    public void setList(List<HomeBrandInfoItemBean> list) {
        this.list = list;
    }
}

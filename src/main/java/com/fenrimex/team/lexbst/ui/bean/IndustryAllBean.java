/*
 * Groups the top categories, the share data and the parent category list. Each field is null until
 * set, and the setters keep the caller's objects.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * 行业分类
 */
public class IndustryAllBean {

    private List<IndustryInBean> top_cate;
    private ShareDataBean share_data;
    /**
     * list holds IndustryParentBean entries, which are separate from the IndustryInBean entries in
     * top_cate.
     */
    private List<IndustryParentBean> list;

    public List<IndustryInBean> getTop_cate() {
        return top_cate;
    }

    public void setTop_cate(List<IndustryInBean> top_cate) {
        this.top_cate = top_cate;
    }

    public ShareDataBean getShare_data() {
        return share_data;
    }

    public void setShare_data(ShareDataBean share_data) {
        this.share_data = share_data;
    }

    public List<IndustryParentBean> getList() {
        return list;
    }

    public void setList(List<IndustryParentBean> list) {
        this.list = list;
    }
}

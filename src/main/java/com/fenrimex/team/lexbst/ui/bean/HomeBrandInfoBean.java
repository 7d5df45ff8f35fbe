/*
 * Holds a brand summary made of counters, industry tags, messages, two activity fields and a list
 * of brand items. The field names follow the keys in the sample in the class comment, and the
 * counters are held as text.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

public class HomeBrandInfoBean {
    /**
     * view : 43
     * follow : 0
     * forward : 0
     * industry : [{"cate_id":"4","cate_name":"电影、综艺"}]
     * message : [{"contacts":"","description":"","id":"16","mid":"901214","title":"客户来电通知"}]
     * activity_shop : []
     * activity_good : []
     */

    private String view;
    /**
     * view, follow and forward appear as numbers in the sample but are held as Strings, so parse
     * them before comparing or adding.
     */
    private String follow;
    private String forward;
    private List<HomeBrandInfoIndustryBean> industry;
    private List<HomeBrandInfoMessageBean> message;
    /**
     * Typed as Object, and the sample shows only empty arrays. The getters return whatever was
     * assigned, so check the runtime type before casting.
     */
    private Object activity_shop;
    private Object activity_good;
    /**
     * list does not appear in the sample above; it uses HomeBrandInfoItemBean, the same item type
     * as CollectBrandInfoBean.
     */
    private List<HomeBrandInfoItemBean> list;



    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getForward() {
        return forward;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public List<HomeBrandInfoIndustryBean> getIndustry() {
        return industry;
    }

    public void setIndustry(List<HomeBrandInfoIndustryBean> industry) {
        this.industry = industry;
    }

    public List<HomeBrandInfoMessageBean> getMessage() {
        return message;
    }

    public void setMessage(List<HomeBrandInfoMessageBean> message) {
        this.message = message;
    }


    public Object getActivity_shop() {
        return activity_shop;
    }

    public void setActivity_shop(Object activity_shop) {
        this.activity_shop = activity_shop;
    }

    public Object getActivity_good() {
        return activity_good;
    }

    public void setActivity_good(Object activity_good) {
        this.activity_good = activity_good;
    }

    public List<HomeBrandInfoItemBean> getList() { return list; }

    public void setList(List<HomeBrandInfoItemBean> list) { this.list = list; }

}

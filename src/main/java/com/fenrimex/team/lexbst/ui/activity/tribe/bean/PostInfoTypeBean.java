package com.fenrimex.team.lexbst.ui.activity.tribe.bean;

import com.fenrimex.team.lexbst.ui.bean.IndustryInBean;
import java.util.List;

/**
 * The post types and the fee for posting nationwide.
 */
public class PostInfoTypeBean {
    private String fee;
    private List<IndustryInBean> data;

    public String getFee() {
        return fee;
    }

    public List<IndustryInBean> getData() {
        return data;
    }
}

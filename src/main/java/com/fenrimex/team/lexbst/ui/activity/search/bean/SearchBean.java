/*
 * Serializable holder pairing an int type with three bean references, each reachable through a
 * plain getter and setter. Nothing here links the type value to which bean is filled, so any of
 * the three may be null whatever type holds.
 */
package com.fenrimex.team.lexbst.ui.activity.search.bean;

import com.fenrimex.team.lexbst.ui.bean.ConvinceListDataBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandInfoItemBean;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoItemBean;

import java.io.Serializable;

public class SearchBean  implements Serializable {
    /**
     * Defaults to 0 until setType is called; no range is checked.
     */
    private int type;
    private HomeInfoItemBean infoBean;
    private HomeBrandInfoItemBean brandBean;
    private ConvinceListDataBean convinceBean;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public HomeInfoItemBean getInfoBean() {
        return infoBean;
    }

    public void setInfoBean(HomeInfoItemBean infoBean) {
        this.infoBean = infoBean;
    }

    public HomeBrandInfoItemBean getBrandBean() {
        return brandBean;
    }

    public void setBrandBean(HomeBrandInfoItemBean brandBean) {
        this.brandBean = brandBean;
    }

    public ConvinceListDataBean getConvinceBean() {
        return convinceBean;
    }

    public void setConvinceBean(ConvinceListDataBean convinceBean) {
        this.convinceBean = convinceBean;
    }
}

/*
 * Groups the share-earn status data: a ShareEarnHeadBean header, left and total as strings, a
 * ShareEarnUserDataBean, and a list of ShareEarnStepBean, which is the item type that
 * ShareEarnStepAdapter binds. The fields have no defaults, so each getter returns null until its
 * setter is called. The getters return the stored list and beans themselves.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.bean;

import java.util.List;

public class ShareEarnStatusBean {
    private ShareEarnHeadBean header;
    private String left;
    private String total;
    private ShareEarnUserDataBean user_data;
    private List<ShareEarnStepBean> task_status;

    public ShareEarnHeadBean getHeader() {
        return header;
    }

    public void setHeader(ShareEarnHeadBean header) {
        this.header = header;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ShareEarnUserDataBean getUser_data() {
        return user_data;
    }

    public void setUser_data(ShareEarnUserDataBean user_data) {
        this.user_data = user_data;
    }

    public List<ShareEarnStepBean> getTask_status() {
        return task_status;
    }

    public void setTask_status(List<ShareEarnStepBean> task_status) {
        this.task_status = task_status;
    }
}

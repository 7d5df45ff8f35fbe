/*
 * One exchange record holding create_time, total_point and status strings, plus its detail lines,
 * each typed as GoodsCartBean.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class GoodsExchangeBean {
    private String create_time;
    private String total_point;
    private String status;
    private List<GoodsCartBean> detail;

    public String getCreate_time() {
        return create_time;
    }

    public String getTotal_point() {
        return total_point;
    }

    public String getStatus() {
        return status;
    }

    public List<GoodsCartBean> getDetail() {
        return detail;
    }
}

/*
 * Holds one page of a category's goods: a status code and the list of goods, each with an id,
 * name, image, price and start commission as strings.
 */
package com.fenrimex.team.lexbst.ui.activity.integralmall.model;

import java.util.List;

/**
 * One page of a specialty category's goods.
 */
public class SpecicalDataBean {

    /**
     * There is no message field here, unlike RecommendData and SpecialClassficationData, and code
     * reads as 0 when absent.
     */
    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String name;
        private String images;
        private String price;
        private String start_commission;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImages() {
            return images;
        }

        public String getPrice() {
            return price;
        }

        public String getStart_commission() {
            return start_commission;
        }
    }
}

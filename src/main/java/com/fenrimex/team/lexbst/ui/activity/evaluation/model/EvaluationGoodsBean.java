/*
 * Holds one order's id and its list of goods rows. Both classes are Serializable, so the outer
 * bean and every row in it can be written through Java serialization as one value. Each row
 * carries the goods' id, name, image, count, price, spec id and spec text, and a comment flag.
 */
package com.fenrimex.team.lexbst.ui.activity.evaluation.model;

import java.io.Serializable;
import java.util.List;

/**
 * The goods of one order that can be evaluated, handed to the choice screen.
 */
public class EvaluationGoodsBean implements Serializable {

    private String order_id;
    /**
     * Null until set. The setter keeps the list it is given, and the getter returns that same
     * list, so changes made through either reach this bean.
     */
    private List<GoodDataBean> goodsData;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public List<GoodDataBean> getGoodsData() {
        return goodsData;
    }

    public void setGoodsData(List<GoodDataBean> goodsData) {
        this.goodsData = goodsData;
    }

    /**
     * Must stay Serializable: serializing the outer bean walks into goodsData and would fail with
     * NotSerializableException on a row type that is not.
     */
    public static class GoodDataBean implements Serializable {
        private String id;
        private String name;
        private String images;
        private String number;
        private String price;
        private String attr_id;
        private String attr_value;
        /**
         * An int flag, unlike the string fields, so it reads 0 when never set.
         */
        private int has_comment;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getAttr_id() {
            return attr_id;
        }

        public void setAttr_id(String attr_id) {
            this.attr_id = attr_id;
        }

        public String getAttr_value() {
            return attr_value;
        }

        public void setAttr_value(String attr_value) {
            this.attr_value = attr_value;
        }

        public int getHas_comment() {
            return has_comment;
        }

        public void setHas_comment(int has_comment) {
            this.has_comment = has_comment;
        }
    }
}

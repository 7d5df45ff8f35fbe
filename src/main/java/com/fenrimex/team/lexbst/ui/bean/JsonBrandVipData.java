/*
 * A response code plus an InfoBean whose shop list holds boxed Integer values; entries can be
 * null, so unboxing them needs care.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * @Purpose : 店铺置顶价格
 */
public class JsonBrandVipData {

    private int code;
    private InfoBean info;

    public int getCode() { return code; }

    public InfoBean getInfo() { return info; }

    public static class InfoBean {

        private List<Integer> shop;

        public List<Integer> getShop() { return shop; }
    }
}

/*
 * Wraps a list of Integer values; the list is null when absent.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * @Purpose : 置顶价格
 */
public class JsonVipData {

    private List<Integer> info;

    public List<Integer> getInfo() { return info; }
}

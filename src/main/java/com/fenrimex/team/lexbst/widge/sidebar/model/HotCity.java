package com.fenrimex.team.lexbst.widge.sidebar.model;

/**
 * A city of the hot row at the top of the list.
 */
public class HotCity extends City {

    public HotCity(String name, String code) {
        super(name, "热门城市", code, true);
    }
}

package com.fenrimex.team.lexbst.widge.sidebar.model;

/**
 * The city where the phone is, or the state of locating it, in the first row of the list.
 */
public class LocatedCity extends City {

    public LocatedCity(String name, String code) {
        super(name, "定位城市", code, true);
    }
}

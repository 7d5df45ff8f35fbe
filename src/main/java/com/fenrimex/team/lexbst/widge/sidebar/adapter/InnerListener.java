package com.fenrimex.team.lexbst.widge.sidebar.adapter;

import com.fenrimex.team.lexbst.widge.sidebar.model.City;

public interface InnerListener {

    /**
     * A city of the list was picked.
     */
    void dismiss(int position, City data);

    /**
     * The located-city row asks to locate again.
     */
    void locate();
}

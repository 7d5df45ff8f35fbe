package com.fenrimex.team.lexbst.widge.marqueeview.util;

import android.view.View;

/**
 * Told which marquee item (its view, its data, its position) was tapped.
 */
public interface OnItemClickListener<V extends View, E> {
    void onItemClickListener(V view, E data, int position);
}

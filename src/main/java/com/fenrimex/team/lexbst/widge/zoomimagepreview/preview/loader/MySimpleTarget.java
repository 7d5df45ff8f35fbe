package com.fenrimex.team.lexbst.widge.zoomimagepreview.preview.loader;

import android.graphics.drawable.Drawable;

/**
 * Hears how a preview image load ended.
 */
public interface MySimpleTarget<T> {

    void onResourceReady(T resource);

    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}

package com.fenrimex.team.lexbst.widge.mybanner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * Makes the view of one banner page and shows an image (url, file or resource) in it.
 */
public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}

/*
 * Declares the calls the preview's images are loaded through. Results arrive through
 * MySimpleTarget, as a Bitmap for displayImage, while the GIF call also takes the ImageView to
 * draw into.
 */
package com.fenrimex.team.lexbst.widge.zoomimagepreview.preview.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * Loads the preview's images.
 */
public interface IZoomMediaLoader {

    void displayImage(Fragment fragment, String imgUrl, MySimpleTarget<Bitmap> simpleTarget);

    void displayGifImage(Fragment fragment, String imgUrl, ImageView view, MySimpleTarget simpleTarget);

    void onStop(Fragment fragment);

    void clearMemory(Context c);
}

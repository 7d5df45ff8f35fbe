package com.fenrimex.team.lexbst.widge.zoomimagepreview.preview.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

/**
 * An image the preview shows: its URL, its video's URL if any, and where its thumbnail sits on
 * the screen.
 */
public interface IThumbViewInfo extends Parcelable {

    String getUrl();

    String getVideoUrl();

    Rect getBounds();
}

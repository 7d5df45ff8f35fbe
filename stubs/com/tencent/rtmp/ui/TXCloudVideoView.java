// Stand-in for Tencent's live SDK (com.tencent.rtmp), a camera and stream service that can't be
// had here: the view that shows the camera preview or the stream. A plain FrameLayout, usable in
// layouts; it shows no picture.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onDestroy() {
        removeAllViews();
    }
}

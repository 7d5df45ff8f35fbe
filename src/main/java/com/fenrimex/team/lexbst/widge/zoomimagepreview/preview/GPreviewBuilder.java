/*
 * A fluent builder that collects the preview's arguments as extras on one Intent and launches
 * GPreviewActivity with it. Each setter writes its extra and returns this; only start() launches,
 * so every setter must be called before it. None of the setters is required, because
 * GPreviewActivity supplies a fallback for unset data, index and type.
 */
package com.fenrimex.team.lexbst.widge.zoomimagepreview.preview;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.fenrimex.team.lexbst.widge.zoomimagepreview.preview.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens {@link GPreviewActivity} on a list of images at one of them.
 */
public class GPreviewBuilder {

    public enum IndicatorType {
        Dot, Number
    }

    static final String KEY_IMAGE_PATHS = "imagePaths";
    static final String KEY_POSITION = "position";
    /**
     * These keys are package-private so that GPreviewActivity reads the extras under the same
     * names.
     */
    static final String KEY_TYPE = "type";

    private final Activity mContext;
    private final Intent intent = new Intent();

    private GPreviewBuilder(Activity activity) {
        mContext = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public static GPreviewBuilder from(Fragment fragment) {
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity.
        return new GPreviewBuilder(fragment.requireActivity());
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> imgUrls) {
        // The list is copied into an ArrayList because the Intent extra takes only that type; its
        // elements are Parcelable through IThumbViewInfo.
        intent.putParcelableArrayListExtra(KEY_IMAGE_PATHS, new ArrayList<>(imgUrls));
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        intent.putExtra(KEY_POSITION, currentIndex);
        return this;
    }

    /**
     * Dragging a picture down to close the preview is not offered; taken for the callers.
     */
    public GPreviewBuilder setDrag(boolean isDrag, float sensitivity) {
        // Both arguments are ignored; the call only keeps the chain going.
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        intent.putExtra(KEY_TYPE, type);
        return this;
    }

    public void start() {
        intent.setClass(mContext, GPreviewActivity.class);
        mContext.startActivity(intent);
        // Passing zero for both animations turns off the transition for this launch.
        mContext.overridePendingTransition(0, 0);
    }
}

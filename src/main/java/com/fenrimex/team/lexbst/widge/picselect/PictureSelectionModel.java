/*
 * Collects the picker's settings as extras on one Intent aimed at PictureSelectorActivity, created
 * in the constructor with the media kind already set. Each setter that has an effect writes one
 * extra under a key the activity reads back in onCreate, and returns this so that calls chain.
 * forResult then launches the activity from the given Activity with that Intent. Setters may run
 * in any order before forResult, and a later call to the same setter overwrites the earlier extra.
 */
package com.fenrimex.team.lexbst.widge.picselect;

import android.app.Activity;
import android.content.Intent;

import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's settings, chained after {@link PictureSelector#openGallery(int)}; {@link #forResult(int)}
 * starts the picker. Settings about looks and sounds are taken and have no effect here.
 */
public class PictureSelectionModel {

    /**
     * Keys shared with PictureSelectorActivity, which reads each one with its own default when it
     * is absent, for example max 9, span 4 and minimum compress size 100.
     */
    static final String EXTRA_MIME_TYPE = "mime_type";
    static final String EXTRA_MAX = "max_select_num";
    static final String EXTRA_MIN = "min_select_num";
    static final String EXTRA_SPAN = "image_span_count";
    static final String EXTRA_SINGLE = "single_mode";
    static final String EXTRA_COMPRESS = "compress";
    static final String EXTRA_MIN_COMPRESS_SIZE = "minimum_compress_size";
    static final String EXTRA_SELECTED = "selected_media";
    static final String EXTRA_VIDEO_MIN_SECOND = "video_min_second";
    static final String EXTRA_VIDEO_MAX_SECOND = "video_max_second";

    /**
     * The Activity that launches the picker; forResult starts the picker from it, so the result is
     * delivered to that Activity.
     */
    private final Activity mActivity;
    /**
     * One Intent collects every setting; because it is reused, calling forResult twice sends the
     * same extras both times.
     */
    private final Intent mIntent;

    PictureSelectionModel(Activity activity, int mimeType) {
        mActivity = activity;
        mIntent = new Intent(activity, PictureSelectorActivity.class);
        mIntent.putExtra(EXTRA_MIME_TYPE, mimeType);
    }

    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        mIntent.putExtra(EXTRA_MAX, maxSelectNum);
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        mIntent.putExtra(EXTRA_MIN, minSelectNum);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        mIntent.putExtra(EXTRA_SPAN, imageSpanCount);
        return this;
    }

    /**
     * @param selectionMode 1 single, 2 multiple
     */
    public PictureSelectionModel selectionMode(int selectionMode) {
        // Any value other than 1 stores false, so 0 or 3 also give multiple selection, just as 2
        // does.
        mIntent.putExtra(EXTRA_SINGLE, selectionMode == 1);
        return this;
    }

    public PictureSelectionModel previewImage(boolean enablePreview) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enablePreviewVideo) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean openClickSound) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel compress(boolean isCompress) {
        mIntent.putExtra(EXTRA_COMPRESS, isCompress);
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int cropCompressQuality) {
        return this;
    }

    /**
     * @param size in KB: images no larger than this are not compressed
     */
    public PictureSelectionModel minimumCompressSize(int size) {
        // The activity reads this only when compress(true) is also set; otherwise it never
        // consults this value.
        mIntent.putExtra(EXTRA_MIN_COMPRESS_SIZE, size);
        return this;
    }

    public PictureSelectionModel videoQuality(int videoQuality) {
        return this;
    }

    public PictureSelectionModel videoMinSecond(int videoMinSecond) {
        // Limits in seconds, compared against the MediaStore duration divided by 1000; a max of 0,
        // the default, means no upper limit.
        mIntent.putExtra(EXTRA_VIDEO_MIN_SECOND, videoMinSecond);
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int videoMaxSecond) {
        mIntent.putExtra(EXTRA_VIDEO_MAX_SECOND, videoMaxSecond);
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        if (selectionMedia != null) {
            // Copies the list into an ArrayList so the extra is Serializable whatever List type
            // was passed; a null list writes nothing and leaves any earlier selectionMedia extra
            // in place.
            mIntent.putExtra(EXTRA_SELECTED, (Serializable) new ArrayList<>(selectionMedia));
        }
        return this;
    }

    public void forResult(int requestCode) {
        // The requestCode comes back in onActivityResult; read the picks there with
        // PictureSelector.obtainMultipleResult.
        mActivity.startActivityForResult(mIntent, requestCode);
    }
}

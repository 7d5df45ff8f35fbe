/*
 * Entry point and result codec for the picker. create wraps an Activity, and openGallery returns a
 * PictureSelectionModel for chaining settings. The two static helpers write and read the picked
 * LocalMedia list under one shared extra key: putIntentResult on the picker's side,
 * obtainMultipleResult on the caller's.
 */
package com.fenrimex.team.lexbst.widge.picselect;

import android.app.Activity;
import android.content.Intent;

import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the media picker ({@link PictureSelectorActivity}) and reads back what was picked.
 */
public final class PictureSelector {

    /**
     * The one key used by both putIntentResult and obtainMultipleResult.
     */
    static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * @param mimeType {@code PictureMimeType.ofImage()} or {@code PictureMimeType.ofVideo()}
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity, mimeType);
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = null;
        if (data != null) {
            result = (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT_SELECTION);
        }
        // Never returns null: a null data Intent, as when the picker finishes without setResult,
        // or a missing extra, gives an empty list.
        return result == null ? new ArrayList<LocalMedia>() : result;
    }

    public static Intent putIntentResult(List<LocalMedia> data) {
        // Copies into an ArrayList so the extra is Serializable; data must not be null, because
        // the ArrayList copy constructor throws on null.
        return new Intent().putExtra(EXTRA_RESULT_SELECTION, (Serializable) new ArrayList<>(data));
    }
}

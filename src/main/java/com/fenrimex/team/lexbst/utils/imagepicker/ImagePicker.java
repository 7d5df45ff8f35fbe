/*
 * Holds grid settings in one shared instance that ImageGridActivity reads each time it starts.
 * Settings persist across screens, so a screen must set every value it relies on before opening
 * the grid instead of expecting the defaults.
 */
package com.fenrimex.team.lexbst.utils.imagepicker;

import com.fenrimex.team.lexbst.utils.imagepicker.loader.ImageLoader;

/**
 * The image grid's settings, shared by all screens that open
 * {@link com.fenrimex.team.lexbst.utils.imagepicker.ui.ImageGridActivity}.
 */
public class ImagePicker {

    /** The result code the grid returns with its picks. */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** The result extra: an ArrayList of ImageItem. */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static ImagePicker mInstance;

    /**
     * Defaults: multi-select on, up to 9 picks, camera tile shown, and no loader. With no loader
     * the grid falls back to ImageView.setImageURI.
     */
    private boolean multiMode = true;
    private int selectLimit = 9;
    private boolean crop = true;
    private boolean showCamera = true;
    private ImageLoader imageLoader;

    /**
     * The null check is repeated under the class lock, so two first calls that both pass the outer
     * check still make only one instance.
     */
    public static ImagePicker getInstance() {
        if (mInstance == null) {
            synchronized (ImagePicker.class) {
                if (mInstance == null) {
                    mInstance = new ImagePicker();
                }
            }
        }
        return mInstance;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    /**
     * The grid uses the limit only in multi mode, where a tap beyond it shows a toast instead of
     * adding. It also appears in the button label as the denominator.
     */
    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}

/*
 * Reads the shared ImagePicker settings, loads every MediaStore image row into mImages and shows
 * them under a done button in a three-column grid. When the camera tile is shown it takes grid
 * position 0, and every image position is shifted by one. toggle keeps mSelected in tap order, and
 * updateDoneButton refreshes the label, the enabled state and the highlights. Every result leaves
 * through returnItems, which finishes the activity. The camera path runs takePicture, then
 * onActivityResult, then savePhoto, then returnItems with a single item.
 */
package com.fenrimex.team.lexbst.utils.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenrimex.team.lexbst.utils.imagepicker.ImagePicker;
import com.fenrimex.team.lexbst.utils.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The image grid: the device's images from the MediaStore, newest first. Taps pick up to the
 * picker's limit; "完成" returns them as {@link ImagePicker#EXTRA_RESULT_ITEMS} with result code
 * {@link ImagePicker#RESULT_CODE_ITEMS}. Started with the extra "TAKE" true, it opens the camera
 * at once and returns the photo taken.
 */
public class ImageGridActivity extends Activity {

    /**
     * A boolean intent extra: when it is true, the camera opens as soon as the grid is created.
     */
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";
    /**
     * Request code that onActivityResult uses to recognise the camera's answer.
     */
    private static final int REQUEST_CODE_TAKE = 1001;

    /**
     * Filled once in onCreate in MediaStore order, newest first, and not changed afterwards.
     */
    private final ArrayList<ImageItem> mImages = new ArrayList<>();
    /**
     * Picks in tap order. contains and remove go through ImageItem.equals, so two items with the
     * same path count as one.
     */
    private final ArrayList<ImageItem> mSelected = new ArrayList<>();
    private ImagePicker mImagePicker;
    private BaseAdapter mAdapter;
    private Button mDoneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImagePicker = ImagePicker.getInstance();
        // Runs synchronously on the main thread before the adapter is built, so the first layout
        // already has the full list.
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mDoneButton = new Button(this);
        // The button is disabled while nothing is picked, so a tap always returns at least one
        // item.
        mDoneButton.setOnClickListener(v -> returnItems(mSelected));
        root.addView(mDoneButton);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        mAdapter = new ImageGridAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (mImagePicker.isShowCamera() && position == 0) {
                takePicture();
            } else {
                // With the camera tile shown, position 4 maps to mImages[3]; without it, to
                // mImages[4].
                toggle(mImages.get(position - (mImagePicker.isShowCamera() ? 1 : 0)));
            }
        });
        // Height 0 with weight 1 lets the grid fill the space below the button.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Needs both mDoneButton and mAdapter, so it must come after both are created.
        updateDoneButton();

        // The grid is already built behind the camera, so a cancelled capture can fall back to it.
        if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
            takePicture();
        }
    }

    private void loadImages() {
        // The column order here fixes the indexes 0, 1 and 2 read below.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE};
        // try-with-resources closes the cursor. A null cursor is allowed and simply leaves the
        // list empty.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                item.name = cursor.getString(1);
                item.mimeType = cursor.getString(2);
                // Rows without a file path are skipped, since the grid and the results depend on
                // the path.
                if (item.path != null) {
                    mImages.add(item);
                }
            }
        }
    }

    void toggle(ImageItem item) {
        // remove returns true when the item was already picked, so tapping a picked image unpicks
        // it.
        if (mSelected.remove(item)) {
            updateDoneButton();
            return;
        }
        // Single mode returns at once with just this item.
        if (!mImagePicker.isMultiMode()) {
            mSelected.add(item);
            returnItems(mSelected);
            return;
        }
        // With a limit of 9 and 9 already picked, a tenth tap only shows the toast.
        if (mSelected.size() >= mImagePicker.getSelectLimit()) {
            Toast.makeText(this, "最多选择" + mImagePicker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        mSelected.add(item);
        updateDoneButton();
    }

    private void updateDoneButton() {
        // Shows, for example, "完成(2/9)". notifyDataSetChanged redraws the cells so their
        // highlights match mSelected.
        mDoneButton.setText("完成(" + mSelected.size() + "/" + mImagePicker.getSelectLimit() + ")");
        mDoneButton.setEnabled(!mSelected.isEmpty());
        mAdapter.notifyDataSetChanged();
    }

    private void takePicture() {
        // No output Uri is given, so the camera returns only a small bitmap in the "data" extra,
        // and that bitmap is what gets saved.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_TAKE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answers to any other request code are ignored.
        if (requestCode != REQUEST_CODE_TAKE) {
            return;
        }
        // A cancelled capture, or a result without extras, gives null and skips saving.
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        File photoFile = photo == null ? null : savePhoto(photo);
        if (photoFile != null) {
            ImageItem item = new ImageItem();
            item.path = photoFile.getAbsolutePath();
            item.name = photoFile.getName();
            item.mimeType = "image/jpeg";
            ArrayList<ImageItem> taken = new ArrayList<>();
            taken.add(item);
            returnItems(taken);
        } else if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
            finish();
        }
    }

    /**
     * @return the camera's photo written to a JPEG file, null if it can't be written
     */
    private File savePhoto(Bitmap photo) {
        // Photos go in a "camera" folder under the app's external files directory. If the folder
        // can't be made, opening the stream below throws and the method returns null.
        File dir = new File(getExternalFilesDir(null), "camera");
        dir.mkdirs();
        // The name comes from the current time in milliseconds.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap is compressed to JPEG at quality 90, straight into the file.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private void returnItems(ArrayList<ImageItem> items) {
        Intent result = new Intent();
        // A copy is sent, so the extra is a separate list from mSelected. ImageItem is
        // Serializable, which lets the list travel as an extra.
        result.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(items));
        // The result code is RESULT_CODE_ITEMS (1004), not RESULT_OK, so callers must check for
        // that code.
        setResult(ImagePicker.RESULT_CODE_ITEMS, result);
        finish();
    }

    private class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The camera tile adds one cell: for 20 images with the tile, the grid has 21 cells.
            return mImages.size() + (mImagePicker.isShowCamera() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // The item and its id are both just the position; clicks are resolved through mImages
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            // Each cell is one third of the screen width. The same size is handed to the loader as
            // the target width and height.
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            // Only new views get their layout, scale type and padding; recycled views keep them.
            if (imageView == null) {
                imageView = new ImageView(ImageGridActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(4, 4, 4, 4);
            }
            if (mImagePicker.isShowCamera() && position == 0) {
                imageView.setImageResource(android.R.drawable.ic_menu_camera);
                // Both branches set a background, so a recycled cell never keeps the previous
                // cell's camera gray or highlight.
                imageView.setBackgroundColor(Color.DKGRAY);
                return imageView;
            }
            ImageItem item = mImages.get(position - (mImagePicker.isShowCamera() ? 1 : 0));
            // The highlight colour shows only through the 4-pixel padding around the picture.
            imageView.setBackgroundColor(mSelected.contains(item) ? Color.parseColor("#4C7AFA") : Color.TRANSPARENT);
            if (mImagePicker.getImageLoader() != null) {
                mImagePicker.getImageLoader().displayImage(ImageGridActivity.this, item.path, imageView, size, size);
            } else {
                // Without a loader the file is decoded by the ImageView itself, at full size, on
                // the main thread.
                imageView.setImageURI(Uri.fromFile(new File(item.path)));
            }
            return imageView;
        }
    }
}

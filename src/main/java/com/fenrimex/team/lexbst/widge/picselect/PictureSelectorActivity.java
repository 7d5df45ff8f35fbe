/*
 * Reads the settings extras in onCreate, fills mMedia once from the MediaStore, then builds its
 * layout in code: a done button above a grid. The selection is a list of file paths in
 * mSelectedPaths. Every tap changes it through toggle, and every change goes through
 * updateDoneButton, which refreshes the counter and redraws the grid highlights. On done, paths
 * are resolved back to LocalMedia objects, images are compressed when asked, and the list is
 * returned with setResult. mDoneButton and mAdapter must exist before updateDoneButton first runs.
 */
package com.fenrimex.team.lexbst.widge.picselect;

import android.app.Activity;
import android.database.Cursor;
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

import com.bumptech.glide.Glide;
import com.fenrimex.team.lexbst.widge.compresshelper.CompressHelper;
import com.fenrimex.team.lexbst.widge.compresshelper.FileUtil;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The media picker: a grid of the device's images or videos from the MediaStore. Tapping an item
 * picks or unpicks it; "完成" returns the picks, the preselected ones still picked first (see
 * {@link PictureSelector#obtainMultipleResult}).
 */
public class PictureSelectorActivity extends Activity {

    /**
     * Items shown in the grid, in query order; grid positions index straight into this list.
     */
    private final List<LocalMedia> mMedia = new ArrayList<>();
    /**
     * Current picks as file paths, in pick order. A path, not an object, identifies an item, so
     * preselected LocalMedia match grid items by path.
     */
    private final List<String> mSelectedPaths = new ArrayList<>();
    /**
     * The LocalMedia handed in by the caller, kept for path lookup in finishWithSelection.
     */
    private final List<LocalMedia> mPreselected = new ArrayList<>();
    private int mMimeType;
    private int mMaxSelectNum;
    private int mMinSelectNum;
    private boolean mSingle;
    private boolean mCompress;
    private int mMinimumCompressSize;
    private int mVideoMinSecond;
    private int mVideoMaxSecond;
    private BaseAdapter mAdapter;
    private Button mDoneButton;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults when the caller set no extra: images, at most 9, no minimum, multiple mode, no
        // compression, a compression threshold of 100, and no video length limits.
        mMimeType = getIntent().getIntExtra(PictureSelectionModel.EXTRA_MIME_TYPE, PictureMimeType.ofImage());
        mMaxSelectNum = getIntent().getIntExtra(PictureSelectionModel.EXTRA_MAX, 9);
        mMinSelectNum = getIntent().getIntExtra(PictureSelectionModel.EXTRA_MIN, 0);
        mSingle = getIntent().getBooleanExtra(PictureSelectionModel.EXTRA_SINGLE, false);
        mCompress = getIntent().getBooleanExtra(PictureSelectionModel.EXTRA_COMPRESS, false);
        mMinimumCompressSize = getIntent().getIntExtra(PictureSelectionModel.EXTRA_MIN_COMPRESS_SIZE, 100);
        mVideoMinSecond = getIntent().getIntExtra(PictureSelectionModel.EXTRA_VIDEO_MIN_SECOND, 0);
        mVideoMaxSecond = getIntent().getIntExtra(PictureSelectionModel.EXTRA_VIDEO_MAX_SECOND, 0);
        // Null when selectionMedia was never called or was given null.
        List<LocalMedia> selected = (List<LocalMedia>) getIntent().getSerializableExtra(PictureSelectionModel.EXTRA_SELECTED);
        if (selected != null) {
            for (LocalMedia media : selected) {
                // Preselected paths go into mSelectedPaths first, so they lead the result order
                // and count toward mMaxSelectNum.
                mSelectedPaths.add(media.getPath());
            }
            mPreselected.addAll(selected);
        }
        // Runs before the views are built; the adapter later reads mMedia as loaded here.
        loadMedia();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mDoneButton = new Button(this);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        root.addView(mDoneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        GridView grid = new GridView(this);
        // Column count comes from imageSpanCount, default 4; MediaAdapter computes cell size on
        // its own as a quarter of the screen width.
        grid.setNumColumns(getIntent().getIntExtra(PictureSelectionModel.EXTRA_SPAN, 4));
        mAdapter = new MediaAdapter();
        grid.setAdapter(mAdapter);
        // Positions map directly to mMedia because the adapter serves that list unchanged.
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(mMedia.get(position)));
        // Height 0 with weight 1 gives the grid all the height left below the button.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Sets the first counter text; for example, 2 preselected with max 9 in multiple mode
        // shows (2/9).
        updateDoneButton();
    }

    private void loadMedia() {
        // Any kind other than ofVideo queries images.
        boolean video = mMimeType == PictureMimeType.ofVideo();
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
        // Sorted by DATE_ADDED descending, so newest first. try-with-resources closes the cursor,
        // and a null cursor leaves mMedia empty.
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the projection: 0 is DATA, 1 is MIME_TYPE, and 2 is
                // DURATION, which exists for video only.
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                if (video) {
                    // DURATION is in milliseconds. For example, 15500 ms gives 15 s by integer
                    // division, so the video is skipped when the min is 16 and kept when the max
                    // is 15.
                    long seconds = cursor.getLong(2) / 1000;
                    if (seconds < mVideoMinSecond || (mVideoMaxSecond > 0 && seconds > mVideoMaxSecond)) {
                        continue;
                    }
                }
                // Each item gets the requested kind as mimeType and the store's MIME string as
                // pictureType.
                mMedia.add(new LocalMedia(path, mMimeType, cursor.getString(1)));
            }
        }
    }

    /**
     * Tapping a picked item unpicks it in either mode, with no check against the maximum;
     * remove(Object) drops the first equal path.
     */
    void toggle(LocalMedia media) {
        if (mSelectedPaths.remove(media.getPath())) {
            updateDoneButton();
            return;
        }
        // Single mode replaces the current pick, preselected ones included, and skips the max
        // check. Multiple mode refuses a new pick once the count reaches mMaxSelectNum; with max
        // 9, the tenth tap only shows a toast.
        if (mSingle) {
            mSelectedPaths.clear();
        } else if (mSelectedPaths.size() >= mMaxSelectNum) {
            Toast.makeText(this, "最多可以选择" + mMaxSelectNum + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        mSelectedPaths.add(media.getPath());
        updateDoneButton();
    }

    private void updateDoneButton() {
        // The denominator is 1 in single mode and mMaxSelectNum otherwise.
        mDoneButton.setText("完成(" + mSelectedPaths.size() + "/" + (mSingle ? 1 : mMaxSelectNum) + ")");
        // Redraws every cell so the highlight follows mSelectedPaths.
        mAdapter.notifyDataSetChanged();
    }

    private void finishWithSelection() {
        // Below the minimum, the activity stays open and shows a toast; with the default minimum
        // of 0, this check never blocks.
        if (mSelectedPaths.size() < mMinSelectNum) {
            Toast.makeText(this, "至少选择" + mMinSelectNum + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        List<LocalMedia> result = new ArrayList<>();
        // a preselected picture that is not among the device's (a stored address) goes back as it was handed
        List<LocalMedia> known = new ArrayList<>(mMedia);
        // Grid items come first, so a path that is both on the device and preselected resolves to
        // the grid's LocalMedia; the preselected object is used only when no grid item matches.
        known.addAll(mPreselected);
        // Output follows mSelectedPaths order, preselected paths first and then taps; the inner
        // break keeps the first match.
        for (String path : mSelectedPaths) {
            for (LocalMedia media : known) {
                if (media.getPath().equals(path)) {
                    // Only image items larger than mMinimumCompressSize are compressed, and this
                    // happens before finish. Videos and smaller images keep whatever compressPath
                    // they already had, while compressed ones carry both the original path and the
                    // copy's path.
                    if (mCompress && media.getMimeType() == PictureMimeType.ofImage()
                            && FileUtil.getFileSize(path) > mMinimumCompressSize) {
                        File compressed = CompressHelper.getDefault(this).compressToFile(new File(path));
                        media.setCompressPath(compressed.getAbsolutePath());
                        media.setCompressed(true);
                    }
                    result.add(media);
                    break;
                }
            }
        }
        // RESULT_OK is sent even with an empty list, which the default minimum of 0 allows.
        setResult(RESULT_OK, PictureSelector.putIntentResult(result));
        finish();
    }

    /**
     * Serves mMedia; each cell is a plain ImageView, reused through convertView.
     */
    private class MediaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMedia.size();
        }

        @Override
        public Object getItem(int position) {
            return mMedia.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(PictureSelectorActivity.this);
                // A square cell a quarter of the screen width; a screen 1080 px wide gives 270 ×
                // 270.
                int size = getResources().getDisplayMetrics().widthPixels / 4;
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(4, 4, 4, 4);
            }
            String path = mMedia.get(position).getPath();
            // The highlight is a background color, and the 4 px padding lets it show as a frame
            // around the image.
            imageView.setBackgroundColor(mSelectedPaths.contains(path) ? Color.parseColor("#4C7AFA") : Color.TRANSPARENT);
            // Glide loads the image from the file path on every bind, whether or not the view was
            // recycled.
            Glide.with(PictureSelectorActivity.this).load(new File(path)).into(imageView);
            return imageView;
        }
    }
}

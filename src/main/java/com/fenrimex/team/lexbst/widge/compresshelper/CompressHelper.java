/*
 * Shrinks an image file into a JPEG in the app's cache directory in two stages: a power-of-two
 * subsample while decoding, then an exact scale so the result fits within 720 by 960 pixels. One
 * instance is shared across the process and holds only the application context. If the file cannot
 * be read, decoded or written, the input file is returned unchanged.
 */
package com.fenrimex.team.lexbst.widge.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Compresses an image file into the app's cache: scaled down to fit 720 x 960 and written as a
 * JPEG of quality 80.
 */
public class CompressHelper {

    /**
     * volatile makes the double-checked locking in getDefault publish a fully built instance.
     */
    private static volatile CompressHelper INSTANCE;

    private final Context mContext;
    private final float mMaxWidth = 720;
    private final float mMaxHeight = 960;
    private final int mQuality = 80;

    private CompressHelper(Context context) {
        // Keeps the application context, so the shared instance does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public static CompressHelper getDefault(Context context) {
        if (INSTANCE == null) {
            synchronized (CompressHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CompressHelper(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * @return the compressed copy, or the file itself when it can't be decoded or written
     */
    public File compressToFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(file, options);
        // The bounds-only decode fills outWidth and outHeight without loading pixels. Sizes that
        // are not positive mean the file could not be decoded as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return file;
        }
        int sampleSize = 1;
        // Doubles the sample size while halving again would still leave a side at or above its
        // limit. For 4000x3000: at 2, 2000 is still at least 720, so it becomes 4. At 4, 1000 is
        // still at least 720, so it becomes 8. At 8, 500 and 375 are below the limits, so the loop
        // stops at 4, and decoding gives about 1000x750.
        while (options.outWidth / (sampleSize * 2) >= mMaxWidth || options.outHeight / (sampleSize * 2) >= mMaxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(file, options);
        if (bitmap == null) {
            return file;
        }
        // Never scales up. For 1000x750, scale = min(1, 720/1000, 960/750) = 0.72, which gives
        // 720x540.
        float scale = Math.min(1f, Math.min(mMaxWidth / bitmap.getWidth(), mMaxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File dir = new File(mContext.getCacheDir(), "compress");
        dir.mkdirs();
        // The millisecond suffix keeps repeated compressions of the same file name from
        // overwriting each other.
        File out = new File(dir, StringUtil.getFileNameWithoutExtension(file.getName()) + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, stream);
        } catch (IOException e) {
            return file;
        } finally {
            // Runs on success and on a failed write, so the bitmap's memory is released either
            // way.
            bitmap.recycle();
        }
        return out;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}

/*
 * Drives car photo picking end to end. Native graphics mode lets real PNG encoding run. The test
 * writes a noisy 1600 by 1200 PNG to the cache and registers MediaStoreProvider under the "media"
 * authority so the picker's query lists that one file. It then clicks the form's car photo slot
 * and starts PictureSelectorActivity with the captured intent. It taps the first grid item and the
 * button, checks the result for the original path and a smaller compressed copy, and replays the
 * result into the form. deviceImage is static because Robolectric creates the provider, so the
 * test can only reach it through shared state.
 */
package com.fenrimex.team.lexbst.widge.picselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.CarInfoEditActivity;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

/** The car owner's form opens the picker for its car photo and reads the picked image back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureSelectorTest {

    /** The one photo on the device, as the media store lists it. */
    public static File deviceImage;

    /** The device's media store, holding one photo. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Returning true marks the provider ready. No setup is needed because deviceImage is set
         * before any query can run.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Returns one row whatever the uri, selection or sort. MatrixCursor.addRow throws unless
         * the projection has exactly two columns, and the values are read as path then mime type.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{deviceImage.getAbsolutePath(), "image/jpeg"});
            return cursor;
        }

        /**
         * The remaining operations are stubs that return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedImageComesBackWithASmallerCompressedCopy() throws Exception {
        CarInfoEditActivity caller = Robolectric.buildActivity(CarInfoEditActivity.class).setup().get();
        deviceImage = new File(caller.getCacheDir(), "photo.png");
        // Random colours on every other pixel of every other row keep the PNG large and hard to
        // shrink, which leaves room for the compressed copy to come out smaller.
        Bitmap noise = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        // Seed 1 makes the image the same on every run.
        Random random = new Random(1);
        for (int y = 0; y < 1200; y += 2) {
            for (int x = 0; x < 1600; x += 2) {
                noise.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        try (FileOutputStream out = new FileOutputStream(deviceImage)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registered after the file is written and before the click, so the picker's media query
        // finds the photo.
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(MediaStoreProvider.class));

        // the car photo slot of the car owner's form
        caller.findViewById(R.id.img_vehicle_car).performClick();
        // The form started the picker for a result. The captured intent supplies the picker's
        // options and is reused below as the request to answer.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class,
                request.intent).setup().get();
        // The picker's content root holds the Button at child 0 and the GridView at child 1. The
        // test depends on this order.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) root.getChildAt(1)).performItemClick(null, 0, 0);
        ((Button) root.getChildAt(0)).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<LocalMedia> picked = PictureSelector.obtainMultipleResult(shadowOf(picker).getResultIntent());
        assertEquals(1, picked.size());
        assertEquals(deviceImage.getAbsolutePath(), picked.get(0).getPath());
        assertTrue(picked.get(0).isCompressed());
        // File.length() is 0 for a missing file, so the first half of the check also proves the
        // compressed copy exists.
        File compressed = new File(picked.get(0).getCompressPath());
        assertTrue(compressed.length() > 0 && compressed.length() < deviceImage.length());

        // Replays the picker's code and intent into the form under the original request. The
        // delete control becoming visible shows the form took the photo.
        shadowOf(caller).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(View.VISIBLE, caller.findViewById(R.id.img_vehicle_car_llDelete).getVisibility());
    }
}

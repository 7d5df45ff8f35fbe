/*
 * Grants two permissions through the Robolectric shadow of the application and opens the
 * permission settings screen. It checks that each row's label matches what was granted, and that a
 * tap on a granted row only raises a toast.
 */
package com.fenrimex.team.lexbst.ui.activity.set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The permission settings: each row tells whether its permission is granted. */
@RunWith(RobolectricTestRunner.class)
public class SysPermissionSetActivityTest {

    @Test
    public void grantedRowsSaySetAndTappingOneOnlySaysSo() {
        Application app = RuntimeEnvironment.getApplication();
        // Only camera and external read are granted here, so the phone row has nothing granted and
        // must keep its 去设置 label.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, so the rows are labelled
        // before the assertions read them.
        SysPermissionSetActivity screen = Robolectric.buildActivity(SysPermissionSetActivity.class).setup().get();

        assertEquals("已设置", ((TextView) screen.findViewById(R.id.tv_camera_permission)).getText().toString());
        // the album needs writing as well as reading
        assertEquals("去设置", ((TextView) screen.findViewById(R.id.tv_album_permission)).getText().toString());
        assertEquals("去设置", ((TextView) screen.findViewById(R.id.tv_phone_permission)).getText().toString());
        // The camera row is granted, so its click is expected to raise the toast checked next
        // rather than open anything.
        screen.findViewById(R.id.ll_camera).performClick();
        assertEquals("已设置权限！", ShadowToast.getTextOfLatestToast());
    }
}

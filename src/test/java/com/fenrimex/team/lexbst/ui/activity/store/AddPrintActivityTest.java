/*
 * Seeds the shadowed default Bluetooth adapter with one bonded, named device and opens the
 * add-printer screen. It checks that the list shows that device, and that tapping it finishes the
 * screen with RESULT_OK and an intent whose name and address extras carry the device's values.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.fenrimex.team.lexbst.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Adding a printer to the store's printer list: the paired printers are listed, and the one tapped
 * goes back to the list screen with its name and address.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPrintActivityTest {

    @Test
    public void theTappedPrinterGoesBackWithItsNameAndAddress() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled and seeded before buildActivity, because the list is expected to
        // hold the bonded device as soon as setup returns.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer58");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        Activity activity = Robolectric.buildActivity(AddPrintActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_bluetooth);
        // A count of exactly 1 shows the list holds the bonded device and nothing else.
        assertEquals(1, list.getAdapter().getCount());
        // The clicked view is null, so the screen's item listener must find the device from the
        // position alone.
        list.performItemClick(null, 0, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Printer58", result.getStringExtra("name"));
        assertEquals("00:11:22:33:44:55", result.getStringExtra("address"));
    }
}

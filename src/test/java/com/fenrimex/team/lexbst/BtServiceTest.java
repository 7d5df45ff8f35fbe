/*
 * Runs BtService's "action_print_test_two" intent under Robolectric with a desk order parsed from
 * JSON. It collects every byte written to the shadow Bluetooth socket, then checks the connected
 * address, the receipt's opening and closing command bytes and its GBK text. connect is invoked by
 * reflection before handleIntent so that the socket exists, and a separate reader thread drains
 * the socket while the service writes to it.
 */
package com.fenrimex.team.lexbst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.fenrimex.team.lexbst.ui.bean.BrandDeskDetailBean;
import com.fenrimex.team.lexbst.widge.bluetooth.bt.BtUtil;
import com.fenrimex.team.lexbst.widge.bluetooth.print.PrintUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

/** A desk order printed from the order screen reaches the paired printer's socket as ESC/POS. */
@RunWith(RobolectricTestRunner.class)
public class BtServiceTest {

    @Test
    public void deskOrderReceiptIsWrittenToThePrinterSocket() throws Exception {
        // This is the saved printer address; the assertion on getConnectedBluAddress expects the
        // service to connect to it.
        PrintUtil.setDefaultBluetoothDeviceAddress(RuntimeEnvironment.getApplication(), "00:11:22:33:44:55");
        // The order has one dish with number 2, which is expected to print as "X2"; table A1 is
        // expected on the table line, and type "2" as the cash payment line.
        BrandDeskDetailBean bean = new Gson().fromJson("{\"info\":{\"table_name\":\"A1\",\"order_sn\":\"SN1\",\"type\":\"2\","
                + "\"real_amount\":\"36\",\"list\":[{\"name\":\"鱼\",\"number\":\"2\",\"real_price\":\"18\"}]}}", BrandDeskDetailBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtService.class);
        intent.setAction("action_print_test_two");
        intent.putExtra("desk_data_bean", bean);

        // Only create() runs here; handleIntent is called later, once the socket's reader is
        // running.
        IntentServiceController<BtService> controller = Robolectric.buildIntentService(BtService.class, intent).create();
        // Connecting first gives the socket; the printer then reads on its own thread, because
        // the socket's pipe holds only 1 KB.
        ReflectionHelpers.callInstanceMethod(controller.get(), "connect");
        // The socket is a static field of BtService and is read by reflection.
        BluetoothSocket socket = ReflectionHelpers.getStaticField(BtService.class, "socket");
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Thread printer = new Thread(() -> {
            byte[] buffer = new byte[256];
            int n;
            try {
                // read returns -1 at the end of the stream, which ends the loop; the buffer size
                // only sets how much is copied per pass.
                while ((n = sink.read(buffer)) > 0) {
                    printed.write(buffer, 0, n);
                }
            } catch (Exception ignored) {
                // The pipe ends when the socket closes.
            }
        });
        printer.start();
        // The print runs on the test thread; without the reader draining the pipe, the service's
        // writes would stall once the pipe filled.
        controller.handleIntent();
        // Closing the socket ends the pipe, so the reader's read returns or throws and the thread
        // stops.
        socket.close();
        // The wait is bounded so that a reader that never finishes cannot hang the test; the bytes
        // collected by then are what gets checked.
        printer.join(2000);

        byte[] bytes = printed.toByteArray();
        assertEquals("00:11:22:33:44:55", BtUtil.getConnectedBluAddress());
        // The receipt must open with exactly these five command bytes.
        assertArrayEquals(new byte[]{0x1B, 0x40, 0x1B, 0x61, 0x01}, Arrays.copyOf(bytes, 5));
        // The text is decoded with the charset the receipt is expected to use; the single-byte
        // command values pass through unchanged and do not disturb the contains checks.
        String text = new String(bytes, Charset.forName("GBK"));
        assertTrue(text.contains("台桌名 A1") && text.contains("支付方式：现金支付") && text.contains("X2"));
        // The last four bytes must be exactly these command bytes, so nothing may be written after
        // them.
        assertArrayEquals(new byte[]{0x1D, 0x56, 0x42, 0x00}, Arrays.copyOfRange(bytes, bytes.length - 4, bytes.length));
    }
}

/*
 * Handles each print request on the IntentService worker thread, one intent at a time.
 * onHandleIntent first builds the receipt bytes for the action, then connect() opens or reuses an
 * RFCOMM socket to the printer address PrintUtil holds, and send() writes every chunk and flushes.
 * The socket and its address are static, so they outlive a single intent, and connect compares the
 * stored address with the current default to decide whether to reuse it. A failed connect or write
 * closes the socket and posts BLUTH_CONNECT_FAILD, so the next request starts from a fresh
 * connection.
 */
package com.fenrimex.team.lexbst;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.fenrimex.team.lexbst.ui.bean.BrandDeskDetailBean;
import com.fenrimex.team.lexbst.ui.bean.BrandOrderDetailBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.widge.bluetooth.AppInfo;
import com.fenrimex.team.lexbst.widge.bluetooth.bt.BtUtil;
import com.fenrimex.team.lexbst.widge.bluetooth.print.PrintUtil;
import com.fenrimex.team.lexbst.widge.bluetooth.printutil.PrintDataMaker;
import com.fenrimex.team.lexbst.widge.bluetooth.printutil.PrintDishOrderDataMaker;
import com.fenrimex.team.lexbst.widge.bluetooth.printutil.PrinterWriter;
import com.fenrimex.team.lexbst.widge.bluetooth.printutil.PrinterWriter58mm;
import com.fenrimex.team.lexbst.widge.bluetooth.printutil.PrinterWriter80mm;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Connects to the default printer (PrintUtil) over Bluetooth SPP and prints receipts.
 * Actions: "action_print_painting" only connects; "action_print_test" prints the order in the
 * extra "brandOrderDetailBean"; "action_print_test_two" prints the desk order in "desk_data_bean".
 * Connection progress is posted as EventConfig.BLUTH_CONNECT_* events.
 */
public class BtService extends IntentService {

    private static final String TAG = "BtService";
    /**
     * The standard Serial Port Profile service UUID; createRfcommSocketToServiceRecord uses it to
     * reach the printer's serial channel.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    // Paper width of the printers used: 58 mm.
    private static final int PAPER_WIDTH = 58;
    /**
     * Passed unchanged to the PrinterWriter constructors and to PrintDishOrderDataMaker, together
     * with IMAGE_WIDTH.
     */
    private static final int IMAGE_PARTING = 255;
    private static final int IMAGE_WIDTH = 380;

    // The socket stays open between prints to the same printer.
    private static BluetoothSocket socket;
    /**
     * The address the open socket belongs to, or empty when there is none; connect compares it
     * with the current default printer, so changing the default forces a new connection.
     */
    private static String socketAddress = "";

    public BtService() {
        super("BtService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With no intent there is no action, so nothing is built or connected.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Stays null for "action_print_painting", which therefore only connects; any action not
        // listed returns before connecting.
        List<byte[]> data = null;
        if ("action_print_test".equals(action)) {
            BrandOrderDetailBean bean = (BrandOrderDetailBean) intent.getSerializableExtra("brandOrderDetailBean");
            // PAPER_WIDTH is 58, so OrderDataMaker picks PrinterWriter58mm.
            data = new OrderDataMaker().getPrintData(PAPER_WIDTH, bean);
        } else if ("action_print_test_two".equals(action)) {
            BrandDeskDetailBean bean = (BrandDeskDetailBean) intent.getSerializableExtra("desk_data_bean");
            data = new PrintDishOrderDataMaker(this, "", IMAGE_WIDTH, IMAGE_PARTING).getPrintData(PAPER_WIDTH, bean);
        } else if (!"action_print_painting".equals(action)) {
            return;
        }
        // The data is built before connecting; when the connection fails it is dropped and not
        // retried.
        if (!connect()) {
            return;
        }
        // An empty list, as OrderDataMaker returns for a missing bean, still reaches send, which
        // then writes nothing and only flushes.
        if (data != null) {
            send(data);
        }
    }

    /**
     * Connects to the default printer unless it is connected already; true when a socket is open.
     */
    private synchronized boolean connect() {
        // Synchronized so connect and send on this instance do not interleave on the shared
        // socket.
        String address = PrintUtil.getDefaultBluethoothDeviceAddress(this);
        // Reuse needs all three: a socket exists, it reports connected, and it was opened to the
        // address that is the default now.
        if (socket != null && socket.isConnected() && address.equals(socketAddress)) {
            return true;
        }
        // Any stale socket is closed before the checks, so a failed attempt never leaves the old
        // connection in place.
        closeSocket();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress accepts only the colon-separated upper-case form, such as
        // "00:11:22:AA:BB:CC"; anything else fails before a connection is tried.
        if (adapter == null || TextUtils.isEmpty(address) || !BluetoothAdapter.checkBluetoothAddress(address)) {
            EventBus.getDefault().post(EventConfig.BLUTH_CONNECT_FAILD);
            return false;
        }
        EventBus.getDefault().post(EventConfig.BLUTH_CONNECT_CONNETING);
        // A running device discovery slows down or disrupts the RFCOMM connect, so it is stopped
        // first.
        adapter.cancelDiscovery();
        try {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // Blocks until the link is up or fails; this is acceptable because onHandleIntent runs
            // off the main thread.
            socket.connect();
            // Set only after a successful connect, so a failed attempt leaves socketAddress empty
            // from closeSocket.
            socketAddress = address;
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "connect failed", e);
            closeSocket();
            EventBus.getDefault().post(EventConfig.BLUTH_CONNECT_FAILD);
            return false;
        }
        // Publishes the connected printer to the shared statics that other screens read.
        BtUtil.connectedBluAddress = address;
        AppInfo.btAddress = address;
        AppInfo.btName = PrintUtil.getDefaultBluetoothDeviceName(this);
        EventBus.getDefault().post(EventConfig.BLUTH_CONNECT_SUCCESS);
        return true;
    }

    private synchronized void send(List<byte[]> data) {
        try {
            // Called only after connect returned true, so the socket is open here.
            OutputStream out = socket.getOutputStream();
            for (byte[] chunk : data) {
                out.write(chunk);
            }
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "print failed", e);
            closeSocket();
            // Cleared because connect set it; after a failed write the printer no longer counts as
            // connected.
            BtUtil.connectedBluAddress = "";
            EventBus.getDefault().post(EventConfig.BLUTH_CONNECT_FAILD);
        }
    }

    /**
     * Resets both the socket and its address, so the reuse check in connect cannot pass until a
     * new connection succeeds.
     */
    private static void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
        }
        socket = null;
        socketAddress = "";
    }

    /**
     * The shop order receipt: number, time, goods, amount and the buyer's delivery details.
     */
    private static class OrderDataMaker implements PrintDataMaker {

        /**
         * featureId is taken as the paper width: 58 selects the 58 mm writer and any other value
         * the 80 mm one. The whole receipt comes back as one byte array in the list; an
         * IOException yields an empty list so that no partial receipt is printed.
         */
        @Override
        public List<byte[]> getPrintData(int featureId, BrandOrderDetailBean data) {
            List<byte[]> result = new ArrayList<byte[]>();
            if (null == data || null == data.getRecord()) {
                return result;
            }
            try {
                PrinterWriter printer = featureId == 58 ? new PrinterWriter58mm(IMAGE_PARTING, IMAGE_WIDTH) : new PrinterWriter80mm(IMAGE_PARTING, IMAGE_WIDTH);
                BrandOrderDetailBean.RecordBean record = data.getRecord();
                printer.setAlignCenter();
                printer.setEmphasizedOn();
                printer.setFontSize(1);
                // The title is printed bold and in font size 1; both are reset right after, so the
                // rest of the receipt uses the normal style.
                printer.print("订单小票");
                printer.printLineFeed();
                printer.setEmphasizedOff();
                printer.setFontSize(0);
                printer.print("订单编号：" + record.getOrder_sn());
                printer.printLineFeed();
                printer.print(record.getCreate_time() + "");
                printer.printLineFeed();
                printer.printLine();
                // The column header row; each goods row below uses the same three-column layout.
                printer.printInOneLine("商品名", "数量", "单价", 0);
                printer.printLineFeed();
                if (data.getGoods() != null) {
                    for (BrandOrderDetailBean.GoodsBean goods : data.getGoods()) {
                        printer.printInOneLine(goods.getName(), "X" + goods.getNumber(), "￥" + goods.getPrice(), 0);
                        printer.printLineFeed();
                    }
                }
                printer.printLine();
                printer.printInOneLine("订单金额：", "￥" + record.getAmount(), 0);
                printer.printLineFeed();
                printer.printLine();
                printer.setAlignLeft();
                printer.print("收货人：" + record.getName() + " " + record.getMobile());
                printer.printLineFeed();
                printer.print("地址：" + record.getAddress());
                printer.printLineFeed();
                // The remarks line appears only when remarks are present.
                if (!TextUtils.isEmpty(record.getRemarks())) {
                    printer.print("备注：" + record.getRemarks());
                    printer.printLineFeed();
                }
                printer.setAlignCenter();
                printer.print("谢谢惠顾，欢迎再次光临！");
                printer.printLineFeed();
                // Blank lines are fed before the partial cut.
                printer.printLineFeed();
                printer.printLineFeed();
                printer.feedPaperCutPartial();
                // Returns every buffered command as a single chunk, which send writes in one call.
                result.add(printer.getDataAndClose());
            } catch (IOException e) {
                return new ArrayList<byte[]>();
            }
            return result;
        }
    }
}

/*
 * Builds the byte chunks for a table's dish ticket. getPrintData picks a 58 mm or 80 mm writer and
 * emits the centering command as a first chunk. It then passes the same writer to to_print_dish,
 * which writes the header, payment type, dish rows and total, and ends with a partial cut. A null
 * bean or any exception yields an empty list.
 */
package com.fenrimex.team.lexbst.widge.bluetooth.printutil;

import android.content.Context;

import com.fenrimex.team.lexbst.ui.bean.BrandDeskDetailBean;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PrintDishOrderDataMaker implements PrintDishDataMaker {
    private String qr;
    private String remark = "样例云推出了餐厅管理系统，可用手机快速接单（来自客户的预订订单），进行订单管理、后厨管理等管理餐厅。";
    private int width;
    private int height;
    Context btService;

    public PrintDishOrderDataMaker(Context btService, String qr, int width, int height) {
        this.qr = qr;
        this.width = width;
        this.height = height;
        this.btService = btService;
    }


    /**
     * Writes into the given writer and returns it. On IOException the trace is printed and the
     * partly written writer is still returned.
     */
    private PrinterWriter to_print_dish(PrinterWriter result, BrandDeskDetailBean receipt) {
        try {

            result.printLineFeed();
            result.setAlignCenter();
            result.setEmphasizedOn();
            result.setFontSize(1);
            result.print("台桌名 "+receipt.getInfo().getTable_name());
            result.printLineFeed();
            result.setEmphasizedOff();
            result.printLineFeed();
            result.printLineFeed();
            result.setFontSize(0);
            result.setAlignCenter();
            result.print("订单编号："+receipt.getInfo().getOrder_sn()+"");
            result.printLineFeed();
            result.setAlignCenter();
            // Stamps the moment of printing in the device locale, not any time taken from the
            // bean.
            String text = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
            result.print(text);
            result.printLineFeed();
            result.printLine();

            // Type "1" prints online payment and "2" prints cash; any other value leaves out the
            // payment line.
            if ("1".equals(receipt.getInfo().getType())) {
                result.print("支付方式：线上支付");
                result.printLineFeed();
            }else if ("2".equals(receipt.getInfo().getType())){
                result.print("支付方式：现金支付");
                result.printLineFeed();
            }
            //菜品开始
            result.setAlignCenter();
            result.print("菜品信息");
            result.printLineFeed();
            result.setAlignCenter();
            result.printInOneLine("菜品名", "数量", "单价", 0);
            result.printLineFeed();
            for (int i = 0; i < receipt.getInfo().getList().size(); i++) {
                // Each row holds the dish name, the quantity prefixed with X and the real price
                // prefixed with the currency sign.
                result.printInOneLine(receipt.getInfo().getList().get(i).getName(), "X"+receipt.getInfo().getList().get(i).getNumber()+"", "￥"+ receipt.getInfo().getList().get(i).getReal_price()+"", 0);
                result.printLineFeed();
            }
            //菜品结束

            result.printLineFeed();
            result.printLine();
            result.printLineFeed();
            result.printInOneLine("订单金额：", "￥"+receipt.getInfo().getReal_amount()+"", 0);
            result.printLineFeed();
            result.printLine();
            result.printLineFeed();

            result.setAlignCenter();
            result.print("谢谢惠顾，欢迎再次光临！");
            result.printLineFeed();
            result.printLineFeed();
            result.printLineFeed();
            result.feedPaperCutPartial();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List<byte[]> getPrintData(int featureId, BrandDeskDetailBean data) {
        List<byte[]> result = new ArrayList<byte[]>();

        // A null bean returns an empty list rather than throwing.
        if (null == data) {
            return result;
        }
        try {

            // Only featureId 58 selects the 58 mm writer; every other value, such as 80 or 0, gets
            // 80 mm. Both constructors receive height before width.
            PrinterWriter printer = featureId == 58 ? new PrinterWriter58mm(height, width) : new PrinterWriter80mm(height, width);

            printer.setAlignCenter();
            // The first chunk carries only the centering command, so it is sent apart from the
            // ticket body.
            result.add(printer.getDataAndReset());
            PrinterWriter dishWriter = to_print_dish(printer, data);
            result.add(dishWriter.getDataAndClose());

        } catch (Exception e) {
            // Any failure, such as a null info or dish list, which to_print_dish does not catch,
            // discards the chunks already built.
            return new ArrayList<byte[]>();
        }


        return result;
    }
}

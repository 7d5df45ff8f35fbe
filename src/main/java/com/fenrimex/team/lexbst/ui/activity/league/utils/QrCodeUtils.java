/*
 * Renders text as a QR code bitmap. ZXing's QRCodeWriter encodes the content into a BitMatrix
 * using optional hints. Each matrix cell is then mapped to one of two caller-supplied ARGB colors
 * in a row-major pixel array, and that array fills an ARGB_8888 Bitmap. Null is returned for empty
 * content, a negative size or an encoding failure, so callers must check the result.
 */
package com.fenrimex.team.lexbst.ui.activity.league.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {
    /**
     * 生成二维码图片
     * @param content  					字符内容
     * @param widthPix					图片宽
     * @param heightPix					图片高
     * @param character_set 			编码格式
     * @param error_correction 			二维码容错级别
     * @param margin 					边距
     * @param color_black 				前景色
     * @param color_white 				背景色
     * @return 返回二维码图片
     */
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix, String character_set,
                                            String error_correction, String margin, int color_black, int color_white) {

        // A null or empty string produces no bitmap at all.
        if(TextUtils.isEmpty(content)) {
            return null;
        }
        // Only negative sizes are rejected here; zero passes this check.
        if(widthPix < 0 || heightPix < 0) {
            return null;
        }
        try {
            // 设置二维码参数
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // Each hint is added only when its string is non-empty, so any hint left out falls
            // back to ZXing's own default.
            if (!TextUtils.isEmpty(character_set)) {
                //设置字符转码格式
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            if (!TextUtils.isEmpty(error_correction)){
                //设置容错等级
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }
            if (!TextUtils.isEmpty(margin)) {
                //设置边框距
                hints.put(EncodeHintType.MARGIN, margin);
            }
            // 实例化矩阵类  参数依次是：字符串、编码类型、宽、高、各种设置参数
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

            // The buffer is row-major with widthPix entries per row, covering exactly the
            // requested width times height.
            int[] pixels = new int[widthPix * heightPix];

            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        // For example, with widthPix 200 the cell at x=5, y=2 lands at index
                        // 2*200+5 = 405.
                        pixels[y * widthPix + x] = color_black;
                    }
                    else{
                        pixels[y * widthPix + x] = color_white;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // The stride equals widthPix, matching the row-major layout of the pixel buffer filled
            // above.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is logged and turned into a null return instead of being
            // rethrown.
            e.printStackTrace();
            return null;
        }

    }
}

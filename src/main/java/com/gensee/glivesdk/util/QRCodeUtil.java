/*
 * Encodes text with ZXing's QRCodeWriter using UTF-8 and a one-module quiet zone, then copies the
 * resulting bit matrix pixel by pixel into an ARGB_8888 bitmap.
 */
package com.gensee.glivesdk.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * A square black-on-white QR code of text, at least size pixels wide, or null when text can't
     * be encoded.
     */
    public static Bitmap encodeAsBitmap(String text, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The quiet zone around the code is one module wide.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // IllegalArgumentException is caught as well, since QRCodeWriter throws it for invalid
            // input such as empty text.
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // The matrix's own dimensions are used rather than size, because ZXing returns a larger
        // matrix when size is too small for the code.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels are stored row by row: with w = 100, the module at x = 3, y = 2 lands at
                // index 203.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}

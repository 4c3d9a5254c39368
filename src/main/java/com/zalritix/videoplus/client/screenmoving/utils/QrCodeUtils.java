/*
 * Draws a 1024 by 1024 QR code bitmap with a logo image pasted over its center.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public final class QrCodeUtils {
    // 在二维码中间添加Logo图案
    private static int logoSize = 50;

    /**
     * 生成二维码并添加logo
     *
     * @param content 需要生成二维码的内容
     * @param logoBm  二维码中心需要添加的logo
     */
    public static Bitmap createQrCodeWithLogo(String content, Bitmap logoBm) {
        Bitmap bitmap = null;
        // Every call resets the shared static logoSize to 102, which is half the side of the
        // square logo area.
        logoSize = 102;
        try {
            // 生成二维码
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            // Level H error correction keeps the code readable even though the logo covers its
            // center.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 设置二维码容错性
            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, 1024, 1024, hst);
            int width = matrix.getWidth();
            int height = matrix.getHeight();

            int centerX = width / 2;
            int centerY = height / 2;

            // 对logo图片进行缩放
            int zoom = logoSize * 2;
            // The logo is scaled to zoom = 2 * logoSize = 204 pixels on each side, whatever its
            // original size or aspect ratio.
            float sx = (float) zoom / logoBm.getWidth();
            float sy = (float) zoom / logoBm.getHeight();
            Matrix m = new Matrix();
            m.setScale(sx, sy);
            Bitmap newBm = Bitmap.createBitmap(logoBm, 0, 0, logoBm.getWidth(), logoBm.getHeight(), m, false);
            int[] imgArr = new int[1024 * 1024];
            for (int y = 0; y < 1024; y++) {
                for (int x = 0; x < 1024; x++) {
                    // Pixels strictly inside centerX ± logoSize take the logo. For a 1024-wide
                    // matrix, centerX is 512, so x runs from 411 to 613 and maps to logo columns 1
                    // to 203; rows work the same way.
                    if (x > centerX - logoSize && x < centerX + logoSize &&
                            y > centerY - logoSize && y < centerY + logoSize) {
                        imgArr[y * width + x] = newBm
                                .getPixel(x - centerX + logoSize, y - centerY + logoSize);
                    } else {
                        // Everywhere else, set modules become opaque black and clear ones opaque
                        // white.
                        if (matrix.get(x, y)) {
                            imgArr[y * 1024 + x] = 0xff000000;// 设置像素点
                        } else {
                            imgArr[y * 1024 + x] = 0xffffffff;// 设置像素点
                        }
                    }
                }
            }

            // 生成二维码图片
            bitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(imgArr, 0, 1024, 0, 0, 1024, 1024);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}

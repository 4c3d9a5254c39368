/*
 * Produces images for display: one routine crops a bitmap to its centred square, masks it to a
 * circle and scales it to 150x150. The other reads an image file at half resolution into a
 * Drawable, returning null when the file cannot be read. Both methods are static and share no
 * state.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

public final class BitmapUtils {
    //把图片裁成圆形并缩放为150x150
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dstLeft, dstTop, dstRight, dstBottom;
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dstLeft = 0;
            dstTop = 0;
            dstRight = width;
            dstBottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dstLeft = 0;
            dstTop = 0;
            dstRight = height;
            dstBottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dstLeft, (int) dstTop, (int) dstRight, (int) dstBottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent so everything outside the circle stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        // A rounded rect with both radii equal to half the side is a circle. Only its alpha
        // matters, since SRC_IN next keeps source pixels where this shape is opaque and drops them
        // elsewhere.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, src, dst, paint);

        // The result is always 150x150 whatever the input size, so smaller images are upscaled.
        Bitmap bm = Bitmap.createScaledBitmap(output, 150, 150, true);
        return bm;
    }

    public static Drawable decodeDrawable(String path) {
        FileInputStream f2=null;
        Drawable drawable;
        try {
            f2 = new FileInputStream(path);
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // Halves each dimension, so a 1000x800 file decodes to 500x400 and uses a quarter of
            // the memory.
            newOpts.inSampleSize = 2;
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(f2.getFD(), null, newOpts);
            newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            newOpts.inJustDecodeBounds = false; // 这里一定要将其设置回false，因为之前我们将其设置成了true
            Bitmap bm = BitmapFactory.decodeFileDescriptor(f2.getFD(), null, newOpts);
            drawable = new BitmapDrawable(bm);
        } catch (IOException e) {
            e.printStackTrace();
            drawable = null;
            Log.e("wangwu", "getDrawableFromUrl error::" + e.getMessage());
        } finally {
            if (f2 != null) {
                try {
                    f2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }
}

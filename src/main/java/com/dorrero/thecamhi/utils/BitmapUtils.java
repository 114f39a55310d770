/*
 * Makes a rounded-corner copy of a bitmap: a round rectangle is drawn opaque on a new bitmap of
 * the same size, then the source is drawn over it with SRC_IN, so its pixels survive only inside
 * that shape.
 */
package com.dorrero.thecamhi.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class BitmapUtils {
    /**
     * 圆角图片：a copy of the bitmap with its corners rounded by roundPx pixels
     */
    public static Bitmap setRoundedCorner(Bitmap bitmap, int roundPx) {
        // ARGB_8888 keeps the cut corners transparent; the source bitmap is only read, never
        // changed.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), roundPx, roundPx, paint);
        // Set only after the rectangle is drawn, so the rectangle itself is drawn plainly and
        // becomes the mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}

/*
 * Blends a front bitmap over a background bitmap with a chosen Porter-Duff mode. The result is a
 * new bitmap rather than either input.
 */
package com.norbenex.videotogif.until;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class BitmapController {

    /**
     * Hợp 2 bitmap với nhau tuỳ theo mode
     */
    public static Bitmap combineImages(Bitmap backgroundBitmap, Bitmap frontBitmap, PorterDuff.Mode mode) {
        // The result takes the background's size in ARGB_8888. The front is drawn at the origin,
        // so any part beyond the background's bounds is clipped.
        Bitmap bitmapResult = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(bitmapResult);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(mode));

        tempCanvas.drawBitmap(backgroundBitmap, 0, 0, null);
        // Only this draw uses the mode, with the background pixels already on the canvas acting as
        // the destination of the blend.
        tempCanvas.drawBitmap(frontBitmap, 0, 0, paint);

        paint.setXfermode(null);
        tempCanvas.drawBitmap(bitmapResult, 0, 0, new Paint());
        return bitmapResult;
    }
}

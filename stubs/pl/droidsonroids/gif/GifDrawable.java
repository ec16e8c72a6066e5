/*
 * Stand-in for the GIF drawable library: the served one decodes with native code built only for
 * Android devices, which no JVM here loads. This one decodes the file with BitmapFactory and draws
 * its first frame.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * The library's GifDrawable is Animatable and plays every frame; this one never animates.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(String filePath) throws IOException {
        super(decode(filePath));
    }

    private static Bitmap decode(String filePath) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            throw new IOException("Cannot read " + filePath);
        }
        return bitmap;
    }
}

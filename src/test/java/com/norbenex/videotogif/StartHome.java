/*
 * Opens the home screen once and saves a PNG of its drawn window, after waiting until it shows
 * either the empty message or a filled grid.
 */
package com.norbenex.videotogif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not a test: Robolectric starts ActivityHome as Android would and
 * the started window is drawn to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHome {

    @Test
    public void start() throws Exception {
        ActivityHome activity = Robolectric.setupActivity(ActivityHome.class);
        // Either state counts as settled: with no GIFs the empty text shows, otherwise the grid
        // gets an adapter.
        Host.waitFor(() -> activity.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE
                || ((android.widget.GridView) activity.findViewById(R.id.gv_gif)).getAdapter() != null);
        View root = activity.getWindow().getDecorView();
        // setupActivity has laid out the decor view, so its size sizes the bitmap; NATIVE graphics
        // mode makes draw paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen drawn to " + png);
    }
}

/*
 * Robolectric tests for the image picker started from the home screen. They check that picked
 * images become equal-size frames named from im001, and that a recycled grid cell keeps the GIF
 * row's thumbnail. They also check that picks stop at 100 and that tapping a pick in the grid or
 * the strip removes it. Media rows are put into Host.MediaProvider before the picker opens,
 * because the picker reads them when it starts.
 */
package com.norbenex.videotogif;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenex.videotogif.item.RowImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ChooseImageTest {
    private ActivityHome home;

    @Before
    public void setUp() {
        // Registers a fresh media store and starts the home screen before each test.
        home = Host.start();
    }

    /**
     * Taps the image button on home, then starts the screen that home asked for.
     */
    private ActivityChooseImage open() throws InterruptedException {
        home.findViewById(R.id.im_image).performClick();
        return Host.next(home, ActivityChooseImage.class);
    }

    private static void tap(GridView grid, int position) {
        // No cell view is passed, so the tap reaches the listener with only a position.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void pickedImagesBecomeFramesOfOneSize() throws Exception {
        String first = ActivityHome.PATH + "a.png", second = ActivityHome.PATH + "b.png";
        // The first file is 64x48 and the second 32x32.
        Host.ffmpeg("testsrc=size=64x48", "-frames:v", "1", first);
        Host.ffmpeg("testsrc=size=32x32", "-frames:v", "1", second);
        Host.MediaProvider.rows.add(first);
        Host.MediaProvider.rows.add(second);
        ActivityChooseImage choose = open();
        GridView grid = choose.findViewById(R.id.gv_image);
        // The 32x32 image is picked first, so it sets the frame size.
        tap(grid, 1);
        tap(grid, 0);
        TextView counter = choose.findViewById(R.id.tv_count_image);
        // The counter shows picks out of a limit of 100.
        assertEquals("Image: 2/100", counter.getText().toString());
        // Waits until the grid has redrawn both cells and row 0 shows its check mark.
        Host.waitFor(() -> grid.getChildCount() == 2
                && grid.getChildAt(0).findViewById(R.id.imChoose).getVisibility() == View.VISIBLE);

        // Tapping the counter starts the frame writing and then the create screen.
        counter.performClick();
        Host.next(choose, ActivityCreateGifFromImage.class);
        File[] frames = Host.frames();
        assertEquals(2, frames.length);
        assertEquals("im001.png", frames[0].getName());
        for (File frame : frames) {
            BufferedImage image = ImageIO.read(frame);
            // The 64x48 pick was scaled to the first pick's 32x32.
            assertEquals(32, image.getWidth());
            assertEquals(32, image.getHeight());
        }
    }

    @Test
    public void recycledCellKeepsTheGifThumbnail() throws Exception {
        String png = ActivityHome.PATH + "a.png", gif = ActivityHome.PATH + "b.gif";
        Host.ffmpeg("testsrc=size=64x48", "-frames:v", "1", png);
        Host.ffmpeg("testsrc=size=64x48", "-frames:v", "1", gif);
        Host.MediaProvider.rows.add(png);
        Host.MediaProvider.rows.add(gif);
        GridView grid = open().findViewById(R.id.gv_image);
        // A cell whose image is still loading is reused for the GIF row, as a scroll does.
        View cell = grid.getAdapter().getView(0, null, grid);
        grid.getAdapter().getView(1, cell, grid);
        ((ViewGroup) grid.getParent()).addView(cell);
        // Waits 3 s of real time, so that both image loads have finished before the check.
        long end = System.currentTimeMillis() + 3000;
        Host.waitFor(() -> System.currentTimeMillis() > end);
        ImageView image = cell.findViewById(R.id.imRowImage);
        // The cell must show the GIF row's own thumbnail, not the late result of row 0's load.
        assertSame(((RowImage) grid.getItemAtPosition(1)).getBitmapThumb(), ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void counterStopsAtHundredAndStripTapUnpicks() throws Exception {
        // The 101 paths never exist as files; only the picks are counted.
        for (int i = 0; i < 101; i++) {
            Host.MediaProvider.rows.add(ActivityHome.PATH + i + ".png");
        }
        ActivityChooseImage choose = open();
        GridView grid = choose.findViewById(R.id.gv_image);
        for (int i = 0; i < 101; i++) {
            tap(grid, i);
        }
        TextView counter = choose.findViewById(R.id.tv_count_image);
        // The 101st tap is refused, so the count stays at 100.
        assertEquals("Image: 100/100", counter.getText().toString());
        // Tapping a chosen row removes it.
        tap(grid, 5);
        assertEquals("Image: 99/100", counter.getText().toString());

        RecyclerView strip = choose.findViewById(R.id.rv_Image_choose);
        strip.scrollToPosition(0);
        Host.waitFor(() -> strip.getChildCount() > 0 && strip.getChildAdapterPosition(strip.getChildAt(0)) == 0);
        // The strip's first entry is row 0, the first pick, and its button removes that pick.
        strip.getChildAt(0).findViewById(R.id.im_choose).performClick();
        assertEquals("Image: 98/100", counter.getText().toString());
        // The grid row's flag is cleared as well, not only the strip.
        assertFalse(((RowImage) grid.getItemAtPosition(0)).isFlagChoose());
    }
}

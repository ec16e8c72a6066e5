/*
 * Drives the video paths under Robolectric, from a home button through the video list to the cut
 * screen, using ffmpeg-made clips and durations faked on the metadata shadow. One test checks that
 * a cut range turns into frames, one how the range fields are corrected and capped, and one that
 * painting keeps motion to the painted area of otherwise frozen frames.
 */
package com.norbenex.videotogif;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private ActivityHome home;

    @Before
    public void setUp() {
        home = Host.start();
    }

    /**
     * Goes from the home button through the video list to the cut screen of a clip whose length
     * the phone's decoder reports.
     */
    private ActivityCutVideo cut(int button, String path, int seconds) throws Exception {
        Host.MediaProvider.rows.add(path);
        // The shadow answers METADATA_KEY_DURATION only for a retriever set to this same data
        // source; the value is milliseconds as text, so 3 seconds becomes "3000".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(home, Uri.parse(path)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "" + seconds * 1000);
        home.findViewById(button).performClick();
        ActivityChooseVideo choose = Host.next(home, ActivityChooseVideo.class);
        ((GridView) choose.findViewById(R.id.gv_image)).performItemClick(null, 0, 0);
        return Host.next(choose, ActivityCutVideo.class);
    }

    private static void range(ActivityCutVideo cut, String min, String max) {
        ((EditText) cut.findViewById(R.id.edt_min)).setText(min);
        ((EditText) cut.findViewById(R.id.edt_max)).setText(max);
        // Change applies both fields at once; the asserts in the tests show how it corrects them.
        cut.findViewById(R.id.tv_change).performClick();
    }

    private static String text(ActivityCutVideo cut, int id) {
        return ((EditText) cut.findViewById(id)).getText().toString();
    }

    @Test
    public void cutRangeBecomesFramesAtTenASecond() throws Exception {
        String clip = ActivityHome.PATH + "clip.mp4";
        Host.ffmpeg("testsrc=size=64x48:rate=25", "-t", "3", clip);
        ActivityCutVideo cut = cut(R.id.im_video, clip, 3);
        assertEquals("3", text(cut, R.id.edt_max));
        range(cut, "1", "2");
        cut.findViewById(R.id.tv_apply).performClick();

        Host.next(cut, ActivityCreateGifFromImage.class);
        int frames = Host.frames().length;
        // One second, from 1 to 2, at ten frames a second gives 10 frames; allowing up to 12
        // leaves room for a frame or two at the range ends.
        assertTrue(frames >= 10 && frames <= 12);
    }

    @Test
    public void rangeFieldsFallBackAndLongRangeIsRefused() throws Exception {
        // No clip file is written for this case; only the 30-second duration is registered.
        ActivityCutVideo cut = cut(R.id.im_video, ActivityHome.PATH + "long.mp4", 30);
        // A min above the duration and a negative max fall back to 0 and the full 30.
        range(cut, "40", "-1");
        assertEquals("0", text(cut, R.id.edt_min));
        assertEquals("30", text(cut, R.id.edt_max));
        range(cut, "", "12");
        assertEquals("0", text(cut, R.id.edt_min));
        assertEquals("12", text(cut, R.id.edt_max));
        // Reversed bounds are swapped, 9 and 4 becoming 4 and 9.
        range(cut, "9", "4");
        assertEquals("4", text(cut, R.id.edt_min));
        assertEquals("9", text(cut, R.id.edt_max));
        // Equal bounds are widened at the top, the max moving from 5 to 6.
        range(cut, "5", "5");
        assertEquals("6", text(cut, R.id.edt_max));

        // 21 seconds is one over the 20-second cap, so apply shows a toast and starts nothing.
        range(cut, "0", "21");
        cut.findViewById(R.id.tv_apply).performClick();
        assertEquals("The maximum time is 20 seconds.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cut).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void motionMovesOnlyThePaintedArea() throws Exception {
        String clip = ActivityHome.PATH + "motion.mp4";
        // Every pixel changes colour from frame to frame.
        Host.ffmpeg("testsrc=size=64x48:rate=25,hue=H=6*t", "-t", "1", clip);
        ActivityCutVideo cut = cut(R.id.im_motion, clip, 1);
        cut.findViewById(R.id.tv_apply).performClick();
        ActivityPaint paint = Host.next(cut, ActivityPaint.class);

        for (int i = 0; i < 8; i++) {
            paint.findViewById(R.id.btn_up).performClick();
        }
        // Eight presses up reach 60 and eight down reach 10; the private field is read by name, so
        // renaming stroke breaks this test.
        assertEquals(60, (int) ReflectionHelpers.getField(paint, "stroke"));
        for (int i = 0; i < 8; i++) {
            paint.findViewById(R.id.btn_down).performClick();
        }
        assertEquals(10, (int) ReflectionHelpers.getField(paint, "stroke"));
        paint.findViewById(R.id.btn_up).performClick();

        // A stroke across the left half of the frame, one undone first.
        View canvas = paint.findViewById(R.id.im_paint);
        stroke(canvas);
        paint.findViewById(R.id.btn_undo).performClick();
        stroke(canvas);
        // Frames already exist on disk before Done is pressed, so the first one is read as the
        // unpainted reference.
        BufferedImage first = ImageIO.read(Host.frames()[0]);
        paint.findViewById(R.id.tv_done).performClick();
        Host.next(paint, ActivityCreateGifFromImage.class);

        File[] frames = Host.frames();
        BufferedImage last = ImageIO.read(frames[frames.length - 1]);
        // Along the middle row, where the stroke ran, pixels past half the width must equal the
        // first frame and some in the left half must differ; for a 64-wide frame that is x 33 to
        // 63 equal and some x from 0 to 32 changed.
        int y = first.getHeight() / 2, changed = 0;
        for (int x = 0; x < first.getWidth(); x++) {
            if (x > first.getWidth() / 2) {
                assertEquals(first.getRGB(x, y), last.getRGB(x, y));
            } else if (first.getRGB(x, y) != last.getRGB(x, y)) {
                changed++;
            }
        }
        assertTrue(changed > 0);
    }

    /**
     * Drags along the canvas middle from its left edge to 40% of its width in 4-pixel steps, all
     * events with one timestamp; on a 400-wide canvas that is moves at 0, 4, up to 160.
     */
    private static void stroke(View canvas) {
        long time = SystemClock.uptimeMillis();
        float y = canvas.getHeight() / 2f, right = canvas.getWidth() * 0.4f;
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, y, 0));
        for (float x = 0; x <= right; x += 4) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, right, y, 0));
    }
}

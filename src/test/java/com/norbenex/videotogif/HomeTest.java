/*
 * Robolectric tests for the home screen. They check the folders and the clearing of the input
 * folder at start-up, and that the saved-GIF grid is refreshed after a child screen returns. They
 * also check the add panel and the back key, and the info link. One test covers the camera path: a
 * recorded clip, written by ffmpeg through the fake media store, comes back to a recreated home as
 * rotated frames.
 */
package com.norbenex.videotogif;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private ActivityHome home;

    @Before
    public void setUp() {
        // Registers a fresh media store and starts home before each test.
        home = Host.start();
    }

    @Test
    public void startMakesFoldersAndListsSavedGifsAgainOnResult() throws Exception {
        // A leftover frame is placed before a new home starts, to show that start-up clears it.
        File stale = new File(ActivityHome.PATH_INPUT, "im001.png");
        assertTrue(stale.createNewFile());
        home = Robolectric.setupActivity(ActivityHome.class);
        assertFalse(stale.exists());
        // Start-up also creates the video folder.
        assertTrue(new File(ActivityHome.PATH_READ_VIDEO).isDirectory());
        // With no GIFs saved, the empty-list label shows.
        Host.waitFor(() -> home.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        // A GIF appears in PATH while the picker is open.
        Host.ffmpeg("testsrc=size=64x48:rate=5", "-t", "1", ActivityHome.PATH + "my_gif_1.gif");
        home.findViewById(R.id.im_image).performClick();
        // Returning RESULT_OK from the picker makes home read its GIF list again.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        GridView grid = home.findViewById(R.id.gv_gif);
        // The new GIF is listed, and the empty label is hidden.
        Host.waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(View.GONE, home.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void chooserSlidesInAndBackClosesItBeforeLeaving() {
        View panel = home.findViewById(R.id.rl_choose);
        home.findViewById(R.id.btn_add).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The first back only slides the panel away.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(home.isFinishing());
        // With the panel closed, back finishes the screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());

        home.findViewById(R.id.im_info).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Info opens a web page over https.
        assertEquals("https", browser.getData().getScheme());
    }

    @Test
    public void cameraClipBecomesRotatedFrames() throws Exception {
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        controller.get().findViewById(R.id.im_camera).performClick();
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // The camera is asked for clips of at most 8 s.
        assertEquals(8, camera.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app records a 1 s clip, 64 wide and 48 high, into the media store's file.
        String file = Host.MediaProvider.rows.get((int) ContentUris.parseId(output));
        Host.ffmpeg("testsrc=size=64x48:rate=25", "-t", "1", file);
        // The phone recreates the home screen while the camera app is open.
        home = controller.recreate().get();
        // The result reaches the recreated home, so the clip's location must survive recreation.
        shadowOf(home).callOnActivityResult(ActivityHome.REQUEST_VIDEO_CAPTURED, Activity.RESULT_OK, null);

        Host.next(home, ActivityCreateGifFromImage.class);
        File[] frames = Host.frames();
        // 10 frames a second, give or take ffmpeg's ends.
        assertTrue(frames.length >= 10 && frames.length <= 12);
        BufferedImage first = ImageIO.read(frames[0]);
        // The 64x48 clip comes back 48 wide and 64 high, so the frames are rotated.
        assertEquals(48, first.getWidth());
        assertEquals(64, first.getHeight());
        // The video folder is emptied once the frames are made.
        assertEquals(0, new File(ActivityHome.PATH_READ_VIDEO).list().length);
    }
}

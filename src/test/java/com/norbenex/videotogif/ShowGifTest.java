/*
 * Runs one GIF through the viewer end to end under Robolectric: a small GIF made with ffmpeg is
 * listed in the faked media rows and opened from the home grid. It is then shared three ways and
 * deleted after a cancelled first try. The intent that opened the viewer is kept, used to reopen
 * it and to hand its result back to home, whose grid must then be empty.
 */
package com.norbenex.videotogif;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowGifTest {

    /**
     * Clicks one share button and returns the intent it started; getNextStartedActivity also takes
     * that intent off the shadow's queue, so each call sees only its own click's intent.
     */
    private static Intent shared(Activity show, int button) {
        show.findViewById(button).performClick();
        return shadowOf(show).getNextStartedActivity();
    }

    @Test
    public void gifShowsOverBlurSharesAndDeletes() throws Exception {
        Host.start();
        File gif = new File(ActivityHome.PATH + "my_gif_1.gif");
        // The testsrc pattern at 64x48 for one second at 5 frames a second gives five frames 64
        // pixels wide, the width checked once the viewer opens.
        Host.ffmpeg("testsrc=size=64x48:rate=5", "-t", "1", gif.getPath());
        // Without this row the home grid has nothing to list; the delete later must remove it
        // again.
        Host.MediaProvider.rows.add(gif.getPath());
        ActivityHome home = Robolectric.setupActivity(ActivityHome.class);
        GridView grid = home.findViewById(R.id.gv_gif);
        // The adapter may not be filled when setupActivity returns, so wait until it holds exactly
        // this one GIF.
        Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        // Peeking leaves the intent queued for Host.next to start, and keeps it for reopening the
        // viewer and for returning its result to home.
        Intent open = shadowOf(home).peekNextStartedActivity();
        ActivityShowGif show = Host.next(home, ActivityShowGif.class);

        assertEquals(64, ((ImageView) show.findViewById(R.id.im_show_gif)).getDrawable().getIntrinsicWidth());
        // The background image is set later than the GIF itself, so it is waited for.
        Host.waitFor(() -> ((ImageView) show.findViewById(R.id.im_bg)).getDrawable() != null);

        show.findViewById(R.id.im_share).performClick();
        assertEquals(View.VISIBLE, show.findViewById(R.id.rl_share).getVisibility());
        Intent instagram = shared(show, R.id.im_instagram);
        assertEquals(Intent.ACTION_SEND, instagram.getAction());
        assertEquals("image/gif", instagram.getType());
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals(Uri.fromFile(gif), instagram.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("com.facebook.katana", shared(show, R.id.im_face).getPackage());
        Intent chooser = shared(show, R.id.im_more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.fromFile(gif), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        // One second of main looper time runs any delayed posts; by then the share panel must be
        // hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, show.findViewById(R.id.rl_share).getVisibility());

        show.findViewById(R.id.im_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_no).performClick();
        assertTrue(show.isFinishing());
        assertTrue(gif.exists());
        ActivityShowGif again = Robolectric.buildActivity(ActivityShowGif.class, open).setup().get();
        again.findViewById(R.id.im_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        assertFalse(gif.exists());
        assertTrue(Host.MediaProvider.rows.isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());

        shadowOf(home).receiveResult(open, Activity.RESULT_OK, null);
        // 600 ms of looper time lets work that home posts on receiving the result run before the
        // grid is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Host.waitFor(() -> grid.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_empty).getVisibility());
    }
}

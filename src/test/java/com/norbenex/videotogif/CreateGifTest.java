/*
 * Robolectric tests for the GIF-creation screen, run on three 64x48 frames that ffmpeg puts in
 * PATH_INPUT before each test. One test checks that the preview plays and pauses, that the delay
 * page sets the timer, and that save writes an animated GIF. It also checks that saving empties
 * the input, sends a media scan and ends the screen with RESULT_OK. Another test checks each
 * answer of the back dialog. A third checks the tab strip, both on this screen and when built from
 * XML attributes.
 */
package com.norbenex.videotogif;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvevo.tabwithviewpager.TabIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateGifTest {
    private ActivityCreateGifFromImage create;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // The %03d pattern gives im001.png to im003.png.
        Host.ffmpeg("testsrc=size=64x48:rate=10", "-frames:v", "3", ActivityHome.PATH_INPUT + "im%03d.png");
        create = Robolectric.setupActivity(ActivityCreateGifFromImage.class);
    }

    private SeekBar page(int position) {
        // Child 1 of a page's layout is its SeekBar, because FragmentCreateGif adds the label
        // first.
        return (SeekBar) ((ViewGroup) create.getSupportFragmentManager().getFragments().get(position).getView()).getChildAt(1);
    }

    private static File[] gifs() {
        return new File(ActivityHome.PATH).listFiles((dir, name) -> name.endsWith(".gif"));
    }

    @Test
    public void previewPlaysAndSaveWritesGifAtChosenDelay() throws Exception {
        // The phone recreates the screen, as on a rotation: the frames and the pages stay.
        create = Robolectric.buildActivity(ActivityCreateGifFromImage.class).setup().recreate().get();
        assertEquals("im001.png", create.getListFile()[0].getName());
        SeekBar seek = page(0);
        // Three frames give a maximum of 2.
        assertEquals(2, seek.getMax());
        // The preview plays from the start; a tap on im_play pauses it.
        Host.waitFor(() -> seek.getProgress() == 2);
        assertTrue(((ImageView) create.findViewById(R.id.im_play_gif)).getDrawable() != null);
        create.findViewById(R.id.im_play).performClick();
        // Advances the looper clock by 1 s; a running preview would have moved the bar from 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, seek.getProgress());

        // Progress 1 gives (1 + 1) x 50 = 100 ms.
        page(1).setProgress(1);
        assertEquals(100, create.getTimer());
        create.findViewById(R.id.tv_save).performClick();
        Host.waitFor(create::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // Saving empties the frame folder.
        assertEquals(0, new File(ActivityHome.PATH_INPUT).list().length);
        File gif = gifs()[0];
        assertTrue(gif.getName().startsWith("my_gif_"));
        // The first broadcast is the media-scan request for the new file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(gif), scan.getData());
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gif));
        assertEquals(3, reader.getNumImages(true));
        // Frames keep their source width of 64.
        assertEquals(64, reader.getWidth(0));
        IIOMetadataNode control = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(1)
                .getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("GraphicControlExtension").item(0);
        // GIF delays are in hundredths of a second, so 10 is the chosen 100 ms.
        assertEquals("10", control.getAttribute("delayTime"));
    }

    private void answer(int button) {
        // Back opens the dialog, and the given button answers it.
        create.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void backAsksCancelStaysNoClosesYesSaves() throws Exception {
        answer(R.id.tv_dialog_cancel);
        // Cancel only closes the dialog and leaves the screen open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(create.isFinishing());
        answer(R.id.tv_dialog_no);
        assertTrue(create.isFinishing());
        // "No" ends the screen without writing a GIF.
        assertEquals(0, gifs().length);

        // A new screen is needed because the previous one is finishing.
        create = Robolectric.setupActivity(ActivityCreateGifFromImage.class);
        answer(R.id.tv_dialog_ok);
        // "Ok" saves before finishing, so exactly one GIF appears.
        Host.waitFor(create::isFinishing);
        assertEquals(1, gifs().length);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void tabStripSelectsPageOnTapAndRecoloursOnPageChange() {
        ViewPager pager = create.findViewById(R.id.vpGifEdit);
        TabIndicatorView tabs = create.findViewById(R.id.tab_view_pager);
        // Tapping tab 1 moves the pager and gives that tab the chosen colour.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.parseColor("#90CAF9"), ((ColorDrawable) tabs.getChildAt(1).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) tabs.getChildAt(0).getBackground()).getColor());
        // Paging from code also recolours the tabs.
        pager.setCurrentItem(0);
        assertEquals(Color.parseColor("#90CAF9"), ((ColorDrawable) tabs.getChildAt(0).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) tabs.getChildAt(1).getBackground()).getColor());

        // Titles, colours and sizes from XML attributes, as another app would use the strip.
        TabIndicatorView titled = new TabIndicatorView(create, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.huan_color_choose, "#FF0000").addAttribute(R.attr.huan_color_bg_default, "#000000")
                .addAttribute(R.attr.huan_text_size, "12sp").build());
        // Three titles for a pager with three pages.
        titled.setArrText(new String[]{"A", "B", "C"});
        titled.setPadding(5);
        ViewPager three = new ViewPager(create);
        // The adapter only has to report three pages, because the pages are never shown.
        three.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        titled.setViewPager(three);
        titled.getChildAt(2).performClick();
        TextView title = (TextView) ((ViewGroup) titled.getChildAt(2)).getChildAt(0);
        assertEquals("C", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        // 12sp at xhdpi, where scaledDensity is 2, is about 24 px; the tolerance allows rounding.
        assertEquals(12 * create.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.5f);
        assertEquals(5, titled.getChildAt(2).getPaddingLeft());
        // Tab 0 is not selected, so it takes the default background set in XML.
        assertEquals(Color.BLACK, ((ColorDrawable) titled.getChildAt(0).getBackground()).getColor());
    }
}

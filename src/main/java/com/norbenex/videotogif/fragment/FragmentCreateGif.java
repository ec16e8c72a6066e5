/*
 * Builds one of two pages of the GIF-creation screen from code, each a label above a seek bar.
 * Page 0 shows the current frame and lets the user jump the preview to a frame. Page 1 maps the
 * bar to a frame delay and writes it to the activity. The activity moves page 0's bar through
 * setValueSeeBak while the preview plays.
 */
package com.norbenex.videotogif.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norbenex.videotogif.ActivityCreateGifFromImage;

/**
 * A page of the create screen: page 0 seeks through the frames, page 1 sets the frame delay.
 */
public class FragmentCreateGif extends Fragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Argument key for the page number; 0 is the play page, and any other value is the delay page.
     */
    private static final String KEY_PAGE = "key_page";
    /**
     * The delay moves in steps of 50 ms, from 50 to 1000.
     */
    private static final int STEP_TIMER = 50;
    /**
     * Read when the view is created, so the page only works inside ActivityCreateGifFromImage.
     */
    private ActivityCreateGifFromImage activity;
    private boolean pagePlay;
    private SeekBar seekBar;
    private TextView tvValue;

    /**
     * Keeps the page number in the arguments, so it is still there when the fragment is recreated.
     */
    public static FragmentCreateGif newInstance(int page) {
        FragmentCreateGif fragment = new FragmentCreateGif();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PAGE, page);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (ActivityCreateGifFromImage) getActivity();
        pagePlay = getArguments().getInt(KEY_PAGE) == 0;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        tvValue = new TextView(activity);
        seekBar = new SeekBar(activity);
        if (pagePlay) {
            // Progress is the frame index counted from 0; with 3 frames the maximum is 2.
            seekBar.setMax(activity.getListFile().length - 1);
        } else {
            // The maximum is 19, so progress 0 to 19 maps to 50 to 1000 ms.
            seekBar.setMax(1000 / STEP_TIMER - 1);
            // For example, a timer of 100 ms gives progress 1.
            seekBar.setProgress(activity.getTimer() / STEP_TIMER - 1);
        }
        seekBar.setOnSeekBarChangeListener(this);
        // Fills the label at once; on the delay page it also writes the timer back through the
        // same rounding.
        onProgressChanged(seekBar, seekBar.getProgress(), false);
        layout.addView(tvValue);
        layout.addView(seekBar);
        return layout;
    }

    /**
     * Moves the play page's seek bar as the preview plays; before the page is shown there is none.
     */
    public void setValueSeeBak(int value) {
        if (seekBar != null) {
            seekBar.setProgress(value);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (pagePlay) {
            // Shows the frame counted from 1, for example "Frame 1/3".
            tvValue.setText("Frame " + (progress + 1) + "/" + (seekBar.getMax() + 1));
            if (fromUser) {
                // Only a drag by the user moves the preview; changes made by playback through
                // setValueSeeBak come with fromUser false.
                activity.setImageWithPost(progress);
            }
        } else {
            tvValue.setText("Delay " + (progress + 1) * STEP_TIMER + " ms");
            // Runs on every change, whether from the user or from code: progress 1 gives 100 ms.
            activity.setTimer((progress + 1) * STEP_TIMER);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

/*
 * Lets the user choose a part of up to 20 seconds of the video named by the "uri_video" extra,
 * preview it in a VideoView, and extract its frames with ffmpeg into ActivityHome.PATH_INPUT. It
 * then opens ActivityPaint when the KEY_MOTION extra is true, or ActivityCreateGifFromImage
 * otherwise. The fields min and max hold the range in whole seconds and are kept in step between
 * the RangeBar and two edit fields. The play seek bar works in milliseconds. A Handler tick every
 * 400 ms moves the seek bar and pauses playback at max. When the next screen returns, this one
 * sets RESULT_OK and closes.
 */
package com.norbenex.videotogif;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.appyvet.rangebar.RangeBar;
import com.norbenex.videotogif.asynctack.AsyncTaskConvertToGif;

import java.io.IOException;

public class ActivityCutVideo extends AppCompatActivity implements View.OnClickListener, RangeBar.OnRangeBarChangeListener {
    private String uri;
    private VideoView videoView;
    private ImageView imPlay;
    private RangeBar sbCutVideo;
    private EditText edtMin, edtMax;
    private TextView tvDru;
    private int min, max, dru, progress;
    private Handler handler;
    private boolean flagMotion;
    private SeekBar sbPlayVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_video);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            uri = intent.getStringExtra("uri_video");
            flagMotion = intent.getBooleanExtra(ActivityHome.KEY_MOTION, false);
            handler = new Handler();
            findViews();
        }
    }

    private void findViews() {
        // The duration comes back as a millisecond string. max truncates it to whole seconds, so
        // 12750 ms gives 12. dru keeps that full length fixed while max follows the range.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, Uri.parse(uri));
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        max = (int) (Long.parseLong(time) / 1000);
        dru = max;
        imPlay = (ImageView) findViewById(R.id.im_play);
        imPlay.setOnClickListener(this);
        TextView tvApply = (TextView) findViewById(R.id.tv_apply);
        tvApply.setOnClickListener(this);

        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse(uri));

        // At start the position is 0, so playback begins unless the video is shorter than one
        // second, which makes max 0.
        playVideo();

        sbCutVideo = (RangeBar) findViewById(R.id.sb_cut_video);
        // The range bar ticks run from 0 to the length in seconds, and the code treats pin indices
        // directly as seconds.
        sbCutVideo.setTickEnd(max);
        sbCutVideo.setOnRangeBarChangeListener(this);

        edtMin = (EditText) findViewById(R.id.edt_min);
        edtMax = (EditText) findViewById(R.id.edt_max);

        setTextForEdt(edtMin, min);
        setTextForEdt(edtMax, max);

        tvDru = (TextView) findViewById(R.id.tv_dru);

        TextView tvChange = (TextView) findViewById(R.id.tv_change);
        tvChange.setOnClickListener(this);

        sbPlayVideo = (SeekBar) findViewById(R.id.sb_play_video);
        // The play seek bar spans the full duration in milliseconds, unlike the range, which is in
        // seconds.
        sbPlayVideo.setMax((int) Long.parseLong(time));
        sbPlayVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ActivityCutVideo.this.progress = progress;
                // Shows the seek position in whole seconds.
                tvDru.setText("" + progress / 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A drop past the range end snaps back to the video's position, and a drop before
                // the start moves the bar and the video to min. For example, with min 2 a drop at
                // 1500 ms goes to 2000.
                if (progress > max * 1000) {
                    setProgressSeekBar(videoView.getCurrentPosition());
                } else if (progress < min * 1000) {
                    setProgressSeekBar(min * 1000);
                    videoView.seekTo(min * 1000);
                } else {
                    videoView.seekTo(progress);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_play:
                if (videoView.isPlaying()) {
                    pauseVideo();
                } else {
                    playVideo();
                }
                break;
            case R.id.tv_change:
                // These locals shadow the fields. The fields change only in onRangeChangeListener.
                long min = parseSeconds(edtMin);
                long max = parseSeconds(edtMax);
                // A bad start becomes 0 and a bad end becomes the full length. With dru 30, typing
                // 40 and 10 gives 0 to 10. Reversed values are swapped, and equal values widen to
                // one second: 5 and 5 give 5 to 6. Because min stays below dru, max + 1 never
                // passes dru.
                if (min < 0 || min >= dru) {
                    min = 0;
                }
                if (max <= 0 || max > dru) {
                    max = dru;
                }
                if (min > max) {
                    long a = max;
                    max = min;
                    min = a;
                } else if (max == min) {
                    max += 1;
                }
                sbCutVideo.setRangePinsByValue((int) min, (int) max);
                break;
            default:
                // The only other clickable view is the apply button, which starts the extraction.
                cutVideo();
                break;
        }
    }

    private void cutVideo() {
        pauseVideo();
        // This local shadows the field and is the chosen length in seconds. Only 20 or less is
        // extracted.
        int dru = max - min;
        if (dru <= 20) {
            // Start and duration are passed to ffmpeg as H:M:S
            String commands[] = {
                    "ffmpeg",
                    "-y",
                    "-i",
                    uri,
                    "-strict",
                    "experimental",
                    "-an",
                    "-r",
                    "10",
                    "-ss",
                    (min / 3600) + ":" + (min % 3600 / 60) + ":" + (min % 60),
                    "-t",
                    (dru / 3600) + ":" + (dru / 60) + ":" + (dru % 60),
                    ActivityHome.PATH_INPUT + ActivityHome.NAME_IMAGE
            };
            new AsyncTaskConvertToGif(this) {
                @Override
                protected void onPostExecute(Integer integer) {
                    super.onPostExecute(integer);
                    Intent intent;
                    // KEY_MOTION, read once in onCreate, picks the screen that takes the extracted
                    // frames.
                    if (flagMotion) {
                        intent = new Intent(ActivityCutVideo.this, ActivityPaint.class);
                    } else {
                        intent = new Intent(ActivityCutVideo.this, ActivityCreateGifFromImage.class);
                    }
                    startActivityForResult(intent, ActivityHome.RESULT_ACTIVITY);
                }
            }.execute(commands);
        } else {
            Toast.makeText(this, "The maximum time is 20 seconds.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the next screen, even a cancel, closes this one with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
        // If the video position falls outside the new range, it is moved to the nearest edge, the
        // seek bar follows and playback pauses. The edit fields are then refreshed.
        this.min = leftPinIndex;
        this.max = rightPinIndex;
        if (videoView.getCurrentPosition() < min * 1000) {
            videoView.seekTo(min * 1000);
            setProgressSeekBar(min * 1000);
            pauseVideo();
        } else if (videoView.getCurrentPosition() > max * 1000) {
            videoView.seekTo(max * 1000);
            setProgressSeekBar(max * 1000);
            pauseVideo();
        }
        setTextForEdt(edtMin, min);
        setTextForEdt(edtMax, max);
    }

    private void playVideo() {
        // Playback starts only before the range end. With max 10 and the position at 10400 ms, 10
        // > 10 is false and nothing starts.
        if (max > videoView.getCurrentPosition() / 1000) {
            imPlay.setImageResource(R.drawable.ic_pause_gif);
            videoView.start();
            handler.postDelayed(runnable, 400);
        }
    }

    private void pauseVideo() {
        imPlay.setImageResource(R.drawable.ic_play_gif);
        videoView.pause();
        // Removing the pending tick stops the seek bar updates until the next play.
        handler.removeCallbacks(runnable);
    }

    private void setProgressSeekBar(int value) {
        sbPlayVideo.setProgress(value);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Because the repost follows pauseVideo, a tick that pauses at max still schedules the
            // next one. That keeps the loop running and the seek bar following the video position.
            if (videoView.getCurrentPosition() >= max * 1000) {
                pauseVideo();
            }
            setProgressSeekBar(videoView.getCurrentPosition());
            handler.postDelayed(this, 400);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so the runnable does not use the VideoView after the screen is
        // destroyed.
        handler.removeCallbacks(runnable);
    }

    private void setTextForEdt(EditText edt, int value) {
        edt.setText("" + value);
    }

    /**
     * A blank field, or one too long for a number, gives -1, which is out of range.
     */
    private long parseSeconds(EditText edt) {
        try {
            // A typed negative value such as -3 parses here and is caught by the range checks in
            // onClick.
            return Long.parseLong(edt.getText().toString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

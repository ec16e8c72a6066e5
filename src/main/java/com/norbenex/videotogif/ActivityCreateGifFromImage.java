/*
 * Plays the frames stored in ActivityHome.PATH_INPUT as a looping preview and encodes them into a
 * GIF with ffmpeg. A Handler loop shows one file every timer milliseconds and advances
 * countRunImage, wrapping at the end of the list. It also pushes the next index to the play
 * fragment's seek bar. Pager fragments can read and change timer and read the file list through
 * the public getters and setters. Saving stops the preview, runs AsyncTaskConvertToGif, refreshes
 * the gallery, clears the input frames, sets RESULT_OK and closes. Leaving without saving goes
 * through the save dialog.
 */
package com.norbenex.videotogif;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenex.videotogif.adapter.AdapterPagerCreateGif;
import com.norbenex.videotogif.asynctack.AsyncTaskConvertToGif;
import com.norbenex.videotogif.custom.DialogSaveGif;
import com.norbenex.videotogif.until.FileController;
import com.dorvevo.tabwithviewpager.TabIndicatorView;

import java.io.File;
import java.util.Arrays;

public class ActivityCreateGifFromImage extends AppCompatActivity implements View.OnClickListener {
    private ImageView mImPlayGif, mImPlay;
    private AdapterPagerCreateGif adapterPagerCreateGif;
    /**
     * Delay per preview frame in milliseconds, also used as the GIF frame rate on save: 200 ms
     * gives 1000 / 200 = 5 frames per second.
     */
    private int timer = 200;
    private Handler handler;
    private boolean play;
    private DialogSaveGif dialogSaveGif;
    private File listFile[];
    private int countRunImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_gif_image);
        // Frames are read once, at creation, from the input folder filled by the previous screen,
        // in name order (im001.png first), since listFiles gives no order.
        File file = new File(ActivityHome.PATH_INPUT);
        listFile = file.listFiles();
        if (listFile == null || listFile.length == 0) {
            finish();
            return;
        }
        Arrays.sort(listFile);
        findViews();
        initDialog();
        config();
    }

    private void initDialog() {
        // YES saves and NO closes. Any other status leaves the screen as it is, with the dialog
        // dismissed by its own code.
        dialogSaveGif = new DialogSaveGif(this, R.style.Theme_Dialog, new DialogSaveGif.DialogCallBack() {
            @Override
            public void callBack(int status) {
                switch (status) {
                    case DialogSaveGif.YES:
                        saveGif();
                        break;
                    case DialogSaveGif.NO:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }, getResources().getString(R.string.save_gif));
    }

    private void config() {
        handler = new Handler();
        // play starts false, so setImagePlay(false) flips it to true and the preview begins at
        // once. The handler must exist first because playing posts to it.
        setImagePlay(false);
    }

    private void findViews() {
        ImageView mImBack = (ImageView) findViewById(R.id.im_back);
        TextView mTvSave = (TextView) findViewById(R.id.tv_save);
        mImPlayGif = (ImageView) findViewById(R.id.im_play_gif);
        mImPlay = (ImageView) findViewById(R.id.im_play);
        mImBack.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mImPlay.setOnClickListener(this);
        ViewPager mVpGifEdit = (ViewPager) findViewById(R.id.vpGifEdit);
        TabIndicatorView mTabViewPager = (TabIndicatorView) findViewById(R.id.tab_view_pager);
        adapterPagerCreateGif = new AdapterPagerCreateGif(getSupportFragmentManager());
        mVpGifEdit.setAdapter(adapterPagerCreateGif);
        mTabViewPager.setArrIcon(adapterPagerCreateGif.getIdIcon());
        mTabViewPager.setViewPager(mVpGifEdit);
    }


    public void setImagePlay(boolean stop) {
        // stop = true always ends in pause, while stop = false toggles. For example, playing plus
        // stop = false gives play = false and a pause.
        play = !stop && !play;
        if (play) {
            mImPlay.setImageResource(R.drawable.ic_pause_gif);
            handler.postDelayed(runnable, timer);
        } else {
            mImPlay.setImageResource(R.drawable.ic_play_gif);
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                onBackPressed();
                break;
            case R.id.tv_save:
                saveGif();
                break;
            case R.id.im_play:
                setImagePlay(false);
                break;
            default:
                break;
        }
    }

    private void saveGif() {
        // The preview is stopped before encoding so the loop is not changing views while the task
        // runs.
        setImagePlay(true);
        final String pathOutput = ActivityHome.PATH + "my_gif_" + System.currentTimeMillis() + ".gif";
        // The frame rate is truncated to an int. For example, timer 300 gives 1000 / 300 = 3.33,
        // and ffmpeg gets 3.
        String commands[] = {"ffmpeg", "-f", "image2", "-framerate", "" + (int) (1000.0f / timer), "-i", ActivityHome.PATH_INPUT + ActivityHome.NAME_IMAGE, pathOutput};
        new AsyncTaskConvertToGif(this) {
            @Override
            protected void onPostExecute(Integer integer) {
                // Runs after the task ends, whatever integer it returns. It registers the new file
                // with the gallery, empties the input folder and closes with RESULT_OK.
                super.onPostExecute(integer);
                FileController.refreshGallery(ActivityCreateGifFromImage.this, pathOutput);
                FileController.clearImageInput(ActivityHome.PATH_INPUT);
                setResult(RESULT_OK);
                finish();
            }
        }.execute(commands);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick shows frame countRunImage, reschedules itself and advances the index. With
            // 3 files it shows 0, 1, 2, 0 and so on until removeCallbacks stops it.
            setImageWithPost(countRunImage);
            handler.postDelayed(runnable, timer);
            countRunImage++;
            if (countRunImage == listFile.length) {
                countRunImage = 0;
            }
            // The seek bar receives the index of the next frame, not the one just shown.
            adapterPagerCreateGif.getFragmentPlay().setValueSeeBak(countRunImage);
        }
    };

    public void setImageWithPost(int pos) {
        // Setting countRunImage lets the running loop continue from pos. pos must lie in 0 to
        // listFile.length - 1.
        countRunImage = pos;
        mImPlayGif.setImageURI(Uri.fromFile(listFile[pos]));
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly. The dialog's YES saves and NO finishes.
        dialogSaveGif.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Pending ticks are removed so the runnable does not touch views after the screen is
            // destroyed.
            handler.removeCallbacks(runnable);
        }
        // Input frames are cleared even when the screen closes without saving, but not when it is
        // only recreated, as on a rotation.
        if (isFinishing()) {
            FileController.clearImageInput(ActivityHome.PATH_INPUT);
        }
    }

    public int getTimer() {
        return timer;
    }

    /**
     * A new delay takes effect at the next post of the running loop and sets the frame rate of a
     * later save.
     */
    public void setTimer(int timer) {
        this.timer = timer;
    }

    public File[] getListFile() {
        return listFile;
    }
}

/*
 * Shows the saved GIFs in a grid and starts each way of making a new one: picking a video, picking
 * images, motion mode on a video, or recording a clip with the camera app. onCreate builds the
 * working folders under external storage into the static PATH fields, which other screens read,
 * and empties the frame folder before loading the grid on a background task. Every child screen is
 * started for a result. A RESULT_OK reloads the grid after a short delay, except a camera result,
 * which ffmpeg first splits into frames in PATH_INPUT before the image-based GIF screen opens.
 */
package com.norbenex.videotogif;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norbenex.videotogif.adapter.AdapterGridView;
import com.norbenex.videotogif.asynctack.AsyncTaskConvertToGif;
import com.norbenex.videotogif.asynctack.AsyncTaskLoadImage;
import com.norbenex.videotogif.item.RowImage;
import com.norbenex.videotogif.until.FileController;
import com.lib.rose.hope.comon.ConnectionNet;

import java.io.File;
import java.util.ArrayList;

public class ActivityHome extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * These paths stay empty until onCreate sets them, so screens that read them, such as
     * ActivityPaint with PATH_INPUT, rely on this activity having been created first.
     */
    public static String PATH = "";
    public static String PATH_READ_VIDEO = "";
    public static String PATH_INPUT = "";
    /**
     * Numbered output pattern for ffmpeg's image sequence; the frames it names are written into
     * PATH_INPUT.
     */
    public static String NAME_IMAGE = "im%003d.png";
    /**
     * Request code for the camera app only; every other child screen uses RESULT_ACTIVITY, and
     * onActivityResult tells the two apart by this value.
     */
    public static final int REQUEST_VIDEO_CAPTURED = 1;
    public static final int RESULT_ACTIVITY = 0;
    /**
     * Extra set to true when the video chooser is opened for motion mode rather than plain
     * conversion.
     */
    public static final String KEY_MOTION = "key_motion";
    private static final String KEY_PATH_VIDEO_RECORDER = "key_path_video_recorder";
    private GridView gvGif;
    private AdapterGridView adapterGridView;
    private ArrayList<RowImage> arrImageGif;
    private RelativeLayout rlChoose;
    private LinearLayout llChoose;
    private String pathVideoRecorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ConnectionNet.runSer(this);
        // The folder name comes from a string resource, giving "<external
        // storage>/<folder_save>/". The hidden ".video" subfolder holds recorded clips and "input"
        // holds extracted frames.
        PATH = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder_save) + "/";
        PATH_READ_VIDEO = PATH + ".video/";
        PATH_INPUT = PATH + "input/";
        FileController.createFile(PATH_READ_VIDEO);
        FileController.createFile(PATH_INPUT);
        // Frames left from an earlier session are removed on every create, so the next conversion
        // starts with an empty frame folder.
        FileController.clearImageInput(PATH_INPUT);
        // A recreation while the camera app is open keeps its clip and the path it is written to.
        if (savedInstanceState == null) {
            FileController.clearImageInput(PATH_READ_VIDEO);
        } else {
            pathVideoRecorder = savedInstanceState.getString(KEY_PATH_VIDEO_RECORDER);
        }
        initView();
        readImageGif();
    }

    /**
     * Runs AsyncTaskLoadImage and applies its list in the callback. The first call creates the
     * list and adapter; later calls refill the same list in place and notify the adapter, so the
     * grid keeps one adapter. The empty-state text shows only when the list has zero items.
     */
    private void readImageGif() {
        new AsyncTaskLoadImage(this, new AsyncTaskLoadImage.ITFLoadImageCallBack() {
            @Override
            public void callBack(ArrayList<RowImage> arr) {
                // arrImageGif also serves as the flag that the adapter is already set. Copying arr
                // keeps the adapter's list separate from the list the task handed over.
                if (arrImageGif == null) {
                    arrImageGif = new ArrayList<>(arr);
                    adapterGridView = new AdapterGridView(ActivityHome.this, R.layout.row_image, arrImageGif);
                    gvGif.setAdapter(adapterGridView);
                } else {
                    arrImageGif.clear();
                    arrImageGif.addAll(arr);
                    adapterGridView.notifyDataSetChanged();
                }
                if (arr.size() == 0) {
                    findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_empty).setVisibility(View.GONE);
                }
            }
        }).execute();
    }


    /**
     * Every control, including the backdrop rlChoose and the panel llChoose, sends its taps to
     * onClick.
     */
    private void initView() {
        gvGif = (GridView) findViewById(R.id.gv_gif);
        gvGif.setOnItemClickListener(this);
        FloatingActionButton btnAdd = (FloatingActionButton) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        rlChoose = (RelativeLayout) findViewById(R.id.rl_choose);
        rlChoose.setOnClickListener(this);
        llChoose = (LinearLayout) findViewById(R.id.ll_choose);
        llChoose.setOnClickListener(this);
        ImageView imFilm = (ImageView) findViewById(R.id.im_video);
        imFilm.setOnClickListener(this);
        ImageView imImage = (ImageView) findViewById(R.id.im_image);
        imImage.setOnClickListener(this);
        ImageView imRecorder = (ImageView) findViewById(R.id.im_camera);
        imRecorder.setOnClickListener(this);
        ImageView imMotion = (ImageView) findViewById(R.id.im_motion);
        imMotion.setOnClickListener(this);
        findViewById(R.id.im_info).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ActivityHome.this, ActivityShowGif.class);
        // position indexes arrImageGif, the same list the adapter displays, so the tapped row's
        // uri is the one passed on.
        intent.putExtra(ActivityShowGif.KEY_URI_SHOW_GIF, arrImageGif.get(position).getUri());
        startActivityForResult(intent, RESULT_ACTIVITY);
    }

    @Override
    public void onClick(View v) {
        // Taps on the add button, backdrop or panel match no case and only toggle the panel below;
        // a choice starts its screen and then closes the panel.
        switch (v.getId()) {
            case R.id.im_video:
                Intent intentVideo = new Intent(this, ActivityChooseVideo.class);
                startActivityForResult(intentVideo, RESULT_ACTIVITY);
                break;
            case R.id.im_image:
                Intent intentImage = new Intent(this, ActivityChooseImage.class);
                startActivityForResult(intentImage, RESULT_ACTIVITY);
                break;
            case R.id.im_camera:
                recordVideo();
                break;
            case R.id.im_info:
                privacyPolicy("https://privacy.example/privacy-policy/");
                break;
            case R.id.im_motion:
                // Same chooser as im_video, but marked with KEY_MOTION so it can run the motion
                // flow.
                Intent intentVideoMotion = new Intent(this, ActivityChooseVideo.class);
                intentVideoMotion.putExtra(KEY_MOTION, true);
                startActivityForResult(intentVideoMotion, RESULT_ACTIVITY);
                break;
        }
        showSlidingMenu();
    }

    private void privacyPolicy(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * From GONE the panel becomes visible and slides in. Otherwise it slides out and is hidden
     * only in onAnimationEnd, so the exit animation plays before the backdrop disappears.
     */
    private void showSlidingMenu() {
        if (rlChoose.getVisibility() == View.GONE) {
            rlChoose.setVisibility(View.VISIBLE);
            llChoose.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_show_layout_to_bottom));
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_hide_layout_to_bottom);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rlChoose.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            llChoose.startAnimation(animation);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open panel first; only when the panel is closed does back leave the
        // activity.
        if (rlChoose.getVisibility() == View.VISIBLE) {
            showSlidingMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing, not even the grid.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_VIDEO_CAPTURED) {
                // ffmpeg reads the recorded clip, rotates it 90 degrees clockwise with
                // transpose=1, samples 10 frames per second and writes numbered PNGs into
                // PATH_INPUT, with -y overwriting existing files. An 8-second clip yields about 80
                // frames.
                String[] command = new String[]{"ffmpeg", "-y", "-i", pathVideoRecorder, "-vf", "transpose=1", "-r", "10", PATH_INPUT + NAME_IMAGE};
                new AsyncTaskConvertToGif(this) {
                    @Override
                    protected void onPostExecute(Integer integer) {
                        super.onPostExecute(integer);
                        // The clip folder is emptied after conversion, before the image-based GIF
                        // screen opens to build from the frames.
                        FileController.clearImageInput(PATH_READ_VIDEO);
                        Intent intent = new Intent(ActivityHome.this, ActivityCreateGifFromImage.class);
                        startActivityForResult(intent, RESULT_ACTIVITY);
                    }
                }.execute(command);
            } else {
                // The grid reloads 600 ms after the result arrives rather than at once; the
                // runnable removes itself from the handler when it runs.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        readImageGif();
                        handler.removeCallbacks(this);
                    }
                }, 600);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the recording path so a recreation while the camera app is open still knows where
        // the clip is written.
        outState.putString(KEY_PATH_VIDEO_RECORDER, pathVideoRecorder);
    }

    private void recordVideo() {
        // The path is kept in a field, and in the saved state, because onActivityResult needs it
        // for the ffmpeg input. The timestamp gives each recording a distinct name.
        pathVideoRecorder = PATH_READ_VIDEO + System.currentTimeMillis() + ".mp4";
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pathVideoRecorder)));
        // Caps recording at 8 seconds; a video quality of 1 asks the camera app for high quality.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 8);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, REQUEST_VIDEO_CAPTURED);
    }
}

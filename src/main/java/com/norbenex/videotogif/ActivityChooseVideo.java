/*
 * Shows the device's videos in a grid, newest first, using the list from ReadGallery. A tap sends
 * the chosen video's path to ActivityCutVideo, along with the motion flag this screen was started
 * with. The cut screen is started for a result, and its return ends this screen as well.
 */
package com.norbenex.videotogif;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norbenex.videotogif.adapter.AdapterGridView;
import com.norbenex.videotogif.item.RowImage;
import com.norbenex.videotogif.until.ReadGallery;

import java.util.ArrayList;

/**
 * Lists the device's videos; a tap opens the chosen one in ActivityCutVideo, passing key_motion on.
 */
public class ActivityChooseVideo extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Holds the rows given to the adapter; a tapped grid position indexes this list directly, so
     * both must stay the same list.
     */
    private ArrayList<RowImage> arrVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        arrVideo = ReadGallery.arrVideoLocal(this);
        GridView gvShowMedia = (GridView) findViewById(R.id.gv_image);
        gvShowMedia.setAdapter(new AdapterGridView(this, R.layout.row_image, arrVideo));
        gvShowMedia.setOnItemClickListener(this);
        findViewById(R.id.im_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ActivityCutVideo.class);
        intent.putExtra("uri_video", arrVideo.get(position).getUri());
        // The flag is copied from this screen's own intent, and is false when the caller set none.
        intent.putExtra(ActivityHome.KEY_MOTION, getIntent().getBooleanExtra(ActivityHome.KEY_MOTION, false));
        // Started for a result so that onActivityResult runs when the cut screen returns, whatever
        // code it sends.
        startActivityForResult(intent, ActivityHome.RESULT_ACTIVITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the next screen closes this one with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}

/*
 * Plays one saved GIF full screen over a twice-blurred still of it, and offers sharing and
 * deletion. The file path arrives as a string extra from ActivityHome. Share targets open from a
 * slide-up panel. Delete asks for confirmation through DialogSaveGif before removing the file
 * through FileController and returning RESULT_OK.
 */
package com.norbenex.videotogif;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norbenex.videotogif.custom.DialogSaveGif;
import com.norbenex.videotogif.until.FileController;
import com.norbenex.videotogif.until.OtherUntil;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class ActivityShowGif extends AppCompatActivity implements View.OnClickListener {
    public static final String KEY_URI_SHOW_GIF = "key_uri_show_gif";
    private String uri;
    private ImageView imShowGif;
    private RelativeLayout rlShare;
    private LinearLayout llShare;
    private DialogSaveGif dialogSaveGif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent there is no path to show, so the screen closes before any layout is
        // set.
        if (intent == null) {
            finish();
        } else {
            // uri holds a file path string: Glide and GifDrawable load it, and the delete step
            // wraps it in a File.
            uri = intent.getStringExtra(KEY_URI_SHOW_GIF);
            setContentView(R.layout.activity_show_gif);
            findViews();
            setShowGif();
            initDialog();
        }
    }


    private void initDialog() {
        // The dialog is built once per screen and shown again on each delete tap; its message is
        // the del_gif string.
        dialogSaveGif = new DialogSaveGif(ActivityShowGif.this, R.style.Theme_Dialog, new DialogSaveGif.DialogCallBack() {
            @Override
            public void callBack(int status) {
                // YES deletes the file and returns RESULT_OK, which makes ActivityHome reload
                // its grid. NO closes with no result, so the grid is not reloaded. Other
                // statuses are ignored.
                switch (status) {
                    case DialogSaveGif.YES:
                        FileController.deleteFileFromMediaStore(getContentResolver(), new File(uri));
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case DialogSaveGif.NO:
                        finish();
                        break;
                }
            }
        }, getResources().getString(R.string.del_gif));
    }

    private void findViews() {
        imShowGif = (ImageView) findViewById(R.id.im_show_gif);
        ImageView imShare = (ImageView) findViewById(R.id.im_share);
        ImageView imDel = (ImageView) findViewById(R.id.im_del);
        imShare.setOnClickListener(this);
        imDel.setOnClickListener(this);
        final ImageView imBg = (ImageView) findViewById(R.id.im_bg);
        // Glide decodes the file as a still bitmap off the main thread. blurImage runs twice, the
        // second pass on the first pass's output, which gives the background a stronger blur.
        Glide.with(this).load(uri).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Bitmap bitmap = OtherUntil.blurImage(ActivityShowGif.this, resource);
                imBg.setImageBitmap(OtherUntil.blurImage(ActivityShowGif.this, bitmap));
            }
        });
        rlShare = (RelativeLayout) findViewById(R.id.rl_share);
        llShare = (LinearLayout) findViewById(R.id.ll_share);
        rlShare.setOnClickListener(this);
        llShare.setOnClickListener(this);
        ImageView imInstagram = (ImageView) findViewById(R.id.im_instagram);
        imInstagram.setOnClickListener(this);

        ImageView imFace = (ImageView) findViewById(R.id.im_face);
        imFace.setOnClickListener(this);
        ImageView imMore = (ImageView) findViewById(R.id.im_more);
        imMore.setOnClickListener(this);
    }

    /**
     * Decodes the file into an animated drawable; if reading fails the exception is only logged
     * and the main image view stays empty.
     */
    private void setShowGif() {
        try {
            GifDrawable gifFromFile = new GifDrawable(uri);
            imShowGif.setImageDrawable(gifFromFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each share target calls its OtherUntil helper and then slides the panel away; taps on
        // the backdrop or panel fall to default and also close it.
        switch (v.getId()) {
            case R.id.im_share:
                // The backdrop appears at once and the panel slides in, while hiding waits for the
                // exit animation in hideLayoutShare.
                rlShare.setVisibility(View.VISIBLE);
                llShare.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_show_layout_to_bottom));
                break;
            case R.id.im_del:
                dialogSaveGif.show();
                break;
            case R.id.im_instagram:
                OtherUntil.shareImageInstagram(this, uri);
                hideLayoutShare();
                break;
            case R.id.im_face:
                OtherUntil.shareImageFacebook(this, uri);
                hideLayoutShare();
                break;
            case R.id.im_more:
                OtherUntil.shareImageFunction(this, uri);
                hideLayoutShare();
                break;
            default:
                hideLayoutShare();
                break;
        }
    }

    /**
     * The backdrop is hidden only in onAnimationEnd, so the slide-out is seen before it
     * disappears.
     */
    private void hideLayoutShare() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_hide_layout_to_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlShare.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        llShare.startAnimation(animation);
    }
}

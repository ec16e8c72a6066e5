/*
 * Lets the user paint white strokes over the first extracted frame, then hands the painting,
 * scaled to the frame's size, plus the frame and the frame folder to AsynTaskMotion. The drawing
 * view is sized to the frame's aspect ratio on screen. The done button captures the view as a
 * bitmap, and when the task finishes the image-based GIF screen opens and this one closes.
 */
package com.norbenex.videotogif;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenex.videotogif.asynctack.AsynTaskMotion;

import java.io.File;
import java.util.Arrays;

import me.panavtec.drawableview.DrawableView;
import me.panavtec.drawableview.DrawableViewConfig;

public class ActivityPaint extends AppCompatActivity implements View.OnClickListener {

    private DrawableViewConfig config = new DrawableViewConfig();
    /**
     * Starts at 20; onClick keeps it between 10 and 60 in steps of 10.
     */
    private int stroke = 20;
    private DrawableView paintClear;
    private File file;
    private Bitmap bmImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint);
        initView();
    }

    private void initView() {
        file = new File(ActivityHome.PATH_INPUT);
        // PATH_INPUT must contain at least one file. The first frame by name (im001.png) becomes
        // the base image; listFiles gives no order.
        File[] listFile = file.listFiles();
        Arrays.sort(listFile);
        bmImage = BitmapFactory.decodeFile(listFile[0].getPath());
        TextView tvDone = (TextView) findViewById(R.id.tv_done);
        tvDone.setOnClickListener(this);
        ImageView imShow = (ImageView) findViewById(R.id.im_view);
        imShow.setImageBitmap(bmImage);
        paintClear = (DrawableView) findViewById(R.id.im_paint);
        // w is the screen width minus the padding on both sides, and the height keeps the frame's
        // ratio: a 640x360 frame on a 1000-pixel width gives 1000*360/640 = 562 after integer
        // division. Multiplying before dividing keeps the integer result from losing precision.
        int w = (int) (getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.padding_image_show) * 2);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) paintClear.getLayoutParams();
        params.height = bmImage.getHeight() * w / bmImage.getWidth();
        paintClear.setLayoutParams(params);
        config.setStrokeColor(Color.WHITE);
        config.setShowCanvasBounds(true);
        config.setStrokeWidth(stroke);
        config.setMinZoom(1.0f);
        config.setMaxZoom(3.0f);
        // The drawing canvas is a fixed 1920x1080 whatever the frame size is.
        config.setCanvasHeight(1080);
        config.setCanvasWidth(1920);
        paintClear.setConfig(config);
        Button btnUp = (Button) findViewById(R.id.btn_up);
        btnUp.setOnClickListener(this);
        Button btnDown = (Button) findViewById(R.id.btn_down);
        btnDown.setOnClickListener(this);
        Button btnUndo = (Button) findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from a started screen closes this one with RESULT_OK, whatever the child
        // returned.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_up:
                // Up steps 20, 30, and so on to 60 and then stops; down stops at 10.
                if (stroke < 60) {
                    stroke += 10;
                    config.setStrokeWidth(stroke);
                }
                break;
            case R.id.btn_down:
                if (stroke > 10) {
                    stroke -= 10;
                    config.setStrokeWidth(stroke);
                }
                break;
            case R.id.btn_undo:
                paintClear.undo();
                break;
            // Any other click, which in this wiring is only tv_done, starts the processing.
            default:
                action();
                break;
        }
    }

    private void action() {
        // The view is captured at its on-screen size and then scaled to the frame's exact width
        // and height, so the painting and the frame match pixel for pixel.
        Bitmap bitmap = Bitmap.createScaledBitmap(getBitmapFromView(paintClear), bmImage.getWidth(), bmImage.getHeight(), true);
        new AsynTaskMotion(this, bitmap, bmImage, file) {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                startActivity(new Intent(ActivityPaint.this, ActivityCreateGifFromImage.class));
                finish();
            }
        }.execute();
        // The drawing view is hidden as soon as the task is started.
        paintClear.setVisibility(View.GONE);
    }

    /**
     * Draws the view into a new ARGB bitmap of its current size. The view must already be laid
     * out, because a zero width or height makes createBitmap throw.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}

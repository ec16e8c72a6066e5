/*
 * Turns the images the user picked into PNG frames in PATH_INPUT, one file per image, in list
 * order. This runs on a background thread behind a dialog the user cannot cancel. The dialog is
 * shown before the work starts and closed when it ends.
 */
package com.norbenex.videotogif.asynctack;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.norbenex.videotogif.ActivityHome;
import com.norbenex.videotogif.item.RowImage;
import com.norbenex.videotogif.until.FileController;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Writes the chosen images, in their order, as the PNG frames that ffmpeg reads from PATH_INPUT.
 */
public class AsynTaskLosslessImage extends AsyncTask<Void, Void, Void> {

    private ProgressDialog progressDialog;
    private ArrayList<RowImage> arrImageChoose;

    public AsynTaskLosslessImage(Context mContext, ArrayList<RowImage> arrImageChoose) {
        this.arrImageChoose = arrImageChoose;

        // The dialog is built here rather than in onPreExecute, so the task needs a context that
        // can show dialogs.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Convert...");
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Both stay 0 until the first image is decoded, and every image after it is scaled to that
        // size.
        int width = 0, height = 0;
        for (int i = 0; i < arrImageChoose.size(); i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(arrImageChoose.get(i).getUri());
            // ffmpeg takes frames of one size, so every image is scaled to the first one's.
            if (i == 0) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
            // im001.png for the first image, as the NAME_IMAGE pattern reads it.
            String name = ActivityHome.NAME_IMAGE.replace("%003d", String.format(Locale.US, "%03d", i + 1));
            // For example, if the first pick is 32x32 and the second is 64x48, both files come out
            // 32x32. An existing frame with the same name is overwritten.
            FileController.saveFile(ActivityHome.PATH_INPUT + name, Bitmap.createScaledBitmap(bitmap, width, height, true));
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the main thread after every frame is written, so closing the dialog means the
        // input folder is complete.
        progressDialog.cancel();
    }
}

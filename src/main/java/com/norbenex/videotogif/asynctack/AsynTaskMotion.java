/*
 * Rewrites every image in a folder in the background while a non-cancelable progress dialog blocks
 * the screen. Each frame is combined with bitmapClear using DST_IN, then the first image, combined
 * with the same mask using DST_OUT, is drawn over it, and the result is saved over the frame's own
 * path. The dialog is shown in the constructor, so the task must be built on the UI thread.
 */
package com.norbenex.videotogif.asynctack;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.AsyncTask;

import com.norbenex.videotogif.until.BitmapController;
import com.norbenex.videotogif.until.FileController;

import java.io.File;

public class AsynTaskMotion extends AsyncTask<Void, Void, Void>{

	private ProgressDialog progressDialog;
	private Bitmap bitmapClear;
	private Bitmap bitmapImageFist;
	private File file;
	
	public AsynTaskMotion(Context mContext,Bitmap bitmapClear,Bitmap bitmapImageFist,File file) {
		this.bitmapClear=bitmapClear;
		this.bitmapImageFist=bitmapImageFist;
		this.file=file;
		
		progressDialog=new ProgressDialog(mContext);
		progressDialog.setMessage("Convert...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		// Walks the folder listing from its last entry down to index 0; the listing is fetched
		// again on each pass.
		for (int i = file.listFiles().length - 1; i >= 0; i--) {
			String path= file.listFiles()[i].getPath();
			Bitmap bitmapFile= BitmapFactory.decodeFile(path);
			
			Bitmap bmMotion= BitmapController.combineImages(bitmapFile, bitmapClear,PorterDuff.Mode.DST_IN);
			
			Canvas canvas = new Canvas(bmMotion);
			canvas.drawBitmap(BitmapController.combineImages(bitmapImageFist, bitmapClear,PorterDuff.Mode.DST_OUT), 0, 0, null);
				
			FileController.saveFile(path, bmMotion);

		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		
		super.onPostExecute(result);		
		// cancel closes the dialog shown in the constructor once all frames are saved.
		progressDialog.cancel();
	}
	
}

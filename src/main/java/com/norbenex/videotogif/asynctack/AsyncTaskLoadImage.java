/*
 * Reads the gallery list through ReadGallery.arrImageGif on a background thread, then hands the
 * list to the caller's callback on the main thread, where adapters can use it.
 */
package com.norbenex.videotogif.asynctack;

import android.content.Context;
import android.os.AsyncTask;

import com.norbenex.videotogif.item.RowImage;
import com.norbenex.videotogif.until.ReadGallery;

import java.util.ArrayList;

public class AsyncTaskLoadImage extends AsyncTask<Void, Void, ArrayList<RowImage>>{

	private ITFLoadImageCallBack  itfLoadImageCallBack;
	private Context mContext;
	
	public interface ITFLoadImageCallBack{
		void callBack(ArrayList<RowImage> arrRowImage);
	}
	
	public AsyncTaskLoadImage(Context context,ITFLoadImageCallBack itfLoadImageCallBack) {
		this.mContext=context;
		this.itfLoadImageCallBack=itfLoadImageCallBack;
	}
	
	@Override
	protected ArrayList<RowImage> doInBackground(Void... params) {
		return ReadGallery.arrImageGif(mContext);
	}

	@Override
	protected void onPostExecute(ArrayList<RowImage> result) {
		super.onPostExecute(result);
		
		// The result is passed on unchanged, whatever ReadGallery returned.
		itfLoadImageCallBack.callBack(result);
	}

	
}

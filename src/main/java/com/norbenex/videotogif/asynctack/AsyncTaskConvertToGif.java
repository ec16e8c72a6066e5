/*
 * Runs a command array through LoadJNI on a background thread while a modal progress dialog is
 * shown and a partial wake lock keeps the CPU running. The work folder is the app's private files
 * directory. The task returns 0 when the run finishes and 1 when it throws; onPostExecute here
 * only closes the dialog.
 */
package com.norbenex.videotogif.asynctack;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.netcompss.loader.LoadJNI;

public class AsyncTaskConvertToGif extends AsyncTask<String[], Void,Integer> {

	private Activity activity;
	private ProgressDialog progressDialog;

	public AsyncTaskConvertToGif(Activity activity) {
		this.activity = activity;

		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle(null);
		progressDialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.setMessage("Convert data. Please wait...");
		progressDialog.show();
	}
	
	@Override
	protected Integer doInBackground(String[]... params) {

		PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"VK_LOCK");
		wakeLock.acquire();
		
		String workFolder = activity.getApplicationContext().getFilesDir().getAbsolutePath();

		LoadJNI loadJNI = new LoadJNI();

		try {
			// Only the first array passed to execute is run; any further arrays are ignored.
			loadJNI.run(params[0], workFolder, activity.getApplicationContext());

		} catch (Throwable e) {
			e.printStackTrace();
			// 1 tells the caller that the run failed.
			return 1;
		} finally {
			// In finally, so the lock is released on both the success and the failure return.
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {

		super.onPostExecute(result);

		progressDialog.cancel();
	}
}

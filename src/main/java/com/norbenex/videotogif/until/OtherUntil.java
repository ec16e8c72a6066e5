/*
 * Static helpers for image effects and sharing. The share methods all build one ACTION_SEND intent
 * for a GIF file. They then either aim it at one app's package or show the system chooser.
 */
package com.norbenex.videotogif.until;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

public class OtherUntil {

    /**
     * A blurred copy: the bitmap shrunk to an eighth and stretched back with filtering.
     */
    public static Bitmap blurImage(Context context, Bitmap bitmap) {
        // Math.max keeps each side at least 1 pixel: a 5x100 bitmap shrinks to 1x12 and is
        // stretched back to 5x100.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    public static void shareImageInstagram(Activity activity, String path) {
        // The package name sends the share to that one app.
        shareImageApp(activity, path, "com.instagram.android");
    }

    public static void shareImageFacebook(Activity activity, String path) {
        shareImageApp(activity, path, "com.facebook.katana");
    }

    /**
     * Lets the user pick any app that takes the GIF.
     */
    public static void shareImageFunction(Activity activity, String path) {
        // Unlike shareImageApp, this shows a chooser and catches no exception.
        activity.startActivity(Intent.createChooser(intentShare(path), "Share GIF"));
    }

    private static void shareImageApp(Activity activity, String path, String pack) {
        Intent intent = intentShare(path);
        // With a package set, startActivity throws ActivityNotFoundException when that app is
        // missing, and the user sees a toast.
        intent.setPackage(pack);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "The app is not installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private static Intent intentShare(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/gif");
        // The file travels as a file: URI built from the path.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        return intent;
    }
}

/*
 * Builds lists of RowImage for the pickers and the home grid. Image and video lists come from the
 * media store and share one query helper. The GIF list comes from the app's output folder instead.
 * Every row starts unchosen.
 */
package com.norbenex.videotogif.until;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.norbenex.videotogif.ActivityHome;
import com.norbenex.videotogif.item.RowImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ReadGallery {

    public static ArrayList<RowImage> arrImageLocal(Context context) {
        return arrMediaLocal(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static ArrayList<RowImage> arrVideoLocal(Context context) {
        return arrMediaLocal(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * The file paths of the media store's rows, newest first.
     */
    private static ArrayList<RowImage> arrMediaLocal(Context context, Uri uri) {
        ArrayList<RowImage> arr = new ArrayList<>();
        // Only the DATA column is asked for, with newest rows first by DATE_ADDED.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // A null cursor gives an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is the only one requested; false marks the row as not chosen.
                arr.add(new RowImage(cursor.getString(0), false));
            }
            cursor.close();
        }
        return arr;
    }

    /**
     * The GIFs the app saved in ActivityHome.PATH, newest first.
     */
    public static ArrayList<RowImage> arrImageGif(Context context) {
        ArrayList<RowImage> arr = new ArrayList<>();
        // listFiles is null when the folder does not exist, and then the list is empty.
        File[] files = new File(ActivityHome.PATH).listFiles();
        if (files != null) {
            // Sorted by last-modified time, newest first, before filtering, so the output keeps
            // that order.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // The suffix check is case-sensitive, so a file ending in ".GIF" is left out.
                if (file.getName().endsWith(".gif")) {
                    arr.add(new RowImage(file.getPath(), false));
                }
            }
        }
        return arr;
    }
}

/*
 * Static helpers for the app's file work: making folders, emptying the frame folder, writing
 * bitmaps as PNG, and keeping the gallery in step with files that are added or removed.
 */
package com.norbenex.videotogif.until;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileController {

    public static void createFile(String folder) {
        // Creates any missing parent folders too; the result is not checked.
        new File(folder).mkdirs();
    }

    /**
     * Deletes the files in the folder; the folder itself stays.
     */
    public static void clearImageInput(String folder) {
        // listFiles returns null for a missing path or one that is not a folder, and then nothing
        // is deleted.
        File[] files = new File(folder).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Writes the bitmap as PNG, overwriting the file.
     */
    public static void saveFile(String path, Bitmap bitmap) {
        // The stream is closed by try-with-resources even when compress or the write fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // The failure is only printed, so callers cannot tell that the file is missing or
            // incomplete.
            e.printStackTrace();
        }
    }

    /**
     * Asks the media scanner to add the file to the gallery.
     */
    public static void refreshGallery(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /**
     * Removes the file's media-store row, then the file itself.
     */
    public static void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        // Matches the row whose DATA column equals the file's absolute path.
        contentResolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        file.delete();
    }
}

/*
 * Test helpers shared by the Robolectric tests. They provide a fake media store and a loop that
 * runs the main looper until background work has posted back. They also start the screen an
 * activity asked for, and build input with an ffmpeg process. A test calls start first, then
 * waitFor or next whenever the app hands work to other threads.
 */
package com.norbenex.videotogif;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests: the phone's media store, the main looper that background work
 * posts back to, the start of the next screen, and input made with ffmpeg.
 */
public class Host {

    /**
     * Registers the phone's media store, then starts the app at its home screen.
     */
    public static ActivityHome start() {
        // Registered under the "media" authority, so the app's MediaStore URIs reach
        // MediaProvider; its onCreate empties the rows.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        return Robolectric.setupActivity(ActivityHome.class);
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds; AsyncTasks and Glide
     * finish on their own threads and post back to it.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 60 s of real time.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Moves the looper clock on 20 ms, running any tasks that have become due, including
            // posted results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The real sleep gives background threads time to post.
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the activity starts another, then starts it as Android would.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // peek leaves the intent in place; the next line takes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the started screen is not of the expected class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the same intent, so the new screen gets its extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs Debian's ffmpeg, as the test's own input maker.
     */
    public static void ffmpeg(String... args) throws Exception {
        // -y overwrites files, only errors are logged, and the first argument after -i is a lavfi
        // filter graph.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i"));
        command.addAll(Arrays.asList(args));
        // The test fails unless ffmpeg exits with code 0.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    public static File[] frames() {
        File[] files = new File(ActivityHome.PATH_INPUT).listFiles();
        // Sorted by path, so im001.png comes first.
        Arrays.sort(files);
        return files;
    }

    /**
     * The phone's media store: rows are file paths, images and videos told apart by the asked URI.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so tests and the provider share it; a row's index is the id in the URIs that
         * call builds.
         */
        public static final List<String> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String row : rows) {
                // Video URIs list only .mp4 rows, and image URIs list all other rows.
                if (uri.getPath().contains("/video/") == row.endsWith(".mp4")) {
                    cursor.addRow(new Object[]{row});
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Removes the row equal to the first selection argument, the path that FileController
            // passes.
            return rows.remove(selectionArgs[0]) ? 1 : 0;
        }

        /**
         * scan_file: the file becomes a row, handed back as its content URI.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Any method name is treated as a scan; the path is appended as a new row.
            rows.add(arg);
            Bundle bundle = new Bundle();
            // The id is the new row's index, for example 0 for the first file.
            bundle.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + (rows.size() - 1)));
            return bundle;
        }

        @Override
        public boolean onCreate() {
            // Clears rows left from an earlier test when the provider is set up.
            rows.clear();
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}

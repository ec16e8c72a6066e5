/*
 * Stand-in for the ffmpeg loader library, which no registry here serves: it hands the same
 * command line to the machine's ffmpeg (Debian's package) in the work folder and waits for it.
 */
package com.netcompss.loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class LoadJNI {

    public void run(String[] args, String workFolder, Context context) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(args).directory(new File(workFolder))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (process.waitFor() != 0) {
            throw new IOException("ffmpeg failed: " + String.join(" ", args));
        }
    }
}

/*
 * Replacement for mobile-ffmpeg, which no registry serves here: it hands the same arguments on to
 * the ffmpeg program of the machine (Debian package ffmpeg).
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong executionIds = new AtomicLong();

    /**
     * Runs ffmpeg with the arguments on a thread of its own, then calls back on the main thread
     * with ffmpeg's exit status.
     */
    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long executionId = executionIds.incrementAndGet();
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        new Thread(() -> {
            int returnCode;
            try {
                returnCode = new ProcessBuilder(command)
                        .redirectInput(new File("/dev/null"))
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .redirectError(ProcessBuilder.Redirect.DISCARD)
                        .start().waitFor();
            } catch (Exception e) {
                // An ffmpeg program that cannot be started or waited for gives status 1.
                returnCode = 1;
            }
            int code = returnCode;
            new Handler(Looper.getMainLooper()).post(() -> callback.apply(executionId, code));
        }).start();
        return executionId;
    }
}

/*
 * Replacement for mobile-ffmpeg, which no registry serves here: it hands the same arguments on to
 * the ffmpeg program of the machine (Debian package ffmpeg).
 */
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}

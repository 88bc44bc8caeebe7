/*
 * Replacement for mobile-ffmpeg, which no registry serves here: it hands the same arguments on to
 * the ffmpeg program of the machine (Debian package ffmpeg).
 */
package com.arthenica.mobileffmpeg;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    /** ffmpeg's exit status when a signal stopped it. */
    public static final int RETURN_CODE_CANCEL = 255;
}

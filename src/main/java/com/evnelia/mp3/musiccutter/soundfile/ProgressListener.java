package com.evnelia.mp3.musiccutter.soundfile;

/**
 * Told how far a decode has come (a fraction) or how long a recording is (seconds). Returning
 * false stops the work.
 */
public interface ProgressListener {
    boolean onProgress(double progress);
}

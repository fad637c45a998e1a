/*
 * Runnable posted when no output path can be made for the WAV fallback file; it shows a path error
 * with an empty exception.
 */
package com.evnelia.mp3.musiccutter;

final class WavPathErrorTask implements Runnable {
    WavPathErrorTask(SaveAudioThread saveaudiothread) {
        worker = saveaudiothread;
    }

    @Override
    public void run() {
        RingdroidEditActivity.showPathError(worker.activity, new Exception());
    }

    final SaveAudioThread worker;
}

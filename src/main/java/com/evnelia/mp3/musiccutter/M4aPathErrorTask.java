/*
 * Runnable posted when no output path can be made for the M4A file; it shows a path error with an
 * empty exception.
 */
package com.evnelia.mp3.musiccutter;

final class M4aPathErrorTask implements Runnable {
    M4aPathErrorTask(SaveAudioThread saveaudiothread) {
        worker = saveaudiothread;
    }

    @Override
    public void run() {
        RingdroidEditActivity.showPathError(worker.activity, new Exception());
    }

    final SaveAudioThread worker;
}

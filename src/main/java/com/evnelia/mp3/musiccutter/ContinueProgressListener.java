/*
 * Progress listener that ignores the progress value and returns true on every call;
 * SaveAudioThread passes it to SoundFile.verify.
 */
package com.evnelia.mp3.musiccutter;

import com.evnelia.mp3.musiccutter.soundfile.ProgressListener;

final class ContinueProgressListener implements ProgressListener {
    ContinueProgressListener(SaveAudioThread saveaudiothread) {
        worker = saveaudiothread;
    }

    @Override
    public boolean onProgress(double progress) {
        return true;
    }

    final SaveAudioThread worker;
}

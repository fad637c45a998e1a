package com.evnelia.mp3.musiccutter;

/**
 * Posted after a save that passed verification. It hands over the title, the final path (M4A or
 * WAV fallback) and the unchanged flag value.
 */
final class SaveCompleteTask implements Runnable {
    SaveCompleteTask(SaveAudioThread saveaudiothread, CharSequence charsequence, String s, int i) {
        worker = saveaudiothread;
        title = charsequence;
        outputPath = s;
        flag = i;
    }

    @Override
    public void run() {
        RingdroidEditActivity.onSaveComplete(worker.activity, title, outputPath, flag);
    }

    private final int flag;
    private final String outputPath;
    private final CharSequence title;
    final SaveAudioThread worker;
}

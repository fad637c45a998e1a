package com.evnelia.mp3.musiccutter;

/**
 * Posted after a save that passed verification. It hands over the title, the final path (M4A or
 * WAV fallback) and the kind chosen in the save dialog.
 */
final class SaveCompleteTask implements Runnable {
    SaveCompleteTask(SaveAudioThread saveaudiothread, CharSequence title, String outputPath, int kind) {
        worker = saveaudiothread;
        this.title = title;
        this.outputPath = outputPath;
        this.kind = kind;
    }

    @Override
    public void run() {
        RingdroidEditActivity.onSaveComplete(worker.activity, title, outputPath, kind);
    }

    private final int kind;
    private final String outputPath;
    private final CharSequence title;
    final SaveAudioThread worker;
}

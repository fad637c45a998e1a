package com.evnelia.mp3.musiccutter;

/**
 * Copies the stored verification error message into the activity's status text view.
 */
final class ShowConvertErrorTextTask implements Runnable {
    ShowConvertErrorTextTask(SaveAudioThread saveaudiothread) {
        worker = saveaudiothread;
    }

    @Override
    public void run() {
        android.widget.TextView textview = worker.activity.statusText;
        String s = worker.activity.errorMessage;
        textview.setText(s);
    }

    final SaveAudioThread worker;
}

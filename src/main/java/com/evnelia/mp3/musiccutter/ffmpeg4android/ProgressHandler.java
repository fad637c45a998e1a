package com.evnelia.mp3.musiccutter.ffmpeg4android;

import android.os.Handler;
import android.os.Message;

import com.evnelia.mp3.musiccutter.R;

// Shows the seconds the command has run (message.what) while the progress dialog is open.
final class ProgressHandler extends Handler {
    final ProgressBarExample activity;

    ProgressHandler(ProgressBarExample activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.setMessage(activity.getString(R.string.ffmpeg_running, message.what));
            sendEmptyMessageDelayed(message.what + 1, 1000);
        }
    }
}

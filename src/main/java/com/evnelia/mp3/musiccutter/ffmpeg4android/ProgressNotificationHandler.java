/*
 * Each message re-posts itself a second later with what increased by one, so the notification
 * counts seconds upward. The chain stops at the first tick that finds the progress dialog gone or
 * closed.
 */
package com.evnelia.mp3.musiccutter.ffmpeg4android;

import android.os.Handler;
import android.os.Message;

import com.evnelia.mp3.musiccutter.R;

// Shows the seconds the command has run (message.what) in the notification while the dialog is open.
final class ProgressNotificationHandler extends Handler {
    final ProgressBarWithNotificationExample activity;

    ProgressNotificationHandler(ProgressBarWithNotificationExample activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            // A zero range with indeterminate set to true shows a moving bar rather than a
            // fraction.
            activity.notificationBuilder.setContentText(activity.getString(R.string.ffmpeg_running, message.what))
                    .setProgress(0, 0, true);
            // Posting under the current counter replaces this run's notification instead of adding
            // another.
            activity.notificationManager.notify(ProgressBarWithNotificationExample.notificationCounter,
                    activity.notificationBuilder.build());
            sendEmptyMessageDelayed(message.what + 1, 1000);
        }
    }
}

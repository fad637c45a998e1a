/*
 * Runs one transcoding with a notification: it gets the NotificationManager, creates the channel
 * on Android O and later, builds the notification and gives it a new id. It then shows the
 * progress dialog, starts the one-second ticker and runs the activity's command on a new thread.
 * The handler and the return-code runnable reuse the builder, manager and counter set here, so
 * this must run before either.
 */
package com.evnelia.mp3.musiccutter.ffmpeg4android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.evnelia.mp3.musiccutter.R;

// Prepares this run's notification, shows the progress dialog and runs the command on its own thread.
final class RunNotificationClickListener implements View.OnClickListener {
    private static final String CHANNEL = "ffmpeg";
    final ProgressBarWithNotificationExample activity;

    RunNotificationClickListener(ProgressBarWithNotificationExample activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O; IMPORTANCE_LOW shows the notification without
            // sound.
            activity.notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    activity.getString(R.string.ffmpeg_channel), NotificationManager.IMPORTANCE_LOW));
            activity.notificationBuilder = new Notification.Builder(activity, CHANNEL);
        } else {
            activity.notificationBuilder = new Notification.Builder(activity);
        }
        activity.notificationBuilder.setContentTitle(activity.getString(R.string.ffmpeg_channel))
                .setSmallIcon(android.R.drawable.stat_sys_download);
        // Incremented before use, so each run gets a new id and the notifications of earlier runs
        // are not replaced.
        ProgressBarWithNotificationExample.notificationCounter++;
        activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.ffmpeg_running, 0), true, false);
        // Starting at 0 with no delay puts the notification up right away, matching the 0 already
        // shown in the dialog.
        activity.progressHandler.sendEmptyMessage(0);
        // Running the command off the UI thread leaves that thread free to deliver the ticker
        // messages.
        new Thread(activity::runTranscodingUsingLoader).start();
    }
}

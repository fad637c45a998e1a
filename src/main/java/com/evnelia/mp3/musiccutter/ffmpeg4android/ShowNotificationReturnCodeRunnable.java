/*
 * Ends a notification run: it closes the dialog, stops the ticker and rewrites the run's
 * notification with the return code and a done icon. It posts under the same counter value, so it
 * replaces that run's notification.
 */
package com.evnelia.mp3.musiccutter.ffmpeg4android;

import com.evnelia.mp3.musiccutter.R;

// Closes the progress dialog and puts the command's return code in this run's notification.
final class ShowNotificationReturnCodeRunnable implements Runnable {
    final ProgressBarWithNotificationExample activity;
    private final String returnCode;

    ShowNotificationReturnCodeRunnable(ProgressBarWithNotificationExample activity, String returnCode) {
        this.activity = activity;
        this.returnCode = returnCode;
    }

    @Override
    public final void run() {
        activity.progressDialog.dismiss();
        // Drops any pending tick, so a late "running" update cannot overwrite the return code.
        activity.progressHandler.removeCallbacksAndMessages(null);
        activity.notificationBuilder.setContentText(activity.getString(R.string.ffmpeg_return_code, returnCode))
                .setProgress(0, 0, false)
                .setSmallIcon(android.R.drawable.stat_sys_download_done);
        activity.notificationManager.notify(ProgressBarWithNotificationExample.notificationCounter,
                activity.notificationBuilder.build());
    }
}

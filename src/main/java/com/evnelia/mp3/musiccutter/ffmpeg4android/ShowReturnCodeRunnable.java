/*
 * Ends a plain run: it closes the dialog, stops the ticker and shows the return code in an alert
 * that has only an OK button.
 */
package com.evnelia.mp3.musiccutter.ffmpeg4android;

import android.app.AlertDialog;

import com.evnelia.mp3.musiccutter.R;

// Closes the progress dialog and shows the command's return code.
final class ShowReturnCodeRunnable implements Runnable {
    final ProgressBarExample activity;
    private final String returnCode;

    ShowReturnCodeRunnable(ProgressBarExample activity, String returnCode) {
        this.activity = activity;
        this.returnCode = returnCode;
    }

    @Override
    public final void run() {
        activity.progressDialog.dismiss();
        // Clears the pending tick, which would otherwise stop on its own only at the next check of
        // the closed dialog.
        activity.progressHandler.removeCallbacksAndMessages(null);
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.ffmpeg_return_code, returnCode))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

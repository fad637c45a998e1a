/*
 * Shows a non-cancellable progress dialog, starts the one-second ticker and runs the activity's
 * command on a new thread.
 */
package com.evnelia.mp3.musiccutter.ffmpeg4android;

import android.app.ProgressDialog;
import android.view.View;

import com.evnelia.mp3.musiccutter.R;

// Shows the progress dialog and runs the command on its own thread.
final class RunTranscodeClickListener implements View.OnClickListener {
    final ProgressBarExample activity;

    RunTranscodeClickListener(ProgressBarExample activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.ffmpeg_running, 0), true, false);
        // The dialog already shows 0 seconds, so the first tick comes after a second and shows 1.
        activity.progressHandler.sendEmptyMessageDelayed(1, 1000);
        new Thread(activity::runTranscodingUsingLoader).start();
    }
}

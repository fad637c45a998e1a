/*
 * Handles the do-nothing button of the after-save dialog, and only when write permission is
 * already granted.
 */
package com.evnelia.mp3.musiccutter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

final class DoNothingClickListener implements View.OnClickListener {

    final AfterSaveActionDialog dialog;
    private final Context context;

    DoNothingClickListener(AfterSaveActionDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // The context must be an Activity, or this cast fails.
        Activity activity = (Activity) this.context;
        if (PermissionHelper.hasWritePermission(activity)) {
            // arg1 identifies the chosen button to the message's handler.
            this.dialog.message.arg1 = R.id.button_do_nothing;
            this.dialog.message.sendToTarget();
            this.dialog.dismiss();
        } else {
            // Without permission nothing is sent and the dialog stays open.
            PermissionHelper.requestWritePermission(activity);
        }
    }
}

/*
 * Handles the choose-contact button of the after-save dialog, and only when write permission is
 * already granted.
 */
package com.evnelia.mp3.musiccutter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

final class ChooseContactClickListener implements View.OnClickListener {

    final AfterSaveActionDialog dialog;
    private final Context context;

    ChooseContactClickListener(AfterSaveActionDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // Throws ClassCastException if the dialog was created with a non-Activity context.
        Activity activity = (Activity) this.context;
        if (PermissionHelper.hasWritePermission(activity)) {
            // arg1 tells the message's target which button was chosen.
            this.dialog.message.arg1 = R.id.button_choose_contact;
            this.dialog.message.sendToTarget();
            this.dialog.dismiss();
        } else {
            // The dialog stays open, so the user must tap again after granting permission.
            PermissionHelper.requestWritePermission(activity);
        }
    }
}

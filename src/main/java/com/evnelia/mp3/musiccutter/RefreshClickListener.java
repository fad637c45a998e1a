/*
 * Reloads the file lists from the first tab when the refresh button is tapped, if read permission
 * is held.
 */
package com.evnelia.mp3.musiccutter;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final RingdroidSelectActivity activity;

    RefreshClickListener(RingdroidSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (PermissionHelper.hasReadPermission(this.activity)) {
            // Resets to tab 0 before the cursors and filter are cleared.
            this.activity.currentTab = 0;
            this.activity.selectTab(this.activity.currentTab);
            RingdroidSelectActivity.resetCursors(this.activity);
            RingdroidSelectActivity.resetFilter(this.activity);
            // Start the loaders to do the background work
            this.activity.getLoaderManager().restartLoader(0, null, activity);
            // restartLoader drops the previous loaders 0 and 1 and runs them again, with the
            // activity as callbacks.
            this.activity.getLoaderManager().restartLoader(1, null, activity);
        } else {
            // Without read permission nothing is reset; only the permission request is made.
            PermissionHelper.requestReadPermission(this.activity);
        }
    }
}

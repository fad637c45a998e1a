/*
 * Switches the list to tab 1 when read permission is held: it marks and selects the tab, resets
 * the cursors and the filter, then restarts loaders 0 and 1 with a tab_type naming the trimmed
 * folder. Without permission it asks for it and leaves the tab unchanged.
 */
package com.evnelia.mp3.musiccutter;

import android.os.Bundle;
import android.view.View;

final class MusicTabClickListener implements View.OnClickListener {
    MusicTabClickListener(RingdroidSelectActivity ringdroidselectactivity) {
        activity = ringdroidselectactivity;
    }

    @Override
    public void onClick(View view) {
        if (PermissionHelper.hasReadPermission(activity)) {
            activity.currentTab = 1;
            activity.selectTab(activity.currentTab);
            RingdroidSelectActivity.resetCursors(activity);
            RingdroidSelectActivity.resetFilter(activity);
            Bundle bundle = new Bundle();
            bundle.putString("tab_type", "MusicCutter/trimmeds");
            // Both loaders get the same bundle and the activity as callbacks, so each reloads for
            // the trimmed folder.
            activity.getLoaderManager().restartLoader(0, bundle, activity);
            activity.getLoaderManager().restartLoader(1, bundle, activity);
        } else {
            PermissionHelper.requestReadPermission(activity);
        }
    }

    final RingdroidSelectActivity activity;
}

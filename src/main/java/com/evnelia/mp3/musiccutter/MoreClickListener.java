/*
 * Opens the activity's "more" menu, anchored at goMoreView, when its button is tapped, and writes
 * a debug log line.
 */
package com.evnelia.mp3.musiccutter;

import android.util.Log;
import android.view.View;

final class MoreClickListener implements View.OnClickListener {

    final RingdroidSelectActivity activity;

    MoreClickListener(RingdroidSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Log.d("mMore", "mMore Clicked");
        RingdroidSelectActivity.showMoreMenu(this.activity, this.activity.goMoreView);
    }
}

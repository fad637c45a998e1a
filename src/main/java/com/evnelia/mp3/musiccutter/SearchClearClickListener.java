/*
 * Clears the search box when its close button is tapped and hides that button.
 */
package com.evnelia.mp3.musiccutter;

import android.view.View;

final class SearchClearClickListener implements View.OnClickListener {

    final RingdroidSelectActivity activity;

    SearchClearClickListener(RingdroidSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.closeSearchView.setVisibility(View.INVISIBLE);
        // Emptying the field also notifies any TextWatcher attached to it.
        this.activity.searchEdit.setText("");
    }
}

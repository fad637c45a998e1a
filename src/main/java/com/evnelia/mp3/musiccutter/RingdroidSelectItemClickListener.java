package com.evnelia.mp3.musiccutter;

import android.view.View;
import android.widget.AdapterView;

final class RingdroidSelectItemClickListener implements AdapterView.OnItemClickListener {

    final RingdroidSelectActivity activity;

    RingdroidSelectItemClickListener(RingdroidSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * Moves the list's cursor to the tapped row and edits it.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // NOTE: Using edit as default action for click on selection
        this.activity.cursorAdapter.getCursor().moveToPosition(position);
        this.activity.editSelected();
    }
}

/*
 * Click handler that empties the list screen's selected items, then has the adapter redraw its
 * rows and hides the merge bar, so the rows are redrawn against an empty selection.
 */
package com.evnelia.mp3.musiccutter;

import android.view.View;

final class ClearSelectionClickListener implements View.OnClickListener {
    ClearSelectionClickListener(RingdroidSelectActivity ringdroidselectactivity) {
        activity = ringdroidselectactivity;
    }

    @Override
    public void onClick(View view) {
        activity.selectedItems.clear();
        activity.itemAdapter.notifyDataSetChanged();
        activity.hideMergeBar();
    }

    final RingdroidSelectActivity activity;
}

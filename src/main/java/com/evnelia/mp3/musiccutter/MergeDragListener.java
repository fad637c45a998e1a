/*
 * Receives drag start and drag end events from the merge DragListView. Both callbacks have empty
 * bodies, so dragging triggers no extra work here.
 */
package com.evnelia.mp3.musiccutter;

import com.woxthebox.draglistview.DragListView;

final class MergeDragListener extends DragListView.DragListListenerAdapter {

    final RingdroidSelectActivity activity;

    MergeDragListener(RingdroidSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemDragStarted(int position) {
    }

    @Override
    public final void onItemDragEnded(int fromPosition, int toPosition) {
    }
}

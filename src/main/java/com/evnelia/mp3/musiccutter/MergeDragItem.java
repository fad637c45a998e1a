/*
 * Builds the floating view dragged in the merge list from the list_merge_row layout. It copies the
 * pressed row's audio name into the floating view and tints it cyan.
 */
package com.evnelia.mp3.musiccutter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.woxthebox.draglistview.DragItem;

final class MergeDragItem extends DragItem {

    public MergeDragItem(Context context) {
        super(context, R.layout.list_merge_row);
    }

    @Override
    public void onBindDragView(View clickedView, View dragView) {
        // Only the name text is copied; other row views keep their layout defaults.
        CharSequence text = ((TextView) clickedView.findViewById(R.id.audio_name)).getText();
        ((TextView) dragView.findViewById(R.id.audio_name)).setText(text);
        dragView.setBackgroundColor(Color.CYAN);
    }
}

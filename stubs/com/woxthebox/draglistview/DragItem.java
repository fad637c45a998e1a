// Stands in for the drag-and-drop list library's floating drag view, inflated from a layout.
package com.woxthebox.draglistview;

import android.content.Context;
import android.view.View;

public class DragItem {
    final View dragView;

    public DragItem(Context context, int layoutId) {
        dragView = View.inflate(context, layoutId, null);
    }

    // Fills the floating view from the touched row when a drag starts.
    public void onBindDragView(View clickedView, View dragView) {
    }
}

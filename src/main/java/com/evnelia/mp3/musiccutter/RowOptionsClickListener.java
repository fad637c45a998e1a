/*
 * Handles a row's options button: it opens the context menu for the button view, calls
 * showRowOptions for that view, then logs the title column of the adapter cursor's current row.
 */
package com.evnelia.mp3.musiccutter;

import android.database.Cursor;
import android.util.Log;
import android.view.View;

final class RowOptionsClickListener implements View.OnClickListener {
    RowOptionsClickListener(ListRowViewBinder listrowviewbinder) {
        binder = listrowviewbinder;
    }

    @Override
    public void onClick(View view) {
        binder.activity.openContextMenu(view);
        RingdroidSelectActivity.showRowOptions(binder.activity, view);
        Cursor cursor = binder.activity.cursorAdapter.getCursor();
        Log.d("title", cursor.getString(cursor.getColumnIndexOrThrow("title")));
    }

    final ListRowViewBinder binder;
}

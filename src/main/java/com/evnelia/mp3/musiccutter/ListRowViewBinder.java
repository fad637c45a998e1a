/*
 * Binds the columns of each list row: the options button gets a RowOptionsClickListener and the
 * icon is filled by bindIcon from the cursor's row. Returning true marks the view as bound here;
 * returning false for any other view lets SimpleCursorAdapter bind it in its default way.
 */
package com.evnelia.mp3.musiccutter;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

final class ListRowViewBinder implements SimpleCursorAdapter.ViewBinder {
    ListRowViewBinder(RingdroidSelectActivity ringdroidselectactivity) {
        activity = ringdroidselectactivity;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        if (view.getId() == R.id.row_options_button) {
            view.setOnClickListener(new RowOptionsClickListener(this));
            return true;
        }
        if (view.getId() == R.id.row_icon) {
            RingdroidSelectActivity.bindIcon(activity, (ImageView) view, cursor);
            return true;
        } else {
            return false;
        }
    }

    final RingdroidSelectActivity activity;
}

/*
 * Binds contact rows for a SimpleCursorAdapter, turning two columns into visibility flags.
 */
package com.evnelia.mp3.musiccutter;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;

final class ContactViewBinder implements SimpleCursorAdapter.ViewBinder {

    final ChooseContactActivity activity;

    ContactViewBinder(ChooseContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean setViewValue(View view, Cursor cursor,
                                      int columnIndex) {
        // Returning true tells the adapter this column is bound here; false leaves it to the
        // adapter's default binding.
        boolean retval = true;
        String colname = cursor.getColumnName(columnIndex);
        String val = cursor.getString(columnIndex);
        if (colname.equals("custom_ringtone")) {
            // Any non-empty value, such as a ringtone URI, shows the marker; null or "" hides it.
            if (val != null && val.length() > 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the view's space, so rows stay aligned.
                view.setVisibility(View.INVISIBLE);
            }
        } else if (colname.equals("starred")) {
            // Only the exact string "1" counts as starred; "0" or null hides the icon.
            if (val != null && val.equals("1")) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        } else {
            retval = false;
        }
        return retval;
    }
}

/*
 * Maps each item of a row's popup menu to an action on the selection activity, which works on the
 * currently selected entry.
 */
package com.evnelia.mp3.musiccutter;

import android.view.MenuItem;
import android.widget.PopupMenu;

final class RingdroidSelectMenuListener implements PopupMenu.OnMenuItemClickListener {

    final RingdroidSelectActivity activity;

    RingdroidSelectMenuListener(RingdroidSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                this.activity.editSelected();
                break;
            case R.id.merge:
                this.activity.addToMerge();
                break;
            case R.id.set_ringtone:
                // true sets the entry as ringtone; the notification case passes false to the same
                // method.
                this.activity.setAsDefault(true);
                break;
            case R.id.set_notification:
                this.activity.setAsDefault(false);
                break;
            case R.id.set_alarm:
                this.activity.setAsAlarm();
                break;
            case R.id.set_contact:
                this.activity.chooseContact();
                break;
            case R.id.share:
                this.activity.shareSelected();
                break;
            case R.id.delete:
                this.activity.confirmDelete();
                // An id matching no case does nothing.
                break;
        }
        // Always returns true, so every click counts as handled, even an id with no matching case.
        return true;
    }
}

/*
 * Forwards a tap on a contact row to the activity along with that row's id.
 */
package com.evnelia.mp3.musiccutter;

import android.view.View;
import android.widget.AdapterView;

final class ChooseContactItemClickListener implements AdapterView.OnItemClickListener {

    final ChooseContactActivity activity;

    ChooseContactItemClickListener(ChooseContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped contact's id gets the sound.
        this.activity.assignRingtoneToContact(id);
    }
}

package com.evnelia.mp3.musiccutter;

import android.view.View;
import android.widget.AdapterView;

final class ChooseContactItemClickListener implements AdapterView.OnItemClickListener {

    final ChooseContactActivity activity;

    ChooseContactItemClickListener(ChooseContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int id, long Id) {
        // The tapped contact's id gets the sound.
        this.activity.assignRingtoneToContact(Id);
    }
}

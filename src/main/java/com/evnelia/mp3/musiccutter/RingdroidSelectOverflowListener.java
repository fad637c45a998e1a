/*
 * Maps the overflow popup's items to static helpers on the selection activity: about, music
 * player, recorder and call recorder.
 */
package com.evnelia.mp3.musiccutter;

import android.view.MenuItem;
import android.widget.PopupMenu;

final class RingdroidSelectOverflowListener implements
        PopupMenu.OnMenuItemClickListener {

    final RingdroidSelectActivity activity;

    RingdroidSelectOverflowListener(RingdroidSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.about:
                RingdroidSelectActivity.showAbout(this.activity);
                break;
            case R.id.music_player:
                RingdroidSelectActivity.startMusicPlayer(this.activity);
                break;
            case R.id.recorder:
                RingdroidSelectActivity.startRecorder(this.activity);
                break;
            case R.id.call_recorder:
                RingdroidSelectActivity.startCallRecorder(this.activity);
                break;
        }
        // Returns true for every item, so the click is always reported as handled.
        return true;
    }
}

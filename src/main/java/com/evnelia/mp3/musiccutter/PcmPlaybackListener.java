/*
 * Listens for AudioTrack position events. When the marker PcmPlayer places at the clip's last
 * frame is reached, it stops the player and reports completion. Periodic notifications are
 * ignored.
 */
package com.evnelia.mp3.musiccutter;

import android.media.AudioTrack;

final class PcmPlaybackListener implements AudioTrack.OnPlaybackPositionUpdateListener {

    final PcmPlayer player;

    PcmPlaybackListener(PcmPlayer pcmPlayer) {
        this.player = pcmPlayer;
    }

    @Override
    public final void onMarkerReached(AudioTrack track) {
        this.player.stop();
        // completionListener stays null unless setCompletionListener was called.
        if (this.player.completionListener != null) {
            this.player.completionListener.onPlaybackComplete();
        }
    }

    public void onPeriodicNotification(AudioTrack track) {
    }
}

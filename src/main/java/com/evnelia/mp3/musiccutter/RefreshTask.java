/*
 * Playback-complete callback that calls updatePlayState on the held activity so the screen's play
 * state follows the end of playback.
 */
package com.evnelia.mp3.musiccutter;

final class RefreshTask implements PlaybackCompleteListener {
    RefreshTask(RingdroidEditActivity ringdroideditactivity) {
        activity = ringdroideditactivity;
    }

    @Override
    public void onPlaybackComplete() {
        activity.updatePlayState();
    }

    final RingdroidEditActivity activity;
}

package com.evnelia.mp3.musiccutter;

/**
 * Interface to allow you to set a callback when playback is complete.
 */
public interface PlaybackCompleteListener {

    /**
     * Called after the player has stopped at its end marker.
     */
    void onPlaybackComplete();
}

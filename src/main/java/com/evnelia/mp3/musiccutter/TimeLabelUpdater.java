package com.evnelia.mp3.musiccutter;

/**
 * Runnable that shows the time recorded so far in the time label as minutes and zero-padded
 * seconds.
 */
final class TimeLabelUpdater implements Runnable {
    TimeLabelUpdater(TimeDisplay timeDisplay) {
        owner = timeDisplay;
    }

    @Override
    public void run() {
        // Whole minutes, truncated. For 125.5 seconds this gives 2, the remainder 5.5, and the
        // label reads "2:05.50".
        int minutes = (int)(owner.activity.positionSeconds / 60D);
        float seconds = (float)(owner.activity.positionSeconds - minutes * 60);
        owner.activity.timeLabel.setText(String.format("%d:%05.2f", minutes, seconds));
    }

    final TimeDisplay owner;
}

/*
 * Copies the activity's start and end positions into their text fields as formatted times, then
 * schedules the activity's timer runnable again 100 ms later.
 */
package com.evnelia.mp3.musiccutter;

final class UpdateTextRunnable implements Runnable {
	final RingdroidEditActivity activity;

	UpdateTextRunnable(RingdroidEditActivity ringdroidEditActivity) {
		this.activity = ringdroidEditActivity;
	}

	@Override
	public final void run() {
		if (this.activity.startPos != this.activity.lastDisplayedStartPos) {
			// A focused field is skipped so typing isn't overwritten; its last-shown value stays
			// old, so the next tick tries again.
			if (!this.activity.startText.hasFocus()) {
				this.activity.startText.setText(this.activity.formatTime(this.activity.startPos));
				this.activity.lastDisplayedStartPos = this.activity.startPos;
			}
		}
		if (this.activity.endPos != this.activity.lastDisplayedEndPos && !this.activity.endText.hasFocus()) {
			this.activity.endText.setText(this.activity.formatTime(this.activity.endPos));
			this.activity.lastDisplayedEndPos = this.activity.endPos;
		}
		this.activity.handler.postDelayed(this.activity.timerRunnable, 100);
	}
}

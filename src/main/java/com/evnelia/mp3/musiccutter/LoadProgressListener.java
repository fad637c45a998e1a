/*
 * Receives decode progress as a fraction, copies it to the activity's progress dialog at most once
 * per 100 ms, and tells the decoder whether to continue.
 */
package com.evnelia.mp3.musiccutter;

import com.evnelia.mp3.musiccutter.soundfile.ProgressListener;

final class LoadProgressListener implements ProgressListener {
	final RingdroidEditActivity activity;

	LoadProgressListener(RingdroidEditActivity ringdroidEditActivity) {
		this.activity = ringdroidEditActivity;
	}

	@Override
	public final boolean onProgress(double fraction) {
		long now = System.currentTimeMillis();
		// Throttle progress updates to one every 100 ms
		if (now - activity.loadingLastUpdateTime > 100) {
			activity.progressDialog.setProgress((int) (activity.progressDialog.getMax() * fraction));
			activity.loadingLastUpdateTime = now;
		}
		// Returning false stops the decode; CancelLoadListener clears this flag when the dialog is
		// cancelled.
		return activity.loadingKeepGoing;
	}
}

package com.evnelia.mp3.musiccutter;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener {
	final RingdroidEditActivity activity;

	CancelLoadListener(RingdroidEditActivity ringdroidEditActivity) {
		this.activity = ringdroidEditActivity;
	}

	/**
	 * Both steps always run, in this order, when the dialog is cancelled.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.loadingKeepGoing = false;
		this.activity.finishActivity = true;
	}
}

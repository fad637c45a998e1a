package com.evnelia.mp3.musiccutter;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener {
	final RingdroidEditActivity activity;

	CancelLoadListener(RingdroidEditActivity ringdroidEditActivity) {
		this.activity = ringdroidEditActivity;
	}

	/**
	 * Both activity calls always run, in this order, when the dialog is cancelled.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		RingdroidEditActivity.access$11200(this.activity);
		RingdroidEditActivity.access$11300(this.activity);
	}
}

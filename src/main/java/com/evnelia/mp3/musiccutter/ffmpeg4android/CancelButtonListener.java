/*
 * Routes a cancel-button click to MergeFileActivity.onBackPressed, which sets the list-refresh
 * flag before finishing.
 */
package com.evnelia.mp3.musiccutter.ffmpeg4android;

import android.view.View;

final class CancelButtonListener implements View.OnClickListener {
	final MergeFileActivity activity;

	CancelButtonListener(MergeFileActivity ctx) {
		activity = ctx;
	}

	@Override
	public final void onClick(View view) {
		activity.onBackPressed();
	}
}

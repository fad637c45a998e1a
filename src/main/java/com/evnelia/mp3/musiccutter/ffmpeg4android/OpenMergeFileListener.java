/*
 * Button listener that logs an info line and asks its Main owner to start MergeFileActivity
 * through startVKActivity.
 */
package com.evnelia.mp3.musiccutter.ffmpeg4android;

import android.util.Log;
import android.view.View;

final class OpenMergeFileListener implements View.OnClickListener {
	final Main owner;

	OpenMergeFileListener(Main owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		Log.i("ffmpeg4android", "run simpleAct.");
		owner.startVKActivity(MergeFileActivity.class);
	}
}

/*
 * Button listener that logs an info line, then passes ProgressBarExample.class to startVKActivity
 * on its Main owner.
 */
package com.evnelia.mp3.musiccutter.ffmpeg4android;

import android.util.Log;
import android.view.View;

final class OpenProgressBarListener implements View.OnClickListener {
	final Main owner;

	OpenProgressBarListener(Main owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		Log.i("ffmpeg4android", "run progressAct.");
		owner.startVKActivity(ProgressBarExample.class);
	}
}

/*
 * Button listener that writes an info log line, then passes
 * ProgressBarWithNotificationExample.class to startVKActivity on its Main owner.
 */
package com.evnelia.mp3.musiccutter.ffmpeg4android;

import android.util.Log;
import android.view.View;

final class OpenProgressNotificationListener implements View.OnClickListener {
	final Main owner;

	OpenProgressNotificationListener(Main owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		Log.i("ffmpeg4android", "run progressWithNotificationAct.");
		owner.startVKActivity(ProgressBarWithNotificationExample.class);
	}
}

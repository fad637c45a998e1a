/*
 * Decodes the activity's file on a background thread and stores the resulting sound file, plus a
 * player built from it, on the activity. Outcomes go back by posting runnables to the activity's
 * handler: a load error when decoding yields null, an exception report when it throws, and
 * finishLoad on success unless the load was cancelled.
 */
package com.evnelia.mp3.musiccutter;

import com.evnelia.mp3.musiccutter.soundfile.ProgressListener;
import com.evnelia.mp3.musiccutter.soundfile.SoundFile;

final class LoadThread extends Thread {
	final RingdroidEditActivity activity;
	private final ProgressListener progressListener;

	LoadThread(RingdroidEditActivity ringdroidEditActivity, ProgressListener progressListener) {
		this.activity = ringdroidEditActivity;
		this.progressListener = progressListener;
	}

	@Override
	public final void run() {
		try {
			activity.soundFile = SoundFile.create(activity.file.getAbsolutePath(), progressListener);
			if (activity.soundFile == null) {
				activity.progressDialog.dismiss();
				String[] split = activity.file.getName().toLowerCase().split("\\.");
				// For "Song.XYZ" the lowercased name splits into two parts, so the message ends
				// with "xyz"; "track" splits into one part and gets the no-extension message.
				String errorMessage = split.length < 2 ? activity.getResources().getString(R.string.no_extension_error) : activity.getResources().getString(R.string.bad_extension_error) + " " + split[split.length - 1];
				activity.handler.post(new ShowLoadErrorRunnable(this, errorMessage));
				return;
			}
			activity.player = new PcmPlayer(activity.soundFile);
		} catch (Exception e) {
			activity.progressDialog.dismiss();
			e.printStackTrace();
			activity.errorMessage = e.toString();
			activity.runOnUiThread(new ShowStatusRunnable(this));
			activity.handler.post(new ShowExceptionRunnable(this, e));
			return;
		}
		activity.progressDialog.dismiss();
		if (activity.loadingKeepGoing) {
			activity.handler.post(new FinishLoadRunnable(this));
		} else if (activity.finishActivity) {
			activity.finish();
		}
	}
}

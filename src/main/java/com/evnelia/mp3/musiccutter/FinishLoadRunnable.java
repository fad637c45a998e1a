/*
 * Posted by the load thread after a successful decode so that finishLoad runs on the handler's
 * thread.
 */
package com.evnelia.mp3.musiccutter;

final class FinishLoadRunnable implements Runnable {
	final LoadThread loadThread;

	FinishLoadRunnable(LoadThread loadThread) {
		this.loadThread = loadThread;
	}

	@Override
	public final void run() {
		RingdroidEditActivity.finishLoad(this.loadThread.activity);
	}
}

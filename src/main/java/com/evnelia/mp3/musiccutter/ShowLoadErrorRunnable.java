/*
 * Reports a load that produced no sound file, passing the extension message and a fresh exception
 * to showError.
 */
package com.evnelia.mp3.musiccutter;

final class ShowLoadErrorRunnable implements Runnable {
	final LoadThread loadThread;
	private final String message;

	ShowLoadErrorRunnable(LoadThread loadThread, String message) {
		this.loadThread = loadThread;
		this.message = message;
	}

	@Override
	public final void run() {
		RingdroidEditActivity.showError(this.loadThread.activity, new Exception(), this.message);
	}
}

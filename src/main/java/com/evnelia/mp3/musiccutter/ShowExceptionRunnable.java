/*
 * Runs on the handler's thread to report an exception thrown while loading, with the read-error
 * text as the message.
 */
package com.evnelia.mp3.musiccutter;

final class ShowExceptionRunnable implements Runnable {
	final LoadThread loadThread;
	private final Exception exception;

	ShowExceptionRunnable(LoadThread loadThread, Exception exception) {
		this.loadThread = loadThread;
		this.exception = exception;
	}

	@Override
	public final void run() {
		RingdroidEditActivity.showError(this.loadThread.activity, this.exception, this.loadThread.activity.getResources().getText(R.string.read_error));
	}
}

package com.evnelia.mp3.musiccutter;

final class ShowStatusRunnable implements Runnable {
	final LoadThread loadThread;

	ShowStatusRunnable(LoadThread loadThread) {
		this.loadThread = loadThread;
	}

	@Override
	public final void run() {
		// Shows the exception text the load thread stored in errorMessage.
		this.loadThread.activity.statusText.setText(this.loadThread.activity.errorMessage);
	}
}

/*
 * Dialog click listener bound to a Main instance; its onClick body is empty, so a click runs no
 * code of its own.
 */
package com.evnelia.mp3.musiccutter.ffmpeg4android;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final Main owner;

	DismissDialogListener(final Main owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}

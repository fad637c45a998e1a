/*
 * Closes the save dialog it was built with when clicked, without sending any result.
 */
package com.evnelia.mp3.musiccutter;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final FileSaveDialog dialog;

	CancelClickListener(FileSaveDialog fileSaveDialog) {
		this.dialog = fileSaveDialog;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
	}
}

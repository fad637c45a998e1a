/*
 * Handles the save button: a blank name shows a toast and keeps the dialog open; otherwise the
 * dialog's prepared message carries the typed name and the spinner position to its target, and the
 * dialog closes.
 */
package com.evnelia.mp3.musiccutter;

import android.view.View;
import android.widget.Toast;

final class SaveClickListener implements View.OnClickListener {
	final FileSaveDialog dialog;

	SaveClickListener(FileSaveDialog fileSaveDialog) {
		this.dialog = fileSaveDialog;
	}

	@Override
	public final void onClick(View v) {
		// Trimming means a name made only of spaces counts as empty.
		String filename = this.dialog.filenameField.getText().toString().trim();
		if (filename.isEmpty()) {
			Toast.makeText(this.dialog.getContext(), this.dialog.getContext().getString(R.string.empty_file_name), Toast.LENGTH_SHORT).show();
			return;
		}
		this.dialog.message.obj = this.dialog.filenameField.getText();
		this.dialog.message.arg1 = this.dialog.typeSpinner.getSelectedItemPosition();
		this.dialog.message.sendToTarget();
		this.dialog.dismiss();
	}
}

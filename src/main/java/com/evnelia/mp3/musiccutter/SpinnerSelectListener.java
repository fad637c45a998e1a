/*
 * Each time a type is picked in the save dialog's spinner, the dialog refreshes its file name;
 * losing the selection does nothing.
 */
package com.evnelia.mp3.musiccutter;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	final FileSaveDialog dialog;

	SpinnerSelectListener(FileSaveDialog fileSaveDialog) {
		this.dialog = fileSaveDialog;
	}

	@Override
	public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		this.dialog.updateFilename(true);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterView) {
	}
}

/*
 * Validates the output name typed into the merge screen and shows a toast when it is empty or only
 * whitespace. Otherwise it replaces each whitespace character with an underscore, so "my song 1"
 * becomes "my_song_1". It then writes the concat list for the selected paths and starts a
 * MergeFilesTask with that list's path.
 */
package com.evnelia.mp3.musiccutter.ffmpeg4android;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evnelia.mp3.musiccutter.R;

final class MergeButtonListener implements View.OnClickListener {
	final MergeFileActivity activity;
	private final String[] selectedFiles;

	MergeButtonListener(MergeFileActivity ctx, String[] files) {
		activity = ctx;
		selectedFiles = files;
	}

	@Override
	public final void onClick(View view) {
    	activity.fileName = activity.fileNameInput.getText().toString();
    	 	
    	if (activity.fileName.isEmpty()) {
    		Toast.makeText(activity, activity.getString(R.string.invalid_file_name), Toast.LENGTH_SHORT).show();
    		return;
    	}else if (activity.fileName.trim().length() > 0) {
    		//Replace all space to _
    		activity.fileName = activity.fileName.replaceAll("\\s", "_");
    		Log.d("mFileName",activity.fileName);
    	}
    	else{
    		// Reached only for a non-empty name made of whitespace, such as three spaces, since
    		// trim leaves length 0.
    		Toast.makeText(activity, activity.getString(R.string.invalid_file_name), Toast.LENGTH_SHORT).show();
    		return;
    	}
   	
        // On a write failure writeFileList returns "/", and that value is passed to the task as
        // is.
        activity.listFilePath = MergeFileActivity.writeFileList(selectedFiles);
        new MergeFilesTask(activity, activity, activity.listFilePath).execute();
	}
}

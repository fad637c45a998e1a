/*
 * Opens the merge screen for the items chosen in the list. At least two items are needed, and all
 * of them must share one file extension; the items and that extension then go to MergeFileActivity
 * as the "data" and "extension" extras. When a check fails, a short toast names it instead.
 */
package com.evnelia.mp3.musiccutter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evnelia.mp3.musiccutter.ffmpeg4android.MergeFileActivity;

final class MergeClickListener implements View.OnClickListener {
    MergeClickListener(RingdroidSelectActivity ringdroidselectactivity) {
        activity = ringdroidselectactivity;
    }

    @Override
    public void onClick(View view) {
        // With one item the quantity toast shows; with two .mp3 items and one .wav item the
        // extension toast shows.
        if (activity.itemAdapter.getItemList().size() >= 2)
            if (RingdroidSelectActivity.allSameExtension(activity.itemAdapter.getAudioItems())) {
                try {
                    Intent intent = new Intent(activity, MergeFileActivity.class);
                    intent.putExtra("data", activity.itemAdapter.getAudioItems());
                    intent.putExtra("extension", RingdroidSelectActivity.getExtension(activity.itemAdapter.getAudioItems()));
                    activity.startActivity(intent);
                    return;
                } catch (Exception exception) {
                    Log.e("Ringdroid 2", "Couldn't start merge");
                    exception.printStackTrace();
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.invalid_file_extendsion), Toast.LENGTH_SHORT).show();
            }
        else
            Toast.makeText(activity, activity.getString(R.string.invalid_file_quantity), Toast.LENGTH_SHORT).show();
    }

    final RingdroidSelectActivity activity;
}

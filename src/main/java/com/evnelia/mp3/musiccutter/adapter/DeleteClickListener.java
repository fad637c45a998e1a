/*
 * Removes the row at the position captured when it was bound, refreshes the whole list, and hides
 * the select activity's merge bar once no rows remain.
 */
package com.evnelia.mp3.musiccutter.adapter;

import android.util.Log;
import android.view.View;

import com.evnelia.mp3.musiccutter.RingdroidSelectActivity;

final class DeleteClickListener implements View.OnClickListener {
	final AudioListAdapter adapter;
	private final int position;

	DeleteClickListener(AudioListAdapter audioListAdapter, int position) {
		this.adapter = audioListAdapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		Log.d("mDeleteImage", "OnClick");
		Log.d("position", this.position + " : " + this.adapter.getItemCount());
		this.adapter.removeItem(this.position);
		// A full refresh rebinds the rows, giving each delete button its new position.
		this.adapter.notifyDataSetChanged();
		if (this.adapter.getItemCount() == 0) {
			RingdroidSelectActivity.getInstance().hideMergeBar();
		}
	}
}

/*
 * Holds one row's name text and delete icon, found by id, and hands the adapter's handle id and
 * drag mode to the library's holder.
 */
package com.evnelia.mp3.musiccutter.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnelia.mp3.musiccutter.R;
import com.woxthebox.draglistview.DragItemAdapter;

public final class AudioViewHolder extends DragItemAdapter.ViewHolder {
	final AudioListAdapter adapter;
	public TextView audioName;
	public ImageView deleteButton;

	public AudioViewHolder(AudioListAdapter audioListAdapter, View view) {
		super(view, audioListAdapter.iconId, audioListAdapter.editable);
		this.adapter = audioListAdapter;
		this.audioName = (TextView) view.findViewById(R.id.audio_name);
		this.deleteButton = (ImageView) view.findViewById(R.id.delete);
	}
}

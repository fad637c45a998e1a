/*
 * Backs a drag-and-drop list of audio entries, each a pair of a long id and an audio item. Rows
 * inflate from the merge row layout, show the item's name, tag the row view with its item, and get
 * a delete button that removes that row. getAudioItems returns the items in the list's current
 * order.
 */
package com.evnelia.mp3.musiccutter.adapter;

import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evnelia.mp3.musiccutter.R;
import com.evnelia.mp3.musiccutter.model.AudioItem;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public final class AudioListAdapter
        extends DragItemAdapter<Pair<Long, AudioItem>, AudioViewHolder> {
    int iconId;
    private int layoutId;
    boolean editable;

    public AudioListAdapter(ArrayList<Pair<Long, AudioItem>> list) {
        layoutId = R.layout.list_merge_row;
        // AudioViewHolder passes iconId and editable to the library's view holder as its drag
        // handle id and its drag-on-long-press flag.
        iconId = R.id.icon;
        editable = false;
        // Stable ids come from each pair's first value, so those longs need to be unique within
        // the list.
        setHasStableIds(true);
        setItemList(list);
    }

    public final ArrayList<AudioItem> getAudioItems() {
        ArrayList<AudioItem> list = new ArrayList<>();
        for (Pair<Long, AudioItem> item : getItemList()) {
            list.add(item.second);
        }
        return list;
    }

    @Override
    public final long getItemId(int position) {
        return mItemList.get(position).first;
    }

    @Override
    public final void onBindViewHolder(AudioViewHolder audioViewHolder, int position) {
        super.onBindViewHolder(audioViewHolder, position);
        AudioItem audioItem = mItemList.get(position).second;
        audioViewHolder.audioName.setText(audioItem.getName());
        audioViewHolder.itemView.setTag(audioItem);
        audioViewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
    }

    @Override
    public final AudioViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AudioViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false));
    }
}

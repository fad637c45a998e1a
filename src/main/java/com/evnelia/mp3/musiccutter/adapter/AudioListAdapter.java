package com.evnelia.mp3.musiccutter.adapter;

import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evnelia.mp3.musiccutter.R;
import com.evnelia.mp3.musiccutter.model.AudioItem;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Rows are (id, AudioItem) pairs, and the Long of each pair is the row's stable id.
 */
public final class AudioListAdapter
        extends DragItemAdapter {
    int iconId;
    private int layoutId;
    boolean editable;

    public AudioListAdapter(ArrayList<Pair<Long, AudioItem>> list) {
        layoutId = R.layout.list_merge_row;
        iconId = R.id.icon;
        editable = false;
        // Must run before the adapter is attached, because RecyclerView rejects this change once
        // observers exist.
        setHasStableIds(true);
        setItemList(list);
    }

    /**
     * Returns items in current list order, so any drag reordering is reflected.
     */
    public final ArrayList getAudioItems() {
        ArrayList list = new ArrayList();
        Iterator iterator = getItemList().iterator();
        while (iterator.hasNext()) {
            list.add((AudioItem) ((Pair) iterator.next()).second);
        }
        return list;
    }

    @Override
    public final long getItemId(int position) {
        // Each pair's Long must be unique for stable ids to hold.
        return ((Long) ((Pair) mItemList.get(position)).first).longValue();
    }

    @Override
    public final void onBindViewHolder(com.woxthebox.draglistview.DragItemAdapter.ViewHolder holder, int position) {
        AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
        super.onBindViewHolder(audioViewHolder, position);
        AudioItem audioItem = (AudioItem) ((Pair) mItemList.get(position)).second;
        audioViewHolder.audioName.setText(audioItem.getName());
        audioViewHolder.itemView.setTag(audioItem);
        // The delete listener captures this bind-time position.
        audioViewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Holders read iconId and editable from this adapter, so both must be set before creation.
        return new AudioViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false));
    }
}

// Stands in for the drag-and-drop list library's adapter: holds the item list and lets a row's
// handle view start a drag in the DragListView it is shown in.
package com.woxthebox.draglistview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> mItemList;
    ItemTouchHelper touchHelper;

    public void setItemList(List<T> itemList) {
        mItemList = itemList;
        notifyDataSetChanged();
    }

    public List<T> getItemList() {
        return mItemList;
    }

    public T removeItem(int position) {
        T item = mItemList.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    void moveItem(int from, int to) {
        mItemList.add(to, mItemList.remove(from));
        notifyItemMoved(from, to);
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.adapter = this;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        DragItemAdapter<?, ?> adapter;

        // A touch on the handle (or a long press on it, with dragOnLongPress) starts a drag.
        public ViewHolder(View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView);
            View handle = itemView.findViewById(handleResId);
            if (dragOnLongPress) {
                handle.setOnLongClickListener(v -> startDrag());
            } else {
                handle.setOnTouchListener((v, event) -> event.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag());
            }
        }

        private boolean startDrag() {
            if (adapter == null || adapter.touchHelper == null) {
                return false;
            }
            adapter.touchHelper.startDrag(this);
            return true;
        }
    }
}

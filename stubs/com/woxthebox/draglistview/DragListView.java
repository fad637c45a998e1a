// Stands in for the drag-and-drop list library's list view: a RecyclerView whose rows are
// reordered by recyclerview-v7's ItemTouchHelper, with the DragItem's view floating over the
// dragged row.
package com.woxthebox.draglistview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Wraps a RecyclerView so that rows move only up or down, and long press never starts a drag, so
 * each drag has to begin through the touch helper that the adapter receives. During a drag, any
 * custom DragItem view is added over the list and follows the row. Each move reorders the adapter.
 * The listener hears the start position and the end position.
 */
public class DragListView extends FrameLayout {
    private final RecyclerView recyclerView;
    private final ItemTouchHelper touchHelper;
    private DragItemAdapter<?, ?> adapter;
    private DragItem dragItem;
    private DragListListenerAdapter listener;
    private int dragFrom;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchHelper = new ItemTouchHelper(new DragCallback());
        touchHelper.attachToRecyclerView(recyclerView);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(DragItemAdapter<?, ?> adapter, boolean hasFixedItemSize) {
        this.adapter = adapter;
        adapter.touchHelper = touchHelper;
        recyclerView.setHasFixedSize(hasFixedItemSize);
        recyclerView.setAdapter(adapter);
    }

    public void setCustomDragItem(DragItem dragItem) {
        this.dragItem = dragItem;
    }

    public void setDragListListener(DragListListenerAdapter listener) {
        this.listener = listener;
    }

    public static class DragListListenerAdapter {
        public void onItemDragStarted(int position) {
        }

        public void onItemDragEnded(int fromPosition, int toPosition) {
        }
    }

    private final class DragCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder holder) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        // Drags start only from a row's handle (see DragItemAdapter.ViewHolder).
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            adapter.moveItem(from.getAdapterPosition(), to.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
            super.onSelectedChanged(holder, actionState);
            if (actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
                return;
            }
            dragFrom = holder.getAdapterPosition();
            if (dragItem != null) {
                dragItem.onBindDragView(holder.itemView, dragItem.dragView);
                addView(dragItem.dragView, new LayoutParams(holder.itemView.getWidth(), holder.itemView.getHeight()));
                dragItem.dragView.setTranslationY(holder.itemView.getY());
            }
            if (listener != null) {
                listener.onItemDragStarted(dragFrom);
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView rv, RecyclerView.ViewHolder holder, float dX, float dY, int actionState, boolean active) {
            super.onChildDraw(c, rv, holder, dX, dY, actionState, active);
            if (dragItem != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                dragItem.dragView.setTranslationY(holder.itemView.getTop() + dY);
            }
        }

        @Override
        public void clearView(RecyclerView rv, RecyclerView.ViewHolder holder) {
            super.clearView(rv, holder);
            if (dragItem != null) {
                removeView(dragItem.dragView);
            }
            // Rows are bound again so that what they captured at bind time follows the new order.
            rv.post(adapter::notifyDataSetChanged);
            if (listener != null) {
                listener.onItemDragEnded(dragFrom, holder.getAdapterPosition());
            }
        }
    }
}

// Working replacement for the DragListView library, which is not served: a RecyclerView whose
// items a long press drags to a new place, through RecyclerView's ItemTouchHelper.
package com.woxthebox.draglistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

import unnamed.BaseGridAdapter;

/**
 * Unlike the library, whose DragListView is a FrameLayout wrapping its own RecyclerView, this stub
 * is the RecyclerView itself.
 */
public class DragListView extends RecyclerView {
    private b listener;
    private int dragStart = -1;

    /**
     * Hears a drag: a(position) when it starts, a(position, x, y) while it moves, a(from, to) at
     * the drop.
     */
    public interface b {
        void a(int position);

        void a(int position, float x, float y);

        void a(int fromPosition, int toPosition);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(this);
    }

    public void a(BaseGridAdapter adapter, boolean hasFixedSize) {
        setHasFixedSize(hasFixedSize);
        setAdapter(adapter);
    }

    public void setDragListListener(b listener) {
        this.listener = listener;
    }

    private class DragCallback extends ItemTouchHelper.SimpleCallback {
        DragCallback() {
            // Swipe directions are 0, so nothing is swiped. A drag starts on ItemTouchHelper's
            // long press anywhere on the item, never on a handle view as the library allows.
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder from, ViewHolder to) {
            int fromPosition = from.getAdapterPosition();
            int toPosition = to.getAdapterPosition();
            BaseGridAdapter adapter = (BaseGridAdapter) getAdapter();
            adapter.items.add(toPosition, adapter.items.remove(fromPosition));
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                dragStart = viewHolder.getAdapterPosition();
                if (listener != null) {
                    listener.a(dragStart);
                }
            }
        }

        @Override
        public void onChildDraw(android.graphics.Canvas c, RecyclerView recyclerView, ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if (isCurrentlyActive && listener != null) {
                listener.a(viewHolder.getAdapterPosition(), dX, dY);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (dragStart != -1 && listener != null) {
                listener.a(dragStart, viewHolder.getAdapterPosition());
            }
            dragStart = -1;
        }
    }
}

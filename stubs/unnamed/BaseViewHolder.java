// Working replacement for the DragListView library, which is not served: a RecyclerView whose
// items a long press drags to a new place, through RecyclerView's ItemTouchHelper.
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A cell of BaseGridAdapter that reports clicks and long clicks.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView, int handleId, boolean dragOnLongPress) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return onItemLongClick(view);
            }
        });
    }

    public void onItemClick(View view) {
    }

    public boolean onItemLongClick(View view) {
        return false;
    }
}

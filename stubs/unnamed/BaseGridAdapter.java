// Working replacement for the DragListView library, which is not served: a RecyclerView whose
// items a long press drags to a new place, through RecyclerView's ItemTouchHelper.
package unnamed;

import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Keeps the very list given to setItemList as items; a drop in DragListView reorders it.
 */
public abstract class BaseGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<Pair<Long, String>> items;

    public void setItemList(ArrayList<Pair<Long, String>> itemList) {
        items = itemList;
        notifyDataSetChanged();
    }

    /**
     * Binds what every cell shares; the whole cell is the drag handle here, so nothing.
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

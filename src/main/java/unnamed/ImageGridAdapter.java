/*
 * Shows a grid of images, each item a pair of a stable id and an image URI string. Glide loads
 * each URI into a thumbnail with the chosen scale type. Item storage, click flags and selection
 * handling come from BaseGridAdapter and BaseViewHolder. This class adds the layout, thumbnail
 * loading and a toast on click and long click. Both binding entry points lead into bindItem.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import pvs.moviemaker.R;
import pvs.moviemaker.activity.FitCenterActivity;

public  class ImageGridAdapter extends BaseGridAdapter{
    Activity activity;
    private int layoutId;
    ImageView.ScaleType scaleType;

    public class ImageViewHolder extends BaseViewHolder {
        public ImageView thumbnail;

        public ImageViewHolder(View itemView) {
            // clickFlags and selectable are read from the adapter when each holder is made. The
            // constructor sets them before any holder exists.
            super(itemView, clickFlags, selectable);
            thumbnail = (ImageView) itemView.findViewById(R.id.imgIcon);
        }

        @Override
        public void onItemClick(View view) {
            Toast.makeText(view.getContext(), "Item clicked", Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean onItemLongClick(View view) {
            Toast.makeText(view.getContext(), "Item long clicked", Toast.LENGTH_SHORT).show();
            // Returning true marks the long click as consumed.
            return true;
        }
    }

    private int clickFlags;
    private boolean selectable;

    public ImageGridAdapter(FitCenterActivity activity, ArrayList<Pair<Long, String>> items, int layoutId, int
            clickFlags, boolean selectable, ImageView.ScaleType stype) {
        this.layoutId = layoutId;
        this.activity=activity;
        this.clickFlags = clickFlags;
        this.selectable = selectable;
        // Stable ids come from each pair's first value, so those values must be unique across the
        // list.
        setHasStableIds(true);
        setItemList(items);
        this.scaleType=stype;
    }

    public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        ImageViewHolder holder = new ImageViewHolder(v);
        return holder;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        bindItem((ImageViewHolder) holder, position);
    }

    public void bindItem(ImageViewHolder holder, int position) {
        // Calls the base class's bindViewHolder directly rather than the override above, which
        // would lead straight back here.
        super.bindViewHolder(holder, position);
        String uriS = items.get(position).second;
        Glide.with(activity).load(uriS).into(holder.thumbnail);
        holder.thumbnail.setScaleType(scaleType);
        // The URI string is kept as the cell's tag, so code holding only the view can read it.
        holder.itemView.setTag(uriS);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).first;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}

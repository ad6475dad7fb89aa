/*
 * Fills a list of rows, each showing an app's name and an icon that Glide loads from the app's
 * image link.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import pvs.moviemaker.R;

public class ImageAdapter extends BaseAdapter{
    LayoutInflater inflater;
    ArrayList<AppInfo> items;
    Context context;

    public ImageAdapter(Context context, ArrayList<AppInfo> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the AppInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row gets a fresh holder stored as its tag, and a recycled row gives back its
        // holder.
        if (view == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so layout params declared on the row's root are not
            // applied.
            view = inflater.inflate(R.layout.splash_adview_listitem, null);
            view.setTag(holder);
        } else {

            holder= (ViewHolder) view.getTag();
        }
        // Child views are looked up on every call, so the holder saves only its own allocation,
        // not the lookups.
        holder.icon= (ImageView) view.findViewById(R.id.appicon);
        holder.name= (TextView) view.findViewById(R.id.appname);
        holder.name.setText(items.get(position).getApp_Name());
        Glide.with(context)
                .load(items.get(position).getApp_ImageLink())
                .into(holder.icon);
        return view;
    }
    class ViewHolder{
        ImageView icon;
        TextView name;
    }
}

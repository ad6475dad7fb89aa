/*
 * Shows albums as grid cells in a RecyclerView. Each cell shows the album name, its image count
 * and its top image as a thumbnail, coloured from the theme colors. onCreateViewHolder inflates
 * the album layout and routes each cell's clicks back through the AlbumClickHandler.Listener
 * interface. onBindViewHolder sizes each cell and fills it from its album. A click maps the cell
 * back to its adapter position and posts a sticky AlbumSelected event for that album.
 */
package unnamed;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import pvs.moviemaker.R;

    public class AlbumAdapter extends RecyclerView.Adapter implements AlbumClickHandler.Listener {
        public final RecyclerView recyclerView;
        protected final ArrayList<Album> albums;
        protected final ThemeColors colors;
        private final Fragment fragment;

        public AlbumAdapter(Fragment fragment, ArrayList<Album> albums, final RecyclerView recyclerView) {
            this.fragment = fragment;
            this.albums = albums;
            this.recyclerView = recyclerView;
            // Expects a ThemeColorsReady sticky event to exist when the adapter is built, since
            // its colors field is read straight away.
            this.colors = EventBus.getDefault().getStickyEvent(Events.ThemeColorsReady.class).colors;
        }

        @Override
        public void onAlbumClick(View view) {
            // The position is looked up from the clicked cell at click time, so it follows the
            // cell through recycling rather than keeping the position it was first bound at.
            int position = recyclerView.getChildAdapterPosition(view);
            Album album = albums.get(position);
            EventBus.getDefault().postSticky(new Events.AlbumSelected(album));
        }


        public void bindAlbum(final AlbumViewHolder holder, int position) {
            final Album album = albums.get(position);
            setHeight(holder.itemView);
            applyAlbum(holder, album);
        }

        public void applyAlbum(AlbumViewHolder holder, Album album) {
            holder.nameText.setTextColor(colors.nameColor);
            holder.countText.setTextColor(colors.countColor);

            holder.nameText.setText(album.name);
            // Concatenating with an empty string turns the int count into text. Passing the int
            // itself would make setText treat it as a string resource id.
            holder.countText.setText("" + album.images.size());
            holder.detailLayout.setBackgroundColor(colors.detailBackground);

            // album.topImage must already be set, which only Album.sortImages does.
            // Glide.with(fragment) ties the request to the fragment's lifecycle.
            Glide
                    .with(fragment)
                    .load(album.topImage.path)
                    .centerCrop()
                    .crossFade()
                    .into(holder.thumbnail);
        }

        /**
         * Makes each cell as tall as one column is wide, so cells come out square. A
         * 1080-pixel-wide RecyclerView with 3 columns gives a height of 360. Before the
         * RecyclerView is measured, its measured width is 0.
         */
        public void setHeight(View view) {
            Resources resources = recyclerView.getResources();
            int width = recyclerView.getMeasuredWidth() / resources.getInteger(R.integer.num_columns_albums);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, width));
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAlbum((AlbumViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public AlbumViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches the cell itself.
            View v = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.element_album, parent, false);
            return new AlbumViewHolder(v, this);
        }

        /**
         * Looks up the cell's child views once, when the cell is created, so binding only has to
         * set their content.
         */
        static class AlbumViewHolder extends RecyclerView.ViewHolder {
            protected final ImageView thumbnail;
            protected final TextView countText;
            protected final TextView nameText;
            protected final RelativeLayout detailLayout;

            public AlbumViewHolder(final View itemView, final AlbumClickHandler.Listener handler) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.album_thumbnail);
                countText = (TextView) itemView.findViewById(R.id.album_count);
                nameText = (TextView) itemView.findViewById(R.id.album_name);
                detailLayout = (RelativeLayout) itemView.findViewById(R.id.album_detail_layout);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.onAlbumClick(itemView);
                    }
                });
            }
        }
    }

/*
 * Lists the device's albums in a grid and passes album choices to the rest of the picker through
 * the event bus. The album list comes either from a sticky AlbumsLoaded event left by an earlier
 * instance or from an AlbumLoader run through the RoboSpice manager. That loader's result returns
 * in onRequestSuccess and is shown by showAlbums, which posts AlbumsLoaded so a recreated fragment
 * can skip loading. A Refresh event drops the cached list and reloads. Through pendingScroll, the
 * next showAlbums then selects the captured-images album once the grid has settled.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

import pvs.moviemaker.R;
import pvs.moviemaker.imagepicker.util.OfflineSpiceService;

public class AlbumBrowseFragment extends Fragment implements RequestListener {
    public static final String LOG_TAG = AlbumBrowseFragment.class.getSimpleName();
    protected RecyclerView recyclerView;
    protected ArrayList<Album> albums;
    protected SpiceManager spiceManager = new SpiceManager(OfflineSpiceService.class);
    protected ThemeColors colors;
    /**
     * Set by a Refresh event and cleared once the captured album has been selected after the
     * reload.
     */
    protected boolean pendingScroll = false;

    private boolean hasItems(ArrayList list) {
        // Treats null and empty lists alike, so showAlbums ignores both.
        return list != null && list.size() > 0;
    }


    /**
     * Requests the first image of the "captured_images" album, then selects that album as its
     * cell's click does, wherever the cell is. ImageRequested is posted before AlbumSelected.
     */
    private void selectCapturedAlbum() {
        for (Album album : albums) {
            if (album.name.equals("captured_images")) {
                Album captured = AlbumClickHandler.findCapturedAlbum(albums);
                // images.get(0) throws if the captured album has no images.
                EventBus.getDefault().postSticky(new Events.ImageRequested(captured.images.get(0)));
                EventBus.getDefault().postSticky(new Events.AlbumSelected(album));
            }
        }
    }

    protected void setupLayoutManager() {
        recyclerView.setHasFixedSize(true);

        // The column count comes from the same resource AlbumAdapter uses to size cells, which
        // keeps the cells square.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.num_columns_albums));
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void showAlbums(ArrayList albums) {
        // A null or empty result leaves the previous adapter and list in place and posts nothing.
        if (this.hasItems(albums)) {
            this.albums = albums;
            AlbumAdapter adapter = new AlbumAdapter(this, albums, recyclerView);
            recyclerView.setAdapter(adapter);
            EventBus.getDefault().postSticky(new Events.AlbumsLoaded(this.albums));
            if (pendingScroll) {
                // The first check runs 100 ms after the new adapter is set.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Waits until the new adapter has been laid out, checking every 100 ms.
                        if (!recyclerView.hasPendingAdapterUpdates()) {
                            selectCapturedAlbum();
                            pendingScroll = false;
                        } else {
                            recyclerView.postDelayed(this, 100L);
                        }
                    }
                }, 100L);
            }
        }
    }

    public void loadAlbums() {
        if (albums == null) {
            AlbumLoader loader = new AlbumLoader(getActivity(), colors);
            // Asynchronous: this fragment is the listener, so the list reaches showAlbums through
            // onRequestSuccess or is dropped in onRequestFailure.
            spiceManager.execute(loader, this);
        } else {
            // A cached list still needs a new adapter, because onCreateView has just inflated a
            // new RecyclerView.
            recyclerView.setAdapter(new AlbumAdapter(this, albums, recyclerView));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_album_browse, container, false);
        // Colors are read once and kept across view recreation. A ThemeColorsReady sticky event
        // must exist by now.
        if (colors == null) {
            colors = EventBus.getDefault().getStickyEvent(Events.ThemeColorsReady.class).colors;
        }
        if (albums == null) {
            Events.AlbumsLoaded event = EventBus.getDefault().getStickyEvent(Events.AlbumsLoaded.class);
            if (event != null) {
                albums = event.albums;
            }
        }
        loadAlbums();
        setupLayoutManager();
        return recyclerView;
    }

    public void onEvent(Events.Refresh _e) {
        pendingScroll = true;
        // Removing the sticky list first stops onCreateView of this or a later instance from
        // reusing the stale albums.
        EventBus.getDefault().removeStickyEvent(Events.AlbumsLoaded.class);
        albums = null;
        loadAlbums();
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // A failure is only logged, and the grid keeps whatever it showed.
        Log.e(LOG_TAG, spiceException.getMessage());
    }

    @Override
    public void onRequestSuccess(Object result) {
        // The result is cast unchecked. showAlbums treats it as a list of Album.
        showAlbums((ArrayList) result);
    }

    @Override
    public void onStart() {
        this.spiceManager.start(this.getActivity());
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        if (this.spiceManager.isStarted()) {
            this.spiceManager.shouldStop();
        }

        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}

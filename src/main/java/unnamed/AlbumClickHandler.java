package unnamed;

import android.view.View;

import java.util.ArrayList;

public class AlbumClickHandler {

    public interface Listener {
        void onAlbumClick(View view);
    }

    /**
     * The album the picker's camera saves into, or null when there is none.
     */
    public static Album findCapturedAlbum(ArrayList<Album> albums) {
        for (Album album : albums) {
            if (album.name.equals("captured_images")) {
                return album;
            }
        }
        return null;
    }
}

package unnamed;

import java.util.ArrayList;

/**
 * The events the picker's parts exchange over EventBus.
 */
public class Events {

    public static class ThemeColorsReady {
        public final ThemeColors colors;

        public ThemeColorsReady(ThemeColors colors) {
            this.colors = colors;
        }
    }

    public static class AlbumsLoaded {
        public final ArrayList<Album> albums;

        public AlbumsLoaded(ArrayList<Album> albums) {
            this.albums = albums;
        }
    }

    public static class AlbumSelected {
        public final Album album;

        public AlbumSelected(Album album) {
            this.album = album;
        }
    }

    public static class ImageRequested {
        public final ImageEntry image;

        public ImageRequested(ImageEntry image) {
            this.image = image;
        }
    }

    public static class ImageFocused {
        public final ImageEntry image;

        public ImageFocused(ImageEntry image) {
            this.image = image;
        }
    }

    public static class BottomPanelReady {
        public final BottomPanel panel;

        public BottomPanelReady(BottomPanel panel) {
            this.panel = panel;
        }
    }

    public static class Refresh {
    }

    public static class ToggleBars {
    }

    public static class ShowBars {
    }
}

/*
 * Describes one image by its file path, MediaStore id and modification date, with flags for
 * selection and marking. Entries are built through Builder, either by hand or from the current row
 * of a MediaStore images cursor.
 */
package unnamed;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.Serializable;

public class ImageEntry implements Serializable {
    public final String path;
    public final int imageId;
    public final long dateModified;
    public boolean selected = false;
    public boolean marked = false;

    public ImageEntry(Builder builder) {
        path = builder.path;
        imageId = builder.id;
        dateModified = builder.modified;
    }

    public static ImageEntry fromCursor(Cursor cursor) {
        return Builder.fromCursor(cursor).build();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses the path alone, so two entries for the same file with different ids or
        // dates are equal. ImagePagerFragment relies on this when it finds a requested image with
        // indexOf.
        return obj instanceof ImageEntry && ((ImageEntry) obj).path.equals(this.path);
    }

    @Override
    public String toString() {
        return "ImageEntry{" +
                "path='" + path + '\'' +
                '}';
    }

    public static class Builder {
        private final String path;
        /**
         * Stays 0 when withId is not called.
         */
        private int id;
        private long modified;

        public static int defaultId = -1;

        public Builder(String path) {
            this.path = path;
        }

        public static Builder fromCursor(Cursor cursor) {
            // The cursor must be on a row and must carry the DATA, _ID and DATE_MODIFIED columns.
            // The column indexes are looked up by name on every call.
            final int colData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            final int colId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            final int colModified = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);

            final int id = cursor.getInt(colId);
            final String path = cursor.getString(colData);
            // MediaStore stores DATE_MODIFIED in seconds since the epoch.
            final long dateModified = cursor.getLong(colModified);

            Builder builder = new Builder(path)
                    .withId(id)
                    .withDate(dateModified);
            return builder;
        }

        public Builder withId(int imageId) {
            this.id = imageId;
            return this;
        }

        public Builder withDate(long dateModified) {
            this.modified = dateModified;
            return this;
        }

        public ImageEntry build() {
            return new ImageEntry(this);
        }
    }
}

// Working replacement for the device's media store, the host's part, which Robolectric lacks: a
// provider under the "media" authority that answers image, audio and file queries from the files
// under external storage, and deletes the file of a deleted row. Runs and tests register it.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png");
    private static final List<String> AUDIO_TYPES = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg");
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    /**
     * The id of a file's row, as in content://media/external/file/<id>.
     */
    public static long idOf(File file) {
        return file.getAbsolutePath().hashCode() & 0x7fffffffL;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The files of the uri's kind (images, audio or any), in folders that are not hidden.
     */
    private List<File> files(Uri uri) {
        List<String> segments = uri.getPathSegments();
        List<String> types = segments.contains("images") ? IMAGE_TYPES
                : segments.contains("audio") ? AUDIO_TYPES : null;
        List<File> found = new ArrayList<File>();
        collect(Environment.getExternalStorageDirectory(), types, found);
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            List<File> one = new ArrayList<File>();
            for (File file : found) {
                if (idOf(file) == Long.parseLong(last)) {
                    one.add(file);
                }
            }
            return one;
        }
        return found;
    }

    private static void collect(File dir, List<String> types, List<File> found) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, types, found);
            } else {
                String name = child.getName().toLowerCase(Locale.ROOT);
                String extension = name.substring(name.lastIndexOf('.') + 1);
                if (types == null || types.contains(extension)) {
                    found.add(child);
                }
            }
        }
    }

    /**
     * Answers with every row of the uri's kind; the selection is left unread, as the app's
     * queries select by the uri's id.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (File file : files(uri)) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = value(file, columns[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(File file, String column) {
        switch (column) {
            case MediaStore.MediaColumns._ID:
                return idOf(file);
            case MediaStore.MediaColumns.DATA:
                return file.getAbsolutePath();
            case MediaStore.MediaColumns.DISPLAY_NAME:
                return file.getName();
            case MediaStore.MediaColumns.DATE_MODIFIED:
                return file.lastModified() / 1000;
            case MediaStore.Images.Media.BUCKET_ID:
                return file.getParentFile().getAbsolutePath().hashCode();
            case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                return file.getParentFile().getName();
            default:
                return null;
        }
    }

    /**
     * Deletes the rows whose _data is the one selection argument, and their files.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleted = 0;
        for (File file : files(uri)) {
            if (file.getAbsolutePath().equals(selectionArgs[0]) && file.delete()) {
                deleted++;
            }
        }
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

package pvs.moviemaker;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

import host.MediaStoreProvider;

/**
 * The device's media scanner, the host's part: as the media store stand-in reads the files
 * directly, a scan only answers the callback with the file's row.
 */
@Implements(MediaScannerConnection.class)
public class MediaScannerStandIn {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            if (callback != null) {
                callback.onScanCompleted(path, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"),
                        MediaStoreProvider.idOf(new File(path))));
            }
        }
    }
}

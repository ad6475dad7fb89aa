package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.octo.android.robospice.request.SpiceRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the device's photos from the MediaStore and groups them into albums, one per folder
 * (bucket), each sorted newest first.
 */
public class AlbumLoader extends SpiceRequest<ArrayList> {
    private final Context context;

    public AlbumLoader(Context context, ThemeColors colors) {
        super(ArrayList.class);
        this.context = context;
    }

    @Override
    public ArrayList loadDataFromNetwork() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        LinkedHashMap<Integer, Album> albums = new LinkedHashMap<Integer, Album>();
        try {
            int colBucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int colBucketName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                int bucketId = cursor.getInt(colBucketId);
                Album album = albums.get(bucketId);
                if (album == null) {
                    album = new Album(bucketId, cursor.getString(colBucketName));
                    albums.put(bucketId, album);
                }
                album.addImage(ImageEntry.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        ArrayList<Album> result = new ArrayList<Album>(albums.values());
        for (Album album : result) {
            album.sortImages();
        }
        return result;
    }
}

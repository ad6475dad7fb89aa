/*
 * Holds app-wide settings as static fields and creates the app's folders on external storage.
 */
package unnamed;

import android.os.Environment;
import android.widget.ImageView;

import java.io.File;

public class AppConstants {
    public static String appName = "Movie Video Maker";
    public static final String PREFS_NAME = "moviemaker_prefs";
    public static String PRIVACY_POLICY_URL = "https://apps.example/privacy_policy.html";
    public static String audioFolder = "Audio";
    public static String imageFolder = "Image";
    /**
     * Ends in a slash so that names can be appended directly.
     */
    public static String rootPath = Environment.getExternalStorageDirectory() + "/";
    public static int maxWidth = 640;
    public static int maxHeight = 640;
    public static ImageView.ScaleType scaleType= ImageView.ScaleType.FIT_XY;
    public static void createFolders() {
        // The app folder is created first, and the Video and .Images folders are nested inside it.
        createFolder(PathNames.appFolderName);
        createFolder(PathNames.appFolderName+"/Video");
        createFolder(PathNames.appFolderName + "/.Images");
    }

    /**
     * The name is resolved relative to the external storage root. Returns true without doing
     * anything if the folder already exists; otherwise returns whether the folder now stands.
     */
    public static boolean createFolder(String folderName) {
        boolean result = true;
        File folder = new File(Environment.getExternalStorageDirectory(), "/" + folderName);
        if (!folder.exists()) {
            // mkdir creates only the last level of the path. If it succeeded, mkdirs then returns
            // false, so isDirectory decides the result. If mkdir failed for lack of a parent,
            // mkdirs creates the missing parents.
            folder.mkdir();
            result = folder.mkdirs() || folder.isDirectory();
        } else {

            System.out.println("Can't create folder");
        }
        return result;
    }
}

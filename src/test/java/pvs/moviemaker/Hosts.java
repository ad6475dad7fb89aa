package pvs.moviemaker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import host.BackendServer;
import host.MediaStoreProvider;
import pvs.moviemaker.NewSplash.WelcomeActivity;
import unnamed.SendNameTask;

/**
 * The host's parts that tests play: the backend stand-in, the network, the media store and the
 * device's files.
 */
public final class Hosts {

    /**
     * Starts the backend stand-in and points the app at it.
     */
    public static BackendServer startBackend() throws IOException {
        BackendServer backend = new BackendServer(new File("stubs/host/app_list.json"));
        WelcomeActivity.jsonUrl = backend.url("app_list.php");
        SendNameTask.insertUrl = backend.url("gcm_user_insert.php");
        return backend;
    }

    public static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    public static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Writes a small JPEG of one colour under external storage, modified at the given second.
     */
    public static File writePhoto(String folder, String name, int color, long modifiedSeconds) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    /**
     * Runs the main looper, letting background threads work, until the condition holds.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, 0, condition);
    }

    /**
     * The same, moving the clock on by the given step each round.
     */
    public static void waitFor(String what, long stepMillis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Plays the display for a while: each 16 ms frame, the view's animation takes its
     * transformation, as drawing does on a device (with ShadowView.setUseRealViewAnimations).
     */
    public static void drawFrames(View view, long millis) {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Animation animation = view.getAnimation();
            if (animation != null) {
                if (!animation.isInitialized()) {
                    View parent = (View) view.getParent();
                    animation.initialize(view.getWidth(), view.getHeight(), parent.getWidth(), parent.getHeight());
                }
                animation.getTransformation(SystemClock.uptimeMillis(), new Transformation());
            }
        }
    }

    /**
     * The class names of the activities that the activity started, oldest first.
     */
    public static List<String> startedActivities(Activity activity) {
        List<String> names = new ArrayList<String>();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                names.add(0, intent.getComponent().getClassName());
            }
        }
        return names;
    }
}

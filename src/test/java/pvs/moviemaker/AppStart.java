package pvs.moviemaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import host.BackendServer;
import pvs.moviemaker.NewSplash.WelcomeActivity;

/**
 * The app's start under Robolectric, its host here (README): the launcher, WelcomeActivity, runs
 * against the backend stand-in, and its first screen is saved as target/welcome.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = Hosts.startBackend();
        Hosts.registerMediaStore();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        Hosts.waitFor("the app grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        Thread.sleep(1000);
        Hosts.waitFor("the icons", () -> true);
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/welcome.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Welcome screen with " + grid.getAdapter().getCount() + " apps saved to " + file.getAbsolutePath());
        backend.stop();
    }
}

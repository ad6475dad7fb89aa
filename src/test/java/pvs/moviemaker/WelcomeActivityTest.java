package pvs.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.BackendServer;
import pvs.moviemaker.NewSplash.SplashActivity;
import pvs.moviemaker.NewSplash.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private BackendServer backend;
    private ActivityController<WelcomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = Hosts.startBackend();
        WelcomeActivity.appList.clear();
        WelcomeActivity.gridAppList.clear();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        backend.stop();
    }

    private WelcomeActivity start() {
        controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        return controller.get();
    }

    @Test
    public void startsWithGridAndContinue() throws Exception {
        final WelcomeActivity activity = start();
        final GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        assertNotNull(grid);
        Hosts.waitFor("the app grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        assertEquals(3, WelcomeActivity.gridAppList.size());

        activity.findViewById(R.id.txtContinue).performClick();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

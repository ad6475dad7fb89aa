/*
 * Tests the welcome screen against a local backend started fresh for each test: the app grid
 * filled from the backend's list, the lists saved to shared preferences and the behaviour offline.
 * It also covers link and policy taps, the one-time name report and the permission requests. The
 * static app lists are cleared in setUp because they outlive the activity. tearDown destroys the
 * last started activity and stops the backend.
 */
package pvs.moviemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.GridView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import host.BackendServer;
import pvs.moviemaker.NewSplash.SplashActivity;
import pvs.moviemaker.NewSplash.WelcomeActivity;
import unnamed.AppConstants;
import unnamed.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * Started in setUp by Hosts.startBackend. One test stops it and replaces it with a server that
     * answers with a file of its own.
     */
    private BackendServer backend;
    /**
     * start overwrites this field, so tearDown only destroys the latest activity, and tests that
     * start twice destroy the first themselves.
     */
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

    /**
     * Waits until the grid's adapter exists and holds exactly the given number of apps.
     */
    private GridView startAndWaitForGrid(final int count) throws Exception {
        final GridView grid = (GridView) start().findViewById(R.id.gridView1);
        Hosts.waitFor("the app grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        return grid;
    }

    @Test
    public void startsWithGridAndContinue() throws Exception {
        WelcomeActivity activity = start();
        assertNotNull(activity.findViewById(R.id.gridView1));

        activity.findViewById(R.id.txtContinue).performClick();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fetchFillsGridWithFirstNineAndSavesBothLists() throws Exception {
        // The reply fills the grid with nine apps and leaves three in gridAppList. The nine are
        // saved under APP_LIST_KEY and the three under APP_GRID_KEY.
        startAndWaitForGrid(9);
        assertEquals(3, WelcomeActivity.gridAppList.size());
        assertEquals(9, WelcomeActivity.loadAppList(RuntimeEnvironment.getApplication(), WelcomeActivity.APP_LIST_KEY).size());
        ArrayList<AppInfo> later = WelcomeActivity.loadAppList(RuntimeEnvironment.getApplication(), WelcomeActivity.APP_GRID_KEY);
        ArrayList<String> names = new ArrayList<String>();
        for (AppInfo app : later) {
            names.add(app.getApp_Name());
        }
        // Names are sorted so the check does not depend on the order the three were saved in.
        Collections.sort(names);
        assertEquals(Arrays.asList("Face Blur", "Text On Photo", "Wallpaper Hub"), names);
    }

    @Test
    public void replyThatIsNotJsonLeavesGridEmptyAndScreenUsable() throws Exception {
        // Swaps the backend for one serving HTML and points the static jsonUrl at it, so the fetch
        // gets a reply that cannot be parsed as JSON.
        backend.stop();
        File bad = File.createTempFile("app_list", ".php");
        Files.write(bad.toPath(), "<html>maintenance</html>".getBytes());
        backend = new BackendServer(bad);
        WelcomeActivity.jsonUrl = backend.url("app_list.php");

        final WelcomeActivity activity = start();
        final GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        // The adapter is still set, but it must be empty, and continue must still open the menu.
        Hosts.waitFor("the empty grid", () -> grid.getAdapter() != null);
        assertEquals(0, grid.getAdapter().getCount());
        activity.findViewById(R.id.txtContinue).performClick();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShowsSavedListOrHandsOverToMenu() {
        // Offline with nothing saved, the activity must hand over to the menu by itself.
        Hosts.goOffline();
        WelcomeActivity first = start();
        assertTrue(Hosts.startedActivities(first).contains(SplashActivity.class.getName()));

        ArrayList<AppInfo> saved = new ArrayList<AppInfo>();
        for (String name : new String[]{"One", "Two"}) {
            AppInfo app = new AppInfo();
            app.setApp_Name(name);
            saved.add(app);
        }
        // The list is saved in the same Gson format loadAppList reads, and commit writes it
        // synchronously, before the next activity reads it. Offline, the new start must show these
        // two saved apps.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(WelcomeActivity.APP_LIST_KEY, new Gson().toJson(saved)).commit();
        controller.pause().stop().destroy();
        GridView grid = (GridView) start().findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void tappingAnAppOpensItsLinkOnlineAndAsksForConnectionOffline() throws Exception {
        GridView grid = startAndWaitForGrid(9);
        WelcomeActivity activity = controller.get();
        // Taps position 4 with no view, so the started link must be the link of appList entry 4.
        grid.performItemClick(null, 4, 4);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(WelcomeActivity.appList.get(4).getApp_Link(), open.getDataString());

        Hosts.goOffline();
        grid.performItemClick(null, 4, 4);
        // The same tap offline must start nothing and show the connection toast instead.
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyOpensOnlineAndAsksToCheckOffline() {
        WelcomeActivity activity = start();
        activity.findViewById(R.id.txtpolicy).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(AppConstants.PRIVACY_POLICY_URL, open.getDataString());

        Hosts.goOffline();
        activity.findViewById(R.id.txtpolicy).performClick();
        assertEquals("Check Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstRunReportsTheNameOnce() throws Exception {
        start();
        // Waits for exactly one report and checks the name sent. After the report, "1" must be
        // stored under "gm" in the app's preferences.
        Hosts.waitFor("the name report", () -> backend.insertedNames.size() == 1);
        assertEquals("Movie Video Maker #", backend.insertedNames.get(0));
        assertEquals("1", RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppConstants.PREFS_NAME, 0).getString("gm", ""));

        controller.pause().stop().destroy();
        startAndWaitForGrid(9);
        // Gives any second report time to reach the backend before checking that the count stayed
        // at one.
        Thread.sleep(300);
        assertEquals(1, backend.insertedNames.size());
    }

    @Test
    public void asksForMissingPermissionsAgainAfterDenialAndForOverlay() {
        WelcomeActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // The first start must request the three storage and camera permissions with code 1 and
        // open the overlay settings screen for a result with code 500.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        ShadowActivity.IntentForResult overlay = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(500, overlay.requestCode);

        // With rationale allowed for reading storage, denying both storage permissions must show
        // the explanation dialog.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Storage Permission required for this app", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A new request object shows that accepting the dialog asked again, still with code 1.
        assertNotSame(request, shadow.getLastRequestedPermission());
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
    }
}

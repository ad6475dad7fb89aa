/*
 * Drives the photo picker end to end, starting from the menu activity and clicking through to the
 * album grid, the photo pager, the selection and the hand-off to the arrange screen. setUp resets
 * the shared static state (the selection list, sticky events and FileProvider's root cache),
 * registers the media store host and binds the picker's offline service. It then writes five
 * photos into two folders, so each test starts with the same two albums. Loading is asynchronous,
 * so the helpers wait with Hosts.waitFor before reading views. Every activity started through
 * launch is recorded so tearDown can take it down, and a test that finishes one early must remove
 * it from that list first.
 */
package pvs.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import pvs.moviemaker.NewSplash.SplashActivity;
import pvs.moviemaker.activity.FitCenterActivity;
import pvs.moviemaker.activity.ImageVideoFolder;
import pvs.moviemaker.imagepicker.ImagePickerActivity;
import pvs.moviemaker.imagepicker.util.OfflineSpiceService;
import unnamed.EventBus;
import unnamed.PathNames;
import unnamed.SelectedPaths;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScannerStandIn.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest {
    /**
     * Every controller created by launch, in launch order. tearDown walks this list, and
     * controllerOf looks an activity up in it by identity.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    private File beach1, beach2, beach3, home1, home2;

    @Before
    public void setUp() throws Exception {
        // The selection is a static list that outlives each activity, so picks left over from an
        // earlier test would break list equality checks such as the one in the multi-album test.
        SelectedPaths.selectedPaths.clear();
        // Clears sticky events so none posted during an earlier test are delivered to this test's
        // new activities.
        EventBus.getDefault().removeAllStickyEvents();
        // FileProvider keeps each authority's roots in a static map; each test has other storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection needs setAccessible before the static map can be read
        // and cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Hosts.registerMediaStore();
        Application app = RuntimeEnvironment.getApplication();
        // Hands Robolectric the binder of a really created OfflineSpiceService, so the picker's
        // bindService call for that component connects inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OfflineSpiceService.class),
                Robolectric.setupService(OfflineSpiceService.class).onBind(null));
        // The last argument orders the photos: the thumbnail test expects beach2 (3000) to be
        // Beach's newest. The pager test expects each album to list its photos from the highest
        // value down.
        beach1 = Hosts.writePhoto("DCIM/Beach", "b1.jpg", Color.BLUE, 1000);
        beach2 = Hosts.writePhoto("DCIM/Beach", "b2.jpg", Color.CYAN, 3000);
        beach3 = Hosts.writePhoto("DCIM/Beach", "b3.jpg", Color.GREEN, 2000);
        home1 = Hosts.writePhoto("Pictures/Home", "h1.jpg", Color.RED, 5000);
        home2 = Hosts.writePhoto("Pictures/Home", "h2.jpg", Color.YELLOW, 4000);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * setup drives the activity through create, start and resume, so its views are ready on
     * return. The intent may be null, as it is for the menu.
     */
    private <T extends android.app.Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Matches by identity and fails with an AssertionError for any activity not started through
     * launch.
     */
    private ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not launched");
    }

    private ImagePickerActivity openPicker() throws Exception {
        // Two albums, Beach and Home, are what setUp writes.
        return openPicker(2);
    }

    /**
     * The caller passes the number of albums it expects. The wait lasts until the grid shows
     * exactly that many, so a test that adds folders must raise it.
     */
    private ImagePickerActivity openPicker(int albums) throws Exception {
        SplashActivity menu = launch(SplashActivity.class, null);
        menu.findViewById(R.id.btnCreate).performClick();
        // Uses the intent the menu's create button actually started, so the picker runs with
        // whatever extras the menu puts on it.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), intent.getComponent().getClassName());
        ImagePickerActivity picker = launch(ImagePickerActivity.class, intent);
        Hosts.waitFor("the albums", () -> shownAlbums(picker) == albums);
        return picker;
    }

    /**
     * How many albums the grid holds once it shows cells, else 0.
     */
    private static int shownAlbums(ImagePickerActivity picker) {
        RecyclerView grid = albumGrid(picker);
        // A grid with no child views has not laid out its cells yet. Answering 0 then keeps
        // openPicker waiting until albumCell can find cells to click.
        return grid == null || grid.getChildCount() == 0 ? 0 : grid.getAdapter().getItemCount();
    }

    private static RecyclerView albumGrid(ImagePickerActivity picker) {
        View view = picker.findViewById(R.id.fragment_container);
        // The container's first child is the album RecyclerView or the photo ViewPager. Anything
        // else, such as a pager still in place, gives null.
        View child = ((ViewGroup) view).getChildAt(0);
        return child instanceof RecyclerView ? (RecyclerView) child : null;
    }

    private static View albumCell(ImagePickerActivity picker, String name) {
        RecyclerView grid = albumGrid(picker);
        // Only attached children are searched, so an album that has no cell on screen is reported
        // as missing.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.album_name)).getText().toString().equals(name)) {
                return cell;
            }
        }
        throw new AssertionError("no album " + name);
    }

    private static ViewPager openAlbum(ImagePickerActivity picker, String name) throws Exception {
        // The click swaps the fragment, so the helper waits until the container's first child
        // turns into the pager before returning it.
        albumCell(picker, name).performClick();
        Hosts.waitFor("the pager", () -> ((ViewGroup) picker.findViewById(R.id.fragment_container))
                .getChildAt(0) instanceof ViewPager);
        return (ViewPager) ((ViewGroup) picker.findViewById(R.id.fragment_container)).getChildAt(0);
    }

    @Test
    public void menuOpensPickerAndVideosAndMakesTheAppFolders() {
        // Only the launch happens before the folder checks, so creating the menu by itself must
        // make both app folders.
        SplashActivity menu = launch(SplashActivity.class, null);
        File app = new File(Environment.getExternalStorageDirectory(), PathNames.appFolderName);
        assertTrue(new File(app, "Video").isDirectory());
        assertTrue(new File(app, ".Images").isDirectory());
        menu.findViewById(R.id.btnMyVideos).performClick();
        assertEquals(ImageVideoFolder.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.btnCreate).performClick();
        assertEquals(ImagePickerActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumsShowOneCellPerFolderWithNameCountAndNewestPhoto() throws Exception {
        ImagePickerActivity picker = openPicker();
        View beach = albumCell(picker, "Beach");
        assertEquals("3", ((TextView) beach.findViewById(R.id.album_count)).getText().toString());
        assertEquals("2", ((TextView) albumCell(picker, "Home").findViewById(R.id.album_count)).getText().toString());
        // Cells must be square. The one-pixel tolerance allows for rounding when the width is
        // split across grid columns.
        assertTrue(Math.abs(beach.getWidth() - beach.getHeight()) <= 1);
        ImageView thumbnail = (ImageView) beach.findViewById(R.id.album_thumbnail);
        Hosts.waitFor("the thumbnail", () -> thumbnail.getDrawable() != null);
        // Cyan is beach2, the Beach photo with the highest ordering value (3000), so the thumbnail
        // must show the newest photo.
        assertEquals(Color.CYAN, pixel(thumbnail));
    }

    private static int pixel(ImageView view) {
        // Samples the view's centre: shifting the canvas by half the width and half the height
        // puts that point at pixel 0,0. For example, a 200 by 200 view is shifted by -100,-100, so
        // its pixel 100,100 is read.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-view.getWidth() / 2f, -view.getHeight() / 2f);
        view.draw(canvas);
        return bitmap.getPixel(0, 0);
    }

    private static ImageView currentPhoto(ViewPager pager) {
        // The page in view is the one whose left edge equals the pager's scroll offset. Its
        // neighbours sit one page width away.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() - pager.getScrollX() == 0) {
                return (ImageView) page;
            }
        }
        throw new AssertionError("no page in view");
    }

    @Test
    public void pagerOpensOnFirstPhotoSwipesAndTapTogglesBars() throws Exception {
        ImagePickerActivity picker = openPicker();
        ViewPager pager = openAlbum(picker, "Beach");
        assertEquals("1 of 3", picker.getSupportActionBar().getTitle().toString());
        assertEquals(0, pager.getCurrentItem());
        // Item 2 is the third of three photos, so the title must read "3 of 3".
        pager.setCurrentItem(2);
        assertEquals("3 of 3", picker.getSupportActionBar().getTitle().toString());

        View panel = picker.findViewById(R.id.bottom_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Pages are created after the pager exists, so the test waits for one before clicking it.
        Hosts.waitFor("the page", () -> pager.getChildCount() > 0);
        currentPhoto(pager).performClick();
        // Runs the posted main-looper work so the visibility changes triggered by the tap take
        // effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(picker.getSupportActionBar().isShowing());
        currentPhoto(pager).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(picker.getSupportActionBar().isShowing());
    }

    @Test
    public void picksAcrossPagesAndAlbumsThenDoneOpensArrangeScreenInOrder() throws Exception {
        ImagePickerActivity picker = openPicker();
        ViewPager pager = openAlbum(picker, "Beach");
        View pick = picker.findViewById(R.id.panel_pick);
        View done = picker.findViewById(R.id.panel_done);
        // Done stays hidden until at least one photo is picked.
        assertEquals(View.GONE, done.getVisibility());
        pick.performClick();
        assertEquals(View.VISIBLE, done.getVisibility());
        // The pager lists photos by descending ordering value: 0 is beach2, 1 is beach3 and 2 is
        // beach1. So this sequence picks beach2, then beach1, then picks beach3 and at once
        // unpicks it.
        pager.setCurrentItem(2);
        pick.performClick();
        pager.setCurrentItem(1);
        pick.performClick();
        // A second pick on the same photo must remove it, leaving the other picks in their
        // original order.
        pick.performClick();
        picker.onBackPressed();
        Hosts.waitFor("the albums again", () -> shownAlbums(picker) == 2);
        openAlbum(picker, "Home");
        // The panel_pick view found earlier is reused, so the panel has to survive the return to
        // the albums and the switch to Home. Item 0 there is home1 (5000).
        pick.performClick();
        assertEquals(Arrays.asList(beach2.getPath(), beach1.getPath(), home1.getPath()), SelectedPaths.selectedPaths);

        done.performClick();
        // The arrange screen must receive the picks in pick order, and the test reads them from
        // its static selectedImages list.
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(FitCenterActivity.class.getName(), intent.getComponent().getClassName());
        launch(FitCenterActivity.class, intent);
        assertEquals(beach2.getPath(), FitCenterActivity.selectedImages.get(0).second);
        assertEquals(beach1.getPath(), FitCenterActivity.selectedImages.get(1).second);
        assertEquals(home1.getPath(), FitCenterActivity.selectedImages.get(2).second);
    }

    /**
     * Takes a photo with the action bar's camera item: the test plays the camera app.
     */
    private static void takePhoto(ImagePickerActivity picker) throws Exception {
        // Plays the camera app: it checks that a capture intent was started for a result and
        // writes a 32 by 32 magenta JPEG to the Uri that intent names. It then reports RESULT_OK
        // with no data intent, so the app has to rely on the output Uri it chose itself.
        shadowOf(picker).clickMenuItem(R.id.action_camera);
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        try (OutputStream out = picker.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /**
     * Waits for the captured album's pager on the photo just taken, and picks it.
     */
    private static void pickCapturedPhoto(ImagePickerActivity picker) throws Exception {
        // "1 of 1" means the pager is open on an album holding just the new photo.
        Hosts.waitFor("the captured album's pager", 50, () -> "1 of 1".equals(String.valueOf(picker.getSupportActionBar().getTitle())));
        // captured_images must hold exactly the one file written, and picking must select that
        // file alone.
        File[] captured = new File(Environment.getExternalStorageDirectory(), "captured_images").listFiles();
        assertEquals(1, captured.length);
        picker.findViewById(R.id.panel_pick).performClick();
        assertEquals(Arrays.asList(captured[0].getPath()), SelectedPaths.selectedPaths);
    }

    @Test
    public void cameraPhotoLandsInCapturedAlbumWhichOpensOnIt() throws Exception {
        ImagePickerActivity picker = openPicker();
        takePhoto(picker);
        pickCapturedPhoto(picker);
    }

    @Test
    public void cameraFromThePagerReloadsTheAlbumsAndOpensTheNewPhoto() throws Exception {
        ImagePickerActivity picker = openPicker();
        openAlbum(picker, "Beach");
        takePhoto(picker);
        pickCapturedPhoto(picker);
        picker.onBackPressed();
        // After the capture there must be three albums: Beach, Home and the new captured_images
        // album with one photo.
        Hosts.waitFor("the albums again", () -> shownAlbums(picker) == 3);
        assertEquals("1", ((TextView) albumCell(picker, "captured_images").findViewById(R.id.album_count)).getText().toString());
    }

    @Test
    public void capturedAlbumPastTheVisibleCellsOpensOnTheNewPhoto() throws Exception {
        // Adds 21 single-photo folders, making 23 albums with Beach and Home, so the captured
        // album can fall outside the cells the grid has on screen.
        for (int i = 1; i <= 21; i++) {
            Hosts.writePhoto(String.format("Pictures/Album%02d", i), "p.jpg", Color.GRAY, 1000);
        }
        ImagePickerActivity picker = openPicker(23);
        takePhoto(picker);
        pickCapturedPhoto(picker);
    }

    @Test
    public void panelShowsAgainOnReturnFromTheArrangeScreensBackIcon() throws Exception {
        ImagePickerActivity picker = openPicker();
        openAlbum(picker, "Beach");
        picker.findViewById(R.id.panel_pick).performClick();
        picker.findViewById(R.id.panel_done).performClick();
        // Plays a real return trip: the picker is paused and stopped while covered and the arrange
        // screen is started from its intent. The back icon must finish that screen, and the picker
        // is then restarted and resumed, after which the panel and done button must be visible
        // again.
        ActivityController<?> pickerController = controllerOf(picker);
        pickerController.pause().stop();
        FitCenterActivity arrange = launch(FitCenterActivity.class, shadowOf(picker).getNextStartedActivity());
        arrange.findViewById(R.id.imgBack).performClick();
        assertTrue(arrange.isFinishing());
        pickerController.restart().resume();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.bottom_panel).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.panel_done).getVisibility());
    }

    @Test
    public void newVisitShowsTheAlbumsAsTheyAreNow() throws Exception {
        ImagePickerActivity first = openPicker();
        // Back from the album grid must finish the picker.
        first.onBackPressed();
        assertTrue(first.isFinishing());
        ActivityController<?> firstController = controllerOf(first);
        // The finished picker is destroyed now and taken off the list so tearDown does not destroy
        // it a second time.
        controllers.remove(firstController);
        firstController.pause().stop().destroy();
        // Garden is written only after the first picker is gone. The second visit must show three
        // albums including Garden, so albums are not carried over from the earlier visit.
        Hosts.writePhoto("Pictures/Garden", "g1.jpg", Color.GREEN, 6000);
        ImagePickerActivity second = openPicker(3);
        albumCell(second, "Garden");
    }
}

/*
 * Tests the slideshow preview screen. setUp writes three photos of one colour each, puts their
 * paths into the static selection and resets the static slideshow settings to two-second slides
 * with no audio, frame 0 and CENTER_INSIDE. It then launches the activity. Real view animations
 * are turned on so that drawing frames moves the slideshow forward, and tearDown turns them off
 * again. shownColor identifies the photo on screen by sampling the centre of the preview bitmap
 * and choosing the nearest of the three colours.
 */
package pvs.moviemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.MediaStoreProvider;
import pvs.moviemaker.Hosts;
import pvs.moviemaker.R;
import unnamed.AppConstants;
import unnamed.PathNames;
import unnamed.SelectedPaths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageVideoPlayTest {
    /**
     * Index i gives the colour of photo i, which is also its file name and its place in the
     * selection.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private ActivityController<ImageVideoPlay> controller;
    private ImageVideoPlay activity;

    @Before
    public void setUp() throws Exception {
        // Without real animations, Hosts.drawFrames would not move the slideshow's animation
        // forward.
        ShadowView.setUseRealViewAnimations(true);
        SelectedPaths.selectedPaths.clear();
        for (int i = 0; i < COLORS.length; i++) {
            SelectedPaths.selectedPaths.add(Hosts.writePhoto("DCIM/Show", i + ".jpg", COLORS[i], 1000).getPath());
        }
        // These settings are static, so a value set by an earlier test would otherwise carry into
        // the next activity.
        ImageVideoPlay.transitionType = 0;
        ImageVideoPlay.durationSeconds = "2";
        ImageVideoPlay.audioPath = null;
        PathNames.selectedFrame = 0;
        AppConstants.scaleType = ImageView.ScaleType.CENTER_INSIDE;
        controller = Robolectric.buildActivity(ImageVideoPlay.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        ShadowView.setUseRealViewAnimations(false);
    }

    private int shownColor() {
        // 320,320 is the centre of the 640 by 640 bitmap the first test asserts.
        int pixel = ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap().getPixel(320, 320);
        // JPEG shifts colours a little: answer the photo colour nearest to the pixel.
        int nearest = COLORS[0];
        for (int color : COLORS) {
            if (distance(color, pixel) < distance(nearest, pixel)) {
                nearest = color;
            }
        }
        return nearest;
    }

    /**
     * Sums the absolute red, green and blue differences. For example, pixel (250,3,2) is 10 from
     * red but 504 from green, so red is chosen.
     */
    private static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    private static int resourceOf(android.graphics.drawable.Drawable drawable) {
        // The resource id the drawable was inflated from, used to check which frame or border is
        // shown.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void showsFirstPhotoThenPlaysEachInTurnUntilStop() {
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, activity.previewImage.getScaleType());
        Bitmap first = ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap();
        // The preview bitmap is scaled to 640 by 640 whatever the photo's size.
        assertEquals(640, first.getWidth());
        assertEquals(640, first.getHeight());
        assertEquals(Color.RED, shownColor());

        activity.findViewById(R.id.imgPlay).performClick();
        List<Integer> shown = new ArrayList<Integer>();
        List<Integer> progress = new ArrayList<Integer>();
        // Draws up to 400 frames of 16 ms while an animation is attached, recording each change of
        // colour with the seek bar's progress at that moment. The first entry is the colour after
        // the first frame.
        for (int frame = 0; frame < 400 && activity.mainLayout.getAnimation() != null; frame++) {
            Hosts.drawFrames(activity.mainLayout, 16);
            if (shown.isEmpty() || shown.get(shown.size() - 1) != shownColor()) {
                shown.add(shownColor());
                progress.add(activity.seekBar.getProgress());
            }
        }
        // Starting from red, play must show blue, then green, then red, at progress 1, 2 and 3.
        // The play button must come back when the animation ends.
        assertEquals(Arrays.asList(Color.BLUE, Color.GREEN, Color.RED), shown);
        assertEquals(Arrays.asList(1, 2, 3), progress);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgPlay).getVisibility());

        activity.findViewById(R.id.imgPlay).performClick();
        // 2100 ms is past one two-second slide, so the slideshow is running when stop is pressed,
        // and stop must clear the animation.
        Hosts.drawFrames(activity.mainLayout, 2100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgStop).getVisibility());
        activity.findViewById(R.id.imgStop).performClick();
        assertNull(activity.mainLayout.getAnimation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgPlay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgStop).getVisibility());
    }

    @Test
    public void photoThatCannotBeDecodedGetsABlankSlide() throws Exception {
        // The first activity is destroyed before the green photo is truncated to zero bytes, so
        // the relaunch loads the broken file.
        controller.pause().stop().destroy();
        File broken = new File(SelectedPaths.selectedPaths.get(1));
        new FileOutputStream(broken).close();
        controller = Robolectric.buildActivity(ImageVideoPlay.class).setup();
        activity = controller.get();
        assertEquals(Color.RED, shownColor());
        // The broken photo still takes its slot among the three scaled bitmaps, as a transparent
        // slide.
        assertEquals(3, ImageVideoPlay.scaledBitmaps.size());
        assertEquals(Color.TRANSPARENT, ImageVideoPlay.scaledBitmaps.get(1).getPixel(320, 320));
    }

    private View cell(int gridId, int position) {
        GridView grid = (GridView) activity.findViewById(gridId);
        // Idles the main looper so the grid lays out its cells. Child indexes count from the first
        // visible position.
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.imgThemes);
    }

    @Test
    public void transitionStripSetsTypeFromPositionAndCirclesIt() {
        activity.findViewById(R.id.imgFrames).performClick();
        // There are 16 transitions. Position 5 sets type 4 and position 0 sets -1, so the type
        // equals the position minus one.
        assertEquals(16, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());
        cell(R.id.gridview, 5).performClick();
        assertEquals(4, ImageVideoPlay.transitionType);
        assertEquals(R.drawable.circle, resourceOf(cell(R.id.gridview, 5).getBackground()));
        cell(R.id.gridview, 0).performClick();
        assertEquals(-1, ImageVideoPlay.transitionType);
    }

    @Test
    public void frameStripLaysFrameOverPhotoAndFirstClearsIt() {
        activity.themesIcon.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gridtheme).getVisibility());
        cell(R.id.gridtheme, 2).performClick();
        // Frame 2 is laid over the photo, and cell 0 then sets frame 0 and puts back the
        // transparent drawable.
        assertEquals(2, PathNames.selectedFrame);
        assertEquals(R.drawable.frame_2, resourceOf(activity.frameImage.getDrawable()));
        cell(R.id.gridtheme, 0).performClick();
        assertEquals(0, PathNames.selectedFrame);
        assertEquals(R.drawable.trans, resourceOf(activity.frameImage.getDrawable()));
    }

    @Test
    public void slideTimeHighlightsChoiceAndReachesPreview() {
        TextView two = (TextView) activity.findViewById(R.id.tv_sec_Two);
        TextView four = (TextView) activity.findViewById(R.id.tv_sec_Four);
        // The two-second option set in setUp starts out highlighted in yellow.
        assertEquals(activity.getResources().getColor(R.color.yellow), two.getCurrentTextColor());
        four.performClick();
        assertEquals("4", ImageVideoPlay.durationSeconds);
        assertEquals(activity.getResources().getColor(R.color.yellow), four.getCurrentTextColor());
        assertEquals(R.drawable.preview_timesec_borderred, resourceOf(four.getBackground()));
        // Picking four seconds moves the yellow text and the red border to it and gives two white
        // text and a black border.
        assertEquals(Color.WHITE, two.getCurrentTextColor());
        assertEquals(R.drawable.preview_sec_borderblack, resourceOf(two.getBackground()));

        activity.findViewById(R.id.imgDone).performClick();
        assertEquals(PreviewScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedMusicNamesButtonAndPlaysWithSlideshow() throws Exception {
        // The media store host lets the picked content Uri resolve to the song's file. The empty
        // file gets a 60000 ms media entry so the player can prepare it.
        Hosts.registerMediaStore();
        File song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
        song.getParentFile().mkdirs();
        new FileOutputStream(song).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));

        activity.findViewById(R.id.imgMusic).performClick();
        Button music = (Button) activity.findViewById(R.id.btnMusic);
        music.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is started for result code 200, and its extra intent is an ACTION_PICK on
        // external audio.
        assertEquals(200, picker.requestCode);
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // The result Uri carries the media store id of the song, which must resolve to its
        // absolute path, with the file name on the button.
        Uri chosen = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStoreProvider.idOf(song));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(song.getAbsolutePath(), ImageVideoPlay.audioPath);
        assertEquals("song.mp3", music.getText().toString());

        activity.findViewById(R.id.imgPlay).performClick();
        Hosts.drawFrames(activity.mainLayout, 100);
        // After 100 ms of slideshow the music player must be playing.
        assertTrue(activity.mp.isPlaying());
    }

    @Test
    public void musicThatCannotBeOpenedLeavesTheSlideshowPlaying() throws Exception {
        // As on a device, starting a player that was never prepared throws.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        Button music = (Button) activity.findViewById(R.id.btnMusic);
        music.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A Uri from an authority the media store does not know must leave audioPath null and the
        // button reading "Music".
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.music/tracks/7")));
        assertNull(ImageVideoPlay.audioPath);
        assertEquals("Music", music.getText().toString());

        File song = new File(Environment.getExternalStorageDirectory(), "Music/unreadable.mp3");
        song.getParentFile().mkdirs();
        new FileOutputStream(song).close();
        // Setting this file as the data source throws IOException. The slideshow must still run,
        // so stop stays visible.
        ShadowMediaPlayer.addException(DataSource.toDataSource(song.getAbsolutePath()), new IOException("unreadable"));
        music.performClick();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        activity.findViewById(R.id.imgPlay).performClick();
        Hosts.drawFrames(activity.mainLayout, 100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgStop).getVisibility());
    }

    @Test
    public void backAsksBeforeReturningAndYesFinishes() {
        // Back must only ask, leaving the activity running until the positive button is pressed.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to return?", shadowOf(dialog).getTitle().toString());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}

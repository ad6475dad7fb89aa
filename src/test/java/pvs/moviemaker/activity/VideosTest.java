/*
 * Tests the My videos list and the video player, reached from the splash menu the way a user
 * reaches them. Each test writes real clips with ffmpeg into the app's Video folder, opens the
 * list, finds grid cells by their name text and acts through clicks, dialogs and the intents that
 * Robolectric records. openPlayer follows a cell's view intent into VideoPlay and fires the
 * prepared callback with a 10 s duration, so the player's seek bar, skip buttons and end time have
 * a length to work with. setUp registers a media store through Hosts and resets the static player
 * flags barToggle and pauseState, which the player tests change. tearDown destroys every activity
 * a test launched.
 */
package pvs.moviemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.MediaStoreProvider;
import pvs.moviemaker.Hosts;
import pvs.moviemaker.MediaScannerStandIn;
import pvs.moviemaker.NewSplash.SplashActivity;
import pvs.moviemaker.R;
import unnamed.PathNames;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScannerStandIn.class)
public class VideosTest {
    /**
     * Every activity launch opened, whether menu, list or player, so tearDown can destroy each
     * one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    private File videoFolder;

    @Before
    public void setUp() {
        Hosts.registerMediaStore();
        PathNames.barToggle = 0;
        PathNames.pauseState = 0;
        // The same folder the list reads; makeVideo writes into it.
        videoFolder = new File(Environment.getExternalStorageDirectory(), PathNames.appFolderName + "/Video");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    private File makeVideo(String name) throws Exception {
        videoFolder.mkdirs();
        File video = new File(videoFolder, name);
        // A generated test pattern lasting 10 s at 64x48 and 4 frames per second, a short clip
        // that is quick to make, written in yuv420p pixel format.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=10:size=64x48:rate=4", "-pix_fmt", "yuv420p", video.getPath())
                .redirectErrorStream(true).start();
        // A non-zero exit fails the test at once instead of leaving a missing or broken clip for
        // later checks.
        assertEquals(0, ffmpeg.waitFor());
        return video;
    }

    private <T extends android.app.Activity> T launch(Class<T> type, Intent intent) {
        // setup runs the whole start-up from create to visible, so views can be found and clicked
        // at once.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Opens My videos from the main menu.
     */
    private ImageVideoFolder openVideos() {
        SplashActivity menu = launch(SplashActivity.class, null);
        menu.findViewById(R.id.btnMyVideos).performClick();
        // The menu's started intent is only recorded, so it is launched here as the list activity.
        ImageVideoFolder videos = launch(ImageVideoFolder.class, shadowOf(menu).getNextStartedActivity());
        // Runs the work posted while the list opened before any test reads the grid.
        shadowOf(Looper.getMainLooper()).idle();
        return videos;
    }

    private static View cell(ImageVideoFolder videos, String name) {
        GridView grid = (GridView) videos.findViewById(R.id.gridView1);
        // The grid lays out its children only when the looper runs, so this idle must come before
        // the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.textslide)).getText().toString().equals(name)) {
                return cell;
            }
        }
        // Null means no laid-out cell shows that name, which the delete test uses to confirm that
        // a cell is gone.
        return null;
    }

    @Test
    public void listsVideoNamesOrAsksToCreateOneFirst() throws Exception {
        // With no clip in the folder, opening the list shows this toast instead of a grid.
        openVideos();
        assertEquals("No videos yet: create one first", ShadowToast.getTextOfLatestToast());

        makeVideo("first.avi");
        makeVideo("second.avi");
        // The list is opened again, so the new activity reads the two clips from the folder.
        ImageVideoFolder videos = openVideos();
        assertEquals(2, ((GridView) videos.findViewById(R.id.gridView1)).getAdapter().getCount());
        assertTrue(cell(videos, "first.avi") != null);
        assertTrue(cell(videos, "second.avi") != null);
    }

    @Test
    public void shareOffersTheScannedVideoToOtherApps() throws Exception {
        File video = makeVideo("trip.avi");
        ImageVideoFolder videos = openVideos();
        cell(videos, "trip.avi").findViewById(R.id.imgShare).performClick();
        // Share starts a chooser, and the send intent it wraps is taken from EXTRA_INTENT.
        Intent chooser = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The stream is a content URI in the external Files collection, carrying the id the
        // registered media store gave this file, not a file URI.
        assertEquals(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), MediaStoreProvider.idOf(video)),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenCancelKeepsAndOkRemovesVideoAndCell() throws Exception {
        File video = makeVideo("old.avi");
        makeVideo("new.avi");
        ImageVideoFolder videos = openVideos();

        // Delete first asks for confirmation in an alert dialog.
        cell(videos, "old.avi").findViewById(R.id.delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this video?", shadowOf(ask).getMessage());
        // Cancel must leave both the file and its cell in place.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.exists());
        assertTrue(cell(videos, "old.avi") != null);

        cell(videos, "old.avi").findViewById(R.id.delete).performClick();
        // OK deletes the file and removes only its cell; the other clip's cell stays.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        assertTrue(cell(videos, "old.avi") == null);
        assertTrue(cell(videos, "new.avi") != null);
    }

    private VideoPlay openPlayer(File video, ImageVideoFolder videos) {
        // Tapping a cell sends ACTION_VIEW with a file URI; the manifest must resolve it to
        // VideoPlay.
        cell(videos, video.getName()).performClick();
        Intent open = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(video), open.getData());
        assertEquals(VideoPlay.class.getName(), videos.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        // Made explicit because Robolectric resolves the activity but does not start it.
        open.setClassName(videos, VideoPlay.class.getName());
        VideoPlay player = launch(VideoPlay.class, open);
        ShadowVideoView host = shadowOf(player.videoView);
        // The shadow video view decodes nothing, so the duration is set by hand and the prepared
        // listener called directly, with null for the media player.
        host.setDuration(10000);
        host.getOnPreparedListener().onPrepared(null);
        return player;
    }

    @Test
    public void openPlaysTheVideoInThePlayer() throws Exception {
        File video = makeVideo("play.avi");
        VideoPlay player = openPlayer(video, openVideos());
        assertEquals(video.getPath(), shadowOf(player.videoView).getVideoPath());
        assertTrue(player.videoView.isPlaying());
        // The seek bar's maximum and the end time are both taken from the 10000 ms duration.
        assertEquals(10000, player.seekBar.getMax());
        assertEquals("00:10", player.endTime.getText().toString());
    }

    @Test
    public void playerControlsPauseSeekSkipWithinEndsAndToggleBar() throws Exception {
        VideoPlay player = openPlayer(makeVideo("controls.avi"), openVideos());
        View playPause = player.findViewById(R.id.btnpuaseplay);
        // Per the asserts, pauseState is 1 while paused and 0 while playing, and the button's
        // background swaps between the play and pause icons.
        playPause.performClick();
        assertFalse(player.videoView.isPlaying());
        assertEquals(1, PathNames.pauseState);
        assertEquals(R.drawable.ic_play_arrow_black_24dp1, shadowOf(playPause.getBackground()).getCreatedFromResId());
        playPause.performClick();
        assertTrue(player.videoView.isPlaying());
        assertEquals(0, PathNames.pauseState);
        assertEquals(R.drawable.ic_pause_black_24dp2, shadowOf(playPause.getBackground()).getCreatedFromResId());

        // fromUser true makes the change a user seek, so the video moves to 4000 ms.
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onProgressChanged(player.seekBar, 4000, true);
        assertEquals(4000, player.videoView.getCurrentPosition());
        View forward = player.findViewById(R.id.btnforword);
        View backward = player.findViewById(R.id.btnbackword);
        // Forward moves from 4000 to 9000; a second press would reach 14000 but stops at the 10000
        // duration, and the bar follows.
        forward.performClick();
        assertEquals(9000, player.videoView.getCurrentPosition());
        forward.performClick();
        assertEquals(10000, player.videoView.getCurrentPosition());
        assertEquals(10000, player.seekBar.getProgress());
        player.videoView.seekTo(3000);
        // Backward from 3000 stops at 0, and the bar follows.
        backward.performClick();
        assertEquals(0, player.videoView.getCurrentPosition());
        assertEquals(0, player.seekBar.getProgress());
        // 125000 ms is 2 min 5 s, giving "2:05"; 3725000 ms is 62 min 5 s, which prints as "62:05"
        // with true as well.
        assertEquals("2:05", VideoPlay.formatTime(125000, false));
        assertEquals("62:05", VideoPlay.formatTime(3725000, true));

        View bar = player.findViewById(R.id.bottum);
        // One ACTION_DOWN event is sent twice; each touch toggles the bottom bar, first hiding it
        // and then showing it.
        MotionEvent touch = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
        player.videoView.dispatchTouchEvent(touch);
        assertEquals(View.GONE, bar.getVisibility());
        player.videoView.dispatchTouchEvent(touch);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void volumeAndBrightnessDialogsSetTheSettings() throws Exception {
        VideoPlay player = openPlayer(makeVideo("settings.avi"), openVideos());
        player.findViewById(R.id.btnvolume).performClick();
        // Both the volume and brightness dialogs use the seekBar12 slider.
        SeekBar volume = (SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seekBar12);
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 3, true);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Slider progress 3 sets the music stream volume to 3.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        player.findViewById(R.id.btnbri).performClick();
        AlertDialog brightnessDialog = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar brightness = (SeekBar) brightnessDialog.findViewById(R.id.seekBar12);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(brightness).getOnSeekBarChangeListener();
        drag.onProgressChanged(brightness, 120, true);
        // After the release the system brightness is 120 and the dialog has closed.
        drag.onStopTrackingTouch(brightness);
        assertEquals(120, Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertFalse(brightnessDialog.isShowing());
    }

    @Test
    public void brightnessReleasedWithoutMovingKeepsTheBarsValue() throws Exception {
        VideoPlay player = openPlayer(makeVideo("still.avi"), openVideos());
        // The stored brightness is set before the dialog opens, so the bar starts at 60.
        Settings.System.putInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 60);
        player.findViewById(R.id.btnbri).performClick();
        SeekBar brightness = (SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seekBar12);
        assertEquals(60, brightness.getProgress());
        SeekBar.OnSeekBarChangeListener touch = shadowOf(brightness).getOnSeekBarChangeListener();
        // A touch with no movement must write the bar's own value back, leaving 60 in place.
        touch.onStartTrackingTouch(brightness);
        touch.onStopTrackingTouch(brightness);
        assertEquals(60, Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }
}

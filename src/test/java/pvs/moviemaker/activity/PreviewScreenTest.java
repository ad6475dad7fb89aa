/*
 * Drives the movie preview screen under Robolectric with native graphics, going from the selected
 * photos through the editor's Done to a rendered video on disk, then checks the saved frame images
 * and the encoded file. setUp fills the shared static selection and editor settings that the
 * editor and preview read. It also installs a security manager so a process exit fails the test
 * instead of ending the run. tearDown removes the queued exit callback from every preview a test
 * opened before destroying it. startPreview builds the editor, clicks Done and hands the started
 * intent to a preview whose animation thread is replaced before start. renderVideo steps the main
 * looper until a video appears and its encode has ended, and streams and frame read the result
 * back with ffprobe and bitmap decoding.
 */
package pvs.moviemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pvs.moviemaker.Hosts;
import pvs.moviemaker.R;
import unnamed.AppConstants;
import unnamed.PathNames;
import unnamed.SelectedPaths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewScreenTest {
    /**
     * Every preview a test creates, so tearDown can cancel its queued exit and take each one
     * through pause, stop and destroy.
     */
    private final List<ActivityController<PreviewScreen>> previews = new ArrayList<ActivityController<PreviewScreen>>();
    /**
     * App folder under external storage; its Video subfolder receives the encoded file.
     */
    private File appFolder;
    /**
     * Folder where the recording saves frames as imageN.jpg, numbered from 0, which frame and the
     * frame-count checks read.
     */
    private File frameFolder;

    /**
     * The screen ends the process 2 s after an encode. Should a test let that delay run, this
     * turns the exit into a failure instead of ending the test run.
     */
    @SuppressWarnings("removal")
    private static class NoExit extends SecurityManager {
        /**
         * Allows every other permission, so the only thing this manager refuses is System.exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("the screen ended the process");
        }
    }

    @Before
    @SuppressWarnings("removal")
    public void setUp() throws Exception {
        // Installed before any screen starts, so an exit at any point of the test is caught.
        System.setSecurityManager(new NoExit());
        // selectedPaths is static and outlives each test, so it is emptied before the red and then
        // green photos are added in that order.
        SelectedPaths.selectedPaths.clear();
        SelectedPaths.selectedPaths.add(Hosts.writePhoto("DCIM/Show", "red.jpg", Color.RED, 1000).getPath());
        SelectedPaths.selectedPaths.add(Hosts.writePhoto("DCIM/Show", "green.jpg", Color.GREEN, 1000).getPath());
        // These editor settings are static; they are reset here because tests change them, such as
        // durationSeconds set to "2" or audioPath set to a song.
        ImageVideoPlay.transitionType = 2;
        ImageVideoPlay.durationSeconds = "3";
        ImageVideoPlay.audioPath = null;
        PathNames.selectedFrame = 1;
        AppConstants.scaleType = ImageView.ScaleType.FIT_XY;
        appFolder = new File(Environment.getExternalStorageDirectory(), PathNames.appFolderName);
        frameFolder = new File(appFolder, ".Images");
    }

    @After
    @SuppressWarnings("removal")
    public void tearDown() {
        for (ActivityController<PreviewScreen> preview : previews) {
            // The delayed exit is removed before destroy and before the manager is taken away, so
            // no later looper run can reach System.exit unguarded.
            preview.get().cleanupHandler.removeCallbacks(preview.get().exitRunnable);
            preview.pause().stop().destroy();
        }
        // Restores the default so the exit guard does not carry over into other test classes in
        // the same JVM.
        System.setSecurityManager(null);
    }

    /**
     * Opens the screen from the editor's Done, as the app does.
     */
    private PreviewScreen startPreview() {
        return startPreview(null);
    }

    private PreviewScreen startPreview(Intent editorIntent) {
        // A null intent opens the editor from the current selection; the ordering test passes the
        // intent that the arrange screen's Done produced instead.
        ActivityController<ImageVideoPlay> editor = Robolectric.buildActivity(ImageVideoPlay.class, editorIntent).setup();
        editor.get().findViewById(R.id.imgDone).performClick();
        // Done starts the preview through an intent, which Robolectric only records, so it is read
        // back here and launched by hand.
        Intent intent = shadowOf(editor.get()).getNextStartedActivity();
        editor.pause().stop().destroy();
        // Only create is run, so the animation thread can be swapped between create and start.
        ActivityController<PreviewScreen> preview = Robolectric.buildActivity(PreviewScreen.class, intent).create();
        previews.add(preview);
        PreviewScreen screen = preview.get();
        // Must happen before start, which runs the thread; a plain JVM Thread would lose its
        // Runnable once it ends and the screen's repost would do nothing.
        screen.animationThread = new AndroidThread(screen.new AnimationLoopRunnable());
        // visible attaches the window, so the screen's views measure and draw as they would on
        // screen.
        preview.start().postCreate(null).resume().visible();
        return screen;
    }

    /**
     * The screen reposts its started animation thread as a Runnable. Android's runtime keeps a
     * finished thread's Runnable; the JVM drops it when the thread ends. This one keeps it.
     */
    static class AndroidThread extends Thread {
        /**
         * Held here rather than handed to Thread's constructor, so run() still has the body after
         * the thread has ended.
         */
        private final Runnable body;

        AndroidThread(Runnable body) {
            this.body = body;
        }

        @Override
        public void run() {
            body.run();
        }
    }

    /**
     * Plays until the encode has ended. The clock stops once ffmpeg has begun writing, so the exit
     * queued 2 s after the encode does not run.
     */
    private File renderVideo(final PreviewScreen screen) throws Exception {
        final File videos = new File(appFolder, "Video");
        // Wall-clock limit of two minutes, because the encode runs in a real ffmpeg process and
        // not on the looper's clock.
        long end = System.currentTimeMillis() + 120000;
        // list() returns null while the Video folder does not yet exist, so both null and empty
        // keep the loop going.
        while (videos.list() == null || videos.list().length == 0) {
            assertTrue("no video", System.currentTimeMillis() < end);
            // Each pass moves the looper clock by 50 ms, which drives the animation and recording;
            // advancing stops once a file exists.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The screen queues exitRunnable only when the encode has ended, so its presence on
        // cleanupHandler marks the video as complete.
        Hosts.waitFor("the encode", () -> screen.cleanupHandler.hasCallbacks(screen.exitRunnable));
        // Takes the first file; each test renders a single video into an empty folder.
        return videos.listFiles()[0];
    }

    private static String streams(File video) throws Exception {
        // Prints one codec type per stream with no header, such as video on one line and audio on
        // the next, which become "video audio".
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", video.getPath()).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line.trim()).append(' ');
            }
        }
        // Reached only after the output is read to its end, so waiting cannot block on a full
        // pipe.
        process.waitFor();
        return out.toString().trim();
    }

    private int[] frame(int number) {
        Bitmap frame = BitmapFactory.decodeFile(new File(frameFolder, "image" + number + ".jpg").getPath());
        // Index 0 is the centre pixel, which shows the photo; index 1 is at x = 3 on the middle
        // row, inside the border drawn by the chosen frame.
        return new int[]{frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2), frame.getPixel(3, frame.getHeight() / 2)};
    }

    /**
     * The letter of the colour, red, green, white, magenta or the logo's (greet) dark blue, that
     * the colour is close to; 0 when it is near none, as while one picture fades into another.
     */
    private static char letter(int color) {
        // The last entry is the logo's dark blue; the order also decides the match when a colour
        // is near two entries, because the first one wins.
        int[] known = {Color.RED, Color.GREEN, Color.WHITE, Color.MAGENTA, Color.rgb(30, 30, 120)};
        for (int k = 0; k < known.length; k++) {
            // Closeness is the sum of the channel differences: rgb(230, 20, 10) against red gives
            // 25 + 20 + 10 = 55, below 90, so it matches; rgb(200, 30, 20) gives 105 and does not.
            if (Math.abs(Color.red(color) - Color.red(known[k])) + Math.abs(Color.green(color) - Color.green(known[k]))
                    + Math.abs(Color.blue(color) - Color.blue(known[k])) < 90) {
                // Index k picks the letter at the same position, so the five colours map to R, G,
                // W, M and L.
                return "RGWML".charAt(k);
            }
        }
        // Char 0 still indexes shown[0], so fade frames are counted without a separate case.
        return 0;
    }

    @Test
    public void savesEveryFramedPhotoInTheArrangedOrderWithLogoLastAndEncodesVideo() throws Exception {
        // White and magenta follow red and green, giving four photos in that order.
        SelectedPaths.selectedPaths.add(Hosts.writePhoto("DCIM/Show", "white.jpg", Color.WHITE, 1000).getPath());
        SelectedPaths.selectedPaths.add(Hosts.writePhoto("DCIM/Show", "magenta.jpg", Color.MAGENTA, 1000).getPath());
        ImageVideoPlay.durationSeconds = "2";
        // The arrange screen runs first, so the photos reach the editor through its Done, as they
        // do in the app.
        ActivityController<FitCenterActivity> arrange = Robolectric.buildActivity(FitCenterActivity.class).setup();
        arrange.get().findViewById(R.id.imgDone).performClick();
        Intent editorIntent = shadowOf(arrange.get()).getNextStartedActivity();
        arrange.pause().stop().destroy();

        File video = renderVideo(startPreview(editorIntent));
        assertEquals("video", streams(video));
        assertTrue(video.getName().endsWith(".avi"));

        // Every frame the recording saved, numbered from 0 to count - 1.
        int count = frameFolder.list().length;
        StringBuilder order = new StringBuilder();
        // Indexed by the letter itself; R, G, W, M, L and 0 are all below 128.
        int[] shown = new int[128];
        for (int i = 0; i < count; i++) {
            int[] pixels = frame(i);
            int border = pixels[1];
            // The border pixel must have high red and green with low blue, whatever the photo.
            assertTrue("frame " + i + " lacks the chosen frame", Color.red(border) > 200 && Color.green(border) > 180 && Color.blue(border) < 60);
            char letter = letter(pixels[0]);
            // A letter is appended only when it differs from the last one, so a run of one photo
            // gives one letter and fade frames (0) do not break a run: R R 0 R G gives "RG".
            if (letter != 0 && (order.length() == 0 || order.charAt(order.length() - 1) != letter)) {
                order.append(letter);
            }
            // Counts frames per letter, including fade frames under 0.
            shown[letter]++;
        }
        // Each photo once, as arranged, then the logo.
        assertEquals("RGWML", order.toString());
        // Each photo stays for the same slide time (a fade reaches some colours later than others).
        for (char photo : "GWM".toCharArray()) {
            // With 40 red frames, each other photo must differ from red by fewer than 40 / 4 = 10
            // frames, so by at most 9.
            assertTrue(shown['R'] + " and " + shown[photo] + " frames", Math.abs(shown['R'] - shown[photo]) < shown['R'] / 4);
        }
    }

    @Test
    public void encodesChosenMusicIntoTheVideo() throws Exception {
        // The song goes into a Music folder on external storage, outside the app folder.
        File song = new File(Environment.getExternalStorageDirectory(), "Music/tone.mp3");
        song.getParentFile().mkdirs();
        // Generates a 440 Hz sine tone lasting 2 s and encodes it as MP3.
        Process tone = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=2",
                "-c:a", "libmp3lame", song.getPath()).redirectErrorStream(true).start();
        // Exit code 0 confirms that ffmpeg is on the path and wrote the file.
        assertEquals(0, tone.waitFor());
        ImageVideoPlay.audioPath = song.getPath();

        File video = renderVideo(startPreview());
        // The audio stream comes after the video stream, so the output is "video audio".
        assertEquals("video audio", streams(video));
    }

    @Test
    public void slideTimeFollowsDurationAndPhotoCount() {
        // scaledBitmaps is set directly with no editor; only the number of bitmaps matters to the
        // slide time.
        ImageVideoPlay.scaledBitmaps = new ArrayList<Bitmap>();
        for (int i = 0; i < 2; i++) {
            ImageVideoPlay.scaledBitmaps.add(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        ActivityController<PreviewScreen> few = Robolectric.buildActivity(PreviewScreen.class).create();
        previews.add(few);
        // Two pictures with durationSeconds "3" from setUp give 4.5 s per slide.
        assertEquals(4.5f, few.get().displayDuration, 0.001f);

        ImageVideoPlay.scaledBitmaps = new ArrayList<Bitmap>();
        for (int i = 0; i < 12; i++) {
            ImageVideoPlay.scaledBitmaps.add(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        ImageVideoPlay.durationSeconds = "5";
        ActivityController<PreviewScreen> many = Robolectric.buildActivity(PreviewScreen.class).create();
        previews.add(many);
        // Twelve pictures with durationSeconds "5" give 10 s per slide.
        assertEquals(10f, many.get().displayDuration, 0.001f);
    }

    @Test
    public void secondDoneFromTheSameEditorAddsOneLogo() {
        // A single editor is kept for both presses, so anything it adds on Done would pile up if
        // it were added twice.
        ActivityController<ImageVideoPlay> editor = Robolectric.buildActivity(ImageVideoPlay.class).setup();
        for (int done = 0; done < 2; done++) {
            editor.get().findViewById(R.id.imgDone).performClick();
            ActivityController<PreviewScreen> preview = Robolectric.buildActivity(PreviewScreen.class,
                    shadowOf(editor.get()).getNextStartedActivity()).create();
            previews.add(preview);
            // Two photos plus one logo makes 3; the second press must still give 3, not 4.
            assertEquals(3, preview.get().bitmaps.size());
        }
        editor.pause().stop().destroy();
    }

    @Test
    public void saveControlRecordsAgainWithProgressAndCloseStopsIt() {
        PreviewScreen screen = startPreview();
        // Save records again: a progress dialog shows and dialog_lay becomes visible.
        screen.findViewById(R.id.btnSave).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dialog_lay).getVisibility());
        // 300 ms of looper time is enough for more than 10 frames to be saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(new File(frameFolder, "image0.jpg").exists());
        int frames = frameFolder.list().length;
        assertTrue(frames > 10);

        screen.findViewById(R.id.btnClose).performClick();
        assertTrue(screen.isFinishing());
        // Once close has finished the screen, another 300 ms must add no frames, so the count
        // stays the same.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(frames, frameFolder.list().length);
    }

    @Test
    public void closeBeforeTheRecordingStartsEndsTheRender() {
        // Animation frames follow the clock, as on a device, so the preview's transitions do not
        // move it on by themselves.
        ShadowChoreographer.setPaused(true);
        PreviewScreen screen = startPreview();
        // One second is still before the recording starts, so close comes before any frame is
        // saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.btnClose).performClick();
        // Runs well past the start time; no progress dialog may appear and no frame may be
        // written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(screen.processDialog);
        assertEquals(0, frameFolder.list().length);
    }

    @Test
    public void backStopsTheRecordingAndFinishes() {
        ShadowChoreographer.setPaused(true);
        PreviewScreen screen = startPreview();
        // Frame count at the start, which back must keep from growing.
        int frames = frameFolder.list().length;
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Past the 5 s at which the recording would have started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(screen.processDialog);
        assertEquals(frames, frameFolder.list().length);
    }
}

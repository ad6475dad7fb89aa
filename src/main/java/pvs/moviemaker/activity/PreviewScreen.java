/*
 * Plays the editor's pictures as a slideshow with animated transitions under a frame overlay. It
 * then replays the slideshow while saving snapshots of the R.id.relative_lay_top view as numbered
 * JPEGs, and has FFmpeg turn them into a video, with the chosen audio track when there is one. The
 * chain runs on animHandler: animateNextImage shows the picture at imageIndex and starts a 2000 ms
 * transition, and the transition's listener posts the next step after a hold, until imageIndex
 * reaches the list size. onCreate starts a preview pass that records nothing. 5000 ms later
 * startPlayback rewinds to picture 0 and sets needsAnimationStart and shouldEncode, so the capture
 * loop runs beside the transitions and the end of the list launches VideoEncodeTask. When FFmpeg
 * finishes, a callback has the media scanner index the Video folder and, 2000 ms later,
 * exitRunnable opens the folder screen and ends the process.
 */
package pvs.moviemaker.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

import pvs.moviemaker.R;

import unnamed.PathNames;
import unnamed.AppConstants;
import unnamed.BaseActivity;
import unnamed.AdRequestInfo;

public class PreviewScreen extends BaseActivity {
	/**
	 * Static, so it outlives a single instance of this screen. It names the next frame file
	 * (image0.jpg, image1.jpg, and so on), and is reset to 0 in onCreate, startPlayback, videoTask
	 * and the back, click and destroy handlers.
	 */
	static int captureCount = 0;
	/**
	 * Main-thread Handler created in onCreate. Both loops and the delayed startPlayback are posted
	 * to it, which is why removeCallbacksAndMessages(null) on it clears all of them at once.
	 */
	Handler animHandler;
	/**
	 * Only ever posted as a Runnable and never started. The Handler calls Thread.run, which calls
	 * CaptureLoopRunnable on the main thread.
	 */
	Thread captureThread;
	/**
	 * Started once in onCreate for the first step. Every later step posts it to animHandler, so
	 * AnimationLoopRunnable then runs on the main thread.
	 */
	Thread animationThread;
	/**
	 * Shows the current picture and is the view that every transition animates.
	 */
	ImageView currentImageView;
	/**
	 * Receives the picture whose transition just ended and fades it out 2000 ms later. The flip
	 * listener leaves its bitmap unchanged.
	 */
	ImageView secondImageView;
	String videoFolderPath;
	private FFmpeg ffmpegRunner;
	String videoFileName;
	int displayWidth;
	/**
	 * Seconds of hold between the end of one transition and the next step, set in onCreate from
	 * the list size and ImageVideoPlay.durationSeconds. It stays 0 when that value is outside 1 to
	 * 5, and the next step is then posted with no delay.
	 */
	float displayDuration;
	int screenWidth;

	String animationName;
	/**
	 * The last animator a listener saw start, kept so that startPlayback can cancel the transition
	 * in progress.
	 */
	private Animator currentAnimation;
	RelativeLayout dialogLayout;
	MediaPlayer audioPlayer;
	String audioPath;
	ProgressDialog progressDialog;
	/**
	 * Built and shown by startPlayback for the recording pass. It is dismissed only by
	 * exitRunnable.
	 */
	Dialog processDialog;
	int screenHeight;
	Handler delayHandler = new Handler();
	int transitionState = 0;
	/**
	 * Removes only its own pending posts from delayHandler. onEncodeFinished is the one place that
	 * schedules it.
	 */
	Runnable stopRunnable = new Runnable() {
		public void run() {

			delayHandler.removeCallbacks(stopRunnable);
		}
	};
	/**
	 * Carries exitRunnable, which both FFmpeg callbacks post 2000 ms after the command ends.
	 */
	Handler cleanupHandler = new Handler();
	Runnable exitRunnable = new Runnable() {
		public void run() {
			// The dialog may already be gone, so it is dismissed only while still showing.
			if (processDialog != null && processDialog.isShowing()) {
				processDialog.dismiss();
			}
			cleanupHandler.removeCallbacks(exitRunnable);
			// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
			// CLEAR_TOP closes the activities above an existing ImageVideoFolder.
			Intent i = new Intent(getApplicationContext(), ImageVideoFolder.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			// Terminates the whole process right after the intent is sent, so none of this
			// screen's fields or static state survive.
			System.exit(0);

		}
	};
	/**
	 * Index of the next picture to show. Each transition branch increments it before its animation
	 * starts, so listeners can compare it with bitmaps.size() to detect that the last picture has
	 * been shown.
	 */
	int imageIndex = 0;
	/**
	 * The editor's pictures in preview order with the logo appended last, built once in onCreate.
	 */
	ArrayList<Bitmap> bitmaps;
	/**
	 * False during the preview pass. startPlayback and videoTask set it, so only a recording pass
	 * ends in VideoEncodeTask.
	 */
	Boolean shouldEncode = false;
	/**
	 * One-shot flag read by animateNextImage, so the capture loop is posted together with the
	 * first picture of a recording pass.
	 */
	boolean needsAnimationStart = false;

	boolean busyFlag = false;

	/**
	 * Inclusive on both ends: randomBetween(0, 13) is nextInt(14) + 0, giving 0 to 13. A new
	 * Random is made per call. max must be at least min, or nextInt receives a non-positive bound
	 * and throws.
	 */
	public static int randomBetween(int min, int max) {
		return new Random().nextInt((max - min) + 1) + min;
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG into the hidden .Images folder, creating the folder
	 * on demand. An IOException goes to the caller, captureFrame, which drops it.
	 */
	private void saveFrame(Bitmap imageData, int number) throws IOException {

		File dirFolder = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + PathNames.appFolderName
				+ File.separator + ".Images");
		if (!dirFolder.exists()) {
			dirFolder.mkdirs();
		}

		// The name matches the image%d.jpg input pattern of both FFmpeg commands; number 12 gives
		// image12.jpg. A file already holding that number is deleted first and replaced.
		File fileHandle = new File(dirFolder, "image" + number + ".jpg");

		if (fileHandle.exists())
			fileHandle.delete();

		FileOutputStream outStream = new FileOutputStream(fileHandle);
		imageData.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
		outStream.flush();
		outStream.close();

	}

	// Lets the media scanner pick up the new files on external storage

	private void scanMedia(File folder) {

		final Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		final Uri contentUri = Uri.fromFile(folder);

		// From API 19 the folder argument is passed to the scanner. Older versions broadcast
		// MEDIA_MOUNTED for the external storage root instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Scans the folder path given by the caller (the Video folder from both FFmpeg
			// callbacks). The listener only logs the scanned path and the content URI it received.
			MediaScannerConnection.scanFile(this, new String[] { folder.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							Log.i("ExternalStorage", "Scanned " + path + ":");
							Log.i("ExternalStorage", "-> uri=" + uri);
						}
					});
		}
		else {

			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));

		}

	}

	// Deletes a file or a whole directory tree, so you need to use
	// this carefully

	public static boolean deleteRecursively(File file) {
		// For a missing path nothing is listed, and the final delete then returns false.
		if (file.exists()) {

			File[] files = file.listFiles();

			// listFiles gives null for a plain file or for a directory that cannot be read. The
			// method then returns true and leaves that path in place.
			if (files == null) {
				return true;
			}
			// Children go first because File.delete removes a directory only when it is empty. The
			// results of these inner deletes are ignored.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteRecursively(files[i]);
				}
				else {
					files[i].delete();
				}
			}
		}
		// Only this last delete decides the result: true when the emptied directory itself is
		// gone.
		return (file.delete());
	}

	/**
	 * Sets a picture on currentImageView. animateNextImage hands it to runOnUiThread from the main
	 * thread, where it runs at once, so the bitmap is in place before the transition starts.
	 */
	class BitmapDisplayRunnable implements Runnable {
		final Bitmap bitmap;

		BitmapDisplayRunnable(Bitmap bitmap) {
			this.bitmap = bitmap;

		}

		public void run() {

			try {

				currentImageView.setImageBitmap(bitmap);

			}
			catch (OutOfMemoryError e) {
				// A bitmap too large to draw ends in a short toast instead of a crash. The caller
				// still starts the transition on whatever the view shows.
				Toast.makeText(PreviewScreen.this, "Picture too large", Toast.LENGTH_SHORT).show();
			}
			catch (Exception e) {
				Toast.makeText(PreviewScreen.this, "load animation", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * One slideshow step, run through animationThread. The first time it runs on its own thread,
	 * from start in onCreate; on every later post it runs on the main thread. In both cases the
	 * step goes through runOnUiThread, and the 100 ms sleep holds whichever thread ran this.
	 */
	class AnimationLoopRunnable implements Runnable {

		public void run() {

			PreviewScreen.this.runOnUiThread(new AnimationStepRunnable());
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		class AnimationStepRunnable implements Runnable {

			public void run() {
				animateNextImage();
			}
		}
	}

	/**
	 * Snapshots R.id.relative_lay_top, with everything drawn inside it at that moment, into the
	 * frame file numbered by captureCount. It runs on the main thread through
	 * CaptureFrameRunnable.
	 */
	private void captureFrame() {
		try {

			View imgView = findViewById(R.id.relative_lay_top);

			imgView.setDrawingCacheEnabled(true);
			imgView.buildDrawingCache(true);
			// The JPEG is written before the cache is disabled, because disabling it discards the
			// cached bitmap that getDrawingCache returned.
			saveFrame(imgView.getDrawingCache(), captureCount);
			imgView.setDrawingCacheEnabled(false);
		}
		catch (Exception e) {
			// Any failure is dropped here, including an IOException from saveFrame.
			// Thread.interrupted only clears the current thread's interrupt flag. The caller still
			// advances captureCount, so that frame number is skipped.
			Thread.interrupted();
		}
	}

	/**
	 * Target of captureThread. Posted to animHandler, it runs on the main thread, where
	 * runOnUiThread executes the capture at once.
	 */
	class CaptureLoopRunnable implements Runnable {

		public void run() {

			PreviewScreen.this.runOnUiThread(new CaptureFrameRunnable());

		}

		class CaptureFrameRunnable implements Runnable {

			public void run() {

				System.out.println("thread 1 call" + captureCount);
				captureFrame();
				// Advanced after every attempt, so files are numbered in capture order.
				captureCount++;
				// Re-posts itself 5 ms after each capture ends, so the number of frames depends on
				// how long capturing and JPEG writing take. The loop runs until a listener,
				// startPlayback, videoTask or a back, click or destroy handler removes
				// captureThread.
				animHandler.postDelayed(captureThread, 5);
			}
		}
	}

	/**
	 * One step on the main thread: it shows bitmaps[imageIndex], then animates currentImageView
	 * with the transition chosen by ImageVideoPlay.transitionType. Each branch raises imageIndex
	 * before its 2000 ms AnimatorSet starts, and attaches a listener whose onAnimationEnd posts
	 * the next step. An index past the end throws inside the try and is only printed, so no
	 * transition or listener starts and the chain stops.
	 */
	private void animateNextImage() {
		try {

			// Capture begins together with the first animated image of a recording pass. The loop is
			// posted, as a Thread can be started only once and the save control starts a second pass.
			if (needsAnimationStart) {
				animHandler.post(captureThread);
				// Cleared at once so later steps of the same pass do not post a second capture
				// loop.
				needsAnimationStart = false;

			}
			final Bitmap localBitmap = bitmaps.get(imageIndex);
			runOnUiThread(new BitmapDisplayRunnable(localBitmap));
			if (ImageVideoPlay.transitionType == -1) {

				imageIndex++;
				// Alpha 1 to 1: the picture appears with no visible change and is held for the
				// 2000 ms of the set.
				ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 1f, 1f });
				FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
				AnimatorSet localAnimatorSet = new AnimatorSet();
				localAnimatorSet.play(localObjectAnimator1);
				localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
				localAnimatorSet.addListener(localFadeAnimationListener);
				localAnimatorSet.setTarget(currentImageView);
				localAnimatorSet.setDuration(2000);
				localAnimatorSet.start();

			}
			else if (ImageVideoPlay.transitionType == 0) {
				imageIndex++;

				// Fade in while growing from 45% to full size on both axes. The three alpha
				// animators all run the same 0 to 1 change together.
				ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });

				ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });

				ObjectAnimator localObjectAnimator3 = ObjectAnimator.ofFloat(currentImageView, "scaleY", new float[] { 0.45f, 1f });
				ObjectAnimator localObjectAnimator4 = ObjectAnimator.ofFloat(currentImageView, "scaleX", new float[] { 0.45f, 1f });
				ObjectAnimator localObjectAnimator5 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
				FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
				AnimatorSet localAnimatorSet = new AnimatorSet();
				localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimator2).with(localObjectAnimator3).with(localObjectAnimator4)
						.with(localObjectAnimator5);
				localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
				localAnimatorSet.addListener(localFadeAnimationListener);
				localAnimatorSet.setTarget(currentImageView);
				localAnimatorSet.setDuration(2000);
				localAnimatorSet.start();

			}
			else if (ImageVideoPlay.transitionType == 1) {
				imageIndex++;
				// Keyframes 1, 0, 1, 0, 1 make the picture blink twice across 2000 ms and end
				// fully visible.
				ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 1f, 0f, 1f, 0f, 1f });
				FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
				AnimatorSet localAnimatorSet = new AnimatorSet();
				localAnimatorSet.play(localObjectAnimator1);

				localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
				localAnimatorSet.addListener(localFadeAnimationListener);
				localAnimatorSet.setTarget(currentImageView);
				localAnimatorSet.setDuration(2000);
				localAnimatorSet.start();

			}
			else if (ImageVideoPlay.transitionType == 2) {
				imageIndex++;
				// Plain fade in from transparent to opaque.
				ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
				FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
				AnimatorSet localAnimatorSet = new AnimatorSet();
				localAnimatorSet.play(localObjectAnimator1);

				localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
				localAnimatorSet.addListener(localFadeAnimationListener);
				localAnimatorSet.setTarget(currentImageView);
				localAnimatorSet.setDuration(2000);
				localAnimatorSet.start();

			}
			else if (ImageVideoPlay.transitionType == 3) {
				imageIndex++;
				// Fade out: the picture ends this transition fully transparent.
				ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 1f, 0f });
				FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
				AnimatorSet localAnimatorSet = new AnimatorSet();
				localAnimatorSet.play(localObjectAnimator1);

				localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
				localAnimatorSet.addListener(localFadeAnimationListener);
				localAnimatorSet.setTarget(currentImageView);
				localAnimatorSet.setDuration(2000);
				localAnimatorSet.start();

			}
			else if (ImageVideoPlay.transitionType == 4) {
				imageIndex++;
				ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
				// Slides in from a quarter of the view width to the left while fading in. With a
				// width of 800 px it starts at translationX -200; getWidth() / 4 is integer
				// division, so 801 px also gives -200.
				ObjectAnimator localObjectAnimatorX = ObjectAnimator.ofFloat(currentImageView, "translationX", new float[] {
						-currentImageView.getWidth() / 4, 0f });
				AnimatorSet localAnimatorSet = new AnimatorSet();
				localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimatorX);
				localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
				FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
				localAnimatorSet.addListener(localFadeAnimationListener);
				localAnimatorSet.setTarget(currentImageView);
				localAnimatorSet.setDuration(2000);
				localAnimatorSet.start();
			}
			else if (ImageVideoPlay.transitionType == 5) {

				imageIndex++;
				ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
				// Mirror of type 4 from the right: an 800 px wide view starts at +200.
				ObjectAnimator localObjectAnimatorX = ObjectAnimator.ofFloat(currentImageView, "translationX", new float[] {
						currentImageView.getWidth() / 4, 0f });
				AnimatorSet localAnimatorSet = new AnimatorSet();
				localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimatorX);
				localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
				FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
				localAnimatorSet.addListener(localFadeAnimationListener);
				localAnimatorSet.setTarget(currentImageView);
				localAnimatorSet.setDuration(2000);
				localAnimatorSet.start();
			}
			else if (ImageVideoPlay.transitionType == 6) {
				imageIndex++;
				ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
				AnimatorSet localAnimatorSet = new AnimatorSet();
				// Distance from the view's left edge to the parent's right edge. With a 1080 px
				// parent and a left of 0, the picture starts 1080 px off to the left and slides
				// fully into place.
				int right = ((ViewGroup) currentImageView.getParent()).getWidth() - currentImageView.getLeft();

				ObjectAnimator localObjectAnimatorX = ObjectAnimator.ofFloat(currentImageView, "translationX", new float[] { -right, 0f });
				localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimatorX);
				localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
				FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
				localAnimatorSet.addListener(localFadeAnimationListener);
				localAnimatorSet.setTarget(currentImageView);
				localAnimatorSet.setDuration(2000);
				localAnimatorSet.start();
			}

			else if (ImageVideoPlay.transitionType == 7) {
				imageIndex++;
				ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
				AnimatorSet localAnimatorSet = new AnimatorSet();
				int right = ((ViewGroup) currentImageView.getParent()).getWidth() - currentImageView.getLeft();

				// Same distance as type 6, entering from the right instead.
				ObjectAnimator localObjectAnimatorX = ObjectAnimator.ofFloat(currentImageView, "translationX", new float[] { right, 0f });
				localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimatorX);
				localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
				FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
				localAnimatorSet.addListener(localFadeAnimationListener);
				localAnimatorSet.setTarget(currentImageView);
				localAnimatorSet.setDuration(2000);
				localAnimatorSet.start();
			}

			else if (ImageVideoPlay.transitionType == 8) {
				imageIndex++;

				// The animator comes from R.anim.rotation; the cast requires that resource to
				// define a set. setDuration below overrides the durations of its children with
				// 2000 ms.
				AnimatorSet localAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(), R.anim.rotation);
				FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
				localAnimatorSet.addListener(localFadeAnimationListener);
				localAnimatorSet.setTarget(currentImageView);
				localAnimatorSet.setDuration(2000);
				localAnimatorSet.start();
			}

			else if (ImageVideoPlay.transitionType == 9) {
				imageIndex++;
				transitionState = 9;
				// scaleX 1 to -1 mirrors the picture horizontally while scaleY stays 1. Because
				// transitionType is 9, FadeAnimationListener leaves the bitmap of secondImageView
				// unchanged.
				ObjectAnimator localObjectAnimatorX = ObjectAnimator.ofFloat(currentImageView, "scaleX", new float[] { 1f, -1f });
				ObjectAnimator localObjectAnimatorY = ObjectAnimator.ofFloat(currentImageView, "scaleY", new float[] { 1f, 1f });

				AnimatorSet localAnimatorSet = new AnimatorSet();
				localAnimatorSet.play(localObjectAnimatorX).with(localObjectAnimatorY);
				localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
				FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
				localAnimatorSet.addListener(localFadeAnimationListener);
				localAnimatorSet.setTarget(currentImageView);
				localAnimatorSet.setDuration(2000);
				localAnimatorSet.start();
			}

			else if (ImageVideoPlay.transitionType == 10) {
				imageIndex++;

				// Stretches horizontally from 45% width while alpha animators run alongside,
				// including one with five keyframes all at 1.
				ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 1f, 1f, 1f, 1f, 1f });
				ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
				ObjectAnimator localObjectAnimator4 = ObjectAnimator.ofFloat(currentImageView, "scaleX", new float[] { 0.45f, 1f });
				ObjectAnimator localObjectAnimator5 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });

				AnimatorSet localAnimatorSet = new AnimatorSet();
				localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimator2).with(localObjectAnimator4).with(localObjectAnimator5);
				localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
				FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
				localAnimatorSet.addListener(localFadeAnimationListener);
				localAnimatorSet.setTarget(currentImageView);
				localAnimatorSet.setDuration(2000);
				localAnimatorSet.start();
			}

			else if (ImageVideoPlay.transitionType == 11) {
				imageIndex++;

				ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 1f, 1f, 1f, 1f, 1f });
				ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });

				// Vertical counterpart of type 10. This branch sets no interpolator on the set.
				ObjectAnimator localObjectAnimator4 = ObjectAnimator.ofFloat(currentImageView, "scaleY", new float[] { 0.45f, 1f });
				ObjectAnimator localObjectAnimator5 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });

				AnimatorSet localAnimatorSet = new AnimatorSet();

				localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimator2).with(localObjectAnimator4).with(localObjectAnimator5);
				FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
				localAnimatorSet.addListener(localFadeAnimationListener);
				localAnimatorSet.setTarget(currentImageView);
				localAnimatorSet.setDuration(2000);
				localAnimatorSet.start();
			}

			else if (ImageVideoPlay.transitionType == 12) {
				imageIndex++;

				ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
				ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
				ObjectAnimator localObjectAnimator3 = ObjectAnimator.ofFloat(currentImageView, "scaleY", new float[] { 0.45f, 1f });
				ObjectAnimator localObjectAnimator4 = ObjectAnimator.ofFloat(currentImageView, "scaleX", new float[] { 0.45f, 1f });
				ObjectAnimator localObjectAnimator5 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
				AnimatorSet localAnimatorSet = new AnimatorSet();
				localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimator2).with(localObjectAnimator3).with(localObjectAnimator4)
						.with(localObjectAnimator5);
				// Same zoom and fade as type 0, but BounceInterpolator makes the values bounce as
				// they reach their end near the close of the 2000 ms.
				localAnimatorSet.setInterpolator(new BounceInterpolator());
				FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
				localAnimatorSet.addListener(localFadeAnimationListener);
				localAnimatorSet.setTarget(currentImageView);
				localAnimatorSet.setDuration(2000);
				localAnimatorSet.start();
			}
			else if (ImageVideoPlay.transitionType == 13) {
				imageIndex++;

				// Shake: ten translationX keyframes spread evenly over 2000 ms, about 222 ms
				// apart. They swing up to 25 px either way and settle back at 0.
				ObjectAnimator localObjectAnimatorX = ObjectAnimator.ofFloat(currentImageView, "translationX", new float[] { 0, 25, -25, 25,
						-25, 15, -15, 6, -6, 0 });
				AnimatorSet localAnimatorSet = new AnimatorSet();
				localAnimatorSet.play(localObjectAnimatorX);
				localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
				FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
				localAnimatorSet.addListener(localFadeAnimationListener);
				localAnimatorSet.setTarget(currentImageView);
				localAnimatorSet.setDuration(2000);
				localAnimatorSet.start();
			}
			else if (ImageVideoPlay.transitionType == 14) {
				// Random pick from types 0 to 13; type -1 is never chosen here. animateFrame both
				// raises imageIndex and starts the animation, so this branch does neither itself.
				animateFrame(randomBetween(0, 13), localBitmap);
			}
			else {
				// Any value not matched above gets the same zoom and fade as type 0.
				imageIndex++;
				ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
				ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
				ObjectAnimator localObjectAnimator3 = ObjectAnimator.ofFloat(currentImageView, "scaleY", new float[] { 0.45f, 1f });
				ObjectAnimator localObjectAnimator4 = ObjectAnimator.ofFloat(currentImageView, "scaleX", new float[] { 0.45f, 1f });
				ObjectAnimator localObjectAnimator5 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
				FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
				AnimatorSet localAnimatorSet = new AnimatorSet();
				localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimator2).with(localObjectAnimator3).with(localObjectAnimator4)
						.with(localObjectAnimator5);
				localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
				localAnimatorSet.addListener(localFadeAnimationListener);
				localAnimatorSet.setTarget(currentImageView);
				localAnimatorSet.setDuration(2000);
				localAnimatorSet.start();
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes the direct entries of the .Images folder but keeps the folder itself. A non-empty
	 * subfolder would stay, since File.delete cannot remove it.
	 */
	private void clearFrameFolder() {
		File childDirectory = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + PathNames.appFolderName
				+ File.separator + ".Images");

		if (childDirectory.isDirectory()) {
			String[] children = childDirectory.list();
			for (int i = 0; i < children.length; i++) {
				File timeVid = new File(childDirectory, children[i]);
				if (timeVid.exists())
					timeVid.delete();
			}
		}
	}

	/**
	 * Builds a time-based file name, makes sure the frame and Video folders exist, and hands
	 * FFmpeg the command that turns the numbered JPEGs into an AVI. The path is returned as soon
	 * as execute returns and does not mean the file is finished; SilentEncodeCallback.onFinish
	 * follows when the command ends.
	 */
	public String encodeVideo() {
		try {

			SimpleDateFormat sdf = new SimpleDateFormat("E dd,MM,yyyy hh:mm a");
			// Spaces become underscores, commas hyphens and colons percent signs, giving a name
			// shaped like Day_DD-MM-YYYY_hh%mm_AM.avi. The pattern has minute resolution, so two
			// encodes in the same minute get the same name.
			videoFileName = sdf.format(new Date()).replace(" ", "_").replace(",", "-").replace(":", "%") + ".avi";
			String imageFolderPath = Environment.getExternalStorageDirectory().getPath() + File.separator + PathNames.appFolderName
					+ File.separator + ".Images";
			videoFolderPath = Environment.getExternalStorageDirectory().getPath() + File.separator + PathNames.appFolderName + File.separator
					+ "Video";
			File imageFolder = new File(imageFolderPath);

			if (!imageFolder.exists()) {
				imageFolder.mkdirs();
			}

			File videoFile = new File(videoFolderPath + File.separator);
			if (!videoFile.exists())
				videoFile.mkdirs();

			File imgDir = new File(imageFolderPath + File.separator);
			imgDir.mkdirs();

			try {

				// Reads image0.jpg, image1.jpg and onward at 8 frames per second and outputs 8 fps
				// in yuv420p. For example, 80 captured frames give a 10-second clip.
				String[] cmndLine = { "-f", "image2", "-framerate", "8", "-i",
						Environment.getExternalStorageDirectory() + "/" + PathNames.appFolderName + "/.Images/image%d.jpg",
						"-vf", "fps=8", "-pix_fmt", "yuv420p", videoFolderPath + "/" + videoFileName };

				// If execute throws FFmpegCommandAlreadyRunningException, it is only printed and
				// no callback is registered, so exitRunnable is never scheduled for this encode.
				ffmpegRunner.execute(cmndLine, new SilentEncodeCallback(videoFile));

			}
			catch (FFmpegCommandAlreadyRunningException e) {
				e.printStackTrace();
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// If an exception occurs before videoFileName is assigned, the string is built from the
		// fields' earlier values.
		return videoFolderPath + "/" + videoFileName;
	}

	/**
	 * Holds the same transition table as animateNextImage, keyed by the argument instead of
	 * ImageVideoPlay.transitionType. It serves the random choice of type 14. It resets
	 * transitionState first and sets it to 9 only for the flip. A value outside -1 to 13 starts
	 * nothing and leaves imageIndex unchanged, so no next step is posted.
	 */
	public void animateFrame(int transitionType, Bitmap localBitmap) {
		transitionState = 0;
		if (transitionType == -1) {

			imageIndex++;
			ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 1f, 1f });
			FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
			AnimatorSet localAnimatorSet = new AnimatorSet();
			localAnimatorSet.play(localObjectAnimator1);

			localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			localAnimatorSet.addListener(localFadeAnimationListener);
			localAnimatorSet.setTarget(currentImageView);
			localAnimatorSet.setDuration(2000);
			localAnimatorSet.start();

		}
		else if (transitionType == 0) {
			imageIndex++;
			ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });

			ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });

			ObjectAnimator localObjectAnimator3 = ObjectAnimator.ofFloat(currentImageView, "scaleY", new float[] { 0.45f, 1f });
			ObjectAnimator localObjectAnimator4 = ObjectAnimator.ofFloat(currentImageView, "scaleX", new float[] { 0.45f, 1f });
			ObjectAnimator localObjectAnimator5 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
			FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
			AnimatorSet localAnimatorSet = new AnimatorSet();
			localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimator2).with(localObjectAnimator3).with(localObjectAnimator4)
					.with(localObjectAnimator5);
			localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			localAnimatorSet.addListener(localFadeAnimationListener);
			localAnimatorSet.setTarget(currentImageView);
			localAnimatorSet.setDuration(2000);
			localAnimatorSet.start();

		}
		else if (transitionType == 1) {
			imageIndex++;

			ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 1f, 0f, 1f, 0f, 1f });
			FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
			AnimatorSet localAnimatorSet = new AnimatorSet();
			localAnimatorSet.play(localObjectAnimator1);

			localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			localAnimatorSet.addListener(localFadeAnimationListener);
			localAnimatorSet.setTarget(currentImageView);
			localAnimatorSet.setDuration(2000);
			localAnimatorSet.start();

		}
		else if (transitionType == 2) {
			imageIndex++;
			ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
			FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
			AnimatorSet localAnimatorSet = new AnimatorSet();
			localAnimatorSet.play(localObjectAnimator1);

			localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			localAnimatorSet.addListener(localFadeAnimationListener);
			localAnimatorSet.setTarget(currentImageView);
			localAnimatorSet.setDuration(2000);
			localAnimatorSet.start();

		}
		else if (transitionType == 3) {
			imageIndex++;
			ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 1f, 0f });
			FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
			AnimatorSet localAnimatorSet = new AnimatorSet();
			localAnimatorSet.play(localObjectAnimator1);

			localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			localAnimatorSet.addListener(localFadeAnimationListener);
			localAnimatorSet.setTarget(currentImageView);
			localAnimatorSet.setDuration(2000);
			localAnimatorSet.start();

		}
		else if (transitionType == 4) {
			imageIndex++;
			ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
			ObjectAnimator localObjectAnimatorX = ObjectAnimator.ofFloat(currentImageView, "translationX", new float[] {
					-currentImageView.getWidth() / 4, 0f });
			AnimatorSet localAnimatorSet = new AnimatorSet();
			localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimatorX);
			localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
			localAnimatorSet.addListener(localFadeAnimationListener);
			localAnimatorSet.setTarget(currentImageView);
			localAnimatorSet.setDuration(2000);
			localAnimatorSet.start();
		}
		else if (transitionType == 5) {

			imageIndex++;
			ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
			ObjectAnimator localObjectAnimatorX = ObjectAnimator.ofFloat(currentImageView, "translationX", new float[] {
					currentImageView.getWidth() / 4, 0f });
			AnimatorSet localAnimatorSet = new AnimatorSet();
			localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimatorX);
			localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
			localAnimatorSet.addListener(localFadeAnimationListener);
			localAnimatorSet.setTarget(currentImageView);
			localAnimatorSet.setDuration(2000);
			localAnimatorSet.start();
		}
		else if (transitionType == 6) {
			imageIndex++;
			ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
			AnimatorSet localAnimatorSet = new AnimatorSet();
			int right = ((ViewGroup) currentImageView.getParent()).getWidth() - currentImageView.getLeft();

			ObjectAnimator localObjectAnimatorX = ObjectAnimator.ofFloat(currentImageView, "translationX", new float[] { -right, 0f });
			localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimatorX);
			localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
			localAnimatorSet.addListener(localFadeAnimationListener);
			localAnimatorSet.setTarget(currentImageView);
			localAnimatorSet.setDuration(2000);
			localAnimatorSet.start();
		}

		else if (transitionType == 7) {
			imageIndex++;
			ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
			AnimatorSet localAnimatorSet = new AnimatorSet();
			int right = ((ViewGroup) currentImageView.getParent()).getWidth() - currentImageView.getLeft();

			ObjectAnimator localObjectAnimatorX = ObjectAnimator.ofFloat(currentImageView, "translationX", new float[] { right, 0f });
			localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimatorX);
			localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
			localAnimatorSet.addListener(localFadeAnimationListener);
			localAnimatorSet.setTarget(currentImageView);
			localAnimatorSet.setDuration(2000);
			localAnimatorSet.start();
		}

		else if (transitionType == 8) {
			imageIndex++;

			AnimatorSet localAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(), R.anim.rotation);
			FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
			localAnimatorSet.addListener(localFadeAnimationListener);
			localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			localAnimatorSet.setTarget(currentImageView);
			localAnimatorSet.setDuration(2000);
			localAnimatorSet.start();
		}

		else if (transitionType == 9) {
			transitionState = 9;
			imageIndex++;

			// Unlike the flip in animateNextImage, this one uses FlipAnimationListener and sets
			// the duration on each animator. It sets no target on the set, as both animators
			// already name currentImageView.
			ObjectAnimator localObjectAnimatorX = ObjectAnimator.ofFloat(currentImageView, "scaleX", new float[] { 1f, -1f });
			ObjectAnimator localObjectAnimatorY = ObjectAnimator.ofFloat(currentImageView, "scaleY", new float[] { 1f, 1f });

			localObjectAnimatorX.setDuration(2000);
			localObjectAnimatorY.setDuration(2000);

			AnimatorSet localAnimatorSet = new AnimatorSet();
			FlipAnimationListener localFadeAnimationListener = new FlipAnimationListener(localBitmap);
			localAnimatorSet.addListener(localFadeAnimationListener);

			localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			localAnimatorSet.play(localObjectAnimatorX).with(localObjectAnimatorY);
			localAnimatorSet.start();
		}

		else if (transitionType == 10) {
			imageIndex++;

			ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 1f, 1f, 1f, 1f, 1f });
			ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
			ObjectAnimator localObjectAnimator4 = ObjectAnimator.ofFloat(currentImageView, "scaleX", new float[] { 0.45f, 1f });
			ObjectAnimator localObjectAnimator5 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });

			AnimatorSet localAnimatorSet = new AnimatorSet();
			localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimator2).with(localObjectAnimator4).with(localObjectAnimator5);
			localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
			localAnimatorSet.addListener(localFadeAnimationListener);
			localAnimatorSet.setTarget(currentImageView);
			localAnimatorSet.setDuration(2000);
			localAnimatorSet.start();
		}

		else if (transitionType == 11) {
			imageIndex++;
			ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 1f, 1f, 1f, 1f, 1f });
			ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });

			ObjectAnimator localObjectAnimator4 = ObjectAnimator.ofFloat(currentImageView, "scaleY", new float[] { 0.45f, 1f });
			ObjectAnimator localObjectAnimator5 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });

			AnimatorSet localAnimatorSet = new AnimatorSet();
			localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimator2).with(localObjectAnimator4).with(localObjectAnimator5);
			FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
			localAnimatorSet.addListener(localFadeAnimationListener);
			localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			localAnimatorSet.setTarget(currentImageView);
			localAnimatorSet.setDuration(2000);
			localAnimatorSet.start();
		}

		else if (transitionType == 12) {
			imageIndex++;
			ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
			ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
			ObjectAnimator localObjectAnimator3 = ObjectAnimator.ofFloat(currentImageView, "scaleY", new float[] { 0.45f, 1f });
			ObjectAnimator localObjectAnimator4 = ObjectAnimator.ofFloat(currentImageView, "scaleX", new float[] { 0.45f, 1f });
			ObjectAnimator localObjectAnimator5 = ObjectAnimator.ofFloat(currentImageView, "alpha", new float[] { 0f, 1f });
			AnimatorSet localAnimatorSet = new AnimatorSet();
			localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimator2).with(localObjectAnimator3).with(localObjectAnimator4)
					.with(localObjectAnimator5);
			localAnimatorSet.setInterpolator(new BounceInterpolator());
			FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
			localAnimatorSet.addListener(localFadeAnimationListener);
			localAnimatorSet.setTarget(currentImageView);
			localAnimatorSet.setDuration(2000);
			localAnimatorSet.start();
		}
		else if (transitionType == 13) {
			imageIndex++;
			ObjectAnimator localObjectAnimatorX = ObjectAnimator.ofFloat(currentImageView, "translationX", new float[] { 0, 25, -25, 25,
					-25, 15, -15, 6, -6, 0 });
			AnimatorSet localAnimatorSet = new AnimatorSet();
			localAnimatorSet.play(localObjectAnimatorX);
			localAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			FadeAnimationListener localFadeAnimationListener = new FadeAnimationListener(localBitmap);
			localAnimatorSet.addListener(localFadeAnimationListener);

			localAnimatorSet.setTarget(currentImageView);
			localAnimatorSet.setDuration(2000);
			localAnimatorSet.start();
		}
	}

	/**
	 * Drives the chain after each transition. It waits 100 ms and posts the next step, stops
	 * everything after the last picture, and hands the shown bitmap to secondImageView for a
	 * delayed fade-out.
	 */
	class FadeAnimationListener implements Animator.AnimatorListener {

		final Bitmap bitmap;

		FadeAnimationListener(Bitmap bitmap) {

			this.bitmap = bitmap;

		}

		public void onAnimationEnd(Animator animation) {
			try {

				// Animator callbacks arrive on the main thread, so this sleep holds that thread
				// and adds 100 ms to every step.
				Thread.sleep(100);

			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			// With displayDuration 3.2 the next step is posted 3200 ms later. One picture then
			// takes roughly 2000 ms of transition, 100 ms here, 3200 ms of hold and the 100 ms
			// sleep in AnimationLoopRunnable.
			animHandler.postDelayed(animationThread, (long) (displayDuration * 1000));
			// imageIndex already points past the shown picture; with 5 bitmaps it equals 5 once
			// index 4 ends. The removals below then cancel the post just made along with the
			// capture loop, and only a recording pass starts encoding.
			if (imageIndex == bitmaps.size()) {
				if (audioPlayer != null) {
					if (audioPlayer.isPlaying()) {
						audioPlayer.stop();
					}

				}
				animHandler.removeCallbacks(animationThread);
				animHandler.removeCallbacks(captureThread);
				if (shouldEncode)
					new VideoEncodeTask().execute("");
			}
			// The global type decides this, not a type picked at random by type 14. So only a
			// configured flip keeps the earlier bitmap of secondImageView.
			if (ImageVideoPlay.transitionType != 9) {
				secondImageView.setImageBitmap(bitmap);
				System.out.println("NRND");
			}
			// after(2000) delays the fade-out by 2000 ms, and setDuration makes it last 2000 ms.
			ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(secondImageView, "alpha", new float[] { 1.0f, 0f });
			AnimatorSet localAnimatorSet = new AnimatorSet();
			localAnimatorSet.play(localObjectAnimator1).after(2000);
			localAnimatorSet.addListener(new FadeEmptyListener());
			localAnimatorSet.setTarget(secondImageView);
			localAnimatorSet.setDuration(2000);
			localAnimatorSet.start();
		}

		public void onAnimationStart(Animator arg0) {
			// Stored for startPlayback, which removes the listeners of this animator and cancels
			// it.
			currentAnimation = arg0;
		}

		public void onAnimationCancel(Animator animation) {

		}

		public void onAnimationRepeat(Animator animation) {

		}

		/**
		 * Listener with empty callbacks: the fade-out of secondImageView triggers nothing further.
		 */
		class FadeEmptyListener implements Animator.AnimatorListener {

			public void onAnimationEnd(Animator animation) {

			}

			public void onAnimationStart(Animator arg0) {

			}

			public void onAnimationCancel(Animator animation) {

			}

			public void onAnimationRepeat(Animator animation) {

			}

		}

	}

	/**
	 * Used only by the flip in animateFrame. It works like FadeAnimationListener with two
	 * differences: the next step is always posted 2000 ms later regardless of displayDuration, and
	 * secondImageView keeps whatever bitmap it had before fading.
	 */
	class FlipAnimationListener implements Animator.AnimatorListener {

		final Bitmap bitmap;

		FlipAnimationListener(final Bitmap bitmap) {

			this.bitmap = bitmap;

		}

		public void onAnimationEnd(Animator animation) {
			try {

				Thread.sleep(100);

			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			animHandler.postDelayed(animationThread, 2000);
			if (imageIndex == bitmaps.size()) {
				if (audioPlayer != null) {
					if (audioPlayer.isPlaying()) {
						audioPlayer.stop();
					}

				}
				animHandler.removeCallbacks(animationThread);
				animHandler.removeCallbacks(captureThread);
				if (shouldEncode)
					new VideoEncodeTask().execute("");
			}
			ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(secondImageView, "alpha", new float[] { 1.0f, 0f });
			AnimatorSet localAnimatorSet = new AnimatorSet();
			localAnimatorSet.play(localObjectAnimator1).after(2000);
			localAnimatorSet.addListener(new FlipEmptyListener());
			localAnimatorSet.setTarget(secondImageView);
			localAnimatorSet.setDuration(2000);
			localAnimatorSet.start();

		}

		public void onAnimationStart(Animator arg0) {
			currentAnimation = arg0;
		}

		public void onAnimationCancel(Animator animation) {

		}

		public void onAnimationRepeat(Animator animation) {

		}

		class FlipEmptyListener implements Animator.AnimatorListener {

			public void onAnimationEnd(Animator animation) {

			}

			public void onAnimationStart(Animator arg0) {

			}

			public void onAnimationCancel(Animator animation) {
			}

			public void onAnimationRepeat(Animator animation) {

			}

		}

	}

	// Encodes the captured frames into a video, with the chosen audio track if there is one
	class VideoEncodeTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs off the main thread. A null audioPath, copied from ImageVideoPlay in onCreate,
		 * selects the encode without audio.
		 */
		@SuppressLint("NewApi")
		@Override
		protected String doInBackground(String... params) {

			String videoPath = null;

			if (audioPath == null) {
				videoPath = encodeVideo();
			}

			else {
				videoPath = encodeVideoWithAudio();
			}

			return videoPath;
		}

		@Override
		protected void onPostExecute(String result) {
			onEncodeFinished(result);

		}

		@Override
		protected void onProgressUpdate(Void... values) {
			publishEncodeProgress(values);

		}

		protected void publishEncodeProgress(Void... values) {

		}

		/**
		 * Schedules stopRunnable after 1400 ms per bitmap, e.g. 11200 ms for 8 bitmaps; that
		 * runnable only clears its own pending posts. The logged path is the target name, not
		 * proof that the file exists yet.
		 */
		protected void onEncodeFinished(String result) {
			delayHandler.postDelayed(stopRunnable, bitmaps.size() * 1400);
			Log.e("path :", result);
		}
	}

	/**
	 * FFmpeg callback for the encode without audio. When the library reports the command finished,
	 * the Video folder is scanned and exitRunnable is posted 2000 ms later, which ends the
	 * process.
	 */
	class SilentEncodeCallback extends ExecuteBinaryResponseHandler {

		final File file;

		SilentEncodeCallback(File file) {
			this.file = file;
		}

		@Override
		public void onFinish() {
			scanMedia(file);
			cleanupHandler.postDelayed(exitRunnable, 2000);
		}

	}

	/**
	 * Same steps as SilentEncodeCallback, for the encode that includes audio.
	 */
	class AudioEncodeCallback extends ExecuteBinaryResponseHandler {

		final File file;

		AudioEncodeCallback(File file) {
			this.file = file;
		}

		@Override
		public void onFinish() {
			scanMedia(file);
			cleanupHandler.postDelayed(exitRunnable, 2000);
		}

	}

	/**
	 * Same setup and naming as encodeVideo, with the file at audioPath added as a second FFmpeg
	 * input.
	 */
	public String encodeVideoWithAudio() {

		try {

			SimpleDateFormat sdf = new SimpleDateFormat("E dd,MM,yyyy hh:mm a");
			videoFileName = sdf.format(new Date()).replace(" ", "_").replace(",", "-").replace(":", "%") + ".avi";
			String imageFolderPath = Environment.getExternalStorageDirectory().getPath() + File.separator + PathNames.appFolderName
					+ File.separator + ".Images";
			videoFolderPath = Environment.getExternalStorageDirectory().getPath() + File.separator + PathNames.appFolderName + File.separator
					+ "Video";
			System.out.println("audiopath :" + audioPath);

			File imageFolder = new File(imageFolderPath);

			if (!imageFolder.exists()) {
				imageFolder.mkdirs();
			}

			File videoFile = new File(videoFolderPath + File.separator);
			if (!videoFile.exists())
				videoFile.mkdirs();
			File imgDir = new File(imageFolderPath + File.separator);
			imgDir.mkdirs();

			try {

				// -c:a copy keeps the audio stream without re-encoding it, and -shortest stops at
				// the end of the shorter input. For example, 10 s of frames with a 3-minute track
				// gives a 10 s clip.
				String[] cmndLine = {
						"-f",
						"image2",
						"-framerate",
						"8",
						"-i",
						Environment.getExternalStorageDirectory() + "/" + PathNames.appFolderName + "/.Images/image%d.jpg",
						"-i", audioPath, "-c:a", "copy", "-vf", "fps=8", "-pix_fmt", "yuv420p", "-shortest",
						videoFolderPath + "/" + videoFileName };

				ffmpegRunner.execute(cmndLine, new AudioEncodeCallback(videoFile));
			}
			catch (FFmpegCommandAlreadyRunningException e) {
				e.printStackTrace();
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return videoFolderPath + "/" + videoFileName;
	}

	/**
	 * Switches from the preview pass to the recording pass. It shows the processing dialog,
	 * empties the frame folder, rewinds to picture 0, and arms both capture and encoding. It is
	 * called from the Runnable posted in onCreate, so it runs on the main thread.
	 */
	public void startPlayback() {
		// Stops whatever is pending from the preview pass before the recording pass restarts from
		// image 0: its running transition is cancelled without its listener, so it posts no step.
		if (currentAnimation != null) {
			currentAnimation.removeAllListeners();
			currentAnimation.cancel();
		}
		animHandler.removeCallbacks(animationThread);
		animHandler.removeCallbacks(captureThread);

		// Called from the main thread, so runOnUiThread executes this block at once, before the
		// frame folder is cleared below.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Both views start empty, so the recording does not begin on the last preview
				// picture.
				currentImageView.setImageBitmap(null);
				secondImageView.setImageBitmap(null);

				// Back cannot dismiss this dialog; in the shown code only exitRunnable closes it.
				processDialog = new Dialog(PreviewScreen.this, R.style.AppTheme);
				processDialog.setContentView(R.layout.dialog_process);
				processDialog.setCancelable(false);
				new WindowManager.LayoutParams();

				String videoPath = Environment.getExternalStorageDirectory().getPath() + File.separator + PathNames.appFolderName + File.separator
						+ "Video/";

				TextView Process = (TextView) processDialog.findViewById(R.id.Process);
				// Shows the folder the finished video is written to.
				Process.setText(videoPath);
				LinearLayout adviwer = (LinearLayout) processDialog.findViewById(R.id.adviewer);
				// The ad area appears only while a network is connected or connecting; otherwise
				// it is set to GONE and takes no space.
				if (isOnline()) {
					adviwer.setVisibility(View.VISIBLE);
					NativeExpressAdView appInstallAdView = (NativeExpressAdView) processDialog
							.findViewById(R.id.adView1);
					appInstallAdView.a(new AdRequestInfo.Builder()
							.build());

				}
				else {
					adviwer.setVisibility(View.GONE);
				}

				processDialog.show();
			}

		});
		dialogLayout.setVisibility(View.VISIBLE);
		// Frames from any earlier pass are removed, so the new pass writes image0.jpg onward into
		// an empty folder.
		clearFrameFolder();
		imageIndex = 0;
		captureCount = 0;
		// The first recording step runs 100 ms later. The flags below are still set in time,
		// because this method runs on the thread of animHandler and the step cannot start until it
		// returns.
		animHandler.postDelayed(animationThread, 100);

		needsAnimationStart = true;

		shouldEncode = true;

	}

	/**
	 * Returns false when there is no active network, and true when the active one is connected or
	 * connecting.
	 */
	public boolean isOnline() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * super.onBackPressed finishes the activity. The handler cleanup then cancels both loops and
	 * the pending startPlayback, and captureCount is reset because it is static.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		animHandler.removeCallbacks(animationThread);
		animHandler.removeCallbacks(captureThread);
		animHandler.removeCallbacksAndMessages(null);
		captureCount = 0;
		finish();
	}

	public void onClick(View v) {
		// Resets the shared frame counter and cancels both loops and the pending start of the
		// recording before closing, the same as onBackPressed.
		captureCount = 0;
		animHandler.removeCallbacks(animationThread);
		animHandler.removeCallbacks(captureThread);
		animHandler.removeCallbacksAndMessages(null);

		finish();
	}

	/**
	 * Prepares FFmpeg, the frame folder, the picture list and the hold time, then starts the
	 * preview pass and schedules startPlayback 5000 ms later.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.effectlayout);
		ffmpegRunner = FFmpeg.getInstance(PreviewScreen.this);
		try {
			// The result handler passed here does nothing. FFmpegNotSupportedException is only
			// printed, and setup goes on.
			ffmpegRunner.loadBinary(new LoadBinaryResponseHandler());
		}
		catch (FFmpegNotSupportedException e) {
			e.printStackTrace();
		}
		progressDialog = new ProgressDialog(this);

		// Removes frames left in .Images by an earlier run before the views are set up.
		this.deleteRecursively(new File(Environment.getExternalStorageDirectory().getPath() + File.separator + PathNames.appFolderName
				+ File.separator + ".Images"));

		this.currentImageView = ((ImageView) findViewById(R.id.ImageView1));
		this.secondImageView = ((ImageView) findViewById(R.id.ImageView2));

		currentImageView.setScaleType(AppConstants.scaleType);
		secondImageView.setScaleType(AppConstants.scaleType);

		this.dialogLayout = (RelativeLayout) findViewById(R.id.dialog_lay);

		// This is where the temp frames are stored that make up the video

		File emptyDirectory = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + PathNames.appFolderName
				+ File.separator + ".Images");

		deleteRecursively(emptyDirectory);

		if (!emptyDirectory.exists()) {
			emptyDirectory.mkdirs();
		}

		// Read in the pictures: a copy of the editor's list, in the order the editor previews it
		// (the first, then the last down to the second), so the logo below is added here only.
		bitmaps = new ArrayList<Bitmap>(ImageVideoPlay.scaledBitmaps);
		// subList(1, size) needs at least one picture in the list. Pictures A, B, C, D become A,
		// D, C, B.
		Collections.reverse(bitmaps.subList(1, bitmaps.size()));

		Bitmap logobitmap = BitmapFactory.decodeResource(getResources(), R.drawable.greet);
		// The logo counts in bitmaps.size(), which picks the hold-time bucket below and ends the
		// slideshow, so the logo is shown and captured last.
		bitmaps.add(logobitmap);

		// The hold is durationSeconds plus an extra amount, chosen by the list size with the logo
		// included: 11 to 14 items, 15 to 19, 20 or more, or 10 or fewer. For example, 12 items
		// with durationSeconds 2 give 2 + 1.2 = 3.2 s, and 6 items with 2 give 2.6 s. Values other
		// than 1 to 5 leave it at 0.
		if ((this.bitmaps.size() > 10) && (this.bitmaps.size() < 15)) {

			if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 1) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 1.0);
			}
			else if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 2) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 1.2);
			}
			else if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 3) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 3.0);
			}
			else if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 4) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 4.0);
			}

			else if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 5) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 5.0);
			}
		}
		else if ((this.bitmaps.size() >= 15) && (this.bitmaps.size() < 20)) {
			if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 1) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 1.0);
			}
			else if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 2) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 2.5);
			}
			else if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 3) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 3.5);
			}
			else if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 4) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 4.5);
			}
			else if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 5) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 5.5);
			}
		}
		else if (this.bitmaps.size() >= 20) {

			if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 1) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 1.0);
			}

			else if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 2) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 3.0);
			}
			else if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 3) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 4.0);
			}

			else if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 4) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 5.0);
			}

			else if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 5) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 6.0);
			}

		}
		else {

			if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 1) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 1.0);
			}
			else if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 2) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 0.6);
			}
			else if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 3) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 1.5);
			}
			else if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 4) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 3.0);
			}

			else if (Integer.parseInt(ImageVideoPlay.durationSeconds) == 5) {
				displayDuration = (float) (Integer.parseInt(ImageVideoPlay.durationSeconds) + 5.6);
			}
		}

		// Reads the display size in pixels into screenWidth, displayWidth and screenHeight.
		Display display = getWindowManager().getDefaultDisplay();
		int screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		displayWidth = display.getWidth();
		screenHeight = display.getHeight();

		this.screenHeight = screenHeight;

		getIntent();
		// The saved animation name falls back to none2 when the preference is missing.
		SharedPreferences localSharedPreferences = getSharedPreferences("animpref", 0);
		this.animationName = localSharedPreferences.getString("animationval", "none2");

		// A null value here makes VideoEncodeTask run the encode without audio.
		audioPath = ImageVideoPlay.audioPath;
		// Handler to get animations working
		this.animHandler = new Handler();

		// Removes any frame files still present; the static counter is reset next so numbering
		// restarts at image0.jpg.
		clearFrameFolder();

		captureCount = 0;

		// Theme 0 shows R.drawable.trans over the images. Any other index selects from
		// PathNames.frameImages.
		if (PathNames.selectedFrame == 0) {
			((ImageView) findViewById(R.id.ImageView3)).setImageResource(R.drawable.trans);
		}
		else {

			((ImageView) findViewById(R.id.ImageView3)).setImageResource(PathNames.frameImages[PathNames.selectedFrame]);

		}

		// Each Thread object is built once per activity and reused as a Runnable for every later
		// post.
		this.captureThread = new Thread(new CaptureLoopRunnable());
		this.animationThread = new Thread(new AnimationLoopRunnable());
		// This first pass only previews the images, because needsAnimationStart and shouldEncode
		// are still false. No frames are captured and nothing is encoded until startPlayback runs
		// 5000 ms later and restarts from image 0. It is posted on animHandler, so Close, back and
		// onDestroy remove it with the loops.
		animationThread.start();
		animHandler.postDelayed(new Runnable() {

			public void run() {
				startPlayback();
			}
		}, 5000);

	}

	/**
	 * Removes both loops and every other pending post on animHandler, and resets the static
	 * counter for the next instance.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		captureCount = 0;
		animHandler.removeCallbacks(animationThread);
		animHandler.removeCallbacks(captureThread);
		animHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * true shows a non-cancelable wait dialog. false dismisses it, finishes this screen and opens
	 * ImageVideoFolder with CLEAR_TOP, which closes the activities above an existing instance.
	 */
	public void toggleProgress(boolean isVisible) {
		if (isVisible) {

			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please Wait....");
			progressDialog.show();

		}
		else {
			progressDialog.dismiss();
			finish();
			Intent i = new Intent(PreviewScreen.this, ImageVideoFolder.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}

	/**
	 * Starts a recording pass like startPlayback, but with the plain progress dialog. It also
	 * leaves a running transition and its listener in place instead of cancelling them.
	 */
	public void videoTask(View v) {

		animHandler.removeCallbacks(animationThread);
		animHandler.removeCallbacks(captureThread);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				currentImageView.setImageBitmap(null);
				secondImageView.setImageBitmap(null);

				toggleProgress(true);
			}
		});

		dialogLayout.setVisibility(View.VISIBLE);

		clearFrameFolder();

		imageIndex = 0;

		captureCount = 0;

		// The first step comes 100 ms later, and needsAnimationStart makes that step start the
		// capture loop.
		animHandler.postDelayed(animationThread, 100);

		needsAnimationStart = true;

		shouldEncode = true;

	}

}

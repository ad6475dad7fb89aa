/*
 * Runs the slideshow editor screen: it decodes the chosen images into equal-sized bitmaps, plays
 * them as a timed slideshow with a selectable transition, frame overlay, slide duration and
 * background track, then opens the preview screen. A zero-distance translate animation on the main
 * layout serves as the clock, and each of its repeats swaps in the next bitmap and starts the
 * chosen property animation on the preview image. Choices are kept in static fields:
 * transitionType, durationSeconds, audioPath and PathNames.selectedFrame. The grid adapters and
 * the duration listeners write these fields, and the animation listener reads them at play time. A
 * single MediaPlayer follows the slideshow: it starts when the clock starts, and whenever playback
 * stops it is replaced by a freshly prepared player so the next play begins at the start of the
 * track.
 */
package pvs.moviemaker.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import pvs.moviemaker.R;
import pvs.moviemaker.view.TwoWayGridView;

import unnamed.AdEventListener;
import unnamed.AdRequestInfo;
import unnamed.AppConstants;
import unnamed.BannerAdView;
import unnamed.BannerSize;
import unnamed.BaseActivity;
import unnamed.FullScreenAd;
import unnamed.IndexAction;
import unnamed.IndexThing;
import unnamed.PathNames;
import unnamed.SelectedPaths;
import unnamed.TimedTranslateAnimation;

/**
 * The activity is its own interstitial listener, so an interstitial created from the transitions
 * tab reports back to the callbacks below.
 */
public class ImageVideoPlay extends BaseActivity implements InterstitialAdListener {
	ImageView slideIcon, themesIcon, musicIcon, transitionsIcon,backButton;
	ImageView playButton, stopButton, doneButton;
	RelativeLayout mainLayout;
	ImageView previewImage;
	LinearLayout timeLayout;
	Handler handler;
	int imageCount;
	/**
	 * Static scratch array shared by every call of getFilePath. It holds the split document id
	 * from the most recent call.
	 */
	static String[] sp;
	/**
	 * Inclusive on both ends: randomInt(0, 13) calls nextInt(14) and adds 0, giving any value from
	 * 0 to 13.
	 */
	public static int randomInt(int min, int max) {
		return new Random().nextInt((max - min) + 1) + min;
	}

	/**
	 * remainingRepeats counts down the bitmap index still to show during playback. It starts at
	 * imageCount - 1 and ends at -1.
	 */
	int currentIndex = 0, remainingRepeats;
	/**
	 * Static, so the decoded slides stay reachable from other classes after onCreate fills them.
	 * They are indexed in the same order as SelectedPaths.selectedPaths.
	 */
	public static ArrayList<Bitmap> scaledBitmaps;

	/**
	 * Built with zero offsets, so it never moves the layout. Its start, repeat and end callbacks
	 * pace the slideshow.
	 */
	TimedTranslateAnimation slideAnimation;
	ImageView frameImage;

	Button musicButton;
	/**
	 * Static path of the chosen track, set only by a pick that resolves to a file path. It is
	 * reused every time the player is rebuilt.
	 */
	public static String audioPath = null;

	private TwoWayGridView transitionGrid;
	private TwoWayGridView themeGrid;
	/**
	 * Null until a track is picked. Every stop path swaps it for a newly prepared player, so
	 * start() can be called again.
	 */
	MediaPlayer mp;

	AnimatorSet animSet, secondAnimSet;

	/**
	 * Seconds per slide, kept as text and parsed in onAnimationStart. Must hold an integer string.
	 */
	public static String durationSeconds = "2";

	private TextView sec1, sec2, sec3, sec4, sec5;

	SeekBar seekBar;
	
	/**
	 * Last value pushed to the seek bar. It runs from 1 up to the image count while playing.
	 */
	private int progress = 0;
	Uri audioUri;

	File testFolder;

	/**
	 * Resolves a picked Uri to a filesystem path. Document Uris are handled by provider: external
	 * storage, downloads and media. Other content Uris use the _data column, and file Uris use
	 * their path. It returns null for any case it does not match.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getFilePath(final Context context, final Uri uri) {
		// DocumentsContract is only called on API 19 and up; older devices go straight to the
		// content and file branches.
		final boolean needToCheckUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		String selection = null;
		String[] selectionArgs = null;
		// Uri is different in versions after KITKAT (Android 4.4), we need to
		// deal with different Uris.
		if (needToCheckUri && DocumentsContract.isDocumentUri(context, uri)) {
			if (isExternalStorageDocument(uri)) {
				// A document id such as "primary:Music/a.mp3" splits into type "primary" and the
				// relative path "Music/a.mp3", which is appended to the external storage root.
				final String docId = DocumentsContract.getDocumentId(uri);
				sp = docId.split(":");
				final String type = sp[0];
				// Only the primary volume gets a path; any other volume type falls through to the
				// final return null.
				if ("primary".equalsIgnoreCase(type)) {
					return Environment.getExternalStorageDirectory() + "/"
							+ sp[1];
				}

				// TODO handle non-primary volumes
			} else if (isDownloadsDocument(uri)) {
				final String id = DocumentsContract.getDocumentId(uri);
				// The downloads document id is parsed with Long.valueOf, so an id that is not
				// numeric throws NumberFormatException out of this method.
				final Uri contentUri = ContentUris
						.withAppendedId(
								Uri.parse("content://downloads/public_downloads"),
								Long.valueOf(id));
				return getDataColumn(context, contentUri, null, null);
			} else if (isMediaDocument(uri)) {
				final String docId = DocumentsContract.getDocumentId(uri);
				// An id such as "audio:42" gives type "audio" and row id "42". The type selects
				// the MediaStore table, and the row id becomes the argument of the "_id=?"
				// selection.
				sp = docId.split(":");
				final String type = sp[0];
				Uri contentUri = null;
				if ("image".equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				selection = "_id=?";
				selectionArgs = new String[] { sp[1] };
				return getDataColumn(context, contentUri, selection,
						selectionArgs);
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// For this authority the last path segment is returned in place of a database lookup.
			if (isGooglePhotosUri(uri)) {
				return uri.getLastPathSegment();
			}
			// Any other content Uri is queried directly for its _data column.
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * Queries only the "_data" column and returns the first row's value. It returns null when the
	 * query gives no cursor or no rows.
	 */
	public static String getDataColumn(Context context, Uri uri,
			String selection, String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };
		try {
			cursor = context.getContentResolver().query(uri, projection,
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int columnIndex = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(columnIndex);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * @param uri
	 *            The Uri to check.
	 * @return Whether the Uri authority is ExternalStorageProvider.
	 */
	public static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	/**
	 * @param uri
	 *            The Uri to check.
	 * @return Whether the Uri authority is DownloadsProvider.
	 */
	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri
				.getAuthority());
	}

	/**
	 * @param uri
	 *            The Uri to check.
	 * @return Whether the Uri authority is MediaProvider.
	 */
	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	/**
	 * @param uri
	 *            The Uri to check.
	 * @return Whether the Uri authority is Google Photos.
	 */
	public static boolean isGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}

	/**
	 * Deletes the given folder with "rm -r" if it exists.
	 * */
	public static void deleteFolder(String path) {
		// Deletes a directory tree by starting an external "rm -r" process. Nothing happens when
		// the path does not exist.
		if (new File(path).exists()) {
			String[] deleteCmd = { "rm", "-r", path };
			Runtime runtime = Runtime.getRuntime();
			try {
				// Runtime.exec returns once the process is started without waiting for it, so the
				// folder may still exist when the caller goes on. Launch failures are dropped
				// silently.
				runtime.exec(deleteCmd);
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Created anew on each transitions-tab click while online; onAdLoaded shows it once it
	 * arrives.
	 */
	private InterstitialAd interstitialAd;

	@Override
	public void onInterstitialDisplayed(Ad ad) {
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
	}

	/**
	 * Load failures are dropped; no ad is shown and the tab still opens.
	 */
	@Override
	public void onError(Ad ad, AdError adError) {
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Shows the interstitial requested by transitionsIcon as soon as it has loaded.
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	public void onAdClicked(Ad ad) {
	}

	/**
	 * Selected slide duration in seconds
	 * **/
	private float timeinSec = 2f;

	/**
	 * Each duration listener sets timeinSec, which drives the highlight, and durationSeconds, the
	 * text that onAnimationStart parses. The two must change together.
	 */
	View.OnClickListener fiveSecListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			timeinSec = 5f;
			durationSeconds = "5";
			setTimeViewParameter(timeinSec);
		}
	};

	View.OnClickListener threeSecListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			timeinSec = 3f;
			durationSeconds = "3";
			setTimeViewParameter(timeinSec);

		}
	};
	View.OnClickListener fourSecListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			timeinSec = 4f;
			durationSeconds = "4";
			setTimeViewParameter(timeinSec);

		}
	};
	View.OnClickListener twoSecListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			timeinSec = 2f;
			durationSeconds = "2";
			setTimeViewParameter(timeinSec);

		}
	};
	View.OnClickListener oneSecListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			timeinSec = 1f;
			durationSeconds = "1";
			setTimeViewParameter(timeinSec);

		}
	};

	/*
	 * for preview
	 */
	private void openPreview() {
		// Starts the preview screen without extras; data reaches it only through shared static
		// state.
		Intent startPreview = new Intent(getApplicationContext(),
				PreviewScreen.class);
		startActivity(startPreview);
	}

	/**
	 * Returns the resource id of appcolor, not a resolved ARGB value; a caller must resolve it
	 * through Resources.
	 */
	public int getColor() {
		return R.color.appcolor;
	}

	/**
	 * Builds a completed view action describing this page, using the fixed name and Uri below.
	 */
	public IndexAction getIndexApiAction() {
		IndexThing object = new IndexThing.Builder().setName("ImageVideoPlay Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
		return new IndexAction.Builder("http://schema.org/ViewAction").setObject(object)
				.setActionStatus("http://schema.org/CompletedActionStatus").build();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Starts one of the transition effects on previewImage, picked by number from -1 to 13. Values
	 * outside that range start nothing. The same numbering is used by transitionType in the repeat
	 * handler, which calls this method only for its random case. Each effect runs for 2000 ms,
	 * whatever slide duration is chosen.
	 */
	public void playAnimation(int animationNum) {

		// Alpha from 1 to 1 changes nothing visible; the image is simply shown for the effect's
		// 2000 ms.
		if (animationNum == -1) {
			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 1, 1 });

			animatorSet.play(scaleX1);
			animatorSet.addListener(new EmptyAnimatorListener());
			animatorSet.setTarget(previewImage);
			animatorSet.setDuration(2000L);
			animatorSet.start();
		}
		else if (animationNum == 0) {

			// Zoom-in fade: alpha goes 0 to 1 while both scales grow from 45% to full size, all
			// played together.
			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 0f, 1f });

			ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 0f, 1f });
			ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(previewImage, "scaleY", new float[] {
					0.45f, 1f });

			ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(previewImage, "scaleX", new float[] {
					0.45f, 1f });

			ObjectAnimator scaleX3 = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 0f, 1f });

			animatorSet.play(scaleX1).with(scaleY1).with(scaleX2).with(scaleY2)
					.with(scaleX3);

			animatorSet.addListener(new EmptyAnimatorListener());
			animatorSet.setTarget(previewImage);
			animatorSet.setDuration(2000L);
			animatorSet.start();
		}
		else if (animationNum == 1) {
			AnimatorSet animatorSet = new AnimatorSet();
			// Five alpha keyframes over 2000 ms give two blinks, each fading out and back in
			// within roughly 500 ms.
			ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 1f, 0f, 1f, 0f, 1f });

			animatorSet.play(scaleX1);
			animatorSet.addListener(new EmptyAnimatorListener());
			animatorSet.setTarget(previewImage);
			animatorSet.setDuration(2000L);
			animatorSet.start();
		}
		else if (animationNum == 2) {
			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 0f, 1f });

			animatorSet.play(scaleX1);
			animatorSet.addListener(new EmptyAnimatorListener());
			animatorSet.setTarget(previewImage);
			animatorSet.setDuration(2000L);
			animatorSet.start();
		}
		else if (animationNum == 3) {
			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 1f, 0f });

			animatorSet.play(scaleX1);
			animatorSet.addListener(new EmptyAnimatorListener());
			animatorSet.setTarget(previewImage);
			animatorSet.setDuration(2000L);
			animatorSet.start();
		}
		else if (animationNum == 4) {
			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 0f, 1f });
			// Slides in from a quarter of the view's width to the left. The division is integer,
			// so a width of 801 gives a start offset of -200 pixels.
			ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(previewImage, "translationX",
					new float[] { -previewImage.getWidth() / 4, 0f });

			animatorSet.play(scaleX1).with(scaleY1);
			animatorSet.addListener(new EmptyAnimatorListener());
			animatorSet.setTarget(previewImage);
			animatorSet.setDuration(2000L);
			animatorSet.start();
		}
		else if (animationNum == 5) {
			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 0f, 1f });
			ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(previewImage, "translationX",
					new float[] { previewImage.getWidth() / 4, 0f });

			animatorSet.play(scaleX1).with(scaleY1);
			animatorSet.addListener(new EmptyAnimatorListener());
			animatorSet.setTarget(previewImage);
			animatorSet.setDuration(2000L);
			animatorSet.start();
		}
		else if (animationNum == 6) {

			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 0f, 1f });
			// The start offset is the distance from the view's left edge to the parent's right
			// edge. For a parent 1080 wide and a left of 40, the image starts 1040 pixels to the
			// left.
			int parentWidth = ((ViewGroup) previewImage.getParent()).getWidth();
			int remainingWidth = parentWidth - previewImage.getLeft();

			ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(previewImage, "translationX",
					new float[] { -remainingWidth, 0f });

			animatorSet.play(scaleX1).with(scaleY1);
			animatorSet.addListener(new EmptyAnimatorListener());
			animatorSet.setTarget(previewImage);
			animatorSet.setDuration(2000L);
			animatorSet.start();
		}
		else if (animationNum == 7) {

			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 0f, 1f });
			int parentWidth = ((ViewGroup) previewImage.getParent()).getWidth();
			int remainingWidth = parentWidth - previewImage.getLeft();

			ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(previewImage, "translationX",
					new float[] { remainingWidth, 0f });

			animatorSet.play(scaleX1).with(scaleY1);
			animatorSet.addListener(new EmptyAnimatorListener());
			animatorSet.setTarget(previewImage);
			animatorSet.setDuration(2000L);
			animatorSet.start();
		} // Image Rotate
		else if (animationNum == 8) {
			// The rotation resource must load as a AnimatorSet; otherwise this cast throws
			// ClassCastException.
			AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(
					getApplicationContext(), R.anim.rotation);
			animatorSet.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			animatorSet.setTarget(previewImage);
			// setDuration on an AnimatorSet applies to every child, so the durations in the
			// rotation resource are replaced by 2000 ms.
			animatorSet.setDuration(2000L);
			animatorSet.start();
		} // Flip Image
		else if (animationNum == 9) {
			AnimatorSet animatorSet = new AnimatorSet();
			// scaleX moves from 1 to -1, so the image ends mirrored horizontally. scaleY stays at
			// 1 for the whole run.
			ObjectAnimator scaleXBouncer = ObjectAnimator.ofFloat(previewImage, "scaleX",
					new float[] { 1f, -1f });
			ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(previewImage, "scaleY", new float[] {
					1f, 1f });

			animatorSet.play(scaleXBouncer).with(scaleY2);
			animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			animatorSet.addListener(new EmptyAnimatorListener());
			animatorSet.setTarget(previewImage);
			animatorSet.setDuration(2000L);
			animatorSet.start();
		}
		else if (animationNum == 10) {
			AnimatorSet animatorSet = new AnimatorSet();
			// The constant-alpha animator and the two 0-to-1 alpha animators act on the same
			// property; the net effect is a fade-in while the width grows from 45%.
			ObjectAnimator scaleXBouncer = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 1f, 1f, 1f, 1f, 1f });
			ObjectAnimator scaleYBouncer2 = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 0f, 1f });
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(previewImage, "scaleX", new float[] {
					0.45f, 1f });
			ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 0f, 1f });

			animatorSet.play(scaleXBouncer).with(scaleYBouncer2).with(scaleY)
					.with(scaleY2);
			animatorSet.addListener(new EmptyAnimatorListener());
			animatorSet.setTarget(previewImage);
			animatorSet.setDuration(2000L);
			animatorSet.start();
		}
		else if (animationNum == 11) {
			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator scaleXBouncer = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 1f, 1f, 1f, 1f, 1f });
			ObjectAnimator scaleYBouncer2 = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 0f, 1f });
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(previewImage, "scaleY", new float[] {
					0.45f, 1f });
			ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 0f, 1f });

			animatorSet.play(scaleXBouncer).with(scaleYBouncer2).with(scaleY)
					.with(scaleY2);
			animatorSet.addListener(new EmptyAnimatorListener());
			animatorSet.setTarget(previewImage);
			animatorSet.setDuration(2000L);
			animatorSet.start();
		} // Bounce in
		else if (animationNum == 12) {

			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator scaleXBouncer = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 0f, 1f });
			ObjectAnimator scaleYBouncer2 = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 0f, 1f });

			ObjectAnimator scaleY = ObjectAnimator.ofFloat(previewImage, "scaleY", new float[] {
					0.45f, 1f });
			ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(previewImage, "scaleX", new float[] {
					0.45f, 1f });

			ObjectAnimator scaleXBouncer2 = ObjectAnimator.ofFloat(previewImage, "alpha",
					new float[] { 0f, 1f });

			// The bounce interpolator is set on the set as a whole, so both the fade and the
			// growth from 45% settle with a bounce.
			BounceInterpolator bounceInterpolator = new BounceInterpolator();
			animatorSet.play(scaleXBouncer).with(scaleYBouncer2)
					.with(scaleY).with(scaleY2).with(scaleXBouncer2);
			animatorSet.setInterpolator(bounceInterpolator);
			animatorSet.addListener(new EmptyAnimatorListener());
			animatorSet.setTarget(previewImage);
			animatorSet.setDuration(2000L);
			animatorSet.start();

		} // Shake
		else if (animationNum == 13) {
			AnimatorSet animatorSet = new AnimatorSet();
			// Ten translationX keyframes over 2000 ms, with amplitudes 25, then 15, then 6 pixels,
			// returning to 0 so the image ends where it began.
			ObjectAnimator scaleXBouncer = ObjectAnimator.ofFloat(previewImage, "translationX",
					new float[] { 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f,
							0f });

			animatorSet.play(scaleXBouncer);
			animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			animatorSet.addListener(new EmptyAnimatorListener());
			animatorSet.setTarget(previewImage);
			animatorSet.setDuration(2000L);
			animatorSet.start();
		}
	}
	
	/**
	 *  Transition between the slides
	 *  
	 *  */
	public static int transitionType=0;

	/**
	 * Runs on every return to the screen. It deletes the MyFolder directory and, if the track is
	 * playing, replaces the player with a freshly prepared one at audioPath.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The directory is removed each time the activity resumes, not only on first launch.
		final File audioDir = new File(Environment.getExternalStorageDirectory()
				.getPath(), "MyFolder");

		if (audioDir.exists()) {
			deleteRecursive(audioDir);
		}

		// The player is checked first because slideAnimation is only read when a track was picked.
		if (mp != null) {
			if (slideAnimation.hasEnded()) {
				if (mp != null && mp.isPlaying()) {
					mp.stop();
					mp.release();
					// A stopped MediaPlayer can't be started again without a new prepare, so a
					// prepared replacement is built for the next onAnimationStart. Preparation
					// failures are only logged.
					mp = new MediaPlayer();
					try {
						mp.setDataSource(audioPath);
						mp.prepare();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
					if (mp != null && mp.isPlaying()) {
						mp.stop();
						mp.release();
						mp = new MediaPlayer();
						try {
							mp.setDataSource(audioPath);
							mp.prepare();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp != null && mp.isPlaying()) {
			mp.stop();
		}
		if (mp != null) {
			mp.release();
		}
	}

	@Override
	public void onPause() {
		// Pauses instead of stopping, so the same player could resume from its current position.
		if (mp != null && mp.isPlaying()) {
			mp.pause();
		}
		super.onPause();

	}

	@Override
	public void onBackPressed() {
			// Back always goes through the confirmation dialog rather than finishing straight
			// away.
			showExitDialog();
	}

	/** Asks for confirmation before leaving the unsaved video. */
	public void showExitDialog() {
		new SweetAlertDialog(ImageVideoPlay.this,
				SweetAlertDialog.CUSTOM_IMAGE_TYPE)
				.setCustomImage(R.drawable.logo_128)
				.setTitleText("Are you sure to return?")
				.setContentText("Video not saved yet!")
				.setCancelText("No,cancel !")
				.setConfirmText("Yes,Return !")
				.showCancelButton(true)
				.setCancelClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.cancel();
							}
						})
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismissWithAnimation();
								// The activity finishes only after the dialog has been asked to
								// dismiss itself.
								finish();
							}
						}).show();
	}

	/**
	 * Removes children depth-first before their parent, because File.delete fails on a directory
	 * that still has entries.
	 */
	void deleteRecursive(File dir) {
		if (dir.isDirectory()) {
			for (File child : dir.listFiles()) {
				deleteRecursive(child);
			}
		}
		dir.delete();
	}
	/**
	 * Binds the five duration labels to their listeners. It needs setContentView to have run, and
	 * it is called from onCreate.
	 */
	public void initTimeViews() {

		sec1 = (TextView) findViewById(R.id.tv_sec_One);
		sec1.setOnClickListener(oneSecListener);

		sec2 = (TextView) findViewById(R.id.tv_sec_Two);
		sec2.setOnClickListener(twoSecListener);

		sec3 = (TextView) findViewById(R.id.tv_sec_Three);
		sec3.setOnClickListener(threeSecListener);

		sec4 = (TextView) findViewById(R.id.tv_sec_Four);
		sec4.setOnClickListener(fourSecListener);

		sec5 = (TextView) findViewById(R.id.tv_sec_Five);
		sec5.setOnClickListener(fiveSecListener);

		// The default highlight on 2 seconds matches the initial timeinSec of 2f and durationSeconds
		// of "2".
		sec2.setTextColor(getResources().getColor(R.color.yellow));
		sec2.setBackgroundResource(R.drawable.preview_timesec_borderred);

	}
	/**
	 * Sets all five labels back to white text on the black border before one label is highlighted
	 * again.
	 */
	void resetTimeColors() {
		sec2.setTextColor(Color.parseColor("#FFFFFF"));	
		sec4.setTextColor(Color.parseColor("#FFFFFF"));
		sec1.setTextColor(Color.parseColor("#FFFFFF"));
		sec3.setTextColor(Color.parseColor("#FFFFFF"));
		sec5.setTextColor(Color.parseColor("#FFFFFF"));
		sec2.setBackgroundResource(R.drawable.preview_sec_borderblack);
		sec4.setBackgroundResource(R.drawable.preview_sec_borderblack);
		sec1.setBackgroundResource(R.drawable.preview_sec_borderblack);
		sec3.setBackgroundResource(R.drawable.preview_sec_borderblack);
		sec5.setBackgroundResource(R.drawable.preview_sec_borderblack);
	}

	/**
	 * No-op listener attached to the transition sets so they can be built the same way.
	 */
	class EmptyAnimatorListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator arg0) {
		}

		@Override
		public void onAnimationEnd(Animator arg0) {
		}

		@Override
		public void onAnimationCancel(Animator arg0) {
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {
		}

	}

	/**
	 * Feeds the transition grid with one icon per entry of PathNames.transitionIcons. A tap stores
	 * the choice in transitionType and circles the tapped tile.
	 */
	class TransitionAdapter extends BaseAdapter {
		private int previousIndex = -2;
		int defaultIndex = 1;
		private int selectedIndex;

		private LayoutInflater inflater;
		public Integer[] transitions;

		private int transparentColor = android.R.color.transparent;

		Context context;

		public TransitionAdapter(Context ctx, Integer[] transi) {
			this.context = ctx;
			transitions = transi;
			// -1 marks that no tile is selected, so none gets the circle background until the
			// first tap.
			selectedIndex = -1;
			inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return transitions.length;
		}

		@Override
		public Object getItem(int pos) {
			return transitions[pos];
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View rowView, ViewGroup parent) {

			final int pos = position;
			LayoutInflater vi = LayoutInflater.from(context);

			// A fresh row is inflated on every call and the recycled view is ignored, so each
			// tile's state is rebuilt from selectedIndex alone.
			rowView = vi.inflate(R.layout.list_item_trans, null);
			final ImageView imgView = (ImageView) rowView
					.findViewById(R.id.imgThemes);
			if (selectedIndex != -1 && position == selectedIndex) {

				imgView.setBackgroundResource(R.drawable.circle);

			} else
				imgView.setImageBitmap(null);
			try {
				imgView.setImageResource(PathNames.transitionIcons[position]);
				imgView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Tile positions map to transition numbers shifted down by one: tile 0
						// gives -1, the static hold, and tile 15 gives 14, the random effect.
						transitionType = pos-1;

						setSelectedIndex(pos);

					}

				});

			} catch (NullPointerException exc) {
				exc.printStackTrace();
			}

			notifyDataSetChanged();

			return rowView;
		}

		public void setSelectedIndex(int ind) {
			selectedIndex = ind;
			notifyDataSetChanged();
		}
	}

	/**
	 * Feeds the frame grid from PathNames.frameImages. A tap applies the frame over the preview
	 * and marks the tile with the select overlay.
	 */
	class ThemeAdapter extends BaseAdapter {
		private int selectedIndex;
		int defaultIndex = 1;
		private LayoutInflater inflater;

		public Integer[] themes;
		private int transparentColor = android.R.color.transparent;

		Context context;

		public ThemeAdapter(Context ctx, Integer[] theme) {
			this.context = ctx;
			themes = theme;
			selectedIndex = -1;
			inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return themes.length;
		}

		@Override
		public Object getItem(int pos) {
			return themes[pos];
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int position, View rowView, ViewGroup parent) {
			LayoutInflater vi = inflater;
			// Inflates a new row each time, using the inflater obtained in the constructor.
			rowView = vi.inflate(R.layout.list_item, null);
			try {
				final ImageView imgView = (ImageView) rowView
						.findViewById(R.id.imgThemes);
				if (selectedIndex != -1 && position == selectedIndex) {

					// The selection mark is drawn as the image, while the frame thumbnail below is
					// the background, so both show at once.
					imgView.setImageResource(R.drawable.select);

				} else
					imgView.setImageBitmap(null);
				imgView.setBackgroundResource(PathNames.frameImages[position]);
				imgView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The tapped position is stored in PathNames.selectedFrame and then drawn
						// onto frameImage.
						PathNames.selectedFrame = position;
						setFrame(position);
						setSelectedIndex(position);
					}

				});

			} catch (NullPointerException exc) {
				exc.printStackTrace();
			}

			notifyDataSetChanged();

			return rowView;
		}

		public void setSelectedIndex(int ind) {
			selectedIndex = ind;
			notifyDataSetChanged();
		}
	}

	/**
	 * Frame 0 shows R.drawable.trans instead of frameImages[0]; every other number shows the frame
	 * resource at that index.
	 */
	public void setFrame(int num) {
		if (num == 0) {
			frameImage.setImageResource(R.drawable.trans);

		} else {
			frameImage.setImageResource(PathNames.frameImages[num]);
		}

	}

	/**
	 * Highlights the label that matches the given duration. Exact float comparison works here
	 * because callers pass the literals 1f to 5f.
	 */
	public void setTimeViewParameter(float timeinsec) {

		if (timeinsec == 1.0f) {
			resetTimeColors();
			sec1.setTextColor(getResources().getColor(R.color.yellow));
			sec1.setBackgroundResource(R.drawable.preview_timesec_borderred);
		} else if (timeinsec == 2.0f) {
			resetTimeColors();
			sec2.setTextColor(getResources().getColor(R.color.yellow));
			sec2.setBackgroundResource(R.drawable.preview_timesec_borderred);

		} else if (timeinsec == 3.0f) {
			resetTimeColors();
			sec3.setTextColor(getResources().getColor(R.color.yellow));
			sec3.setBackgroundResource(R.drawable.preview_timesec_borderred);
		} else if (timeinsec == 4.0f) {
			resetTimeColors();
			sec4.setTextColor(getResources().getColor(R.color.yellow));
			sec4.setBackgroundResource(R.drawable.preview_timesec_borderred);
		} else {
			resetTimeColors();
			sec5.setTextColor(getResources().getColor(R.color.yellow));
			sec5.setBackgroundResource(R.drawable.preview_timesec_borderred);
		}

	}
	
	/**
	 * Reports true while the active network is connected or still connecting. With no active
	 * network it reports false.
	 */
	public boolean isOnline() {
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

	/**
	 * Builds the screen in a fixed order: banner, views, clearing of the temp folders, grid
	 * adapters, bitmap decoding, then the listeners that drive playback. The slide clock's
	 * listener is attached last and only reads state that is ready by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoplay);
		
		// The banner is only added when online. Otherwise its container is hidden, so it takes no
		// space.
		if (isOnline()) {
			BannerAdView adView = new BannerAdView(this);
			adView.setAdSize(BannerSize.STANDARD);
			adView.setAdUnitId(PathNames.bannerAdUnitId);
			final ViewGroup view = (RelativeLayout) findViewById(R.id.adView);
			view.addView(adView);
			adView.loadAd(new AdRequestInfo.Builder().build());
		} else {
			final ViewGroup view = (RelativeLayout) findViewById(R.id.adView);
			view.setVisibility(View.GONE);
		}
		Display disp = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		disp.getSize(size);
		int w = size.x;
		int h = size.y;
		
		handler = new Handler();
		mainLayout = (RelativeLayout) this.findViewById(R.id.mainlayout);
		timeLayout = (LinearLayout) findViewById(R.id.linTime);
		previewImage = (ImageView) findViewById(R.id.imageori);
		backButton = (ImageView) findViewById(R.id.imgBack);
		playButton = (ImageView) findViewById(R.id.imgPlay);
		musicIcon = (ImageView) findViewById(R.id.imgMusic);
		stopButton = (ImageView) findViewById(R.id.imgStop);
		doneButton = (ImageView) findViewById(R.id.imgDone);
		slideIcon = (ImageView) findViewById(R.id.imgSlide);
		themesIcon = (ImageView) findViewById(R.id.imgThemes);
		transitionsIcon = (ImageView) findViewById(R.id.imgFrames);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		musicButton = (Button) findViewById(R.id.btnMusic);

		// the seek bar only shows progress, user touches are swallowed
		seekBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		frameImage = (ImageView) findViewById(R.id.imgFrame);
		previewImage.setScaleType(AppConstants.scaleType);
		transitionGrid = (TwoWayGridView) findViewById(R.id.gridview);
		themeGrid = (TwoWayGridView) findViewById(R.id.gridtheme);

		// Leftover work folders from an earlier session are removed through deleteFolder, which
		// runs asynchronously.
		final File resizeDir = new File(Environment.getExternalStorageDirectory()
				.getPath(), "VideoEditor_Bitmap");
		if (resizeDir.exists()) {
			deleteFolder("/sdcard/VideoEditor_Bitmap/");
		}

		final File videoTestDir = new File(Environment.getExternalStorageDirectory()
				.getPath(), "video_test");
		if (videoTestDir.exists()) {
			deleteFolder("/sdcard/video_test/");
		}
		
	    // Both adapters get the application context, so their inflated rows use the application
	    // theme.
	    transitionGrid.setAdapter(new TransitionAdapter(getApplicationContext(), PathNames.transitionIcons));
		transitionGrid.setSelector(R.drawable.listselector);

		themeGrid.setAdapter(new ThemeAdapter(getApplicationContext(), PathNames.frameImages));

		secondAnimSet = new AnimatorSet();
		animSet = new AnimatorSet();
		
		// Every selected path gets one bitmap at the same index, so later lookups by slide index
		// line up with SelectedPaths.
		imageCount=SelectedPaths.selectedPaths.size();
		scaledBitmaps=new ArrayList<>();

		for(int i=0;i<=imageCount-1;i++){
			try{
				File file=new File(SelectedPaths.selectedPaths.get(i));
				BitmapFactory.Options options=new BitmapFactory.Options();
				options.inSampleSize=1;
				// inSampleSize 1 decodes at full resolution before scaling.
				Bitmap resizebitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),options);
				// A file that can't be decoded as an image gets a blank slide in its place.
				if (resizebitmap == null) {
					resizebitmap = Bitmap.createBitmap(AppConstants.maxWidth, AppConstants.maxHeight, Bitmap.Config.ARGB_8888);
				}
				// Each slide is scaled to AppConstants.maxWidth by maxHeight without filtering, so
				// all slides share one size whatever the source aspect.
				scaledBitmaps.add(i, Bitmap.createScaledBitmap(resizebitmap, AppConstants.maxWidth, AppConstants.maxHeight, false));
				
				}
				catch (ArithmeticException a) {
	                a.printStackTrace();
	            }
		}
		// The first slide is shown before playback. This requires at least one selected path;
		// get(0) on an empty list throws IndexOutOfBoundsException.
		previewImage.setImageBitmap(scaledBitmaps.get(0));
		// All four deltas are zero, so the animation moves nothing and only supplies start, repeat
		// and end callbacks.
		slideAnimation = new TimedTranslateAnimation(0.0f, -0.0f, 0.0f, 0.0f);
		boolean m = slideAnimation.getFillAfter();

		// The maximum equals the image count, so the last repeat drives the bar to full.
		seekBar.setMax(SelectedPaths.selectedPaths.size());
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				stopButton.setVisibility(View.VISIBLE);
				mainLayout.startAnimation(slideAnimation);
				// Repeats equal imageCount - 1, so with 5 images the clock runs 5 passes: the
				// slide already shown, then one per repeat.
				remainingRepeats = imageCount - 1;

				slideAnimation.setRepeatCount(remainingRepeats);
			}
		});
		initTimeViews();

		themesIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				themesIcon.setImageResource(R.drawable.theme1);
				musicIcon.setImageResource(R.drawable.music);
				slideIcon.setImageResource(R.drawable.duration);
				transitionsIcon.setImageResource(R.drawable.transition);
				
				themeGrid.setVisibility(View.VISIBLE);
				transitionGrid.setVisibility(View.GONE);
				musicButton.setVisibility(View.GONE);
				timeLayout.setVisibility(View.GONE);
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A full-screen ad is requested on every tap. It is shown at once if already
				// loaded, otherwise when onAdLoaded fires.
				final FullScreenAd ad = new FullScreenAd(ImageVideoPlay.this);
				ad.setAdUnitId(PathNames.interstitialAdUnitId);
				final AdRequestInfo adRequest = new AdRequestInfo.Builder()
						.addTestDevice(AdRequestInfo.EMULATOR_DEVICE_ID).addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
						.build();
				ad.loadAd(adRequest);
				if (ad.isLoaded()) {
					ad.show();
				}
				ad.setAdListener(new AdEventListener() {

					@Override
					public void onAdLoaded() {
						if (ad.isLoaded()) {
							ad.show();
						}
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
					}
				});
				// A started slideshow is halted and its track rewound through a fresh player
				// before the preview opens.
				if (slideAnimation.hasStarted()) {
					playButton.setVisibility(View.VISIBLE);
					stopButton.setVisibility(View.GONE);
					mainLayout.clearAnimation();

					if (mp != null && mp.isPlaying()) {
						mp.stop();
						mp.release();
						mp = new MediaPlayer();
						try {
							mp.setDataSource(audioPath);
							mp.prepare();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				String root = Environment.getExternalStorageDirectory().toString();
				// Makes sure the VideoEditor_test folder exists on external storage before the
				// preview screen starts.
				testFolder = new File(root + "/VideoEditor_test");
				if (!testFolder.exists()) {
					testFolder.mkdir();
				}
				
				openPreview();

			}
		});
		transitionsIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An interstitial is requested only when a network is available. The tab switch
				// below happens either way.
				if(isOnline()){

				interstitialAd = new InterstitialAd(ImageVideoPlay.this, PathNames.fbPlacementId);
		        // Set the adListener
		        interstitialAd.setAdListener(ImageVideoPlay.this);
		        // Start loading the ad
		        interstitialAd.loadAd();
		        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
		        	interstitialAd.show();
		        }
				}
				
				transitionsIcon.setImageResource(R.drawable.transition1);
				musicIcon.setImageResource(R.drawable.music);
				slideIcon.setImageResource(R.drawable.duration);
				themesIcon.setImageResource(R.drawable.theme);
				
				themeGrid.setVisibility(View.GONE);
				transitionGrid.setVisibility(View.VISIBLE);
				musicButton.setVisibility(View.GONE);
				timeLayout.setVisibility(View.GONE);
				
			}
		});
		// Shows the duration picker, hides the other panels and requests a full-screen ad the same
		// way as the done button.
		slideIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				themesIcon.setImageResource(R.drawable.theme);
				musicIcon.setImageResource(R.drawable.music);
				slideIcon.setImageResource(R.drawable.duration1);
				transitionsIcon.setImageResource(R.drawable.transition);
				
				themeGrid.setVisibility(View.GONE);
				transitionGrid.setVisibility(View.GONE);
				musicButton.setVisibility(View.GONE);
				timeLayout.setVisibility(View.VISIBLE);
				
				final FullScreenAd ad = new FullScreenAd(ImageVideoPlay.this);
				ad.setAdUnitId(PathNames.interstitialAdUnitId);
				final AdRequestInfo adRequest = new AdRequestInfo.Builder()
						.addTestDevice(AdRequestInfo.EMULATOR_DEVICE_ID).addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
						.build();
				ad.loadAd(adRequest);
				if (ad.isLoaded()) {
					ad.show();
				}
				ad.setAdListener(new AdEventListener() {

					@Override
					public void onAdLoaded() {
						if (ad.isLoaded()) {
							ad.show();
						}
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
					}
				});
			}
		});

		// Shows only the music button panel and marks the music icon as selected.
		musicIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				themesIcon.setImageResource(R.drawable.theme);
				musicIcon.setImageResource(R.drawable.music1);
				slideIcon.setImageResource(R.drawable.duration);
				transitionsIcon.setImageResource(R.drawable.transition);
				
				themeGrid.setVisibility(View.GONE);
				transitionGrid.setVisibility(View.GONE);
				musicButton.setVisibility(View.VISIBLE);
				timeLayout.setVisibility(View.GONE);
			}
		});

		musicButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
				// Request code 200 is matched in onActivityResult, which stores the picked track.
				startActivityForResult(
						Intent.createChooser(intent, "Audio"),
						200);

				// A running slideshow is halted when the picker opens, so the new track applies
				// from the next play.
				if (slideAnimation.hasStarted()) {
					playButton.setVisibility(View.VISIBLE);
					stopButton.setVisibility(View.GONE);
					mainLayout.clearAnimation();

					if (mp != null && mp.isPlaying()) {
						mp.stop();
						mp.release();
						mp = new MediaPlayer();
						try {
							mp.setDataSource(audioPath);
							mp.prepare();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					playButton.setVisibility(View.VISIBLE);
					stopButton.setVisibility(View.GONE);
				}
			}
		});

		// Clears the clock animation, which ends the slideshow, and rewinds the track by replacing
		// the player.
		stopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				playButton.setVisibility(View.VISIBLE);
				stopButton.setVisibility(View.GONE);
				mainLayout.clearAnimation();

				if (mp != null && mp.isPlaying()) {
					mp.stop();
					mp.release();
					mp = new MediaPlayer();
					try {
						mp.setDataSource(audioPath);
						mp.prepare();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				playButton.setVisibility(View.VISIBLE);
				stopButton.setVisibility(View.GONE);
			}
		});
		slideAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			// Fires at each start of the clock, including restarts from the repeat handler. It
			// starts the player if one exists and applies the chosen slide duration.
			@Override
			public void onAnimationStart(Animation arg0) {
				if (mp != null) {
					mp.start();
				}

				// durationSeconds must hold integer text, or parseInt throws NumberFormatException.
				// "2" gives 2000 ms. The duration is read at every start, so a change made while
				// stopped takes effect on the next play.
				int time = Integer.parseInt(durationSeconds) * 1000;
				slideAnimation.setDuration(time);
				
				playButton.setVisibility(View.GONE);
				stopButton.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				// each repeat shows the next image with the selected transition
				if (remainingRepeats >= 0) {
					// Slides are taken from the highest index downward. With 5 images the repeats
					// show indices 4, 3, 2, 1 and 0 after the first slide at index 0.
					previewImage.setImageBitmap(scaledBitmaps.get(remainingRepeats));
					if (transitionType == -1) {
						AnimatorSet animatorSet = new AnimatorSet();
						ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(previewImage, "alpha", new float[] {
								1f, 1f });

						animatorSet.play(scaleX1);
						animatorSet.addListener(new EmptyAnimatorListener());
						animatorSet.setTarget(previewImage);
						animatorSet.setDuration(2000L);
						animatorSet.start();
					}
					else if (transitionType == 0) {

						AnimatorSet animatorSet = new AnimatorSet();
						ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(previewImage, "alpha", new float[] {
								0f, 1f });

						ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(previewImage, "alpha",
								new float[] { 0f, 1f });
						ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(previewImage, "scaleY",
								new float[] { 0.45f, 1f });

						ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(previewImage, "scaleX",
								new float[] { 0.45f, 1f });

						ObjectAnimator scaleX3 = ObjectAnimator.ofFloat(previewImage, "alpha",
								new float[] { 0f, 1f });

						animatorSet.play(scaleX1).with(scaleY1).with(scaleX2)
								.with(scaleY2).with(scaleX3);

						animatorSet.addListener(new EmptyAnimatorListener());
						animatorSet.setTarget(previewImage);
						animatorSet.setDuration(2000L);
						animatorSet.start();
					}
					else if (transitionType == 1) {
						AnimatorSet animatorSet = new AnimatorSet();
						ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(previewImage, "alpha", new float[] {
								1f, 0f, 1f, 0f, 1f });

						animatorSet.play(scaleX1);
						animatorSet.addListener(new EmptyAnimatorListener());
						animatorSet.setTarget(previewImage);
						animatorSet.setDuration(2000L);
						animatorSet.start();
					}
					else if (transitionType == 2) {
						AnimatorSet animatorSet = new AnimatorSet();
						ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(previewImage, "alpha", new float[] {
								0f, 1f });

						animatorSet.play(scaleX1);
						animatorSet.addListener(new EmptyAnimatorListener());
						animatorSet.setTarget(previewImage);
						animatorSet.setDuration(2000L);
						animatorSet.start();
					}
					else if (transitionType == 3) {
						AnimatorSet animatorSet = new AnimatorSet();
						ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(previewImage, "alpha", new float[] {
								1f, 0f });

						animatorSet.play(scaleX1);
						animatorSet.addListener(new EmptyAnimatorListener());
						animatorSet.setTarget(previewImage);
						animatorSet.setDuration(2000L);
						animatorSet.start();
					}
					else if (transitionType == 4) {
						AnimatorSet animatorSet = new AnimatorSet();
						ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(previewImage, "alpha", new float[] {
								0f, 1f });
						ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(previewImage,
								"translationX",
								new float[] {
										-previewImage.getWidth() / 4,
										0f });

						animatorSet.play(scaleX1).with(scaleY1);
						animatorSet.addListener(new EmptyAnimatorListener());
						animatorSet.setTarget(previewImage);
						animatorSet.setDuration(2000L);
						animatorSet.start();
					}
					else if (transitionType == 5) {
						AnimatorSet animatorSet = new AnimatorSet();
						ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(previewImage, "alpha", new float[] {
								0f, 1f });
						ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(previewImage,
								"translationX",
								new float[] {
										previewImage.getWidth() / 4, 0f });

						animatorSet.play(scaleX1).with(scaleY1);
						animatorSet.addListener(new EmptyAnimatorListener());
						animatorSet.setTarget(previewImage);
						animatorSet.setDuration(2000L);
						animatorSet.start();
					}
					else if (transitionType == 6) {

						AnimatorSet animatorSet = new AnimatorSet();
						ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(previewImage, "alpha", new float[] {
								0f, 1f });
						int parentWidth = ((ViewGroup) previewImage
								.getParent()).getWidth();
						int remainingWidth = parentWidth
								- previewImage.getLeft();

						ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(previewImage,
								"translationX",
								new float[] { -remainingWidth, 0f });

						animatorSet.play(scaleX1).with(scaleY1);
						animatorSet.addListener(new EmptyAnimatorListener());
						animatorSet.setTarget(previewImage);
						animatorSet.setDuration(2000L);
						animatorSet.start();
					}
					else if (transitionType == 7) {

						AnimatorSet animatorSet = new AnimatorSet();
						ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(previewImage, "alpha", new float[] {
								0f, 1f });
						int parentWidth = ((ViewGroup) previewImage
								.getParent()).getWidth();
						int remainingWidth = parentWidth
								- previewImage.getLeft();

						ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(previewImage,
								"translationX",
								new float[] { remainingWidth, 0f });

						animatorSet.play(scaleX1).with(scaleY1);
						animatorSet.addListener(new EmptyAnimatorListener());
						animatorSet.setTarget(previewImage);
						animatorSet.setDuration(2000L);
						animatorSet.start();
					} // Image Rotate
					else if (transitionType == 8) {
						AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(
								getApplicationContext(), R.anim.rotation);
						animatorSet.addListener(new Animator.AnimatorListener() {
							
							@Override
							public void onAnimationStart(Animator animation) {
							}
							
							@Override
							public void onAnimationEnd(Animator animation) {
							}
							
							@Override
							public void onAnimationCancel(Animator animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animator animation) {
							}
						});
						animatorSet.setTarget(previewImage);
						animatorSet.setDuration(2000L);
						animatorSet.start();
					} // Flip Image
					else if (transitionType == 9) {
						// This case builds its own two animators with 2000 ms each rather than
						// setting the duration on the set; the result matches the flip in
						// playAnimation.
						final ObjectAnimator scaleXBouncer = ObjectAnimator.ofFloat(previewImage,
								"scaleX", new float[] { 1f, -1f });
						final ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(previewImage,
								"scaleY", new float[] { 1f, 1f });

						 scaleXBouncer.setDuration(2000L);
						 scaleY2.setDuration(2000L);
						 AnimatorSet animatorSet = new AnimatorSet();

						 animatorSet.play(scaleXBouncer).with(scaleY2);
						 animatorSet.start();
					}
					else if (transitionType == 10) {
						AnimatorSet animatorSet = new AnimatorSet();
						ObjectAnimator scaleXBouncer = ObjectAnimator.ofFloat(previewImage,
								"alpha", new float[] { 1f, 1f, 1f, 1f,
										1f });
						ObjectAnimator scaleYBouncer2 = ObjectAnimator.ofFloat(previewImage,
								"alpha", new float[] { 0f, 1f });
						ObjectAnimator scaleY = ObjectAnimator.ofFloat(previewImage, "scaleX",
								new float[] { 0.45f, 1f });
						ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(previewImage, "alpha",
								new float[] { 0f, 1f });

						animatorSet.play(scaleXBouncer).with(scaleYBouncer2)
								.with(scaleY).with(scaleY2);
						animatorSet.addListener(new EmptyAnimatorListener());
						animatorSet.setTarget(previewImage);
						animatorSet.setDuration(2000L);
						animatorSet.start();
					}
					else if (transitionType == 11) {
						AnimatorSet animatorSet = new AnimatorSet();
						ObjectAnimator scaleXBouncer = ObjectAnimator.ofFloat(previewImage,
								"alpha", new float[] { 1f, 1f, 1f, 1f,
										1f });
						ObjectAnimator scaleYBouncer2 = ObjectAnimator.ofFloat(previewImage,
								"alpha", new float[] { 0f, 1f });
						ObjectAnimator scaleY = ObjectAnimator.ofFloat(previewImage, "scaleY",
								new float[] { 0.45f, 1f });
						ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(previewImage, "alpha",
								new float[] { 0f, 1f });

						animatorSet.play(scaleXBouncer).with(scaleYBouncer2)
								.with(scaleY).with(scaleY2);
						animatorSet.addListener(new EmptyAnimatorListener());
						animatorSet.setTarget(previewImage);
						animatorSet.setDuration(2000L);
						animatorSet.start();
					} // Bounce in
					else if (transitionType == 12) {

						AnimatorSet animatorSet = new AnimatorSet();
						ObjectAnimator scaleXBouncer = ObjectAnimator.ofFloat(previewImage,
								"alpha", new float[] { 0f, 1f });
						ObjectAnimator scaleYBouncer2 = ObjectAnimator.ofFloat(previewImage,
								"alpha", new float[] { 0f, 1f });

						ObjectAnimator scaleY = ObjectAnimator.ofFloat(previewImage, "scaleY",
								new float[] { 0.45f, 1f });
						ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(previewImage, "scaleX",
								new float[] { 0.45f, 1f });

						ObjectAnimator scaleXBouncer2 = ObjectAnimator.ofFloat(previewImage,
								"alpha", new float[] { 0f, 1f });

						BounceInterpolator bounceInterpolator = new BounceInterpolator();
						animatorSet.play(scaleXBouncer).with(scaleYBouncer2)
								.with(scaleY).with(scaleY2)
								.with(scaleXBouncer2);
						animatorSet.setInterpolator(bounceInterpolator);
						animatorSet.addListener(new EmptyAnimatorListener());
						animatorSet.setTarget(previewImage);
						animatorSet.setDuration(2000L);
						animatorSet.start();

					} // Shake
					else if (transitionType == 13) {
						AnimatorSet animatorSet = new AnimatorSet();
						ObjectAnimator scaleXBouncer = ObjectAnimator.ofFloat(previewImage,
								"translationX",
								new float[] { 0f, 25f, -25f, 25f, -25f,
										15f, -15f, 6f, -6f, 0f });

						animatorSet.play(scaleXBouncer);
						animatorSet
								.setInterpolator(new AccelerateDecelerateInterpolator());
						animatorSet.addListener(new EmptyAnimatorListener());
						animatorSet.setTarget(previewImage);
						animatorSet.setDuration(2000L);
						animatorSet.start();
					} else if (transitionType == 14) {
						// Transition 14 picks one of effects 0 to 13 at random on each repeat, so
						// the effect can change from slide to slide.
						playAnimation(randomInt(0,
								13));
					} else {
						AnimatorSet animatorSet = new AnimatorSet();
						ObjectAnimator scaleXBouncer = ObjectAnimator.ofFloat(previewImage,
								"alpha", new float[] { 0f, 1f });
						ObjectAnimator scaleYBouncer2 = ObjectAnimator.ofFloat(previewImage,
								"alpha", new float[] { 0f, 1f });

						ObjectAnimator scaleY = ObjectAnimator.ofFloat(previewImage, "scaleY",
								new float[] { 0.45f, 1f });
						ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(previewImage, "scaleX",
								new float[] { 0.45f, 1f });

						ObjectAnimator scaleXBouncer2 = ObjectAnimator.ofFloat(previewImage,
								"alpha", new float[] { 0f, 1f });

						BounceInterpolator bounceInterpolator = new BounceInterpolator();
						animatorSet.play(scaleXBouncer).with(scaleYBouncer2)
								.with(scaleY).with(scaleY2)
								.with(scaleXBouncer2);
						animatorSet.setInterpolator(bounceInterpolator);
						animatorSet.addListener(new EmptyAnimatorListener());
						animatorSet.setTarget(previewImage);
						animatorSet.setDuration(2000L);
						animatorSet.start();
					}

					System.out.println("animation repaet " + remainingRepeats);

					int totalImages = SelectedPaths.selectedPaths
							.size();
					// With 5 images, the first repeat has remainingRepeats 4 and gives progress
					// (5-1)-(4-1) = 1. The last repeat, at 0, gives 5, which equals the bar's
					// maximum.
					progress = (totalImages - 1) - (remainingRepeats - 1);
					seekBar.setProgress(progress);
					System.out.println("dd==" + progress);
					// Restarting the same animation on the layout calls onAnimationStart again,
					// which starts the player and reapplies the duration.
					mainLayout.startAnimation(arg0);
					// Decremented after the slide is shown, so the next repeat uses the next lower
					// index and the value reaches -1 after index 0.
					remainingRepeats--;
					System.out.println("animation repeat 2 "
							+ remainingRepeats);
					System.out.println("dd== 2 " + progress);
					currentIndex = remainingRepeats;

				}
				else {
					// Once every index has been shown, the clock is cleared, which leads to
					// onAnimationEnd and the reset of the controls.
					mainLayout.clearAnimation();
				}
			}
			
			// Restores the play button, empties the seek bar, and replaces a playing track with a
			// freshly prepared player for the next run.
			@Override
			public void onAnimationEnd(Animation arg0) {
				playButton.setVisibility(View.VISIBLE);
				stopButton.setVisibility(View.GONE);
				seekBar.setProgress(0);
				
				if (mp != null && mp.isPlaying()) {
					mp.stop();
					mp.release();
					mp = new MediaPlayer();
					try {
						mp.setDataSource(audioPath);
						mp.prepare();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Handles only successful results. For the audio pick it resolves the Uri to a path and
	 * prepares a new player for it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (resultCode == RESULT_OK) {
				switch (requestCode) {

				case 200:

					// getFilePath is given this Uri. Only a non-null result replaces audioPath and
					// the label text.
					audioUri = data.getData();
					// A pick that resolves to no file path is ignored, so the music chosen
					// before stays.
					String pickedPath = ImageVideoPlay.getFilePath(getApplicationContext(),
															audioUri);
					if (pickedPath == null) {
						break;
					}
					audioPath = pickedPath;
					musicButton.setText(new File(audioPath).getName());
					
					// The player of an earlier pick is released before the new one replaces it.
					if (mp != null) {
						mp.release();
					}
					mp = new MediaPlayer();
					try {
						mp.setDataSource(audioPath);
						mp.prepare();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// A track that can't be opened leaves no unprepared player for play to start.
						mp.release();
						mp = null;
					}
					
				
				}

				// The superclass hook is reached only for RESULT_OK results, after the audio case
				// has been handled.
				super.onActivityResult(requestCode, resultCode, data);
			}
	}

	
}

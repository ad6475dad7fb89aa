/*
 * Plays the video whose path arrives in the "file_dir" intent extra, in a CustomVideoView sized to
 * the full display, with a bottom bar of playback controls. onCreate finds the views, sets the
 * path and attaches every listener. When the video is prepared it starts, and the seek bar takes
 * the duration in milliseconds as its maximum. progressUpdater then runs about once a second to
 * keep the seek bar and the elapsed-time label in step. The static fields PathNames.barToggle and
 * PathNames.pauseState carry the bar-animation choice and the user-paused flag between handlers.
 * The volume and brightness buttons each open a one-slider dialog that closes when the finger
 * lifts.
 */
package pvs.moviemaker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import pvs.moviemaker.R;
import pvs.moviemaker.view.CustomVideoView;

import unnamed.PathNames;

public class VideoPlay extends Activity {

    ImageButton playPauseButton, backwardButton, forwardButton, volumeButton, brightnessButton;
    LinearLayout bottomBar;
    TextView startTime, endTime;
    SeekBar seekBar;
    VideoView videoView;
    String filePath;
    Intent intent;
    /**
     * Milliseconds added by the forward button (5000 is 5 seconds), in the same unit as
     * getCurrentPosition and seekTo.
     */
    private int forwardSkip = 5000;
    /**
     * Milliseconds subtracted by the backward button.
     */
    private int backwardSkip = 5000;
    LayoutInflater layoutInflater;
    View dialogView;
    /**
     * Kept in a field so the slider listener, which is created before the dialog exists, can
     * dismiss it on release.
     */
    AlertDialog volumeDialog;
    AlertDialog brightnessDialog;
    /**
     * Fetched again on each volume click and held here so the slider listener can reach it.
     */
    private AudioManager audioManager;


    /**
     * Splits millis into whole minutes and leftover seconds and drops the remaining milliseconds.
     * For example, 125500 gives 2 minutes and 5500 ms, so 5 seconds: "02:05" with the flag set or
     * "2:05" without it. Minutes are not wrapped into hours, so 3900000 gives "65:00".
     */
    public static String formatTime(int millis, boolean showDoubleZeroIfNeeded) {
        String output = null;
        String minutes = null;
        String seconds = null;

        int millisecondsLeft = millis;
        int minutesLeft = millis / (1000 * 60);
        millisecondsLeft -= minutesLeft * 60 * 1000;

        // The flag only pads minutes; seconds are always padded to two digits below.
        if (minutesLeft < 10 && showDoubleZeroIfNeeded) {
            minutes = "0" + minutesLeft;
        } else {
            minutes = Integer.toString(minutesLeft);
        }

        int secondsLeft = millisecondsLeft / 1000;
        if (secondsLeft < 10) {
            seconds = "0" + secondsLeft;
        } else {
            seconds = Integer.toString(secondsLeft);
        }

        output = minutes + ":" + seconds;

        return output;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplay);


        playPauseButton = (ImageButton) findViewById(R.id.btnpuaseplay);
        forwardButton = (ImageButton) findViewById(R.id.btnforword);
        backwardButton = (ImageButton) findViewById(R.id.btnbackword);
        volumeButton = (ImageButton) findViewById(R.id.btnvolume);
        brightnessButton = (ImageButton) findViewById(R.id.btnbri);

        bottomBar = (LinearLayout) findViewById(R.id.bottum);
        // The cast requires the layout's finalvideo view to be a CustomVideoView; it gets the
        // display's pixel width and height as read here.
        videoView = (CustomVideoView) findViewById(R.id.finalvideo);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int videoHeight = displayMetrics.heightPixels;
        int videoWidth = displayMetrics.widthPixels;
        ((CustomVideoView) videoView).setDimensions(videoWidth, videoHeight);
        startTime = (TextView) findViewById(R.id.start);
        endTime = (TextView) findViewById(R.id.end);
        seekBar = (SeekBar) findViewById(R.id.seekBarvideo);

        // Registered before setVideoPath so it is already attached when preparation finishes.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                if (videoView.isPlaying()) {
                    videoView.pause();

                } else {
                    videoView.start();
                }

                // With the maximum equal to the duration, one unit of progress is one millisecond
                // of video. The seek bar listener's seekTo(progress) and progressUpdater's
                // setProgress both depend on this.
                seekBar.setMax(videoView.getDuration());
                endTime.setText(formatTime(videoView.getDuration(), true));
                // Starts the one-second update loop.
                seekBar.postDelayed(progressUpdater, 1000);
            }
        });

        intent = getIntent();
        filePath = intent.getStringExtra("file_dir");

        videoView.setVideoPath(filePath);


        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {

                // The slide animation follows barToggle, which flips between 0 and 1 on every
                // touch, while the visibility flips from the bar's own current state.
                if (PathNames.barToggle == 0) {

                    Animation bottumtop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                    bottomBar.startAnimation(bottumtop);
                    if (bottomBar.getVisibility() == View.VISIBLE) {
                        bottomBar.setVisibility(View.GONE);
                    } else {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                    Animation toptobottum = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_down);
                    PathNames.barToggle = 1;

                } else {

                    Animation bottumtop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                    bottomBar.startAnimation(bottumtop);
                    if (bottomBar.getVisibility() == View.VISIBLE) {
                        bottomBar.setVisibility(View.GONE);
                    } else {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                    Animation toptobottum = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_up);
                    PathNames.barToggle = 0;
                }
                // Returning false leaves the touch unconsumed, so the video view still gets its
                // own handling of it.
                return false;
            }
        });

        // Moving the seekBar
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the video. setProgress calls from progressUpdater
                // and the skip buttons arrive with fromUser false, so they do not cause a second
                // seek.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    if (videoView != null) {
                        // A value of 1 tells progressUpdater that the stop was a user pause, so it
                        // neither rewinds nor keeps rescheduling itself.
                        PathNames.pauseState = 1;
                        videoView.pause();
                        // One more update so the bar and label show the position where playback
                        // paused.
                        seekBar.postDelayed(progressUpdater, 1000);
                        BitmapDrawable playButton = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp1);
                        playPauseButton.setBackgroundDrawable(playButton);
                    }

                } else {
                    if (videoView != null) {

                        // Cleared before starting, so a later stop with pauseState 0 is treated by
                        // progressUpdater as the end of the video.
                        PathNames.pauseState = 0;
                        videoView.start();
                        BitmapDrawable pauseButton = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_pause_black_24dp2);
                        playPauseButton.setBackgroundDrawable(pauseButton);
                        seekBar.postDelayed(progressUpdater, 1000);
                    }

                }

            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clamped to the duration: at 58000 in a 60000 ms video, 63000 is too far, so both
                // the video and the bar go to 60000.
                int temp = videoView.getCurrentPosition();
                if ((temp + forwardSkip) <= videoView.getDuration()) {
                    videoView.seekTo(temp + forwardSkip);
                    seekBar.setProgress(temp + forwardSkip);
                } else {
                    videoView.seekTo(videoView.getDuration());
                    seekBar.setProgress(videoView.getDuration());
                }
            }
        });


        backwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int temp = videoView.getCurrentPosition();
                // Clamped at zero: from 3000, 3000 minus 5000 is below 0, so both go to 0.
                if ((temp - backwardSkip) >= 0) {
                    videoView.seekTo(temp - backwardSkip);
                    seekBar.setProgress(temp - backwardSkip);
                } else {
                    videoView.seekTo(0);
                    seekBar.setProgress(0);
                }
            }
        });


        volumeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new view and a new dialog are built on every click.
                dialogView = layoutInflater.inflate(R.layout.volume_xml, null);
                AlertDialog.Builder volumeDialogBuilder = new AlertDialog.Builder(VideoPlay.this);
                volumeDialogBuilder.setView(dialogView);
                SeekBar volumeControl = (SeekBar) dialogView.findViewById(R.id.seekBar12);

                // Change the volume
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // The slider runs from 0 to the music stream's maximum, so its progress is the
                // volume index itself.
                final int mediaVolMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int mediaVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeControl.setMax(mediaVolMax);
                // Set before the listener below is attached, so opening the dialog does not itself
                // change the volume.
                volumeControl.setProgress(mediaVol);

                volumeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Every change is applied at once. Flags 0 ask for no system volume UI.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The dialog closes as soon as the finger lifts from the slider.
                        volumeDialog.dismiss();
                    }
                });
                // Assigned before show, so the field is set before any touch can reach
                // onStopTrackingTouch.
                volumeDialog = volumeDialogBuilder.create();
                volumeDialog.show();
            }
        });

        brightnessButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                dialogView = layoutInflater.inflate(R.layout.brithness_xml, null);
                AlertDialog.Builder builderBri = new AlertDialog.Builder(VideoPlay.this);
                builderBri.setView(dialogView);
                int TryBrightness = 0;
                // The brightness layout reuses the same seek bar id as the volume layout.
                SeekBar brightControl = (SeekBar) dialogView.findViewById(R.id.seekBar12);

                try {
                    // If the setting is missing, the exception is printed and the slider starts at
                    // 0.
                    TryBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                // Set before the listener is attached, so this initial value is not written back.
                brightControl.setProgress(TryBrightness);

                brightControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    // Starts at the bar's own value, so releasing without moving it keeps that value.
                    int brightness = brightControl.getProgress();

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only remembered here; the system setting is written once, on release.
                        brightness = progress;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Writes the system-wide screen brightness setting, not just this
                        // window's, and then closes the dialog.
                        Settings.System.putInt(getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS, brightness);
                        brightnessDialog.dismiss();
                    }
                });
                brightnessDialog = builderBri.create();
                brightnessDialog.show();
            }
        });
    }

// Updates the seekbar

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {

            // Copies the current position to the bar and the elapsed label. The bar's maximum from
            // onPrepared keeps both in milliseconds.
            if (seekBar != null) {
                seekBar.setProgress(videoView.getCurrentPosition());
                startTime.setText(formatTime(videoView.getCurrentPosition(), true));
            }
            // While playing, the loop reposts itself every 1000 ms.
            if (videoView.isPlaying()) {
                seekBar.postDelayed(progressUpdater, 1000);
            } else if (PathNames.pauseState != 1){
                videoView.seekTo(0);
                videoView.pause();
                seekBar.postDelayed(progressUpdater, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The loop reposts itself after playback ends too, so it goes with the screen.
        seekBar.removeCallbacks(progressUpdater);
        // The callback is removed before the superclass teardown, so no queued run reaches the
        // views after the activity is destroyed.
        super.onDestroy();
    }

}

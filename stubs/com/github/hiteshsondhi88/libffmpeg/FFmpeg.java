// Working replacement for the FFmpegAndroid library (com.writingminds:FFmpegAndroid), whose ffmpeg
// binaries run only on Android: it runs this machine's ffmpeg.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Loads the binary: throws FFmpegNotSupportedException when no ffmpeg is on this machine's
     * PATH.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(dir, "ffmpeg").canExecute()) {
                return;
            }
        }
        throw new FFmpegNotSupportedException("no ffmpeg on PATH");
    }

    /**
     * Runs ffmpeg with the given arguments in the background, then calls the callback's onFinish()
     * on the main thread. Throws FFmpegCommandAlreadyRunningException while an earlier run is
     * still going.
     */
    public synchronized void execute(String[] args, final ExecuteBinaryResponseHandler callback)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("ffmpeg is already running");
        }
        running = true;
        final List<String> command = new ArrayList<String>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true)
                            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                    process.getOutputStream().close();
                    Log.i("ffmpeg", "exit " + process.waitFor());
                } catch (Exception e) {
                    Log.e("ffmpeg", "run failed", e);
                }
                synchronized (FFmpeg.this) {
                    running = false;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }
}

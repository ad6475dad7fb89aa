// Working replacement for the FFmpeg-for-Android runner, whose binaries run only on Android: it runs
// this machine's ffmpeg.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class nl {
    private static nl instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;

    public static synchronized nl a(Context context) {
        if (instance == null) {
            instance = new nl();
        }
        return instance;
    }

    /**
     * Loads the binary: throws ny when no ffmpeg is on this machine's PATH.
     */
    public void a(nr handler) throws ny {
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(dir, "ffmpeg").canExecute()) {
                return;
            }
        }
        throw new ny();
    }

    /**
     * Runs ffmpeg with the given arguments in the background, then calls the callback's b() on the
     * main thread. Throws nx while an earlier run is still going.
     */
    public synchronized void a(String[] args, final nk callback) throws nx {
        if (running) {
            throw new nx();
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
                synchronized (nl.this) {
                    running = false;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.b();
                    }
                });
            }
        }).start();
    }
}

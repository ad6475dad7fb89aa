// Working replacement for the FFmpeg-for-Android runner, whose binaries run only on Android: it runs
// this machine's ffmpeg.
package unnamed;

/**
 * Hears the end of an ffmpeg run.
 */
public class nk {

    /**
     * Called on the main thread when the run has ended.
     */
    public void b() {
    }
}

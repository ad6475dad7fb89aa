// Working replacement for the FFmpeg-for-Android runner, whose binaries run only on Android: it runs
// this machine's ffmpeg.
package unnamed;

/**
 * Thrown when a run is asked for while another one runs.
 */
public class nx extends Exception {
}

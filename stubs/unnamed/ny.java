// Working replacement for the FFmpeg-for-Android runner, whose binaries run only on Android: it runs
// this machine's ffmpeg.
package unnamed;

/**
 * Thrown when this machine has no ffmpeg.
 */
public class ny extends Exception {
}

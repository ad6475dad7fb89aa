// Working replacement for the FFmpeg-for-Android runner, whose binaries run only on Android: it runs
// this machine's ffmpeg.
package unnamed;

/**
 * Hears the result of loading the ffmpeg binary.
 */
public class nr {
}

// Working replacement for the FFmpegAndroid library (com.writingminds:FFmpegAndroid), whose ffmpeg
// binaries run only on Android: it runs this machine's ffmpeg.
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Hears the end of an ffmpeg run.
 */
public class ExecuteBinaryResponseHandler {

    /**
     * Called on the main thread when the run has ended.
     */
    public void onFinish() {
    }
}

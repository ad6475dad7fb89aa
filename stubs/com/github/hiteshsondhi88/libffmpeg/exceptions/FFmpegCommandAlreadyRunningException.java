// Working replacement for the FFmpegAndroid library (com.writingminds:FFmpegAndroid), whose ffmpeg
// binaries run only on Android: it runs this machine's ffmpeg.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/**
 * Thrown when a run is asked for while another one runs.
 */
public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}

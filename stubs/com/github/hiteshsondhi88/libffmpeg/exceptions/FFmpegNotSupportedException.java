// Working replacement for the FFmpegAndroid library (com.writingminds:FFmpegAndroid), whose ffmpeg
// binaries run only on Android: it runs this machine's ffmpeg.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/**
 * Thrown when this machine has no ffmpeg.
 */
public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}

// Working replacement for the FFmpegAndroid library (com.writingminds:FFmpegAndroid), whose ffmpeg
// binaries run only on Android: it runs this machine's ffmpeg.
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Hears the result of loading the ffmpeg binary.
 */
public class LoadBinaryResponseHandler {
}

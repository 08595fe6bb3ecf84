/*
 * Assembles argument arrays for ffmpeg; nothing here runs it.
 */
package com.dorvevex.holofan.lwplayer;

/**
 * Builds ffmpeg command lines for FFmpegCmd.
 */
public class FFmpegUtil {

    /**
     * Frames of the clip from startSec, durationSec long, at fps, written as outDir1.jpg, outDir2.jpg, ...
     * (1-based, unpadded). outDir ends with "/".
     */
    public static String[] videoToImage(String input, int startSec, int durationSec, int fps, String outDir) {
        // With -ss after -i, ffmpeg reaches startSec by decoding. Example: startSec 2, durationSec
        // 3 and fps 10 give about 30 files, 1.jpg to 30.jpg.
        return new String[]{"ffmpeg", "-y", "-i", input, "-ss", String.valueOf(startSec),
                "-t", String.valueOf(durationSec), "-r", String.valueOf(fps), outDir + "%d.jpg"};
    }
}

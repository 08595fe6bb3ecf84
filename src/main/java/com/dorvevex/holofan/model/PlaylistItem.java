/*
 * Holds one decoded playlist record. The visibility check reads bit 0x01 of playingState. The two
 * duration getters turn milliseconds into text such as "9.9s": one multiplies frame count by frame
 * length, the other uses a single length.
 */
package com.dorvevex.holofan.model;

import java.util.Locale;

/**
 * One entry of a device's playlist. playingState bits: 0x01 hidden, 0x02 showing, 0x04 playing
 * repeatedly, 0x08 a hidden item while it plays.
 */
public class PlaylistItem {

    private String id;
    private String fileName;
    private byte fileType;
    private short frameCount;
    private short frameDuration;
    private byte repeatCount;
    private byte playingState;

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(byte fileType) {
        this.fileType = fileType;
    }

    public void setFrameCount(short frameCount) {
        this.frameCount = frameCount;
    }

    public void setFrameDuration(short frameDuration) {
        this.frameDuration = frameDuration;
    }

    public byte getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(byte repeatCount) {
        this.repeatCount = repeatCount;
    }

    public byte getPlayingState() {
        return playingState;
    }

    public void setPlayingState(byte playingState) {
        this.playingState = playingState;
    }

    public boolean isVisible() {
        // A state of 0x02 counts as visible, while 0x01 or 0x09 does not.
        return (playingState & 0x01) == 0;
    }

    /** Newer records: frameCount frames of frameDuration ms each. */
    public CharSequence getPlayDurationInSecond() {
        // Masking with 0xFFFF reads both shorts as unsigned, so a stored -1 counts as 65535. 150
        // frames of 66 ms give 9900 ms, shown as "9.9s".
        return formatSeconds((frameCount & 0xFFFF) * (frameDuration & 0xFFFF));
    }

    /** Older records carry only the duration. */
    public CharSequence getPlayDurationInSecondLegacy() {
        return formatSeconds(frameDuration & 0xFFFF);
    }

    private static String formatSeconds(int milliseconds) {
        // Locale.US keeps the dot as the decimal mark whatever the phone's locale, and one decimal
        // is kept, so 5000 ms prints "5.0s".
        return String.format(Locale.US, "%.1fs", milliseconds / 1000f);
    }
}

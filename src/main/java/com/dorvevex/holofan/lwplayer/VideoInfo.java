/*
 * Immutable value holder: all four fields are set once in the constructor and are only read
 * through getters.
 */
package com.dorvevex.holofan.lwplayer;

/**
 * Size, frame rate and duration (whole seconds) of a video, as VideoPlayer.getInfo reads them.
 */
public class VideoInfo {

    /**
     * Width and height are kept as float, and fps as a double that may be fractional, such as
     * 29.97.
     */
    private final float width;
    private final float height;
    private final double fps;
    private final long duration;

    public VideoInfo(float width, float height, double fps, long duration) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.duration = duration;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public double getFps() {
        return fps;
    }

    public long getDuration() {
        return duration;
    }
}

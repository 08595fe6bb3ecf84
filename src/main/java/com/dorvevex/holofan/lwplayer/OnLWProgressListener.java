package com.dorvevex.holofan.lwplayer;

/**
 * Playback progress of VideoPlayer, called on its playback thread.
 */
public interface OnLWProgressListener {

    /**
     * Called once per frame with the frame's time and index, and once with a negative index when
     * the video has played to its end.
     */
    void onProgress(long curTimeStampMs, int curIndex);
}

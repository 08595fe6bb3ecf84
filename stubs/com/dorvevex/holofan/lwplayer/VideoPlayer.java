// Stand-in for the native side of the lwplayer video library (VideoPlayer, an ffmpeg-based player built
// into the app through JNI), which no registry here serves. getInfo asks Debian's ffprobe; playing runs
// the playback clock (progress per frame at the video's frame rate, pause, seek, close) but draws no
// frames on the surface, which would take a video renderer.
package com.dorvevex.holofan.lwplayer;

import android.view.Surface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class VideoPlayer {

    private final Object lock = new Object();
    private volatile int playStatus = -1;
    private volatile int stopStatus = 0;
    private volatile OnLWProgressListener listener;
    private Surface surface;
    // The open file, guarded by lock; null while idle.
    private Playback playback;

    private static final class Playback {
        final double fps;
        final int frameCount;
        Thread thread;
        // Next frame to report, and the frame last reported or sought to.
        int index;
        int position;
        boolean paused;
        boolean closed;
        // Set by seek and resume: the clock starts again from now.
        boolean restart;

        Playback(double fps, int frameCount) {
            this.fps = fps;
            this.frameCount = frameCount;
        }

        long timeMs(int frame) {
            return Math.round(frame * 1000 / fps);
        }
    }

    public VideoPlayer() {
    }

    /**
     * Width, height, frame rate and duration in whole seconds of the file's first video stream; all 0
     * when ffprobe cannot read it.
     */
    public VideoInfo getInfo(String path) {
        try {
            double[] info = probe(path);
            return new VideoInfo((float) info[0], (float) info[1], info[2], (long) info[3]);
        } catch (IOException e) {
            return new VideoInfo(0, 0, 0, 0);
        }
    }

    /**
     * width, height, frames per second, duration in seconds, from
     * ffprobe's "width,height,num/den" stream line and "duration" format line.
     */
    private static double[] probe(String path) throws IOException {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=width,height,r_frame_rate:format=duration", "-of", "csv=p=0", path)
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start();
        double[] info = new double[4];
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split(",");
                if (fields.length == 3) {
                    info[0] = number(fields[0]);
                    info[1] = number(fields[1]);
                    String[] rate = fields[2].split("/");
                    double den = rate.length == 2 ? number(rate[1]) : 1;
                    info[2] = den > 0 ? number(rate[0]) / den : 0;
                } else if (fields.length == 1) {
                    info[3] = number(fields[0]);
                }
            }
        }
        int exitCode;
        try {
            exitCode = process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while probing " + path, e);
        }
        if (exitCode != 0) {
            throw new IOException("ffprobe exit code " + exitCode + " for " + path);
        }
        return info;
    }

    // ffprobe prints "N/A" for an unknown value
    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setOnProgressListener(OnLWProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the file and starts playing it from the start, closing any file still open.
     *
     * @throws IOException when ffprobe finds no video stream with a frame rate in it
     */
    public void playing(String path) throws IOException {
        double[] info = probe(path);
        if (info[2] <= 0) {
            throw new IOException("no video stream in " + path);
        }
        close();
        final Playback p = new Playback(info[2], (int) Math.round(info[3] * info[2]));
        p.thread = new Thread(() -> run(p), "VideoPlayer");
        p.thread.setDaemon(true);
        synchronized (lock) {
            playback = p;
            playStatus = 0;
            stopStatus = 0;
        }
        p.thread.start();
    }

    /**
     * The playback clock: reports each frame at the frame rate, then a negative index at the end.
     */
    private void run(Playback p) {
        long frameNanos = (long) (1_000_000_000L / p.fps);
        long next = System.nanoTime();
        try {
            while (true) {
                int index;
                synchronized (lock) {
                    while (p.paused && !p.closed) {
                        lock.wait();
                    }
                    if (p.closed) {
                        return;
                    }
                    if (p.restart) {
                        p.restart = false;
                        next = System.nanoTime();
                    }
                    index = p.index;
                    if (index >= p.frameCount) {
                        // Played to the end: idle again before the listener hears of it.
                        p.closed = true;
                        playback = null;
                        playStatus = -1;
                        stopStatus = 0;
                        break;
                    }
                    p.index = index + 1;
                    p.position = index;
                }
                OnLWProgressListener l = listener;
                if (l != null) {
                    l.onProgress(p.timeMs(index), index);
                }
                next += frameNanos;
                synchronized (lock) {
                    long wait;
                    while (!p.closed && !p.restart && !p.paused && (wait = next - System.nanoTime()) > 0) {
                        lock.wait(wait / 1_000_000, (int) (wait % 1_000_000));
                    }
                }
            }
        } catch (InterruptedException e) {
            return;
        }
        OnLWProgressListener l = listener;
        if (l != null) {
            l.onProgress(p.timeMs(p.frameCount), -1);
        }
    }

    /**
     * Stops playback; when it returns the player is idle and reports no more progress.
     */
    public void close() {
        Thread thread;
        synchronized (lock) {
            Playback p = playback;
            if (p == null) {
                return;
            }
            p.closed = true;
            playback = null;
            playStatus = -1;
            stopStatus = 0;
            thread = p.thread;
            lock.notifyAll();
        }
        if (thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Pauses a playing file, or resumes a paused one.
     */
    public void stopOrPlay() {
        synchronized (lock) {
            Playback p = playback;
            if (p == null) {
                return;
            }
            p.paused = !p.paused;
            stopStatus = p.paused ? 1 : 0;
            if (!p.paused) {
                p.restart = true;
            }
            lock.notifyAll();
        }
    }

    /**
     * Continues playback from that second of the open file.
     */
    public void seekTo(long second) {
        synchronized (lock) {
            Playback p = playback;
            if (p == null) {
                return;
            }
            int frame = (int) Math.round(second * p.fps);
            p.index = Math.max(0, Math.min(p.frameCount, frame));
            p.position = p.index;
            p.restart = true;
            lock.notifyAll();
        }
    }

    /**
     * Closes the file and drops the surface and the listener.
     */
    public void reset() {
        close();
        surface = null;
        listener = null;
    }

    /**
     * Negative while idle, 0 while a file is open (playing or paused).
     */
    public int getPlayStatus() {
        return playStatus;
    }

    /**
     * 1 while paused, else 0.
     */
    public int getStopStatus() {
        return stopStatus;
    }

    /**
     * Time in ms of the frame last reported or sought to; 0 while idle.
     */
    public long getCurrentPosition() {
        synchronized (lock) {
            Playback p = playback;
            return p == null ? 0 : p.timeMs(p.position);
        }
    }
}

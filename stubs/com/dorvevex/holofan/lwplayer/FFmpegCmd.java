// Stand-in for the native side of the lwplayer video library (FFmpegCmd, an ffmpeg built into the app
// through JNI), which no registry here serves: the command line runs with Debian's ffmpeg program.
package com.dorvevex.holofan.lwplayer;

import java.io.IOException;

public class FFmpegCmd {

    public interface OnHandleListener {
        void onBegin();

        void onEnd(int resultCode);
    }

    /**
     * Runs the ffmpeg command line (cmd[0] "ffmpeg", found on PATH) on a worker thread, calling onBegin
     * and then onEnd with ffmpeg's exit code, or -1 when it could not be run.
     */
    public static void execute(final String[] cmd, final OnHandleListener listener) {
        Thread worker = new Thread(() -> {
            listener.onBegin();
            int resultCode;
            try {
                Process process = new ProcessBuilder(cmd)
                        .redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .start();
                resultCode = process.waitFor();
            } catch (IOException e) {
                e.printStackTrace();
                resultCode = -1;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                resultCode = -1;
            }
            listener.onEnd(resultCode);
        }, "FFmpegCmd");
        worker.setDaemon(true);
        worker.start();
    }
}

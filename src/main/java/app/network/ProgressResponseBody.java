package app.network;

import i.h0;
import i.w;

import j.h_2;
import j.p;

/**
 * Wraps a response body so every read passes through ProgressSource; startOffset shifts both
 * reported counts by the same amount.
 */
public class ProgressResponseBody extends h0 {

    public final h0 responseBody;
    public final ProgressListener listener;
    public final int startOffset;

    public h_2 bufferedSource;

    public ProgressResponseBody(h0 responseBody, ProgressListener listener, int startOffset) {
        this.responseBody = responseBody;
        this.listener = listener;
        this.startOffset = startOffset;
    }

    @Override
    public w l() {
        return responseBody.l();
    }

    @Override
    public long k() {
        return responseBody.k();
    }

    @Override
    public h_2 m() {
        // Cached so all callers read through one wrapped source and the running total is never
        // restarted.
        if (bufferedSource == null) {
            bufferedSource = p.a(new ProgressSource(this, responseBody.m()));
        }
        return bufferedSource;
    }

    public interface ProgressListener {

        void onProgress(long totalBytesRead, long contentLength, boolean done);
    }
}

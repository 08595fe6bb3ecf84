/*
 * Wraps an OkHttp response body so that reading it reports progress. Content type and length are
 * passed through unchanged, and source() wraps the underlying source in a ProgressSource, which
 * calls the listener on each read with counts shifted by startOffset.
 */
package app.network;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {

    public final ResponseBody responseBody;
    public final ProgressListener listener;
    public final int startOffset;

    public BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener, int startOffset) {
        this.responseBody = responseBody;
        this.listener = listener;
        this.startOffset = startOffset;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Created once and cached, so repeated calls share one source and its running byte count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ProgressSource(this, responseBody.source()));
        }
        return bufferedSource;
    }

    public interface ProgressListener {

        void onProgress(long totalBytesRead, long contentLength, boolean done);
    }
}

/*
 * Counts the bytes read through a response body's source and reports each read to that body's
 * listener.
 */
package app.network;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

/**
 * Reports positions shifted by startOffset: with offset 1000, 200 bytes read and contentLength() of 5000, it
 * reports 1200 of 6000.
 */
public class ProgressSource extends ForwardingSource {

    public long totalRead = 0;
    public final ProgressResponseBody responseBody;

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);

        // At end of stream, read returns -1, which adds nothing, but the listener is still called
        // once more with done set to true.
        totalRead += bytesRead != -1 ? bytesRead : 0;
        // When the length is unknown, contentLength() returns -1, so the reported total becomes
        // startOffset minus one.
        responseBody.listener.onProgress(
                totalRead + responseBody.startOffset,
                responseBody.responseBody.contentLength() + responseBody.startOffset,
                bytesRead == -1);
        return bytesRead;
    }

    public ProgressSource(ProgressResponseBody responseBody, Source source) {
        super(source);
        this.responseBody = responseBody;
    }
}

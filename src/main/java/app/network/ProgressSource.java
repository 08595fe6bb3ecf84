package app.network;

import j.f_2;
import j.k_2;
import j.x;

/**
 * Reports positions shifted by startOffset: with offset 1000, 200 bytes read and k() of 5000, it
 * reports 1200 of 6000.
 */
public class ProgressSource extends k_2 {

    public long totalRead = 0;
    public final ProgressResponseBody responseBody;

    @Override
    public long b(f_2 sink, long byteCount) {
        long bytesRead = b.b(sink, byteCount);

        // A return of -1 marks end of stream; it adds nothing and is reported as done.
        totalRead += bytesRead != -1 ? bytesRead : 0;
        responseBody.listener.onProgress(
                totalRead + responseBody.startOffset,
                responseBody.responseBody.k() + responseBody.startOffset,
                bytesRead == -1);
        return bytesRead;
    }

    public ProgressSource(ProgressResponseBody responseBody, x source) {
        super(source);
        this.responseBody = responseBody;
    }
}

/*
 * Small stream helpers for the cache: read an exact number of bytes, copy to the end of a stream,
 * and close without throwing.
 */
package com.garsalix.sdk.mobileads.utils.cache;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class StreamUtils {
    /**
     * Loops because one read may return fewer bytes than asked for. A stream that ends early
     * throws with how far it got, for example "stream ended after 10 of 16 bytes".
     */
    static void readFully(InputStream in, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int n = in.read(buffer, offset, buffer.length - offset);
            if (n < 0) {
                throw new IOException("stream ended after " + offset + " of " + buffer.length + " bytes");
            }
            offset += n;
        }
    }

    /**
     * Copies in 16 KiB chunks until read returns -1; neither stream is closed here.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * A null argument is skipped and a failure on close is ignored.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

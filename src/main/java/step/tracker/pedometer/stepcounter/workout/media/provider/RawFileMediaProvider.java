/*
 * Sends a byte range of the file at filePath by seeking with RandomAccessFile and copying it out
 * in chunks of at most 8192 bytes, flushing after each write. The file is closed in finally even
 * if a read or write throws.
 */
package step.tracker.pedometer.stepcounter.workout.media.provider;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import step.tracker.pedometer.stepcounter.workout.media.FileUtils;

public class RawFileMediaProvider extends MediaDataProvider {
    public RawFileMediaProvider(String path) {
        super(path);
    }

    @Override
    protected int writeChunks(OutputStream outputStream, int offset, int length) throws IOException {
        RandomAccessFile inputStream = null;
        try {
            inputStream = new RandomAccessFile(filePath, "r");
            inputStream.seek(offset);
            int count = 0;

            byte[] buffer = new byte[8192];
            int readCount = 0;
            // The loop stops early at end of file, so a length past the end yields only the bytes
            // that exist. For example, offset 0 and length 20000 on a 10000-byte file reads 8192,
            // then 1808, then -1, and returns a count of 2.
            while (length > 0) {
                readCount = inputStream.read(buffer, 0, Math.min(length, buffer.length));
                if (readCount < 0) {
                    break;
                }

                count++;
                writeBuffer(outputStream, buffer, 0, readCount);
                length -= readCount;
            }

            return count;
        } finally {
            FileUtils.closeQuietly(inputStream);
        }
    }

    protected void writeBuffer(OutputStream outputStream, byte[] buffer, int start, int length) throws IOException {
        outputStream.write(buffer, start, length);
        outputStream.flush();
    }

    @Override
    public void release() {

    }
}

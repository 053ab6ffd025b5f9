/*
 * Appends log lines to one file, opening it anew for each write. The file is held under a size
 * limit by checking its length at most once a minute and cutting it down toward half the limit
 * once exceeded. Every failure is swallowed, so logging never throws to its caller.
 */
package com.daltedex.veeu.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class TLogFileWriter {
    /**
     * Sixty seconds in nanoseconds, the minimum gap between two size checks.
     */
    private static final long MIN_CHECK_TIME_NANOS = 60000000000L;

    private File mLogFile;
    private long mMaxSizeInBytes;
    private long mLastCheckFileTime;
    private String mFilePath;

    TLogFileWriter(String filePath, long maxLengthMB) {
        mFilePath = filePath;
        mMaxSizeInBytes = maxLengthMB * 1024 * 1024;

        ensureLogFile();
    }

    private void ensureLogFile() {
        if (mLogFile == null) {
            mLogFile = new File(mFilePath);
        }

        if (!mLogFile.exists()) {
            try {
                mLogFile.createNewFile();
            } catch (IOException e) {
                // A null file makes writes skip, and the next write tries to create the file
                // again.
                mLogFile = null;
            }
        }
    }

    void print(final String content) {
        try {
            writeLogFile(content);
        } catch (Exception ignored) { }
    }

    private void writeLogFile(final String content) {
        ensureLogFile();

        if (mLogFile != null) {
            checkFileSize();

            BufferedWriter writer = null;
            try {
                // The file is opened in append mode for each write and closed in finally, so no
                // handle stays open between messages.
                writer = new BufferedWriter(new FileWriter(mLogFile.getAbsoluteFile(), true), 2048);
                writer.write(content);
                writer.write("\n");
                writer.flush();

            } catch (IOException ignored) {
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    private void checkFileSize() {
        long currTime = System.nanoTime();
        long duration = currTime - mLastCheckFileTime;
        if (duration < MIN_CHECK_TIME_NANOS) {
            return;
        }

        mLastCheckFileTime = currTime;

        // For example, a 20 MB limit compares the length against 20971520 bytes and asks
        // LogFileUtil for 10485760 bytes.
        if (mLogFile.length() > mMaxSizeInBytes) {
            truncateFileToSize(mMaxSizeInBytes / 2);
        }
    }

    private void truncateFileToSize(long maxSizeInBytes) {
        LogFileUtil.truncateFileFromEnd(mFilePath, maxSizeInBytes);
    }
}

/*
 * Keeps the SDK's log files in a "/veeu/log" folder under the external cache directory of BiuSdk's
 * context, and offers small helpers for files there. getFile resolves a name inside that folder
 * and creates the folder if it is missing; the other path helpers build on it. getUploadFile zips
 * the folder for upload. truncateFileFromEnd keeps only a file's tail by writing it to a ".tmp"
 * sibling, copying that back over the original, then deleting the temp file. Most methods catch
 * I/O errors and print or ignore them, so callers get a fallback value instead of an exception.
 */
package com.daltedex.veeu.util;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.veeu.BiuSdk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

public class LogFileUtil {
    /**
     * Archive name passed to getFile, so the zip is created inside the same log folder that
     * getUploadFile compresses.
     */
    private static final String UPLAID_ZIPFILE_NAME = "veeu.zip";
    public static final String FEEDS_LOG_FILE_NAME = "veeu.log";
    /**
     * getUploadFile and getFile do not use this constant; each declares a local variable of the
     * same name, prefixed with the external cache directory.
     */
    public final static String FEEDS_LOG_ALL_PATH = "/veeu/log";
    public static final String TAG = "LogFileUtil";


    /**
     * The context argument is not used; the folder comes from BiuSdk's context inside getFile.
     */
    public static File getLogFile(Context context) {
        return getFile(FEEDS_LOG_FILE_NAME);
    }

    /**
     * 获取压缩后的files
     */
    public static File getUploadFile(Context context) {
        String FEEDS_LOG_ALL_PATH = BiuSdk.getContext().getExternalCacheDir() + "/veeu/log";
        File feedsLogAllDir = new File(FEEDS_LOG_ALL_PATH);

        if (feedsLogAllDir == null) return null;
        // getFile creates the log folder if needed, so the zip target's parent exists before
        // compression starts.
        File zipFiles = getFile(UPLAID_ZIPFILE_NAME);
        try {
            // A failure here is only printed, and the same File is returned either way, so callers
            // cannot tell whether the archive was written.
            ZipCompressor.zip(feedsLogAllDir.getAbsolutePath(), zipFiles.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zipFiles;
    }

    /**
     * Returns a handle only and does not create the file itself; calling this has the side effect
     * of creating the log folder.
     */
    public static File getFile(String fileName) {
        String FEEDS_LOG_ALL_PATH = BiuSdk.getContext().getExternalCacheDir() + "/veeu/log";
        File feedsLogAllDir = new File(FEEDS_LOG_ALL_PATH);
        if (feedsLogAllDir != null) {
            if (!feedsLogAllDir.exists()) {
                feedsLogAllDir.mkdirs();
            }
            return new File(feedsLogAllDir.getAbsolutePath(), fileName);
        } else {
            return new File(feedsLogAllDir.getAbsolutePath(), fileName);
        }
    }


    public static boolean isFileExists(String strFile) {
        // Null or empty paths give false without touching the file system.
        if (TextUtils.isEmpty(strFile)) {
            return false;
        }
        return isFileExists(new File(strFile));
    }

    public static boolean isFileExists(File file) {
        return (file != null && file.exists());
    }

    /**
     * Keeps only the last maxFileSizeBytes bytes of the file.
     */
    public static boolean truncateFileFromEnd(String filename, long maxFileSizeBytes) {
        // A missing file gives false, and no temp file is created.
        if (!isFileExists(filename)) {
            return false;
        }
        // The temp file sits beside the original with a ".tmp" suffix; the finally block deletes
        // it on every path, including the early return.
        File tempFile = new File(filename + ".tmp"), inFile = new File(filename);
        try {

            RandomAccessFile reader = new RandomAccessFile(filename, "rw");
            FileOutputStream writer = new FileOutputStream(
                    filename + ".tmp");

            long startPos;
            int len = 0, size = 4096;
            byte[] data = new byte[size];
            startPos = reader.length();
            // Example: a 10000-byte file with a limit of 4096 seeks to 5904 and copies the last
            // 4096 bytes. When the file already fits, both streams are closed and true is
            // returned. The empty temp file made by FileOutputStream is then removed in finally.
            if (maxFileSizeBytes < startPos) {
                reader.seek(startPos - maxFileSizeBytes);
            } else {
                writer.close();
                reader.close();
                return true;
            }

            while ((len = reader.read(data)) > 0) {
                writer.write(data, 0, len);
            }
            writer.close();
            reader.close();
            // Writes the tail back over the original. FileOutputStream truncates the target first,
            // so the file ends up holding exactly the copied bytes.
            copyFile(tempFile, inFile);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            deleteFile(tempFile);
        }
    }

    /**
     * Does nothing when the source is missing; errors are printed and no status is returned to the
     * caller.
     */
    public static void copyFile(File source, File target) {
        if (source.exists()) {
            if (!target.exists()) {
                try {
                    target.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(source);
                out = new FileOutputStream(target);
                copyFile(in, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns zero or -1, then flushes; the caller owns both
     * streams and must close them.
     */
    static void copyFile(InputStream in, OutputStream out) throws IOException {

        int len = 0, size = 4096;
        byte[] data = new byte[size];
        while ((len = in.read(data)) > 0) {
            out.write(data, 0, len);
        }
        out.flush();
    }

    /**
     * Null or absent files are a no-op, and the result of delete is ignored.
     */
    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns only the first line, or null when the path is missing, is not a regular file, is
     * empty, or reading fails.
     */
    public static String readSingleLineFile(String strFile) {
        File file = new File(strFile);
        if (!file.exists()) {
            return null;
        }
        if (!file.isFile()) {
            return null;
        }
        String strContent = null;
        FileReader fR = null;
        BufferedReader bR = null;
        try {
            fR = new FileReader(file);
            bR = new BufferedReader(fR);
            strContent = bR.readLine();
        } catch (IOException e) {
        } finally {
            if (bR != null) {
                try {
                    bR.close();
                } catch (IOException e) {
                    ;
                }
            }
            if (fR != null) {
                try {
                    fR.close();
                } catch (IOException e) {
                    ;
                }
            }
        }
        return strContent;
    }

    /**
     * Overwrites the file, since the stream is not in append mode, and uses the platform default
     * charset; write errors are silently dropped.
     */
    public static void writeStringToFile(String sPath, String sWrite) {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sPath)));
            bw.write(sWrite);
        } catch (IOException e) {

        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Only the stack frames are included, each as a "\tat " line ending in CRLF; the exception's
     * message and cause are left out, and an empty trace gives "".
     */
    public static String getExceptionAllinformation(Exception e) {
        String sOut = "";
        StackTraceElement[] trace = e.getStackTrace();
        for (StackTraceElement s : trace) {
            sOut += "\tat " + s + "\r\n";
        }
        return sOut;
    }
}

/*
 * Static file helpers for the looper monitor: existence checks, trimming a file to its last bytes
 * through a temporary copy, stream and file copying, deletion, and reading the first line or
 * writing a whole string. Every I/O failure is swallowed, so callers learn of it only through a
 * false or null return, or not at all for the void methods.
 */
package com.galrerix.daltedex.monitorcompat2.loopermonitor;

import android.text.TextUtils;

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

class FileUtil {
    /**
     * Chunk size in bytes for both copy loops; each read returns at most this many bytes.
     */
    private static final int bufferSize = 4096;


    /**
     * A null or empty path counts as absent, so no File is built for it.
     */
    static boolean isFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return isFileExists(new File(path));
    }

    static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * Returns false when the path is missing or any I/O step throws, otherwise true. For example,
     * a 10000-byte file with targetSize 4096 is read from offset 5904 into file.tmp, and that copy
     * is then written back over the original.
     */
    static boolean keepTailBytes(String file, long targetSize) {
        if (!isFileExists(file)) {
            return false;
        }

        String tempFileName = file + ".tmp";

        File originFile = new File(file);
        File tempFile = new File(tempFileName);

        boolean result = false;
        RandomAccessFile srcFile = null;
        FileOutputStream dstStream = null;
        try {
            srcFile = new RandomAccessFile(file, "rw");
            dstStream = new FileOutputStream(tempFileName);
            // A file already at or below targetSize is left untouched, and the result is still
            // true.
            if (targetSize < srcFile.length()) {
                srcFile.seek(srcFile.length() - targetSize);
                byte[] buffer = new byte[bufferSize];
                int count;
                while ((count = srcFile.read(buffer)) > 0) {
                    dstStream.write(buffer, 0, count);
                }
                // Both handles are closed before copyFile so the temp file is complete when it is
                // read back; the finally block closes them again, which has no effect on streams
                // that are already closed.
                dstStream.close();
                srcFile.close();
                copyFile(tempFile, originFile);
            }
            result = true;
        } catch (IOException ioe) {
        } finally {
            if (dstStream != null) {
                try {
                    dstStream.close();
                } catch (IOException e) {
                }
            }
            if (srcFile != null) {
                try {
                    srcFile.close();
                } catch (IOException e) {
                }
            }
            // The temp file is deleted on every path, whether the copy succeeded or failed.
            deleteFile(tempFile);
        }

        return result;
    }

    /**
     * A missing source makes this a no-op, and any I/O error is ignored.
     */
    static void copyFile(File srcFile, File dstFile) {
        if (!srcFile.exists()) {
            return;
        }
        if (!dstFile.exists()) {
            try {
                dstFile.createNewFile();
            } catch (IOException e) {
            }
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcFile);
            // Opening a FileOutputStream truncates the destination, so its old contents are
            // replaced rather than appended to.
            fos = new FileOutputStream(dstFile);
            copyStream(fis, fos);
        } catch (FileNotFoundException e) {
        } catch (IOException ioe) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Copies until read returns 0 or -1, then flushes; neither stream is closed, because the
     * caller owns both.
     */
    static void copyStream(InputStream ins, OutputStream outs) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int count;
        while ((count = ins.read(buffer)) > 0) {
            outs.write(buffer, 0, count);
        }
        outs.flush();
    }

    static void deleteFile(File file) {
        if(file == null || !file.exists()) {
            return;
        }
        file.delete();
    }

    /**
     * Returns null when the path is missing, is not a regular file, or reading fails; an empty
     * file also gives null, because readLine is at end of stream.
     */
    public static String readFirstLine(String filePath) {
        File file = new File(filePath);
        if(!file.exists()) {
            return null;
        }
        if(!file.isFile()) {
            return null;
        }

        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);
            return reader.readLine();
        }catch (IOException ioe) {

        }finally {
            if(reader != null) {
                try {
                    reader.close();
                }catch (IOException e) {

                }
            }
            if(fileReader != null) {
                try {
                    fileReader.close();
                }catch (IOException e) {

                }
            }
        }

        return null;
    }

    /**
     * Replaces the whole file with content in the platform default charset; any failure is silent.
     */
    public static void writeFile(String filePath, String content) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath)));
            writer.write(content);
        }catch (IOException ioe) {

        }finally {
            if(writer != null) {
                try {
                    writer.close();
                }catch (IOException e) {

                }
            }
        }
    }
}

/*
 * File helpers built around one cache directory chosen at class load: building cache paths,
 * splitting a path into name and parent, copying, sizing, and writing or reading whole files as
 * byte arrays. Failures are not thrown; they end in a default result such as null, 0 or false.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.google.android.gms.common.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {
    private static String cacheDir;

    static {
        // Runs on first use of the class, so bbase's application must already be set; when
        // external storage has no cache directory the download cache directory is used instead.
        if (bbase.getApplication().getApplicationContext().getExternalCacheDir() == null) {
            cacheDir = Environment.getDownloadCacheDirectory().getAbsolutePath();
        } else {
            cacheDir = bbase.getApplication().getApplicationContext().getExternalCacheDir().getAbsolutePath();
        }
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    public static String getCachePath(String fileName) {
        // For example cacheDir "/c" and "a.png" give "/c/a.png".
        return String.format("%s%s%s", cacheDir, File.separator, fileName);
    }

    public static String getFileName(String path) {
        if (!TextUtils.isEmpty(path)) {
            int index = path.lastIndexOf(File.separator);
            if (index >= 0) {
                // For "/a/b/c.png" this returns "c.png"; a path without a separator, null or
                // empty, comes back unchanged.
                return path.substring(index + 1, path.length());
            }
        }
        return path;
    }

    public static void copyFile(File srcFile, File desFile) {
        FileOutputStream out = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(desFile);
            // An IOException is swallowed, so callers get no sign whether the copy happened; both
            // streams are closed quietly in finally.
            IOUtils.copyStream(in, out);
        } catch (IOException e) {
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(in);
        }
    }

    public static String getParentPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            int index = path.lastIndexOf(File.separator);
            if (index >= 0) {
                // For "/a/b/c.png" this returns "/a/b"; a path without a separator comes back
                // unchanged.
                return path.substring(0, index);
            }
        }
        return path;
    }

    public static long getFileSize(File file) {
        FileInputStream fis = null;
        FileChannel fc = null;
        long fileSize = 0;
        try {
            // A null or missing file, or an IOException, leaves the size at 0.
            if (file != null && file.exists()) {
                fis = new FileInputStream(file);
                fc = fis.getChannel();
                fileSize = fc.size();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileSize;
    }


    public static boolean writeBytes(String path, byte[] data) {
        File dir = new File(getParentPath(path));
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(path);
        if (file.exists()) {
            // Any existing file is deleted first, so the new data replaces it whole.
            file.delete();
        }
        FileOutputStream fos = null;

        boolean flag = false;

        try {
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            // True only once write and flush both succeed.
            flag = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    public static byte[] readBytes(String path) {
        File file = new File(path);
        // A missing file gives null; an IOException before the array is allocated also leaves the
        // result null.
        if (!file.exists()) {
            return null;
        } else {
            FileInputStream fis = null;
            byte[] data = null;
            try {
                fis = new FileInputStream(file);
                FileChannel fc = fis.getChannel();
                data = new byte[((int) fc.size())];
                fis.read(data);
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return data;
        }
    }

    public static boolean fileExists(String path) {
        // Null or empty paths count as missing without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

}

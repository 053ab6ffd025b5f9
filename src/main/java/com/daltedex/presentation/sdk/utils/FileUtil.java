/*
 * Stream and file helpers with no shared state: copying one stream into another in 4 KB chunks,
 * hashing a file's contents as a lowercase hex MD5 string, and deleting a file or a whole
 * directory tree.
 */
package com.daltedex.presentation.sdk.utils;

import android.util.Log;

import com.daltedex.presentation.service.PresentationSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int count;
        // The loop stops when read returns 0 or -1; neither stream is closed here, so the caller
        // still owns both.
        while ((count = input.read(buffer)) > 0) {
            output.write(buffer, 0, count);
        }
        output.flush();
    }

    public static String computeMd5(File srcFile) {
        MessageDigest messagedigest;
        FileInputStream in = null;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int read;
            in = new FileInputStream(srcFile);
            while((read = in.read(buffer))>0) {
                messagedigest.update(buffer,0,read);
            }
            byte[] bytes = messagedigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes)
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            if (PresentationSystem.DEBUG) {
                Log.d("Presentation/FileUtil", "md5: " + sb.toString());
            }
            // Any caught exception falls through to return null, so callers must treat null as a
            // failed hash.
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on both success and failure paths.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static void deleteRecursively(File file) {
        if (file == null) return;

        if (file.isDirectory()) {
            // listFiles can return null, for example when the directory cannot be read; children
            // are removed first because deleting a non-empty directory fails.
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        } else {
            file.delete();
        }
    }
}

/*
 * Two static helpers that both compress a Bitmap to JPEG, one writing the bytes to a file and one
 * returning them as Base64 text.
 */
package com.daltedex.coomaplib.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap as a JPEG file and encodes one as Base64 text for upload.
 */
public class BitmapImageUtil {

    /**
     * Writes the bitmap as JPEG at the given quality to dirPath/fileName, creating the directory;
     * returns false when nothing could be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String fileName, String dirPath, int quality) {
        if (bitmap == null || fileName == null || dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // The mkdirs result is not checked; if the directory can't be made, the
            // FileOutputStream constructor throws an IOException and the catch returns false.
            dir.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(new File(dir, fileName))) {
            // Returns compress's own result, so a failed encode also gives false;
            // try-with-resources closes the stream on every path.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * JPEG bytes of the bitmap as one line of Base64; null for no bitmap.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality is fixed at 100 here, while saveBitmap takes it from the caller.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }
}

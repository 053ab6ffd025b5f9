/*
 * Stand-in for CameraView 1.x's CameraUtils (CameraView 1.x is not served): decodes a picture.
 */
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CameraUtils {
    /** Decodes the JPEG, halving its size until it fits maxWidth by maxHeight. */
    public static Bitmap decodeBitmap(byte[] source, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(source, 0, source.length, options);
        int sample = 1;
        // Unlike CameraView's decodeBitmap, this reads no EXIF orientation, so the picture is
        // never rotated.
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(source, 0, source.length, options);
    }
}

/*
 * Shrinks an image file to fit a width and height and writes the result as a new file.
 * decodeSampledBitmap first reads only the bounds to pick a power-of-two sample size. It then
 * decodes, scales down to fit and rotates by the EXIF tag. compressImageFile takes that bitmap,
 * writes it and recycles it.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image scaling for Compressor: a picture decoded at most the given size (sampled down, then
 * scaled to fit, turned upright by its EXIF orientation) and written again in a format and quality.
 */
class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Writes the scaled picture to destinationPath, making its folder when needed.
     */
    static File compressImageFile(File imageFile, int maxWidth, int maxHeight, Bitmap.CompressFormat compressFormat,
                                  int quality, String destinationPath) throws IOException {
        File destination = new File(destinationPath);
        File parent = destination.getParentFile();
        // The folder has to exist before the output stream can be opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't make " + parent);
        }
        Bitmap bitmap = decodeSampledBitmap(imageFile, maxWidth, maxHeight);
        // The stream is closed before the finally block runs. The bitmap is recycled even when
        // writing throws.
        try (FileOutputStream out = new FileOutputStream(destination)) {
            bitmap.compress(compressFormat, quality, out);
        } finally {
            bitmap.recycle();
        }
        return destination;
    }

    static Bitmap decodeSampledBitmap(File imageFile, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + imageFile);
        }
        int sample = 1;
        // The sample keeps doubling while both halves still reach the limits. Example: 4000x3000
        // with limits 1000x1000. Sample 2 qualifies because 2000≥1000 and 1500≥1000, but sample 4
        // fails because 750<1000. That gives about 2000x1500.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("can't decode " + imageFile);
        }
        Matrix matrix = new Matrix();
        // The scale never goes above 1, so small images aren't enlarged. Continuing the example,
        // min(1000/2000, 1000/1500) is 0.5, giving 1000x750.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        matrix.postScale(scale, scale);
        int orientation = new ExifInterface(imageFile.getAbsolutePath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only rotations of 90, 180 and 270 are applied; other orientation values leave the
        // picture as decoded. A 90 or 270 turn swaps the width and height of the result.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself when the matrix changes nothing. Recycling it
        // then would free the result.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}

/*
 * Decodes, crops, rotates, compresses and saves Android Bitmaps, mostly for the avatar flow.
 * cropAvatar turns the picker image to its nearest quarter turn and passes it to cropBitmapToRect,
 * which maps the on-screen crop rectangle into bitmap pixels and scales the result to a square.
 * The compression helpers lower encoder quality by a fixed step until the output fits a byte
 * budget, and the save helpers write the encoded bytes to a file. Several methods can recycle the
 * bitmap they are given, so callers should use only the returned bitmap.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.daltedex.business.bbase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import step.tracker.pedometer.stepcounter.widget.AvatarPickerImageView;
import step.tracker.pedometer.stepcounter.widget.AvatarRectView;

public class BitmapUtils {
    public static final int MAX_SIZE = 480;

    /**
     * The first pass fills only the bounds fields and yields no bitmap. The second pass decodes at
     * full resolution, since no sample size is set, using RGB_565: two bytes per pixel and no
     * alpha.
     */
    public static Bitmap decodeResourceRgb565(Resources res, int key) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, key, options);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, key, options);
    }

    /**
     * Returns the larger rounded ratio of source to requested size, which need not be a power of
     * two. For a 4000x3000 source and a 1000x1000 request the ratios round to 4 and 3, giving 4. A
     * 1400-pixel side against 1000 rounds to 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int oriHeightSample = Math.round((float) height / (float) reqHeight);
            int oriWidthSample = Math.round((float) width / (float) reqWidth);
            inSampleSize = oriHeightSample > oriWidthSample ? oriHeightSample : oriWidthSample;
        }
        return inSampleSize;
    }

    /**
     * Only the top row and the leftmost column are sampled: the row sets left and right, and the
     * column sets top and bottom. For a 5-pixel row of transparent, opaque, opaque, transparent,
     * transparent, left is 1 and right is 2, so the crop is 2 pixels wide.
     */
    public static Bitmap cropTransparentEdges(final Bitmap src) {
        final int width = src.getWidth();
        final int height = src.getHeight();

        final int[] pixelX = new int[width];
        final int[] pixelY = new int[height];
        src.getPixels(pixelX, 0, width, 0, 0, width, 1);
        src.getPixels(pixelY, 0, 1, 0, 0, 1, height);

        int top = pixelY.length - 1;
        int bottom = 0;
        int left = pixelX.length - 1;
        int right = 0;

        for (int i = 0; i < pixelX.length; ++i) {
            if (pixelX[i] != Color.TRANSPARENT) {
                left = i <= left ? i : left;
                right = i >= right ? i : right;
            }
        }

        // abnormal case
        if (right < left) {
            // A row with no opaque pixel leaves left at width-1 and right at 0; swapping them
            // restores the full width, so nothing is cropped.
            int temp = left;
            left = right;
            right = temp;
        }

        for (int i = 0; i < pixelY.length; ++i) {
            if (pixelY[i] != Color.TRANSPARENT) {
                top = i <= top ? i : top;
                bottom = i >= bottom ? i : bottom;
            }
        }

        // abnormal case
        if (bottom < top) {
            int temp = top;
            top = bottom;
            bottom = temp;
        }

        // A horizontal crop wins: when the width shrinks, the vertical bounds are ignored. The
        // source is recycled whenever a new bitmap is returned.
        if ((right - left) != pixelX.length - 1) {
            Bitmap processed = Bitmap.createBitmap(src, left, 0, right - left + 1, height);
            if (src != null && !src.isRecycled()) {
                src.recycle();
            }
            return processed;
        } else if ((bottom - top) != pixelY.length - 1) {
            Bitmap processed = Bitmap.createBitmap(src, 0, top, width, bottom - top + 1);
            if (src != null && !src.isRecycled()) {
                src.recycle();
            }
            return processed;
        } else {
            return src;
        }
    }

    /**
     * Returns a copy of the view's drawing cache, or null if the cache could not be built.
     */
    public static Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        // A nonzero background color means any existing cache was drawn over that color, so the
        // cache is destroyed to force a rebuild on the transparent background just set.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            Log.e("aaa", "failed getViewBitmap(" + v + ")", new RuntimeException());
            return null;
        }

        // The cache is copied before destroyDrawingCache runs and before the view's caching flag
        // and background color are restored.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    /**
     * Rotates about the origin, and createBitmap fits the result to its bounding box, so 90
     * degrees swaps width and height. On OutOfMemoryError the source comes back unchanged;
     * otherwise the source is recycled unless createBitmap returned the source itself.
     */
    public static Bitmap rotateBitmap(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (bitmap == null) {
            bitmap = source;
        }

        if (source != bitmap) {
            source.recycle();
        }
        return bitmap;
    }

    /**
     * Returns the same bitmap when quality 100 already fits maxSizeInBytes. Otherwise it returns a
     * new bitmap decoded from the last compressed bytes and leaves the input unrecycled.
     */
    public static Bitmap compressBitmapToSize(final Bitmap bitmap, final int maxSizeInBytes, int step, Bitmap.CompressFormat compressFormat) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, 100, output);
        int options = 100;
        if (output.toByteArray().length <= maxSizeInBytes) {
            return bitmap;
        }
        while (options > 30 && output.toByteArray().length > maxSizeInBytes) {    //循环判断压缩后图片是否大于maxSizeInBytes,大于继续压缩
            // Quality can end below 30: with step 15 the values run 100, 85, 70, 55, 40, 25, and
            // the loop stops at 25 even if the output is still too large. The step must be
            // positive, or the loop never ends while the output stays too big.
            options -= step;
            output.reset(); //重置output即清空output
            bitmap.compress(compressFormat, options, output);//这里压缩options%，把压缩后的数据存放到output中(0-100)
        }
        bbase.logDebug("compressImage: " + options);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(output.toByteArray());
        output.reset();
        Bitmap result = BitmapFactory.decodeStream(inputStream, null, null);
        return result;
    }

    /**
     * A null or recycled bitmap yields an empty array. The first attempt uses initialOptions, and
     * the result can still exceed maxSizeInBytes after the quality floor is reached; starting at
     * 90 with step 20, the tries are 90, 70, 50 and 30.
     */
    public static byte[] compressToBytes(final Bitmap bitmap, final int maxSizeInBytes, int initialOptions, int step, Bitmap.CompressFormat compressFormat) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int options = initialOptions;
        bbase.logDebug("post image: compress start options " + options + " , " + System.currentTimeMillis());
        if (bitmap == null || bitmap.isRecycled()) {
            return output.toByteArray();
        }
        bitmap.compress(compressFormat, options, output);
        byte[] bytes = output.toByteArray();
        bbase.logDebug("post image: compress end options " + options + " , " + System.currentTimeMillis() + ",size " + bytes.length);
        if (bytes.length <= maxSizeInBytes) {
            return bytes;
        }
        while (options > 30 && bytes.length > maxSizeInBytes) {    //循环判断压缩后图片是否大于maxSizeInBytes,大于继续压缩
            options -= step;
            output.reset(); //重置output即清空output
            bbase.logDebug("post image: compress start options " + options + " , " + System.currentTimeMillis());
            bitmap.compress(compressFormat, options, output);//这里压缩options%，把压缩后的数据存放到output中(0-100)
            bytes = output.toByteArray();
            bbase.logDebug("post image: compress end options " + options + " , " + System.currentTimeMillis() + ",size " + bytes.length);
        }
        output.reset();
        return bytes;
    }

    /**
     * PNG ignores the quality value. The bitmap is recycled after encoding, and null or recycled
     * input gives an empty array.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (bitmap == null || bitmap.isRecycled()) {
            return output.toByteArray();
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        bitmap.recycle();
        return output.toByteArray();
    }

    public static boolean saveCompressedBitmap(final String filePath, final Bitmap bitmap, final int maxSizeInBytes, int options, int step, Bitmap.CompressFormat compressFormat) {
        byte[] bytes = compressToBytes(bitmap, maxSizeInBytes, options, step, compressFormat);
        return FileUtils.writeBytes(filePath, bytes);
    }


    /**
     * Creates missing parent directories and deletes any existing file first. The bitmap is not
     * recycled, and the result is true once writing and flushing finish without an IOException.
     */
    public static boolean saveBitmapToFile(String path, Bitmap bitmap, Bitmap.CompressFormat compressFormat, int options) {
        File gifFolder = new File(FileUtils.getParentPath(path));
        if (!gifFolder.exists()) {
            gifFolder.mkdirs();
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        boolean result;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(compressFormat, options, fos);
            fos.flush();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Rotates about the center, not the origin. Zero degrees or a null source returns the input
     * untouched, and so does an OutOfMemoryError.
     */
    public static Bitmap rotateBitmapInPlace(Bitmap source, int degrees) {
        if (degrees == 0 || source == null) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, source.getWidth() / 2f, source.getHeight() / 2f);

        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        if (bitmap == null) {
            bitmap = source;
        } else if (source != bitmap) {
            source.recycle();
            source = bitmap;
        }

        return source;
    }

    public static Bitmap cropBitmapToRect(final Bitmap originalBitmap, final Rect destRect, final RectF originalDstRectF, final int maxSize) {
        Bitmap processed = originalBitmap;
        // crop to the selected part
        final float migrationFactor = originalDstRectF.width() / originalBitmap.getWidth();
        // migrationFactor is displayed width divided by bitmap width. With a 1000-pixel bitmap
        // shown 500 wide from x=100, a crop edge at x=200 maps to (200-100)/0.5 = 200 bitmap
        // pixels, and widths are divided the same way.
        int left = (int) ((destRect.left - originalDstRectF.left) / migrationFactor);
        int top = (int) ((destRect.top - originalDstRectF.top) / migrationFactor);
        int width = (int) (destRect.width() / migrationFactor);
        int height = (int) (destRect.height() / migrationFactor);
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        if ((left + width) > originalBitmap.getWidth()) {
            width = originalBitmap.getWidth() - left;
        }
        if ((top + height) > originalBitmap.getHeight()) {
            height = originalBitmap.getHeight() - top;
        }
        // For any width, whether below, equal to or above maxSize, outSize works out to maxSize.
        int minWidth = width < maxSize ? maxSize : width;
        int outSize = width <= maxSize ? minWidth : maxSize;
        Bitmap bitmapCut;
        try {
            bitmapCut = Bitmap.createBitmap(originalBitmap, left, top, width, height);
            // A cut whose width or height already equals maxSize is returned as it is, even if it
            // is not square. Any other cut is scaled to a maxSize square, which stretches a
            // non-square crop.
            if (outSize == width || outSize == height) {
                return bitmapCut;
            }
        } catch (OutOfMemoryError e) {
            Log.v("BitmapUtils", "OOM when create bitmap");
            return processed;
        }
        try {
            processed = Bitmap.createScaledBitmap(bitmapCut, outSize, outSize, true);
            return processed;
        } catch (OutOfMemoryError e) {
            // If scaling runs out of memory, the unscaled cut is returned instead.
            processed = bitmapCut;
        }
        Log.v("BitmapUtils", "OOM when create bitmap");

        return processed;
    }
    public static Bitmap cropAvatar(int size, AvatarPickerImageView src, AvatarRectView pickerView) {
        if (size <= 0) {
            return null;
        }
        // The image view's drawable must be a BitmapDrawable, or this cast throws.
        Bitmap bitmap = ((BitmapDrawable)src.getDrawable()).getBitmap();

        // Treats the view rotation as radians and rounds it to the nearest quarter turn: pi/2
        // gives floor(1.5) = 1 (90 degrees), 0.3 gives floor(0.69) = 0, and -pi/2 gives -1.
        final int rotAngle =  (int) Math.floor( ( src.getImageRotation() + Math.PI / 4) / (Math.PI / 2) );
        if (rotAngle != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotAngle * 90, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            try {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
            }
        }
        final Rect rect = pickerView.getCropRect();
        final RectF imageRect = src.getMatrixRect();
        bitmap = cropBitmapToRect(bitmap, rect, imageRect, size);
        return bitmap;
    }

    /**
     * Null input returns an empty string. Otherwise the bitmap is written as a timestamp-named
     * JPEG in a dot-prefixed folder on external storage. The bitmap is recycled and the path
     * returned even when writing failed.
     */
    public static String saveBitmapToTempJpeg(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        FileOutputStream out = null;
        File sdcard = Environment.getExternalStorageDirectory();
        File tmpDir = new File(sdcard, ".steps_tmp_pic");
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        String fileName = "steps_Crop_" + System.currentTimeMillis() + ".jpg";
        final File cacheFile = new File(tmpDir, fileName);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        try {
            out = new FileOutputStream(cacheFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return cacheFile.getAbsolutePath();
    }

}

/*
 * Static helpers for the running screens: formatting elapsed seconds and timestamps as display
 * strings, and saving a bitmap as a JPEG in a hidden folder on external storage.
 */
package step.tracker.pedometer.stepcounter.reform.running;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {
    /**
     * Splits seconds into zero-padded h:m:s; 3725 gives 1 h, 125 / 60 = 2 m and 5 s, so
     * "01:02:05". Hours above 99 print with more digits.
     */
    public static String formatDuration(long seconds) {
        int h = (int)(seconds / 3600);
        int m = (int) (seconds % 3600 / 60);
        int s = (int) (seconds % 60);
        return String.format(Locale.US, "%02d:%02d:%02d", h,m,s);
    }

    public static String formatDateTime(long dateMills) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        return sf.format(new Date(dateMills));
    }

    /**
     * Writes a JPEG at quality 100 named after the current millisecond time, asks the media
     * scanner to index it, and shows its path in a toast. Null or already recycled bitmaps are
     * ignored. Otherwise the bitmap is recycled afterwards even if the write fails, so callers
     * must not use it again.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        File fileDir = new File(Environment.getExternalStorageDirectory(), ".saved_images");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + "gps_running.jpg";
        File targetFile = new File(fileDir, fileName);
        if (targetFile.exists()) {
            targetFile.delete();
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(targetFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
            Toast.makeText(context, "file path:" + targetFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Failures are only printed; the caller is not told whether the file was saved.
            e.printStackTrace();
        }

        if (! bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

}

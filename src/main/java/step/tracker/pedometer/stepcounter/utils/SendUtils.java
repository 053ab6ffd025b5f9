/*
 * Captures a view into a bitmap, stores it as a PNG in the cache directory's "share" folder, and
 * hands plain text to the system chooser. saveViewToFile draws the view through getViewBitmap,
 * writes the file and then recycles the bitmap whether the write worked or not. shareText starts
 * the chooser from the application context rather than from an activity.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import step.tracker.pedometer.stepcounter.BaseApplication;

/**
 * Share helpers: a view captured into an image file, and plain text handed to the system share
 * sheet.
 */
public class SendUtils {

    /**
     * Draws the view as it is laid out now.
     */
    public static Bitmap getViewBitmap(View view) {
        // A bitmap can't have a zero side, so a view not yet laid out (0 × 0) gives a blank 1 × 1
        // image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the view as a PNG in the app's cache and returns its path, or null when it can't be
     * written.
     */
    public static String saveViewToFile(View view) {
        if (view == null) {
            return null;
        }
        Bitmap bitmap = getViewBitmap(view);
        File dir = new File(view.getContext().getCacheDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The millisecond time gives each save its own name, and files from earlier saves are left
        // in the folder.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // This runs after success and failure alike, so the bitmap is only ever used inside
            // this method.
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }

    public static void shareText(String content, String title) {
        Context context = BaseApplication.getAppContext();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, content);
        Intent chooser = Intent.createChooser(send, title);
        // Starting an activity from a non-activity context needs a new task, or Android throws.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}

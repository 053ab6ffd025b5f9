/*
 * Lists the images the media store knows, as a loader. Each start forces a fresh background query
 * with no cached result. The query reads only the file path column, sorted by modification time
 * with the newest first. Rows whose file is missing are dropped, and each image is put under its
 * folder's path.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

import java.io.File;

/**
 * Loads the device's images, newest first, grouped by the folder that holds them (key: the
 * folder's path; value: the images, each named by its full path).
 */
public class LocalImageAsyncLoader extends AsyncTaskLoader<ComposeDataMap<String, SimpleFileInfo>> {

    public LocalImageAsyncLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // Nothing is cached, so every start of the loader queries again.
        forceLoad();
    }

    @Override
    public ComposeDataMap<String, SimpleFileInfo> loadInBackground() {
        ComposeDataMap<String, SimpleFileInfo> images = new ComposeDataMap<>();
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor gives an empty map rather than an error.
        if (cursor == null) {
            return images;
        }
        try {
            while (cursor.moveToNext()) {
                // Index 0 is DATA, the only column asked for.
                String path = cursor.getString(0);
                // Rows without a path, or whose file is gone, are skipped.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                SimpleFileInfo info = new SimpleFileInfo();
                info.setFileName(path);
                images.put(new File(path).getParent(), info);
            }
        } finally {
            // The cursor is closed even when a row throws.
            cursor.close();
        }
        return images;
    }
}

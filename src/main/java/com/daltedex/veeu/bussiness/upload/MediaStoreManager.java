/*
 * Queries the device's video MediaStore on a background thread for MP4 files whose duration lies
 * in a fixed range. It pairs each video with its first thumbnail row and builds a list of
 * VideoItem objects, newest first. The worker posts that list to a main-looper Handler, which
 * hands it to the single registered IEndQueryListener, so results arrive on the UI thread. Along
 * the way it reports data problems through MonitorAssist, using SPUtils flags so that each kind is
 * reported only once.
 */
package com.daltedex.veeu.bussiness.upload;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Select a video from user's local media
 * */
public class MediaStoreManager {

  public static final String TAG = "MediaStoreManager";

  /**
   * Eagerly created singleton; the private constructor forces callers through getInstance.
   */
  private static final MediaStoreManager INSTANCE = new MediaStoreManager();
  /**
   * Both bounds are inclusive in the query: 3000 ms is 3 seconds and 1200000 ms is 20 minutes.
   */
  private final int MIN_VIDEO_LENGTH = 3000; // ms
  private final int MAX_VIDEO_LENGTH = 1200000; // ms
  /**
   * Cached pool, so overlapping notifyChange calls may run on separate threads, and each posts its
   * own list.
   */
  private ExecutorService mExecutorService = Executors.newCachedThreadPool();
  private static final int ACTION_GENERATE_THUMBNAILS = 0x204;
  private static final int ACTION_QUERY_VIDEO = 0x205;

  /**
   * Only one listener is held; setting a new one replaces the old. It is read when the message is
   * handled, not when the query starts.
   */
  private IEndQueryListener onEndQueryListener;
  /**
   * Bound to the main looper, so the listener callback runs on the UI thread whichever worker sent
   * the message.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == ACTION_QUERY_VIDEO) {
        TLog.i(TAG, "===============end query===============");
        if (onEndQueryListener != null) {
          onEndQueryListener.onEndQueryListener((List) msg.obj);
        }
      }
    }
  };

  private MediaStoreManager() {
  }

  public static MediaStoreManager getInstance() {
    return INSTANCE;
  }

  public IEndQueryListener getOnEndQueryListener() {
    return onEndQueryListener;
  }

  public void setOnEndQueryListener(IEndQueryListener onEndQueryListener) {
    this.onEndQueryListener = onEndQueryListener;
  }

  /**
   * Returns at once; the result comes later through the listener. If the MediaStore query yields a
   * null cursor, no message is sent and the listener is never called.
   */
  public void notifyChange() {
    TLog.d(TAG, "notifyChange");
    mExecutorService.submit(() -> {
      Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
      String[] projections = new String[] {
              MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE,
              MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED
      };

      // Placeholders are filled from selectionArgs in order, giving mime type = video/mp4 and 3000
      // <= duration <= 1200000.
      String selection = MediaStore.Video.Media.MIME_TYPE + "=? and "
              + MediaStore.Video.Media.DURATION + ">=? and "
              + MediaStore.Video.Media.DURATION + "<=?";
      String[] selectionArgs = new String[] {
              "video/mp4",
              String.valueOf(MIN_VIDEO_LENGTH),
              String.valueOf(MAX_VIDEO_LENGTH)};
      // Rows come sorted by modification date descending, and that order is kept in itemList.
      Cursor cursor = BiuSdk.getContext().getContentResolver().query(contentUri, projections, selection, selectionArgs, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
      if (cursor != null) {
        TLog.d(TAG, "===============start query===============");
        List<VideoItem> itemList = new ArrayList<>();
        while (cursor.moveToNext()) {
          int columId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
          String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
          int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
          int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
          int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
          long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));

          //No further process if file doesn't exist
          if (!new File(path).exists()) {
            continue;
          }

          long sizeLong = size;
          // A negative stored size falls back to the file's length on disk; for example, -1
          // becomes the actual byte count.
          if (sizeLong < 0) {
            TLog.w(TAG, "this video size < 0 ;" + path);
            sizeLong = new File(path).length();
          }
          size = sizeLong;
          String[] thumbnailsProjections = new String[] {
                  MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.HEIGHT, MediaStore.Video.Thumbnails.WIDTH, MediaStore.Video.Thumbnails.DATA
          };
          String thumbnailSelection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
          String[] thumbnailSelectionArgs = new String[] {
                  "" + columId
          };
          // A second query is made for each video, matching thumbnails by the video's _ID; only
          // the first matching row is used.
          Cursor cursor1 = BiuSdk.getContext().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailsProjections, thumbnailSelection, thumbnailSelectionArgs, null);
          String thumbPath = null;
          int thumbWidth = 0;
          int thumbHeight = 0;
          // The default thumbnail stays in place when no thumbnail row is found.
          VideoThumbnail videoThumbnail = new VideoThumbnail();
          if (cursor1 != null && cursor1.moveToFirst()) {
            thumbPath = cursor1.getString(cursor1.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            thumbWidth = cursor1.getInt(cursor1.getColumnIndex(MediaStore.Video.Thumbnails.WIDTH));
            thumbHeight = cursor1.getInt(cursor1.getColumnIndex(MediaStore.Video.Thumbnails.HEIGHT));
            videoThumbnail = new VideoThumbnail(thumbPath, thumbWidth, thumbHeight);
          }

          // Only videos with positive width and height enter the list; the rest are dropped and
          // reported instead.
          if (width > 0 && height > 0) {
            if (cursor1 == null || cursor1.getCount() <= 0) {
              //log for thumbnail
              if (!SPUtils.getIns().getBoolean(NO_THUMBNAIL, false)) {
                MonitorAssist.invalidVideoInfo(NO_THUMBNAIL, System.currentTimeMillis());
                SPUtils.getIns().putBoolean(NO_THUMBNAIL, true);
              }
            }
            // A thumbnail whose file is missing or empty is reported, but the video is still
            // added.
            if (!TextUtils.isEmpty(videoThumbnail.getThumbPath())) {
              File file = new File(videoThumbnail.getThumbPath());
              if (!file.exists() || file.length() <= 0) {
                if (!SPUtils.getIns().getBoolean(INVALID_THUMBNAIL_FILE, false)) {
                  MonitorAssist.invalidVideoInfo(INVALID_THUMBNAIL_FILE, System.currentTimeMillis());
                  SPUtils.getIns().putBoolean(INVALID_THUMBNAIL_FILE, true);
                }
              }
            } else {
              if (!SPUtils.getIns().getBoolean(INVALID_THUMBNAIL_PATH, false)) {
                MonitorAssist.invalidVideoInfo(INVALID_THUMBNAIL_PATH, System.currentTimeMillis());
                SPUtils.getIns().putBoolean(INVALID_THUMBNAIL_PATH, true);
              }
            }
            VideoItem v = new VideoItem(columId, path, videoThumbnail, duration, width, height, size);
            itemList.add(v);
          } else {
            if (!SPUtils.getIns().getBoolean(INVALID_WIDTH_HEIGHT, false)) {
              MonitorAssist.invalidVideoInfo(INVALID_WIDTH_HEIGHT, System.currentTimeMillis());
              SPUtils.getIns().putBoolean(INVALID_WIDTH_HEIGHT, true);
            }
          }

          // Closed on every row, including rows skipped by the dimension check, so cursors don't
          // accumulate.
          if (cursor1 != null) {
            cursor1.close();
          }
        }

        cursor.close();
        // The what code routes the message to the ACTION_QUERY_VIDEO branch of mHandler, which
        // casts obj back to a List.
        Message message = Message.obtain();
        message.what = ACTION_QUERY_VIDEO;
        message.obj = itemList;
        mHandler.sendMessage(message);
      }
    });
  }

  /**
   * Each string serves both as the SPUtils flag key and as the event name passed to MonitorAssist.
   */
  public static final String INVALID_WIDTH_HEIGHT = "invalid_width_height";
  public static final String INVALID_THUMBNAIL_PATH = "invalid_thumbnail_path";
  public static final String INVALID_THUMBNAIL_FILE = "invalid_thumbnail_file";
  public static final String NO_THUMBNAIL = "no_thumbnail";
}

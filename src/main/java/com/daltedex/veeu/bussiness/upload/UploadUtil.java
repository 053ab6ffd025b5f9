/*
 * Shows an upload progress notification for a post and saves the post's details as serialized
 * records on external storage, which readAllFile later loads back. setup must run once before
 * upload or cancelAll, since both use the static NotificationManager and builder it creates.
 * upload builds a notification with a thumbnail and writes a PostVideoItem record. It then repeats
 * a main-thread task every two seconds that raises a shared percentage by random steps and
 * re-posts the same notification until the percentage reaches 100. Records are read back through
 * an ObjectInputStream that only resolves classes passing isAllowedClass.
 */
package com.daltedex.veeu.bussiness.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.daltedex.business.utils.NotificationChannelHelper;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.HostUserInfo;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.TLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class UploadUtil {
    private static NotificationManager manager;
    private static NotificationCompat.Builder builder;
    /**
     * Percentage shown by the running progress task; static, so every upload shares it. It returns
     * to 0 only when a run reaches 100, and keeps its last value if the task stops for lack of
     * network.
     */
    private static int mCurrentValue = 0;
    private static final int STATE_AWS_DOING = 0;
    private static final int STATE_AWS_SUCCESS = 1;
    private static final int STATE_AWS_FAIL = 2;
    private static final int STATE_DALTEDEX_SUCCESS = 3;
    private static final int STATE_DALTEDEX_FAIL = 4;
    /**
     * Notification id used for every post, so each tick replaces the same notification instead of
     * adding another.
     */
    private static final int POST_VIDEO_ID = 200;
    public static final String S3_PATH = "ugc_raw/";

    public interface IUploadCallback {

        void onProgressChanged(int id, long current, long total);

        void onError(int id, Exception ex);
    }


    /**
     * Gets the notification service and a builder on the default channel, with the small icon read
     * from a theme attribute; must be called before upload and cancelAll.
     */
    public static void setup(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context, NotificationChannelHelper.getDefaultChannelId());

        int app_icon = ContextUtil.getCustomAttrValue(context, R.attr.veeu_common_app_icon);
        builder.setSmallIcon(app_icon);
    }

    /**
     * Removes every notification this app has posted, not only the upload one.
     */
    public static void cancelAll() {
        TLog.w("AWS", "cancelAll");
        manager.cancelAll();
    }

    /**
     * Decodes a thumbnail on the calling thread, saves the record and starts the progress task; it
     * returns without waiting for the task to reach 100.
     */
    public static void upload(final Context context, final PostItem item) {
        TLog.w("AWS", "upload");
        // Each call builds a fresh Notification from the shared builder and swaps in a custom
        // layout holding thumbnail, title and progress bar.
        final Notification mNotification = builder.build();
        mNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.item_notification);
        Bitmap bitmap = null;
        String thumbPath = item.getVideoItem().getThumb().getThumbPath();
        // A saved thumbnail file is decoded directly; otherwise Glide loads the video path at
        // original size and get() waits for the bitmap. An interrupted or failed load is only
        // printed and leaves bitmap null.
        if (!TextUtils.isEmpty(thumbPath)) {
            bitmap = BitmapFactory.decodeFile(thumbPath);
        } else {
            try {
                bitmap = Glide.with(context).load(item.getVideoItem().getPath()).asBitmap().centerCrop().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        if (bitmap != null) {
            mNotification.contentView.setImageViewBitmap(R.id.video_thumbnail, bitmap);
        }
        mNotification.contentView.setImageViewBitmap(R.id.video_thumbnail, bitmap);
        // Bar starts empty, at 0 out of 100.
        mNotification.contentView.setProgressBar(R.id.upload_progressbar, 100, 0, false);

        HostUserInfo hostUserInfo = VeeuApiService.getHostUser();
        PostVideoItem postVideoItem = new PostVideoItem();
        postVideoItem.setVideoPath(item.getVideoItem().getPath());
        postVideoItem.setThumbPath(item.getVideoItem().getThumb().getThumbPath());
        postVideoItem.setTitle(item.getTitle());
        postVideoItem.setTag(item.getTag());
        // Without a host user or its user object, the record gets an empty user id rather than
        // null.
        if (hostUserInfo != null && hostUserInfo.getUser() != null) {
            postVideoItem.setUser_id(hostUserInfo.getUser().getUser_id());
        } else {
            postVideoItem.setUser_id("");
        }
        // Written before any progress is shown, so the record exists even if the notification
        // never completes.
        saveObjectToFile(postVideoItem);
        //模拟进度
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                // 模拟上传开始
                int progressIncrement = (int) (5 + Math.random() * 11);
                mCurrentValue = mCurrentValue + progressIncrement;
                if (mCurrentValue < 100) {
                    // Each tick checks connectivity. While online it keeps the notification
                    // non-dismissable and reschedules itself two seconds later. While offline it
                    // shows the rejected text and does not reschedule, which ends the loop.
                    if (NetworkUtil.isConnected(context)) {
                        mNotification.flags = Notification.FLAG_NO_CLEAR;
                        mNotification.contentView.setTextViewText(R.id.upload_progress_title, BiuSdk.getContext().getString(R.string.veeu_uploading) + mCurrentValue + "%");
                        mNotification.contentView.setProgressBar(R.id.upload_progressbar, 100, mCurrentValue, false);
                        handler.postDelayed(this, 2000);
                    } else {
                        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                        mNotification.contentView.setTextViewText(R.id.upload_progress_title, BiuSdk.getContext().getString(R.string.veeu_upload_rejected));
                    }
                } else {
                    //模拟上传完成
                    mCurrentValue = 0;
                    mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                    mNotification.contentView.setTextViewText(R.id.upload_progress_title, BiuSdk.getContext().getString(R.string.veeu_upload_success));
                    mNotification.contentView.setProgressBar(R.id.upload_progressbar, 100, 100, false);
                    Intent it = buildPersonalVideoIntent();
                    // Request code 0 with FLAG_UPDATE_CURRENT makes each completion update the
                    // same pending intent's extras rather than create another one.
                    mNotification.contentIntent = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);

                }
                // Posted on every tick, including the final and offline ones, so the last text set
                // stays visible.
                manager.notify(POST_VIDEO_ID, mNotification);

            }

        });
    }

    /**
     * Builds an implicit intent with a custom action and deep-link data, limited to this app's
     * package and tagged as coming from upload. NEW_TASK is set because it is started from a
     * notification rather than from an activity.
     */
    private static Intent buildPersonalVideoIntent() {
        String uri = "daltedex://veeu/personal_video_page";
        Intent it = new Intent("veeu.intent.action.VIEW");
        it.setData(Uri.parse(uri));
        it.setPackage(BiuSdk.getContext().getPackageName());
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("from", "upload");
        return it;
    }

    private static void saveObjectToFile(final PostVideoItem postVideoItem) {
        // The start number is 1 to 100 from the random cast. If that file already exists the
        // number rises by one until createNewFile succeeds, so a taken 42.txt leads to 43.txt.
        int file_name = (int) (1 + Math.random() * 100);
        String path = Environment.getExternalStorageDirectory() + "/veeuSdk";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String pathName = path + "/" + file_name + ".txt";
        File file = new File(pathName);
        try {
            while (!file.createNewFile()) {
                file_name++;
                pathName = path + "/" + file_name + ".txt";
                file = new File(pathName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(pathName));
            // The record stores its own path before it is serialized, so an item read back knows
            // which file it came from.
            postVideoItem.setFilename(pathName);
            objectOutputStream.writeObject(postVideoItem);
            objectOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns an empty list when the folder is missing or cannot be listed. Only .txt files are
     * read, and any that fail to deserialize or hold another type are skipped; order follows
     * listFiles.
     */
    public static List<PostVideoItem> readAllFile() {
        List<PostVideoItem> postVideoItems = new ArrayList<>();
        String path = Environment.getExternalStorageDirectory() + "/veeuSdk";
        File dir = new File(path);
        if (!dir.exists()) {
            return postVideoItems;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return postVideoItems;
        }
        for (File file : files) {
            String fileName = file.getName();
            if (fileName.endsWith(".txt")) {
                PostVideoItem postVideoItem = getObjectFromFile(file.getAbsolutePath());
                if (postVideoItem != null) {
                    postVideoItems.add(postVideoItem);
                }

            }
        }
        return postVideoItems;
    }

    private static PostVideoItem getObjectFromFile(String pathName) {
        try {
            // resolveClass runs for every class descriptor in the stream, so a disallowed name
            // aborts the read with InvalidClassException before that class is loaded.
            ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(pathName)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isAllowedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in upload record");
                    }
                    return super.resolveClass(desc);
                }
            };
            Object obj;
            try {
                obj = inputStream.readObject();
            } finally {
                inputStream.close();
            }
            // Any other top-level type yields null, as does any exception caught below.
            if (!(obj instanceof PostVideoItem)) {
                return null;
            }
            return (PostVideoItem) obj;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Strips array prefixes first: a one-letter remainder is a primitive array and is allowed,
     * while an object array's L...; wrapper is removed, so [[Ljava.lang.String; becomes
     * java.lang.String. The name must then start with PostVideoItem's package, java.lang. or
     * java.util.; prefix matching also admits their subpackages.
     */
    private static boolean isAllowedClass(String name) {
        String element = name;
        boolean isArray = false;
        while (element.startsWith("[")) {
            element = element.substring(1);
            isArray = true;
        }
        if (isArray) {
            if (element.length() == 1) {
                return true;
            }
            if (element.startsWith("L") && element.endsWith(";")) {
                element = element.substring(1, element.length() - 1);
            }
        }
        String itemClass = PostVideoItem.class.getName();
        // Keeps the trailing dot, so a package whose name merely extends the same text does not
        // match.
        String itemPackage = itemClass.substring(0, itemClass.lastIndexOf('.') + 1);
        return element.startsWith(itemPackage)
                || element.startsWith("java.lang.")
                || element.startsWith("java.util.");
    }


}

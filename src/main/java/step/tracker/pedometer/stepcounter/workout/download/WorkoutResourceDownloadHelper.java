/*
 * Resolves app storage directories for images, videos, language files and music, builds resource
 * file names, and defines the three default music downloads. Each directory resolver uses the
 * external files directory when external storage is mounted, and otherwise a subfolder of internal
 * files storage. isAllSourcesReady and pickRandomMusicUrl both rebuild the default music list
 * through createDefaultMusicSources, so its names and music directory decide what they check and
 * return. Storage state is read again on every call, so the returned root can change between calls
 * if external storage is mounted or unmounted.
 */
package step.tracker.pedometer.stepcounter.workout.download;

import android.os.Environment;

import com.daltedex.business.bbase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import step.tracker.pedometer.stepcounter.workout.bean.DownloadSource;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourseAction;
import step.tracker.pedometer.stepcounter.workout.util.SMFileUtils;
import step.tracker.pedometer.stepcounter.workout.util.SMHttpHelper;

public class WorkoutResourceDownloadHelper
{
    private static final String DEFAULT_MUSIC_PATH = "/default/7Fit/music/default/";


    public static String getImageDir()
    {
        return getImageRootDir();
    }

    /**
     * Prefixes the action name, so "squat" becomes "IMG_ACTION_squat".
     */
    public static String getActionImageName(String name)
    {
        return String.format("IMG_ACTION_%s", name);
    }

    /**
     * Falls back to <filesDir>/image both when external storage is not mounted and when
     * getExternalFilesDir returns null, so the result is never null.
     */
    private static String getImageRootDir()
    {
        String path;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            File f = bbase.getApplication().getApplicationContext().getExternalFilesDir("image");
            if (f != null)
            {
                path = f.getAbsolutePath();
            } else
            {
                path = bbase.getApplication().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "image";
            }
        } else
        {
            path = bbase.getApplication().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "image";
        }


        return path;
    }

    public static String getVideoDir()
    {
        return getStorageDir("video");
    }

    /**
     * Joins the video directory with the name from buildResourceName; for fileName "intro" the
     * result is <videoDir>/intro_ followed by SMFileUtils.toFileName(path).
     */
    public static String getVideoPath(String fileName, String path)
    {
        String fileFullName = buildResourceName(fileName, path);
        return getVideoDir() + File.separator + fileFullName;
    }

    public static String buildResourceName(String baseName, String path)
    {
        return baseName + "_" + SMFileUtils.toFileName(path);
    }

    public static String getLanguageDir()
    {
        return resolveStorageDir("language");
    }

    /**
     * Uses the same base + "_" + SMFileUtils.toFileName(...) pattern as buildResourceName, but
     * takes the URL first and the base second.
     */
    public static String buildLanguageFileName(String url, String base)
    {
        return base + "_" + SMFileUtils.toFileName(url);
    }

    public static String getMusicDir()
    {
        return getStorageDir("music");
    }

    /**
     * Returns false at the first action whose DownloadSource file is missing, then also requires
     * all three default music files. A null or empty action list skips the first loop, so
     * readiness then depends only on the music files.
     */
    public static boolean isAllSourcesReady(List<HiCourseAction> sources)
    {
        if (sources != null)
        {
            for (HiCourseAction source : sources)
            {
                DownloadSource downloadSource = source.transferDownloadSource();
                if (!downloadSource.fileExists())
                {
                    return false;
                }
            }
        }
        List<DownloadSource> defaultMusicSources = createDefaultMusicSources();
        for (DownloadSource downloadSource : defaultMusicSources)
        {
            if (!downloadSource.fileExists())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * The default list always holds three entries, so nextInt picks index 0, 1 or 2 and cannot
     * throw; the result is that source's file path whether or not the file exists yet.
     */
    public static String pickRandomMusicUrl() {
        List<DownloadSource> musicSources = createDefaultMusicSources();
        int i = new Random().nextInt(musicSources.size());
        return musicSources.get(i).getFilePath();
    }

    /**
     * Builds a new list on each call. For "music1.mp3" the source is created with the base URL
     * plus DEFAULT_MUSIC_PATH plus the name, the music directory and the bare name, and its extra
     * info is "music_music1.mp3".
     */
    public static List<DownloadSource> createDefaultMusicSources()
    {
        List<DownloadSource> sources = new ArrayList<>();
        String[] musicFiles = {"music1.mp3", "music2.mp3", "music3.mp3"};
        for (int i = 0; i < musicFiles.length; i++)
        {
            String fileName = musicFiles[i];
            DownloadSource downloadSource = new DownloadSource(SMHttpHelper.getBaseUrl() + DEFAULT_MUSIC_PATH + fileName, getMusicDir(), fileName);
            downloadSource.setExtraInfo("music_" + fileName);
            sources.add(downloadSource);
        }
        return sources;
    }

    private static String getStorageDir(String folder) {
        return resolveStorageDir(folder);
    }

    /**
     * A mounted volume whose getExternalFilesDir returns null gets the same <filesDir>/<folder>
     * fallback as an unmounted one.
     */
    private static String resolveStorageDir(String folder) {
        String root;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalDir = bbase.getApplication().getApplicationContext().getExternalFilesDir(folder);
            if (externalDir != null) {
                root = externalDir.getAbsolutePath();
            } else {
                root = bbase.getApplication().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + folder;
            }
        } else {
            root = bbase.getApplication().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + folder;
        }
        return root;
    }

    private static String resolveSmPath(String relativePath) {
        return SMFileUtils.getRootDir() + File.separator + relativePath;
    }
}

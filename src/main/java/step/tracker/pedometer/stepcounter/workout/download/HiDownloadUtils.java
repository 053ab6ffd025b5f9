/*
 * Passes version, platform and file type unchanged to Utils.computeKey and returns the int key it
 * computes.
 */
package step.tracker.pedometer.stepcounter.workout.download;

import step.tracker.pedometer.stepcounter.workout.util.Utils;

public class HiDownloadUtils
{
    public static int computeKey(String version, String platform, String fileType)
    {
        return Utils.computeKey(version, platform, fileType);
    }
}

/*
 * Reports whether the calling thread is named "main"; any thread with that name counts.
 */
package step.tracker.pedometer.stepcounter.utils;

public class ThreadUtil {

    private static final String MAIN_THREAD_NAME = "main";

    public static boolean isMainThread() {
        return MAIN_THREAD_NAME.equals(Thread.currentThread().getName());
    }

}

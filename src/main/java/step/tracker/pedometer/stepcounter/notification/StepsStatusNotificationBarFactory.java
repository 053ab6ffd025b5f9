/*
 * Lazily creates one StepsStatusNotificationBarImpl under a class-wide lock; later calls ignore
 * their context and return that instance.
 */
package step.tracker.pedometer.stepcounter.notification;

import android.content.Context;

public class StepsStatusNotificationBarFactory {

    private static StepsStatusNotificationBar instance;

    public synchronized static StepsStatusNotificationBar getInstance(Context context) {
        if (instance == null) {
            instance = new StepsStatusNotificationBarImpl(context);
        }
        return instance;
    }
 }

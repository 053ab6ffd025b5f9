/*
 * Deferred task that calls TestActivity.showDailyReport when the Handler it is posted to runs it
 * after the delay.
 */
package step.tracker.pedometer.stepcounter.activity;

class DelayedPushRunnable implements Runnable {
    final TestActivity activity;

    DelayedPushRunnable(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.showDailyReport();
    }
}

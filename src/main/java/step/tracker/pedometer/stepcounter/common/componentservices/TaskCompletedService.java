/*
 * Service contract, available as an ARouter IProvider, for the coin and task features. It covers
 * reading coin, progress and streak counts, showing the task, sign-in, invite, share and reward
 * screens, and requesting daily coins with a listener that is told of success or failure.
 */
package step.tracker.pedometer.stepcounter.common.componentservices;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface TaskCompletedService extends IProvider {
    int getDailyCoins();
    void showCoinReward(Context context, int coin);
    void showTaskDialog(Context context, String task);
    void setAutoTaskEnabled(boolean isEnabled);
    int getTaskProgress();
    void showTaskList(Context context);
    void showSignIn(Context context);
    boolean isSignedIn();
    void showInviteDialog(Context context);
    boolean isInviteEnabled();
    void showShareTask(Context context);
    boolean isShareCompleted();
    void showRewardTask(Context context);
    boolean isRewardAvailable();
    int getStreakDays();
    void showStreakTask(Context context);
    int getPendingCoins();
    void showPendingCoins(Context context);
    void refreshTasks(Context context);
    void requestDailyCoins(AppCompatActivity activity, boolean isForeground, int coinCount, OnReceiveDailyCoinsListner onReceiveDailyCoinsListner);
    void launchTaskCenter(Context context);
    /**
     * Result listener for requestDailyCoins, with one method for success and one for failure.
     */
    interface OnReceiveDailyCoinsListner {
        void onCoinsReceived();
        void onCoinsFailed();
    }
}

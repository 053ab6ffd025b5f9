/*
 * Keeps the daily task list and each task's local completion stash, decides which state a task
 * shows, commits completed tasks to the server and builds the reward dialogs. The single instance
 * from getService holds the list fetched by requestTaskList or given to setTaskList. getTask,
 * getTaskByType, getTaskState and the stash counter read that list, and commitTask swaps in the
 * server's updated task beans. Local counts live in a StorageManager whose date-change runnable
 * wipes the stash keys and resets the reward service. commitBatchTasks sends one commit per
 * stashed count through a five-thread pool and waits on a latch for every callback.
 */
package com.daltedex.veeu.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.ad.custom.AdCustomBaseView;
import com.daltedex.veeu.base.VeeuDialog;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.network.bean.HotInviteFriendTaskBean;
import com.daltedex.veeu.network.bean.InviteInfo;
import com.daltedex.veeu.network.bean.TaskFeedbackBean;
import com.daltedex.veeu.network.bean.TaskListBean;
import com.daltedex.veeu.network.bean.WatchVideoVipRewardTaskBean;
import com.daltedex.veeu.reward.watchVideo.RewardServiceImpl;
import com.daltedex.veeu.reward.watchVideo.Rewardable;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.DateUtil;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.DeviceUtil;
import com.daltedex.veeu.util.NumberUtil;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskManagerService {
    /**
     * Null until a list arrives; getTask then returns null and getTaskByType returns an empty
     * list.
     */
    private TaskListBean taskList;
    /**
     * Package-visible so the click listeners log under the same tag through their service field.
     */
    String TAG = "TaskManagerService";
    /**
     * Runs CommitTask instances with at most five at once; in a larger batch the rest wait in the
     * pool's queue.
     */
    private ExecutorService executorService;
    private StorageManager storageManager;
    private int todayWatchingVideoRevenuePoint;

    /**
     * Private, so the only instance is the one Holder creates.
     */
    private TaskManagerService() {
        executorService = Executors.newFixedThreadPool(5);
        // Set runnable runs when the date is changed.
        storageManager = new StorageManagerImpl(() -> {
            TLog.d(TAG, "    ### Take the initiative to clear all reward states at get & put moment if date changed.");
            // Stash keys are removed first; the reward service's Rewardable is reset only when one
            // is registered, and a null one is skipped.
            cleanAllTaskSavedState();
            Rewardable rewardable = RewardServiceImpl.getRewardService().getRewardable();
            if(rewardable != null) {
                rewardable.resetReward();
            }
        });
    }

    public TaskListBean getTaskList() {
        return taskList;
    }

    public void setTaskList(TaskListBean taskList) {
        this.taskList = taskList;
    }

    /**
     * Logs today's date together with the stored marker date.
     */
    public void checkDiscardedTaskRewardRecord() {
        TLog.d(TAG, "checkDiscardedTaskRewardRecord today:" + DateUtil.today() + "   " + storageManager.get("01234567890_date", "0"));
        storageManager.get("01234567890_date", "0");
    }

    /**
     * Each counter key is built as "veeu_task_count_" plus the task name, matching
     * AccumulatedTaskStashCounter.KEY_TASK_COUNT_PREFIX. A task tracked by the counter but not
     * listed here keeps its stash across the daily reset. The last two keys, the VIP random factor
     * and today's VIP reward count, are removed through the storage manager.
     */
    public void cleanAllTaskSavedState() {
        // Check in
        storageManager.remove("login_account_01");
        storageManager.remove("veeu_task_count_" + "login_account_01");
        // Video watcher
        storageManager.remove("veeu_played_time");
        storageManager.remove("veeu_task_count_" + "veeu_played_time");
        // Watching more videos
        storageManager.remove("watch_video_02");
        storageManager.remove("veeu_task_count_" + "watch_video_02");
        // Shares
        storageManager.remove("share_video_04");
        storageManager.remove("veeu_task_count_" + "share_video_04");
        // Uploading
        storageManager.remove("upload_video_01");
        storageManager.remove("veeu_task_count_" + "upload_video_01");
        // Invitations
        storageManager.remove("invite_friend_01");
        storageManager.remove("veeu_task_count_" + "invite_friend_01");
        // Watch ad
        storageManager.remove("watch_ad_01");
        storageManager.remove("veeu_task_count_" + "watch_ad_01");
        // Random pool
        storageManager.remove("RandomWatchVideoVipTimes");
        // already watching VIP video times recorder
        storageManager.remove("REWARD_TIMES_FOR_TODAY");
    }

    /**
     * Returns true when some share-type task still shows STATE_GO and the local share_video_04
     * stash is not yet complete. With no list loaded, or no share tasks, the loop body never runs
     * and the result is false. Passing null as todayPoint matters only for vip_milestone_01.
     */
    public boolean needShareReward() {
        ArrayList<BaseTaskBean> list = getService().getTaskByType("share");
        for (BaseTaskBean bean : list) {
            TaskState state = getService().getTaskState(bean, null);
            if (state == TaskState.STATE_GO) {
                // 通过本地统计次数，来判定是否弹激励框
                if (!getService().isCompleteStashInDescription("share_video_04")) { //分享任务
                    return true;
                }
            }
        }
        return false;
    }

    public static TaskManagerService getService() {
        return Holder.instance;
    }

    /**
     * Holds the local stash for one task. The key equal to the task name holds the date of the
     * last increase, and "veeu_task_count_" plus the name holds the stashed count. The count is
     * read once in the constructor, which is why callers create a new counter for every check
     * instead of reusing one.
     */
    class AccumulatedTaskStashCounter {
        public static final String KEY_TASK_COUNT_PREFIX = "veeu_task_count_";
        StorageManager storage;
        String name;
        String countName;
        int count;
        int maxCount;

        AccumulatedTaskStashCounter(String taskName) {
            storage = storageManager;
            name = taskName;
            countName = KEY_TASK_COUNT_PREFIX + name;
            // A task that was never stashed reads the default 0.
            count = (int) storage.get(countName, 0);
            if (getTask(taskName) == null) {
                // Check task exist
                maxCount = 1;
            } else {
                // Both branches set 1, so one stashed completion makes the counter complete.
                maxCount = 1;
            }
        }

        String getSavedDate() {
            return (String) storage.get(name, "");
        }

        /**
         * A complete counter is left untouched. Otherwise today's date is stamped under the task
         * name and the pre-incremented count is stored. Example: count 0 gives a saved date, count
         * 1 and isComplete true, and a second call then does nothing.
         */
        void increase() {
            if (this.isComplete()) {
                return;
            }
            storage.put(name, DateUtil.today());
            storage.put(countName, ++count);
        }

        void clear() {
            /* Doing no job if no such stash */
            if (count <= 0) {
                return;
            }
            storage.remove(name);
            storage.remove(countName);
        }

        boolean isComplete() {
            return count >= maxCount;
        }
    }

    /**
     * 判断Task是否完成的标记
     */
    public boolean isCompleteStashInDescription(String task) {
        // Reads the stored count afresh; the result is true once one completion is stashed,
        // whatever date it was stamped with.
        AccumulatedTaskStashCounter counter = new AccumulatedTaskStashCounter(task);
        return counter.isComplete();
    }

    /**
     * Ignores null or empty names. Unlike decreaseCompleteTask, it does not require the task to be
     * in the loaded list, and it has no effect on a task that is already complete.
     */
    public void saveCompleteTask(String taskName) {
        if (TextUtils.isEmpty(taskName)) {
            return;
        }

        TLog.d(TAG, "increase task " + taskName);
        AccumulatedTaskStashCounter counter = new AccumulatedTaskStashCounter(taskName);
        counter.increase();
    }

    /**
     * Removes both stash keys for the task whatever the count, rather than decrementing. It skips
     * empty names and tasks missing from the loaded list, which includes the case where no list is
     * loaded.
     */
    public void decreaseCompleteTask(String taskName) {
        if (TextUtils.isEmpty(taskName)) {
            return;
        }
        // Exist check, not deleting wrathfully.
        if (getTask(taskName) == null) {
            return;
        }

        TLog.d(TAG, "clear task " + taskName);
        AccumulatedTaskStashCounter counter = new AccumulatedTaskStashCounter(taskName);
        counter.clear();
    }

    /**
     * getTaskState returns STATE_FINISH when the bean reports complete, STATE_GET when the stash
     * or the VIP threshold is reached, and STATE_GO otherwise.
     */
    public enum TaskState {
        STATE_GO,
        STATE_GET,
        STATE_FINISH,
    }

    /**
     * Returns a factor in [0,1) that stays fixed until its key is removed. The stored default of
     * -1 means no factor exists yet, so Math.random's value is saved and returned. Later calls
     * return the saved float, which is a narrowed copy and may differ from the first double in its
     * low digits.
     */
    public double getRandomWatchVideoVipTimes() {
        float result = SPUtils.getIns().getFloat("RandomWatchVideoVipTimes", -1f);
        // Generate the random factor once and persist it
        if (result < 0) {
            double r = Math.random();
            SPUtils.getIns().putFloat("RandomWatchVideoVipTimes", (float) r);
            return r;
        } else {
            return result;
        }
    }

    public int getAlreadyWatchingTimes() {
        return SPUtils.getIns().getInt("REWARD_TIMES_FOR_TODAY");
    }

    /**
     * Checks in this order: a missing bean or name gives STATE_GO, a bean marked complete gives
     * STATE_FINISH, and vip_milestone_01 compares todayPoint with the VIP reward limit. Every
     * other task is decided by its local stash.
     */
    public TaskState getTaskState(BaseTaskBean task, Object todayPoint) {
        if (task == null || TextUtils.isEmpty(task.getTask_name())) {
            TLog.e(TAG, "get state error: -> GO");
            return TaskState.STATE_GO;
        }

        if (task.isComplete()) {
            return TaskState.STATE_FINISH;
        }
        // Premium task
        if ("vip_milestone_01".equals(task.getTask_name())) {
            int interval[] = null;
            try {
                // A bean of another class, a null extra, an interval shorter than two entries or a
                // todayPoint that is not an Integer throws inside the try, and the catch turns it
                // into STATE_GO.
                WatchVideoVipRewardTaskBean vt = (WatchVideoVipRewardTaskBean) task;
                interval = vt.getExtra().getComplete_limit_count_interval();
                if (interval != null) {
                    // The trigger and the already-watched count are only logged and do not change
                    // the result. Example: interval [3,9] with factor 0.5 gives 3 + 0.5 * 6 = 6.
                    int trigger = (int) (interval[0] + getRandomWatchVideoVipTimes() * (interval[1] - interval[0]));
                    int left = getAlreadyWatchingTimes();
                    TLog.d(TAG, "############# Interval : [" + interval[0] + "," + interval[1] + "], generated trigger : " + trigger + " ,already : " + left);
                }

                TLog.d(TAG, "############## VIP Milestone reward task : today point : " + todayPoint + ", vip reward limit : " + vt.getExtra().getVip_reward_limit_count());
                if (todayPoint == null) {
                    return TaskState.STATE_GO;
                }
                // Example: todayPoint 50 with a limit of 50 gives STATE_GET, and 49 gives
                // STATE_GO.
                return (int) todayPoint >= vt.getExtra().getVip_reward_limit_count() ? TaskState.STATE_GET : TaskState.STATE_GO;
            } catch (Exception e) {
                TLog.e(TAG, "Parsing vip_reward_01 fail : " + e.getMessage());
                return TaskState.STATE_GO;
            }
        }

        AccumulatedTaskStashCounter counter = new AccumulatedTaskStashCounter(task.getTask_name());
        String saved_date = counter.getSavedDate();
        // A login task shows STATE_GET as soon as any date is stashed, because its date is not
        // compared with today.
        if ("login".equals(task.getTask_type()) && !"".equals(saved_date)) {
            return TaskState.STATE_GET;
        }
        // Other tasks need a stash stamped today that is also complete; a stash from an earlier
        // date falls through to STATE_GO.
        if (DateUtil.today().equals(saved_date)) {
            // reach accumulated task completion state
            if (counter.isComplete()) {
                return TaskState.STATE_GET;
            }
        }
        // 其他情况都是未完成
        return TaskState.STATE_GO;
    }

    /*
         请求任务列表
       */
    public void requestTaskList(final TaskListWatcher taskListWatcher) {
        // The callback runs on Retrofit's callback thread. A response that is not successful calls
        // onFail.
        VeeuApiService.getDailyTaskList(new Callback<TaskListBean>() {
            @Override
            public void onResponse(Call<TaskListBean> call, Response<TaskListBean> response) {
                // taskList is replaced before validation, so a null body clears the stored list
                // even though the watcher only gets onFail.
                if (response.isSuccessful()) {
                    taskList = response.body();
                    if (!checkoutResponse(taskList)) {
                        TLog.e(TAG, "Server response invalid data !");
                        if (taskListWatcher != null) {
                            taskListWatcher.onFail();
                        }
                        return;
                    }

                    // The list is sorted in place, so getTaskList returns the same order the
                    // watcher receives.
                    sortOnCompletion(taskList.getTasks());
                    if (taskListWatcher != null) {
                        taskListWatcher.onSuccess(taskList);
                    }
                } else if (taskListWatcher != null) {
                    taskListWatcher.onFail();
                }
            }

            @Override
            public void onFailure(Call<TaskListBean> call, Throwable t) {
                TLog.d(TAG, "fail:" + t.toString());
                if (taskListWatcher != null) {
                    taskListWatcher.onFail();
                }
            }
        });
    }

    /**
     * Sorts in place with Collections.sort, which is stable. An unfinished hot task goes first, a
     * finished login task goes last, and otherwise unfinished tasks come before finished ones;
     * ties keep the server's order. A task counts as finished when completed_count is at least
     * upper_limit_count. Example: [finished A, unfinished B] becomes [B, A].
     */
    private void sortOnCompletion(ArrayList<BaseTaskBean> tasks) {
        if ((tasks == null) || (tasks.size() == 0)) {
            return;
        }

        Comparator<BaseTaskBean> comparator = (lhs, rhs) -> {
            boolean lf = (lhs.getCompleted_count() >= lhs.getUpper_limit_count());
            boolean rf = (rhs.getCompleted_count() >= rhs.getUpper_limit_count());
            // Hot ones moved to top.
            if ((lf == false) && isHotTask(lhs) && !((rf == false) && isHotTask(rhs))) {
                return -1;
            }
            if ((rf == false) && isHotTask(rhs) && !((lf == false) && isHotTask(lhs))) {
                return 1;
            }

            if (lf && isLoginTask(lhs)) {
                return 1;
            }

            if (rf && isLoginTask(rhs)) {
                return -1;
            }
            
            if (lf && (rf == false)) {
                return 1;
            } else if ((lf == false) && rf) {
                return -1;
            } else {
                return 0;
            }
        };

        Collections.sort(tasks, comparator);
    }

    public boolean isLoginTask(BaseTaskBean task) {
        return "login".equals(task.getTask_type());
    }

    /**
     * Only a HotInviteFriendTaskBean whose extra's activity equals "thailand_180913" is hot; beans
     * of any other class never are.
     */
    public boolean isHotTask(BaseTaskBean task) {
        if (task instanceof HotInviteFriendTaskBean) {
            return "thailand_180913".equals(((HotInviteFriendTaskBean) task).getExtra().getActivity());
        }

        return false;
    }

    /**
     * Uses the same test as isHotTask for HotInviteFriendTaskBean, but beans of every other class
     * count as on shelf.
     */
    public boolean isTaskOnShelf(BaseTaskBean task) {
        if (task instanceof HotInviteFriendTaskBean) {
            return "thailand_180913".equals(((HotInviteFriendTaskBean) task).getExtra().getActivity());
        }

        return true;
    }

    /**
     * Linear search that returns the first bean whose name matches. A null name throws
     * NullPointerException from requireNonNull, and an absent list gives null.
     */
    public BaseTaskBean getTask(String taskName) {
        Objects.requireNonNull(taskName);
        if ((taskList != null) && (taskList.getTasks() != null)) {
            for (BaseTaskBean bean : taskList.getTasks()) {
                if (taskName.equals(bean.getTask_name())) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Always returns a new list, which is empty when no list is loaded, so callers can iterate
     * without a null check. A null type throws NullPointerException.
     */
    public ArrayList<BaseTaskBean> getTaskByType(String taskType) {
        Objects.requireNonNull(taskType);
        ArrayList<BaseTaskBean> filteredList = new ArrayList<>();
        if ((taskList != null) && (taskList.getTasks() != null)) {
            for (BaseTaskBean bean : taskList.getTasks()) {
                if (taskType.equals(bean.getTask_type())) {
                    filteredList.add(bean);
                }
            }
        }

        return filteredList;
    }

    /*
        更新传入task的任务列表
     */
    public void update(TaskFeedbackBean bean) {
        // indexOf relies on the bean class's equals to find the stored copy; a task not found in
        // the list is ignored.
        int pos = taskList.getTasks().indexOf(bean.getTask());
        if (pos >= 0) {
            TLog.d(TAG, "\n update " + pos + "  " + bean.getTask().getTask_name());
            taskList.getTasks().set(pos, bean.getTask());
        }
    }

    /*
        显示未完成任务toast
     */
    public void showRewardFailDialog(Context context, String task_name) {
        // Shows task_name as the text of a short, centred toast built from toast_view_corner; no
        // dialog is created.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.toast_view_corner, null);  //这里简单的自定义了一个布局
        TextView toast_TV = (TextView) layout.findViewById(R.id.toast_text);
        toast_TV.setText(task_name);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The dialog is shown before its window attributes are changed. It takes the screen's full
     * pixel width, MATCH_PARENT height and a y offset of -100.
     */
    public static Dialog buildFullscreenDialog(Context context, View view) {
        Dialog dialog = new VeeuDialog(context, R.style.popupFullscreenDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        // clear the background of window
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.y = -100;
        params.width = width;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * Touching outside does not cancel this dialog. Its width is 80% of the screen, so a
     * 1080-pixel-wide screen gives 864, and its height wraps the content.
     */
    public static Dialog buildBaseDialog(Context context, View view) {
        Dialog dialog = new VeeuDialog(context);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // clear the background of window
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.y = -100;
        params.width = (int) (width * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }


    /*
    显示任务完成激励框
     */
    public void showRewardSuccessDialog2(Context context, int point, OnCloseRewardSuccessDialog callback, boolean isOnlineOn, boolean isNeedKamojiShow) {
        /*显示数据*/
        boolean showAds = false;
        // Ads appear only when the caller passes isOnlineOn and AdFetchManager.showAdInTest(3034)
        // agrees.
        if (isOnlineOn && AdFetchManager.showAdInTest(3034)) {
            showAds = true;
        }
        View rewardSuccessLayout = LayoutInflater.from(context).inflate(R.layout.veeu_dialog_task_reward_2, null);

        Dialog dialog = TaskManagerService.buildFullscreenDialog(context, rewardSuccessLayout);
        dialog.setContentView(rewardSuccessLayout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //clear the background of window
        // The listener is attached after buildFullscreenDialog has already shown the dialog. Any
        // later dismissal, including the close button's, calls callback.onClose when a callback
        // was given.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        dialog.show();

        // The plural form is chosen by the raw point, while the number shown is
        // NumberUtil.beautify(point).
        String content = String.format(context.getResources().getQuantityString(R.plurals.reward_coins_description, point), NumberUtil.beautify(point));
        TextView coins_desc = (TextView) rewardSuccessLayout.findViewById(R.id.check_in_description);
        coins_desc.setText(content);
        rewardSuccessLayout.findViewById(R.id.veeu_lucky_wheel_dialog_close).setOnClickListener(new TaskManagerService$3(this, dialog));

        rewardSuccessLayout.findViewById(R.id.btn_change_bet).setOnClickListener(new TaskManagerService$4(this));
        final View earnMore = rewardSuccessLayout.findViewById(R.id.btn_spin_again);
        // The whole layout is passed as the view used to find the activity for login and
        // navigation.
        earnMore.setOnClickListener(new TaskManagerService$5(this, rewardSuccessLayout, dialog, earnMore));

        // load AD
        if (showAds) {
            // Both ad callbacks are empty, so the dialog behaves the same whether the ad loads or
            // not.
            AdFetchManager.showEmbeddedAd(3034, "task_commit",
                    (BBaseMaterialViewCompat) rewardSuccessLayout.findViewById(R.id.ad_commit_task), new AdCustomBaseView(R.layout.ad_task_commit_template), new AdFetchManager.IAdCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailed() {

                        }
                    });
        }

    }

    /*
    显示任务完成激励框
     */
    public void showRewardSuccessDialog(Context context, int point, OnCloseRewardSuccessDialog callback, boolean isOnlineOn, boolean isNeedKamojiShow) {
        /*显示数据*/
        boolean showAds = false;
        // Ads appear only when the caller passes isOnlineOn and AdFetchManager.showAdInTest(3033)
        // agrees.
        if (isOnlineOn && AdFetchManager.showAdInTest(3033)) {
            showAds = true;
        }
        View rewardSuccessLayout = LayoutInflater.from(context).inflate(R.layout.veeu_dialog_task_reward, null);
        // buildBaseDialog has already shown the dialog, so the dismiss listener and click
        // listeners are attached while it is visible.
        Dialog dialog = TaskManagerService.buildBaseDialog(context, rewardSuccessLayout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });

        rewardSuccessLayout.findViewById(R.id.iv_close).setOnClickListener(new TaskManagerService$8(this, dialog));

        rewardSuccessLayout.findViewById(R.id.btn_lucky_spin).setOnClickListener(new TaskManagerService$9(this));
        final View earnMore = rewardSuccessLayout.findViewById(R.id.btn_earn_more);
        earnMore.setOnClickListener(new TaskManagerService$10(this, rewardSuccessLayout, dialog, earnMore));

        TextView coins = (TextView) rewardSuccessLayout.findViewById(R.id.reward_coins);
        String content = String.format(context.getResources().getQuantityString(R.plurals.reward_coins_description, point), NumberUtil.beautify(point));
        // The large coin field shows the raw point, while the description below uses the
        // beautified number.
        coins.setText(String.valueOf(point));

        TextView coins_desc = (TextView) rewardSuccessLayout.findViewById(R.id.check_in_description);
        String contentPre = context.getResources().getString(R.string.veeu_check_in_description) + "\n";
        String contentTail = content;
        // When isNeedKamojiShow is set, the check-in text and a newline come before the coin
        // description.
        if (isNeedKamojiShow) {
            contentTail = contentPre + content;
            if (DateUtil.supportHighlightString()) {
                SpannableString spannableString = new SpannableString(contentTail);

                // Highlighting starts two characters after the first 't' in the combined text,
                // which may fall inside the check-in prefix, and covers as many characters as the
                // beautified number. For a text such as "Got 1,000 coins", 't' is at index 2, so
                // start is 4 and end is 4 + 5 = 9, covering "1,000". With no 't', indexOf gives -1
                // and start becomes 1.
                int start = contentTail.indexOf('t') + 2;
                int end = start + NumberUtil.beautify(point).length();
                spannableString.setSpan(new TextAppearanceSpan(context, R.style.style_orange), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Text up to and including the first '!' becomes 18sp and bold, and the rest 16sp.
                // With no '!', indexOf + 1 is 0, so the bold span is empty and the 16sp span
                // covers the whole text.
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(18f)), 0, contentTail.indexOf('!') + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, contentTail.indexOf('!') + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(16f)), contentTail.indexOf('!') + 1, contentTail.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                coins_desc.setText(spannableString);
            } else {
                coins_desc.setText(contentTail);
            }
        } else {
            if (DateUtil.supportHighlightString()) {
                SpannableString spannableString = new SpannableString(contentTail);
                int start = contentTail.indexOf('t') + 2;
                int end = start + NumberUtil.beautify(point).length();
                spannableString.setSpan(new TextAppearanceSpan(context, R.style.style_orange), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                coins_desc.setText(spannableString);
            } else {
                coins_desc.setText(contentTail);
            }
        }

        // load AD
        if (showAds) {
            // Both ad callbacks are empty, so the dialog behaves the same whether the ad loads or
            // not.
            AdFetchManager.showEmbeddedAd(3033, "task_commit",
                    (BBaseMaterialViewCompat) rewardSuccessLayout.findViewById(R.id.ad_commit_task), new AdCustomBaseView(R.layout.ad_task_commit_template), new AdFetchManager.IAdCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailed() {

                        }
                    });
        }

    }

    /**
     * 支持批量任务提交
     * <p>
     * 已经放在子线程中，不需要另外开启
     */
    public void commitBatchTasks(Context context, String taskName, final TaskBatchCommitWatcher watcher) {
        TLog.d(TAG, "    ##### commitBatchTasks: " + taskName);
        if ((context == null) || TextUtils.isEmpty(taskName)) {
            return;
        }

        // One commit is sent per stashed count, so the number of requests equals the stored count.
        AccumulatedTaskStashCounter counter = new AccumulatedTaskStashCounter(taskName);
        final int count = counter.count;
        // Nothing is stashed, so the method returns without calling the watcher at all.
        if (count <= 0) {
            // No need to commit
            return;
        }
        // A logged-out user or an emulator still gets a watcher reply: count attempts and 0
        // rewarded. The stash is left in place.
        if (!VeeuApiService.isLogIn() || DeviceUtil.isEmulator(context)) {
            if (watcher != null) {
                watcher.onCommitSuccess(count, 0);
            }
            return;
        }

        new Thread(() -> {
            // The latch opens only after every request has called back. commitTask returns early
            // without calling back when logged out or on an emulator, so those cases are handled
            // before this thread starts.
            final CountDownLatch latch = new CountDownLatch(count);
            // CommitTask objects are kept by index so their results can be tallied after the latch
            // opens.
            final CommitTask[] ct = new CommitTask[count];
            /* Build task objects */
            for (int i = 0; i < count; i ++) {
                ct[i] = new CommitTask(i, context, taskName, latch);
            }
            /* Execute commit tasks parallel */
            for (CommitTask task : ct) {
                executorService.execute(task);
            }
            TLog.d(TAG, "    ##### " + count + " commit has been sent out !!!");
            try {
                // Waiting happens on this new thread rather than on the pool or the callback
                // thread, so it does not hold up the callbacks that open the latch. On
                // interruption the stack trace is printed and the tally goes ahead with whatever
                // results have arrived.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Each result is written on a callback thread before countDown, and the latch's
            // ordering makes those writes visible here once await returns.
            int rewardTimes = 0;
            for(CommitTask task : ct) {
                if(task.result) {
                    rewardTimes ++;
                }
            }
            if (watcher != null) {
                watcher.onCommitSuccess(count, rewardTimes);
            }
            // Every CommitTask passes refresh=false, so this sends a single broadcast for the
            // whole batch, and only if at least one commit succeeded.
            if (rewardTimes > 0) {
                commitSuccess(context);
            }
            TLog.d(TAG, " ###### all commit finished !!! Success : " + rewardTimes);
        }).start();
    }

    /**
     * One request in a batch. seq is its index and appears only in logs; result stays false unless
     * a success callback arrives.
     */
    class CommitTask implements Runnable {
        boolean result;
        int seq;
        Context context;
        String task;
        CountDownLatch latch;
        public CommitTask(int seq, Context context, String task, CountDownLatch latch) {
            this.seq = seq;
            this.context = context;
            this.task = task;
            this.latch = latch;
        }

        @Override
        public void run() {
            TaskManagerService.this.commitTask(context, task, new TaskCommitWatcher() {
                @Override
                public void onSuccess(TaskFeedbackBean bean) {
                    result = true;
                    TLog.d(TAG, seq + " success.");
                    latch.countDown();
                }

                @Override
                public void onFail(int code, String error) {
                    result = false;
                    TLog.d(TAG, seq + " fail.");
                    latch.countDown();
                }
            }, false);
        }
    }

    /*
    提交单个任务
     */
    public void commitTask(Context context, String task, final TaskCommitWatcher watcher, boolean refresh) {
        // Returns without calling the watcher when logged out or on an emulator, so the watcher
        // hears nothing in those cases.
        if (!VeeuApiService.isLogIn()) {
            return;
        }

        if (DeviceUtil.isEmulator(context)) {
            ToastUtil.show(context, "You are an emulator!");
            return;
        }
        //提交单个任务
        VeeuApiService.commitTask(task, new Callback<TaskFeedbackBean>() {
            @Override
            public void onResponse(Call<TaskFeedbackBean> call, Response<TaskFeedbackBean> response) {
                TLog.d(TAG, "ci task " + task + " ok :   " + response.code());
                if (response.isSuccessful()) {
                    TaskFeedbackBean bean = response.body();
                    TLog.d(TAG, "feedback :" + bean);
                    // A null body or inconsistent counts reach onFail together with the HTTP code,
                    // which is a success code in this branch.
                    if (!checkoutResponse(bean)) {
                        TLog.e(TAG, "Server response invalid data !");
                        if (watcher != null) {
                            watcher.onFail(response.code(), "failed:server returns valid response");
                        }
                        return;
                    }
                    // Update the task complete count at the very moment.
                    if ((taskList != null) && (taskList.getTasks() != null)) {
                        int pos = taskList.getTasks().indexOf(bean.getTask());
                        if (pos >= 0) {
                            TLog.d(TAG, "\n update task " + pos + "  " + bean.getTask().getTask_name());
                            taskList.getTasks().set(pos, bean.getTask());
                        }
                    }
                    // The new current point is broadcast before the watcher sees the bean.
                    VeeuIntentMaker.rewardBroadcast(bean.getPoint().getCurrent_point());
                    if (watcher != null) {
                        watcher.onSuccess(bean);
                    }
                    //success ,  clear reward count
                    new AccumulatedTaskStashCounter(task).clear();
                    if (refresh) {
                        commitSuccess(context);
                    }
                } else {
                    TLog.d(TAG, "error code:" + response.code());
                    if (watcher != null) {
                        watcher.onFail(response.code(), "failed:");
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskFeedbackBean> call, Throwable t) {
                TLog.d(TAG, "onFailure " + t.toString());
                if (watcher != null) {
                    watcher.onFail(-1, t.toString());
                }
            }
        });
    }

    public void sendInviteCode() {
        if (!VeeuApiService.isLogIn()) {
            TLog.i(TAG, "Haven't login, don't send invite code");
            return;
        }

        // reset the flag
        SPUtils.getIns().putBoolean("VEEU_WATCH_TIME_EXCEED_3_MINUTES", true);
        // The stored referrer code is posted, and INVITED_CODE_SEND_FAIL records the outcome:
        // false on a successful response, true on an error response or a network failure.
        if (SPUtils.getIns().getString("INVITED_REFERRER_CODE") != null) {
            String inviter_code = SPUtils.getIns().getString("INVITED_REFERRER_CODE");
            InviteInfo inviteInfo = new InviteInfo(inviter_code);
            VeeuApiService.postMeInviter(inviteInfo, new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    //处理失败问题
                    if (response.isSuccessful()) {
                        TLog.i(TAG, "postMeInviter success!");
                        // sync the status, tag
                        SPUtils.getIns().putBoolean("INVITED_CODE_SEND_FAIL", false);
                    } else {
                        TLog.i(TAG, "postMeInviter failed.");
                        // place a flag when it is failed
                        SPUtils.getIns().putBoolean("INVITED_CODE_SEND_FAIL", true);
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    TLog.i(TAG, "postMeInviter failed.");
                    // place a flag when it is failed
                    SPUtils.getIns().putBoolean("INVITED_CODE_SEND_FAIL", true);
                }
            });
        }
    }

    //commit成功后发送本地广播
    private void commitSuccess(Context context) {
        // Receivers must register for this exact action string; LocalBroadcastManager delivers it
        // only inside this app's process.
        Intent intent = new Intent("INTENT_ACTION_COMMIT_TASK_SUCCESS");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Accepts a body only when the upper limit is at least 1, the reward point and completed count
     * are not negative, and 0 <= current point <= cumulative point. Example: current 120 with
     * cumulative 100 is rejected. A non-null body whose task or point is null throws
     * NullPointerException here.
     */
    private boolean checkoutResponse(TaskFeedbackBean data) {
        if (data == null) {
            return false;
        }

        BaseTaskBean task = data.getTask();
        TaskFeedbackBean.Point point = data.getPoint();
        if ((task.getUpper_limit_count() >= 1) && (task.getReward_point() >= 0) && (task.getCompleted_count() >= 0)
                && (point.getCurrent_point() >= 0) && (point.getCumulative_point() >= 0) && (point.getCurrent_point() <= point.getCumulative_point())) {
            return true;
        }
        return false;
    }

    private boolean checkoutResponse(TaskListBean list) {
        // Rejects only a null list; an empty list is accepted.
        return list != null;
    }


    public interface OnCloseRewardSuccessDialog {
        void onClose();
    }

    //成功回调
    public interface TaskCommitWatcher {
        public void onSuccess(TaskFeedbackBean bean);

        public void onFail(int code, String err);
    }

    //成功回调
    public interface TaskBatchCommitWatcher {
        /**
         * actualCount is the stashed count that was attempted, and successCount is how many
         * requests got a success callback; it is 0 when the requests were skipped for login or
         * emulator reasons.
         */
        public void onCommitSuccess(int actualCount, int successCount);
    }


    //请求任务列表回调
    public interface TaskListWatcher {
        public void onSuccess(TaskListBean info);

        public void onFail();
    }

    /**
     * instance is created the first time Holder is touched, which is the first getService call.
     * Class initialization guarantees a single instance even across threads.
     */
    private static class Holder {
        private static TaskManagerService instance = new TaskManagerService();
    }
}

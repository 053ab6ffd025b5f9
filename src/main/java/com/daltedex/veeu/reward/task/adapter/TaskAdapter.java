/*
 * Shows reward tasks as RecyclerView rows, each with an icon, name, reward, description and a
 * state button, and runs the action a tapped task's state calls for. onBindViewHolder fills the
 * shared row views in setTaskState, then asks the holder to style its button; both steps get the
 * state from TaskManagerService.getTaskState. A tap runs gotoTask, which works out the same state
 * again. For STATE_GO it dispatches by task name to login, upload, immersive video, invite or
 * incentive-ad flows; for STATE_GET it commits the task and shows a success or failure dialog. The
 * adapter also answers the ad loading dialog's cancel, retry and close callbacks, and starts a
 * chain of rating dialogs after the milestone task's reward dialog closes.
 */
package com.daltedex.veeu.reward.task.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.account.FeedsLoginManager;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.base.widget.DalteDexVeeuDialog;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.network.bean.TaskFeedbackBean;
import com.daltedex.veeu.reward.TaskManagerService;
import com.daltedex.veeu.reward.task.view.widget.AdsLoadingDialog;
import com.daltedex.veeu.reward.task.view.widget.ILoadingFailedListener;
import com.daltedex.veeu.reward.watchVideo.RewardServiceImpl;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NumberUtil;
import com.daltedex.veeu.util.TLog;

import java.text.MessageFormat;
import java.util.List;

/**
 * Implements ILoadingFailedListener so the AdsLoadingDialog created in showIncentiveAds can report
 * cancel, retry and close back to this adapter. Every row uses the one layout and the one holder
 * class, ButtonViewHolder.
 */
public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> implements ILoadingFailedListener {
    private final String TAG = "TaskAdapter";
    /**
     * Static, so it is shared by every adapter instance. goToImmersive opens this item when it is
     * set and falls back to the feeds tab when it is null.
     */
    public static VeeuVideoItem veeuVideoItem;
    /**
     * Service that decides each task's state, commits tasks to the server and shows the reward
     * dialogs; this adapter keeps it in a field for its whole lifetime.
     */
    TaskManagerService taskManagerService = TaskManagerService.getService();
    public static final int ITEM_VIEW_TYPE_SUB_TASKS = 1;
    private Fragment fragment;
    /**
     * Read once from the fragment at construction. Android returns null here while the fragment is
     * not attached, and every dialog and intent in this adapter uses this field.
     */
    protected Activity activity;
    private List<BaseTaskBean> list;
    /**
     * Passed to getTaskState only for the "vip_milestone_01" task; every other task gets null in
     * its place.
     */
    private int todayWatchingPoint;

    /**
     * Keeps the list by reference rather than copying it, so later changes the caller makes to
     * that list show up on the next bind.
     */
    public TaskAdapter(Fragment fragment, List<BaseTaskBean> list, int todayWatchingPoint) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.list = list;
        this.todayWatchingPoint = todayWatchingPoint;
    }

    public List<BaseTaskBean> getList() {
        return list;
    }

    /**
     * Only swaps the reference. The adapter is not notified here, so rows change only after the
     * caller triggers a notify.
     */
    public void setList(List<BaseTaskBean> list) {
        this.list = list;
    }

    /**
     * Read again on the next bind and on the next tap; rows already on screen keep their button
     * state until they are rebound.
     */
    public void setTodayWatchingPoint(int todayWatchingPoint) {
        this.todayWatchingPoint = todayWatchingPoint;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.layout_task_item, parent, false);
        return new ButtonViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding is skipped for a null or empty list. This also keeps the modulo in setTaskState
        // from dividing by zero.
        if (list == null || list.size() <= 0) {
            return;
        }
        setTaskState(holder, position);
    }

    @SuppressLint("NewApi")
    private void setTaskState(ViewHolder holder, int position) {
        // The position wraps around the list size. With 5 tasks, position 7 binds task 7 % 5 = 2.
        BaseTaskBean task = list.get(position % list.size());
        holder.name.setText(String.valueOf(task.getDisplay_name()));
        int imgId = 0;

        if (taskManagerService.isHotTask(task)) {
            // A hot task shows a third of its points, using integer division. 100 points shows as
            // +33, and 2 points shows as +0.
            holder.reward.setText(String.valueOf("+" + NumberUtil.beautify(task.getReward_point() / 3)));
        } else {
            holder.reward.setText(String.valueOf("+" + NumberUtil.beautify(task.getReward_point())));
        }

        holder.description.setText(String.valueOf(task.getDescription()));
        // Styles the holder's own views before the shared flag below is set. In ButtonViewHolder
        // this becomes setStateBtn, which gets the state again with the same inputs.
        holder.setTaskState(task);
        // This local shadows the field on purpose. It stays null for every task except the
        // milestone, so getTaskState only considers today's watching points for that one task.
        Integer todayWatchingPoint = null;
        // check whether it is today watch milestone day task
        if ("vip_milestone_01".equals(task.getTask_name())) {
            todayWatchingPoint = this.todayWatchingPoint;
        }
        final TaskManagerService.TaskState taskState = taskManagerService.getTaskState(task, todayWatchingPoint);

        // The "get" flag is shown only in STATE_GET. Both other cases hide it explicitly, so a
        // recycled row does not keep a flag from its earlier task.
        switch (taskState) {
            case STATE_GO:
                holder.flag.setVisibility(View.GONE);
                break;
            case STATE_GET:
                holder.flag.setVisibility(View.VISIBLE);
                break;
            case STATE_FINISH:
                holder.flag.setVisibility(View.GONE);
                break;
        }

        // For tasks that are not hot, this value feeds a string switch, and Java throws
        // NullPointerException when it switches on a null string. So a non-hot task needs a
        // non-null type.
        final String task_type = task.getTask_type();

        if (taskManagerService.isHotTask(task)) {
            // A hot task always gets the hot icon, whatever its type.
            imgId = R.drawable.veeu_invite_friend_hot;
            // The hot and multiplier views are shown here and hidden for every other task, so a
            // recycled row does not keep them.
            holder.multiplier.setVisibility(View.VISIBLE);
            holder.hot.setVisibility(View.VISIBLE);
        } else {
            holder.multiplier.setVisibility(View.GONE);
            holder.hot.setVisibility(View.GONE);
            switch (task_type) {
                case "login":
                    imgId = R.drawable.veeu_task_icon_log_in;
                    break;
                case "share":
                    imgId = R.drawable.veeu_task_icon_share_post;
                    break;
                case "only_share":
                    imgId = R.drawable.veeu_task_icon_share_post;
                    break;
                case "invite_friend":
                    imgId = R.drawable.veeu_task_icon_invite;
                    break;
                case "watch_video":
                    imgId = R.drawable.veeu_task_icon_watch_video;
                    break;
                case "vip_milestone":
                    imgId = R.drawable.veeu_task_icon_watch_video;
                    break;
                case "watch_ad":
                    imgId = R.drawable.veeu_task_icon_watch_ad;
                    break;
                case "best_comment":
                    imgId = R.drawable.veeu_task_icon_best_comment;
                    break;
                case "vip_watch_video_ball":
                    imgId = R.drawable.icon_vip_upgrade;
                    break;
                // For any type not listed here, imgId stays 0, and that 0 is what gets passed to
                // setImageResource below.
                default:
                    break;
            }
        }

        // Set in both branches because rows are recycled. Only the "vip_watch_video_ball" type
        // hides the second divider line.
        if ("vip_watch_video_ball".equals(task_type)) {
            holder.line2.setVisibility(View.GONE);
        } else {
            holder.line2.setVisibility(View.VISIBLE);
        }

        holder.icon.setImageResource(imgId);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Checked before showing dialogs from the commit callbacks, which can return after the
     * fragment has lost its activity.
     */
    boolean isAlive() {
        return fragment != null && fragment.getActivity() != null;
    }

    /**
     * Reads an A/B test string whose default is "old_adsui". Any other value selects the new
     * style; a missing value falls back to the default and keeps the old style.
     */
    final boolean isNewSpinBetStyle() {
        return !"old_adsui".equals(BiuSdk.getBiuCallback().getABtestStringValue("veeu_adsui_fb_test", "old_adsui"));
    }

    /**
     * First step of the rating chain. "Yes" opens showPlayDialog and "no" opens
     * showFeedbackDialog. Every button press logs the button text and this dialog's message.
     */
    final void showRatingDialog(Context context) {
        CharSequence title = activity.getText(R.string.veeu_rating_title);
        CharSequence positiveButtonTxt = activity.getText(R.string.veeu_rating_yes);
        CharSequence negativeButtonTxt = activity.getText(R.string.veeu_rating_no);
        new DalteDexVeeuDialog.Builder(activity).setMessage(title)
                .setPositiveButton(positiveButtonTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The next dialog is shown before this one is dismissed, and the click is
                        // logged only after both steps.
                        showPlayDialog(context);
                        dialog.dismiss();
                        MonitorAssist.clickFeedbackButton(positiveButtonTxt.toString(), title.toString(),
                                System.currentTimeMillis());
                    }
                }).setNegativeButton(negativeButtonTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showFeedbackDialog(context);
                        dialog.dismiss();
                        MonitorAssist.clickFeedbackButton(negativeButtonTxt.toString(), title.toString(),
                                System.currentTimeMillis());
                    }
                }).enableTitle(false).enableCloseButton(true).show();
    }

    /**
     * A positive answer opens the feedback page and sets the RATING_DONE flag. A negative answer
     * only dismisses the dialog, so the flag is left as it was.
     */
    final void showFeedbackDialog(Context context) {
        CharSequence title = activity.getText(R.string.veeu_feed_back_title);
        CharSequence positiveButtonTxt = activity.getText(R.string.veeu_ok_sure);
        CharSequence negativeButtonTxt = activity.getText(R.string.veeu_no_thanks);
        new DalteDexVeeuDialog.Builder(activity).setMessage(title).setPositiveButton(positiveButtonTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VeeuIntentMaker.gotoFeedBack(context);
                dialog.dismiss();
                // Only the positive buttons of this dialog and of the play dialog write
                // RATING_DONE; the rating dialog itself never writes it.
                SPUtils.getIns().putBoolean("RATING_DONE", true);
                MonitorAssist.clickFeedbackButton(positiveButtonTxt.toString(), title.toString(),
                        System.currentTimeMillis());
            }
        }).setNegativeButton(negativeButtonTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MonitorAssist.clickFeedbackButton(negativeButtonTxt.toString(), title.toString(),
                        System.currentTimeMillis());
            }
        }).enableTitle(false).enableCloseButton(true).show();
    }

    /**
     * Same shape as the feedback dialog but with a star icon on top. Its positive answer goes to
     * the store page through VeeuIntentMaker.jumpGooglePlay and sets RATING_DONE.
     */
    final void showPlayDialog(Context context) {
        CharSequence title = activity.getText(R.string.veeu_rating_play_title);
        CharSequence positiveButtonTxt = activity.getText(R.string.veeu_ok_sure);
        CharSequence negativeButtonTxt = activity.getText(R.string.veeu_no_thanks);
        new DalteDexVeeuDialog.Builder(activity).setMessage(title).setTopIcon(R.drawable.veeu_icon_star).setPositiveButton(positiveButtonTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VeeuIntentMaker.jumpGooglePlay(null);
                dialog.dismiss();
                SPUtils.getIns().putBoolean("RATING_DONE", true);
                MonitorAssist.clickFeedbackButton(positiveButtonTxt.toString(), title.toString(),
                        System.currentTimeMillis());
            }
        }).setNegativeButton(negativeButtonTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MonitorAssist.clickFeedbackButton(negativeButtonTxt.toString(), title.toString(),
                        System.currentTimeMillis());
            }
        }).enableTopIcon(true).enableTitle(false).enableCloseButton(true).show();
    }


    /**
     * Does nothing when the user is already logged in, so tapping a logged-in user's login task
     * has no effect from here.
     */
    private void login() {
        if (!VeeuApiService.isLogIn()) {
            FeedsLoginManager.loginWithDialog(activity, VeeuConstant.LOGIN_WITH_DIALOG_FROM_TASK_LIST);
        }
    }

    /**
     * Opens the login dialog for a logged-out user. Otherwise it switches to the feeds tab, but
     * only when both the SDK callback and the activity are present.
     */
    private void gotoHome() {
        if (!VeeuApiService.isLogIn()) {
            FeedsLoginManager.loginWithDialog(activity, VeeuConstant.LOGIN_WITH_DIALOG_FROM_TASK_LIST);
        } else {
            if (BiuSdk.getBiuCallback() != null && activity != null) {
                BiuSdk.getBiuCallback().goFeedsTab(activity);
            }
        }
    }


    /**
     * Same flow as gotoHome, and it also logs "share_posts_click" to both trackers. The log
     * happens even when the callback or activity check skips the tab switch.
     */
    private void share() {
        if (!VeeuApiService.isLogIn()) {
            FeedsLoginManager.loginWithDialog(activity, VeeuConstant.LOGIN_WITH_DIALOG_FROM_TASK_LIST);
        } else {
            if (BiuSdk.getBiuCallback() != null && activity != null) {
                BiuSdk.getBiuCallback().goFeedsTab(activity);
            }
            MonitorAssist.logEventByAppsFlyer("share_posts_click");
            MonitorAssist.logEventByFB("share_posts_click");
        }

    }

    /**
     * Requires login, then opens the post/upload screen through VeeuIntentMaker.post.
     */
    private void upload() {
        if (!VeeuApiService.isLogIn()) {
            FeedsLoginManager.loginWithDialog(activity, VeeuConstant.LOGIN_WITH_DIALOG_FROM_TASK_LIST);
        } else {
            // goto upload page
            VeeuIntentMaker.post(activity);
        }

    }

    /**
     * Does not check login itself. Only the gotoHome fallback asks a logged-out user to log in.
     */
    private void goToImmersive() {
        // without a recommended task video, fall back to the feeds tab
        if (veeuVideoItem == null) {
            gotoHome();
        } else {
            VeeuIntentMaker.goFullScreenImmersion(activity, veeuVideoItem, VeeuConstant.FeedsType.RELATED_REWARD);
        }
    }

    /**
     * Opens the watch-income page with no login check.
     */
    private void gotoIncoming() {
        VeeuIntentMaker.gotoWatchIncome(activity);
    }


    /**
     * Requires login. The invite page opens first, and then "invite_friends_click" is logged to
     * both trackers.
     */
    private void openInvitePage() {
        if (!VeeuApiService.isLogIn()) {
            FeedsLoginManager.loginWithDialog(activity, VeeuConstant.LOGIN_WITH_DIALOG_FROM_TASK_LIST);
        } else {
            VeeuIntentMaker.launchInviteFriendWeb(activity);
            MonitorAssist.logEventByAppsFlyer("invite_friends_click");
            MonitorAssist.logEventByFB("invite_friends_click");
        }
    }

    /**
     * Created the first time showIncentiveAds runs and reused after that. It is null until then,
     * which is why onClosed checks for null.
     */
    private AdsLoadingDialog mLoadingDialog;

    @Override
    public void onCanceled() {
        cancelIncentiveAds();
    }

    @Override
    public void onRetry() {
        showIncentiveAds(null);
    }

    @Override
    public void onClosed() {
        if (mLoadingDialog != null) {
            mLoadingDialog.onBackPressed();
        }
    }

    /**
     * Claims a task after an incentive ad pays out. It mirrors the STATE_GET branch of gotoTask
     * but tolerates a null view, because onRetry passes none. On success the view is re-enabled
     * and a success dialog of the current A/B style is shown; on failure a fail dialog is shown.
     * Both happen only while isAlive holds.
     */
    private void commitTask(final TextView view, BaseTaskBean task) {
        final String task_name = task.getTask_name();
        taskManagerService.commitTask(activity, task_name, new TaskManagerService.TaskCommitWatcher() {
            @Override
            public void onSuccess(TaskFeedbackBean taskFeedbackBean) {
                MonitorAssist.rewardTask(task_name, "success", System.currentTimeMillis());
                // Runs when the success dialog closes. Only "vip_milestone_01" goes on to the
                // rating chain.
                TaskManagerService.OnCloseRewardSuccessDialog callback = () -> {
                    {
                        if (task_name.equals("vip_milestone_01")) {
                            showRatingDialog(activity);
                        }
                    }
                };
                if (isAlive()) {
                    if (view != null) {
                        view.setClickable(true);
                    }

                    if (isNewSpinBetStyle()) {
                        taskManagerService.showRewardSuccessDialog2(activity, task.getReward_point(), callback, true, false);
                    } else {
                        taskManagerService.showRewardSuccessDialog(activity, task.getReward_point(), callback, true, false);
                    }
                }
                // This reset runs even when the fragment is gone, because it sits outside the
                // isAlive check.
                if (task_name.equals("watch_video_02")) {
                    RewardServiceImpl.getRewardService().resetSchedule(task_name);
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {
                // The failure is logged as text. Status 500 with message "timeout" is logged as
                // "failure:status code : 500 reason : timeout".
                MonitorAssist.rewardTask(task_name, "failure:status code : " + statusCode + " reason : " + msg,
                        System.currentTimeMillis());
                if (isAlive()) {
                    if (view != null) {
                        view.setClickable(true);
                    }
                    taskManagerService.showRewardFailDialog(activity, activity.getString(R.string.veeu_get_coins_fail));
                }
            }
        }, true);
    }

    /**
     * Requires login. It shows the loading dialog, then asks AdFetchManager for the incentive ad.
     * onReward commits the "watch_ad_01" task, onSuccess hides the loading dialog, and onFailed
     * puts the dialog in its failed state, whose retry comes back through onRetry. The click is
     * logged once the request is made, whatever its outcome.
     */
    private void showIncentiveAds(final TextView view) {
        if (!VeeuApiService.isLogIn()) {
            FeedsLoginManager.loginWithDialog(activity, VeeuConstant.LOGIN_WITH_DIALOG_FROM_TASK_LIST);
        } else {

            // The adapter registers itself as the failure listener only once, when the dialog is
            // first created.
            if (mLoadingDialog == null) {
                mLoadingDialog = new AdsLoadingDialog(activity);
                mLoadingDialog.setOnLoadFailedListener(TaskAdapter.this);
            }
            mLoadingDialog.startLoading();

            AdFetchManager.showIncentiveAd(2844, new AdFetchManager.IIncentiveAdCallback() {
                @Override
                public void onReward() {
                    // commitTask reads the task's name straight away, so getTask must return a
                    // task for "watch_ad_01" when the reward arrives.
                    commitTask(view, taskManagerService.getTask("watch_ad_01"));
                }

                @Override
                public void onSuccess() {
                    mLoadingDialog.dismiss();
                }

                @Override
                public void onFailed() {
                    mLoadingDialog.loadingFailed();
                }

                @Override
                public void onDismiss() {

                }
            });

            MonitorAssist.logEventByAppsFlyer("watch_ad_click");
            MonitorAssist.logEventByFB("watch_ad_click");

        }
    }

    private void cancelIncentiveAds() {
        AdFetchManager.finishIncentiveAd(2844);
    }

    /**
     * Empty here; a subclass can override it to restyle the state button after setStateBtn has
     * applied the state.
     */
    protected void setWrapBtnState(TaskManagerService.TaskState taskState, TextView stateBtn) {

    }

    /**
     * A non-static inner class, so holders can reach the adapter's list, service and activity. It
     * looks up the common row views once, in its constructor, and leaves the button logic to
     * setTaskState.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        TextView name;
        TextView reward;
        TextView description;
        TextView flag;
        ImageView hot;
        TextView multiplier;
        View line2;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            this.icon = (ImageView) itemView.findViewById(R.id.task_icon);
            this.name = (TextView) itemView.findViewById(R.id.task_name);
            this.reward = (TextView) itemView.findViewById(R.id.task_per_value);
            this.description = (TextView) itemView.findViewById(R.id.task_description);
            this.flag = (TextView) itemView.findViewById(R.id.veeu_task_get_flag);
            this.hot = (ImageView) itemView.findViewById(R.id.task_hot);
            this.multiplier = (TextView) itemView.findViewById(R.id.task_multiplier);
            this.line2 = itemView.findViewById(R.id.line2);
        }

        /**
         * Called from the adapter's setTaskState on every bind to style the holder's own views for
         * the task.
         */
        abstract void setTaskState(BaseTaskBean task);
    }

    /**
     * Adds the state button, the expand arrow and the header container. Tapping the description or
     * the header folds the description; tapping the button runs gotoTask.
     */
    public class ButtonViewHolder extends ViewHolder {
        TextView stateBtn;
        ImageView arrow;
        RelativeLayout rlTopContainer;


        public ButtonViewHolder(View view) {
            super(view);
            stateBtn = (TextView) view.findViewById(R.id.task_state);
            arrow = (ImageView) view.findViewById(R.id.task_arrow);
            rlTopContainer = (RelativeLayout) view.findViewById(R.id.top_container);
            // The listeners are set once per holder, not on each bind. That is safe because
            // gotoTask reads the holder's current adapter position when the tap happens.
            stateBtn.setOnClickListener(v -> gotoTask(stateBtn));
            description.setOnClickListener(v -> {
                foldDescription(v);
            });
            rlTopContainer.setOnClickListener(v -> {
                foldDescription(v);
            });
        }

        /**
         * Toggles the description. The arrow turns from 180 to 0 degrees when collapsing and from
         * 0 to 180 when expanding, over 200 ms, and fillAfter keeps its final angle. An INVISIBLE
         * description matches neither branch and is left alone.
         */
        void foldDescription(View view) {
            int visibility = description.getVisibility();
            if (visibility == View.VISIBLE) {
                description.setVisibility(View.GONE);
                Animation rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setDuration(200);
                arrow.startAnimation(rotateAnimation);

            } else if (visibility == View.GONE) {
                description.setVisibility(View.VISIBLE);
                Animation rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setDuration(200);
                arrow.startAnimation(rotateAnimation);
            }
        }

        /**
         * Works out the tapped task and its state, tags the button for the click log, then runs
         * the GO action or the GET claim. A finished task only logs the click.
         */
        void gotoTask(TextView view) {
            int adapterPosition = getAdapterPosition();
            // getAdapterPosition is negative when the holder is no longer bound, and it can point
            // past the end if the list was swapped without a notify. Unlike binding, this lookup
            // does not wrap with a modulo.
            if (adapterPosition < 0 || adapterPosition >= list.size()) {
                TLog.w(TAG, "pos " + adapterPosition + " >= " + list.size());
                return;
            }
            BaseTaskBean task = list.get(adapterPosition);
            final String task_name = task.getTask_name();
            Integer todayWatchingPoint = null;
            // check whether it is today watch milestone day task
            if ("vip_milestone_01".equals(task.getTask_name())) {
                todayWatchingPoint = TaskAdapter.this.todayWatchingPoint;
            }
            final TaskManagerService.TaskState taskState = taskManagerService.getTaskState(task, todayWatchingPoint);
            if (task_name == null) {
                TLog.w(TAG, "task null");
                return;
            }
            // Builds a query-style tag from the name and the state's toString, for example
            // "task_button?task_name=watch_ad_01&current_status=" followed by the state text. The
            // click log at the end of this method sends it.
            stateBtn.setTag(String.format("task_button?task_name=%s&current_status=%s", task.getTask_name(), taskState.toString()));
            EventLog.RewardsData rewardsData = new EventLog.RewardsData();
            rewardsData.task_name = task.getTask_name();
            rewardsData.earned_coins = task.getReward_point();
            // STATE_FINISH falls to the default case, so a tap on a finished task only reaches the
            // click log below.
            switch (taskState) {
                case STATE_GO:
                    VeeuApplicationTracker.getIns().goToDoTask(rewardsData,
                            ContextUtil.getActivityFromView(view).getClass().getName(), System.currentTimeMillis());
                    // Dispatch is by the exact server task name, and several names share
                    // goToImmersive. An unknown name only logs a warning listing the names handled
                    // here.
                    switch (task_name) {
                        case "login_account_01":
                            login();
                            break;
                        case "upload_video_01":
                            upload();
                            break;
                        case "watch_video_ball_01":
                            goToImmersive();
                            break;
                        case "vip_reward_01":
                            goToImmersive();
                            break;
                        case "vip_milestone_01":
                            goToImmersive();
                            break;
                        case "watch_video_02":
                            goToImmersive();
                            break;
                        case "best_comment_01":
                            goToImmersive();
                            break;
                        case "share_divide_coin_01":
                            goToImmersive();
                            break;
                        case "share_video_04":
                            goToImmersive();
                            break;
                        case "invite_friend_01":
                            openInvitePage();
                            break;
                        case "invite_friends_01":
                            openInvitePage();
                            break;
                        case "watch_ad_01":
                            // The button is passed on so commitTask can re-enable it once the ad
                            // reward has been claimed.
                            showIncentiveAds(view);
                            break;
                        default:
                            TLog.w(TAG, "Click doesn't work ? Server task name : " + task_name + "   ,local task name :"
                                    + "{ login_account_01, upload_video_01, share_video_04, invite_friend_01, watch_ad_01"
                                    + ",  }(Current version : " + BiuSdk.getBiuCallback().getVersionName() + BiuSdk.getBiuCallback().getVersionCode() + ")"
                            );

                            break;
                    }
                    break;
                case STATE_GET:
                    // The button is disabled until the commit answers, so a second tap cannot
                    // claim the same reward while the request is pending.
                    view.setClickable(false);
                    VeeuApplicationTracker.getIns().getTaskRewards(rewardsData,
                            ContextUtil.getActivityFromView(view).getClass().getName(), System.currentTimeMillis());

                    switch (task_name) {
                        case "share_video_04":
                            MonitorAssist.logEventByAppsFlyer("share_posts_get");
                            MonitorAssist.logEventByFB("share_posts_get");
                            break;
                        case "watch_ad_01":
                            MonitorAssist.logEventByAppsFlyer("watch_ad_get");
                            MonitorAssist.logEventByFB("watch_ad_get");
                            break;
                    }
                    // The same success and failure handling as commitTask, except that here view
                    // is the tapped button and is never null.
                    taskManagerService.commitTask(activity, task_name, new TaskManagerService.TaskCommitWatcher() {
                        @Override
                        public void onSuccess(TaskFeedbackBean taskFeedbackBean) {
                            MonitorAssist.rewardTask(task_name, "success", System.currentTimeMillis());
                            TaskManagerService.OnCloseRewardSuccessDialog callback = () -> {
                                {
                                    if (task_name.equals("vip_milestone_01")) {
                                        showRatingDialog(activity);
                                    }
                                }
                            };
                            if (isAlive()) {
                                // The button is re-enabled only while the fragment is alive; if it
                                // is gone, the button is left disabled.
                                view.setClickable(true);
                                if (isNewSpinBetStyle()) {
                                    taskManagerService.showRewardSuccessDialog2(activity, task.getReward_point(), callback, true, false);
                                } else {
                                    taskManagerService.showRewardSuccessDialog(activity, task.getReward_point(), callback, true, false);
                                }
                            }
                            if (task_name.equals("watch_video_02")) {
                                RewardServiceImpl.getRewardService().resetSchedule(task_name);
                            }
                        }

                        @Override
                        public void onFail(int statusCode, String msg) {
                            MonitorAssist.rewardTask(task_name, "failure:status code : " + statusCode + " reason : " + msg,
                                    System.currentTimeMillis());
                            if (isAlive()) {
                                view.setClickable(true);
                                taskManagerService.showRewardFailDialog(activity, activity.getString(R.string.veeu_get_coins_fail));
                            }
                        }
                    }, true);
                    break;
                default:
                    break;

            }
            // Runs for every tap that gets past the two guards above, including taps on finished
            // tasks.
            MonitorAssist.clickEvent(ContextUtil.getActivityFromView(stateBtn), stateBtn.getTag(),
                    System.currentTimeMillis());
        }


        /**
         * Builds the progress text "done/limit". stash adds one when the task is not complete and
         * the service reports its completion as held in the description. With completed 2, stash 1
         * and limit 5, the text is "3/5".
         */
        private void setStateBtn(BaseTaskBean task) {
            // task in description not deal with complete task calculate.
            int stash = (!task.isComplete() && taskManagerService.isCompleteStashInDescription(task.getTask_name())) ? 1 : 0;
            final int complete = task.getCompleted_count();
            final int upperLimit = task.getUpper_limit_count();

            TLog.d(TAG, " #####remain task : " + task.getTask_name() + " complete : " + complete + " remain : " + stash);
            // MessageFormat formats integer arguments with the locale's number format. A limit of
            // 1000 shows as "1,000" in locales that group digits with commas.
            String btnTxt = MessageFormat.format("{0}/{1}", stash + complete, upperLimit);
            TLog.d(TAG, "    ###### " + task.getTask_name() + "  " + btnTxt);
            Integer todayWatchingPoint = null;
            // check whether it is today watch milestone day task
            if ("vip_milestone_01".equals(task.getTask_name())) {
                todayWatchingPoint = TaskAdapter.this.todayWatchingPoint;
            }
            final TaskManagerService.TaskState taskState = taskManagerService.getTaskState(task, todayWatchingPoint);
            switch (taskState) {
                case STATE_GO:
                    stateBtn.setClickable(true);
                    // Infinite tasks show the "go" text instead of a count, since they have no
                    // limit worth showing.
                    if (task.isInfinite()) {
                        stateBtn.setText(R.string.task_go);
                    } else {
                        stateBtn.setText(btnTxt);
                    }

                    stateBtn.setTextColor(activity.getResources().getColor(R.color.veeu_white));
                    stateBtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.task_go_bg));
                    break;

                case STATE_GET:
                    stateBtn.setClickable(true);
                    stateBtn.setText(R.string.task_get);
                    stateBtn.setTextColor(activity.getResources().getColor(R.color.veeu_white));
                    stateBtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.task_get_bg));

                    // request the reward dialog ad of the current style
                    if (isNewSpinBetStyle()) {
                        // An ad is requested only when hasCachedAd returns true for the id. The
                        // id, 3034 or 3033, follows the same A/B test value that picks which
                        // success dialog a commit shows.
                        if (AdFetchManager.hasCachedAd(3034)) {
                            AdFetchManager.requestAd(3034);
                        }
                    } else {
                        if (AdFetchManager.hasCachedAd(3033)) {
                            AdFetchManager.requestAd(3033);
                        }
                    }

                    break;

                case STATE_FINISH:
                    // Finished tasks get a button that cannot be clicked and the "completed"
                    // colours.
                    stateBtn.setClickable(false);
                    stateBtn.setText(R.string.task_finish);
                    stateBtn.setTextColor(activity.getResources().getColor(R.color.veeu_task_complete));
                    stateBtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.task_go_completed));
                    break;
            }
            // Runs after every state, so an override sees the button already styled.
            setWrapBtnState(taskState, stateBtn);
        }

        @SuppressLint("NewApi")
        @Override
        void setTaskState(BaseTaskBean task) {
            // Delegates to setStateBtn, which works out the state from the task again rather than
            // taking the one found during binding.
            setStateBtn(task);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE_SUB_TASKS;
    }
}

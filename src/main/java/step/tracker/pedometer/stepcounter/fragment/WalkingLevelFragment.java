/*
 * Shows a walking level screen built from one achievement bean. The bean reaches the fragment
 * through newInstance, both directly and in the arguments. Once the view exists, the fragment
 * gives the level view the level list built from the bean and the bean itself. It then starts the
 * view's cloud animation a second later. That delayed start goes through a handler the fragment
 * owns, whose pending work is dropped, and the view released, in onDestroy.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.base.BBaseFragment;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.LocalAchievementBean;
import step.tracker.pedometer.stepcounter.utils.WalkingLevelHelper;
import step.tracker.pedometer.stepcounter.widget.view.WalkingLevelView;

public class WalkingLevelFragment extends BBaseFragment {
    /**
     * Keeps the delayed animation start on a queue the fragment controls, so onDestroy can cancel
     * it.
     */
    private Handler  handler        = new Handler();
    private LocalAchievementBean achievementBean;
    private WalkingLevelView  walkingLevelView;
    private static final String KEY_ACHIEVEMENT_BEAN = "achievement_bean";

    /**
     * The bean is handed to the instance directly and also kept among the fragment arguments, so
     * an instance the system recreates reads it back from there.
     */
    public static WalkingLevelFragment newInstance(LocalAchievementBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ACHIEVEMENT_BEAN, bean);
        WalkingLevelFragment walkingLevelFragment = new WalkingLevelFragment();
        walkingLevelFragment.setArguments(bundle);
        walkingLevelFragment.setAchievementBean(bean);
        return walkingLevelFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_walking_level, container, false);
    }

    @Override
    public void onViewCreated(final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        walkingLevelView = (WalkingLevelView) rootView.findViewById(R.id.walking_level_view);
        // Level data and the bean both come from achievementBean: a recreated instance takes it
        // from its arguments.
        if (achievementBean == null) {
            // newInstance stores the bean under this key, so instances made through it can recover
            // the bean after recreation.
            achievementBean = (LocalAchievementBean) getArguments().getSerializable(KEY_ACHIEVEMENT_BEAN);
        }
        walkingLevelView.setData(WalkingLevelHelper.buildLevelTypes(achievementBean));
        walkingLevelView.setLocalAchievementBean(achievementBean);
        // The cloud animation starts 1000 ms after the view is set up.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                walkingLevelView.startCloudAnimation();
            }
        }, 1000);
    }

    /**
     * newInstance calls this, and a bean set here before onViewCreated wins over the one in the
     * arguments.
     */
    public void setAchievementBean(LocalAchievementBean achievementBean) {
        this.achievementBean = achievementBean;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so the delayed animation cannot
        // fire on a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        // walkingLevelView is only assigned in onViewCreated, which may never have run.
        if (walkingLevelView != null) {
            walkingLevelView.release();
        }
    }
}

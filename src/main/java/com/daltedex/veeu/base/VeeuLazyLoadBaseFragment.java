/*
 * Turns the separate fragment signals (the user-visible hint, hidden state, resume and pause, and
 * activity creation) into one visible or invisible state per fragment. Subclasses then get
 * onFragmentFirstVisible once per view and paired onFragmentResume and onFragmentPause calls.
 * Every signal goes through dispatchUserVisibleHint. It ignores repeats, refuses to show a child
 * while its parent of this class is invisible, and passes each change down to the child fragments
 * of this class that are shown. Each visible stretch is timed with a StopWatch and reported to
 * PageTracker under getPageTag().
 */
package com.daltedex.veeu.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.tracker.StopWatch;
import com.daltedex.veeu.usage.PageTracker;
import com.daltedex.veeu.util.TLog;

import java.util.List;

public abstract class VeeuLazyLoadBaseFragment extends Fragment {
  private final static String TAG = "VeeuLazyLoadBaseFragment";
  private StopWatch stopWatch;

  /**
   * Kept across view recreation: onCreateView inflates only while this is null, so a recreated
   * view reuses the same tree.
   */
  protected View rootView = null;
  // 是否尚未首次对用户可见
  private boolean mIsFirstVisible = true;
  //是否已经创建了View
  private boolean isViewCreated = false;
  // 当前Fragment的Visible状态
  private boolean currentVisibleState = false;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    stopWatch = new StopWatch();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // After onDestroyView the same root view is handed back, and initView runs on it again.
    if (rootView == null) {
      rootView = inflater.inflate(getLayoutRes(), container, false);
    }
    // onDestroyView nulls the stopwatch, so a recreated view needs a fresh one here.
    if (stopWatch == null) {
      stopWatch = new StopWatch();
    }

    initView(rootView);
    return rootView;
  }


  protected abstract int getLayoutRes();

  protected abstract void initView(View rootView);

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    //fragment 可见性变化时会回调这个方法，而且会优先于onViewCreated执行，所以这里有个isViewCreated控制
    if (isViewCreated) {
      if (isVisibleToUser && !currentVisibleState) {
        dispatchUserVisibleHint(true);
      } else if (!isVisibleToUser && currentVisibleState) {
        dispatchUserVisibleHint(false);
      }
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    //这里是View创建完毕的回调标志
    isViewCreated = true;
    // This is the first visible dispatch, only for a fragment that is both shown and hinted
    // visible. Hidden or unhinted fragments wait for onHiddenChanged or setUserVisibleHint.
    if (!isHidden() && getUserVisibleHint()) {
      dispatchUserVisibleHint(true);
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    TLog.e(TAG, "  onHiddenChanged dispatchChildVisibleState  hidden " + hidden);
    if (hidden) {
      dispatchUserVisibleHint(false);
    } else {
      dispatchUserVisibleHint(true);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The first show is left to onActivityCreated or setUserVisibleHint. After the first show, a
    // resume (for example, returning from another activity) shows again a fragment that is still
    // shown and hinted.
    if (!mIsFirstVisible) {
      //不是第一次初始化
      //对用户可见时
      if (!isHidden() && !currentVisibleState && getUserVisibleHint()) {
        dispatchUserVisibleHint(true);
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (currentVisibleState && getUserVisibleHint()) {
      dispatchUserVisibleHint(false);
    }
  }

  /**
   * 统一处理所有情况下Fragment的可见状态
   */
  private void dispatchUserVisibleHint(boolean isVisible) {
    //当前Fragment是child时，不处理，由父容器分发
    if (isVisible && isParentInvisible()) return;
    //此处是对子Fragment不可见的优化
    if (currentVisibleState == isVisible) {
      //fragment重复setUserVisibleHint(!getUserVisibleHint)不触发
      return;
    }
    // The state is set before the callbacks so that children, checking isParentInvisible during
    // dispatchChildVisibleState, already see this parent as visible.
    currentVisibleState = isVisible;

    if (isVisible) {
      // Runs before the first onFragmentResume. onDestroyView resets the flag, so it fires again
      // for each new view.
      if (mIsFirstVisible) {
        mIsFirstVisible = false;
        onFragmentFirstVisible();
      }
      onFragmentResume();
      dispatchChildVisibleState(true);
    } else {
      // Children are paused before this fragment, mirroring the show order.
      dispatchChildVisibleState(false);
      onFragmentPause();
    }
  }


  /**
   * 若父Fragment不可见，则子Fragment不可见
   */
  private boolean isParentInvisible() {
    Fragment fragment = getParentFragment();
    // Only a parent of this class is consulted; a plain Fragment parent or no parent counts as
    // visible.
    if (fragment instanceof VeeuLazyLoadBaseFragment) {
      VeeuLazyLoadBaseFragment parentFragment = (VeeuLazyLoadBaseFragment) fragment;
      return !parentFragment.isSupportVisible();
    }
    return false;
  }

  /**
   * support fragment visible?
   *
   * @return true fragment visible |  false  invisible
   */
  private boolean isSupportVisible() {
    return currentVisibleState;
  }

  /**
   * 将可见状态分发给可见的子Fragment
   */
  private void dispatchChildVisibleState(boolean isVisible) {
    FragmentManager childFragmentManager = getChildFragmentManager();
    List<Fragment> childFragments = childFragmentManager.getFragments();
    if (!childFragments.isEmpty()) {
      for (Fragment child : childFragments) {
        // Hidden or unhinted children are skipped and stay invisible until their own signal
        // arrives.
        if (child instanceof VeeuLazyLoadBaseFragment && !child.isHidden() && child.getUserVisibleHint()) {
          ((VeeuLazyLoadBaseFragment) child).dispatchUserVisibleHint(isVisible);
        }
      }
    }
  }

  /**
   * 首次对用户可见时调用，用于数据初始化
   */
  public void onFragmentFirstVisible() {
    TLog.e(TAG, "  对用户第一次可见");
  }

  public void onFragmentResume() {

    Log.d("Trace", this.getClass().getSimpleName() + ".onFragmentVisible");
    // Reset before start, so each visible stretch is timed from zero.
    if (stopWatch != null) {
      stopWatch.reset();
      stopWatch.start();
    }
    PageTracker.onPageStart(getPageTag(), this);
  }

  public void onFragmentPause() {
    long currentPageStayTime = 0L;
    // A stopwatch that was never started, or is null, reports a stay time of 0.
    if (stopWatch != null && stopWatch.isStarted()) {
      stopWatch.stop();
      currentPageStayTime = stopWatch.getTime();
    }
    PageTracker.onPageEnd(getPageTag(), this, currentPageStayTime);
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    isViewCreated = false;
    mIsFirstVisible = true;
    if (stopWatch != null) {
      stopWatch = null;
    }
  }

  /**
   * The key under which PageTracker records page start and end.
   */
  protected abstract String getPageTag();

}

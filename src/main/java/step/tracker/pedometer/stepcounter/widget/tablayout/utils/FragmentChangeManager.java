/*
 * Puts every given fragment into one container and shows only the one at the current tab, hiding
 * the rest. The constructor adds each fragment hidden and then selects position 0. setCurrentTab
 * walks the whole list and commits one show or hide transaction per fragment. It then stores the
 * position that getCurrentTab and getCurrentFragment read back.
 */
package step.tracker.pedometer.stepcounter.widget.tablayout.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * FragmentChangeManager 扩展类，动态切换管理Fragment
 */
public class FragmentChangeManager {

    private FragmentManager fragmentManager;

    /**
     * Fragment容器布局ID
     */
    private int containerId;
    /**
     * 需要被管理Fragment
     */
    private ArrayList<Fragment> fragments;

    /**
     * 当前所在的 Tab
     */
    private int currentTab;

    public FragmentChangeManager(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;

        initFragments();
    }

    private void initFragments() {

        for (Fragment fragment : fragments) {
            // Adding and hiding happen in the same transaction, so no fragment is visible before
            // setCurrentTab picks one.
            fragmentManager.beginTransaction().add(containerId, fragment).hide(fragment).commit();
        }
        //默认显示第一页
        setCurrentTab(0);
    }


    public void setCurrentTab(int position) {
        // The position is not range-checked: a value outside the list hides every fragment and is
        // still stored as currentTab.
        for (int i = 0; i < fragments.size(); i++) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment fragment = fragments.get(i);
            if (i == position) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        currentTab = position;
    }

    /**
     * 获取当前所在的Tab位置
     */
    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * 获取当前所在的Tab
     */
    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }


}

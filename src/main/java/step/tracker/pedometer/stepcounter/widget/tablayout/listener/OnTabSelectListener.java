package step.tracker.pedometer.stepcounter.widget.tablayout.listener;

/**
 * Callbacks receive the index of the tab's entry in the list the tab layout was built from.
 */
public interface OnTabSelectListener {
    /**
     * TabLayout Tab选中事件回调
     *
     * @param position Tab 实体类所在List的下标
     */
    void onTabSelect(int position);

    /**
     * TabLayout Tab重复点击事件回调
     */
    void onTabReselect(int position);
}

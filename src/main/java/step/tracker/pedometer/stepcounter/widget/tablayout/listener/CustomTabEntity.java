/*
 * Describes one tab: its title text and the drawable resource IDs for its selected and unselected
 * icons.
 */
package step.tracker.pedometer.stepcounter.widget.tablayout.listener;

import android.support.annotation.DrawableRes;

/**
 * CustomTabEntity 自定义Tab的实体，可继承实现
 */
public interface CustomTabEntity {
    public String getTabTitle();

    @DrawableRes
    public int getTabSelectedIcon();

    @DrawableRes
    public int getTabUnselectedIcon();
}

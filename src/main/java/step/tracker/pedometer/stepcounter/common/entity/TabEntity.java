/*
 * Plain tab descriptor that returns a title and a pair of icon values through the CustomTabEntity
 * getters, which read the public fields directly.
 */
package step.tracker.pedometer.stepcounter.common.entity;

import step.tracker.pedometer.stepcounter.widget.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {

    public String title;
    public int selectedIcon;
    public int unselectedIcon;

    public TabEntity(String title) {
        // A title-only tab stores -1 for both icon values.
        this(title, -1, -1);
    }

    public TabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}

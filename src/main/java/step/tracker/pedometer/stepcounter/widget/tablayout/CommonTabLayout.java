/*
 * Builds a horizontal strip of tab views from a list of entries and restyles them whenever the
 * current index changes. setTabData copies the entries and rebuilds every tab, and createTab lays
 * out an icon slot and a title and wires the click. updateTabStyles walks the tabs in the same
 * order as tabEntities to set each title's weight and colour and each icon's picture. currentTab
 * is the only shared state: clicks and setCurrentTab write it, then restyle.
 */
package step.tracker.pedometer.stepcounter.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import step.tracker.pedometer.stepcounter.widget.tablayout.listener.CustomTabEntity;
import step.tracker.pedometer.stepcounter.widget.tablayout.listener.OnTabSelectListener;

/**
 * A row of equal-width tabs, each an optional icon beside its title; the current tab's title is
 * bold and opaque, the others dimmed. Tapping a tab selects it and tells the listener.
 */
public class CommonTabLayout extends FrameLayout {
    /**
     * An entry whose unselected icon equals this gets no icon slot, so its tab holds only the
     * title.
     */
    private static final int NO_ICON = -1;

    private final LinearLayout tabsContainer;
    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private OnTabSelectListener listener;
    /**
     * Indexes both tabEntities and the tab children, which keep the same length and order; it
     * starts at 0.
     */
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> entities) {
        tabEntities.clear();
        if (entities != null) {
            tabEntities.addAll(entities);
        }
        tabsContainer.removeAllViews();
        for (int i = 0; i < tabEntities.size(); i++) {
            // Width 0 with weight 1 splits the strip evenly, whatever the lengths of the titles.
            tabsContainer.addView(createTab(i, tabEntities.get(i)),
                    new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // An index left over from a longer list falls back to the first tab; with an empty list it
        // also becomes 0, and there are no tabs to style.
        if (currentTab >= tabEntities.size()) {
            currentTab = 0;
        }
        updateTabStyles();
    }

    private View createTab(final int position, CustomTabEntity entity) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.HORIZONTAL);
        tab.setGravity(Gravity.CENTER);
        // The icon view is added empty and updateTabStyles sets its picture, which is why
        // setTabData ends with that call.
        if (entity.getTabUnselectedIcon() != NO_ICON) {
            ImageView icon = new ImageView(getContext());
            // 18 dp in pixels, with a third of it as the gap before the title: 54 px and an 18 px
            // gap at density 3.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = size / 3;
            tab.addView(icon, lp);
        }
        TextView title = new TextView(getContext());
        title.setText(entity.getTabTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setSingleLine(true);
        tab.addView(title);
        tab.setOnClickListener(v -> {
            // A tap on another tab moves the selection before onTabSelect runs, so the listener
            // already sees the new getCurrentTab. A tap on the current tab only reports a
            // reselect.
            if (currentTab != position) {
                setCurrentTab(position);
                if (listener != null) {
                    listener.onTabSelect(position);
                }
            } else if (listener != null) {
                listener.onTabReselect(position);
            }
        });
        return tab;
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) tabsContainer.getChildAt(i);
            CustomTabEntity entity = tabEntities.get(i);
            boolean selected = i == currentTab;
            for (int c = 0; c < tab.getChildCount(); c++) {
                View child = tab.getChildAt(c);
                // Children are matched by type, because a tab without an icon holds only its
                // title.
                if (child instanceof TextView) {
                    TextView title = (TextView) child;
                    title.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
                    title.setTextColor(selected ? Color.BLACK : Color.GRAY);
                } else if (child instanceof ImageView) {
                    ((ImageView) child).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
                }
            }
        }
    }

    public void setCurrentTab(int currentTab) {
        // Restyles without telling the listener, so calling this from code never fires
        // onTabSelect.
        this.currentTab = currentTab;
        updateTabStyles();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}

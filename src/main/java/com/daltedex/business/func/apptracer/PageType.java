package com.daltedex.business.func.apptracer;

import android.content.res.Resources;

import com.daltedex.business.R;
import com.daltedex.business.bbase;

import java.util.Arrays;
import java.util.HashSet;

public enum PageType {

    /**
     * Activity page
     */
    activity,
    secondary_page,
    /**
     * Fragment
     */
    fragment,
    others,
    /**
     * Hades activity
     */
    hades {
        @Override
        boolean match(String pageName) {
            // Matches pages named in the filter_page and hades_activity_list resources.
            return mHadesPageList != null && mHadesPageList.contains(pageName);
        }
    },
    /**
     * Pages open count
     */
    count,
    /**
     * App session duration, duration_collect
     */
    all_duration,
    btn,
    play;
    /**
     * Pages treated as hades pages
     */
    private static HashSet<String> mHadesPageList = new HashSet<>();

    static {
        // A missing resource array is skipped, so the set may be partly or fully empty.
        try {
            mHadesPageList.addAll(Arrays.asList(bbase.getApplication().getResources().getStringArray(R.array.filter_page)));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        try {
            mHadesPageList.addAll(Arrays.asList(bbase.getApplication().getResources().getStringArray(R.array.hades_activity_list)));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Determine page type
     *
     * @param pageName page
     * @return page type
     */
    public static String getPageType(String pageName, PageType defaultPageType) {

        // determined from Map
        PageType pageType = ((AppTracerImpl) bbase.tracer()).getPageTypes().get(pageName);
        if (pageType != null) {
            return pageType.name();
        }

        // determined from sets
        PageType[] types = values();
        // Goes through the constants in declaration order, and only hades overrides match.
        for (PageType type : types) {
            if (type.match(pageName)) {
                return type.name();
            }
        }

        // Returns the name string and not the enum, so callers compare with name().
        return defaultPageType.name();
    }

    /**
     * Determine page type
     *
     * @param pageName page
     * @return T or F
     */
    boolean match(String pageName) {
        return false;
    }

}

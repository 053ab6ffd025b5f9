/*
 * Groups int and string constant sets, each inside an annotation type that serves as a namespace:
 * user and course gender, load state, sync status, home tabs, content tabs, premium level and sort
 * order.
 */
package step.tracker.pedometer.stepcounter.workout.common;

public interface SMCommonDefine {

    @interface UserGender {
        int UNKNOWN = 0;
        int MALE = 1;
        /**
         * FEMALE_LEGACY and FEMALE share the value 2, so a stored 2 cannot tell them apart.
         */
        @Deprecated
        int FEMALE_LEGACY = 2;
        int FEMALE = 2;
    }

    @interface CourseGender {
        String GENERAL = "general";
        String FEMALE = "female";
        String MALE = "male";
    }

    @interface LoadState {
        int IDLE = 0;
        int LOADING = 1;
        int LOADED = 2;
    }

    @interface RecordSyncStatus {
        int NOT_SYNCED = 0;
        int SYNCED = 1;
    }

    @interface HomeTab {
        /**
         * Tab indices run from 0 to 3; TAB_HOME equals TAB_DEFAULT and TAB_FOURTH equals TAB_LAST.
         */
        int TAB_HOME = 0,
                TAB_DEFAULT = 0,
                TAB_SECOND = 1,
                TAB_THIRD = 2,
                TAB_FOURTH = 3,
                TAB_LAST = 3;
    }

    @interface BiuContentType {
        String TAB_HOT = "tab_hot";
        String TAB_DISCOVER = "tab_dicover";
        String BANNER = "banner";
    }

    /**
     * Levels rise from none (0) through basic to full (2).
     */
    @interface PremiumType {
        int PREMIUM_NONE = 0;
        int PREMIUM_BASIC = 1;
        int PREMIUM_FULL = 2;
    }

    @interface SortOption {
        int SORT_DEFAULT = 0;
        int SORT_NEWEST = 1;
        int SORT_POPULAR = 2;
    }

}

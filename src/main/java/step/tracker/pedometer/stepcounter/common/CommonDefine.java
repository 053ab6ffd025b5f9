/*
 * Holds string constants, grouped inside annotation types, for SQL sort order and for home tab
 * keys.
 */
package step.tracker.pedometer.stepcounter.common;

public class CommonDefine {

    /*sql order*/
    public @interface SqlOrderBy {
        String defaultOrder = "";
        /**
         * These are lowercase SQL sort keywords, which SQL accepts the same as upper case.
         */
        String descending = "desc";
        String ascending = "asc";
    }

    /*home tab*/
    public @interface HomeTab {
        String trendsTab = "trends";
        String rankingTab = "ranking";
        String mainTab = "main";
        String discoverTab = "discover";
        String meTab = "me";
    }


}

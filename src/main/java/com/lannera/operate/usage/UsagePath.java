/*
 * Event type names passed to IUsage.recordEvent for recommendation fetch results, missing
 * displays, shows and clicks.
 */
package com.lannera.operate.usage;

public class UsagePath {
    public static final String FETCH_SUCCESS = "iao_recommend_fetch_success";
    public static final String FETCH_ERROR = "iao_recommend_fetch_error";

    public static final String NO_DISPLAY = "iao_recommend_no_display";

    public static final String SHOW = "iao_recommend_show";
    public static final String CLICK = "iao_recommend_click";
}

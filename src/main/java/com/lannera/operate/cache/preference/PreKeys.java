/*
 * Holds the preference file name and the keys that the recommendation fetch loop reads and writes.
 */
package com.lannera.operate.cache.preference;

public class PreKeys {

    //保存配置的文件名称
    static final String SETTINGS_FILE_NAME = "iao_sp_settings";

    //上次请求推荐的时间戳
    public static final String LAST_FETCH_RECOMMEND_TIME_KEY = "last_fetch_recommend_time";

    //请求推荐接口需要的时间间隔
    public static final String FETCH_RECOMMEND_INTERVAL_KEY = "fetch_recommend_inteval";

    //推荐数据
    public static final String RECOMMEND_DATA_KEY = "recommend_data";

}

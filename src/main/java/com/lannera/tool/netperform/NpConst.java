package com.lannera.tool.netperform;

/**
 * 常量
 */
class NpConst {
    /**
     * <p><b>NetworkPerformance</b> 模块 tag
     */
    public static final String PREFIX = "netperf-";

    /**
     * 业务：http 数据请求 耗时，以及http 请求队列的耗时
     **/
    public static final String BIZ_REQUEST_PERFORMANCE = "biz_request_performance";
}

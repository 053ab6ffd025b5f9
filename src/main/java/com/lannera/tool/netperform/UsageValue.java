/*
 * Plain holder for one request's measurements. Codes and sizes start at -1 so that unset values
 * stand apart from real zeros.
 */
package com.lannera.tool.netperform;

import com.lannera.tool.netperform.util.NpNetworkType;

import java.util.Map;

class UsageValue {
    String url;

    long startTime;
    long duration;

    int statusCode = -1;
    int serverCode = -1;
    NpNetworkType netType;

    String message;

    long bytes = -1;
    long contentLength = -1;
    Map<String, Object> extras;
}

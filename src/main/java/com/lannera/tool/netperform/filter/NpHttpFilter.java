/*
 * Decides which request URLs are tracked and how a response body becomes an NpServerResult.
 */
package com.lannera.tool.netperform.filter;

import com.lannera.tool.netperform.bean.NpServerResult;

import okhttp3.HttpUrl;

public interface NpHttpFilter {

    boolean accepts(HttpUrl url);

    NpServerResult parseResult(HttpUrl url, String bodyContent);
}

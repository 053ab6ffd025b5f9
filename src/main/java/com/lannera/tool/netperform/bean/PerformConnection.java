/*
 * Holds one OkHttp request/response pair and reads the response body as UTF-8 text without
 * draining the live stream, so the body can still be consumed elsewhere.
 */
package com.lannera.tool.netperform.bean;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class PerformConnection {
    Request request;
    Response response;
    private static final Charset utf8Charset = Charset.forName("UTF-8");

    public PerformConnection() {
    }

    public Request getRequest() {
        return request;
    }

    /**
     * Any exception while reading is printed and turned into an empty string, so callers only ever
     * see "" on failure.
     */
    public String getBodyText() {
        try {
            return readBody(response);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    private String readBody(Response response) throws IOException {
        if (response == null) {
            return "";
        }

        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return "";
        }
        BufferedSource source = responseBody.source();
        // Requesting Long.MAX_VALUE bytes makes the source buffer the whole body before the copy
        // is taken.
        source.request(Long.MAX_VALUE);
        // Reading from a clone leaves the original buffer's bytes in place for the real reader of
        // the response.
        Buffer buffer = source.buffer().clone();

        String body = buffer.readString(utf8Charset);
        return body;
    }

    public long getContentLength() {
        // Gives 0 when there is no response or no body; OkHttp's contentLength may itself be -1
        // when the length is unknown.
        return response != null && response.body() != null ? response.body().contentLength() : 0;
    }

}

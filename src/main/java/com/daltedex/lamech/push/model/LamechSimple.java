/*
 * Two unparsed strings from JSON. Either is null when its key is missing, and nothing here checks
 * that from comes before to.
 */
package com.daltedex.lamech.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * One validity window, "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd HH:mm:ss".
 */
public class LamechSimple {
    @SerializedName("from")
    private String from;

    @SerializedName("to")
    private String to;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}

/*
 * Request body for user extras: a push token, an optional position and a time zone.
 */
package com.daltedex.veeu.network.bean;

/** Body of POST me/extra: push token, place and time zone. */
public class LocationInfo {
    private String push_token;
    /**
     * Boxed so it can be null; Gson leaves null fields out when writing by default, so those keys
     * are absent.
     */
    private Double latitude;
    private Double longitude;
    private String timezone;

    public LocationInfo(String push_token, Double latitude, Double longitude, String timezone) {
        this.push_token = push_token;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timezone = timezone;
    }

    /**
     * For callers with no position: latitude and longitude stay null and are left out of the body.
     */
    public LocationInfo(String push_token, String timezone) {
        this(push_token, null, null, timezone);
    }
}

/*
 * Holds the one value a short-link reply carries; getShort_url returns null when the reply lacks
 * it.
 */
package com.daltedex.veeu.share;

/** Server JSON bean (Gson maps the snake_case fields). */
public class ShortUrlResponse {
    private String short_url;

    public String getShort_url() {
        return short_url;
    }

}

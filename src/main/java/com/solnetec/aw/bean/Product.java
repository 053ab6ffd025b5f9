/*
 * Gson maps the keys error_code, apps, name and link onto these fields; a key missing from the
 * response leaves its field null.
 */
package com.solnetec.aw.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The app wall's answer: the apps it offers.
 */
public class Product {
    @SerializedName("error_code")
    public String errorCode;
    @SerializedName("apps")
    public List<App> apps;

    public static class App {
        @SerializedName("name")
        public String name;
        @SerializedName("link")
        public String link;
    }
}

/*
 * Gson model of an event's audience: nineteen independent dimensions, each keyed by its JSON name
 * and null when that key is absent. Plain dimensions carry included and excluded lists. The
 * version-like ones (app version, sdk version, device version, rom version, version name and
 * client version) are ComparableDimension and can also carry range bounds. Nothing here checks
 * whether a device matches; the getters only expose what the JSON held.
 */
package com.daltedex.lamech.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * Which devices and apps an event is meant for; a null dimension matches all.
 */
public class LamechTarget {
    /**
     * app_name and app_version are separate dimensions, so an event can restrict one without the
     * other.
     */
    @SerializedName("app_name") private Dimension appName;
    /**
     * Declared as ComparableDimension so that min and max keys in the JSON are kept. Gson would
     * drop those keys for a plain Dimension field.
     */
    @SerializedName("app_version") private ComparableDimension appVersion;
    @SerializedName("package_name") private Dimension packageName;
    @SerializedName("device_info") private Dimension deviceInfo;
    @SerializedName("model") private Dimension model;
    @SerializedName("language") private Dimension language;
    @SerializedName("manufacturer") private Dimension manufacturer;
    @SerializedName("rom_info") private Dimension romInfo;
    @SerializedName("region") private Dimension region;
    @SerializedName("sdk_version") private ComparableDimension sdkVersion;
    @SerializedName("device_vendor") private Dimension deviceVendor;
    @SerializedName("device_series") private Dimension deviceSeries;
    @SerializedName("device_version") private ComparableDimension deviceVersion;
    @SerializedName("rom_vendor") private Dimension romVendor;
    @SerializedName("rom_series") private Dimension romSeries;
    @SerializedName("rom_version") private ComparableDimension romVersion;
    /**
     * flag is a plain Dimension, so it takes only included and excluded lists.
     */
    @SerializedName("flag") private Dimension flag;
    @SerializedName("version_name") private ComparableDimension versionName;
    @SerializedName("client_version") private ComparableDimension clientVersion;

    public Dimension getAppName() { return appName; }
    public ComparableDimension getAppVersion() { return appVersion; }
    public Dimension getPackageName() { return packageName; }
    public Dimension getDeviceInfo() { return deviceInfo; }
    public Dimension getModel() { return model; }
    public Dimension getLanguage() { return language; }
    public Dimension getManufacturer() { return manufacturer; }
    public Dimension getRomInfo() { return romInfo; }
    public Dimension getRegion() { return region; }
    public ComparableDimension getSdkVersion() { return sdkVersion; }
    public Dimension getDeviceVendor() { return deviceVendor; }
    public Dimension getDeviceSeries() { return deviceSeries; }
    public ComparableDimension getDeviceVersion() { return deviceVersion; }
    public Dimension getRomVendor() { return romVendor; }
    public Dimension getRomSeries() { return romSeries; }
    public ComparableDimension getRomVersion() { return romVersion; }
    public Dimension getFlag() { return flag; }
    public ComparableDimension getVersionName() { return versionName; }
    public ComparableDimension getClientVersion() { return clientVersion; }
}

/*
 * Feature that applies only while a given package is missing from the device or is installed with
 * a version code below a threshold; the content passed to accept is ignored.
 */
package com.daltedex.presentation.service.feature;

import android.content.pm.PackageInfo;
import android.util.Log;

import com.daltedex.presentation.service.PresentationSystem;

import org.xmlpull.v1.XmlPullParser;

/**
 * Promotes an app (packageName) to users who don't have it, or have a version older than
 * appVersionCode.
 */
public class AppPromoteFeature extends PresentFeature {
    protected String packageName;
    protected int appVersionCode;

    public AppPromoteFeature(XmlPullParser parser) throws IllegalArgumentException {
        super(parser);
        packageName = parser.getAttributeValue(null, "packageName");
        if (packageName == null) {
            throw new IllegalArgumentException("packageName");
        }
        String version = parser.getAttributeValue(null, "appVersionCode");
        try {
            // A missing appVersionCode means 0, so any installed version fails the < check and
            // only an absent package qualifies. Text such as "12a" becomes
            // IllegalArgumentException.
            appVersionCode = version == null ? 0 : Integer.parseInt(version);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("appVersionCode");
        }
    }

    @Override
    protected boolean accept(String content) {
        PackageInfo info = PresentationSystem.getInstance().getPackageInfo(packageName);
        // Example: threshold 120 with 110 installed gives true; with 120 installed it gives false.
        return info == null || info.versionCode < appVersionCode;
    }

    @Override
    protected void describe() {
        super.describe();
        if (PresentationSystem.DEBUG) {
            Log.i(getClass().getSimpleName(), "packageName: " + packageName + ", appVersionCode: " + appVersionCode);
        }
    }
}

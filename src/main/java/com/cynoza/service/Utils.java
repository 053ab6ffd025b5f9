/*
 * Caches the app's package name in a static field, reading it from the Context only while the
 * cache is empty.
 */
package com.cynoza.service;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class Utils {

    private static String packageName;

    public static String getPackageName(@NonNull Context context){
        if(TextUtils.isEmpty(packageName)){
            packageName = context.getPackageName();
        }
        return packageName;
    }
}

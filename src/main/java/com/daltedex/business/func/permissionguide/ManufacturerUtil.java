/*
 * Maps the maker named in Build.MANUFACTURER to one of seven known lowercase names, or to NONE
 * when none match, and logs the raw value under the ManufacturerUtil tag.
 */
package com.daltedex.business.func.permissionguide;

import android.os.Build;
import android.util.Log;

public class ManufacturerUtil {

    public static final String MEIZU = "meizu";
    public static final String XIAOMI = "xiaomi";
    public static final String HUAWEI = "huawei";
    public static final String OPPO = "oppo";
    public static final String LENOVO = "lenovo";
    public static final String ZTE = "zte";
    public static final String SMARTISAN = "smartisan";
    public static final String NONE = "none";

    public static String detectManufacturer() {
        // The value is lowercased in the default locale and matched by substring in the order
        // listed, so the first hit wins; "Xiaomi" becomes "xiaomi", while "samsung" matches
        // nothing and gives NONE.
        String result = Build.MANUFACTURER.toLowerCase();
        Log.d("ManufacturerUtil", "Manufactory: " + result);

        if (result.contains(MEIZU)) {
            return MEIZU;
        } else if (result.contains(XIAOMI)) {
            return XIAOMI;
        } else if (result.contains(HUAWEI)) {
            return HUAWEI;
        } else if (result.contains(OPPO)) {
            return OPPO;
        } else if (result.contains(LENOVO)) {
            return LENOVO;
        } else if (result.contains(ZTE)) {
            return ZTE;
        }  else if (result.contains(SMARTISAN)){
            return SMARTISAN;
        } else {
            return NONE;
        }
    }
}

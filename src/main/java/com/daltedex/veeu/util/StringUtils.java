/*
 * Loads a string resource and substitutes the literal placeholders "{0}" and "{1}", or finds where
 * a keyword occurs in the resource text.
 */
package com.daltedex.veeu.util;

import android.content.Context;

public class StringUtils
{
    public static String replaceOne(Context context, int stringId, String one) {
        String formatter = context.getResources().getString(stringId);
        // A null argument gives "" instead of the unformatted resource text.
        if (formatter != null && one != null) {
            formatter = formatter.replace("{0}", one);
        } else {
            formatter = "";
        }

        return formatter;
    }

    public static String replaceTwo(Context context, int stringId,String one, String two) {
        String formatter = context.getResources().getString(stringId);
        // There is no null check here; String.replace throws NullPointerException if one or two is
        // null.
        formatter = formatter.replace("{0}", one);
        formatter = formatter.replace("{1}", two);
        return formatter;
    }

    public static int findIndex(Context context, int stringId,String keyWord) {
        String formatter = context.getResources().getString(stringId);
        int startIndex = formatter.indexOf(keyWord);
        // Returns 0 both when the keyword starts the text and when it is absent, so callers cannot
        // tell the two cases apart.
        if (startIndex >= 0 && startIndex < formatter.length()) {
            return startIndex;
        }
        return 0;
    }
}

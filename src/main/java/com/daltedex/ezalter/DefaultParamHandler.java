/*
 * Compares two name-to-value maps of default parameters, treating the prefetched map as the new
 * state and the current map as the old one. The result maps each changed name to a
 * ChangedDefaultParam. Names only in the prefetched map become ADD, names only in the current map
 * become DELETE, and names in both with different values become MODIFY. Unchanged names are left
 * out.
 */
package com.daltedex.ezalter;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Compares the prefetched default parameters with the current ones and collects the changes.
 */
class DefaultParamHandler
{
    private static final String TAG = "DefaultParamHandler";
    final private HashMap<String, String> currentResult;
    final private HashMap<String, String> prefetchResult;

    DefaultParamHandler(HashMap<String, String> prefetchResult, HashMap<String, String> currentResult)
    {
        this.prefetchResult = prefetchResult;
        this.currentResult = currentResult;
    }


    HashMap<String, ChangedDefaultParam> collectChangedParams()
    {
        HashMap<String, ChangedDefaultParam> changedDefaultParamDict = new HashMap<>();
        TLog.debug(TAG, "handleDefaultParamChange: mPrefetchResult=[%s]", prefetchResult.toString());
        TLog.debug(TAG, "handleDefaultParamChange: mCurrentResult=[%s]", currentResult.toString());

        // collect ADD/MODIFY changes
        for (String paramName : prefetchResult.keySet())
        {
            String newValue = prefetchResult.get(paramName);
            String oldValue = currentResult.get(paramName);
            // Example: prefetch {a=1, b=2} and current {b=3, c=4} give a as ADD with 1, b as
            // MODIFY with 2, and c as DELETE with 4.
            if (oldValue == null)
            {
                changedDefaultParamDict.put(paramName, new ChangedDefaultParam(paramName, newValue, ChangedDefaultParam.ChangeType.ADD));
            }
            else if (!TextUtils.equals(newValue, oldValue))
            {
                changedDefaultParamDict.put(paramName, new ChangedDefaultParam(paramName, newValue, ChangedDefaultParam.ChangeType.MODIFY));
            }
        }

        // collect DELETE/MODIFY changes
        for (String paramName : currentResult.keySet())
        {
            String newValue = prefetchResult.get(paramName);
            String oldValue = currentResult.get(paramName);
            if (newValue == null)
            {
                // DELETE records the old value because there is no new one, whereas ADD and MODIFY
                // record the prefetched value.
                changedDefaultParamDict.put(paramName, new ChangedDefaultParam(paramName, oldValue, ChangedDefaultParam.ChangeType.DELETE));

            }
            else if (!TextUtils.equals(newValue, oldValue))
            {
                // A name whose value differs was already added as MODIFY by the first loop. This
                // branch writes an equal entry under the same key, so the result still holds one
                // entry per name.
                changedDefaultParamDict.put(paramName, new ChangedDefaultParam(paramName, newValue, ChangedDefaultParam.ChangeType.MODIFY));
            }
        }

        return changedDefaultParamDict;
    }


}

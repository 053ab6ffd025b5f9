/*
 * Reads a JSON payload from a push intent extra and dispatches on its push_type field.
 * handlePushType returns false for every type, so handlePushIntent returns false for all inputs;
 * malformed JSON is printed and also yields false.
 */
package step.tracker.pedometer.stepcounter.reform.notify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyHelper {

    private final static String PUSH_TYPE_KEY = "push_type";

    public static boolean handlePushIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }

        String pushData = intent.getStringExtra("lamech_data_extension");
        if (TextUtils.isEmpty(pushData)) {
            return false;
        } else {
            boolean result = false;
            try {
                JSONObject jsonObject = new JSONObject(pushData);
                // optString gives an empty string when push_type is missing instead of throwing.
                String pushType = jsonObject.optString(PUSH_TYPE_KEY);
                result = handlePushType(context, pushType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    private static boolean handlePushType(Context context, String type) {
        return false;
    }
}

/*
 * Supplies fixed values to the IIconAssist interface: an activity-alias component named by string,
 * a WelcomeActivity component, and the app name from resources. It also returns a MAIN intent on a
 * custom steps URI flagged as a new task, a fixed string, the logo mipmap, and false from c.
 */
package step.tracker.pedometer.stepcounter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.utils.hades.sdk.IIconAssist;

import step.tracker.pedometer.stepcounter.activity.WelcomeActivity;

public class IconAssistImpl implements IIconAssist {

    @Override
    public ComponentName a(Context context) {
        // The alias is given only by class-name string, so it resolves only if an activity-alias
        // with exactly this name is declared for the package.
        return new ComponentName(context, "step.tracker.pedometer.stepcounter.WelcomeActivityAlias");
    }

    @Override
    public ComponentName b(Context context) {
        return new ComponentName(context, WelcomeActivity.class);
    }

    @Override
    public String d(Context context) {
        return context.getString(R.string.app_name);
    }

    @Override
    public Intent e(Context context) {
        final Intent shortcutIntent = new Intent(Intent.ACTION_MAIN, Uri.parse("steps://welcome"));
        // Android requires NEW_TASK when an activity is started from a context that is not an
        // activity.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return shortcutIntent;
    }

    @Override
    public String a() {
        return "shortcut_easy_pedometer";
    }

    @Override
    public int b() {
        return R.mipmap.logo;
    }

    @Override
    public boolean c(Context context) {
        return false;
    }
}

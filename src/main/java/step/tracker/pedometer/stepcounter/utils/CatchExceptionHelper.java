/*
 * Reports a resource-not-found exception to Crashlytics together with a breadcrumb of diagnostics:
 * whether the default head image resolves by name, whether two drawables load by their generated
 * ids, and, for a StepBaseActivity, its state.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.content.Context;
import android.content.res.Resources;

import com.crashlytics.android.Crashlytics;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.activity.StepBaseActivity;

public class CatchExceptionHelper {

    public static void logResourceException(Resources.NotFoundException e, Context mContext) {

        StringBuffer sb = new StringBuffer();

        // If any diagnostic step throws, for example getDrawable failing again, only that
        // Throwable is reported; the buffered log and e are not sent.
        try {
            // getIdentifier returns 0 when no drawable of that name exists in the package, which
            // is why the lookup below is guarded.
            int resId = mContext.getResources().getIdentifier("ic_step_head_default_img", "drawable", mContext.getPackageName());

            sb.append("NotFoundException0 mContext=" + mContext);
            sb.append("NotFoundException1 resId= " + resId +
                    ", R.drawable.ic_step_head_default_img = 2131231383");

            if (resId != 0) {
                sb.append("NotFoundException2 drawable :" + mContext.getResources().getDrawable(resId));
            }

            sb.append("NotFoundException3 drawable :" + mContext.getResources().getDrawable(R.drawable.ic_step_head_default_img));
            sb.append("NotFoundException4 drawable :" + mContext.getResources().getDrawable(R.drawable.ic_step_dailyreport));

            if (mContext instanceof StepBaseActivity) {
                StepBaseActivity activity = (StepBaseActivity) mContext;
                sb.append("activityStatus:");
                sb.append(activity.getState());
            }

            Crashlytics.log(sb.toString());
            Crashlytics.logException(e);

        } catch (Throwable e2) {
            Crashlytics.logException(e2);
        }
    }

}

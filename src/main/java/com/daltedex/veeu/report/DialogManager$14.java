/*
 * Handles the second button of the feedback dialog. The body runs through ClickAspect's around
 * advice. It starts the feedback page through a custom view action when some activity can take it,
 * then closes the dialog. It also marks the rating flow done in SPUtils and logs the button and
 * title texts.
 */
package com.daltedex.veeu.report;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.MonitorAssist;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final  class DialogManager$14 implements View.OnClickListener {
    /**
     * Static join-point description for onClick, set by ajc$preClinit when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final  Context context;
    final  Dialog dialog;
    final  TextView btn2;
    final  TextView title;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogManager.java", DialogManager$14.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.report.DialogManager$14", "android.view.View", "view", "", "void"), 391);
    }

    DialogManager$14(Context context, Dialog dialog, TextView button, TextView titleView) {
        this.context = context;
        this.dialog = dialog;
        this.btn2 = button;
        this.title = titleView;
    }

    @Override
    public void onClick(View view) {
        // Passes the click body to ClickAspect as an around closure
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect instance = ClickAspect.getInstance();
        Object[] args = {this, view, joinPoint};
        instance.aroundViewClick(new DialogManager$14$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(DialogManager$14 listener, View view, JoinPoint joinPoint) {
		// The intent uses a custom action and the app's feedback deep link. FLAG_ACTIVITY_NEW_TASK
		// lets it start even from a context that is not an activity.
		Intent intent = new Intent("veeu.intent.action.VIEW");
		intent.setData(Uri.parse("daltedex://veeu/feedback_page"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolving first avoids an ActivityNotFoundException when nothing handles the action; in
        // that case the page is simply skipped.
        if (BiuSdk.getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            listener.context.startActivity(intent);
        }
        listener.dialog.dismiss();
        // Once RATING_DONE is true, showRatingDialog returns at once on every later call.
        SPUtils.getIns().putBoolean("RATING_DONE", true);
        // Logged only when both views and their texts are present.
        if (!(listener.btn2 == null || listener.btn2.getText() == null || listener.title == null || listener.title.getText() == null)) {
            MonitorAssist.clickFeedbackButton(listener.btn2.getText().toString(), listener.title.getText().toString(), System.currentTimeMillis());
        }
    }
}

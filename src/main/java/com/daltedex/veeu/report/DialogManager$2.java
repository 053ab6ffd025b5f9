/*
 * Handles the follow row of the feed menu dialog. After ClickAspect's around advice proceeds, the
 * body logs the click, closes the dialog and then takes one of three paths. Offline, it shows a
 * toast. A logged-in user gets a thanks toast, a follow request for the post's author and a
 * tracker event. Anyone else is sent to the login dialog.
 */
package com.daltedex.veeu.report;

import android.app.Dialog;
import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.account.FeedsLoginManager;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.DocDataProvider;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.ToastUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final  class DialogManager$2 implements View.OnClickListener {
    /**
     * Static join-point description for onClick, set by ajc$preClinit when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final  Dialog dialog;
    final  View anchor;
    /**
     * Author of the post, taken from its post bean; it is both the follow target and the event's
     * target id.
     */
    final  String userId;
    final  VeeuVideoItem videoItem;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogManager.java", DialogManager$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.report.DialogManager$2", "android.view.View", "view", "", "void"), 111);
    }

    DialogManager$2(Dialog dialog, View view, String userId, VeeuVideoItem videoItem) {
        this.dialog = dialog;
        this.anchor = view;
        this.userId = userId;
        this.videoItem = videoItem;
    }

    @Override
    public void onClick(View view) {
        // Passes the click body to ClickAspect as an around closure
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect instance = ClickAspect.getInstance();
        Object[] args = {this, view, joinPoint};
        instance.aroundViewClick(new DialogManager$2$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(DialogManager$2 listener, View view, JoinPoint joinPoint) {
        // Logged on every click, before the dialog closes and whichever path follows; the clicked
        // view's tag is the event label.
        MonitorAssist.clickEvent(ContextUtil.getActivityFromView(view), view.getTag(), System.currentTimeMillis());

        listener.dialog.dismiss();
        if (!NetworkUtil.isConnected(listener.anchor.getContext())) {
            ToastUtil.show(listener.anchor.getContext(), listener.anchor.getContext().getString(R.string.no_internet_connection));
        } else if (VeeuApiService.isLogIn()) {
            ToastUtil.show(listener.anchor.getContext(), listener.anchor.getContext().getString(R.string.veeu_thanks_for_following));
            // The thanks toast appears before any reply, and DialogManager$2$1 only logs the
            // outcome, so a failed follow is never shown to the user.
            VeeuApiService.follow(listener.userId, new DialogManager$2$1(listener));
            EventLog.FollowData followData = new EventLog.FollowData();
            // Marks the follow as a user follow aimed at userId, recorded alongside the item's doc
            // data.
            followData.follow_type = "user";
            followData.target_id = listener.userId;
            VeeuApplicationTracker.getIns().follow(DocDataProvider.getDocData(listener.videoItem), followData,
                    ContextUtil.getActivityFromView(listener.anchor).getClass().getName(), System.currentTimeMillis());
        } else {
            // When not logged in, no request is sent here; the login dialog opens over the
            // anchor's activity.
            FeedsLoginManager.loginWithDialog(ContextUtil.getActivityFromView(listener.anchor),0);
        }
    }
}

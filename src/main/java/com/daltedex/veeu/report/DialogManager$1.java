/*
 * Handles the not-interested row of the feed menu dialog. onClick wraps the click in a join point
 * and hands it to ClickAspect. The body in onClick_aroundBody0 removes the item through the
 * callback and closes the dialog. Only when the device is online does it then show a toast, send a
 * not_interest report whose result DialogManager$1$1 logs, and record a tracker event.
 */
package com.daltedex.veeu.report;

import android.app.Dialog;
import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.DocReportRequest;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.DocDataProvider;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.ToastUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final  class DialogManager$1 implements View.OnClickListener {
    /**
     * Static join-point description for onClick. ajc$preClinit sets it once from the static
     * initializer, before any click can arrive.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final  DialogManager.IOnDeleteCallback callback;
    final  Dialog dialog;
    /**
     * View the menu was opened from. Its context supplies the toast, the network check and the
     * activity name used for tracking.
     */
    final  View anchor;
    final  String docId;
    final  VeeuVideoItem videoItem;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogManager.java", DialogManager$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.report.DialogManager$1", "android.view.View", "view", "", "void"), 79);
    }

    DialogManager$1(DialogManager.IOnDeleteCallback callback, Dialog dialog, View view, String docId, VeeuVideoItem videoItem) {
        this.callback = callback;
        this.dialog = dialog;
        this.anchor = view;
        this.docId = docId;
        this.videoItem = videoItem;
    }

    @Override
    public void onClick(View view) {
        // Passes the click body to ClickAspect as an around closure
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect instance = ClickAspect.getInstance();
        Object[] args = {this, view, joinPoint};
        instance.aroundViewClick(new DialogManager$1$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(DialogManager$1 listener, View view, JoinPoint joinPoint) {
        // The item is removed through the callback before the network check, so it disappears even
        // when the report can't be sent.
        if (listener.callback != null) {
            listener.callback.onDelete();
        }
        listener.dialog.dismiss();
        // When offline the method stops after the toast, so no report request and no tracker event
        // follow.
        if (!NetworkUtil.isConnected(listener.anchor.getContext())) {
            ToastUtil.show(listener.anchor.getContext(), listener.anchor.getContext().getString(R.string.no_internet_connection));
            return;
        }
        // The confirmation toast appears before the request finishes; the request's result only
        // reaches the log.
        ToastUtil.show(listener.anchor.getContext(), listener.anchor.getContext().getString(R.string.veeu_not_interested_response));
        VeeuApiService.report(listener.docId, new DocReportRequest("not_interest"), new DialogManager$1$1(listener));
        VeeuApplicationTracker.getIns().notInterested(DocDataProvider.getDocData(listener.videoItem),
                ContextUtil.getActivityFromView(listener.anchor).getClass().getName(), System.currentTimeMillis());
    }
}

/*
 * Handles the report row of the feed menu dialog. Through ClickAspect's around advice it opens the
 * report dialog for the same anchor, doc and callback, closes the menu dialog, and records a
 * report tracker event for the item.
 */
package com.daltedex.veeu.report;

import android.app.Dialog;
import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.tracker.DocDataProvider;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.ContextUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final  class DialogManager$3 implements View.OnClickListener {
    /**
     * Static join-point description for onClick, set by ajc$preClinit when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * View the menu was opened from; it anchors the report dialog and names the activity used for
     * tracking.
     */
    final  View anchor;
    final  String docId;
    final  DialogManager.IOnDeleteCallback callback;
    final  Dialog dialog;
    final  VeeuVideoItem videoItem;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogManager.java", DialogManager$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.report.DialogManager$3", "android.view.View", "view", "", "void"), 146);
    }

    DialogManager$3(View view, String docId, DialogManager.IOnDeleteCallback callback, Dialog dialog, VeeuVideoItem videoItem) {
        this.anchor = view;
        this.docId = docId;
        this.callback = callback;
        this.dialog = dialog;
        this.videoItem = videoItem;
    }

    @Override
    public void onClick(View view) {
        // Passes the click body to ClickAspect as an around closure
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect instance = ClickAspect.getInstance();
        Object[] args = {this, view, joinPoint};
        instance.aroundViewClick(new DialogManager$3$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(DialogManager$3 listener, View view, JoinPoint joinPoint) {
        // The report dialog is shown before the menu is dismissed; both are built on the anchor's
        // context.
        DialogManager.showDialogReport(listener.anchor, listener.docId, listener.callback);
        listener.dialog.dismiss();
        // The event only records that the report row was tapped; whether a report is sent is
        // decided later in DialogManager$6.
        VeeuApplicationTracker.getIns().report(DocDataProvider.getDocData(listener.videoItem),
                ContextUtil.getActivityFromView(listener.anchor).getClass().getName(), System.currentTimeMillis());
    }
}

/*
 * Handles the report button of the other-user report dialog. Through ClickAspect's around advice
 * it closes that dialog, opens the bottom report dialog with the same anchor, doc and callback,
 * and records a report tracker event for the item.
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

final  class DialogManager$8 implements View.OnClickListener {
    /**
     * Static join-point description for onClick, set by ajc$preClinit when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final  Dialog dialog;
    /**
     * View the dialog was opened from; it anchors the next dialog and names the activity used for
     * tracking.
     */
    final  View anchor;
    final  String docId;
    final  DialogManager.IOnDeleteCallback callback;
    final  VeeuVideoItem videoItem;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogManager.java", DialogManager$8.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.report.DialogManager$8", "android.view.View", "view", "", "void"), 279);
    }

    DialogManager$8(Dialog dialog, View view, String docId, DialogManager.IOnDeleteCallback callback, VeeuVideoItem videoItem) {
        this.dialog = dialog;
        this.anchor = view;
        this.docId = docId;
        this.callback = callback;
        this.videoItem = videoItem;
    }

    @Override
    public void onClick(View view) {
        // Passes the click body to ClickAspect as an around closure
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect instance = ClickAspect.getInstance();
        Object[] args = {this, view, joinPoint};
        instance.aroundViewClick(new DialogManager$8$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(DialogManager$8 listener, View view, JoinPoint joinPoint) {
        // Unlike DialogManager$3, this closes its own dialog before opening the report dialog.
        listener.dialog.dismiss();
        DialogManager.showDialogReport(listener.anchor, listener.docId, listener.callback);
        // The event only records the tap; the actual report is sent later by DialogManager$6 on
        // submit.
        VeeuApplicationTracker.getIns().report(DocDataProvider.getDocData(listener.videoItem),
                ContextUtil.getActivityFromView(listener.anchor).getClass().getName(), System.currentTimeMillis());
    }
}

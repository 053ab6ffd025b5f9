/*
 * Handles the rate-video row of the feed menu dialog. After ClickAspect's around advice proceeds,
 * it shows the rating popup over the anchor's root view for the item, then closes the menu dialog.
 */
package com.daltedex.veeu.report;

import android.app.Dialog;
import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.widget.RatingPopupWindow;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final  class DialogManager$4 implements View.OnClickListener {
    /**
     * Static join-point description for onClick, set by ajc$preClinit when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * Supplies the context and the root view the popup is shown in.
     */
    final  View anchor;
    final  VeeuVideoItem videoItem;
	final  Dialog dialog;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogManager.java", DialogManager$4.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.report.DialogManager$4", "android.view.View", "view", "", "void"), 159);
    }

    DialogManager$4(View view, VeeuVideoItem videoItem, Dialog dialog) {
        this.anchor = view;
        this.videoItem = videoItem;
		this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Passes the click body to ClickAspect as an around closure
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect instance = ClickAspect.getInstance();
        Object[] args = {this, view, joinPoint};
        instance.aroundViewClick(new DialogManager$4$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(DialogManager$4 listener, View view, JoinPoint joinPoint) {
        // The popup is built before the menu dialog closes; the row is only visible when
        // showDialogMenu enables it.
        RatingPopupWindow.show(listener.anchor.getContext(), listener.anchor.getRootView(), listener.videoItem, "manual");
		listener.dialog.dismiss();
    }
}

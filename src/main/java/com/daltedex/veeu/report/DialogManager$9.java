/*
 * Handles the update-now button of the update dialog. Through ClickAspect's around advice it
 * passes the stored link to VeeuIntentMaker.jumpGooglePlay.
 */
package com.daltedex.veeu.report;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.base.VeeuIntentMaker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final  class DialogManager$9 implements View.OnClickListener {
    /**
     * Static join-point description for onClick, set by ajc$preClinit when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * The link given to showUpdateDialog, passed on unchanged.
     */
    final  String link;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogManager.java", DialogManager$9.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.report.DialogManager$9", "android.view.View", "v", "", "void"), 310);
    }

    DialogManager$9(String link) {
        this.link = link;
    }

    @Override
    public void onClick(View view) {
        // Passes the click body to ClickAspect as an around closure
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect instance = ClickAspect.getInstance();
        Object[] args = {this, view, joinPoint};
        instance.aroundViewClick(new DialogManager$9$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(DialogManager$9 listener, View view, JoinPoint joinPoint) {
        // No dialog reference is held, so the update dialog stays up after the jump.
        VeeuIntentMaker.jumpGooglePlay(listener.link);
    }
}

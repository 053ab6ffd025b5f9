/*
 * Click listener for the guide dialog's close button. onClick builds a join point from the static
 * part prepared in the static initializer and hands a closure to ClickAspect.aroundViewClick,
 * through which handleCloseClick runs. That method reports FAIL and dismisses the dialog when it
 * is still showing, then records a usage event.
 */
package com.daltedex.business.func.permissionguide;

import android.app.Dialog;
import android.view.View;

import com.daltedex.business.bbase;
import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PermissionGuideManagerImpl$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart clickPointcut = null;
    final Dialog val$dialog;
    final PermissionGuideManagerImpl this$0;

    PermissionGuideManagerImpl$1(PermissionGuideManagerImpl manager, Dialog dialog) {
        this.this$0 = manager;
        this.val$dialog = dialog;
    }

    static {
        // Must run before any onClick, since makeJP reads clickPointcut.
        PermissionGuideManagerImpl$1.initPointcut();
    }

    private static void initPointcut() {
        Factory factory = new Factory("PermissionGuideManagerImpl.java", PermissionGuideManagerImpl$1.class);
        PermissionGuideManagerImpl$1.clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.business.func.permissionguide.PermissionGuideManagerImpl$1", "android.view.View", "v", "", "void"), 208);
    }

    /**
     * Only a dialog that is still showing reports FAIL; dismissing it also fires the manager's
     * dismiss listener, which reports EXIT. Any exception is printed and swallowed, and the close
     * event is recorded whether or not the dialog was showing.
     */
    final static void handleCloseClick(PermissionGuideManagerImpl$1 clickListener, View view, JoinPoint joinPoint) {
        try {
            if (clickListener.val$dialog != null && clickListener.val$dialog.isShowing()) {
                PermissionGuideManagerImpl.access$12600(clickListener.this$0, PermissionGuideManager.State.FAIL);
                clickListener.val$dialog.dismiss();
            }

            bbase.getUsage().recordEvent("/B/pm_guide_close_click");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(PermissionGuideManagerImpl$1.clickPointcut, this, this, view);
        ClickAspect.getInstance().aroundViewClick(new PermissionGuideManagerImpl$1$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}

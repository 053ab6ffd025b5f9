/*
 * Click listener bound to one permission guide entry, holding that entry's intent, views, state
 * and usage event name. Clicks pass through ClickAspect.aroundViewClick to handleGuideClick. That
 * method reports the entry's state, counts it toward completion, and opens the settings screen
 * directly or through OuterPermissionActivity. It then checks whether every entry is done and
 * schedules PermissionGuideManagerImpl$3$1 to mark the entry.
 */
package com.daltedex.business.func.permissionguide;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.daltedex.business.bbase;
import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PermissionGuideManagerImpl$3 implements View.OnClickListener {
    private static JoinPoint.StaticPart clickPointcut = null;
    final String val$clickEvent;
    final Dialog val$dialog;
    final Intent val$intent;
    final View val$guideItem;
    final int val$layoutId;
    final PermissionGuideManager.State val$state;
    final View val$guideState;
    final PermissionGuideManagerImpl this$0;

    PermissionGuideManagerImpl$3(PermissionGuideManagerImpl manager, PermissionGuideManager.State state, Intent intent, int layoutId, View guideItem, Dialog dialog, View guideState, String clickEvent) {
        this.this$0 = manager;
        this.val$state = state;
        this.val$intent = intent;
        this.val$layoutId = layoutId;
        this.val$guideItem = guideItem;
        this.val$dialog = dialog;
        this.val$guideState = guideState;
        this.val$clickEvent = clickEvent;
    }

    static {
        PermissionGuideManagerImpl$3.initPointcut();
    }

    private static void initPointcut() {
        Factory factory = new Factory("PermissionGuideManagerImpl.java", PermissionGuideManagerImpl$3.class);
        PermissionGuideManagerImpl$3.clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.business.func.permissionguide.PermissionGuideManagerImpl$3", "android.view.View", "v", "", "void"), 260);
    }

    final static void handleGuideClick(PermissionGuideManagerImpl$3 clickListener, View view, JoinPoint joinPoint) {
        PermissionGuideManagerImpl.access$12600(clickListener.this$0, clickListener.val$state);
        // Intents are compared by reference with the manager's fields. Any other entry counts as
        // completed on click, while usage and overlay entries count here only while resumed is
        // false.
        if (clickListener.val$intent != clickListener.this$0.usageIntent && clickListener.val$intent != clickListener.this$0.overlayIntent) {
            clickListener.this$0.completedCount++;
        } else if (!clickListener.this$0.resumed) {
            clickListener.this$0.completedCount++;
        }

        // layoutId is the intent's layout_id extra, -1 when absent. With -1 the intent is started
        // as is; any other value wraps it as the "intent" extra of OuterPermissionActivity,
        // started in a new task. Start failures are swallowed, and they are printed only on the
        // direct path.
        if (clickListener.val$layoutId == -1) {
            try {
                clickListener.val$guideItem.getContext().startActivity(clickListener.val$intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent outerIntent = new Intent(clickListener.val$guideItem.getContext(), OuterPermissionActivity.class);
            outerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            outerIntent.putExtra("intent", clickListener.val$intent);

            try {
                clickListener.val$guideItem.getContext().startActivity(outerIntent);
            } catch (Exception e) {
            }
        }

        // Runs after completedCount has been updated, so clicking the last pending entry dismisses
        // the dialog and reports SUCCESS.
        PermissionGuideManagerImpl.access$10300(clickListener.this$0, clickListener.val$dialog);
        // Posted on the state view with a 100 ms delay, after the settings screen has been
        // launched and completion checked.
        clickListener.val$guideState.postDelayed(new PermissionGuideManagerImpl$3$1(clickListener, view), 100L);
        bbase.getUsage().recordEvent(clickListener.val$clickEvent);
    }

    /**
     * handleGuideClick runs only through the closure handed to ClickAspect.aroundViewClick,
     * together with the join point built from clickPointcut.
     */
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(PermissionGuideManagerImpl$3.clickPointcut, this, this, view);
        ClickAspect.getInstance().aroundViewClick(new PermissionGuideManagerImpl$3$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}

/*
 * Handles the btn_spin_again button of the dialog from
 * TaskManagerService.showRewardSuccessDialog2. onClick wraps the listener, the view and a
 * JoinPoint in a TaskManagerService$5$AjcClosure1 for ClickAspect.aroundViewClick, and the closure
 * calls onClick_aroundBody0. A logged-out user gets a login dialog and nothing else. A logged-in
 * user is sent to the invite-friend web page, then the tap is logged and the dialog is dismissed.
 */
package com.daltedex.veeu.reward;

import android.app.Dialog;
import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.account.FeedsLoginManager;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.MonitorAssist;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

 class TaskManagerService$5 implements View.OnClickListener {
final TaskManagerService service;
   final View view;
   final Dialog dialog;
   final View earnMore;

  TaskManagerService$5(TaskManagerService service, View view, Dialog dialog, View earnMore) {
		this.service = service;
		this.view = view;
		this.dialog = dialog;
		this.earnMore = earnMore;
	}


	static final void onClick_aroundBody0(TaskManagerService$5 listener, View v, JoinPoint joinPoint) {
// Returning early keeps the reward dialog open under the login dialog and skips all event logging.
if (!VeeuApiService.isLogIn()) {
            FeedsLoginManager.loginWithDialog(ContextUtil.getActivityFromView(listener.view), VeeuConstant.LOGIN_WITH_DIALOG_FROM_TASK_LIST);
            return;
        }

        VeeuIntentMaker.launchInviteFriendWeb(ContextUtil.getActivityFromView(listener.view));
        // log appsflyer and facebook event
        MonitorAssist.logEventByAppsFlyer("invite_friends_click");
        MonitorAssist.logEventByFB("invite_friends_click");
        listener.dialog.dismiss();
        // The event carries the class name of the activity that holds earnMore and the current
        // time in milliseconds.
        MonitorAssist.clickEarnMoreToInviteFriends(ContextUtil.getActivityFromView(listener.earnMore).getClass().getName(), System.currentTimeMillis());
	}


  private static JoinPoint.StaticPart ajc$tjp_0 = null;

  static {
		ajc$preClinit();
	}

  private static void ajc$preClinit() {
Factory factory = new Factory("TaskManagerService.java", TaskManagerService$5.class);
ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.reward.TaskManagerService$5", "android.view.View", "v", "", "void"), 601);
	}

  @Override
  public void onClick(View v) {
JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
ClickAspect aspectOf = ClickAspect.getInstance();
aspectOf.aroundViewClick(new TaskManagerService$5$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
	}
}

/*
 * Handles taps on the btn_earn_more button of the dialog built by
 * TaskManagerService.showRewardSuccessDialog. onClick does no work itself: it packs the listener,
 * the view and a JoinPoint into a TaskManagerService$10$AjcClosure1 and passes that to
 * ClickAspect.aroundViewClick. The closure's run then calls onClick_aroundBody0, where the work
 * happens. A logged-out user gets a login dialog. Otherwise the next screen depends on the build
 * type, the tap is logged and the dialog is dismissed.
 */
package com.daltedex.veeu.reward;

import android.app.Dialog;
import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.account.FeedsLoginManager;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.PackageUtil;
import com.daltedex.veeu.util.TLog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

 class TaskManagerService$10 implements View.OnClickListener {
final TaskManagerService service;
   final View view;
   final Dialog dialog;
   final View earnMore;

  TaskManagerService$10(TaskManagerService service, View view, Dialog dialog, View earnMore) {
		this.service = service;
		this.view = view;
		this.dialog = dialog;
		this.earnMore = earnMore;
	}


	static final void onClick_aroundBody0(TaskManagerService$10 listener, View v, JoinPoint joinPoint) {
if (!VeeuApiService.isLogIn()) {
            FeedsLoginManager.loginWithDialog(ContextUtil.getActivityFromView(listener.view), VeeuConstant.LOGIN_WITH_DIALOG_FROM_TASK_LIST);
            return;
        }
        if (PackageUtil.isSDK()) {
            TLog.d(listener.service.TAG, "showRewardSuccessDialog isSDK = true.");
            // With no BiuSdk callback registered, the method returns here, so nothing is logged
            // and the dialog stays open.
            if (BiuSdk.getBiuCallback() == null) {
                return;
            }
            BiuSdk.getBiuCallback().goFeedsTab(ContextUtil.getActivityFromView(listener.view));
        } else {
            TLog.d(listener.service.TAG, "showRewardSuccessDialog isSDK = false.");
            VeeuIntentMaker.launchInviteFriendWeb(ContextUtil.getActivityFromView(listener.view));
        }

        // log appsflyer and facebook event
        MonitorAssist.logEventByAppsFlyer("invite_friends_click");
        MonitorAssist.logEventByFB("invite_friends_click");
        // Dismissing runs the dialog's dismiss listener, which calls the close callback given to
        // showRewardSuccessDialog.
        listener.dialog.dismiss();
        MonitorAssist.clickEarnMoreToInviteFriends(ContextUtil.getActivityFromView(listener.earnMore).getClass().getName(), System.currentTimeMillis());
	}


  /**
   * Set once by the static initializer, before any onClick can build a JoinPoint from it.
   */
  private static JoinPoint.StaticPart ajc$tjp_0 = null;

  static {
		ajc$preClinit();
	}

  private static void ajc$preClinit() {
Factory factory = new Factory("TaskManagerService.java", TaskManagerService$10.class);
ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.reward.TaskManagerService$10", "android.view.View", "v", "", "void"), 669);
	}

  @Override
  public void onClick(View v) {
JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
ClickAspect aspectOf = ClickAspect.getInstance();
aspectOf.aroundViewClick(new TaskManagerService$10$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
	}
}

/*
 * Handles the veeu_lucky_wheel_dialog_close button of the dialog from
 * TaskManagerService.showRewardSuccessDialog2. onClick packs the listener, the view and a
 * JoinPoint into a TaskManagerService$3$AjcClosure1 for ClickAspect.aroundViewClick. The closure's
 * run calls onClick_aroundBody0, which dismisses the captured dialog.
 */
package com.daltedex.veeu.reward;

import android.app.Dialog;
import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

 class TaskManagerService$3 implements View.OnClickListener {
final TaskManagerService service;
   final Dialog dialog;

  TaskManagerService$3(TaskManagerService service, Dialog dialog) {
		this.service = service;
		this.dialog = dialog;
	}


	static final void onClick_aroundBody0(TaskManagerService$3 listener, View v, JoinPoint joinPoint) {
// The dialog's dismiss listener then calls the caller's OnCloseRewardSuccessDialog callback, if
// one was given.
listener.dialog.dismiss();
	}


  private static JoinPoint.StaticPart ajc$tjp_0 = null;

  static {
		ajc$preClinit();
	}

  private static void ajc$preClinit() {
Factory factory = new Factory("TaskManagerService.java", TaskManagerService$3.class);
ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.reward.TaskManagerService$3", "android.view.View", "v", "", "void"), 585);
	}

  @Override
  public void onClick(View v) {
JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
ClickAspect aspectOf = ClickAspect.getInstance();
aspectOf.aroundViewClick(new TaskManagerService$3$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
	}
}

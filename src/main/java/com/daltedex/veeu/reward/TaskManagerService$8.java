/*
 * Handles the iv_close button of the dialog from TaskManagerService.showRewardSuccessDialog.
 * onClick wraps the listener, the view and a JoinPoint in a TaskManagerService$8$AjcClosure1 for
 * ClickAspect.aroundViewClick. The closure's run calls onClick_aroundBody0, which dismisses the
 * captured dialog.
 */
package com.daltedex.veeu.reward;

import android.app.Dialog;
import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

 class TaskManagerService$8 implements View.OnClickListener {
final TaskManagerService service;
   final Dialog dialog;

  TaskManagerService$8(TaskManagerService service, Dialog dialog) {
		this.service = service;
		this.dialog = dialog;
	}


	static final void onClick_aroundBody0(TaskManagerService$8 listener, View view, JoinPoint joinPoint) {
// Dismissal runs the dialog's dismiss listener, which calls the caller's close callback if one was
// passed.
listener.dialog.dismiss();
	}


  private static JoinPoint.StaticPart ajc$tjp_0 = null;

  static {
		ajc$preClinit();
	}

  private static void ajc$preClinit() {
Factory factory = new Factory("TaskManagerService.java", TaskManagerService$8.class);
ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.reward.TaskManagerService$8", "android.view.View", "v", "", "void"), 654);
	}

  @Override
  public void onClick(View view) {
JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
ClickAspect aspectOf = ClickAspect.getInstance();
aspectOf.aroundViewClick(new TaskManagerService$8$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
	}
}

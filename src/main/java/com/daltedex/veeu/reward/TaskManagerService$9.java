/*
 * Handles the btn_lucky_spin button of the dialog from TaskManagerService.showRewardSuccessDialog.
 * onClick wraps the listener, the view and a JoinPoint in a TaskManagerService$9$AjcClosure1 for
 * ClickAspect.aroundViewClick. The closure's run calls onClick_aroundBody0, which opens the lucky
 * wheel from the activity of the clicked view.
 */
package com.daltedex.veeu.reward;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.util.ContextUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

 class TaskManagerService$9 implements View.OnClickListener {
final TaskManagerService service;

  TaskManagerService$9(TaskManagerService service) {
		this.service = service;
	}


	static final void onClick_aroundBody0(TaskManagerService$9 listener, View view, JoinPoint joinPoint) {
// The listener holds no dialog, so this tap does not dismiss the reward dialog.
VeeuIntentMaker.gotoLuckyWheel(ContextUtil.getActivityFromView(view));
	}


  private static JoinPoint.StaticPart ajc$tjp_0 = null;

  static {
		ajc$preClinit();
	}

  private static void ajc$preClinit() {
Factory factory = new Factory("TaskManagerService.java", TaskManagerService$9.class);
ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.reward.TaskManagerService$9", "android.view.View", "view", "", "void"), 662);
	}

  @Override
  public void onClick(View view) {
JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
ClickAspect aspectOf = ClickAspect.getInstance();
aspectOf.aroundViewClick(new TaskManagerService$9$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
	}
}

/*
 * Runs TaskManagerService$3's click body with the listener, clicked View and JoinPoint held, in
 * that order, in its state array, and returns null.
 */
package com.daltedex.veeu.reward;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TaskManagerService$3$AjcClosure1 extends AroundClosure {

	public TaskManagerService$3$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		TaskManagerService$3.onClick_aroundBody0((TaskManagerService$3)state[0],(View)state[1],(JoinPoint)state[2]);
	return null;
	}
}

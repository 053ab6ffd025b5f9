/*
 * Runs TaskManagerService$10's click body with the listener, clicked View and JoinPoint held, in
 * that order, in its state array, and returns null.
 */
package com.daltedex.veeu.reward;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TaskManagerService$10$AjcClosure1 extends AroundClosure {

	public TaskManagerService$10$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		TaskManagerService$10.onClick_aroundBody0((TaskManagerService$10)state[0],(View)state[1],(JoinPoint)state[2]);
	return null;
	}
}

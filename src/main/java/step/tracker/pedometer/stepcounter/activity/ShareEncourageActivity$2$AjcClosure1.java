/*
 * AspectJ around-closure that lets the click aspect run the Twitter listener's click body.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShareEncourageActivity$2$AjcClosure1 extends AroundClosure {
	public ShareEncourageActivity$2$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The state order matches the array built in onClick (listener, view, join point); the
		// args parameter is ignored.
		Object[] state = this.state;
		ShareEncourageActivity$2 inst = (ShareEncourageActivity$2)state[0];
		View view = (View) state[1];
		JoinPoint joinPoint = (JoinPoint)state[2];
		ShareEncourageActivity$2.handleClick(inst,view,joinPoint);
		return null;
	}
}

/*
 * Closure that replays a click: run ignores its argument, calls onClick on the listener stored in
 * state[0] with the view in state[1], and returns null.
 */
package step.tracker.pedometer.stepcounter.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseListRecyclerAdapter$1$AjcClosure1 extends AroundClosure {
  public BaseListRecyclerAdapter$1$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    ((View.OnClickListener) state[0]).onClick((View) state[1]);
    return null;
  }
}

/*
 * Click listener for the Instagram share button. onClick does not share directly; it wraps the
 * call in a closure and passes it to the click-tracking aspect. The share runs through handleClick
 * only when that aspect proceeds with the closure.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShareEncourageActivity$3 implements View.OnClickListener {
	final ShareEncourageActivity activity;
	ShareEncourageActivity$3(ShareEncourageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Builds the join point from the static part prepared in the class initializer, with this
		// as both this and target and the clicked view as the argument.
		JoinPoint joinPoint = Factory.makeJP(onClickStaticPart,this,this,view);
		ClickAspect aspect = ClickAspect.getInstance();
		Object[] args = {this, view, joinPoint};
		aspect.aroundViewClick(new ShareEncourageActivity$3$AjcClosure1(args).linkClosureAndJoinPoint(69648));
	}

	static final void handleClick(ShareEncourageActivity$3 inst, View view, JoinPoint joinPoint) {
		inst.activity.shareToInstagram();
	}

	private static void initJoinPoint(){
		Factory factory = new Factory("ShareEncourageActivity.java",ShareEncourageActivity$3.class);
		onClickStaticPart=factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick",
						"step.tracker.pedometer.stepcounter.activity.ShareEncourageActivity$3",//declaringTypeName
						"android.view.View",//paramsTypeName
						"v",//name
						"",//throwsTypeName
						"void"),//returnTypeName
				82);//lineNumberStart

	}

	static {
		initJoinPoint();
	}

	/**
	 * Declared without an initializer, so the value assigned in the earlier static block is kept;
	 * adding one would overwrite it, since static initializers run in textual order.
	 */
	private static JoinPoint.StaticPart onClickStaticPart;
}

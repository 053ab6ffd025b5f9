/*
 * Click listener shared by every row of an SMBaseRcvAdapter. Each click goes to
 * ClickAspect.aroundViewClick, which receives a closure whose run calls dispatchClick.
 * dispatchClick reads the item and position tags that the adapter's onBindViewHolder stored on the
 * row, and passes them to the adapter's itemClickListener when one is set.
 */
package step.tracker.pedometer.stepcounter.adapter;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import step.tracker.pedometer.stepcounter.R;

class SMBaseRcvAdapter$1 implements View.OnClickListener {

    /**
     * Built once when the class loads, and reused for every join point that onClick creates.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SMBaseRcvAdapter.java", SMBaseRcvAdapter$1.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.adapter.SMBaseRcvAdapter$1", "android.view.View", "v", "", "void"), 75);
    }

    final SMBaseRcvAdapter adapter;

    SMBaseRcvAdapter$1(SMBaseRcvAdapter adapter) {
        this.adapter = adapter;
    }


    static final void dispatchClick(SMBaseRcvAdapter$1 listener, View v, JoinPoint joinpoint) {
        Object item = v.getTag(R.id.key_first);
        Object objPosition = v.getTag(R.id.key_second);

        if (listener.adapter.itemClickListener != null) {
            // The cast works because onBindViewHolder stores the position tag as a boxed int.
            listener.adapter.itemClickListener.onItemClick(item, (Integer) objPosition);
        }
    }


    @Override
    public void onClick(View v) {
        JoinPoint joinpoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickAspect aspect = ClickAspect.getInstance();
        // The closure's run reads the listener, the view and the join point at indexes 0, 1 and 2,
        // so this order must match.
        Object[] state = {this, v, joinpoint};
        aspect.aroundViewClick(new SMBaseRcvAdapter$1$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }
}

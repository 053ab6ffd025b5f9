/*
 * Click listener for photo grid cells. onClick does not handle the click itself: it builds a join
 * point and passes a closure to ClickAspect.aroundViewClick, and handleClick is reached through
 * that closure's run method. handleClick reads the item and data index that onBindViewHolder
 * stored as view tags and forwards them to the adapter's item click listener. The static join
 * point part is built once in the static initializer, before any onClick can use it.
 */
package step.tracker.pedometer.stepcounter.adapter;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.utils.SimpleFileInfo;

class SMPhotoGridAdapter$3 implements View.OnClickListener {
    /**
     * Static description of the onClick execution. It is filled once by the static initializer and
     * combined with this listener and the view on every click.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    final SMPhotoGridAdapter adapter;

    @Override
    public void onClick(View v) {
        JoinPoint joinPointStaticPart = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickAspect aspectOf = ClickAspect.getInstance();
        // The order matters: the closure's run method reads index 0 as the listener, 1 as the view
        // and 2 as the join point.
        Object[] objArr = {this, v, joinPointStaticPart};
        aspectOf.aroundViewClick(new SMPhotoGridAdapter$3$AjcClosure1(objArr).linkClosureAndJoinPoint(69648));
    }

    static {
        initJoinPointFactory();
    }

    private static void initJoinPointFactory() {
        Factory factory = new Factory("SMPhotoGridAdapter.java", SMPhotoGridAdapter$3.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.adapter.SMPhotoGridAdapter$3", "android.view.View", "v", "", "void"), 173);
    }

    SMPhotoGridAdapter$3(SMPhotoGridAdapter sMPhotoGridAdapter) {
        this.adapter = sMPhotoGridAdapter;
    }

    static final void handleClick(SMPhotoGridAdapter$3 thisObject, View v, JoinPoint joinPoint) {
        // A missing or wrongly typed tag leaves item null or position -1, and the listener is
        // still called with those values.
        SimpleFileInfo item = null;
        Object tag = v.getTag(R.id.key_first);
        if (!(tag == null || !(tag instanceof SimpleFileInfo))) {
            item = (SimpleFileInfo) tag;
        }
        int position = -1;
        tag = v.getTag(R.id.key_second);
        if (!(tag == null || !(tag instanceof Integer))) {
            position = ((Integer) tag).intValue();
        }
        // Reads the adapter's listener at click time, so a listener set after binding still
        // receives clicks. With no listener set, the click is dropped.
        if (thisObject.adapter.itemClickListener != null) {
            thisObject.adapter.itemClickListener.onItemClick(item, position);
        }
    }
}

/*
 * Handles a click on a category in the main list. The click is routed through
 * ClickAspect.aroundItemClick via a closure whose run method calls onItemClick_aroundBody0. That
 * body marks the category as selected in the main adapter, then replaces the sub list's adapter
 * and item listener with ones bound to the clicked position, so later channel clicks read the
 * matching category.
 */
package com.daltedex.veeu.bussiness.upload;

import android.view.View;
import android.widget.AdapterView;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class SelectTagActivity$1 implements AdapterView.OnItemClickListener {
    final SelectTagActivity this$0;
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SelectTagActivity.java", SelectTagActivity$1.class);
        // Static join-point part for onItemClick, created once when the class loads and reused for
        // every click.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.daltedex.veeu.bussiness.upload.SelectTagActivity$1", "android.widget.AdapterView:android.view.View:int:long", "arg0:arg1:mainPosition:arg3", "", "void"), 70);
    }

    SelectTagActivity$1(SelectTagActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int mainPosition, long l) {
        ClickAspect.getInstance().aroundItemClick(new SelectTagActivity$1$AjcClosure1(new Object[]{this, adapterView, view, Conversions.intObject(mainPosition), Conversions.longObject(l), Factory.makeJP(ajc$tjp_0, this, this, new Object[]{adapterView, view, Conversions.intObject(mainPosition), Conversions.longObject(l)})}).linkClosureAndJoinPoint(69648));
    }

    static final void onItemClick_aroundBody0(SelectTagActivity$1 selectTagActivity$1, AdapterView adapterView, View view, int mainPosition, long l, JoinPoint joinPoint) {
        selectTagActivity$1.this$0.mainAdapter.setSelectedPosition(mainPosition);
        // Invalidating makes the main list rebuild its rows so they redraw with the new selected
        // position.
        selectTagActivity$1.this$0.mainAdapter.notifyDataSetInvalidated();
        // A new adapter is built because SelectSubTagAdapter has no way to change its index; it
        // shares the activity's channelData array.
        selectTagActivity$1.this$0.subAdapter = new SelectSubTagAdapter(selectTagActivity$1.this$0.getApplicationContext(), selectTagActivity$1.this$0.channelData, mainPosition);
        selectTagActivity$1.this$0.subListView.setAdapter(selectTagActivity$1.this$0.subAdapter);
        // Replaces the listener set in init, which always reads category 0, with one that
        // remembers mainPosition.
        selectTagActivity$1.this$0.subListView.setOnItemClickListener(new SelectTagActivity$1$1(selectTagActivity$1, mainPosition));
    }
}

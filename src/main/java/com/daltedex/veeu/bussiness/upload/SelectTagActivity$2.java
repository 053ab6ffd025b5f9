/*
 * Handles sub-list clicks while the listener installed by init is still active, that is, before
 * any category in the main list has been clicked. The click goes through
 * ClickAspect.aroundItemClick via a closure whose run method calls onItemClick_aroundBody0. The
 * body returns the name and id of the clicked channel in category 0 and that category's name as
 * the activity result, then finishes.
 */
package com.daltedex.veeu.bussiness.upload;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class SelectTagActivity$2 implements AdapterView.OnItemClickListener {
    final SelectTagActivity this$0;
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SelectTagActivity.java", SelectTagActivity$2.class);
        // Static join-point part for onItemClick, created once at class load.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.daltedex.veeu.bussiness.upload.SelectTagActivity$2", "android.widget.AdapterView:android.view.View:int:long", "arg0:arg1:position:arg3", "", "void"), 93);
    }

    SelectTagActivity$2(SelectTagActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        ClickAspect.getInstance().aroundItemClick(new SelectTagActivity$2$AjcClosure1(new Object[]{this, adapterView, view, Conversions.intObject(position), Conversions.longObject(l), Factory.makeJP(ajc$tjp_0, this, this, new Object[]{adapterView, view, Conversions.intObject(position), Conversions.longObject(l)})}).linkClosureAndJoinPoint(69648));
    }

    static final void onItemClick_aroundBody0(SelectTagActivity$2 selectTagActivity$2, AdapterView adapterView, View view, int position, long l, JoinPoint joinPoint) {
        Intent intent = new Intent();
        // Index 0 matches the sub adapter that init builds with index 0, so the clicked row and
        // the returned channel agree until a main-list click replaces this listener.
        intent.putExtra("select_tag", selectTagActivity$2.this$0.channelData[0].get(position).channel_name);
        intent.putExtra("select_tag_category", selectTagActivity$2.this$0.categoryData[0]);
        intent.putExtra("select_tag_id", selectTagActivity$2.this$0.channelData[0].get(position).channel_id);
        selectTagActivity$2.this$0.setResult(100, intent);
        selectTagActivity$2.this$0.finish();
    }
}

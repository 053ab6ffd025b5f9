/*
 * Handles a click on a channel in the sub list for the category chosen when this listener was
 * built. onItemClick boxes its arguments with a join point into a closure and passes it to
 * ClickAspect.aroundItemClick; the closure's run method calls onItemClick_aroundBody0. That body
 * puts the channel name, the category name and the channel id into an Intent, sets it as the
 * activity's result and finishes the activity.
 */
package com.daltedex.veeu.bussiness.upload;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class SelectTagActivity$1$1 implements AdapterView.OnItemClickListener {
    final SelectTagActivity$1 this$1;
    /**
     * Main-list position of the selected category; it picks which channelData and categoryData
     * entries a click reads.
     */
    final int val$mainPosition;
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        // The static join-point part describing onItemClick is built once at class load, so each
        // click only creates its per-call JoinPoint.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SelectTagActivity.java", SelectTagActivity$1$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.daltedex.veeu.bussiness.upload.SelectTagActivity$1$1", "android.widget.AdapterView:android.view.View:int:long", "arg0:arg1:position:arg3", "", "void"), 79);
    }

    SelectTagActivity$1$1(SelectTagActivity$1 this$1, int i) {
        this.this$1 = this$1;
        this.val$mainPosition = i;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ClickAspect.getInstance().aroundItemClick(new SelectTagActivity$1$1$AjcClosure1(new Object[]{this, adapterView, view, Conversions.intObject(position), Conversions.longObject(id), Factory.makeJP(ajc$tjp_0, this, this, new Object[]{adapterView, view, Conversions.intObject(position), Conversions.longObject(id)})}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Reads the activity's arrays at click time, not a copy. For example mainPosition 2 and
     * position 1 return the name and id of channelData[2].get(1) together with categoryData[2].
     */
    static final void onItemClick_aroundBody0(SelectTagActivity$1$1 selectTagActivity$1$1, AdapterView adapterView, View view, int position, long id, JoinPoint joinPoint) {
        Intent intent = new Intent();
        intent.putExtra("select_tag", selectTagActivity$1$1.this$1.this$0.channelData[selectTagActivity$1$1.val$mainPosition].get(position).channel_name);
        intent.putExtra("select_tag_category", selectTagActivity$1$1.this$1.this$0.categoryData[selectTagActivity$1$1.val$mainPosition]);
        intent.putExtra("select_tag_id", selectTagActivity$1$1.this$1.this$0.channelData[selectTagActivity$1$1.val$mainPosition].get(position).channel_id);
        // The screen that started this activity receives result code 100 with the three extras
        // once finish returns control to it.
        selectTagActivity$1$1.this$1.this$0.setResult(100, intent);
        selectTagActivity$1$1.this$1.this$0.finish();
    }
}

/*
 * Handles taps on a video banner row and forwards them to the row's adapter. onClick does not act
 * directly: it builds a join point for the click and hands ClickAspect's around advice a closure.
 * When the advice runs that closure, it calls onClickBody, which passes the holder to the
 * adapter's onItemHolderClick. The static join point part is built once when the class loads,
 * before any click.
 */
package com.daltedex.veeu.bussiness.banner;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.base.adapter.BaseRecyclerViewAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ItemClickListener implements View.OnClickListener {

    final VideoBannerViewHolder viewHolder;
    private static JoinPoint.StaticPart joinPointStaticPart;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("VideoBannerViewHolder.java", ItemClickListener.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.bussiness.banner.VideoBannerViewHolder$1", "android.view.View", "v", "", "void"), 104);
    }

    ItemClickListener(VideoBannerViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    /**
     * Casts the holder's adapter to BaseRecyclerViewAdapter, so the row must belong to an adapter
     * of that type or the click fails with a ClassCastException.
     */
    static final void onClickBody(ItemClickListener itemClickListener, View view, JoinPoint joinPoint) {
        ((BaseRecyclerViewAdapter) itemClickListener.viewHolder.mAdapter).onItemHolderClick(itemClickListener.viewHolder);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        ClickAspect aspectOf = ClickAspect.getInstance();
        // The click reaches the adapter only if the aspect's advice runs the closure; the argument
        // array order, listener, view, join point, must match what the closure's run unpacks.
        aspectOf.aroundViewClick(new ItemClickListenerAjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}

/*
 * Opens a recommended article when a row in the detail screen's recommendation list is tapped.
 * onItemClick packs its arguments and a join point into a RecommendItemClickClosure and passes it
 * to ClickAspect. The closure then calls onItemClickBody, which reads the tapped item from the
 * owning FeedsDetailView's adapter and starts a new detail screen for it.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.base.adapter.IRecyclerViewClick;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.util.TLog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class RecommendItemClickListener implements IRecyclerViewClick.OnItemClickListener {
    /**
     * Static description of onItemClick, handed to Factory.makeJP on every tap so ClickAspect
     * receives a join point.
     */
    private static final JoinPoint.StaticPart itemClickJoinPoint ;
    static {
        Factory factory = new Factory("FeedsDetailView.java", RecommendItemClickListener.class);
        itemClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.daltedex.veeu.feeds.view.widget.FeedsDetailView$4", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 298);
    }

    /**
     * The owning screen; its adapter and feeds type are read at tap time, not copied when the
     * listener is made.
     */
    final FeedsDetailView detailView;

    RecommendItemClickListener(FeedsDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击交给ClickAspect追踪后再执行onItemClickBody
        JoinPoint joinPoint = Factory.makeJP(itemClickJoinPoint, this, this, new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
        ClickAspect aspect = ClickAspect.getInstance();
        // The order must match the order in which RecommendItemClickClosure.run reads the slots:
        // listener, parent, view, boxed position, boxed id, join point.
        Object[] args = {this, parent, view, Conversions.intObject(position), Conversions.longObject(id), joinPoint};
        aspect.aroundItemClick(new RecommendItemClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void onItemClickBody(RecommendItemClickListener recommendItemClickListener, AdapterView adapterview,View view, int pos,long id, JoinPoint jp)
    {
        TLog.i(recommendItemClickListener.getClass().getSimpleName(),"onItemClick position = [%s], id = [%s], mLayout = [%d]", pos, id);
        // Taps are ignored when the adapter or its data is null or the position is past the end.
        // Example: with 4 items, position 4 does nothing.
        if (null != recommendItemClickListener.detailView.mRecommendAdapter && null != recommendItemClickListener.detailView.mRecommendAdapter.getData() && recommendItemClickListener.detailView.mRecommendAdapter.getData().size() > pos) {
            TLog.i(recommendItemClickListener.getClass().getSimpleName(),"mAdapter.getData().size = [%s]", recommendItemClickListener.detailView.mRecommendAdapter.getData().size());
            FeedsBaseItem item = (FeedsBaseItem) recommendItemClickListener.detailView.mRecommendAdapter.getData().get(pos);
            if (item instanceof VeeuPicTextItem) {
                // The view's context is cast to Activity, so the screen must be built with an
                // Activity context. The new screen is tagged "detail_recommend" and inherits the
                // current feeds type.
                VeeuIntentMaker.goNewsDetail((Activity) recommendItemClickListener.detailView.getContext(), "detail_recommend", (VeeuPicTextItem) item, recommendItemClickListener.detailView.mFeedsType);
            }
        }
    }
    @Override
    public void onClickRefresh() {

    }
}

/*
 * Backs a centered retry item in the feed. Its retry view's click goes through
 * ClickAspect.aroundViewClick, and when the aspect runs the closure, the body tells the
 * FeedsListAdapter to handle this holder. Unlike ErrorContentViewHolder, this click body checks no
 * view id.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.sdk_wrap.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Keep
public class ErrorOneCenterViewHolder extends BaseViewHolder implements View.OnClickListener {

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("ErrorOneCenterViewHolder.java", ErrorOneCenterViewHolder.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.feeds.view.viewholder.ErrorOneCenterViewHolder",
                "android.view.View", "v", "", "void"), 38);
    }

    public ErrorOneCenterViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        // Only R.id.btn_retry gets this listener, so the click body needs no id check; if the view
        // is missing, setOnClickListener throws.
        View btn = itemView.findViewById(R.id.btn_retry);
        btn.setOnClickListener(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void bindClickListener() {

    }

    /**
     * The adapter given to the constructor must be a FeedsListAdapter; another type throws
     * ClassCastException.
     */
    void refresh() {
        ((FeedsListAdapter)getAdapter()).onItemHolderClick(this);
    }

    static final void onClick_aroundBody0(ErrorOneCenterViewHolder holder, View v, JoinPoint point) {
        holder.refresh();
    }

    @Override
    public void onClick(View v) {
        // Builds the join point from the static part made in ajc$preClinit, then gives the aspect
        // a closure whose run forwards the holder, view and point to onClick_aroundBody0.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickAspect aspect = ClickAspect.getInstance();
        Object[] os = {this, v, point};
        aspect.aroundViewClick(new ErrorOneCenterViewHolder$AjcClosure1(os).linkClosureAndJoinPoint(69648));
    }
}

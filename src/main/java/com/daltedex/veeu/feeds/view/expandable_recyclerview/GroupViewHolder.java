/*
 * Base RecyclerView holder for group rows that reports clicks to an OnGroupClickListener. A click
 * builds a join point from the static part prepared at class load, packs the holder, view and join
 * point into an OnClickClosure and hands it to ClickAspect's aroundViewClick; running the closure
 * calls onClickBody, which passes the adapter position to the listener.
 */
package com.daltedex.veeu.feeds.view.expandable_recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static JoinPoint.StaticPart clickStaticPart = null;
    /**
     * Set through setOnGroupClickListener; while null, clicks do nothing.
     */
    private OnGroupClickListener listener;

    static {
        // Runs once at class load, so clickStaticPart is ready before any onClick.
        initJoinPoints();
    }

    // describes the onClick execution join point handed to ClickAspect
    private static void initJoinPoints() {
        Factory factory = new Factory("GroupViewHolder.java", GroupViewHolder.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.feeds.view.expandable_recyclerview.GroupViewHolder",
                        "android.view.View", "v", "", "void"), 24);
    }

    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    static final void onClickBody(GroupViewHolder holder, View view, JoinPoint point) {
        if (holder.listener != null) {
            // The boolean that onGroupClick returns is dropped.
            holder.listener.onGroupClick(holder.getAdapterPosition());
        }
    }

    // the click is traced by ClickAspect, which then runs onClickBody
    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, v);
        ClickAspect aspect = ClickAspect.getInstance();
        // OnClickClosure.run reads holder, view and point from indexes 0, 1 and 2, so this order
        // must stay.
        Object[] state = {this, v, point};
        aspect.aroundViewClick(new OnClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    /**
     * Empty defaults; subclasses may override expand and collapse.
     */
    public void expand() {
    }

    public void collapse() {
    }


}

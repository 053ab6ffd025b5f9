/*
 * Holds a recommendation click's arguments while ClickAspect handles it. Running it unpacks the
 * listener, adapter view, clicked view, position, id and join point from its state in that order
 * and calls onItemClickBody.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.view.View;
import android.widget.AdapterView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RecommendItemClickClosure extends AroundClosure
{
    public RecommendItemClickClosure(Object[] args)
    {
        super(args);
    }


    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
        RecommendItemClickListener listener = (RecommendItemClickListener)state[0];
        // Conversions unbox the Integer and Long that onItemClick boxed into slots 3 and 4.
        RecommendItemClickListener.onItemClickBody(listener, (AdapterView) state[1], (View) state[2], Conversions.intValue(state[3]), Conversions.longValue(state[4]), (JoinPoint) state[5]);
        return null;
    }

}

/*
 * Shows a retry control for a failed feed load. A tap goes to ClickAspect.aroundViewClick, which
 * receives a closure over the click body, and that body asks the FeedsListAdapter to handle this
 * holder. The static join point description is built once when the class loads, so it exists
 * before any click.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.sdk_wrap.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Keep
public class ErrorContentViewHolder extends BaseViewHolder
        implements View.OnClickListener {

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private TextView tvRetry;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("ErrorContentViewHolder.java", ErrorContentViewHolder.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.feeds.view.viewholder.ErrorContentViewHolder",
                "android.view.View", "v", "", "void"), 40);
    }

    public ErrorContentViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        // The layout must contain R.id.btn_retry; if it does not, findViewById returns null and
        // setOnClickListener throws here.
        tvRetry = (TextView) itemView.findViewById(R.id.btn_retry);
        tvRetry.setOnClickListener(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void bindClickListener() {

    }

    /**
     * The cast requires that the adapter given to the constructor is a FeedsListAdapter; any other
     * adapter throws ClassCastException.
     */
    void refresh(View v) {
        ((FeedsListAdapter)getAdapter()).onItemHolderClick(this);
    }

    static final void onClick_aroundBody0(ErrorContentViewHolder holder, View v, JoinPoint point) {
        // Taps on views with any other id are ignored.
        if (v.getId() == R.id.btn_retry) {
            holder.refresh(v);
        }
    }

    @Override
    public void onClick(View v) {
        // Records this call as a join point from the static part made in ajc$preClinit, then lets
        // the aspect run around it; the closure's run unpacks these three values in this order.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickAspect aspect = ClickAspect.getInstance();
        Object[] os = {this, v, point};
        aspect.aroundViewClick(new ErrorContentViewHolder$AjcClosure1(os).linkClosureAndJoinPoint(69648));
    }
}

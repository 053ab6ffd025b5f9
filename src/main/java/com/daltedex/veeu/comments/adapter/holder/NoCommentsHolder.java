/*
 * Holds the placeholder row for when there are no comments. It looks up its label once and logs
 * what render receives without changing any view. Clicks it receives go through ClickAspect and
 * NoCommentsHolder$AjcClosure1 to a body that does nothing, so only the aspect sees them.
 */
package com.daltedex.veeu.comments.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.comments.model.item.CommentItem;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.TLog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class NoCommentsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public static final String TAG = "NoCommentsHolder";
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    private TextView mNoComments;
    private RecyclerView.Adapter mAdapter;

    static {
        // Builds the join point when the class loads, before onClick can need it.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("NoCommentsHolder.java", NoCommentsHolder.class);

        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.comments.adapter.holder.NoCommentsHolder", "android.view.View", "v", "", "void"), 31);
    }

    public NoCommentsHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        mAdapter = adapter;
        initView();
    }

    /**
     * Only logs the item; the label keeps the text set by its layout.
     */
    public void render(CommentItem item) {
        TLog.d(TAG, "render(item = [%s])", item);
    }

    @Override
    public void onClick(View v) {
        // Records this holder as both this and target, with the clicked view as the argument.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        ClickAspect aspect = ClickAspect.getInstance();
        NoCommentsHolder$AjcClosure1 closure = new NoCommentsHolder$AjcClosure1(new Object[]{this, v, joinPoint});
        aspect.aroundViewClick(closure.linkClosureAndJoinPoint(69648));
    }

    public void initView() {
        mNoComments = (TextView) itemView.findViewById(R.id.tv_no_comments);
    }

    // The click itself does nothing; it is only traced by the aspect.
    static final void onClick_aroundBody0(NoCommentsHolder holder, View view, JoinPoint joinPoint) {}
}

/*
 * Row shown when a feed has no content, with a retry button that asks the adapter to reload. The
 * button is looked up after the base constructor, so the layout must contain btn_error_retry or
 * setOnClickListener throws. Clicks go to ClickAspect.aroundViewClick inside a closure, and that
 * closure calls onClick_aroundBody0. That body refreshes only when the clicked view is the retry
 * button.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.sdk_wrap.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Keep
public class EmptyViewHolder extends EmptyItemViewHolder implements View.OnClickListener {

  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  private TextView tvErrorRetry;

  static {
    // Builds the static part once at class load, before any onClick passes it to makeJP.
    ajc$preClinit();
  }

  private static void ajc$preClinit() {
    Factory factory = new Factory("EmptyViewHolder.java", EmptyViewHolder.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.feeds.view.viewholder.EmptyViewHolder", "android.view.View", "v", "", "void"), 43);
  }

  public EmptyViewHolder(View itemView, RecyclerView.Adapter adapter) {
    super(itemView, adapter);

    tvErrorRetry = (TextView) itemView.findViewById(R.id.btn_error_retry);
    tvErrorRetry.setOnClickListener(EmptyViewHolder.this);
  }

  void refresh(View view) {
    FeedsListAdapter adapter = (FeedsListAdapter) getAdapter();
    // The adapter gets this holder, not the clicked view, which goes unused here.
    adapter.onItemHolderClick(this);   //refresh list
  }

  @Override
  public void render(Context context, FeedsBaseItem item) {
    super.render(context, item);
  }

  static final void onClick_aroundBody0(EmptyViewHolder holder, View v, JoinPoint joinPoint) {
    if (v.getId() == R.id.btn_error_retry) {
      holder.refresh(v);
    }
  }

  @Override
  public void onClick(View v) {
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
    ClickAspect aspectOf = ClickAspect.getInstance();
    Object[] args = new Object[]{this, v, joinPoint};
    aspectOf.aroundViewClick(new EmptyViewHolder$AjcClosure1(args).linkClosureAndJoinPoint(69648));
  }

  @Override
  public void initView() {

  }

  @Override
  public void bindClickListener() {

  }

}

/*
 * Click listener for picture-and-text rows that opens the article detail page and records a read
 * click. onClick does not run the body itself. It builds a join point, packs the listener, view
 * and join point into a closure, and passes that to ClickAspect.aroundViewClick, which reaches
 * onClick_aroundBody0 through the closure's run. The static block builds the shared static part
 * once, at class load, before any click reads it.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.tracker.DocDataProvider;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.ContextUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BaseVeeuPicTextHolder$1 implements View.OnClickListener {
  private static JoinPoint.StaticPart ajc$tjp_0 = null;

  static{
    ajc$preClinit();
  }

  private static  void ajc$preClinit() {
    Factory factory = new Factory("BaseVeeuPicTextHolder.java", BaseVeeuPicTextHolder$1.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.feeds.view.viewholder.BaseVeeuPicTextHolder$1", "android.view.View", "v", "", "void"), 25);
  }

  BaseVeeuPicTextHolder$1(BaseVeeuPicTextHolder this$0) {
    this.this$0 = this$0;
  }
  static final void onClick_aroundBody0(final BaseVeeuPicTextHolder$1 ajc$this, View v, JoinPoint joinPoint) {
    // The layout position is one ahead of the data index here, so layout position 3 reads data
    // item 2.
    int adapterPosition = ajc$this.this$0.getLayoutPosition() - 1;
    FeedsListAdapter adapter = (FeedsListAdapter) ajc$this.this$0.getAdapter();
    // The cast requires the adapter's data at that index to be a VeeuPicTextItem.
    VeeuPicTextItem picTextItem = (VeeuPicTextItem) adapter.getData().get(adapterPosition);
    if (picTextItem != null && picTextItem.getPostBean() != null) {
      // The item is given this row's view before the detail page opens, so the row travels with
      // the item into goNewsDetail.
      picTextItem.setItemView(ajc$this.this$0.itemView);
      VeeuIntentMaker.goNewsDetail(ContextUtil.getActivityFromView(v), picTextItem.getFrom(), picTextItem,
          VeeuConstant.FeedsType.RELATED_FOR_YOU);
      EventLog.DocData docData = DocDataProvider.getDocData(picTextItem);
      // The screen name is the class name of the activity hosting the row, and the tracker records
      // it with the click time.
      String currentPageScreenName = ContextUtil.getActivityFromView(ajc$this.this$0.itemView).getClass().getName();
      picTextItem.getPostBean().getContent_type();
      VeeuApplicationTracker.getIns().clickToReadArticle(docData, currentPageScreenName, System.currentTimeMillis());
    }
  }

  final BaseVeeuPicTextHolder this$0;

  @Override
    public void onClick(View v) {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
      ClickAspect aspectOf = ClickAspect.getInstance();
      Object[] args = new Object[]{this, v, joinPoint};
      aspectOf.aroundViewClick(new BaseVeeuPicTextHolder$1$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
}

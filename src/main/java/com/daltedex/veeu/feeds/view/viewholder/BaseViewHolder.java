/*
 * Root of the feed view holders: it stores the adapter and an optional banner image URL, then lets
 * each subclass build its views and click handlers. Both constructors set their fields before
 * calling initView and then bindClickListener. These overrides therefore run before the subclass
 * constructor body, so they can use mAdapter but not fields the subclass assigns itself. render
 * does nothing unless a subclass overrides it.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.ToastUtil;

@Keep
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements IViewHolder {

  protected String banner_image_url = null;
  public RecyclerView.Adapter mAdapter;

  public BaseViewHolder(View itemView, RecyclerView.Adapter adapter) {
    super(itemView);
    this.mAdapter = adapter;
    initView();
    bindClickListener();
  }

  public BaseViewHolder(View itemView, RecyclerView.Adapter adapter, String url) {
    super(itemView);
    this.banner_image_url = url;
    this.mAdapter = adapter;
    initView();
    bindClickListener();
  }

  public RecyclerView.Adapter getAdapter() {
    return mAdapter;
  }


  @Override
  public void render(Context context, FeedsBaseItem item) {

  }

  /**
   * Does nothing when the row view or bean is null. Otherwise the long press is consumed in every
   * build, but an alert only appears in debug builds when the doc id is non-empty. The alert shows
   * the doc id, source and content type, with the video URL, or the content URL when that is
   * empty.
   */
  protected void setLongClickListener(final VeeuPostBean bean) {
    if (itemView == null || bean == null) return;
    itemView.setOnLongClickListener(v -> {
      if (TLog.DBG) {
        String newsId = (bean != null) ? bean.getDoc_id() : "";
        String sourceId = (bean != null) ? bean.getSource() : "";
        String content_type = (bean != null) ? bean.getContent_type() : "";
        String content_url = (bean != null) ? bean.getVideo_url() : "";
        if (TextUtils.isEmpty(content_url)) content_url = bean.getContent_url();
        if (!TextUtils.isEmpty(newsId)) {
          ToastUtil.showAlertAndToastAndClipboard(ContextUtil.getActivityFromView(itemView), "NewsId & SourceId & content_type", newsId + " & " + sourceId + " & " + content_type, content_url);
        }
      }
      return true;
    });
  }
}

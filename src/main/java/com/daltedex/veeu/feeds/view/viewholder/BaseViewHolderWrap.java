/*
 * Adds a row menu and row removal to feed holders: showWindow opens the menu for a view, and when
 * its delete callback fires, removeItem drops this row from the adapter. The activity is looked up
 * after the base constructor returns, so it is still null while initView and bindClickListener
 * run.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.widget.ReportingPopupWindow;
import com.daltedex.veeu.report.DialogManager;
import com.daltedex.veeu.util.ContextUtil;

public abstract class BaseViewHolderWrap extends BaseViewHolder implements IViewHolder {

  protected ReportingPopupWindow popupWindow;
  protected Activity activity;

  public BaseViewHolderWrap(View itemView, RecyclerView.Adapter adapter) {
    super(itemView, adapter);
    activity = ContextUtil.getActivityFromView(itemView);
  }

  protected void showWindow(View v, String from_page) {
    DialogManager.showDialogMenuWrap(v, from_page, new DialogManager.IOnDeleteCallback() {
      @Override
      public void onDelete() {
        removeItem(v);
      }
    });
  }

  protected void removeItem(View v) {
    FeedsListAdapter adapter = (FeedsListAdapter) getAdapter();
    // The adapter position is one ahead of the data index, so position 1 removes data item 0; the
    // adapter must be a FeedsListAdapter.
    adapter.remove(getAdapterPosition() - 1);
  }
}

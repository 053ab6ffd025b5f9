/*
 * Receives a feeds list or an error, and a refresh notice.
 */
package com.daltedex.veeu.feeds.view.widget;

import com.daltedex.veeu.feeds.model.NewsFeedsFlow;

public interface IFeedsListView {
    void onFeedsListSuccess(NewsFeedsFlow newsFeedsFlow);
    void onFeedsListError();
    void onFeedsRefresh();
}

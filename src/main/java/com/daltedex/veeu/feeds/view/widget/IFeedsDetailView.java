/*
 * Reports whether loading recommended feeds succeeded, with data on success.
 */
package com.daltedex.veeu.feeds.view.widget;

import com.daltedex.veeu.feeds.model.NewsFeedsFlow;

public interface IFeedsDetailView {
    void onRecommendFeedsSuccess(NewsFeedsFlow data);
    void onRecommendFeedsFail();
}

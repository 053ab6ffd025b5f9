/*
 * Splits a channel fetch outcome into two callbacks; CategoryListPresenter calls exactly one of
 * them per fetch.
 */
package com.daltedex.veeu.main.community;

import java.util.ArrayList;

/** Receives a channel list fetch: the channels, or the error code (-1 when no answer came). */
public interface CategoryReceiver<T, E> {
    void onFetchCategorySuccess(ArrayList<T> categories);

    void onFetchCategoryFailure(int errorCode);
}

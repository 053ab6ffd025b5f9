/*
 * Callback for a category fetch, reporting either the fetched list or a failure.
 */
package com.daltedex.veeu.bussiness.upload;

import com.daltedex.veeu.network.bean.CategoryBean;

import java.util.ArrayList;

public interface ICategoryView {
  void onFetchCategorySuccess(ArrayList<CategoryBean.Category> data);
  void onFetchCategoryFailure();
}

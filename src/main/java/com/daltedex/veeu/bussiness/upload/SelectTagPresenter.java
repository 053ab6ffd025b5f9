/*
 * Fetches the category tree through VeeuApiService and reports the outcome to an ICategoryView. A
 * successful HTTP response hands the body's category list to onFetchCategorySuccess, while a
 * status outside 200–299 or a transport failure calls onFetchCategoryFailure. Each
 * fetchCategoryList call issues a new request; the presenter keeps no state beyond the view.
 */
package com.daltedex.veeu.bussiness.upload;

import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.util.TLog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectTagPresenter {
    private static final String TAG = "SelectTagPresenter";

    private ICategoryView mView;

    public SelectTagPresenter(ICategoryView view) {
        this.mView = view;
    }

    public void fetchCategoryList() {
        VeeuApiService.getAllChannels(new Callback<CategoryBean>() {
            @Override
            public void onResponse(Call<CategoryBean> call, Response<CategoryBean> response) {
                // The status code is logged for every response, successful or not.
                TLog.w(TAG, "return code = [%s]", response.code());
                if (response.isSuccessful()) {
                    // The list is passed on unchanged; SelectTagActivity reads each category's
                    // channel_name and children from it.
                    ArrayList<CategoryBean.Category> channels = response.body().getChannels();
                    mView.onFetchCategorySuccess(channels);
                } else {
                    mView.onFetchCategoryFailure();
                }
            }

            @Override
            public void onFailure(Call<CategoryBean> call, Throwable t) {
                mView.onFetchCategoryFailure();
            }
        });
    }
}

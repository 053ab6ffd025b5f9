/*
 * Issues one channels request per fetchCategoryList call and reports each outcome to the receiver
 * once, as either the channel list or an error code.
 */
package com.daltedex.veeu.main.community;

import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.CategoryBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Fetches the channels of an app name and hands them to its receiver. */
public class CategoryListPresenter {
    private final CategoryReceiver<CategoryBean.Category, String> mReceiver;

    public CategoryListPresenter(CategoryReceiver<CategoryBean.Category, String> receiver) {
        mReceiver = receiver;
    }

    public void fetchCategoryList(String channelsName) {
        VeeuApiService.getAllChannels(channelsName, new Callback<CategoryBean>() {
            @Override
            public void onResponse(Call<CategoryBean> call, Response<CategoryBean> response) {
                // A reply counts as success only with a 2xx status and a non-null channel list; a
                // 200 whose body or channels is null is reported as a failure with code 200.
                if (response.isSuccessful() && response.body() != null && response.body().getChannels() != null) {
                    mReceiver.onFetchCategorySuccess(response.body().getChannels());
                } else {
                    mReceiver.onFetchCategoryFailure(response.code());
                }
            }

            @Override
            public void onFailure(Call<CategoryBean> call, Throwable t) {
                mReceiver.onFetchCategoryFailure(-1);
            }
        });
    }
}

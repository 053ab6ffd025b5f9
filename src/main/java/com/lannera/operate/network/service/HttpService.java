/*
 * Retrofit definition of the recommendation config GET request. The four arguments become the
 * ezalter_key, locale, mcc and time_zone query parameters, and the body is parsed into a
 * BaseResponse wrapping Recommend.
 */
package com.lannera.operate.network.service;

import com.lannera.operate.network.BaseResponse;
import com.lannera.operate.recommend.been.Recommend;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HttpService {

    @GET("matrix/recommend_display/config")
    Observable<BaseResponse<Recommend>> getRecommend(@Query("ezalter_key") String ezalterMark,
                                                     @Query("locale") String locale,
                                                     @Query("mcc") String mcc,
                                                     @Query("time_zone") String timeZone);
}

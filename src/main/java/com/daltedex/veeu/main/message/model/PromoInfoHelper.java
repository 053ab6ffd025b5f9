/*
 * Fetches the promo response asynchronously and filters it with liveBanners, a static method that
 * takes the current time as a parameter; the callback always receives a list, empty on any
 * failure, and never an error.
 */
package com.daltedex.veeu.main.message.model;

import com.daltedex.veeu.main.message.elements.PromoBannerItem;
import com.daltedex.veeu.main.message.elements.PromoResponse;
import com.daltedex.veeu.network.VeeuApiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Reads the promo config and hands on the banners of one screen that are live now, by index. */
public class PromoInfoHelper {
    public static final int TYPE_DISCOVER = 1;
    public static final int TYPE_MESSAGE = 2;
    public static final int TYPE_TASK = 3;
    private static final PromoInfoHelper sInstance = new PromoInfoHelper();

    public interface PromoBannerCallback {
        void onBannerSuccess(List<PromoBannerItem> list);
    }

    public static PromoInfoHelper getInstance() {
        return sInstance;
    }

    public void asyncGetBanners(final int type, final PromoBannerCallback callback) {
        VeeuApiService.getPromoRes(new Callback<PromoResponse>() {
            @Override
            public void onResponse(Call<PromoResponse> call, Response<PromoResponse> response) {
                // In Retrofit a non-2xx reply has a null body, so it also ends up as an empty
                // list.
                callback.onBannerSuccess(liveBanners(response.body(), type, System.currentTimeMillis()));
            }

            @Override
            public void onFailure(Call<PromoResponse> call, Throwable t) {
                callback.onBannerSuccess(new ArrayList<>());
            }
        });
    }

    static List<PromoBannerItem> liveBanners(PromoResponse res, int type, long now) {
        List<PromoBannerItem> result = new ArrayList<>();
        if (res == null) {
            return result;
        }
        // Any type other than TYPE_DISCOVER or TYPE_MESSAGE, 0 for example, selects the task
        // banners.
        List<PromoResponse.BannerItem> banners = type == TYPE_DISCOVER ? res.getDiscoverBanner()
                : type == TYPE_MESSAGE ? res.getMessageBanner() : res.getTaskBanner();
        if (banners == null) {
            return result;
        }
        for (PromoResponse.BannerItem b : banners) {
            // Both ends are inclusive, and an end of 0 or less means no end; times are compared
            // with millisecond epoch time. Example: start 1000 and end 2000 are live at now 1000
            // and 2000 but not at 2001; start 1000 with end 0 stays live from 1000 on.
            if (b.getStartTime() <= now && (b.getEndTime() <= 0 || now <= b.getEndTime())) {
                result.add(new PromoBannerItem.PromoBannerItemBuilder().index(b.getIndex()).title(b.getTitle())
                        .image(b.getImage()).url(b.getLink()).startTime(b.getStartTime()).endTime(b.getEndTime()).build());
            }
        }
        // Sorts ascending by index; Collections.sort is stable, so banners with an equal index
        // keep the server's order.
        Collections.sort(result, (l, r) -> Integer.compare(l.getIndex(), r.getIndex()));
        return result;
    }
}

package com.daltedex.veeu.bussiness.push;

import android.text.TextUtils;

import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.LocationInfo;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.DateUtil;
import com.daltedex.veeu.util.TLog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @function 刷新token上报token
 */

public class FirebaseIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        FirebaseInstanceId instance = FirebaseInstanceId.getInstance();

        // Only acts when both the fresh token and the stored one are non-empty, so a device with
        // no stored token never saves or reports its first token here.
        if(instance != null){
        String firebaseToken = instance.getToken();

        String token = SPUtils.getIns().getString("firebase_token");

            if (!TextUtils.isEmpty(firebaseToken)&&!TextUtils.isEmpty(token)) {
                if(!firebaseToken.equals(token)){
                    // The new token is stored before the report is sent, so a failed report is not
                    // retried on the next refresh because the tokens then match.
                    SPUtils.getIns().putString("firebase_token",firebaseToken);
                    // 开始上报并且持久化


                    double longitude = SPUtils.getIns().getFloat("LAST_TIME_LONGITUDE");
                    double latitude = SPUtils.getIns().getFloat("LAST_TIME_LATITUDE");
                    String timezoneName = DateUtil.getTimezoneName();
                    String newToken = FirebaseInstanceId.getInstance().getToken();
                    LocationInfo locationInfo = new LocationInfo(newToken, latitude, longitude, timezoneName);
                    // Both callbacks are empty, so the outcome of the report is neither logged nor
                    // acted on.
                    VeeuApiService.reportLocationInfo(locationInfo, new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable throwable) {
                        }
                    });

                }


            }
            TLog.w("B-BASE", "onTokenRefresh FirebaseToken->" + firebaseToken);

        }

    }


}

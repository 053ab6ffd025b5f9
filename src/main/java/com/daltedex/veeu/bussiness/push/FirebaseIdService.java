/*
 * Reacts to a Firebase token refresh by comparing the new token with the one kept in preferences
 * under "firebase_token". When both are non-empty and differ, it stores the new token and reports
 * it to the server. The report also carries the last saved coordinates and the device timezone
 * name. The stored value is what the next refresh compares against, so a failed report puts the
 * old value back and the next refresh sends the token again.
 */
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

        if(instance != null){
        String firebaseToken = instance.getToken();

        final String token = SPUtils.getIns().getString("firebase_token");

            // Nothing is stored or reported when either token is empty, so this method never saves
            // a first token when no token has been stored yet.
            if (!TextUtils.isEmpty(firebaseToken)&&!TextUtils.isEmpty(token)) {
                if(!firebaseToken.equals(token)){
                    // The new token is stored before the report is sent; if the report fails the
                    // previous token is put back so the next refresh reports again.
                    SPUtils.getIns().putString("firebase_token",firebaseToken);
                    // 开始上报并且持久化


                    double longitude = SPUtils.getIns().getFloat("LAST_TIME_LONGITUDE");
                    // Coordinates are saved as floats and widened to double here; missing keys
                    // give whatever default SPUtils returns.
                    double latitude = SPUtils.getIns().getFloat("LAST_TIME_LATITUDE");
                    String timezoneName = DateUtil.getTimezoneName();
                    // The token is read again from the Firebase instance rather than reusing
                    // firebaseToken.
                    String newToken = FirebaseInstanceId.getInstance().getToken();
                    LocationInfo locationInfo = new LocationInfo(newToken, latitude, longitude, timezoneName);
                    // A failed report restores the previous stored token so it is sent again later.
                    VeeuApiService.reportLocationInfo(locationInfo, new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (!response.isSuccessful()) {
                                SPUtils.getIns().putString("firebase_token", token);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable throwable) {
                            SPUtils.getIns().putString("firebase_token", token);
                        }
                    });

                }


            }
            // Logged on every refresh, including when the token is unchanged or nothing was
            // reported.
            TLog.w("B-BASE", "onTokenRefresh FirebaseToken->" + firebaseToken);

        }

    }


}

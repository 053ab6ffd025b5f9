/*
 * Supplies the current user's credentials: getAuthToken takes the logged-in user's token from
 * STLoginManager and otherwise falls back to TokenProvider's token for the application.
 * getAccountInfoJson flattens the logged-in user and their DetailUserInfo into one JSON object
 * with Gson.
 */
package step.tracker.pedometer.stepcounter.utils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.google.gson.Gson;

import java.util.HashMap;

import step.tracker.pedometer.stepcounter.data.bean.LoginUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.DetailUserInfo;

public class AccountInfoWrap {

    public static String getAuthToken(){
        if(STLoginManager.getInstance().isLoggedIn()) {
            return STLoginManager.getInstance().getLoginUser().getAuthToken();
        }
        return TokenProvider.getToken(bbase.getApplication());
    }
    /**
     * Returns "{}" when nobody is logged in or the login user is null. Profile fields are added
     * only when getUserInfo() is non-null, so readers must accept any subset of these keys.
     */
    public static String getAccountInfoJson(){
        HashMap<String, Object> map = new HashMap<>();
        if(STLoginManager.getInstance().isLoggedIn()){
            LoginUserInfo userInfo = STLoginManager.getInstance().getLoginUser();
            if(userInfo!=null){
                map.put("authToken", userInfo.getAuthToken());
                map.put("loginType", userInfo.getLoginType());
                map.put("userId", userInfo.getUserId());
                DetailUserInfo info = userInfo.getUserInfo();
                if(info!=null){
                    map.put("name", info.getName());
                    map.put("firstName", info.getFirstName());
                    map.put("lastName", info.getLastName());
                    // The locale goes out under the key "local", so readers of this JSON must use
                    // that spelling.
                    map.put("local", info.getLocale());
                    map.put("timeZone", info.getTimezone());
                    map.put("pictureUrl", info.getPictureUrl());
                    map.put("email", info.getEmail());
                    map.put("ageRange", info.getAgeRange());
                    map.put("accountName", info.getAccountName());
                    map.put("accountType", info.getAccountType());
                    map.put("createTime", info.getCreateTime());
                    map.put("gender", info.getGender());
                }
            }
        }
        return new Gson().toJson(map);
    }
}

/*
 * Uploads the user's Facebook friend ids to the server's relationship upload path. getRelationShip
 * first checks for a current, unexpired Facebook access token. It then fetches friends through
 * FriendsListHelper, collects their ids into a JSON array, and passes the array to postFriendIds,
 * which posts it as fb_ids through an auth request. The caller's callback hears only the outcome
 * of that upload.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.impl;

import com.daltedex.business.bbase;
import com.daltedex.galrerix.sharekits.channel.facebook.friends.FriendItemData;
import com.daltedex.galrerix.sharekits.channel.facebook.friends.FriendsListHelper;
import com.daltedex.galrerix.sharekits.channel.facebook.friends.GetFriendsCallback;
import com.facebook.AccessToken;

import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import step.tracker.pedometer.stepcounter.common.callback.HttpSimpleLoadCallback;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.BaseHttpDao;
import step.tracker.pedometer.stepcounter.data.dao.http.IRelationShipHttpDao;

public class RelationShipHttpDaoImpl extends BaseHttpDao implements IRelationShipHttpDao {
    private static final String TAG = "RelationShipHttpDaoImpl";
    @Override
    public String getEndpoint() {
        return getServerUrl() + "/relationship";
    }

    /**
     * Does nothing, and never calls the callback, when there is no Facebook token or when the
     * token is expired.
     */
    @Override
    public void getRelationShip(final HttpSimpleLoadCallback callback) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            bbase.logDebug(TAG, "start get fb friends");
            // 25 is handed to fetchFriends unchanged, and the friend list arrives in onSuccess or
            // onError.
            FriendsListHelper.getInstance().fetchFriends(AccessToken.getCurrentAccessToken(), 25, new GetFriendsCallback() {
                @Override
                public void onSuccess(List<FriendItemData> friendItemData) {
                    bbase.logDebug(TAG, "get fb friend success");
                    // An empty friend list still leads to an upload, with fb_ids sent as an empty
                    // array.
                    JSONArray jsonArray = new JSONArray();
                    for (FriendItemData data : friendItemData) {
                        jsonArray.put(data.getId());
                        bbase.logDebug(TAG, "fb_friend_id:"+data.getId());
                    }
                    postFriendIds(callback, jsonArray);
                }

                @Override
                public void onError() {
                    // A failed friend fetch is only logged; no upload and no callback follow.
                    bbase.logDebug(TAG, "get fb friend fail !");
                }
            });
        } else {
            bbase.logDebug(TAG, "fb token is expired!");
        }
    }

    /**
     * Posts the collected ids. Failures while building the body or enqueuing go to onFailed when a
     * callback exists, and the request's own outcome is left to enqueueSimple.
     */
    private void postFriendIds(HttpSimpleLoadCallback callback, JSONArray jsonArray) {
        Request.Builder builder = newAuthRequest(getEndpoint() + "/upload", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fb_ids", jsonArray);
            builder.post(jsonBody(jsonObject.toString()));
            enqueueSimple(builder.build(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(new HttpFailedException(e.getMessage()));
            }
        }
    }
}

/*
 * Fetches one page of friends asynchronously: builds a client, creates the FacebookFriendList
 * endpoint and enqueues the call, so callback runs when it completes.
 */
package com.daltedex.galrerix.sharekits.channel.facebook.friends;

import retrofit2.Callback;
import retrofit2.Retrofit;

public class GetFriendsList {
    public void fetchFriendsPage(String userID, String accessToken, int limit, String afterCursor, Callback<FriendsListResponse> callback){
        Retrofit retrofit = ApiService.getRetrofit();
        FacebookFriendList friendList = retrofit.create(FacebookFriendList.class);
        friendList.getFriendsList(userID,accessToken, limit, afterCursor).enqueue(callback);
    }

}

/*
 * Retrofit interface for paging through a user's friend list; each call fetches at most limit
 * friends after the given cursor.
 */
package com.daltedex.galrerix.sharekits.channel.facebook.friends;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Graph API: one page of the user's friends; a null after cursor asks for the first page.
 */
public interface FacebookFriendList {

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null afterCursor sends no
     * after key.
     */
    @GET("{user_id}/friends")
    Call<FriendsListResponse> getFriendsList(@Path("user_id") String userId,
                                             @Query("access_token") String accessToken,
                                             @Query("limit") int limit,
                                             @Query("after") String afterCursor);
}

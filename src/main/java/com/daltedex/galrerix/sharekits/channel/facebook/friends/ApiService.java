/*
 * Supplies Retrofit clients for the Graph API whose Gson converter parses FriendsListResponse with
 * FriendItemDeserializer.
 */
package com.daltedex.galrerix.sharekits.channel.facebook.friends;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiService {
    /**
     * Setting: the tests point it at the stand-in server.
     */
    public static String BASE_URL = "https://graph.facebook.com/";
    private static Retrofit retrofit;
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(FriendsListResponse.class, new FriendItemDeserializer())
            .create();


    /**
     * Builds a new client on each call, so a changed BASE_URL applies to the next call; Retrofit
     * requires that URL to end with a slash.
     */
    public static Retrofit getRetrofit(){
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

        return retrofit;
    }
}

/*
 * Collects every page of a user's friend list into one list. fetchFriends resets state and
 * requests the first page; responseCallback appends each page and requests the next while an after
 * cursor exists, then hands the whole list to the callback. The list, cursors, token, limit and
 * callback live in the singleton, so a second fetch started mid-paging replaces them for both.
 */
package com.daltedex.galrerix.sharekits.channel.facebook.friends;

import com.facebook.AccessToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Deprecated
public class FriendsListHelper {
    private FriendsListHelper() {

    }

    private GetFriendsList friendsListApi = new GetFriendsList();

    private ArrayList<FriendItemData> friends;
    private String afterCursor;
    private GetFriendsCallback callback;
    private AccessToken accessToken;
    private int limit = 25;
    private String beforeCursor;

    public static FriendsListHelper getInstance(){
        return FriendsListHelper.Holder.instance;
    }

    private static final class Holder {
        private static final FriendsListHelper instance = new FriendsListHelper();
    }

    @Deprecated
    public void fetchFriends(AccessToken accessToken, int limitParam, GetFriendsCallback callback) {
        // A null token does nothing, and the callback is never called.
        if (accessToken != null){
            // Each fetch starts a new list and resets afterCursor, so it begins from the first page.
            friends = new ArrayList<>();//初始化存数据的容器
            afterCursor = null;
            this.accessToken = accessToken;
            this.callback = callback;
            this.limit = limitParam;
            String userId = this.accessToken.getUserId();
            // afterCursor is null here, so the first page is requested.
            friendsListApi.fetchFriendsPage(userId,accessToken.getToken(),limit,afterCursor,responseCallback);
        }
    }


    @Deprecated
    private final Callback<FriendsListResponse> responseCallback = new Callback<FriendsListResponse>(){

        @Override
        public void onResponse(Call<FriendsListResponse> call, Response<FriendsListResponse> response) {
            if(response.isSuccessful()){
                FriendsListResponse friendsListResponse = response.body();
                //通过after cursor来判断是否有下一页，没有下一页的话after cursor 为 null
                afterCursor = friendsListResponse.getAfter();
                beforeCursor = friendsListResponse.getBefore();
                ArrayList<FriendItemData> currentFriends = friendsListResponse.getFriends();
                int index = 0;
                // A null placeholder sits at the end while more pages are expected; inserting at
                // size - 1 puts new items before it. Example: 25 friends plus null, then a 10-item
                // page goes in at index 25, giving 35 friends plus null.
                if (friends.size() > 0){
                    index = friends.size() -1;
                }
                friends.addAll(index,currentFriends);

                if (afterCursor != null){
                    // The placeholder is added only after the first page, when index is still 0.
                    if (index == 0){
                        friends.add(null);
                    }

                    friendsListApi.fetchFriendsPage(accessToken.getUserId(),accessToken.getToken(),limit,afterCursor,responseCallback);
                }else {
                    // Last page: drop the trailing placeholder if present, then deliver the full
                    // list.
                    int size = friends.size()-1;
                    if (size >= 0 && friends.get(size) == null){
                        friends.remove(size);
                    }
                    if (callback != null){
                        callback.onSuccess(friends);
                    }
                }

            }else{
                // An unsuccessful response stops paging and reports onError; pages already
                // gathered stay in friends.
                if (callback != null){
                    callback.onError();
                }
            }
        }

        @Override
        public void onFailure(Call<FriendsListResponse> call, Throwable t) {
            if (callback != null){
                callback.onError();
            }
        }
    };


    public ArrayList<FriendItemData> getFriends() {
        return friends;
    }

    public void setFriends(ArrayList<FriendItemData> friends) {
        this.friends = friends;
    }
}

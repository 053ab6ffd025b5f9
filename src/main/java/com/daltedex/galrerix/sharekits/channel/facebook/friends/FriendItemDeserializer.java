/*
 * Turns one Graph friends-list page into a FriendsListResponse: each object in the data array
 * becomes a FriendItemData with id and name, and paging cursors are copied only when a next link
 * exists. deserialize just forwards to parseFriendsList, which ignores the type and context
 * arguments.
 */
package com.daltedex.galrerix.sharekits.channel.facebook.friends;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FriendItemDeserializer implements JsonDeserializer{

    private final String idKey = "id";
    private final String nameKey = "name";
    private final String urlKey = "url";
    private final String afterKey = "after";
    private final String beforeKey = "before";

    private final String dataKey = "data";
    private final String pagingKey = "paging";
    private final String cursorsKey = "cursors";
    private final String nextKey = "next";


    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseFriendsList(json,typeOfT,context);
    }

    public FriendsListResponse parseFriendsList(JsonElement json, Type typeOfT,
                                                JsonDeserializationContext context)
            throws JsonParseException {
        FriendsListResponse friendsListResponse = new FriendsListResponse();
        JsonObject friendJsonObj = json.getAsJsonObject();

        // The cast expects data to be an array; when the key is missing, get returns null and the
        // method returns a response with null friends and null cursors.
        JsonArray friendsJsonArr = (JsonArray) friendJsonObj.get(dataKey);
        ArrayList<FriendItemData> friendItemList = new ArrayList<>();

        if (friendsJsonArr != null) {
            for (int i = 0; i < friendsJsonArr.size(); i++) {
                JsonObject friendInnerObj = friendsJsonArr.get(i).getAsJsonObject();
                FriendItemData friendItemData = new FriendItemData();
                // Each item needs both id and name, because get returns null for a missing key and
                // getAsString cannot be called on null.
                friendItemData.setId(friendInnerObj.get(idKey).getAsString());
                friendItemData.setName(friendInnerObj.get(nameKey).getAsString());
                friendItemList.add(friendItemData);
            }
            // Paging is read only when data exists; a missing paging object means no further pages.
            JsonObject pagingJsonObj = friendJsonObj.getAsJsonObject(pagingKey);
            // Without next the cursors stay null, so the last page yields a null after, which is
            // how FriendsListHelper stops paging. With next, cursors must hold both after and
            // before.
            if(pagingJsonObj != null && pagingJsonObj.has(nextKey)){
                JsonObject cursorsJsonObj = pagingJsonObj.getAsJsonObject(cursorsKey);
                String afterCursor = cursorsJsonObj.get(afterKey).getAsString();
                String beforeCursor = cursorsJsonObj.get(beforeKey).getAsString();
                friendsListResponse.setAfter(afterCursor);
                friendsListResponse.setBefore(beforeCursor);
            }
            friendsListResponse.setFriends(friendItemList);

        }
        return friendsListResponse;
    }
}

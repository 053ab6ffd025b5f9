/*
 * Holds one parsed page of friends with its paging cursors as set by FriendItemDeserializer; after
 * stays null on the last page, and friends stays null when the data array is absent.
 */
package com.daltedex.galrerix.sharekits.channel.facebook.friends;

import java.util.ArrayList;

public class FriendsListResponse {

    private ArrayList<FriendItemData> friends;
    private String before;
    private String after;

    public ArrayList<FriendItemData> getFriends() {
        return friends;
    }

    public void setFriends(ArrayList<FriendItemData> friends) {
        this.friends = friends;
    }

    public String getAfter() {
        return after;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public String getBefore() {
        return before;
    }

    public void setBefore(String before) {
        this.before = before;
    }
}

/*
 * Gets the full friend list after all pages, or a bare failure signal.
 */
package com.daltedex.galrerix.sharekits.channel.facebook.friends;

import java.util.List;

public interface GetFriendsCallback {
    void onSuccess(List<FriendItemData> friends);
    void onError();
}

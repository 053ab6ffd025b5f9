package com.daltedex.galrerix.sharekits.channel.facebook.friends;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One friend entry, holding the id and name fields of an item in the response's data array.
 */
public class FriendItemData {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * @return id from app user info
     */
    public String getId() {
        return id;
    }

    /**
     * @param id from app user info
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The friend's name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The friend's name
     */
    public void setName(String name) {
        this.name = name;
    }
}

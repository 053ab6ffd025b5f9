/*
 * Wraps a user profile under a "user" key, sharing HostUserInfo.User.
 */
package com.daltedex.veeu.network.bean;

/** Server JSON bean (Gson maps the snake_case fields). */
public class VeeuUserBean {
    private HostUserInfo.User user;

    public HostUserInfo.User getUser() {
        return user;
    }

}

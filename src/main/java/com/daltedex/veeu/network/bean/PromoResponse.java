package com.daltedex.veeu.network.bean;

/** Server JSON bean (Gson maps the snake_case fields). */
public class PromoResponse {

    public static class MessageItem {

    }

}

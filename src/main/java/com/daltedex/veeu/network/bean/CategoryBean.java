package com.daltedex.veeu.network.bean;

import java.util.ArrayList;
import java.util.List;

/** Server JSON bean (Gson maps the snake_case fields). */
public class CategoryBean {
    private ArrayList<Category> channels;

    public ArrayList<Category> getChannels() {
        return channels;
    }

    public static class Category {

    }

    public static class Channel {

    }

}

package com.daltedex.veeu.network.bean;

import java.util.List;

/** Server JSON bean (Gson maps the snake_case fields). */
public class VeeuOperationBean {
    private List<Banners> banners;

    public List<Banners> getBanners() {
        return banners;
    }

    public static class Banners {

    }

}

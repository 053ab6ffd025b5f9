/*
 * Carries only today's revenue points, zero if the key is missing.
 */
package com.daltedex.veeu.network.bean;

/** Server JSON bean (Gson maps the snake_case fields). */
public class VeeuIncentivePointSingleBean {
    private int today_revenue_point;

    public int getToday_revenue_point() {
        return today_revenue_point;
    }

}

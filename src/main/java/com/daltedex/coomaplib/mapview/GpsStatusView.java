/*
 * Row of four dot views, inflated from a layout, showing a level. setValidGpsStatus maps an
 * integer to dot backgrounds. 4 or more turns all four dots blue, and 1 to 3 turns that many dots
 * red from the first with the rest gray. 0 or any negative value leaves all four gray.
 */
package com.daltedex.coomaplib.mapview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.daltedex.coomaplib.R;

/**
 * GPS状态的view
 */

public class GpsStatusView extends LinearLayout {

    /**
     * Looked up once in initView and reused on every update.
     */
    private View dotOne;
    private View dotTwo;
    private View dotThree;
    private View dotFour;

    public GpsStatusView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public GpsStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_gps_status_view, this);
        dotOne = findViewById(R.id.view_gps_status_one);
        dotTwo = findViewById(R.id.view_gps_status_two);
        dotThree = findViewById(R.id.view_gps_status_three);
        dotFour = findViewById(R.id.view_gps_status_four);
    }

    /**
     * Every branch sets all four backgrounds, so the display depends only on the latest value. For
     * example, 2 gives red, red, gray, gray, and 7 gives four blue.
     */
    public void setValidGpsStatus(int points) {
        if (points >= 4) {
            dotOne.setBackgroundResource(R.drawable.bg_blue_circle_r12);
            dotTwo.setBackgroundResource(R.drawable.bg_blue_circle_r12);
            dotThree.setBackgroundResource(R.drawable.bg_blue_circle_r12);
            dotFour.setBackgroundResource(R.drawable.bg_blue_circle_r12);
        } else if (points == 3) {
            dotOne.setBackgroundResource(R.drawable.bg_red_circle_r12);
            dotTwo.setBackgroundResource(R.drawable.bg_red_circle_r12);
            dotThree.setBackgroundResource(R.drawable.bg_red_circle_r12);
            dotFour.setBackgroundResource(R.drawable.bg_gray_circle_r12);
        } else if (points == 2) {
            dotOne.setBackgroundResource(R.drawable.bg_red_circle_r12);
            dotTwo.setBackgroundResource(R.drawable.bg_red_circle_r12);
            dotThree.setBackgroundResource(R.drawable.bg_gray_circle_r12);
            dotFour.setBackgroundResource(R.drawable.bg_gray_circle_r12);
        } else if (points == 1) {
            dotOne.setBackgroundResource(R.drawable.bg_red_circle_r12);
            dotTwo.setBackgroundResource(R.drawable.bg_gray_circle_r12);
            dotThree.setBackgroundResource(R.drawable.bg_gray_circle_r12);
            dotFour.setBackgroundResource(R.drawable.bg_gray_circle_r12);
        } else {
            dotOne.setBackgroundResource(R.drawable.bg_gray_circle_r12);
            dotTwo.setBackgroundResource(R.drawable.bg_gray_circle_r12);
            dotThree.setBackgroundResource(R.drawable.bg_gray_circle_r12);
            dotFour.setBackgroundResource(R.drawable.bg_gray_circle_r12);
        }
    }
}

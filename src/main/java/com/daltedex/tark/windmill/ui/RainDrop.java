/*
 * Plain mutable holder for one drawn drop: its position, fall speed, rotation angle and rate,
 * square pixel size and tinted bitmap, each read and written through a getter and setter that do
 * no checks.
 */
package com.daltedex.tark.windmill.ui;

import android.graphics.Bitmap;

/**
 * Rain drop class, which contains the all the information about the raindrop.
 */
public class RainDrop {
    /**
     * Left edge in pixels; RainDropFactory picks it in [0, width minus drop size) so the whole
     * drop starts inside the given area.
     */
    private float x;
    private float y;
    /**
     * Set by the factory to height times a value in [0.002, 0.012), e.g. 4 to 24 for a height of
     * 2000.
     */
    private float speed;
    /**
     * Degrees, set by the factory in [-90, 90); rotationSpeed next to it lies in [-2, 2).
     */
    private float angle;
    private float rotationSpeed;
    /**
     * The factory sets width and height to the same size, so the drop and its bitmap are square.
     */
    private int width;
    private int height;
    private Bitmap bitmap;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getRotationSpeed() {
        return rotationSpeed;
    }

    public void setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

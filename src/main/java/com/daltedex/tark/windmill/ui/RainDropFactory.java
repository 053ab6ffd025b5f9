package com.daltedex.tark.windmill.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

/**
 * Factory class used to create the rain drop object.
 *
 */
public class RainDropFactory {

    /**
     * Palette of 11 colors, one of which is picked at random to tint each drop.
     */
    static int[] colors = new int[] {
            Color.parseColor("#9E0142"), Color.parseColor("#D53E4F"), Color.parseColor("#F46D43"), Color.parseColor
            ("#FDAE61"),
            Color.parseColor("#FEE08B"), Color.parseColor("#FFFFBF"), Color.parseColor("#E6F598"), Color.parseColor
            ("#ABDDA4"),
            Color.parseColor("#66C2A5"), Color.parseColor("#3288BD"), Color.parseColor("#5E4FA2") };

    /**
     * helper method for creating tinted bitmap base on the original one.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int size, int color) {
        if (bitmap == null) {
            return null;
        }
        // getConfig() is null for some bitmap formats, and createBitmap cannot take a null config,
        // so no tinted copy is made.
        if (bitmap.getConfig() == null) {
            return null;
        }
        // Output is a square of the requested size in the source's pixel config; size must be
        // positive or createBitmap throws.
        Bitmap tintBitirmap = Bitmap.createBitmap(size, size, bitmap.getConfig());
        Canvas canvas = new Canvas(tintBitirmap);
        Paint paint = new Paint();
        // SRC_IN keeps the source's alpha and replaces its colour, so the drop's shape survives
        // and only its colour changes.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        // A null source rect draws the whole source, stretched to fill the size x size square.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, size, size), paint);
        return tintBitirmap;
    }

    /**
     * the method for creating raindrop object, it will create a raindrop object which contains all the information
     * that is needed to render the item
     */
    public static RainDrop createRainDrop(int width, int height, Bitmap originalBitmap) {
        // Sizes and speed scale with the area, so drops look alike across screen sizes.
        RainDrop rainDrop = new RainDrop();
        if (originalBitmap == null) {
            throw new NullPointerException("originalBitmap cannot be null");
        }
        // Size is 3% to 13% of width; for a 1000 px width that is 30 to 129 px after truncation.
        int size = (int) (width * (0.03f + Math.random() * 0.1));
        rainDrop.setWidth(size);
        rainDrop.setHeight(size);
        // Subtracting the drop size keeps the whole drop inside the area horizontally and
        // vertically.
        rainDrop.setX((float) Math.random() * (width - rainDrop.getWidth()));
        rainDrop.setY((float) Math.random() * (height - rainDrop.getHeight()));
        // Speed is 0.2% to 1.2% of height per step; for 2000 px that is 4 to 24 px.
        rainDrop.setSpeed((float) (height * (0.002 + Math.random() * 0.01)));
        rainDrop.setAngle((float) Math.random() * (180) - 90);
        rainDrop.setRotationSpeed((float) Math.random() * 4 - 2);
        // Index is in [0, colors.length - 1] because Math.random() never returns 1.0. A bitmap
        // whose config is null yields a null drop bitmap.
        rainDrop.setBitmap(tintBitmap(originalBitmap, size, colors[(int) (Math.random() * (colors.length))]));
        return rainDrop;
    }
}

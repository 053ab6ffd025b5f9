/*
 * Pairs a Bitmap with an int version in two public mutable fields.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.graphics.Bitmap;

public class TBitmap {
    public Bitmap bitmap;

    public int version;
}

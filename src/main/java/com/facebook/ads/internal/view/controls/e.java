/*
 * Overlay control that draws a text label on a filled rectangle and, once enabled, acts on taps
 * through e$1. The constructor stores the link string, the c_3 value and the d string that e$1
 * reads at click time. a() installs the click listener after super.a(), and b() removes it before
 * super.b(), so the label only reacts to taps between those two calls.
 */
package com.facebook.ads.internal.view.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.internal.q.a.x;

public class e extends com.facebook.ads.internal.view.f.a.c {

    /**
     * Package-visible so e$1 can pass it along at click time.
     */
    final com.facebook.ads.internal.m.c c_3;
    final String d;
    private final RectF 
    f;
    private final TextView 
    b;
    /**
     * Parsed as a Uri by e$1 on each click; never read inside e itself.
     */
    final String 
    a;
    private final Paint
    e_3;

    public e(Context context, String linkUrl, com.facebook.ads.internal.m.c adData, String clickTrackingUrl, String label){
        super(context);
        this.a = linkUrl;
        this.c_3 = adData;
        this.d = clickTrackingUrl;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        this.b = new TextView(getContext());
        this.b.setTextColor(-3355444);
        this.b.setTextSize(16.0f);
        // Padding is 6 by 4 density-independent pixels, so at a density of 2.0 it becomes 12 and 8
        // pixels.
        this.b.setPadding((int)(6.0f * displayMetrics.density), (int)(4.0f * displayMetrics.density), (int)(6.0f * displayMetrics.density), (int)(4.0f * displayMetrics.density));
        this.e_3 = new Paint();
        this.e_3.setStyle(Paint.Style.FILL);
        this.e_3.setColor(-16777216);
        // Alpha 178 out of 255 leaves the background fill about 70% opaque.
        this.e_3.setAlpha(178);
        this.f = new RectF();
        x.a(this, 0);
        this.b.setText(label);
        // -2 is WRAP_CONTENT, so the label is sized to its text.
        addView(this.b, new RelativeLayout.LayoutParams(-2, -2));
    }

    @Override
    protected void a(){
        super.a();
        this.b.setOnClickListener(new e$1(this));
    }

    @Override
    protected void b(){
        this.b.setOnClickListener(null);
        super.b();
    }

    @Override
    protected void onDraw(Canvas canvas){
        // The rect is reset on each draw so the background tracks the current size; corner radii
        // of 0 give square corners.
        this.f.set(0.0f, 0.0f, (float)getWidth(), (float)getHeight());
        canvas.drawRoundRect(this.f, 0.0f, 0.0f, this.e_3);
        super.onDraw(canvas);
    }
}

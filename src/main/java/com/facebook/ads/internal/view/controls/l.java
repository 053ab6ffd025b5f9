/*
 * Circular play/pause overlay holding a child toggle m whose checked state follows the video: the
 * play and resume listeners check it, the pause listener unchecks it. a() hands the three
 * listeners to the video view's event bus and sets l$4 as this view's click listener while making
 * m non-clickable. b() removes the click listener and passes the listeners to the bus's b method
 * in reverse order before super.b(). onDraw fills a circle inside the padding behind m.
 */
package com.facebook.ads.internal.view.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.q.a.x;

public class l
extends com.facebook.ads.internal.view.f.a.c {
    /**
     * Fill for the background circle; its color depends on the dark flag.
     */
    private final Paint e;
    private final com.facebook.ads.internal.view.f.b.i a_4;
    private final com.facebook.ads.internal.view.f.b.k b;
    private final com.facebook.ads.internal.view.f.b.c c;
    /**
     * Starts checked and is afterwards changed only by the three event listeners.
     */
    private final m d_3;


    public l(Context context){
        this(context, false);
    }

    public l(Context context, boolean dark){
        super(context);
        this.a_4 = new com.facebook.ads.internal.view.f.b.i(){
            @Override
            public void a(com.facebook.ads.internal.view.f.b.h playEvent) {
                l.this.d_3.setChecked(true);
            }
        };

        this.b = new com.facebook.ads.internal.view.f.b.k(){
            @Override
            public void a(com.facebook.ads.internal.view.f.b.j pauseEvent) {
                l.this.d_3.setChecked(false);
            }
        };

        this.c = new com.facebook.ads.internal.view.f.b.c(){
            @Override
            public void a(com.facebook.ads.internal.view.f.b.b resumeEvent) {
                l.this.d_3.setChecked(true);
            }
        };

        this.d_3 = new m(context, dark);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // The toggle is 23.76 dp square, e.g. 47 px at density 2.0 because the cast truncates
        // 47.52.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(23.76 * (double)displayMetrics.density), (int)(23.76 * (double)displayMetrics.density));
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT, centering the toggle within this view.
        layoutParams.addRule(13);
        this.d_3.setLayoutParams(layoutParams);
        this.d_3.setChecked(true);
        this.e = new Paint();
        this.e.setStyle(Paint.Style.FILL);
        // The dark flag picks the fill color -1728053248; otherwise -1 is used with alpha 204 of
        // 255, about 80% opaque.
        if (dark) {
            this.e.setColor(-1728053248);
        } else {
            this.e.setColor(-1);
            this.e.setAlpha(204);
        }
        x.a(this, 0);
        this.addView(this.d_3);
        // Gravity 17 is Gravity.CENTER.
        this.setGravity(17);
        // The control itself is 72 dp square, 144 px at density 2.0, centered in its parent.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int)(72.0 * (double)displayMetrics.density), (int)(72.0 * (double)displayMetrics.density));
        layoutParams2.addRule(13);
        this.setLayoutParams(layoutParams2);

    }

    @Override
    protected void a(){
        super.a();
        // The listeners are handed over only when a video view exists, but the click listener is
        // set regardless; l$4 checks for the video view again on each click.
        if (this.getVideoView() != null) {
            this.getVideoView().getEventBus().a(this.a_4, this.b, this.c);
        }
        l$4 playButtonListener = new l$4(this);
        // Making m non-clickable keeps it from consuming taps, so they reach this view's listener.
        this.d_3.setClickable(false);
        this.setOnClickListener(playButtonListener);
    }

    @Override
    protected void b(){
        this.setOnClickListener(null);
        if (this.getVideoView() != null) {
            // Same three listeners as in a(), in reverse order; the video view must still be
            // attached here for them to reach the bus.
            this.getVideoView().getEventBus().b(this.c, this.b, this.a_4);
        }
        super.b();
    }

    @Override
    protected void onDraw(Canvas canvas){
        int width = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int height = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
        // Uses the padded area: a 72 by 72 view with 4 px padding on each side gives radius 32
        // centered at (36, 36).
        int radius = Math.min(width, height) / 2;
        canvas.drawCircle((float)(radius + this.getPaddingLeft()), (float)(radius + this.getPaddingTop()), (float)radius, this.e);
        super.onDraw(canvas);
    }
}

/*
 * Round sound toggle that draws a filled circle behind a sound-on or sound-off icon and controls
 * the volume of a bound player. a(player) stores the player and hands listener d to its event bus;
 * d's callback reruns a(), which picks the icon from the current volume. b(player) hands d back to
 * the bus's b method and clears the player. Clicks go through f$2, which sets the volume and then
 * calls a().
 */
package com.facebook.ads.internal.view.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.facebook.ads.internal.view.f.a_2;
import com.facebook.ads.internal.view.f.b.v;
import com.facebook.ads.internal.view.f.b.w;

public class f
extends ImageView
implements com.facebook.ads.internal.view.f.a.b {
    private static final int a;
    private final Paint b_3;
    @Nullable
    a_2 c_3;
    private final w d;

    static {
        // Padding of 4 dp from the system display density, e.g. 8 px at density 2.0; computed once
        // per process.
        a = (int)(4.0f * Resources.getSystem().getDisplayMetrics().density);
    }

    public f(Context context) {
        super(context);
        // Any event delivered to this listener refreshes the icon from the player's volume.
        this.d = new w(){

            @Override
            public void a(v volumeChangeEvent) {
                f.this.a();
            }
        };
        this.b_3 = new Paint();
        this.b_3.setColor(-1728053248);
        this.setColorFilter(-1);
        this.setPadding(a, a, a, a);
        // Shows the sound-on icon until a player is bound and a() runs.
        this.c();
        this.setOnClickListener(new f$2(this));
    }

    private void c() {
        this.setImageBitmap(com.facebook.ads.internal.q.b.c.a(com.facebook.ads.internal.q.b.b.SOUND_ON));
    }

    private void d() {
        this.setImageBitmap(com.facebook.ads.internal.q.b.c.a(com.facebook.ads.internal.q.b.b.SOUND_OFF));
    }

    final boolean b() {
        // Exact comparison: only a volume of 0.0 counts as muted, and no bound player counts as
        // not muted.
        if (this.c_3 != null && this.c_3.getVolume() == 0.0f) {
            return true;
        }
        return false;
    }

    public final void a() {
        // Without a player the icon is left as it is.
        if (this.c_3 == null) {
            return;
        }
        if (this.b()) {
            this.d();
            return;
        }
        this.c();
    }

    @Override
    public void a(a_2 videoPlayer) {
        this.c_3 = videoPlayer;
        // A null player is stored but nothing is handed to a bus.
        if (this.c_3 != null) {
            this.c_3.getEventBus().a(this.d);
        }
    }

    @Override
    public void b(a_2 videoPlayer) {
        // The stored player is used, not the argument, so the bus given d in a(player) is the one
        // it is handed back to.
        if (this.c_3 != null) {
            this.c_3.getEventBus().b(this.d);
        }
        this.c_3 = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerX = this.getWidth() / 2;
        int centerY = this.getHeight() / 2;
        // Radius is half the smaller side, so a 100 by 60 view gets a circle of radius 30 centered
        // at (50, 30); padding is not subtracted here.
        int radius = Math.min(centerX, centerY);
        canvas.drawCircle((float)centerX, (float)centerY, (float)radius, this.b_3);
        super.onDraw(canvas);
    }

}

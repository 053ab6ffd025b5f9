/*
 * Plays a remote coin GIF in an ImageView once and then replays it every 10 seconds until stopped.
 * Control goes through a Handler: start() and stop() post messages, MSG_START loads the GIF with
 * Glide, the load callback schedules the first MSG_LOOP while running is set, and each MSG_LOOP
 * restarts the drawable and schedules the next one. MSG_STOP clears running and drops pending
 * loops.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class CoinsGifHelper {

    ImageView imageView;

    GifHandler handler;

    public static int MSG_LOOP = 100;
    public static int MSG_STOP = 101;
    public static int MSG_START = 102;

    private static final String GIF_URL = AppUtils.getServerUrl() + "/default/market/step/default/enter.gif";

    public CoinsGifHelper(ImageView imageView) {
        this.imageView = imageView;
        // Handler() binds to the current thread's Looper, so the helper must be built on a thread
        // that has one, normally the main thread.
        this.handler = new GifHandler(imageView);
    }

    public void start() {
        handler.sendEmptyMessage(MSG_START);
    }

    public void stop() {
        handler.sendEmptyMessage(MSG_STOP);
    }


    static class GifHandler extends Handler {

        ImageView imageView;

        GifDrawable gifDrawable;

        /**
         * Set by MSG_START and cleared by MSG_STOP; the load callback checks it so a GIF that
         * finishes loading after stop() does not start the loop.
         */
        boolean running;

        GifHandler(ImageView gifImageView) {
            this.imageView = gifImageView;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_START) {
                running = true;
                if (imageView != null) {
                    loadGif(imageView.getContext());
                }
            } else if (msg.what == MSG_STOP) {
                running = false;
                // Removing pending MSG_LOOP messages ends the cycle, since each loop only
                // continues by posting the next one.
                removeMessages(MSG_LOOP);
            } else if (msg.what == MSG_LOOP && gifDrawable != null) {
                gifDrawable.start();
                // The GIF target plays a single loop, so restarting every 10000 ms gives one
                // playback per 10 seconds.
                sendEmptyMessageDelayed(MSG_LOOP, 10000);
            }
        }

        void loadGif(Context context) {

            Glide.with(context).load(GIF_URL).
                    diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            GifDrawable gifDrawable = (GifDrawable) resource;

                            GifHandler.this.gifDrawable = gifDrawable;

                            if (gifDrawable != null) {

                                GifDecoder decoder = gifDrawable.getDecoder();

                                if (decoder != null) {

                                    for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                                        decoder.getDelay(i);
                                    }

                                    if (running) {
                                        // Clearing earlier MSG_LOOP messages first keeps a second
                                        // load, from another start(), from running two replay
                                        // cycles at once.
                                        removeMessages(MSG_LOOP);
                                        sendEmptyMessageDelayed(MSG_LOOP, 10000);
                                    }
                                }
                            }

                            return false;
                        }
                    }).into(new GlideDrawableImageViewTarget(imageView, 1));
        }
    }
}

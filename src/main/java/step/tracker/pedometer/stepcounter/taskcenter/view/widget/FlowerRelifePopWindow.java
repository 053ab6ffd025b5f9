/*
 * Shows a full-screen celebration popup. The constructor inflates the layout, sets up the window
 * and starts every animation before show attaches the window. show displays the popup and
 * dismisses it three seconds later. The light image alternates between two animations a bounded
 * number of times, the level and bottom images each play a two-step sequence, and the thanks text
 * and side images each play one animation. lightPlayCount is instance state, so the two light
 * listeners share one count.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import step.tracker.pedometer.stepcounter.taskcenter.R;

public class FlowerRelifePopWindow extends PopupWindow {

    /**
     * Time from show to the automatic dismiss, no matter how far the animations have got.
     */
    private static final long DISMISS_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(3);

    private Context context;

    private View contentView;

    private TextView thanksText;
    private ImageView lightImage;
    private ImageView leftImage;
    private ImageView rightImage;
    private ImageView levelImage;
    private ImageView bottomImage;

    /**
     * Counts how many times the first light animation has ended. It starts at zero and is never
     * reset, so the bounded cycle happens once per instance.
     */
    private int lightPlayCount;

    public FlowerRelifePopWindow(Context context) {
        super(context);
        this.context = context;
        initViews();
        setupWindow();
        // Animations are started here in the constructor, before show attaches the window to a
        // parent.
        startAnimations();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pw_flower_relife, null);
        thanksText = (TextView) contentView.findViewById(R.id.tv_flower_relife_thanks);
        lightImage = (ImageView) contentView.findViewById(R.id.iv_flower_relife_light);
        leftImage = (ImageView) contentView.findViewById(R.id.iv_flower_relife_left);
        rightImage = (ImageView) contentView.findViewById(R.id.iv_flower_relife_right);
        levelImage = (ImageView) contentView.findViewById(R.id.iv_flower_relife_lv);
        bottomImage = (ImageView) contentView.findViewById(R.id.iv_flower_relife_bottom);
    }

    private void setupWindow() {
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // The background drawable together with setOutsideTouchable lets a touch outside the
        // content close the popup. Turning clipping off lets the content extend past the screen
        // bounds.
        setBackgroundDrawable(new BitmapDrawable());
        setClippingEnabled(false);
        setOutsideTouchable(true);
    }

    private void startAnimations() {
        //复活感谢语动画
        Animation thanksAnim = AnimationUtils.loadAnimation(context, R.anim.flower_relife_thanks);
        thanksText.startAnimation(thanksAnim);

        //灯光动画
        Animation lightAnim1 = AnimationUtils.loadAnimation(context, R.anim.flower_relife_light_1);
        // Declared final so the first animation's listener can start it.
        final Animation lightAnim2 = AnimationUtils.loadAnimation(context, R.anim.flower_relife_light_2);
        lightAnim1.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                // Trace: the first animation ends with the count at 1, 2 and 3, and each time
                // starts the second, whose end restarts the first. At the fourth end the count
                // reaches 4 and the cycle stops, so the first animation plays four times and the
                // second three times.
                lightPlayCount++;
                if (lightPlayCount <= 3) {
                    lightImage.startAnimation(lightAnim2);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        lightAnim2.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                // This restart is unconditional; the limit is enforced only in the first listener.
                lightImage.startAnimation(lightAnim1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        lightImage.startAnimation(lightAnim1);

        //左右动画
        final Animation leftRightAnim = AnimationUtils.loadAnimation(context, R.anim.flower_relife_left_right);
        leftImage.startAnimation(leftRightAnim);
        // Both side images are driven by one shared Animation instance.
        rightImage.startAnimation(leftRightAnim);

        //lv动画
        Animation lvAnim1 = AnimationUtils.loadAnimation(context, R.anim.flower_relife_lv_1);
        final Animation lvAnim2 = AnimationUtils.loadAnimation(context, R.anim.flower_relife_lv_2);
        lvAnim1.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                // The second level animation plays once after the first, with no loop back, unlike
                // the light cycle.
                levelImage.startAnimation(lvAnim2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        levelImage.startAnimation(lvAnim1);

        //底部动画
        Animation bottomAnim1 = AnimationUtils.loadAnimation(context, R.anim.flower_relife_bottom_1);
        final Animation bottomAnim2 = AnimationUtils.loadAnimation(context, R.anim.flower_relife_bottom_2);
        bottomAnim1.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                bottomImage.startAnimation(bottomAnim2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        bottomImage.startAnimation(bottomAnim1);
    }

    /**
     * Calling update() after showing applies the window settings to the popup that is now
     * displayed. new Handler() binds to the calling thread's looper, so show must run on a looper
     * thread such as the main thread.
     */
    public void show(View parent) {
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        update();
        new Handler().postDelayed(this::dismiss, DISMISS_DELAY_MILLIS);
    }

}

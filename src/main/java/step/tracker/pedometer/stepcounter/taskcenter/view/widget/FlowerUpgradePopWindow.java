/*
 * Shows a full-screen level-up popup for three seconds. The constructor inflates the views, sets
 * up the window and starts all the animations. showWithLevel then fills in the level text and
 * image, shows the window and posts its dismissal. Because the content is set after the animations
 * have started, the running animations apply to the new text and image.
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

public class FlowerUpgradePopWindow extends PopupWindow {

    /**
     * Time from showWithLevel to the automatic dismiss.
     */
    private static final long DISMISS_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(3);

    private Context context;

    private View contentView;

    private ImageView lightImage;
    private ImageView starImage;
    private TextView levelUpText;
    private ImageView levelImage;
    private TextView levelText;

    public FlowerUpgradePopWindow(Context context) {
        super(context);
        this.context = context;
        initViews();
        setupWindow();
        startAnimations();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pw_flower_upgrade, null);
        lightImage = (ImageView) contentView.findViewById(R.id.iv_flower_upgrade_light);
        starImage = (ImageView) contentView.findViewById(R.id.iv_flower_upgrade_star);
        levelUpText = (TextView) contentView.findViewById(R.id.tv_flower_upgrade_level_up);
        levelImage = (ImageView) contentView.findViewById(R.id.iv_flower_upgrade_lv);
        levelText = (TextView) contentView.findViewById(R.id.tv_flower_upgrade_lv);
    }

    private void setupWindow() {
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setClippingEnabled(false);
        setOutsideTouchable(true);
    }

    private void startAnimations() {
        Animation lightAnim = AnimationUtils.loadAnimation(context, R.anim.flower_upgrade_light);
        lightImage.startAnimation(lightAnim);

        // This star fade-in is also started on the level image below, so both views share one
        // Animation instance.
        Animation starAnimation = AnimationUtils.loadAnimation(context, R.anim.flower_alpha_from_0_to_1_430);
        starImage.startAnimation(starAnimation);

        Animation levelUpAnim = AnimationUtils.loadAnimation(context, R.anim.flower_upgrade_level_up);
        levelUpText.startAnimation(levelUpAnim);

        levelImage.startAnimation(starAnimation);

        Animation lvAnim = AnimationUtils.loadAnimation(context, R.anim.flower_upgrade_lv);
        levelText.startAnimation(lvAnim);
    }

    public void showWithLevel(View parent, int level) {
        // The level is inserted into the formatted string resource. For example, level 2 fills the
        // placeholder with 2.
        levelText.setText(context.getString(R.string.task_center_flower_level, level));
        // Only levels 1 and 2 have their own images. Any other level, including 0 or 3, shows the
        // level 1 image.
        switch (level) {
            case 1:
                levelImage.setImageResource(R.drawable.flower_upgrade_lv_1);
                break;
            case 2:
                levelImage.setImageResource(R.drawable.flower_upgrade_lv_2);
                break;
            default:
                levelImage.setImageResource(R.drawable.flower_upgrade_lv_1);
        }
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        update();
        // The Handler binds to the calling thread's looper, so this call must run on a looper
        // thread such as the main thread.
        new Handler().postDelayed(this::dismiss, DISMISS_DELAY_MILLIS);
    }

}

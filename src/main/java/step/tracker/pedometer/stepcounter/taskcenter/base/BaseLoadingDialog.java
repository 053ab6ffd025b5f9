/*
 * Modal loading dialog. The constructor inflates the loading layout and finds the image and text
 * views. showLoading displays the dialog, starts a rotation animation and optionally sets the
 * message; hideLoading stops the animation and dismisses the dialog. Touches outside the dialog do
 * not cancel it.
 */
package step.tracker.pedometer.stepcounter.taskcenter.base;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import step.tracker.pedometer.stepcounter.taskcenter.R;

public class BaseLoadingDialog extends Dialog {

    private Context context;

    private ImageView loadingImage;

    private TextView loadingMsg;

    public BaseLoadingDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.context = context;

        setContentView(R.layout.base_dialog_loading);

        setCanceledOnTouchOutside(false);

        loadingImage = findViewById(R.id.img_loading_bg);
        loadingMsg = findViewById(R.id.tv_loading_msg);
    }

    /**
     * Returns without showing when no context was stored; an empty message leaves whatever text
     * the layout already holds.
     */
    public void showLoading(String msg) {

        if (context == null) {
            return;
        }

        show();

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_loading_anim);
        if (null != anim && null != loadingImage) {
            loadingImage.startAnimation(anim);
        }

        if (!TextUtils.isEmpty(msg) && loadingMsg != null) {
            loadingMsg.setText(msg);
        }
    }

    /**
     * Does nothing when the dialog is not showing, so repeated calls have no further effect.
     */
    public void hideLoading() {
        if (this.isShowing()) {
            stopAnimation();
            this.dismiss();
        }
    }

    private void stopAnimation() {
        if (loadingImage != null) {
            loadingImage.clearAnimation();
        }
    }
}

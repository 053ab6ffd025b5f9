/*
 * In onCreate the base sets the layout from getLayoutId, then applies the StatusBarParam returned
 * by createStatusBarParam, which subclasses override to change bar colour or icon mode.
 * StatusBarParam cannot change once built and is made only through its Builder. The Builder's
 * defaults are LIGHT icons, COLOR_STATUS_BAR, no title view, and no colour. The base also keeps
 * one loading dialog, made on first use and reused by later show calls, and a short-toast helper.
 */
package step.tracker.pedometer.stepcounter.workout.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import step.tracker.pedometer.stepcounter.workout.view.SMLoadingDialog;

/**
 * The base of the workout part's screens (and the settings screens built like them): sets the
 * layout getLayoutId names and styles the status bar as createStatusBarParam asks.
 */
public abstract class SMBaseActivity extends AppCompatActivity {

    /** Which status bar icons: light ones, or dark ones on a light bar. */
    public enum StatusBarColorMode {
        LIGHT,
        DARK_AUTO
    }

    public enum StatusBarMode {
        /** A status bar of the param's colour (the theme's when none is given). */
        COLOR_STATUS_BAR
    }

    public enum TitleViewMode {
        /** The screen's layout has its own title, if any. */
        NONE
    }

    public static class StatusBarParam {
        private final StatusBarColorMode colorMode;
        private final StatusBarMode statusBarMode;
        private final TitleViewMode titleViewMode;
        /**
         * An Integer, so null means no colour was given and the window's status bar colour is left
         * alone.
         */
        private final Integer statusBarColor;

        private StatusBarParam(Builder builder) {
            colorMode = builder.colorMode;
            statusBarMode = builder.statusBarMode;
            titleViewMode = builder.titleViewMode;
            statusBarColor = builder.statusBarColor;
        }

        public static class Builder {
            private StatusBarColorMode colorMode = StatusBarColorMode.LIGHT;
            private StatusBarMode statusBarMode = StatusBarMode.COLOR_STATUS_BAR;
            private TitleViewMode titleViewMode = TitleViewMode.NONE;
            /**
             * Stays null until setStatusBarColor is called, which is how applyStatusBar tells "no
             * colour" apart from any colour value.
             */
            private Integer statusBarColor;

            public Builder setColorMode(StatusBarColorMode colorMode) {
                this.colorMode = colorMode;
                return this;
            }

            public Builder setStatusBarMode(StatusBarMode statusBarMode) {
                this.statusBarMode = statusBarMode;
                return this;
            }

            public Builder setTitleViewMode(TitleViewMode titleViewMode) {
                this.titleViewMode = titleViewMode;
                return this;
            }

            public Builder setStatusBarColor(int color) {
                this.statusBarColor = color;
                return this;
            }

            public StatusBarParam build() {
                return new StatusBarParam(this);
            }
        }
    }

    private SMLoadingDialog loadingDialog;

    /**
     * Called from this class's onCreate, before a subclass's own onCreate code after super runs,
     * so the result must not depend on fields that code sets.
     */
    protected abstract int getLayoutId();

    /**
     * Default: no colour and light icons. A subclass returning null skips status bar styling
     * entirely.
     */
    protected StatusBarParam createStatusBarParam() {
        return new StatusBarParam.Builder().build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before styling and before subclasses call findViewById after
        // super.onCreate.
        setContentView(getLayoutId());
        applyStatusBar(createStatusBarParam());
    }

    protected void showLoadingDialog(boolean cancelable) {
        // Made once. Later calls only change cancelability and show the same dialog again.
        if (loadingDialog == null) {
            loadingDialog = new SMLoadingDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    protected void hideLoadingDialog() {
        // Does nothing when the dialog was never made.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    protected void showToast(int stringRes) {
        Toast.makeText(this, stringRes, Toast.LENGTH_SHORT).show();
    }

    private void applyStatusBar(StatusBarParam param) {
        // Below Lollipop nothing is changed.
        if (param == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        if (param.statusBarMode == StatusBarMode.COLOR_STATUS_BAR && param.statusBarColor != null) {
            // The window must draw the system bar backgrounds for setStatusBarColor to take
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(param.statusBarColor);
        }
        // The light-status-bar flag exists from Marshmallow, so on Lollipop only the colour
        // applies and the icon mode is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Starts from the current flags and changes only the light-status-bar bit, keeping the
            // others.
            int flags = decor.getSystemUiVisibility();
            // DARK_AUTO sets the bit, which gives dark icons. LIGHT clears it, which gives light
            // icons.
            if (param.colorMode == StatusBarColorMode.DARK_AUTO) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}

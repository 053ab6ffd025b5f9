/*
 * Gives each screen its layout and page kind through two abstract methods that onCreate reads
 * once. The action bar is hidden whenever one exists, a FULL_PAGE window gets the fullscreen flag,
 * and then the layout is set.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * An app screen that names its layout and its kind of page: a MAIN_PAGE draws its own top bar in
 * place of the action bar; a FULL_PAGE also covers the status bar.
 */
public abstract class BaseActivity extends STBaseActivity {

    public enum SmToolbarType {
        MAIN_PAGE,
        FULL_PAGE
    }

    protected abstract int getLayoutId();

    protected abstract SmToolbarType getToolbarType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The flag goes on before setContentView, so the layout is set into a window that already
        // covers the status bar.
        if (getToolbarType() == SmToolbarType.FULL_PAGE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayoutId());
    }
}

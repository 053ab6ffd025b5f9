/*
 * Starts the intent found in its "intent" extra and, when that intent carries a "layout_id" extra,
 * inflates the layout as its own content and finishes when the layout is tapped. It finishes right
 * away when the intent is missing, fails to start, or has no layout.
 */
package com.daltedex.business.func.permissionguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens a permission settings screen and shows its guide (the settings intent's "layout_id")
 * in front of it until the user taps it away.
 */
public class OuterPermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent target = getIntent().getParcelableExtra("intent");
        if (target == null) {
            finish();
            return;
        }
        // Read before the start; -1 means no guide.
        int layoutId = target.getIntExtra("layout_id", -1);
        try {
            // Any exception here, e.g. no activity handling the intent, finishes without a guide.
            startActivity(target);
        } catch (Exception e) {
            finish();
            return;
        }
        if (layoutId == -1) {
            finish();
            return;
        }
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied.
        View guide = getLayoutInflater().inflate(layoutId, null);
        guide.setOnClickListener(v -> finish());
        setContentView(guide);
    }
}

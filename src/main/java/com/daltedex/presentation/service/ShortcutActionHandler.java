/*
 * Handles a launcher shortcut without showing any UI. It reads a "present_id" extra, runs that
 * presentation action, and finishes at once. If PresentationManager is not yet initialized, it
 * broadcasts START_WORK to its own package. It then checks again once, three seconds later, on a
 * Handler.
 */
package com.daltedex.presentation.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.presentation.sdk.PresentationManager;

public class ShortcutActionHandler extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        final String presentId = intent.getStringExtra("present_id");

        // A missing or empty id does nothing beyond finishing.
        if (!TextUtils.isEmpty(presentId)) {
            if (!PresentationManager.isInitialized()) {
                // Ask the presentation service to start, then try once more after it had time to come up.
                Intent startWorkIntent = new Intent();
                startWorkIntent.setAction("com.daltedex.presentation.action.START_WORK");
                // Setting the package keeps the broadcast within this app.
                startWorkIntent.setPackage(this.getPackageName());
                this.sendBroadcast(startWorkIntent);

                // This runs after finish() has already been called, and only once. If the manager
                // is still not ready at 3000 ms, the shortcut silently does nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PresentationManager.isInitialized()) {
                            showPresent(presentId);
                        }
                    }
                }, 3000);
            } else {
                showPresent(presentId);
            }
        }
        finish();
    }

    private void showPresent(final String presentId) {
        // An id with no registered action gets a short toast instead of an action.
        if (!PresentationManager.hasAction(presentId)) {
            Toast.makeText(this, "No action, remove me!", Toast.LENGTH_SHORT).show();
            return;
        }
        PresentationManager.performAction(presentId);
    }
}

/*
 * Shows the guide layout as an activity; a click anywhere on its root view finishes the activity.
 */
package com.daltedex.veeu.main;

import android.os.Bundle;

import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.sdk.R;

/** A full-screen guide shown once per SDK version: swipe up for the next video; a tap closes it. */
public class FeedsSwipeGuideDialog extends VeeuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veeu_feeds_swipe_guide);
        findViewById(R.id.veeu_swipe_guide_root).setOnClickListener(v -> finish());
    }
}

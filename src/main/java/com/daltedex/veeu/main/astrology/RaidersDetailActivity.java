/*
 * Shows the detail layout as a plain activity with no data of its own; a click on iv_back calls
 * finish.
 */
package com.daltedex.veeu.main.astrology;

import android.os.Bundle;

import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.sdk.R;

/** The astrology raiders detail page opened from the raiders screen; its back arrow closes it. */
public class RaidersDetailActivity extends VeeuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veeu_raiders_detail);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}

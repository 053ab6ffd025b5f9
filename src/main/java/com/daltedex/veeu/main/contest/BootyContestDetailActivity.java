/*
 * Displays the contest detail layout with no data passed in; a click on iv_back finishes the
 * activity.
 */
package com.daltedex.veeu.main.contest;

import android.os.Bundle;

import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.sdk.R;

/** The step booty contest page the app's deep link ("StepBooty") opens; its back arrow closes it. */
public class BootyContestDetailActivity extends VeeuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veeu_booty_contest_detail);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}

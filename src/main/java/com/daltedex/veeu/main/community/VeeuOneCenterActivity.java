/*
 * Leaves the choice of fragment to subclasses and only hosts it in one container, forwarding the
 * launch extras to it.
 */
package com.daltedex.veeu.main.community;

import android.os.Bundle;

import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.sdk.R;

/** Hosts a one-center fragment, handing it the intent's extras as its arguments. */
public abstract class VeeuOneCenterActivity extends VeeuActivity {

    public abstract VeeuOneCenterFragment getOneCenterFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veeu_one_center_activity);
        VeeuOneCenterFragment fragment = getOneCenterFragment();
        // Missing extras become an empty Bundle, so the fragment's getArguments is never null
        // here.
        fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        getSupportFragmentManager().beginTransaction().replace(R.id.one_center_activity, fragment).commit();
    }
}

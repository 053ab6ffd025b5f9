/*
 * Opens the one-center screen with the personal-video fragment, so it inherits all behaviour from
 * VeeuOneCenterActivity.
 */
package com.daltedex.veeu.main.usercenter;

import com.daltedex.veeu.main.community.VeeuOneCenterActivity;
import com.daltedex.veeu.main.community.VeeuOneCenterFragment;

public class VeeuPersonalVideoActivity extends VeeuOneCenterActivity {
    @Override
    public VeeuOneCenterFragment getOneCenterFragment() {
        return new VeeuPersonalVideoFragment();
    }
}

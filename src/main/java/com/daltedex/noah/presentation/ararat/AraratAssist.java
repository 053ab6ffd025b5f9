/*
 * Supplies the base assist with its context, auth token and debug flag, each read from the
 * PresentationSystem singleton on every call rather than stored here.
 */
package com.daltedex.noah.presentation.ararat;

import android.content.Context;

import com.daltedex.noah.ararat.AbsAraratAssist;
import com.daltedex.presentation.service.PresentationSystem;

public class AraratAssist extends AbsAraratAssist {

    @Override
    protected Context getContext() {
        return PresentationSystem.getInstance().getContext();
    }

    @Override
    protected String getAuthToken() {
        return PresentationSystem.getInstance().getHistoryManager().getAuthToken();
    }

    @Override
    protected boolean isDebug() {
        return PresentationSystem.DEBUG;
    }
}

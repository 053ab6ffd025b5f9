/*
 * Supplies the IMediation instance that LuckyWindmill.getMediation hands out.
 */
package com.daltedex.tark.windmill;

import com.eldedor.android.mediation.api.IMediation;

public interface IMediationProvider {
    IMediation getMediation();
}

/*
 * Lets TokenProvider hand token lookup and activation checks to another implementation.
 */
package com.daltedex.business.func.noah.eden;

import android.content.Context;

public interface ITokenProviderDelegate {
    String getToken(Context context);
    boolean checkActivation(Context context);
}

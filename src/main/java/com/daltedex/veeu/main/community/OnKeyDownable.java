/*
 * Contract for objects that receive key-down events with the key code and event and return a
 * boolean result.
 */
package com.daltedex.veeu.main.community;

import android.view.KeyEvent;

public interface OnKeyDownable {
    boolean onKeyDown(int keyCode, KeyEvent event);
}

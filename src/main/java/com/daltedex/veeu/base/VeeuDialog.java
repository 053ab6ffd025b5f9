/*
 * Thin subclass of the framework Dialog, with the default and the theme resource constructors.
 */
package com.daltedex.veeu.base;

import android.app.Dialog;
import android.content.Context;

/** The feeds' plain dialog, optionally themed. */
public class VeeuDialog extends Dialog {

    public VeeuDialog(Context context) {
        super(context);
    }

    public VeeuDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}

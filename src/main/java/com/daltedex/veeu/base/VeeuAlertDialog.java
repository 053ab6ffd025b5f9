/*
 * Thin subclass of the support AlertDialog adding only the context constructor.
 */
package com.daltedex.veeu.base;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/** The feeds' alert dialog. */
public class VeeuAlertDialog extends AlertDialog {

    public VeeuAlertDialog(Context context) {
        super(context);
    }
}

/*
 * Shows a yes/no confirmation dialog over a transparent, title-less activity. The toast id and
 * message come from intent extras. Yes passes the toast id to PresentationManager.confirmAction
 * before finishing. No, or cancelling, only finishes. Without a message, the activity finishes at
 * once.
 */
package com.daltedex.business.func.noah.presentation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Window;

import com.daltedex.business.R;
import com.daltedex.business.func.noah.presentation.ui.CustomAlertDialog;
import com.daltedex.presentation.sdk.PresentationManager;

public class ActionConfirmActivity extends Activity {

    private String toastId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the window content is set, which happens when the dialog is created.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background leaves only the dialog visible over the previous screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Intent intent = getIntent();
        // May be null if the extra is absent. It is passed unchanged to confirmAction.
        toastId = intent.getStringExtra("PresentationClient.EXTRA_TOAST_ID");
        String message = intent.getStringExtra("PresentationClient.EXTRA_STRING_ACTION_CONFIRM_TEXT");

        if (!TextUtils.isEmpty(message)) {
            showConfirmDialog(message);
        } else  {
            // Nothing to confirm, so the activity closes without showing anything.
            finish();
        }
    }

    private void showConfirmDialog(String message) {
        AlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setPositiveButton(getStringRes(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                // Confirm runs before finish so the action is recorded while toastId is still
                // held.
                confirm();
                finish();
            }
        });
        builder.setNegativeButton(getStringRes(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                finish();
            }
        });

        // Back press or an outside tap also closes the activity, so no empty transparent activity
        // is left behind.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialogInterface) {
                finish();
            }
        });

        builder.setMessage(message);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private String getStringRes(int res) {
        return getResources().getString(res);
    }

    final void confirm() {
        PresentationManager.confirmAction(toastId);
    }
}

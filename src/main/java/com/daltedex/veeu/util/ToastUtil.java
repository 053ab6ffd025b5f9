/*
 * Shows messages to the user in two ways: an alert dialog whose copy button puts the message on
 * the clipboard and confirms with a short toast, and a centred toast drawn from a custom layout. A
 * second dialog variant adds a button that hands a url to the system with a VIEW intent. Every
 * method is static and keeps no state between calls, so each call builds its own dialog or toast.
 */
package com.daltedex.veeu.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.base.VeeuAlertDialog;
import com.daltedex.veeu.sdk.R;

public class ToastUtil {

    public ToastUtil() {
    }

    /**
     * Shows a dialog with a single button; clicking it copies msg, labelled with title, to the
     * clipboard, shows a short confirmation toast and then dismisses the dialog.
     */
    public static void showAlertAndToastAndClipboard(final Context context, final String title, final String msg) {
        VeeuAlertDialog dialog = new VeeuAlertDialog(context);
        dialog.setMessage(msg);
        dialog.setTitle(title);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(title, msg);
                cm.setPrimaryClip(mClipData);
                Toast.makeText(context, "已经复制", Toast.LENGTH_SHORT).show();
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same copy button as the three-argument version, plus a negative button that asks the system
     * to open url.
     */
    public static void showAlertAndToastAndClipboard(final Context context, final String title, final String msg,
                                                     final String url) {
        VeeuAlertDialog dialog = new VeeuAlertDialog(context);
        dialog.setMessage(msg);
        dialog.setTitle(title);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(title, msg);
                cm.setPrimaryClip(mClipData);
                Toast.makeText(context, "已经复制", Toast.LENGTH_SHORT).show();
                dialogInterface.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "跳转", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                // Any installed app registered for the url's scheme can answer this standard VIEW
                // action; when several can, the system lets the user choose.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this url; the dialog stays open.
                }
            }
        });
        dialog.show();
    }

    /**
     * 弹出Toast消息
     */

    public static void show(Context context, String text) {
        // A null context or text returns quietly, so callers can pass either without checking
        // first.
        if (context == null || text == null) {
            return;
        }
        Toast toast = new Toast(context);
        // Centring with zero offsets replaces the default placement near the bottom of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflate = (LayoutInflater) LayoutInflater.from(context);
        // Inflated with no parent, so the toast window supplies the layout params for the root
        // view.
        View v = inflate.inflate(R.layout.comment_toast_view, null);
        TextView tv = (TextView) v.findViewById(R.id.toast_text);
        WindowManager windowManager = (WindowManager) BiuSdk.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        tv.setText(text);
        toast.setView(v);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}

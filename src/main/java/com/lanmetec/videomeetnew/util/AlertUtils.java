/*
 * Builds every dialog from one helper that sets the title resource, the message text and
 * setCancelable(false). The overloads differ only in their buttons. The short form delegates with
 * the OK string and a null listener. Another form adds one positive button, and the two-button
 * forms add a positive and a negative one. The int-message form resolves its string and then
 * delegates.
 */
package com.lanmetec.videomeetnew.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.lanmetec.videomeetnew.R;

/**
 * Shows a titled message dialog. The first button pair is the positive button, the second the
 * negative one; a message without buttons gets an OK that just closes it.
 */
public class AlertUtils {

    public static void showAlert(Activity activity, int title, String message) {
        // A null listener still gives a working button, because AlertDialog dismisses the dialog
        // on any button click.
        showAlert(activity, title, message, activity.getString(R.string.ok), null);
    }

    public static void showAlert(Activity activity, int title, String message, String button,
                                 DialogInterface.OnClickListener listener) {
        builder(activity, title, message)
                .setPositiveButton(button, listener)
                .show();
    }

    public static void showAlert(Activity activity, int title, String message,
                                 String positiveButton, DialogInterface.OnClickListener positiveListener,
                                 String negativeButton, DialogInterface.OnClickListener negativeListener) {
        builder(activity, title, message)
                .setPositiveButton(positiveButton, positiveListener)
                .setNegativeButton(negativeButton, negativeListener)
                .show();
    }

    public static void showAlert(Activity activity, int title, int message,
                                 String positiveButton, DialogInterface.OnClickListener positiveListener,
                                 String negativeButton, DialogInterface.OnClickListener negativeListener) {
        showAlert(activity, title, activity.getString(message), positiveButton, positiveListener,
                negativeButton, negativeListener);
    }

    private static AlertDialog.Builder builder(Activity activity, int title, String message) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
    }
}

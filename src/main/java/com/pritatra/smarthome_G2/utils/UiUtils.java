/*
 * Small UI helpers: short or long toasts from text or a string resource, a progress dialog built
 * and shown at once, and a check for a Chinese UI language.
 */
package com.pritatra.smarthome_G2.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import java.util.Locale;

public class UiUtils {

    public static void toast(Context context, boolean isLong, String msg) {
        Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, boolean isLong, int resId) {
        // Resolves the resource to text and reuses the String overload.
        toast(context, isLong, context.getString(resId));
    }

    /** Builds the progress dialog and shows it. */
    public static ProgressDialog buildProgressDialog(Context context, String title, String message) {
        // The context must be able to host a window, such as an Activity, for show() to succeed.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Only outside touches are ignored; the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Compares only the language, so both zh_CN and zh_TW count as Chinese.
        return locale != null && "zh".equals(locale.getLanguage());
    }
}

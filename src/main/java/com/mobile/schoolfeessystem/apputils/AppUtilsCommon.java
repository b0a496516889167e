/*
 * Static helpers for the screens: a connectivity check with its matching alert, a progress dialog
 * the user cannot dismiss, the device's Android id, error logging and the build's version name.
 */
package com.mobile.schoolfeessystem.apputils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;

import com.mobile.schoolfeessystem.BuildConfig;

public class AppUtilsCommon {

    /**
     * True only when an active network exists and reports itself connected. With no active network
     * the info is null and the result is false.
     */
    public static boolean getInternetStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showInternetDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Shows a title-less dialog holding only a spinner that back presses and outside taps cannot
     * dismiss. The caller keeps the returned dialog and must dismiss it.
     */
    public static Dialog showDialogProgressBarNew(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * The device id that Android gives this app (ANDROID_ID); the app may not read the IMEI.
     */
    public static String getiIMEI(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void logE(String tag, String message) {
        Log.e(tag, message);
    }

    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }
}

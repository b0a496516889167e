/*
 * Wraps the app's default SharedPreferences in static helpers that save and read String and int
 * values under the key constants declared here. Every helper looks up the default preferences
 * again from the given Context and stores that instance in the shared static mPrefs field, so no
 * setup call is needed before the first use.
 */
package com.mobile.schoolfeessystem.prefmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefManager {

    /**
     * Overwritten by every helper call, so it only ever holds the instance from the most recent
     * call.
     */
    public static SharedPreferences mPrefs;
    public static String PREF_LOGIN = "pref_login";

    public static String PREF_ID = "pref_id";
    public static String PREF_MobileNo = "pref_MobileNo";
    public static String PREF_Passwordo = "pref_Password";
    public static String PREF_name = "pref_name";
    public static String PREF_Email = "pref_Email";
    public static String PREF_UserName = "pref_UserName";
    public static String PREF_HELPLINE = "pref_Helpline";
    public static String PREF_REMEBER = "pref_rember";
    public static String PREF_RUSERNAME = "pref_rusername";
    public static String PREF_RPASSWORD = "pref_rpassword";
    public static String PREF_MSG_COUNTER = "MSG_COUNTER";

    public static void savePref(Context ctx, String key, String values) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor prefsEditer = mPrefs.edit();
        prefsEditer.putString(key, values);
        // commit() writes to storage on the calling thread before returning; its success flag is
        // dropped, so a failed write goes unreported.
        prefsEditer.commit();
    }

    public static void saveIntPref(Context ctx, String key, int values) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor prefsEditer = mPrefs.edit();
        prefsEditer.putInt(key, values);
        prefsEditer.commit();
    }

    public static String getPref(Context ctx, String key) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // A missing key gives the empty string, so callers cannot tell an absent value from one
        // saved as "".
        return mPrefs.getString(key, "");
    }

    public static Integer getINtPref(Context ctx, String key) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // A missing key gives 0; a key saved through savePref holds a String, and getInt on it
        // throws ClassCastException.
        return mPrefs.getInt(key, 0);
    }


}

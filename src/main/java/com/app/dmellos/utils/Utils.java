/*
 * Static checks: whether an active network is connected, whether a string is null or empty, and
 * whether it matches the platform email pattern.
 */
package com.app.dmellos.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

public class Utils {

    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isValidEmail(String email) {
        // The empty check runs first, so null never reaches the matcher and gives false.
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

/*
 * Static shortcuts that show an Android toast. Errors stay on screen long and messages short, and
 * the int overload takes a string resource id.
 */
package com.app.dmellos.utils;

import android.content.Context;

public class Toast {

    public static void displayError(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show();
    }

    public static void displayMessage(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void displayMessage(Context context, int message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }
}

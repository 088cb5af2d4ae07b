/*
 * Stock progress dialog that starts with a fixed waiting message already set.
 */
package com.app.dmellos.views;

import android.app.ProgressDialog;
import android.content.Context;

public class MyCustomProgressDialog extends ProgressDialog {

    public MyCustomProgressDialog(Context context) {
        super(context);
        setMessage("Please wait...");
    }
}

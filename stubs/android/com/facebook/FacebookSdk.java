// Stands in for the Facebook SDK's set-up: no sign-in service is reached, so it has nothing to initialise.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}

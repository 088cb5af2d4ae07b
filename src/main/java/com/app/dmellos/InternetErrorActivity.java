/*
 * Has a single Try again button that rechecks connectivity with Utils.isOnline. If the device is
 * online, finishing returns to the screen underneath; otherwise an error toast keeps the user
 * here.
 */
package com.app.dmellos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.app.dmellos.utils.Toast;
import com.app.dmellos.utils.Utils;

/** Shown when a screen finds no connection; Try again returns to it once the device is online. */
public class InternetErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_error);
        findViewById(R.id.btnTryAgain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isOnline(InternetErrorActivity.this)) {
                    finish();
                } else {
                    Toast.displayError(InternetErrorActivity.this, "No Network Available...!Try Later");
                }
            }
        });
    }
}

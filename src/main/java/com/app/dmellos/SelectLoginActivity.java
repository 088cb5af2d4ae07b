/*
 * Places RegisterFragment in the window's content view, but only on first creation, to avoid a
 * duplicate after recreation.
 */
package com.app.dmellos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.dmellos.fragments.RegisterFragment;

public class SelectLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RegisterFragment()).commit();
        }
    }
}

/*
 * Uses the layout's toolbar as the action bar and titles it with the "name" extra. It then puts
 * CustomiseOrderFragment into fragment_container with replace, only when there is no saved state.
 */
package com.app.dmellos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.app.dmellos.fragments.CustomiseOrderFragment;

public class CustomiseOrderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customise_order);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(getIntent().getStringExtra("name"));
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new CustomiseOrderFragment()).commit();
    }
}

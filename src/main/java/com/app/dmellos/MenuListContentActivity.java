package com.app.dmellos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.dmellos.fragments.MenuListContentFragment;

/**
 * Hosts MenuListContentFragment in fragment_container. It is added only on a fresh start, since a
 * restore re-creates it.
 */
public class MenuListContentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new MenuListContentFragment()).commit();
        }
    }
}

/*
 * Puts SearchProductsFragment into the window's content view with replace, but only when there is
 * no saved state.
 */
package com.app.dmellos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.dmellos.fragments.SearchProductsFragment;

public class SearchProductsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SearchProductsFragment()).commit();
    }
}

/*
 * Inflates its own layout and adds CheckOutDetailFragment to that layout's fragment_container, but
 * only when there is no saved state, so a restored fragment is not stacked twice.
 */
package com.app.dmellos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.dmellos.fragments.CheckOutDetailFragment;

public class CheckOutDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out_detail);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new CheckOutDetailFragment()).commit();
        }
    }
}

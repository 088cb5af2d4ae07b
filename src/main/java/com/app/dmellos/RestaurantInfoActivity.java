/*
 * Fills four text views from the Settings preferences.
 */
package com.app.dmellos;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The restaurant's name, working hours, phone and website as SplashScreenActivity saved them.
 */
public class RestaurantInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_info);
        // Each key that is missing shows as empty text.
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        ((TextView) findViewById(R.id.txtRestaurantName)).setText(sp.getString("RestaurantName", ""));
        ((TextView) findViewById(R.id.txtWorkingHours)).setText(sp.getString("WorkingHours", ""));
        ((TextView) findViewById(R.id.txtPhone)).setText(sp.getString("PhoneNo", ""));
        ((TextView) findViewById(R.id.txtWebsite)).setText(sp.getString("Website", ""));
    }
}

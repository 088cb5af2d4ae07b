/*
 * Lets the user edit a latitude and longitude, prefilled from the intent, and returns both as
 * double extras with RESULT_OK when Confirm is pressed.
 */
package com.app.dmellos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.app.dmellos.utils.Toast;

/**
 * The delivery point as two editable numbers (no map library can be had); Confirm returns them.
 */
public class MapsActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edtLatitude, edtLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        edtLatitude = (EditText) findViewById(R.id.edtLatitude);
        edtLongitude = (EditText) findViewById(R.id.edtLongitude);
        // A missing extra prefills 0.0.
        edtLatitude.setText(String.valueOf(getIntent().getDoubleExtra("Latitude", 0.0)));
        edtLongitude.setText(String.valueOf(getIntent().getDoubleExtra("Longitude", 0.0)));
        findViewById(R.id.btnConfirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // parseDouble throws on empty or non-numeric text. In that case no result is set, the
            // activity stays open, and a toast asks for a valid point.
            setResult(RESULT_OK, new Intent()
                    .putExtra("Latitude", Double.parseDouble(edtLatitude.getText().toString()))
                    .putExtra("Longitude", Double.parseDouble(edtLongitude.getText().toString())));
            finish();
        } catch (NumberFormatException e) {
            Toast.displayError(this, "Enter a valid point");
        }
    }
}

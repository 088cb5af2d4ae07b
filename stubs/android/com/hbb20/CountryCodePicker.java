// Stands in for the hbb20 CountryCodePicker: a spinner of a few countries' calling codes, Uganda (+256) first.
package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * This stub is a Spinner of eight countries, whereas the library's picker is a layout listing
 * every country.
 */
public class CountryCodePicker extends Spinner {

    private static final String[] COUNTRIES = {"Uganda +256", "Kenya +254", "Tanzania +255", "Rwanda +250",
            "South Sudan +211", "United Kingdom +44", "United States +1", "India +91"};

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.spinnerStyle);
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, COUNTRIES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /** The number is kept as typed: this stand-in neither formats nor validates it. */
    public void registerCarrierNumberEditText(EditText editText) {
    }

    public int getSelectedCountryCodeAsInt() {
        String country = (String) getSelectedItem();
        return Integer.parseInt(country.substring(country.lastIndexOf('+') + 1));
    }
}

/*
 * Shows one switch for notifications and saves each change at once to the "SilverSpoon"
 * preferences. The switch starts on when no value has been saved.
 */
package com.app.dmellos.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.app.dmellos.R;

/**
 * The notifications switch, kept in "SilverSpoon" IsNotificationon.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        final SharedPreferences preferences = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        SwitchCompat switchNotification = (SwitchCompat) view.findViewById(R.id.switchNotification);
        // Defaults to true, so notifications count as on until the user turns them off.
        switchNotification.setChecked(preferences.getBoolean("IsNotificationon", true));
        switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply writes in the background; the in-memory value changes at once, so later
                // reads see it.
                preferences.edit().putBoolean("IsNotificationon", isChecked).apply();
            }
        });
        return view;
    }
}

/*
 * Lets the user choose delivery or pick-up and returns the choice to the host activity. Tapping
 * the show button sets RESULT_OK with the boolean extra "delivery" and finishes the activity.
 */
package com.app.dmellos.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import com.app.dmellos.R;

public class SelectDeliveryTypeFragment extends Fragment implements View.OnClickListener {

    private Button btnShowRest;
    private RadioButton radBtnDelivery, radBtnPickup;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selectdelivery, container, false);
        mappingWidgets(view);
        return view;
    }

    private void mappingWidgets(View view) {
        btnShowRest = (Button) view.findViewById(R.id.btnShowResto);
        radBtnDelivery = (RadioButton) view.findViewById(R.id.radDelivery);
        radBtnPickup = (RadioButton) view.findViewById(R.id.radPickUp);
        btnShowRest.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept as the activity once it exists, since getActivity is not guaranteed before this
        // point.
        context = getActivity();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnShowResto:
                Intent intent = new Intent();
                // Any state other than delivery being checked sends false, including when neither
                // radio button is checked.
                if (radBtnDelivery.isChecked()) {
                    intent.putExtra("delivery", true);
                } else {
                    intent.putExtra("delivery", false);
                }
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
        }
    }
}

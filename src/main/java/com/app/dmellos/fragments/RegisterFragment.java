/*
 * Collects first name, last name, email, phone number and password on a registration form and
 * hands them to a second registration screen. onCreateView inflates the layout, and mappingWidgets
 * binds the views, attaches per-field text watchers that redraw each field's error state while the
 * user types, and routes clicks to onClick. When Next is pressed, validation rechecks and repaints
 * every checked field and tests network availability. It then calls getData, which copies the
 * field texts into the string fields that onClick puts into intent extras. Cancel and Login now
 * start another activity and finish the hosting one.
 */
package com.app.dmellos.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.dmellos.LoginActivity;
import com.app.dmellos.MenuListActivity;
import com.app.dmellos.R;
import com.app.dmellos.RegisterSecondActivity;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.utils.Utils;
import com.hbb20.CountryCodePicker;

/**
 * Implements the click listener itself so one onClick can dispatch Next, Cancel and Login now by
 * view id.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = RegisterFragment.class.getSimpleName();
    private Button btnNext, btnCancel;
    private EditText edtName = null, edtEmailReg = null, edtPhoneNo = null, edtPasswordReg = null, edtLastName;
    /**
     * Written only by getData, which validation calls at its end. onClick reads them right after,
     * so they hold the texts from the latest Next press.
     */
    private String firstName, lastName, phoneNo, email, password;
    /**
     * Each input has a label view whose background turns red on error or dark gray when fine. Each
     * also has an error view that is shown with a message or hidden.
     */
    private TextView txtLoginNow, txtName, txtErrorName, txtLastName, txtErrorLastName,
            txtEmailReg, txtErrorEmailReg, txtPhoneNo, txtErrorPhoneNo, txtPasswordReg, txtErrorPasswordReg;
    /**
     * Tied to the phone field in mappingWidgets. Its selected country code is sent to the next
     * screen separately from the typed number.
     */
    private CountryCodePicker ccp_getFullNumber;

    public RegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_register, container, false);

        // Every listener and check in this class reads the fields bound here, so binding has to
        // happen before the view is returned and can receive input.
        mappingWidgets(view);
        return view;
    }

    /**
     * Binds every view from the inflated layout, then attaches the watchers and listeners. The
     * watchers repeat the rules of validation per field, so a field's error shows or clears while
     * typing rather than only on Next.
     */
    private void mappingWidgets(View view) {
        edtName = (EditText) view.findViewById(R.id.edtName);
        edtEmailReg = (EditText) view.findViewById(R.id.edtEmailReg);
        edtLastName = (EditText) view.findViewById(R.id.edtLastName);
        edtPhoneNo = (EditText) view.findViewById(R.id.edtPhoneNo);
        ccp_getFullNumber = (CountryCodePicker) view.findViewById(R.id.ccp_getFullNumber);
        // Registers the phone field with the picker library so the picker works with the number
        // typed there.
        ccp_getFullNumber.registerCarrierNumberEditText(edtPhoneNo);
        edtPasswordReg = (EditText) view.findViewById(R.id.edtPasswordReg);
        // Masks typed characters so the password is not shown in plain text.
        edtPasswordReg.setTransformationMethod(new PasswordTransformationMethod());
        btnNext = (Button) view.findViewById(R.id.btnNext);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        txtLoginNow = (TextView) view.findViewById(R.id.txtLoginNow);
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtErrorName = (TextView) view.findViewById(R.id.txtErrorName);
        txtLastName = (TextView) view.findViewById(R.id.txtLastName);
        txtErrorLastName = (TextView) view.findViewById(R.id.txtErrorLastName);
        txtEmailReg = (TextView) view.findViewById(R.id.txtEmailReg);
        txtErrorEmailReg = (TextView) view.findViewById(R.id.txtErrorEmailReg);
        txtPhoneNo = (TextView) view.findViewById(R.id.txtPhoneNo);
        txtErrorPhoneNo = (TextView) view.findViewById(R.id.txtErrorPhoneNo);
        txtPasswordReg = (TextView) view.findViewById(R.id.txtPasswordReg);
        txtErrorPasswordReg = (TextView) view.findViewById(R.id.txtErrorPasswordReg);

        btnNext.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        txtLoginNow.setOnClickListener(this);


        // Any edit to the first name, even deleting everything, clears its error state. An
        // empty-field error set by validation therefore disappears as soon as the user types, and
        // emptiness is only rechecked on Next.
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Left icon only; passing 0 for the right drawable removes the error icon.
                edtName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name, 0, 0, 0);
                txtName.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                txtErrorName.setVisibility(View.GONE);
            }
        });

        // Like the first-name watcher, this only clears the error state. validation never marks
        // the last name as an error, so this just keeps the field in its normal look.
        edtLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                edtLastName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name, 0, 0, 0);
                txtLastName.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                txtErrorLastName.setVisibility(View.GONE);
            }
        });

        // Re-runs the same three-way check validation uses after every edit. For example, typing
        // "a" shows invalid_input, clearing the field shows empty_field, and a complete address
        // that Utils.isValidEmail accepts restores the normal look.
        edtEmailReg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (Utils.isEmpty(edtEmailReg.getText().toString())) {
                    edtEmailReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.atemail, 0, R.drawable.error, 0);
                    txtEmailReg.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                    txtErrorEmailReg.setText(getResources().getString(R.string.empty_field));
                    txtErrorEmailReg.setVisibility(View.VISIBLE);
                } else {
                    if (!Utils.isValidEmail(edtEmailReg.getText().toString())) {
                        edtEmailReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.atemail, 0, R.drawable.error, 0);
                        txtEmailReg.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                        txtErrorEmailReg.setText(getResources().getString(R.string.invalid_input));
                        txtErrorEmailReg.setVisibility(View.VISIBLE);
                    } else {
                        // Reached only when the text is non-empty and accepted as valid, so this
                        // restores the normal icon, gray label and hidden message.
                        if (!Utils.isEmpty(edtEmailReg.getText().toString()) && Utils.isValidEmail(edtEmailReg.getText().toString())) {
                            edtEmailReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.atemail, 0, 0, 0);
                            txtEmailReg.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                            txtErrorEmailReg.setVisibility(View.GONE);
                        }
                    }
                }


            }
        });

        // Phone check on every edit: empty shows empty_field, fewer than 7 characters shows the
        // length message, and otherwise the error is cleared.
        edtPhoneNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (Utils.isEmpty(edtPhoneNo.getText().toString())) {
                    edtPhoneNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, R.drawable.error, 0);
                    txtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                    txtErrorPhoneNo.setText(getResources().getString(R.string.empty_field));
                    txtErrorPhoneNo.setVisibility(View.VISIBLE);
                } else {
                    // Length counts every character of the raw text, not only digits. For example,
                    // "555123" (6) fails, while "5551234" or "555-123" (7) both pass.
                    if (edtPhoneNo.getText().toString().length() < 7) {
                        edtPhoneNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, R.drawable.error, 0);
                        txtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                        // Unlike the empty-field message, this text is a literal and is not read
                        // from string resources.
                        txtErrorPhoneNo.setText("Phone number must have 7 digits");
                        txtErrorPhoneNo.setVisibility(View.VISIBLE);
                    } else {
                        if (edtPhoneNo.getText().toString().length() >= 7 && !Utils.isEmpty(edtPhoneNo.getText().toString())) {
                            edtPhoneNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, 0, 0);
                            txtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                            txtErrorPhoneNo.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // Password rules on every edit: it must be non-empty and from 6 to 20 characters
        // inclusive. For example, a length of 5 shows the minimum message, 21 shows the maximum
        // message, and 6 or 20 clear the error.
        edtPasswordReg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (Utils.isEmpty(edtPasswordReg.getText().toString())) {
                    edtPasswordReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack, 0, R.drawable.error, 0);
                    txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                    txtErrorPasswordReg.setText(getResources().getString(R.string.empty_field));
                    txtErrorPasswordReg.setVisibility(View.VISIBLE);
                } else {
                    if (edtPasswordReg.getText().toString().length() < 6) {
                        edtPasswordReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack, 0, R.drawable.error, 0);
                        txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                        txtErrorPasswordReg.setText("Password must have 6 characters");
                        txtErrorPasswordReg.setVisibility(View.VISIBLE);
                    } else {
                        // Checked only after the minimum, so the upper limit is tested only for
                        // text of at least 6 characters.
                        if (edtPasswordReg.getText().toString().length() > 20) {
                            edtPasswordReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack, 0, R.drawable.error, 0);
                            txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                            txtErrorPasswordReg.setText("Password must not exceed 20 characters");
                            txtErrorPasswordReg.setVisibility(View.VISIBLE);
                        } else {
                            // Reached only for lengths 6 to 20, so the field returns to its normal
                            // look.
                            if (!Utils.isEmpty(edtPasswordReg.getText().toString()) && edtPasswordReg.getText().toString().length() >= 6 && !Utils.isEmpty(edtPasswordReg.getText().toString())) {
                                edtPasswordReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack, 0, 0, 0);
                                txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                                txtErrorPasswordReg.setVisibility(View.GONE);
                            }

                        }
                    }
                }
            }
        });

        // Pressing the keyboard's Done key on the password field drops focus and hides the soft
        // keyboard.
        edtPasswordReg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    edtPasswordReg.clearFocus();
                    InputMethodManager in = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The window token of the password field identifies the window whose keyboard
                    // is hidden. Flag 0 requests no special hide behaviour.
                    in.hideSoftInputFromWindow(edtPasswordReg.getWindowToken(), 0);
                }
                // Returning false marks the action as not consumed, so the editor's default
                // handling still runs after this.
                return false;
            }
        });
    }


    @Override
    public void onClick(View view) {

        // Dispatches on the id of the clicked view. Only the three views registered in
        // mappingWidgets call this method.
        switch (view.getId()) {
            case R.id.btnNext:
                // validation both repaints every field and fills the string fields through
                // getData. The extras below therefore carry the texts as they were at this click.
                if (validation()) {
                    Intent intent = new Intent(getActivity(), RegisterSecondActivity.class);

                    intent.putExtra("FirstName", firstName);
                    intent.putExtra("LastName", lastName);
                    intent.putExtra("Email", email);
                    intent.putExtra("PhoneNo", phoneNo);
                    intent.putExtra("Password", password);
                    // The country code is sent as an int taken from the picker, next to the phone
                    // number exactly as typed.
                    intent.putExtra("CountryCode", ccp_getFullNumber.getSelectedCountryCodeAsInt());

                    // Forwards the cart flag only when the hosting activity was started with
                    // isFromCart set to true. A missing extra and a false value both leave it out.
                    if (getActivity().getIntent().hasExtra("isFromCart") && getActivity().getIntent().getBooleanExtra("isFromCart", false)) {
                        intent.putExtra("isFromCart", true);
                    }
                    startActivity(intent);
                    // Called after startActivity so the hosting activity uses the enter animation
                    // for this transition.
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }
                break;

            case R.id.txtLoginNow:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Finishing the host removes the registration screen, so Back from login does not
                // return here.
                getActivity().finish();
                break;

            case R.id.btnCancel:
                // Cancel leaves registration for the menu list, finishes the host, and replaces
                // the transition with a fade.
                startActivity(new Intent(getActivity(), MenuListActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
        }
    }

    /**
     * Checks first name, email, phone and password in that order without stopping at the first
     * failure, so every invalid field is marked at once. Each check sets allOk to false on
     * failure, and the result is its final value. Last name is not checked.
     */
    private boolean validation() {

        Boolean allOk = true;

        // First name is checked only for emptiness as Utils.isEmpty defines it. Its length and
        // content are not checked.
        if (Utils.isEmpty(edtName.getText().toString())) {
            edtName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name, 0, R.drawable.error, 0);
            txtName.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
            txtErrorName.setText(getResources().getString(R.string.empty_field));
            txtErrorName.setVisibility(View.VISIBLE);
            allOk = false;
        } else {
            edtName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name, 0, 0, 0);
            txtName.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
            txtErrorName.setVisibility(View.GONE);
        }

        // Email uses the same empty, then invalid, then valid order as its watcher, so the message
        // shown after Next matches what typing would show.
        if (Utils.isEmpty(edtEmailReg.getText().toString())) {
            edtEmailReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.atemail, 0, R.drawable.error, 0);
            txtEmailReg.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
            txtErrorEmailReg.setText(getResources().getString(R.string.empty_field));
            txtErrorEmailReg.setVisibility(View.VISIBLE);
            allOk = false;
        } else {
            if (!Utils.isValidEmail(edtEmailReg.getText().toString())) {
                edtEmailReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.atemail, 0, R.drawable.error, 0);
                txtEmailReg.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                txtErrorEmailReg.setText(getResources().getString(R.string.invalid_input));
                txtErrorEmailReg.setVisibility(View.VISIBLE);
                allOk = false;
            } else {
                if (!Utils.isEmpty(edtEmailReg.getText().toString()) && Utils.isValidEmail(edtEmailReg.getText().toString())) {
                    edtEmailReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.atemail, 0, 0, 0);
                    txtEmailReg.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                    txtErrorEmailReg.setVisibility(View.GONE);
                }
            }
        }

        // Phone needs at least 7 characters of raw text. There is no upper limit here.
        if (Utils.isEmpty(edtPhoneNo.getText().toString())) {
            edtPhoneNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, R.drawable.error, 0);
            txtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
            txtErrorPhoneNo.setText(getResources().getString(R.string.empty_field));
            txtErrorPhoneNo.setVisibility(View.VISIBLE);
            allOk = false;
        } else {
            if (edtPhoneNo.getText().toString().length() < 7) {
                edtPhoneNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, R.drawable.error, 0);
                txtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                txtErrorPhoneNo.setText("Phone number must have 7 digits");
                txtErrorPhoneNo.setVisibility(View.VISIBLE);
                allOk = false;
            } else {
                if (edtPhoneNo.getText().toString().length() >= 7 && !Utils.isEmpty(edtPhoneNo.getText().toString())) {
                    edtPhoneNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, 0, 0);
                    txtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                    txtErrorPhoneNo.setVisibility(View.GONE);
                }
            }
        }

        // Password must be non-empty and 6 to 20 characters long. Each failure sets its own
        // message.
        if (Utils.isEmpty(edtPasswordReg.getText().toString())) {
            edtPasswordReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack, 0, R.drawable.error, 0);
            txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
            txtErrorPasswordReg.setText(getResources().getString(R.string.empty_field));
            txtErrorPasswordReg.setVisibility(View.VISIBLE);
            allOk = false;
        } else {
            if (edtPasswordReg.getText().toString().length() < 6) {
                edtPasswordReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack, 0, R.drawable.error, 0);
                txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                txtErrorPasswordReg.setText("Password must have 6 characters");
                txtErrorPasswordReg.setVisibility(View.VISIBLE);
                allOk = false;
            } else {
                if (edtPasswordReg.getText().toString().length() > 20) {
                    edtPasswordReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack, 0, R.drawable.error, 0);
                    txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                    txtErrorPasswordReg.setText("Password must not exceed 20 characters");
                    txtErrorPasswordReg.setVisibility(View.VISIBLE);
                    allOk = false;
                } else {
                    if (!Utils.isEmpty(edtPasswordReg.getText().toString()) && edtPasswordReg.getText().toString().length() >= 6 && !Utils.isEmpty(edtPasswordReg.getText().toString())) {
                        edtPasswordReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack, 0, 0, 0);
                        txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                        txtErrorPasswordReg.setVisibility(View.GONE);
                    }
                    // The network check runs only when the password length is within range. A
                    // failing password already makes the result false, so no network toast is
                    // shown in that case.
                    if (!Utils.isOnline(getActivity())) {
                        // Toast here is the app's own utility class, not the Android widget.
                        Toast.displayError(getActivity(), "No Network Available...!Try Later");
                        allOk = false;
                    }
                }
            }
        }

        // getData runs whether or not the checks passed. onClick uses the copied values only when
        // true is returned.
        getData();
        return allOk;
    }

    /**
     * Copies the current text of all five inputs, including the unchecked last name, into the
     * string fields read by onClick.
     */
    private void getData() {

        firstName = edtName.getText().toString();
        lastName = edtLastName.getText().toString();
        email = edtEmailReg.getText().toString();
        phoneNo = edtPhoneNo.getText().toString();
        password = edtPasswordReg.getText().toString();
    }
}

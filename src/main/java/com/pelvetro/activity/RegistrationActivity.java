/*
 * Creates an account from an e-mail, a first and last name and a password typed twice. Submit
 * trims every field, validates them all, shows a progress dialog and stores a registration
 * request, then asks Firebase for the instance ID. onComplete sends the request with that push
 * token attached. A valid response saves the session and goes to the main screen, asking for
 * location permission first if it is missing; a failed one shows the server message in a toast
 * near the top.
 */
package com.pelvetro.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.pelvetro.R;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.RegistrationRequest;
import com.pelvetro.network.response.LoginResponse;
import com.pelvetro.util.CustomTextWatcher;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.ValidateResponse;
import com.pelvetro.util.Validation;

public class RegistrationActivity extends RetrofitBaseActivity implements View.OnClickListener, OnCompleteListener<InstanceIdResult> {

    private EditText emailField;
    private EditText passwordField, confirmPasswordField, firstNameField, lastNameField;

    /**
     * Built on submit and held until onComplete supplies the push token; a later submit replaces
     * it.
     */
    private RegistrationRequest registrationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_registration);

        emailField = (EditText) findViewById(R.id.registration_edit_text_email);
        firstNameField = (EditText) findViewById(R.id.registration_edit_text_first_name);
        lastNameField = (EditText) findViewById(R.id.registration_edit_text_last_name);
        passwordField = (EditText) findViewById(R.id.registration_edit_text_password);
        confirmPasswordField = (EditText) findViewById(R.id.registration_edit_text_confirm_password);

        findViewById(R.id.layout_registration_back_button).setOnClickListener(this);
        findViewById(R.id.layout_registration_for_tap).setOnClickListener(this);
        findViewById(R.id.registration_button_submit).setOnClickListener(this);

        passwordField.addTextChangedListener(new CustomTextWatcher(passwordField));
        confirmPasswordField.addTextChangedListener(new CustomTextWatcher(confirmPasswordField));

    }

    /**
     * Both password fields must be non-empty and at least 4 characters long, and the match check
     * runs only if both pass. For example, "abc" and "abcd" fail on length, so no mismatch error
     * is added.
     */
    private boolean validatePasswords(String errorMessage) {
        String errorPasswordLength = getString(R.string.form_validations_length_min, 4);
        boolean isValid = Validation.validateEmptyAndLengthWithEditText(passwordField, 4,
                errorMessage, errorPasswordLength);
        isValid &= Validation.validateEmptyAndLengthWithEditText(confirmPasswordField, 4,
                errorMessage, errorPasswordLength);
        isValid = isValid && Validation.validateMatchesEditText(passwordField, confirmPasswordField, getString(R.string.password_does_not_match));
        return isValid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_registration_back_button:
                onBackPressed();
                break;

            // Taps on the background area only hide the keyboard.
            case R.id.layout_registration_for_tap:
                hideKeyboard();
                break;

            case R.id.registration_button_submit:
                String emptyError = getString(R.string.form_validations_empty);
                String emailErrMsg = getString(R.string.form_validations_not_email);
                // Trimmed values are written back so that validation and the request use them; a
                // password typed as " pass1 " is sent as "pass1".
                emailField.setText(emailField.getText().toString().trim());
                passwordField.setText(passwordField.getText().toString().trim());
                confirmPasswordField.setText(confirmPasswordField.getText().toString().trim());
                firstNameField.setText(firstNameField.getText().toString().trim());
                lastNameField.setText(lastNameField.getText().toString().trim());
                boolean isValid = Validation.validateEmptyAndEmailWithEditText(emailField, emptyError, emailErrMsg);
                isValid &= Validation.validateEmptyWithEditText(firstNameField, emptyError);
                isValid &= Validation.validateEmptyWithEditText(lastNameField, emptyError);
                // The &= runs every check, so each invalid field shows its error at once instead
                // of stopping at the first one.
                isValid &= validatePasswords(emptyError);

                if (isValid) {
                    hideKeyboard();
                    // onComplete closes this dialog when the token task fails.
                    showProgressDialog(getString(R.string.create_account));
                    registrationRequest = new RegistrationRequest(
                            emailField.getText().toString(),
                            passwordField.getText().toString(),
                            firstNameField.getText().toString(),
                            lastNameField.getText().toString());
                    // The request is sent from onComplete, not here, because it needs the push
                    // token.
                    FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(this);
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 matches the request in proceedToMain. The main screen opens either way, with a
        // toast when permission is denied or the result is empty.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = MainActivity.createIntent(RegistrationActivity.this);
                startActivity(intent);
            } else {
                Intent intent = MainActivity.createIntent(RegistrationActivity.this);
                startActivity(intent);
                Toast.makeText(this, R.string.permission_denied_location, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Pass user data and push token to server and handle response data.
     */
    private void registerWithPushToken(String pushToken) {
        // An empty token returns without sending the registration.
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }
        if(registrationRequest != null) {
            registrationRequest.setPushToken(pushToken);
            getRequestManager().execute(registrationRequest, new BaseErrorRequestListenerWithHideProgress<LoginResponse>(this) {
                @Override
                public void onRequestSuccess(LoginResponse response) {
                    super.onRequestSuccess(response);
                    // A valid response saves the session, as an e-mail login does, before
                    // proceedToMain.
                    if (ValidateResponse.checkValidateResponse(response)) {
                        AppLoginManager.saveUser(response, "PREFS_E_MAIL_LOGIN", null);
                        proceedToMain();
                    } else {
                        // The fields keep their input, so the user can correct them and submit
                        // again.
                        showErrorToast(response.getMessage());
                    }
                }
            });
        }
    }

    private void proceedToMain() {
        int permissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Fine and coarse location are requested together with code 2 when fine location is
        // missing; otherwise the main screen opens at once.
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        } else {
            Intent intent = MainActivity.createIntent(this);
            startActivity(intent);
        }
    }

    private void showErrorToast(String error) {
        Toast errorToast = Toast.makeText(this, error, Toast.LENGTH_LONG);
        // Placed at the top of the screen, offset 150 pixels down.
        errorToast.setGravity(Gravity.TOP, 0, 150);
        errorToast.show();
    }

    private void hideKeyboard() {
        UiUtils.hideKeyboard(this, emailField);
        UiUtils.hideKeyboard(this, firstNameField);
        UiUtils.hideKeyboard(this, lastNameField);
        UiUtils.hideKeyboard(this, passwordField);
        UiUtils.hideKeyboard(this, confirmPasswordField);
    }

    /**
     * Call when user complete their token.
     */
    @Override
    public void onComplete(@NonNull Task<InstanceIdResult> task) {
        // The token is saved as "fcm_token" before sending. A failed task or a null result leaves
        // the registration unsent and closes the progress dialog.
        if (task.isSuccessful() && task.getResult() != null) {
            String pushToken = task.getResult().getToken();
            Prefs.save("fcm_token", pushToken);
            registerWithPushToken(pushToken);
        } else {
            dismissProgressDialog();
        }
    }
}
